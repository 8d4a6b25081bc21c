/*
 * Shows a feed of video posts one per page and plays them, driven by server paging and touch
 * gestures. onCreate checks connectivity and starts GetAllVideos, which posts an offset, a page
 * size and a feed type from a worker thread. Its onPostExecute parses the JSON array into per-post
 * string lists, refills AllVideoPlayArrayList in place, then installs a new adapter and page
 * listener. Touches go through dispatchTouchEvent to SimpleGestureFilter, whose callbacks swipe,
 * like, pause or open a profile. Those callbacks act on static per-page lists of views indexed by
 * currentPosition; this class reads those lists but never adds to them.
 */
package com.brarenix.auditionnewapplication;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.danikula.videocache.HttpProxyCacheServer;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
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

/**
 * Both listener roles share currentPosition. Every gesture callback and the page listener index
 * the static view lists with it, so it must stay within their bounds.
 */
public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SimpleGestureFilter.SimpleGestureListener {
    /**
     * Set once in onCreate from the default display metrics, in pixels.
     */
    public static int screen_height;
    public static int screen_width;

    public CustomViewPager mPager;
    public VideoPlayAdapter videoPlayAdapter;
    public String cat_string="";
    public int p=0;
    public static String username;
    public String FILE_NAME="";
    public static String videoUrl = "";
    /**
     * Read only by onSwipe direction 3 at currentPosition; when it is empty that swipe does
     * nothing.
     */
    public static ArrayList<String> AllVideosUserIdsArrayList = new ArrayList<>();
    /**
     * The view lists below are parallel by pager position. A callback that reads entry
     * currentPosition in one list assumes every other list has that entry too.
     */
    public static ArrayList<VideoView> AllVideosObject = new ArrayList<>();
    public static ArrayList<ImageView> AllPlayImageViewObject = new ArrayList<>();
    public static ArrayList<ImageView> AllHeartLikeImageViewObject = new ArrayList<>();
    /**
     * Each entry is an Object[] holding the unliked-heart ImageView at [0], the liked-heart
     * ImageView at [1] and the likes TextView at [2], as onDoubleTap casts them.
     */
    public static ArrayList<Object[]> AllLikeUnlikeManage = new ArrayList<>();
    public static ArrayList<TextView> AllAudioTitleTextViewArrayList = new ArrayList<>();
    ImageView my_image;
    public static ArrayList<CircleImageView> AllAudioTitleImageRotateArrayList = new ArrayList<>();
    /**
     * onDoubleTap places the heart with margins screenX-60 and screenY-120. A tap at (300, 800)
     * gives leftMargin 240 and topMargin 680.
     */
    public static float screenX=0,screenY=0;
    // dialog progress constants
    public static final int progress_bar_type = 0;
    public ProgressDialog progressDialog;
    private ProgressDialog pDialog;
    public SessionManagement session;
    int currentVolume;
    public TextView navbarTextView,forYouTextView,followingTextView;
    /**
     * These statics are overwritten for every post parsed in onPostExecute, so after a load they
     * hold the values of that page's last post.
     */
    public static String post_id ="";
    public static String name = "";
    public static String user_id = "";
    public static String user_img = "";
    public static String total_likes = "";
    public static String total_comments = "";
    public static String swipe="";
    public static String audio_id="",cat_id="",audio_url="",audio_img="";
    SimpleGestureFilter detector;
    private static long mDeBounce = 0;
    public LinearLayout searchLinearLayout,galleryLinearLayout,addLinearLayout,jobLinearLayout,
            profileFooterLinearLayout,notificationLinearLayout,musicLinearLayout,comment_box_linear_layout,
            shareLinearLayout,profileLinearLayout,likeLinearLayout,commentLinearLayout;
    public TextView usernameTextView,post_username,likesTextView,commentTextView;
    public ImageView notificationImageView,playImageView,profileImageView,likedHeartImageView,likeHeartImageView,
            commentImageView,sendCommentImageView;
    public VideoView videoView;
    /**
     * onDoubleTapEvent sets this to 1, and single taps and footer clicks set it to 0. The delayed
     * single-tap runnable acts only while it is still 0, which is how a double tap cancels the
     * play/pause toggle.
     */
    public static int adapter_click=0;
    public Animation pulse_fade;
    private MenuItem itemToHide;
    public static int view_page_call=0;
    public ScrollView scrollView;
    public SwipeRefreshLayout pullToRefresh;
    public static ArrayList<LinearLayout> all_category_array_list = new ArrayList<>();


    /**
     * Builds the screen, wires the tabs and footer buttons, and creates the gesture detector. When
     * a network is connected it starts the first page load; otherwise it opens InternetActivity.
     */
    @SuppressLint({"ResourceAsColor", "WrongConstant"})
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent_username = getIntent();
        // A missing extra leaves this null, and PostDataAllVideos then sends the text "null"
        // because it passes the value through String.valueOf.
        username = intent_username.getStringExtra("username");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is synced and tinted here, but the icon is cleared and the drawer locked
        // closed below. The user can open the drawer neither by the toolbar button nor by an edge
        // swipe.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        toggle.getDrawerArrowDrawable().setColor(Color.WHITE);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setNavigationIcon(null);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mPager = (CustomViewPager) findViewById(R.id.view_pager);
        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        // Pull-to-refresh stays disabled except while onSwipe direction 2 reloads at the first
        // page. onPostExecute disables it again.
        pullToRefresh.setEnabled(false);
        pullToRefresh.setRefreshing(false);
        mPager.setScrollDurationFactor(200);


        pulse_fade = AnimationUtils.loadAnimation(this, R.anim.animation_leave);
        followingTextView = (TextView) findViewById(R.id.followingTextView);
        forYouTextView = (TextView) findViewById(R.id.forYouTextView);
        // Each callback reads currentPosition when it fires, not when the animation started, so
        // the heart it shows or hides belongs to whichever page is current at that moment.
        pulse_fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                AllHeartLikeImageViewObject.get(currentPosition).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AllHeartLikeImageViewObject.get(currentPosition).setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        session = new SessionManagement(this);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        navbarTextView = (TextView)findViewById(R.id.navbarrTextView);

        searchLinearLayout= (LinearLayout) findViewById(R.id.searchLinearLayout);
        galleryLinearLayout= (LinearLayout) findViewById(R.id.galleryLinearLayout);
        addLinearLayout= (LinearLayout) findViewById(R.id.addLinearLayout);
        jobLinearLayout= (LinearLayout) findViewById(R.id.jobLinearLayout);
        profileFooterLinearLayout= (LinearLayout) findViewById(R.id.profileFooterLinearLayout);
        notificationLinearLayout= (LinearLayout) findViewById(R.id.notificationLinearLayout);
        usernameTextView= (TextView) findViewById(R.id.usernameTextView);
        notificationImageView= (ImageView) findViewById(R.id.notificationImageView);
        notificationLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),NotificationActivity.class);
                startActivity(i);
            }
        });

        // Rechecks connectivity on each refresh. The offset grows by the page size before the
        // fetch, so refreshes walk forward through pages: start 0 and size 10 request offset 10,
        // then 20.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ConnectivityManager ConnectionManager = (ConnectivityManager) DashboardActivity.this
                        .getSystemService(DashboardActivity.this.getApplicationContext().CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.isConnected() == true )
                {
                        // The new adapter starts at item 0, so the index is reset to match it.
                        currentPosition=0;
                        pull_to_refresh=1;
                        video_start_limit = video_start_limit + video_end_limit;
                        new DashboardActivity.GetAllVideos()
                                .execute(String.valueOf(video_start_limit), String.valueOf(video_end_limit),"");
                }
                else
                {
                    Intent intent = new Intent(DashboardActivity.this, InternetActivity.class);
                    startActivity(intent);
                }
            }
        });

        usernameTextView.setText(username);
        setTitle(username);
        forYouTextView.setTextSize(19);
        followingTextView.setTextSize(18);

        // Metrics are in pixels and fill the static screen_height and screen_width.
        DisplayMetrics displayMetrics = new DisplayMetrics ();
        getWindowManager ().getDefaultDisplay ().getMetrics (displayMetrics);
        screen_height = displayMetrics.heightPixels;
        screen_width = displayMetrics.widthPixels;

        // detect the swipe gestures in the view
        detector = new SimpleGestureFilter(this, this);



        // The first load uses start 0, page size 10 and an empty post_for, which requests the main
        // feed.
        ConnectivityManager ConnectionManager = (ConnectivityManager) this
                .getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so both checks are
        // needed.
        if(networkInfo != null && networkInfo.isConnected() == true )
        {
            new DashboardActivity.GetAllVideos()
                    .execute(String.valueOf(video_start_limit), String.valueOf(video_end_limit),"");

        }
        else
        {
            Intent intent = new Intent(this, InternetActivity.class);
            startActivity(intent);
        }


        comment_box_linear_layout= (LinearLayout) findViewById(R.id.comment_box_linear_layout);
        musicLinearLayout= (LinearLayout) findViewById(R.id.musicLinearLayout);
        shareLinearLayout= (LinearLayout) findViewById(R.id.shareLinearLayout);
        profileLinearLayout= (LinearLayout) findViewById(R.id.profileLinearLayout);
        likeLinearLayout= (LinearLayout) findViewById(R.id.likeLinearLayout);
        commentLinearLayout= (LinearLayout) findViewById(R.id.commentLinearLayout);
        profileImageView= (ImageView) findViewById(R.id.profileImageView);
        likedHeartImageView= (ImageView) findViewById(R.id.likedHeartImageView);
        likeHeartImageView= (ImageView) findViewById(R.id.likeHeartImageView);
        commentImageView= (ImageView) findViewById(R.id.commentImageView);

        // The following-tab limits never change in this class, so this tab always requests offset
        // 0 with 10 items and post_for "following".
        followingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forYouTextView.setTextColor(getResources().getColor(R.color.grey));
                followingTextView.setTextColor(getResources().getColor(R.color.white));
                followingTextView.setTextSize(19);
                forYouTextView.setTextSize(18);
                currentPosition=0;
                pull_to_refresh=1;
                new DashboardActivity.GetAllVideos()
                        .execute(String.valueOf(following_video_start_limit), String.valueOf(following_video_end_limit), "following");
            }
        });
        // The for-you offset also advances here, so switching back from the following tab fetches
        // the next page, not the one shown before.
        forYouTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followingTextView.setTextColor(getResources().getColor(R.color.grey));
                forYouTextView.setTextColor(getResources().getColor(R.color.white));
                forYouTextView.setTextSize(19);
                followingTextView.setTextSize(18);
                video_start_limit = video_start_limit + video_end_limit;
                currentPosition=0;
                pull_to_refresh=1;
                new DashboardActivity.GetAllVideos()
                        .execute(String.valueOf(video_start_limit), String.valueOf(video_end_limit),"");
            }
        });

        // Each footer button clears adapter_click before leaving, so a leftover double-tap flag
        // cannot suppress the next single tap on return.
        searchLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter_click=0;
                Intent i = new Intent(getApplicationContext(),SearchActivity.class);
                startActivity(i);
            }
        });

        profileFooterLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter_click=0;
                Intent i = new Intent(getApplicationContext(),ProfileActivity.class);
                startActivity(i);
            }
        });

        addLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter_click=0;
                Intent i = new Intent(getApplicationContext(),AddVideoActivity.class);
                startActivity(i);
            }
        });

        galleryLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter_click=0;
                Intent i = new Intent(getApplicationContext(),CategoryActivity.class);
                startActivity(i);
            }
        });

        // JobActivity gets the extra "from" set to "all", the same as the drawer's job item.
        jobLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter_click=0;
                Intent i = new Intent(getApplicationContext(),JobActivity.class);
                i.putExtra("from","all");
                startActivity(i);
            }
        });

    }


    /**
     * The exit dialog cannot be cancelled, so only its buttons close it. "Yes" calls
     * finishAffinity, which finishes this activity and the ones below it in the task.
     */
    @Override
    public void onBackPressed() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setTitle("Famously")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            public void onClick(DialogInterface dialog, int id) {
                                finishAffinity();
                            }
                        })

                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Each drawer item starts its activity, and home starts a fresh DashboardActivity with the
     * current username. Logout is handled only while the session is logged in; otherwise that item
     * just closes the drawer. Returning true marks the item as selected.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Intent i = new Intent(getApplicationContext(),DashboardActivity.class);
            i.putExtra("username",username);
            startActivity(i);

        }
        else if (id == R.id.nav_gallery) {
            Intent i = new Intent(getApplicationContext(),CategoryActivity.class);
            startActivity(i);

        }
        else if (id == R.id.nav_add) {
            Intent i = new Intent(getApplicationContext(),AddVideoActivity.class);
            startActivity(i);

        }
        else if (id == R.id.nav_Job) {
            Intent i = new Intent(getApplicationContext(),JobActivity.class);
            i.putExtra("from","all");
            startActivity(i);

        }
        else if (id == R.id.nav_profile) {
            Intent i = new Intent(getApplicationContext(),ProfileActivity.class);
            startActivity(i);

        }
        else if (session.isLoggedIn() && id == R.id.nav_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do You want to logout?")
                    .setTitle("Famously")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int id) {

                                    session.logoutUser();
                                    finishAffinity();
                                }
                            })

                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Every touch reaches the gesture detector before normal dispatch, so gestures are seen even
     * when a child view consumes the touch. Returning the super result leaves normal handling
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }



    public int pull_to_refresh=0;
    public int current_video_seek_time=0;
    /**
     * Each pair is sent as start_limit and end_limit: an offset and a page size of 10. The for-you
     * offset grows by 10 on each reload.
     */
    public int video_start_limit = 0,video_end_limit = 10,following_video_start_limit = 0,following_video_end_limit = 10;

    /**
     * Holds one 14-string list per post. onPostExecute refills this same object in place and hands
     * it to each new adapter.
     */
    public ArrayList<ArrayList<String>> AllVideoPlayArrayList = new ArrayList<>();
    /**
     * Pager index of the page shown. onPageSelected keeps it in sync, and it is reset to 0 when a
     * reload starts.
     */
    int currentPosition=0,finalAdapterPosition;
    @Override
    public void onSwipe(int direction) {
        switch (direction) {

            // next video, or load the next page at the end of the list
            case 1:
                // At the last index, for example 9 of 10 posts, this fetches the next page instead
                // of moving. With an empty list, size-1 is -1, so control goes to the else branch.
                if(currentPosition==AllVideoPlayArrayList.size()-1 ){
                    video_start_limit = video_start_limit + video_end_limit;
                    currentPosition=0;
                    pull_to_refresh=1;
                    new DashboardActivity.GetAllVideos()
                            .execute(String.valueOf(video_start_limit), String.valueOf(video_end_limit),"");

                }else{
                    mPager.setCurrentItem (currentPosition+1,true);
                }
                // Asks the adapter to rebind its pages after every swipe, including swipes that
                // only move the pager.
                if(videoPlayAdapter!=null)
                    videoPlayAdapter.notifyDataSetChanged();
                break;
            // previous video, or refresh at the top of the list
            case 2:
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down);
                // At the first page, swiping back shows the refresh spinner and reloads.
                // onPostExecute hides the spinner, or the catch leaves it as it is.
                if(currentPosition==0){
                    pullToRefresh.setEnabled(true);
                    pullToRefresh.setRefreshing(true);
                    video_start_limit = video_start_limit + video_end_limit;
                    currentPosition=0;
                    pull_to_refresh=1;
                    new DashboardActivity.GetAllVideos()
                            .execute(String.valueOf(video_start_limit), String.valueOf(video_end_limit),"");

                }else{
                    mPager.setCurrentItem (currentPosition-1,true);
                }
                if(videoPlayAdapter!=null)
                    videoPlayAdapter.notifyDataSetChanged();

                break;
            // open the uploader's profile
            case 3:
                adapter_click=0;
                // No user ids means no pages to map, so the profile swipe is ignored.
                if(AllVideosUserIdsArrayList.size()==0)
                    break;

                Intent i = new Intent(this, OtherProfileActivity.class);
                // Sends the user id of the current page and the post fields last written by
                // onPostExecute.
                i.putExtra("user_id", AllVideosUserIdsArrayList.get(currentPosition));
                i.putExtra("videoUrl", videoUrl);
                i.putExtra("post_id", post_id);
                i.putExtra("name", name);
                i.putExtra("user_img", user_img);
                i.putExtra("total_likes", total_likes);
                i.putExtra("total_comments",total_comments);
                startActivity(i);
                break;

            default:
                break;
        }
    }


    // Double Tap Custom
    @Override
    public void onDoubleTap() {
        // Guards the indexing below when no video views exist yet.
        if(AllVideosObject.size()==0)
            return;
        // The heart is a fixed 100 by 100 pixel view placed around the last touch point, offset up
        // and to the left.
        FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(100,100);
        params.leftMargin = (int) screenX-60;
        params.topMargin = (int) screenY-120;
        AllHeartLikeImageViewObject.get(currentPosition).setLayoutParams(params);
        AllHeartLikeImageViewObject.get(currentPosition).startAnimation(pulse_fade);
        // Starting the video here makes a double tap on a paused video resume it as well as like
        // it.
        AllVideosObject.get(currentPosition).start();

        ImageView likeHeartImageView = (ImageView) AllLikeUnlikeManage.get(currentPosition)[0];
        ImageView likedHeartImageView = (ImageView) AllLikeUnlikeManage.get(currentPosition)[1];
        TextView likesTextView = (TextView) AllLikeUnlikeManage.get(currentPosition)[2];

        // Clicks whichever heart is visible. An unliked post gets liked, and a liked post has its
        // liked heart clicked, so repeated double taps toggle the like.
        if (likeHeartImageView.getVisibility() == View.VISIBLE) {
            likeHeartImageView.performClick();

        } else {
            likedHeartImageView.performClick();
        }
        if(videoPlayAdapter!=null)
            videoPlayAdapter.notifyDataSetChanged();
    }
    /**
     * The flag is set before the size check, so a pending single-tap toggle is cancelled even when
     * there are no videos.
     */
    @Override
    public void onDoubleTapEvent() {
        adapter_click=1;
        if(AllVideosObject.size()==0)
            return;
        AllHeartLikeImageViewObject.get(currentPosition).setVisibility(View.VISIBLE);
        AllPlayImageViewObject.get(currentPosition).setVisibility(View.GONE);
    }

    /**
     * Waits 200 ms before toggling play and pause, which leaves room for onDoubleTapEvent to set
     * adapter_click and cancel it. Pausing shows the play icon and runs the stop animations;
     * resuming hides the icon and restarts the title slide and disc rotation.
     */
    @Override
    public void onSingleTapUp() {
        adapter_click=0;
        final Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Size is checked again when the runnable runs, because the lists may have changed
                // during the delay.
                if(adapter_click==0 && AllVideosObject.size()>0){
                    if (AllVideosObject.get(currentPosition).isPlaying()) {
                        AllPlayImageViewObject.get(currentPosition).setVisibility(View.VISIBLE);
                        AllVideosObject.get(currentPosition).pause();
                        Animation myAnim = AnimationUtils.loadAnimation(DashboardActivity.this, R.anim.stop_slide_out);
                        AllAudioTitleTextViewArrayList.get(currentPosition).startAnimation(myAnim);
                        Animation myAnimrotate = AnimationUtils.loadAnimation(DashboardActivity.this, R.anim.stop_rotate);
                        AllAudioTitleImageRotateArrayList.get(currentPosition).startAnimation(myAnimrotate);
                    } else {
                        AllPlayImageViewObject.get(currentPosition).setVisibility(View.GONE);
                        AllVideosObject.get(currentPosition).start();
                        Animation myAnim = AnimationUtils.loadAnimation(DashboardActivity.this, R.anim.slide_out);
                        AllAudioTitleTextViewArrayList.get(currentPosition).startAnimation(myAnim);
                        Animation myAnimrotate = AnimationUtils.loadAnimation(DashboardActivity.this, R.anim.rotate);
                        AllAudioTitleImageRotateArrayList.get(currentPosition).startAnimation(myAnimrotate);
                    }
                }


            }
        },200);
    }

    /**
     * Takes params [offset, page size, post_for]. doInBackground blocks on the network off the UI
     * thread, and onPostExecute applies the result on the UI thread.
     */
    class GetAllVideos extends AsyncTask< String, Integer,String > {
        @Override
        protected String  doInBackground(String... params) {
            // Get videos JSON
            return PostDataAllVideos(params);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        protected void onPostExecute(String result) {
            try {
                pullToRefresh.setRefreshing(false);
                // view_page_call is reset on every completed load, whether parsing succeeds or
                // fails.
                view_page_call=0;
                // The page is parsed into its own list first, so a failed load leaves the shown
                // list and its adapter as they were. The new adapter below is built on the same
                // shared list object.
                ArrayList<ArrayList<String>> loaded = new ArrayList<>();
                // A failed request yields "", and new JSONArray("") throws. The catch then shows
                // the error and keeps the current page.
                JSONArray obj = new JSONArray(result);
                    for (int i = 0; i < obj.length(); i++) {
                        // Every element must be an object with all 14 keys. One missing key
                        // throws, and because posts go into loaded first, the whole page is
                        // dropped.
                        JSONObject catObj = (JSONObject) obj.get(i);
                        post_id = catObj.getString("id");
                        name = catObj.getString("name");
                        user_id = catObj.getString("user_id");
                        user_img = catObj.getString("user_img");
                        total_likes = catObj.getString("total_likes");
                        total_comments = catObj.getString("total_comments");
                        videoUrl = catObj.getString("video_url");

                        audio_id = catObj.getString("audio_id");
                        audio_url = catObj.getString("audio_url");
                        cat_id =catObj.getString("cat_id");
                        audio_img = catObj.getString("audio_img");

                        // Positions are fixed: 0 id, 1 name, 2 user_id, 3 user_img, 4 total_likes,
                        // 5 total_comments, 6 video_url, 7 audio_id, 8 audio_url, 9 cat_id, 10
                        // audio_img, 11 the literal "dashboard", 12 hashtag, 13 audio_title.
                        ArrayList<String> singleVideoData =new ArrayList<>();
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
                        singleVideoData.add("dashboard");
                        singleVideoData.add(catObj.getString("hashtag"));
                        singleVideoData.add(catObj.getString("audio_title"));
                        loaded.add(singleVideoData);
                    }
                // The shared list is replaced only after the whole array parses, so the list and
                // adapter are never left half filled.
                AllVideoPlayArrayList.clear();
                AllVideoPlayArrayList.addAll(loaded);

                // A new adapter on each load puts the pager back at item 0, matching the reset
                // currentPosition.
                videoPlayAdapter = new VideoPlayAdapter(DashboardActivity.this, AllVideoPlayArrayList);
                mPager.setAdapter(videoPlayAdapter);

                // Listeners are cleared first so repeated loads do not stack listeners that each
                // pause and start videos.
                mPager.clearOnPageChangeListeners();
                pullToRefresh.setEnabled(false);
                pullToRefresh.setRefreshing(false);
                // On each page change this pauses every playing video and starts the selected one,
                // hiding its play icon. It needs AllVideosObject and AllPlayImageViewObject to
                // have an entry at the new position.
                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.d("position", String.valueOf(position));
                        currentPosition = position;
                        for(VideoView v : AllVideosObject) {
                            if(v.isPlaying()) {
                                v.pause();
                            }
                        }
                        AllVideosObject.get(position).start();
                        AllPlayImageViewObject.get(position).setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });


            }

            catch (Exception E)
            {
                // The old page stays, so the position goes back to the one it shows.
                currentPosition=mPager.getCurrentItem();
                pullToRefresh.setEnabled(false);
                // Shows the exception's message, for example the JSON parse error for an empty
                // response.
                Toast.makeText(getApplicationContext(), E.getMessage(), Toast.LENGTH_LONG).show();
            }



        }
    }

    /**
     * Sends start_limit, end_limit and post_for as a form-encoded POST, with the username
     * URL-encoded in the query string. It blocks, so it is called only from doInBackground. Any
     * exception is swallowed and "" is returned, which onPostExecute then rejects as invalid JSON.
     */
    public String PostDataAllVideos(String[] values) {
        String return_text ="";
        try {
            HttpClient hClient = new DefaultHttpClient();
            HttpPost hPost = new HttpPost(Config.hostname+"get_top_rated_post_api.php?username="
                    +URLEncoder.encode(String.valueOf(username), "UTF-8"));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("start_limit",values[0]));
            nameValuePairs.add(new BasicNameValuePair("end_limit",values[1]));
            nameValuePairs.add(new BasicNameValuePair("post_for",values[2]));

            hPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse hResponse = hClient.execute(hPost);
            hResponse.getEntity();


            return_text = readResponseAllVideos(hResponse);
            // The connection manager is shut down only on the success path; an exception skips
            // this line.
            hClient.getConnectionManager().shutdown();
        } catch (Exception e) {

        }
        return return_text;
    }
    /**
     * Joins the body's lines without line breaks, which is harmless for JSON because raw newlines
     * only separate tokens. It decodes with the platform default charset. Any read error returns
     * "" and discards partial content, because return_text is set only after the loop ends.
     */
    public String readResponseAllVideos(HttpResponse res) {
        InputStream is=null;
        String return_text="";
        try {

            is=res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb= new StringBuffer();
            String line="";
            while ((line=bufferReader.readLine())!=null) {
                sb.append(line);
            }

            return_text=sb.toString();
            bufferReader.close();
        } catch (Exception e) {

        }
        return return_text;

    }


    @Override
    protected void onPause() {
            // Saves the current video's position in milliseconds so onResume can continue from it.
            if(AllVideosObject.size()>0)
                current_video_seek_time = AllVideosObject.get(currentPosition).getCurrentPosition();
        super.onPause();
    }

    // calling this function in case that the activity restart
    @Override
    protected void onResume() {
            // Before any page has views this is skipped. Otherwise the current video restarts from
            // the saved time, which is 0 until onPause first stores one.
            if(AllVideosObject.size()>0) {
                AllPlayImageViewObject.get(currentPosition).setVisibility(View.GONE);
                AllVideosObject.get(currentPosition).seekTo(current_video_seek_time);
                AllVideosObject.get(currentPosition).start();
            }
        super.onResume();
    }


    /**
     * Caps the video cache at 1024 * 1024 * 1024 = 1,073,741,824 bytes.
     */
    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .build();
    }

}
