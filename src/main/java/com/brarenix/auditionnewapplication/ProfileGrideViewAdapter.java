/*
 * Fills grid cells with a post's title and thumbnail and opens PlayVideoActivity when either one
 * is tapped. getView reuses recycled cells through a ViewHolder kept in the view's tag, loads the
 * thumbnail from the server's images folder with Picasso, and sets both click listeners again on
 * every call. Both listeners put the same post fields into the launching intent.
 */
package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileGrideViewAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResourceId;
    /**
     * Holds the caller's list by reference; each element must be a TopRatedPostModal for the cast
     * in getView to succeed.
     */
    private ArrayList data = new ArrayList();
    public LinearLayout mainLinearLayout;
    public Context mycontext;

    public ProfileGrideViewAdapter(Context context, int layoutResourceId, ArrayList data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context is cast to Activity, so the adapter must be built with an Activity; any
            // other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.imageTitle = (TextView) row.findViewById(R.id.android_gridview_text);
            holder.image = (ImageView) row.findViewById(R.id.android_gridview_image);
            holder.mainLinearLayout = (LinearLayout) row.findViewById(R.id.mainLinearLayout);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Captured as final so the listeners open the post bound in this call, not the one a
        // recycled row showed before.
        final TopRatedPostModal item = (TopRatedPostModal) data.get(position);
        holder.imageTitle.setText("@" + item.getTitle());

        // Example: an image name "a.jpg" gives Config.servername followed by "/images/a.jpg".
        String imageUri = Config.servername + "/images/" + item.getImage();

        // Picasso loads asynchronously and cancels any earlier request on the same ImageView, so a
        // late image from the row's previous post is not shown.
        Picasso.with(context.getApplicationContext())
                .load(imageUri).into(holder.image);
        try {
            holder.image.setClickable(true);
            // set on item click listener
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(context, PlayVideoActivity.class);
                        i.putExtra("img", item.getImage());
                        i.putExtra("video_url", item.getVideo_url());
                        // PlayVideoActivity parses post_id as an integer, so getId() must yield a
                        // numeric string. "for" is "self": the player asks for the signed-in
                        // user's own posts.
                        i.putExtra("post_id", item.getId());
                        i.putExtra("name", item.getName());
                        i.putExtra("user_id", item.getUser_id());
                        i.putExtra("for", "self");
                        context.startActivity(i);

                    } catch (Exception ex) {
                        Toast.makeText(convertView.getContext(), ex.getMessage().toString(),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Builds the same intent as the image listener, so tapping the title or the image
            // opens the same post.
            holder.imageTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, PlayVideoActivity.class);
                    i.putExtra("img", item.getImage());
                    i.putExtra("video_url", item.getVideo_url());
                    i.putExtra("post_id", item.getId());
                    i.putExtra("name", item.getName());
                    i.putExtra("user_id", item.getUser_id());
                    i.putExtra("for", "self");
                    context.startActivity(i);


                }
            });
        } catch (Exception ex) {
            Toast.makeText(convertView.getContext(), ex.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
        }
        return row;
    }

    /**
     * Static nested class, so a holder keeps no reference to the adapter instance.
     */
    static class ViewHolder {
        TextView imageTitle;
        ImageView image;
        public LinearLayout mainLinearLayout;
    }
}
