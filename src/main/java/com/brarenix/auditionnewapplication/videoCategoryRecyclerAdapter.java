/*
 * Shows a list of TopRatedPostModal posts as rows, each with a title, a like count, a thumbnail
 * loaded by Picasso from the server's images path, and a video view. The video plays through the
 * HttpProxyCacheServer returned by App.getProxy. Each row registers a cache listener and drops the
 * one from its previous bind. Every bound video view is also added to
 * OtherProfileActivity.all_videos_textureView. Releasing a tap on the video opens
 * PlayVideoActivity with the post's details as extras.
 */
package com.brarenix.auditionnewapplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class videoCategoryRecyclerAdapter extends RecyclerView.Adapter<videoCategoryRecyclerAdapter.MyViewHolder> {

    public LinearLayout mainLinearLayout;
    /**
     * Set by the MyViewHolder constructor from the inflated row, so it holds the context of the
     * most recently created holder. Binding and the tap handler rely on a holder having been
     * created first.
     */
    private Context context;
    private int layoutResourceId;
    public Context mycontext;
    private List<TopRatedPostModal> workList;
    private ArrayList data = new ArrayList();

    /**
     * The list is kept by reference, not copied, so getItemCount and onBindViewHolder read the
     * caller's list as it is at that moment.
     */
    public videoCategoryRecyclerAdapter(List<TopRatedPostModal> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.top_rated_single_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TopRatedPostModal w = workList.get(position);
        holder.imageTitle.setText(w.getTitle());
        // For an image named p1.jpg this yields Config.servername followed by /images/p1.jpg.
        String u = Config.servername + "/images/" + w.getImage();
        Picasso.with(context.getApplicationContext()).load(u).into(holder.image);

        try {
            holder.likeCountTextView.setText(w.getTotal_likes());
            // The raw URL goes in first, so it stays as the source if any proxy step below throws.
            // The exception is ignored and the rest of this block is skipped.
            holder.galleryVideoView.setSource(Uri.parse(w.getVideo_url()));
            // Play the video through the local caching proxy
            HttpProxyCacheServer proxy = App.getProxy(context);
            // A rebound row first drops the listener it registered for the item it showed before.
            if (holder.cacheListener != null)
                proxy.unregisterCacheListener(holder.cacheListener);
            // The listener ignores cache progress. Keeping it on the holder lets the next bind of
            // this row unregister it.
            holder.cacheListener = new CacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

                }
            };
            proxy.registerCacheListener(holder.cacheListener, w.getVideo_url());
            String proxyUrl = proxy.getProxyUrl(w.getVideo_url());

            // Replaces the raw source set above with the proxy's URL for the same video.
            holder.galleryVideoView.setSource(Uri.parse(proxyUrl));

            // The search adapter adds to the same list, so it collects video views from both
            // adapters.
            OtherProfileActivity.all_videos_textureView.add(holder.galleryVideoView);
        } catch (Exception e) {
        }

        try {
            holder.galleryVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger lifting acts, so a plain tap and the end of a drag both open
                    // the player.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        try
                        {
                            // Uses the item captured when this row was last bound; each bind
                            // installs a new listener, so a recycled row opens its current post.
                            Intent i = new Intent(context, PlayVideoActivity.class);
                            i.putExtra("img", w.getImage());
                            i.putExtra("video_url", w.getVideo_url());
                            i.putExtra("post_id", w.getId());
                            i.putExtra("name", w.getName());
                            i.putExtra("user_id", w.getUser_id());

                            i.putExtra("user_img", w.getUser_img());
                            i.putExtra("total_likes", w.getTotal_likes());
                            i.putExtra("total_comments", w.getTotal_comments());
                            // Marks the launch as coming from another user's content, as the
                            // search adapter does too.
                            i.putExtra("for", "other");
                            context.startActivity(i);

                        }
                        catch (Exception e)
                        {

                        }
                    }
                    // Returning true for every event means the video view's own onTouchEvent never
                    // receives touches.
                    return true;
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    /**
     * The holder is an inner class so its constructor can set the adapter's context field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout mainLinearLayout;
        public TextView imageTitle,likeCountTextView;
        public ImageView image;
        public MyVideoView galleryVideoView, myVideoView;
        /**
         * Null until the row's first bind; after that it always holds the listener registered for
         * the item shown.
         */
        public CacheListener cacheListener;

        public MyViewHolder(View view) {
            super(view);
            imageTitle = (TextView) view.findViewById(R.id.text);
            image = (ImageView) view.findViewById(R.id.image);
            galleryVideoView = (MyVideoView) view.findViewById(R.id.galleryVideoView);
            mainLinearLayout = (FrameLayout) view.findViewById(R.id.mainLinearLayout);
            likeCountTextView = (TextView) view.findViewById(R.id.likeCountTextView);

            context = view.getContext();
        }


    }


}
