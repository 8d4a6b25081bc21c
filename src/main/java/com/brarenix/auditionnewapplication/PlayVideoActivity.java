/*
 * Plays a user's posts as videos in a paged view, loading them from the server and driving
 * playback through swipes and taps. onCreate copies the launching intent's extras into static
 * fields, derives the start offset from post_id and runs GetAllVideos. That task posts the request
 * on a worker thread, then on the UI thread rebuilds AllVideoPlayArrayList, sets a new
 * VideoPlayAdapter and attaches a page listener. Touches pass through SimpleGestureFilter to
 * onSwipe, onDoubleTap, onDoubleTapEvent and onSingleTapUp, which move the pager, toggle likes and
 * play or pause. Playback state lives in DashboardActivity's static per-page lists, indexed by
 * currentPosition, which the page listener keeps in step with the pager.
 */
package com.brarenix.auditionnewapplication;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlayVideoActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {
    /**
     * Static, so all instances share them; onCreate fills them from the intent, and each parsed
     * post then overwrites them, leaving the last post's values.
     */
    public static String videoUrl="",post_id="",name="",user_id="",user_img="",total_likes="",total_comments="",swipe="",audio_id="",cat_id="",audio_url="",for_user="",audio_img="";
    public LinearLayout musicLinearLayout;

    public CustomViewPager mPager;
    public TextView post_username;
    public TextView likesTextView;
    public LinearLayout profileLinearLayout;
    public LinearLayout likeLinearLayout,comment_box_linear_layout;
    public ImageView likeHeartImageView;
    public ImageView likedHeartImageView;
    public TextView commentTextView;
    public LinearLayout commentLinearLayout;
    public LinearLayout shareLinearLayout;
    public ImageView profileImageView;
    public ImageView commentImageView;
    public ImageView sendCommentImageView;
    public ImageView playImageView;
    public VideoView videoView;
    public VideoPlayAdapter videoPlayAdapter;
    public Animation pulse_fade;
    public SwipeRefreshLayout pullToRefresh;
    public static int view_page_call=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        videoUrl = getIntent().getStringExtra("video_url");
        post_id = getIntent().getStringExtra("post_id");
        user_id = getIntent().getStringExtra("user_id");
        name= getIntent().getStringExtra("name");
        user_img= getIntent().getStringExtra("user_img");
        total_likes= getIntent().getStringExtra("total_likes");
        total_comments= getIntent().getStringExtra("total_comments");
        // for_user picks the request key in PostDataAllVideos: "self" sends the signed-in
        // username, anything else sends user_id.
        for_user = getIntent().getStringExtra("for");

        // post_id must be a numeric string, or parseInt throws NumberFormatException and onCreate
        // stops. Example: post_id "5" gives a start offset of 4, so the first request sends
        // start_limit 4 and end_limit 10.
        video_start_limit = Integer.parseInt(post_id)-1;

        Log.d("post_id",String.valueOf(video_start_limit));

        mPager =  (CustomViewPager) findViewById(R.id.view_pager);

        mPager.setScrollDurationFactor(200);

        pulse_fade = AnimationUtils.loadAnimation(this, R.anim.animation_leave);

        // currentPosition is read at each callback, so a page change during the animation changes
        // which page's heart is shown or hidden.
        pulse_fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                Log.d("Animation Start","aaaaaaaaaaaa");

                DashboardActivity.AllHeartLikeImageViewObject.get(currentPosition).setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                DashboardActivity.AllHeartLikeImageViewObject.get(currentPosition).setVisibility(View.GONE);
            }
        });

        // The activity is passed as both the context and the listener that receives the swipe and
        // tap callbacks.
        detector = new SimpleGestureFilter(this,this);

        getApplicationContext();
        // With no connected network no request is made and InternetActivity is started on top;
        // this activity is not finished.
        ConnectivityManager ConnectionManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo(); if (networkInfo != null && networkInfo.isConnected() == true )
    {
        new GetAllVideos().execute(String.valueOf(video_start_limit),String.valueOf(video_end_limit));
    }
        else
        {
            Intent n = new Intent(PlayVideoActivity.this,InternetActivity.class);
            startActivity(n);
        }

    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Index of the shown page; onPageSelected sets it, and it indexes every DashboardActivity
     * per-page list used here.
     */
    int currentPosition;
    int currentVolume;

    SimpleGestureFilter detector;
    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        // The detector's result is ignored and the event still goes through normal dispatch, so
        // child views keep receiving touches.
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {

        switch (direction) {

            // Case 1 steps forward; on the last page it wraps currentPosition to 0 and reloads
            // with unchanged limits instead of moving.
            case 1 :

                if (currentPosition==AllVideoPlayArrayList.size() - 1)
                {
                    currentPosition = 0;
                    pull_to_refresh = 1;

                    new GetAllVideos().execute(String.valueOf(video_start_limit),String.valueOf(video_end_limit));
                }else{

                    // setCurrentItem fires onPageSelected when the page changes, which updates
                    // currentPosition and switches playback.
                    mPager.setCurrentItem(currentPosition + 1, true);
                }

                if (videoPlayAdapter != null)
                    videoPlayAdapter.notifyDataSetChanged();

                break;
            // Case 2 steps back; on the first page it reloads with unchanged limits instead of
            // moving.
            case 2 :

                Animation animation_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

                if (currentPosition==0)
                {
                    currentPosition = 0;
                    pull_to_refresh = 1;

                    new GetAllVideos().execute(String.valueOf(video_start_limit),String.valueOf(video_end_limit));
                }else{
                    mPager.setCurrentItem(currentPosition - 1, true);
                }

                if (videoPlayAdapter != null)
                    videoPlayAdapter.notifyDataSetChanged();

                break;
            default:
                break;

        }

    }

    @Override
    public void onDoubleTap() {

        // Returns before indexing any per-page list when no videos are registered.
        if (DashboardActivity.AllVideosObject.size() == 0)
            return;

        // 100 by 100 pixels, shifted so the heart sits up and to the left of the touch point.
        // Example: a touch at (300, 800) gives leftMargin 240 and topMargin 680.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);

        params.leftMargin = (int) DashboardActivity.screenX - 60;
        params.topMargin = (int) DashboardActivity.screenY - 120;

        DashboardActivity.AllHeartLikeImageViewObject.get(currentPosition).setLayoutParams(params);

        DashboardActivity.AllHeartLikeImageViewObject.get(currentPosition).startAnimation(pulse_fade);

        DashboardActivity.AllVideosObject.get(currentPosition).start();

        ImageView pageLikeHeartImageView,pageLikedHeartImageView;
        TextView pageLikesTextView;

        // Each AllLikeUnlikeManage entry is an array holding the page's unliked heart, liked heart
        // and like-count text, in that order.
        pageLikeHeartImageView = (ImageView)DashboardActivity.AllLikeUnlikeManage.get(currentPosition)[0];
        pageLikedHeartImageView = (ImageView)DashboardActivity.AllLikeUnlikeManage.get(currentPosition)[1];
        pageLikesTextView = (TextView)DashboardActivity.AllLikeUnlikeManage.get(currentPosition)[2];

        // Clicks whichever of the two hearts is visible, leaving the like or unlike work to that
        // view's own click handler.
        if (pageLikeHeartImageView.getVisibility()==View.VISIBLE)
        {
            pageLikeHeartImageView.performClick();
        }else {
            pageLikedHeartImageView.performClick();
        }

        if (videoPlayAdapter != null)
            videoPlayAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDoubleTapEvent() {

        // Setting adapter_click to 1 makes the runnable posted by onSingleTapUp skip its toggle if
        // it has not run yet.
        DashboardActivity.adapter_click = 1;

        if (DashboardActivity.AllVideosObject.size() == 0)
            return;

        DashboardActivity.AllHeartLikeImageViewObject.get(currentPosition).setVisibility(View.VISIBLE);
        DashboardActivity.AllPlayImageViewObject.get(currentPosition).setVisibility(View.GONE);

    }

    @Override
    public void onSingleTapUp() {

        DashboardActivity.adapter_click = 0;

        // wait briefly so a double tap can cancel the play/pause toggle
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // currentPosition is read when the runnable runs, so the toggle applies to the
                // page shown 200 ms after the tap: a playing video pauses and shows its play icon,
                // a stopped one starts and hides it.
                if (DashboardActivity.adapter_click==0 && DashboardActivity.AllVideosObject.size() > 0)
                {
                    if (DashboardActivity.AllVideosObject.get(currentPosition).isPlaying()) {

                        DashboardActivity.AllPlayImageViewObject.get(currentPosition).setVisibility(View.VISIBLE);

                        DashboardActivity.AllVideosObject.get(currentPosition).pause();

                    }else{

                        DashboardActivity.AllPlayImageViewObject.get(currentPosition).setVisibility(View.GONE);
                        DashboardActivity.AllVideosObject.get(currentPosition).start();
                    }
                }
            }
        },200);

    }

    //for video downloading

    public static final int progress_bar_type = 0;
    Button btnShowProgress;
    private ProgressDialog pDialog;
    ImageView my_image;
    public String FILE_NAME="";
    public int current_video_seek_time = 0;

    /**
     * Android calls this for showDialog(progress_bar_type), which gets a horizontal bar from 0 to
     * 100; other ids yield no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    //Get All Video

    public ArrayList<ArrayList<String>> AllVideoPlayArrayList = new ArrayList<>();

    public int pull_to_refresh = 0;

    /**
     * Runs on the GetAllVideos worker thread and sends a form-encoded POST with the user key plus
     * start_limit and end_limit from values[0] and values[1]. Any exception, such as a null
     * for_user or a network error, is caught and yields an empty string, which JSONArray in
     * onPostExecute then rejects.
     */
    public String PostDataAllVideos(String[] values) {
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(Config.hostname + "get_top_rated_post_user_wise_api.php");

            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            if (for_user.equalsIgnoreCase("self"))
            {
                nameValuePairs.add(new BasicNameValuePair("username",DashboardActivity.username));
            }
            else {
                nameValuePairs.add(new BasicNameValuePair("other_user_id",user_id));
            }

            nameValuePairs.add(new BasicNameValuePair("start_limit",values[0]));
            nameValuePairs.add(new BasicNameValuePair("end_limit",values[1]));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // 3. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            httpResponse.getEntity();

            // 4. convert response to string
            result = readResponseAllVideos(httpResponse);
            // The client is created per request, so its connection manager is shut down once the
            // body has been read.
            httpclient.getConnectionManager().shutdown();

        } catch (Exception e) {
        }

        // 5. return result
        return result;
    }

    // convert inputstream to String

    public String readResponseAllVideos(HttpResponse res) {
        InputStream is = null;
        // Set only after the whole body has been read, so a read error returns an empty string
        // rather than part of the body.
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));
            // Lines are joined without separators; JSON still parses because a raw line break in
            // JSON can only be whitespace between tokens.
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {

                sb.append(line);
            }
            return_text = sb.toString();
            bufferedReader.close();
        } catch (Exception e) {
        }
        return return_text;
    }

    /**
     * execute takes the start and end limits as strings; the request runs on a worker thread and
     * the list is rebuilt on the UI thread.
     */
    class GetAllVideos extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... values) {
            return PostDataAllVideos(values);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        protected void onPostExecute(String result) {
            try {

                DashboardActivity.view_page_call = 0;

                // The posts are parsed into their own list first. An empty or non-JSON result
                // throws before the shown list changes, and the exception message shows in a toast.
                ArrayList<ArrayList<String>> loaded = new ArrayList<>();

                JSONArray obj = new JSONArray(result);

                for (int i = 0; i < obj.length(); i++) {

                    JSONObject catObj = (JSONObject) obj.get(i);

                    // getString throws on a missing key, so one incomplete post discards the whole
                    // response and the shown list stays as it was.
                    post_id = catObj.getString("id");
                    name= catObj.getString("name");

                    user_id = catObj.getString("user_id");
                    user_img= catObj.getString("user_img");
                    total_likes= catObj.getString("total_likes");
                    total_comments= catObj.getString("total_comments");
                    videoUrl = catObj.getString("video_url");
                    audio_id = catObj.getString("audio_id");
                    audio_url = catObj.getString("audio_url");
                    cat_id = catObj.getString("cat_id");
                    audio_img = catObj.getString("audio_img");

                    // The order of these adds fixes each field's index in the row: 0 is id, 6 is
                    // video_url, 11 is for_user and 13 is audio_title.
                    ArrayList<String> singleVideoData = new ArrayList<>();

                    singleVideoData.add(post_id);
                    singleVideoData.add(name);
                    singleVideoData.add(user_id);
                    singleVideoData.add(user_img);
                    singleVideoData.add(total_likes);
                    singleVideoData.add(total_comments);
                    singleVideoData.add(videoUrl);
                    singleVideoData.add(audio_id);
                    singleVideoData.add(audio_url);
                    singleVideoData.add(cat_id);
                    singleVideoData.add(audio_img);
                    singleVideoData.add(for_user);
                    singleVideoData.add(catObj.getString("hashtag"));
                    singleVideoData.add(catObj.getString("audio_title"));
                    loaded.add(singleVideoData);

                }
                // Cleared and refilled in place rather than replaced, so the field keeps naming
                // the same list object across loads.
                AllVideoPlayArrayList.clear();
                AllVideoPlayArrayList.addAll(loaded);

                // A new adapter is set on each successful load, so the pager rebuilds all its
                // pages.
                videoPlayAdapter = new VideoPlayAdapter(PlayVideoActivity.this ,AllVideoPlayArrayList);

                mPager.setAdapter(videoPlayAdapter);

                //monitor swipe events on ViewPager
                mPager.clearOnPageChangeListeners();

                // Because the earlier listeners were cleared, this is the only page listener after
                // repeated loads, so each page change pauses and starts videos once.
                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {

                        Log.d("position",String.valueOf(position));

                        currentPosition = position;

                        // Pausing every playing video before starting the selected one leaves only
                        // that one playing among AllVideosObject.
                        for (VideoView v:DashboardActivity.AllVideosObject)
                        {
                            if (v.isPlaying())
                            {
                                v.pause();
                            }
                        }

                        // AllVideosObject and AllPlayImageViewObject need an entry at each pager
                        // position, or get throws IndexOutOfBoundsException.
                        DashboardActivity.AllVideosObject.get(currentPosition).start();
                        DashboardActivity.AllPlayImageViewObject.get(currentPosition).setVisibility(View.GONE);

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            } catch (Exception e) {
                // The old posts stay, so the position goes back to the one the pager shows.
                currentPosition = mPager.getCurrentItem();
                Toast.makeText(getApplicationContext(), e.getMessage().toString(),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * These initial values hold until onCreate sets the start from post_id; the end limit is never
     * changed here, and onSwipe reloads reuse both.
     */
    public int video_start_limit = 0,video_end_limit = 10;

    @Override
    protected void onPause() {

        //Current Video seek
        if (DashboardActivity.AllVideosObject.size() > 0) {
            // VideoView reports the position in milliseconds; onResume seeks back to it.
            current_video_seek_time = DashboardActivity.AllVideosObject.get(currentPosition).getCurrentPosition();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        // Skipped when no videos are registered; otherwise the current video restarts from the
        // saved position, which is 0 if onPause has not run.
        if (DashboardActivity.AllVideosObject.size() > 0) {

            DashboardActivity.AllPlayImageViewObject.get(currentPosition).setVisibility(View.GONE);
            DashboardActivity.AllVideosObject.get(currentPosition).seekTo(current_video_seek_time);
            DashboardActivity.AllVideosObject.get(currentPosition).start();

        }

        super.onResume();

    }

}
