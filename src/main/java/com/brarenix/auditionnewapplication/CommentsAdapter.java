/*
 * Binds each comment in a list to a row showing the username, comment text, time and the user's
 * picture. The adapter keeps the very list passed to its constructor, so a caller that changes
 * that list and then calls notifyDataSetChanged sees the change in the rows.
 */
package com.brarenix.auditionnewapplication;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {

    /**
     * Holds the same object the caller passed in; getItemCount and onBindViewHolder read it
     * directly, with no copy.
     */
    private List<CommentsClass> commentsList;

    public LinearLayout usernameLinearLayout;
    public LinearLayout mainlinearlayoutrow;
    public String date;
    public ProgressDialog progressDialog;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView usernameTextView;
        public TextView commentTextView;
        public TextView timeTextView;
        public ImageView userImageView;
        public String date1;
        public ProgressDialog progressDialog;
        public LinearLayout usernameLinearLayout;
        public LinearLayout mainlinearlayoutrow;
        public Context context;

        public final Handler handler = new Handler();

        public MyViewHolder(View view) {
            super(view);
            usernameTextView = (TextView) view.findViewById(R.id.usernameTextView);
            commentTextView = (TextView) view.findViewById(R.id.commentTextView);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            userImageView = (ImageView) view.findViewById(R.id.userImageView);
            usernameLinearLayout = (LinearLayout) view.findViewById(R.id.usernameLinearLayout);
            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayoutrow);
            context = view.getContext();
            // Every holder that is created overwrites the adapter's rowContext with its own view's
            // context.
            rowContext = view.getContext();
        }
    }

    public Context rowContext;

    public CommentsAdapter(List<CommentsClass> commentsList) {
        this.commentsList = commentsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CommentsClass comment = commentsList.get(position);
        holder.usernameTextView.setText(comment.getUsername());
        holder.commentTextView.setText(comment.getComment());
        holder.timeTextView.setText(comment.getDate_time());

        String images[] = new String[1];
        images[0] = Config.servername+"images/"+comment.getUser_img();
        // The picture URL is Config.servername plus "images/" plus the stored file name, so
        // "a.jpg" loads servername + "images/a.jpg". Picasso fetches it asynchronously and sets it
        // on the row's image view.
        Picasso.with(holder.context).load(images[0]).into(holder.userImageView);
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }

}
