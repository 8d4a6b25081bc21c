/*
 * Binds each notification to a row inflated from notification_list_row, showing its description,
 * the other user's name prefixed with "@", the date text and a profile image loaded with Picasso.
 * Tapping a row opens OtherProfileActivity for "profile_follow" notifications and
 * PlayVideoActivity for every other kind. The list given to the constructor is kept as is, so its
 * owner's changes appear once the owner calls notifyDataSetChanged.
 */
package com.brarenix.auditionnewapplication;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder>
{
    private List<NotificationClass> workList;
    public String date;
    /**
     * Every holder's constructor sets this, so it holds the context of the most recently created
     * row view; the click handlers start activities from it.
     */
    public Context context1;
    public ProgressDialog progressDialog;
    public CoordinatorLayout mainlinearlayoutrow;
    public LinearLayout usernameLinearLayout;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView descTextView,usernameTextView,dateTextView;
        public LinearLayout usernameLinearLayout;
        public CircleImageView profileImageView;
        public LinearLayout videoLinearLayout;
        public String date1;
        public ProgressDialog progressDialog;
        public Context context;
        public LinearLayout mainlinearlayoutrow;
        VideoView videoView;
        public final Handler handler = new Handler();

        public MyViewHolder(View view) {
            super(view);
            descTextView = (TextView) view.findViewById(R.id.descTextView);
            usernameTextView= (TextView) view.findViewById(R.id.usernameTextView);
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            profileImageView = (CircleImageView) view.findViewById(R.id.profileImageView);
            usernameLinearLayout = (LinearLayout) view.findViewById(R.id.usernameLinearLayout);
            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayout);
            videoView = (VideoView) view.findViewById(R.id.single_video_view);
            context = view.getContext();
            context1 = view.getContext();
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy.
     */
    public NotificationAdapter(List<NotificationClass> workList) {
        this.workList = workList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Declared final so the click listener below can use this row's item when the row is
        // tapped.
        final NotificationClass work = workList.get(position);

        holder.mainlinearlayoutrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The comparison ignores case, so "Profile_Follow" also opens the profile; a null
                // notification_for throws when the row is tapped.
                if(work.getNotification_for().equalsIgnoreCase("profile_follow"))
                {
                    Intent i=new Intent(context1,OtherProfileActivity.class);
                    i.putExtra("user_id",work.getOther_user_id());
                    context1.startActivity(i);

                }
                else
                {
                    // Only post_id and the "for" value "self" carry data; every other extra is an
                    // empty string.
                    Intent i=new Intent(context1,PlayVideoActivity.class);
                    i.putExtra("img","");
                    i.putExtra("video_url","");
                    i.putExtra("post_id",work.getNotification_post_id());
                    i.putExtra("name","");
                    i.putExtra("user_id","");
                    i.putExtra("user_img","");
                    i.putExtra("total_likes","");
                    i.putExtra("total_comments","");
                    i.putExtra("for","self");
                    context1.startActivity(i);
                }
            }
        });
        holder.descTextView.setText(work.getDesc());
        holder.usernameTextView.setText("@"+work.getOther_username());

        holder.dateTextView.setText(work.getDate_time());

        // For example, an image name "p1.jpg" loads from Config.servername followed by
        // "images/p1.jpg".
        String imageUri = Config.servername + "images/" + work.getOther_user_img();
        Picasso.with(holder.context).load(imageUri).into(holder.profileImageView);

    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so the count reflects items the activity has
        // added.
        return workList.size();
    }
}
