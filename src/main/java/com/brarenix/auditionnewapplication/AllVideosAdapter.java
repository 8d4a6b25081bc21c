/*
 * Shows one row per category, with its "#"-prefixed name, its server image and a horizontal list
 * of that category's videos. Each bind builds a fresh inner adapter over the holder's own list and
 * fills it from SearchActivity.allVideosList, keeping entries whose category id matches the row's
 * id regardless of letter case. The inner lists therefore reflect whatever that shared list holds
 * at bind time, not when the adapter was created.
 */
package com.brarenix.auditionnewapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AllVideosAdapter extends RecyclerView.Adapter<AllVideosAdapter.MyViewHolder> {

    public Uri imageUri1=Uri.parse("");
    /**
     * Each new holder overwrites it; the inner layout managers are built with whichever holder
     * context was set last.
     */
    public Context viewContext;
    public MediaPlayer mediaPlayer1;
    public ProgressDialog progressDialog;
    public int mediaFileLengthInMilliseconds;
    public String audio_url="";
    public static ArrayList<MyVideoView> all_videos_textureView = new ArrayList<>();
    public static ArrayList<StretchVideoView> all_videos = new ArrayList<>();
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public final Handler handler = new Handler();
        public TextView categoryTextView;
        public ImageView categoryImageView;
        List<TopRatedPostModal> videoList = new ArrayList<>();
        videoSearchCategoryRecyclerAdapter videoAdapter;
        RecyclerView recyclerView;
        public Context context;

        public MyViewHolder(View view)
        {
            super(view);
            categoryImageView= view.findViewById(R.id.categoryImageView);
            categoryTextView= view.findViewById(R.id.categoryTextView);
            recyclerView = view.findViewById(R.id.recycler_view);

            context=view.getContext();
            viewContext=view.getContext();

        }
    }
    private List<CategoryGridClass> workList;

    public AllVideosAdapter(List<CategoryGridClass> workList)
    {
        this.workList = workList;

    }

    @Override
    public AllVideosAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_videos_list_row, parent, false);
        return new AllVideosAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final AllVideosAdapter.MyViewHolder holder, final int position)
    {
        final CategoryGridClass work = workList.get(position);
        holder.categoryTextView.setText(" # "+work.getCategory());
        String [] imageUri={Config.servername+"images/"+work.getImg()};
        Picasso.with(holder.context).load(imageUri[0]).into(holder.categoryImageView);
        // Cleared first so a holder reused for another category drops the previous category's
        // videos.
        holder.videoList.clear();
        // The inner adapter wraps holder.videoList itself, so entries added below show once the
        // adapter is notified.
        holder.videoAdapter = new videoSearchCategoryRecyclerAdapter(holder.videoList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(viewContext, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(mLayoutManager);
        holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.recyclerView.setAdapter(holder.videoAdapter);
        // Scans the whole shared list on every bind; ids are compared ignoring case, so "ab"
        // matches "AB".
        for(int i=0;i<SearchActivity.allVideosList.size();i++){
            if(SearchActivity.allVideosList.get(i).getCat_id().equalsIgnoreCase(work.getId())){
                holder.videoList.add(SearchActivity.allVideosList.get(i));
            }
        }
        // Needed because the list was filled after the adapter was attached to the inner view.
        holder.videoAdapter.notifyDataSetChanged();
    }



    @Override
    public int getItemCount()
    {
        return workList.size();
    }


}
