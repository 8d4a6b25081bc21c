/*
 * Binds each TopRatedPostModal of a list shared with the caller to a grid cell. The caller changes
 * that list and notifies, and getItemCount and onBindViewHolder read it at bind time. Each holder
 * keeps its view's context, which Picasso uses to load the thumbnail and the click handler uses to
 * start PlayVideoActivity with the post's fields as extras.
 */
package com.brarenix.auditionnewapplication;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of a category's posts: thumbnail, caption and likes. Tapping a post opens
 * PlayVideoActivity with that post's uploader's videos.
 */
public class CategoryAllDataDashboardGridAdapter extends RecyclerView.Adapter<CategoryAllDataDashboardGridAdapter.MyViewHolder> {

    private List<TopRatedPostModal> workList;

    /**
     * Keeps the caller's list itself, so the caller's changes show here once the adapter is
     * notified.
     */
    public CategoryAllDataDashboardGridAdapter(List<TopRatedPostModal> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_all_data_grid_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final TopRatedPostModal w = workList.get(position);
        // The title gets an "@" in front; e.g. "dance" shows as "@dance".
        holder.titleTextView.setText("@" + w.getTitle());
        holder.likesTextView.setText(w.getTotal_likes());
        // The thumbnail URL is servername plus "images/" plus the post's image file name, loaded
        // in the background by Picasso.
        Picasso.with(holder.context).load(Config.servername + "images/" + w.getImage()).into(holder.image);

        // Set on every bind so a recycled row opens the post it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(holder.context, PlayVideoActivity.class);
                i.putExtra("img", w.getImage());
                i.putExtra("video_url", w.getVideo_url());
                i.putExtra("post_id", w.getId());
                i.putExtra("name", w.getName());
                i.putExtra("user_id", w.getUser_id());
                i.putExtra("user_img", w.getUser_img());
                i.putExtra("total_likes", w.getTotal_likes());
                i.putExtra("total_comments", w.getTotal_comments());
                // The "for" extra is "other" for every post opened from this grid.
                i.putExtra("for", "other");
                holder.context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView titleTextView, likesTextView;
        /**
         * The context of the inflated row, used both to load the image and to start the activity.
         */
        public Context context;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.categoryGridImageView);
            titleTextView = (TextView) view.findViewById(R.id.categoryGridTitleTextView);
            likesTextView = (TextView) view.findViewById(R.id.categoryGridLikesTextView);
            context = view.getContext();
        }
    }
}
