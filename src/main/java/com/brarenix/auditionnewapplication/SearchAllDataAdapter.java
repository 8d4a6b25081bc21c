/*
 * Shows mixed search results (users, videos, sounds and hashtags) in one RecyclerView, and each
 * row shows only the section named by its item's from tag. The constructor points the full list
 * and the visible list at one caller-owned list. ItemFilter scans the full list and publishResults
 * swaps in a new visible list, which getItemCount and onBindViewHolder then read. Each holder,
 * when created, records the adapter's viewContext, and the click listeners set on each bind use it
 * to open a profile or a video player. Each bind also writes that row's user and video sections
 * into two static fields.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchAllDataAdapter extends RecyclerView.Adapter<SearchAllDataAdapter.MyViewHolder> implements Filterable{

    private List<SearchAllDataClass> workList;
    /**
     * Every filter pass scans originalData, while rows and the item count come from filteredData.
     * Both start as the constructor's list object.
     */
    private List<SearchAllDataClass> originalData = null;
    private List<SearchAllDataClass> filteredData = null;
    /**
     * One filter instance is made per adapter, and getFilter hands back that same instance on
     * every call.
     */
    private ItemFilter mFilter = new ItemFilter();
    public ProgressDialog progressDialog;
    public String date;
    public Context viewContext;
    /**
     * These are static, so every adapter instance shares them. Each bind overwrites them with the
     * sections of whichever row was bound most recently.
     */
    public static LinearLayout lastUserLinearLayout, lastVideoLinearLayout;
    public CoordinatorLayout mainlinearlayoutrow;

    /**
     * The list is aliased, not copied, so rows the caller adds later show up once it calls
     * notifyDataSetChanged. This holds until a filter result replaces filteredData.
     */
    public SearchAllDataAdapter(List<SearchAllDataClass> workList) {
        this.workList = workList;
        this.filteredData = workList;
        this.originalData = workList;
    }

    @Override
    public SearchAllDataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row view to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_all_sarch_data_list_row, parent, false);
        return new SearchAllDataAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final SearchAllDataAdapter.MyViewHolder holder, int position) {
        // position counts within filteredData, so after a filter it indexes the filtered list, not
        // the full one.
        final SearchAllDataClass work = filteredData.get(position);
        lastUserLinearLayout = holder.userLinearLayout;
        lastVideoLinearLayout = holder.videoLinearLayout;
        // The listener captures this row's item, so a recycled holder gets a fresh listener on
        // each bind. viewContext is set when a holder is created, so it is non-null here.
        holder.userLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(viewContext, OtherProfileActivity.class);
                i.putExtra("user_id",work.getId());
                // NEW_TASK is added because viewContext is a view context that may not be an
                // Activity. The video click below does not add it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewContext.startActivity(i);
            }
        });

        // PlayVideoActivity reads these extras under the keys shown. Each value is the item field
        // passed beside its key, and for is always the fixed string other.
        holder.videoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(viewContext, PlayVideoActivity.class);
                i.putExtra("img",work.getVideo_img());
                i.putExtra("video_url",work.getVideo_username());
                i.putExtra("post_id",work.getId());
                i.putExtra("name",work.getName());
                i.putExtra("user_id",work.getVideo_title());
                i.putExtra("user_img",work.getAudio_artist());
                i.putExtra("total_likes",work.getUsername());
                i.putExtra("total_comments",work.getImg());
                i.putExtra("for","other");
                viewContext.startActivity(i);
            }
        });

        // The four checks are independent and ignore case, so "User" also matches. A from value
        // that equals none of the four words leaves the four section visibilities as the recycled
        // holder last had them.
        if(work.getFrom().equalsIgnoreCase("user")){
            holder.userLinearLayout.setVisibility(View.VISIBLE);
            holder.videoLinearLayout.setVisibility(View.GONE);
            holder.soundLinearLayout.setVisibility(View.GONE);
            holder.hashtagLinearLayout.setVisibility(View.GONE);
        }
        if(work.getFrom().equalsIgnoreCase("video")){
            holder.videoLinearLayout.setVisibility(View.VISIBLE);
            holder.userLinearLayout.setVisibility(View.GONE);
            holder.hashtagLinearLayout.setVisibility(View.GONE);
            holder.soundLinearLayout.setVisibility(View.GONE);
        }
        if(work.getFrom().equalsIgnoreCase("sound")){
            holder.soundLinearLayout.setVisibility(View.VISIBLE);
            holder.userLinearLayout.setVisibility(View.GONE);
            holder.videoLinearLayout.setVisibility(View.GONE);
            holder.hashtagLinearLayout.setVisibility(View.GONE);
        }
        if(work.getFrom().equalsIgnoreCase("hashtag")){
            holder.hashtagLinearLayout.setVisibility(View.VISIBLE);
            holder.userLinearLayout.setVisibility(View.GONE);
            holder.videoLinearLayout.setVisibility(View.GONE);
            holder.soundLinearLayout.setVisibility(View.GONE);
        }
        // These texts are set on every bind, even for hidden sections, so a recycled holder keeps
        // none of its earlier item's text here. The two count views below are the exception.
        holder.nameTextView.setText(work.getName());
        holder.usernameTextView.setText(work.getUsername());
        holder.hashtagTextView.setText(work.getHashtag());
        holder.soundArtistTextView.setText(work.getAudio_artist());
        holder.soundTitleTextView.setText(work.getAudio_title());
        // The video section takes its user label from name and its like count from username,
        // whatever kind of row the item is.
        holder.videoUsernameTextView.setText(work.getName());
        holder.videoLikCountTextView.setText(work.getUsername());
        holder.videohashtagTextView.setText(work.getVideo_hashtag());

        // The path is the server base plus images/ plus the stored file name. For example, a
        // video_img of clip.jpg gives Config.servername followed by images/clip.jpg.
        String videoimageUri = Config.servername + "images/" + work.getVideo_img();
        Picasso.with(holder.context).load(videoimageUri).into(holder.videoImageView);
        // Multiplying before the integer division keeps precision. For example, a screen_height of
        // 1999 gives 71964 / 100 = 719 pixels, about 36 percent of the screen.
        holder.videoImageView.getLayoutParams().height = DashboardActivity.screen_height * 36 / 100;
        // Only user rows fill these two views. For them, video_user_name and video_img carry the
        // follower and video counts, so a value of 12 shows as "12 Followers".
        if(work.getFrom().equalsIgnoreCase("user")){
            holder.followersCountTextView.setText(work.getVideo_user_name()+" Followers");
            holder.videosCountTextView.setText(work.getVideo_img()+ " Videos");
        }

        String imageUri = Config.servername + "images/" + work.getImg();
        // The sound image is built from the same video_img field as the video image above.
        String soundimageUri = Config.servername + "images/" + work.getVideo_img();
        // Picasso loads each image asynchronously. A new load into the same ImageView replaces any
        // earlier pending load for that view.
        Picasso.with(holder.context).load(imageUri).into(holder.profileImageView);
        Picasso.with(holder.context).load(soundimageUri).into(holder.soundImageView);
    }

    /**
     * Looks up every section's views once per inflated row. It also sets the adapter's viewContext
     * used by the click listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView followersCountTextView,usernameTextView,videosCountTextView,nameTextView,
                videoUsernameTextView,videoLikCountTextView,soundTitleTextView,videohashtagTextView,
                soundArtistTextView, hashtagTextView;
        public CircleImageView profileImageView,videoUserImageView;
        public LinearLayout mainlinearlayoutrow, userLinearLayout, videoLinearLayout, hashtagLinearLayout, soundLinearLayout;
        public ImageView videoImageView,soundImageView;
        public Context context;
        public ProgressDialog progressDialog;
        public String date1;
        public final Handler handler = new Handler();
        VideoView videoView;

        public MyViewHolder(View view) {
            super(view);
            followersCountTextView = (TextView)view.findViewById(R.id.followersCountTextView);
            usernameTextView = (TextView)view.findViewById(R.id.usernameTextView);
            videosCountTextView = (TextView)view.findViewById(R.id.videosCountTextView);
            nameTextView = (TextView)view.findViewById(R.id.nameTextView);
            videoUsernameTextView = (TextView)view.findViewById(R.id.videoUsernameTextView);
            videoLikCountTextView = (TextView)view.findViewById(R.id.videoLikCountTextView);
            soundTitleTextView = (TextView)view.findViewById(R.id.soundTitleTextView);
            videohashtagTextView = (TextView)view.findViewById(R.id.videohashtagTextView);
            soundArtistTextView = (TextView)view.findViewById(R.id.soundArtistTextView);
            hashtagTextView = (TextView)view.findViewById(R.id.hashtagTextView);
            profileImageView = (CircleImageView)view.findViewById(R.id.profileImageView);
            videoUserImageView = (CircleImageView)view.findViewById(R.id.videoUserImageView);
            videoImageView = (ImageView) view.findViewById(R.id.videoImageView);
            soundImageView = (ImageView) view.findViewById(R.id.soundImageView);
            userLinearLayout = (LinearLayout) view.findViewById(R.id.userLinearLayout);
            videoLinearLayout = (LinearLayout) view.findViewById(R.id.videoLinearLayout);
            hashtagLinearLayout = (LinearLayout) view.findViewById(R.id.hashtagLinearLayout);
            soundLinearLayout = (LinearLayout) view.findViewById(R.id.soundLinearLayout);
            // context belongs to this holder. viewContext is a field of the enclosing adapter, so
            // each newly created holder overwrites it for every listener.
            context = view.getContext();
            viewContext = view.getContext();

        }
    }

    @Override
    public int getItemCount() {
        // Before any filter this is the size of the constructor's list. After one, it is the size
        // of the latest filter result.
        return filteredData.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread. Only
     * publishResults touches adapter state.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is lowercased once, and each field is lowercased per item, so matching
            // ignores case. An empty query is contained in every string, so every item passes at
            // the first field.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Each pass starts from the full list, so widening a query restores rows. For example,
            // typing "abc" and then deleting back to "ab" rescans everything for "ab".
            final List<SearchAllDataClass> list = originalData;

            int count = list.size();
            // The capacity is the full count because a result can never hold more items than the
            // source list.
            final ArrayList<SearchAllDataClass> nlist = new ArrayList<SearchAllDataClass>(count);

            String filterableString1 ;
            String filterableString2 ;
            String filterableString3 ;
            String filterableString4 ;

            // The fields are tested in turn, and the first that matches adds the item to nlist
            // once.
            for (int i = 0; i < count; i++) {
                filterableString1 = list.get(i).getAudio_title();
                if (filterableString1.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                    continue;
                }

                filterableString2 = list.get(i).getName();
                if (filterableString2.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                    continue;
                }

                filterableString3 = list.get(i).getVideo_username();
                if (filterableString3.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                    continue;
                }

                // This is the last field tested, so no continue is needed after it.
                filterableString4 = list.get(i).getVideo_hashtag();
                if (filterableString4.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list reference is replaced, not copied. originalData is left unchanged for the
            // next pass.
            filteredData = (List<SearchAllDataClass>) results.values;
            notifyDataSetChanged();
        }
    }

}
