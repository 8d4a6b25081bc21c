/*
 * Shows one row per song with its category, artist and server image, and gives each row holder its
 * own MediaPlayer, which is registered in the shared AddVideoActivity.allMediaplayerList when
 * bound. Tapping a row streams the song from the server's audio folder, resetting every other
 * registered player and its visible row so the tapped one takes over; tapping again pauses. The
 * confirm area resets the player and opens RecordVideoActivity with the song's audio file name and
 * category id. Each holder, when built, also starts a background POST whose reply may fill
 * audio_url.
 */
package com.brarenix.auditionnewapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AllSongAdapter extends RecyclerView.Adapter<AllSongAdapter.MyViewHolder> {

    public Uri imageUri1=Uri.parse("");
    /**
     * Overwritten by every new holder, so it holds the context of the last holder created; the
     * error toast uses it.
     */
    public Context lastRowContext;
    public MediaPlayer mediaPlayer1;
    public ProgressDialog progressDialog;
    /**
     * Written in onPrepared by whichever row finishes preparing, so it holds the duration of the
     * latest prepared song, not of any one row.
     */
    public int mediaFileLengthInMilliseconds;
    /**
     * Stays empty unless the background request returns a first entry with a usable video_url.
     */
    public String audio_url="";
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public final Handler handler = new Handler();
        public EditText editTextSongURL;
        public TextView categoryTextView,artistTextView,recordVideoTextView;
        public CircleImageView image;
        public LinearLayout imageLinearLayout,confirmLinearlayout,artistLinearLayout,linearlayoutrow1,mainLinearLayout;
        public ImageView buttonPlayPause;
        public MediaPlayer mediaPlayer;

        public Context context;
        public ProgressDialog progressDialog;
        public int mediaFileLengthInMilliseconds;
        private SeekBar seekBarProgress;

        public MediaPlayer mediaPlayer1;
        // Whether mediaPlayer1 has finished preparing the song it was last given.
        public boolean prepared;

        public MyViewHolder(View view)
        {
            super(view);
            categoryTextView= view.findViewById(R.id.categoryTextView);
            buttonPlayPause=view.findViewById(R.id.playpause);
            artistTextView= view.findViewById(R.id.artistTextView);
            recordVideoTextView= view.findViewById(R.id.recordVideoTextView);
            image=view.findViewById(R.id.image);
            imageLinearLayout=view.findViewById(R.id.imageLinearLayout);
            confirmLinearlayout=view.findViewById(R.id.confirmLinearlayout);
            artistLinearLayout=view.findViewById(R.id.artistLinearLayout);
            mainLinearLayout=view.findViewById(R.id.mainLinearLayout);
            linearlayoutrow1=view.findViewById(R.id.linearlayoutrow1);
            context=view.getContext();
            lastRowContext=view.getContext();
            // Created once per holder and reused for every song bound to it, so the shared player
            // list grows with holders, not with songs.
            mediaPlayer1 = new MediaPlayer();
            // Runs the song request once per holder created, not once per adapter.
            new AllSongs().execute();
        }
    }
    private List<AllSongClass> songList;

    public AllSongAdapter(List<AllSongClass> songList)
    {
        this.songList = songList;

    }

    @Override
    public AllSongAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_song_list_row, parent, false);
        return new AllSongAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final AllSongAdapter.MyViewHolder holder, final int position)
    {
        final AllSongClass song = songList.get(position);
        holder.categoryTextView.setText(song.getCategory());
        holder.artistTextView.setText(song.getArtist());
        // Each holder's player joins the shared list once, however often the holder is bound.
        if (!AddVideoActivity.allMediaplayerList.contains(holder.mediaPlayer1)) {
            AddVideoActivity.allMediaplayerList.add(holder.mediaPlayer1);
        }
        // A holder bound to another song drops the song its player held and shows the row idle.
        holder.mediaPlayer1.reset();
        holder.buttonPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        holder.confirmLinearlayout.setVisibility(View.INVISIBLE);
        holder.recordVideoTextView.clearAnimation();
        String [] imageUri={Config.servername+"images/"+song.getImg()};
        Picasso.with(holder.context).load(imageUri[0]).into(holder.image);
        holder.mainLinearLayout.setClickable(true);
        holder.linearlayoutrow1.setClickable(true);
        // The blink fades the record label from invisible to fully shown over 650 ms and back,
        // without end, until another animation replaces it.
        final Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(650); //You can manage the time of the blink with this parameter
        anim.setStartOffset(5);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);


        // Has no duration or repeat set; starting it on a label replaces that label's blink.
        final Animation stop_anim = new AlphaAnimation(0.0f, 1.0f);

        // The three widths split the screen 22/38/40 with integer division; for a screen 1080 wide
        // they come to 237, 410 and 432, one pixel short of the full width from rounding down.
        holder.imageLinearLayout.getLayoutParams().width=(DashboardActivity.screen_width*22)/100;
        holder.artistLinearLayout.getLayoutParams().width=(DashboardActivity.screen_width*38)/100;
        holder.confirmLinearlayout.getLayoutParams().width=(DashboardActivity.screen_width*40)/100;
        holder.mainLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The data source is the server's audio folder plus this row's file name. A
                    // player that holds it already (playing, paused, finished or preparing) refuses
                    // it and keeps it.
                    holder.mediaPlayer1.setDataSource(Config.servername + "audio/" + song.getAudio());
                    // prepareAsync() buffers off the UI thread; the player starts once prepared.
                    holder.prepared = false;
                    holder.mediaPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            holder.prepared = true;
                            mediaFileLengthInMilliseconds = mp.getDuration(); // gets the song length in milliseconds from URL
                            mp.start();
                        }
                    });
                    holder.mediaPlayer1.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Decided after the data-source step: on a first tap the player is still
                // preparing, so this branch runs; a tap while playing pauses; a tap on a paused
                // player has setDataSource refused, leaves prepared true and resumes from where it
                // stopped.
                if(!holder.mediaPlayer1.isPlaying()){

                    // Every other player is reset, so one that plays or still prepares stops, and
                    // its row reset where this list shows it.
                    for (int i = 0; i < AddVideoActivity.allMediaplayerList.size(); i++) {
                        MediaPlayer ml = AddVideoActivity.allMediaplayerList.get(i);
                        // Compared by identity, so the tapped row's own player is left as it is.
                        if (ml != holder.mediaPlayer1) {
                            // reset, not stop: a stopped player refuses the next setDataSource,
                            // so its row could not play again.
                            ml.reset();
                            // Only rows currently attached to the list are found; a player whose
                            // row has scrolled away is still reset, and its row is drawn idle when
                            // next bound.
                            View itemView=rowOf(ml, holder);
                            if (itemView == null) continue;
                            itemView.findViewById(R.id.confirmLinearlayout);
                            LinearLayout confirmLinearlayout1=itemView.findViewById(R.id.confirmLinearlayout);
                            confirmLinearlayout1.setVisibility(View.INVISIBLE);

                            itemView.findViewById(R.id.recordVideoTextView).startAnimation(stop_anim);

                            ImageView imageView1=itemView.findViewById(R.id.playpause);
                            imageView1.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                        }
                    }
                    // A prepared player starts now, one still preparing once it is prepared; either
                    // way only after every other player has been reset, so at most one row plays.
                    if (holder.prepared) {
                        holder.mediaPlayer1.start();
                    }

                    // Set even while the player still prepares, so the pause icon and blinking
                    // label appear before sound starts.
                    holder.buttonPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
                    holder.confirmLinearlayout.setVisibility(View.VISIBLE);

                    holder.recordVideoTextView.startAnimation(anim);
                }else{
                    holder.mediaPlayer1.pause();
                    holder.buttonPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    holder.confirmLinearlayout.setVisibility(View.INVISIBLE);

                    holder.recordVideoTextView.startAnimation(stop_anim);
                }
            }
        });
        holder.linearlayoutrow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the confirm area; playback keeps running.
                holder.confirmLinearlayout.setVisibility(View.INVISIBLE);
            }
        });
        holder.confirmLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Playback is reset, not stopped, before leaving for the recording screen, so
                    // the row plays again from its start when tapped on return.
                    holder.mediaPlayer1.reset();
                    Intent i=new Intent(holder.context,RecordVideoActivity.class);
                    i.putExtra("audio",song.getAudio());
                    i.putExtra("cat_id",song.getCat_id());
                    // The flag lets startActivity run from a context that is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    holder.context.startActivity(i);
                }
                catch (Exception e){
                    // Uses the context of the most recently created holder, not necessarily this
                    // row's.
                    Toast.makeText(lastRowContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /** The row of the holder's own list whose player is the given one, or null when none is shown. */
    private View rowOf(MediaPlayer player, MyViewHolder holder) {
        // The holder's view must be attached to a RecyclerView; otherwise this cast or the next
        // call throws.
        RecyclerView list = (RecyclerView) holder.itemView.getParent();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child of that list is cast to this adapter's holder type, so the list must
            // hold only rows built here.
            if (((MyViewHolder) list.getChildViewHolder(list.getChildAt(i))).mediaPlayer1 == player) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public int getItemCount()
    {
        return songList.size();
    }
    /**
     * Fetches the song list in the background; onPostExecute runs on the UI thread and keeps one
     * field from the reply.
     */
    class AllSongs extends AsyncTask<String,Integer,String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // An empty or failed reply is not a JSON array, so parsing throws and the catch
                // leaves audio_url unchanged.
                JSONArray obj = new JSONArray(result);

                if (obj.length() > 0) {
                    JSONObject object = (JSONObject) obj.get(0);
                    // Only the first entry is read; a missing key throws into the catch, and a
                    // value that trims to "null" in any letter case counts as absent.
                    if (object.getString("video_url") != null && !object.getString("video_url").trim().equalsIgnoreCase("null"))
                    {
                        audio_url = object.getString("video_url");
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends an empty POST to the song endpoint; any failure yields the empty string instead of an
     * exception.
     */
    public String PostDataRequest(String[] values) {
        HttpClient httpClient;
        HttpPost httpPost;
        HttpResponse httpResponse;
        String res = "";
        try {

            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost(Config.hostname + "get_all_songs_api.php");
            httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            res = readResponseRequest(httpResponse);

        } catch (Exception e) {

        }

        return res;
    }
    /**
     * Reads the whole body, joining lines without their line breaks; a read error anywhere returns
     * the empty string, not the part already read.
     */
    public String readResponseRequest(HttpResponse res) {
        String return_text = "";
        try {
            InputStream is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();

        } catch (Exception e) {
        }

        return return_text;
    }

}
