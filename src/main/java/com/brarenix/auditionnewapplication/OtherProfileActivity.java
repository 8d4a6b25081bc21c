/*
 * Shows another user's profile: header counts, tagline, avatar, follow state, social links and a
 * three-column grid of that user's posts. onCreate reads the intent extras, binds the views and,
 * when a network is active, starts GetProfile and GetTopRatedPost. Each AsyncTask posts a form to
 * a PHP endpoint under Config.hostname on a background thread and passes the raw reply text to
 * onPostExecute, which parses it as a JSON array on the UI thread. GetProfile's result sets
 * follow_unfollow, insta_url, youtube_url and insta_youtube_url_count, which the follow button and
 * social icon handlers read later. Following is optimistic: a click changes the follower count at
 * once, and GetFollowUnFollow then either flips the button or restores the count.
 */
package com.brarenix.auditionnewapplication;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import de.hdodenhof.circleimageview.CircleImageView;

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

/**
 * Screen opened with a user_id extra that selects whose profile and posts are fetched; user_img
 * from the intent is shown in the avatar popup until GetProfile replaces it.
 */
public class OtherProfileActivity extends AppCompatActivity {

    /**
     * Backing list of postsAdapter; it is cleared and refilled in place on each GetTopRatedPost
     * result, because the adapter keeps a reference to this same list.
     */
    private List<TopRatedPostModal> postsList = new ArrayList<TopRatedPostModal>();

    public String videoUrl = "";
    /**
     * user_img starts as the intent extra and is overwritten with the server image URL once
     * GetProfile finds a non-empty img.
     */
    public String user_id, post_id = "", name = "", user_img = "", total_likes = "", total_comments = "", swipe = "";
    /**
     * follow_unfollow is 0 when the viewer does not follow this user and 1 when they do;
     * GetProfile sets it from is_followed and each non-empty follow reply flips it.
     */
    public int start_video_limit = 0, first_video_start = 0,
            follow_unfollow = 0;

    /**
     * Static, so these lists outlive any single activity instance; all_videos is cleared whenever
     * a new page of posts arrives.
     */
    public static ArrayList<MyVideoView> all_videos_textureView = new ArrayList<MyVideoView>();
    public static ArrayList<StretchVideoView> all_videos = new ArrayList<StretchVideoView>();

    /**
     * Static view references are rebound by every onCreate, so they point at the views of the most
     * recently created instance of this screen.
     */
    public static CircleImageView profileImageView = null;
    public static TextView followingTextView, followersTextView, heartsTextView, taglineTextView, usernameTextView, usernameEditText, videosTextView, likesTextView, toolbarProfileTextView;
    public ImageView settingImageView, instagramImageView;
    public LinearLayout likesLinearLayout, followingLinearLayout, followersLinearLayout, mainLinearLayout, firstLinearLayout;
    /**
     * Follower count read just before the latest optimistic change; GetFollowUnFollow writes it
     * back when the server reply is empty.
     */
    public static int total_followers = 0;
    public Button followButton;
    public ExpandableHeightGridView androidGridView;
    public ProgressDialog progressDialog;
    public SessionManagement session;
    public CategoryAllDataDashboardGridAdapter categoryViewAndroid;
    public ProgressBar videosProgressBar;
    public MenuItem itemToHide, itemToHideGallery;
    public ScrollView scrollView;
    /**
     * Both stay null until GetProfile sees a value other than the text "null" for them.
     */
    public String insta_url, youtube_url;
    /**
     * Counts how many of insta_url and youtube_url were set: 0, 1 or 2. At 2 the social icon
     * offers a choice dialog instead of opening a link directly.
     */
    public int insta_youtube_url_count = 0;

    /**
     * Null until the first GetTopRatedPost result, which onResume checks before refreshing.
     */
    public videoCategoryRecyclerAdapter postsAdapter;
    RecyclerView recyclerView;
    private ProgressBar progressBar;

    WebView webView;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile);

        user_id = getIntent().getStringExtra("user_id");

        session = new SessionManagement(getApplicationContext());

        toolbarProfileTextView = (TextView) findViewById(R.id.toolbarProfileTextView);
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        videosProgressBar=(ProgressBar)findViewById(R.id.videosProgressBar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));

        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        // Tints the back-arrow drawable black with SRC_ATOP so it matches the black title before
        // it becomes the up indicator.
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // getStringExtra returns null for any extra the caller did not put, so these fields can be
        // null.
        videoUrl = getIntent().getStringExtra("videoUrl");
        post_id = getIntent().getStringExtra("post_id");
        user_id = getIntent().getStringExtra("user_id");
        name = getIntent().getStringExtra("name");
        user_img = getIntent().getStringExtra("user_img");
        total_likes = getIntent().getStringExtra("total_likes");
        total_comments = getIntent().getStringExtra("total_comments");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        followingTextView = (TextView) findViewById(R.id.followingTextView);
        followersTextView = (TextView) findViewById(R.id.followersTextView);
        heartsTextView = (TextView) findViewById(R.id.heartsTextView);
        taglineTextView = (TextView) findViewById(R.id.taglineTextView);

        usernameTextView = (TextView) findViewById(R.id.usernameTextView);
        videosTextView = (TextView) findViewById(R.id.videosTextView);
        likesTextView = (TextView) findViewById(R.id.likesTextView);
        instagramImageView = (ImageView) findViewById(R.id.instagramImageView);
        followButton = (Button) findViewById(R.id.followButton);

        profileImageView = (CircleImageView) findViewById(R.id.profileImageView);

        followersLinearLayout = (LinearLayout) findViewById(R.id.followersLinearLayout);
        followingLinearLayout = (LinearLayout) findViewById(R.id.followingLinearLayout);
        likesLinearLayout = (LinearLayout) findViewById(R.id.likesLinearLayout);
        mainLinearLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);
        firstLinearLayout = (LinearLayout) findViewById(R.id.firstLinearLayout);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // A null active network means no connection, so the screen hands over to InternetActivity
        // and closes instead of loading.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        if (netInfo == null) {
            Intent i = new Intent(OtherProfileActivity.this, InternetActivity.class);
            startActivity(i);
            finish();
        } else {
            try {
                videosProgressBar.setVisibility(View.VISIBLE);
                // With execute(), AsyncTask runs tasks one after another on its serial background
                // executor, so the profile request is sent before the posts request.
                new GetProfile().execute(user_id);
                // The two arguments become the start_limit and end_limit form fields, so the first
                // page asks for limits 0 and 10.
                new GetTopRatedPost().execute("0", "10");
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "erorrr---" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

                if (netInfo == null) {
                    Intent i = new Intent(OtherProfileActivity.this, InternetActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // Optimistic update: the count changes before the server answers, and
                    // total_followers keeps the old value so an empty reply can restore it.
                    // Example: the counter shows 12 and follow_unfollow is 0, so it shows 13 and
                    // sends "follow"; an empty reply puts 12 back.
                    if (follow_unfollow == 0) {

                        // parseInt needs the counter to hold a plain integer; any other text
                        // throws NumberFormatException out of this click handler.
                        total_followers = Integer.parseInt(followersTextView.getText().toString());
                        followersTextView.setText(String.valueOf(total_followers + 1));
                        // The flag is not changed here; GetFollowUnFollow reads it in
                        // onPostExecute to decide which way to flip the button.
                        new GetFollowUnFollow().execute(DashboardActivity.username, user_id, "follow");
                    } else {

                        total_followers = Integer.parseInt(followersTextView.getText().toString());
                        followersTextView.setText(String.valueOf(total_followers - 1));
                        new GetFollowUnFollow().execute(DashboardActivity.username, user_id, "revert_follow");
                    }
                }
            }
        });

        // Opens a popup that reuses total_likes_design_popup, hides its likes and followers
        // sections and shows only the enlarged profile image.
        profileImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(OtherProfileActivity.this);
                dialog.setContentView(R.layout.total_likes_design_popup);

                WindowManager.LayoutParams params = getWindow().getAttributes();
                getWindow().setAttributes(params);

                final TextView closeTextView = (TextView) dialog.findViewById(R.id.closeTextView);
                final ImageView viewprofileImageView = (ImageView) dialog.findViewById(R.id.viewprofileImageView);
                LinearLayout likeLinearLayout = (LinearLayout) dialog.findViewById(R.id.likeLinearLayout);
                LinearLayout followersLinearLayout = (LinearLayout) dialog.findViewById(R.id.followersLinearLayout);
                LinearLayout profile_image_linearlayout = (LinearLayout) dialog.findViewById(R.id.profile_image_linearlayout);

                likeLinearLayout.setVisibility(View.GONE);
                followersLinearLayout.setVisibility(View.GONE);
                profile_image_linearlayout.setVisibility(View.VISIBLE);

                // Loads user_img, which is the intent value until GetProfile replaces it with the
                // server URL.
                Picasso.with(OtherProfileActivity.this).load(user_img)
                        .into(viewprofileImageView);

                closeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        followersLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the displayed text, so the "no followers" popup appears only when the
                // counter reads exactly "0"; any other text opens the full list.
                if (followersTextView.getText().toString().equalsIgnoreCase("0")) {
                    final Dialog dialog = new Dialog(OtherProfileActivity.this);
                    dialog.setContentView(R.layout.total_likes_design_popup);

                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    getWindow().setAttributes(params);

                    // This local followersTextView is the dialog's view and hides the static field
                    // of the same name inside this branch.
                    TextView followersTextView = (TextView) dialog.findViewById(R.id.followersTextView);
                    LinearLayout likeLinearLayout = (LinearLayout) dialog.findViewById(R.id.likeLinearLayout);
                    LinearLayout followersLinearLayout = (LinearLayout) dialog.findViewById(R.id.followersLinearLayout);
                    LinearLayout profile_image_linearlayout = (LinearLayout) dialog.findViewById(R.id.profile_image_linearlayout);

                    likeLinearLayout.setVisibility(View.GONE);
                    profile_image_linearlayout.setVisibility(View.GONE);
                    followersLinearLayout.setVisibility(View.VISIBLE);

                    followersTextView.setText("No Followers Yet");

                    followersTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } else {
                    // The extras tell ShowUsersListActivity to list the followers of this user_id
                    // and that it was opened from another user's profile.
                    Intent i = new Intent(OtherProfileActivity.this, ShowUsersListActivity.class);
                    i.putExtra("from", "followers");
                    i.putExtra("id", user_id);
                    i.putExtra("where", "other_profile");
                    startActivity(i);
                }

            }
        });

        followingLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the followers counter, using the popup's followers section to
                // show the "No Following Yet" message.
                if (followingTextView.getText().toString().equalsIgnoreCase("0")) {
                    final Dialog dialog = new Dialog(OtherProfileActivity.this);
                    dialog.setContentView(R.layout.total_likes_design_popup);

                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    getWindow().setAttributes(params);

                    // The dialog's followersTextView id is reused here to carry the following
                    // message.
                    TextView followersTextView = (TextView) dialog.findViewById(R.id.followersTextView);
                    LinearLayout likeLinearLayout = (LinearLayout) dialog.findViewById(R.id.likeLinearLayout);
                    LinearLayout followersLinearLayout = (LinearLayout) dialog.findViewById(R.id.followersLinearLayout);
                    LinearLayout profile_image_linearlayout = (LinearLayout) dialog.findViewById(R.id.profile_image_linearlayout);

                    profile_image_linearlayout.setVisibility(View.GONE);
                    likeLinearLayout.setVisibility(View.GONE);
                    followersLinearLayout.setVisibility(View.VISIBLE);

                    followersTextView.setText("No Following Yet");

                    followersTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } else {
                    Intent i = new Intent(OtherProfileActivity.this, ShowUsersListActivity.class);
                    i.putExtra("from", "following");
                    i.putExtra("id", user_id);
                    i.putExtra("where", "other_profile");
                    startActivity(i);
                }

            }
        });

        likesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(OtherProfileActivity.this);
                dialog.setContentView(R.layout.total_likes_design_popup);

                WindowManager.LayoutParams params = getWindow().getAttributes();
                getWindow().setAttributes(params);

                TextView gotItTextView = (TextView) dialog.findViewById(R.id.gotItTextView);
                TextView usernameTextView = (TextView) dialog.findViewById(R.id.usernameTextView);
                LinearLayout likeLinearLayout = (LinearLayout) dialog.findViewById(R.id.likeLinearLayout);
                LinearLayout followersLinearLayout = (LinearLayout) dialog.findViewById(R.id.followersLinearLayout);
                LinearLayout profile_image_linearlayout = (LinearLayout) dialog.findViewById(R.id.profile_image_linearlayout);

                profile_image_linearlayout.setVisibility(View.GONE);
                likeLinearLayout.setVisibility(View.VISIBLE);
                followersLinearLayout.setVisibility(View.GONE);

                // Builds the message from the toolbar name and the hearts counter; with a name
                // shown as <name> and hearts 25 it reads "<name> Total Received 25 Likes".
                usernameTextView.setText(toolbarProfileTextView.getText().toString() + " Total Received " + heartsTextView.getText().toString() + " Likes");

                gotItTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        instagramImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count of 2 means both links arrived, so the user picks one in openAlertDialog;
                // otherwise Instagram is tried first and YouTube only when insta_url is null or
                // empty.
                if (insta_youtube_url_count == 2) {
                    openAlertDialog();
                } else {
                    if (insta_url != null && !insta_url.equalsIgnoreCase("")) {
                        if (insta_url.contains("http://") || insta_url.contains("https://")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(insta_url));
                            startActivity(i);
                        } else {
                            Toast.makeText(OtherProfileActivity.this, "Url is invalid", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // When both URLs are null or empty the tap does nothing.
                        if (youtube_url != null && !youtube_url.equalsIgnoreCase("")) {
                            // The YouTube link is opened only when the YouTube app package is
                            // installed; otherwise a Snackbar asks the user to install it.
                            boolean isAppInstalled = appInstalledOrNot("com.google.android.youtube");

                            if (isAppInstalled) {
                                if (youtube_url.contains("http://") || youtube_url.contains("https://")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtube_url));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // setPackage limits the ACTION_VIEW intent to the YouTube app,
                                    // so no browser or chooser handles the link.
                                    intent.setPackage("com.google.android.youtube");
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(OtherProfileActivity.this, "Url is invalid", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Snackbar.make(view, "Please Install Youtube", Snackbar.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a choice between the Instagram and YouTube links; it is only reached when
     * insta_youtube_url_count is 2, so both URLs were set by GetProfile and are not null here.
     */
    public void openAlertDialog() {
        final Dialog dialog = new Dialog(OtherProfileActivity.this);
        dialog.setContentView(R.layout.social_link_design_popup);
        // Sets the dialog window to 600 by 220 pixels.
        dialog.getWindow().setLayout(600, 220);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setAttributes(params);

        LinearLayout socialLinkDesignLinearLayout = (LinearLayout) dialog.findViewById(R.id.socialLinkDesignLinearLayout);
        LinearLayout FollowersLinearLayout = (LinearLayout) dialog.findViewById(R.id.FollowersLinearLayout);

        LinearLayout instagramLinearLayout = (LinearLayout) dialog.findViewById(R.id.instagramLinearLayout);
        LinearLayout youtubeLinearLayout = (LinearLayout) dialog.findViewById(R.id.youtubeLinearLayout);

        socialLinkDesignLinearLayout.setVisibility(View.VISIBLE);
        // The popup layout also holds a followers section, hidden here so only the two link rows
        // show.
        FollowersLinearLayout.setVisibility(View.GONE);

        instagramLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row closes the dialog first, then opens its link using the same http/https
                // check as the direct icon tap.
                dialog.dismiss();

                if (insta_url.contains("http://") || insta_url.contains("https://")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(insta_url));
                    startActivity(i);
                } else {
                    Toast.makeText(OtherProfileActivity.this, "Url is invalid", Toast.LENGTH_SHORT).show();
                }
            }
        });

        youtubeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                boolean isAppInstalled = appInstalledOrNot("com.google.android.youtube");

                if (isAppInstalled) {
                    if (youtube_url.contains("http://") || youtube_url.contains("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtube_url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.google.android.youtube");
                        startActivity(intent);
                    } else {
                        Toast.makeText(OtherProfileActivity.this, "Url is invalid", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(view, "Please Install Youtube", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so this screen's options menu has nothing of its own
        // to show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_share) {
            // Share has no action on this screen.
        } else if (id == R.id.nav_setting) {
            Intent i = new Intent(OtherProfileActivity.this, MenuActivity.class);
            i.putExtra("img", DashboardActivity.user_img);
            startActivity(i);
        }

        // finish runs for every selected item, including the home-as-up arrow, so any menu or
        // toolbar action closes this screen; for nav_setting MenuActivity is started first.
        finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than calling the default back handling.
        finish();
    }

    @Override
    protected void onResume() {
        // Refreshes the grid on return to the screen; postsAdapter is null until the first posts
        // result arrives, hence the check.
        if (postsAdapter != null)
            postsAdapter.notifyDataSetChanged();

        super.onResume();
    }

    /**
     * Runs on the background thread from GetTopRatedPost; values[0] and values[1] are the start
     * and end limits of the page to fetch.
     */
    public String PostDataTopRatedPost(String[] values) {
        String FinalData = "";

        try {
            HttpClient httpClient = new DefaultHttpClient();
            // The viewer's username goes in the query string, while the profile owner's id goes in
            // the form body as other_user_id.
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_post_user_api.php?username=" + DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("other_user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("start_limit", values[0]));
            nameValuePairs.add(new BasicNameValuePair("end_limit", values[1]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();

            FinalData = readResponseTopRatedPost(httpResponse);
        } catch (Exception e) {
        }
        // Any failure while building, sending or reading the request leaves FinalData empty, so
        // the caller receives "" rather than an exception.
        return FinalData;
    }

    /**
     * Reads the whole response body as text; errors while reading return whatever was assigned so
     * far, which is "" since return_text is only set after the loop.
     */
    public String readResponseTopRatedPost(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";

            // readLine strips line breaks, so the lines are joined without separators before JSON
            // parsing.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {
        }

        return return_text;
    }

    class GetTopRatedPost extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the reply text is passed to onPostExecute on the UI thread.
            return PostDataTopRatedPost(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden before parsing, so it disappears even when the reply is empty
            // or malformed.
            videosProgressBar.setVisibility(View.GONE);
            try {
                // Clearing before adding means each result replaces the grid contents rather than
                // appending to them.
                all_videos.clear();
                postsList.clear();
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);

                // A new adapter and three-column grid are attached before the list is filled, so
                // notifyDataSetChanged at the end is what makes the rows appear.
                postsAdapter = new videoCategoryRecyclerAdapter(postsList);
                GridLayoutManager layoutManager = new GridLayoutManager(OtherProfileActivity.this, 3);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(postsAdapter);

                // An empty reply is not a valid JSON array, so the constructor throws and the
                // catch shows its message in a toast, leaving the grid empty.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject catObj = (JSONObject) obj.get(i);
                    // getString throws if any of these keys is missing, which stops the loop and
                    // keeps only the posts added so far; "name" is passed to the model twice.
                    TopRatedPostModal dto = new TopRatedPostModal(catObj.getString("img"), catObj.getString("name"), catObj.getString("id"),catObj.getString("name"), catObj.getString("video_url"), catObj.getString("user_id"), catObj.getString("user_img"), catObj.getString("total_likes"), catObj.getString("total_comments"),catObj.getString("cat_id"),catObj.getString("hashtag"));
                    postsList.add(dto);
                }

                postsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the profile for values[0], the user_id given to GetProfile, as seen by the logged-in
     * DashboardActivity.username.
     */
    public String PostDataRequest(String[] values) {
        String FinalData = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_other_profile_user.php?username=" + DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("user_id", values[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();

            FinalData = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        // As with the posts request, any failure yields "" for onPostExecute.
        return FinalData;
    }

    public String readResponseRequest(HttpResponse res) {
        InputStream is;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";

            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {
        }

        return return_text;
    }

    class GetProfile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; parsing and view updates happen in onPostExecute.
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only the first element of the returned array is used; an empty array changes
                // nothing, and any exception, including a missing key, is swallowed and skips the
                // remaining fields.
                JSONArray obj = new JSONArray(result);

                if (obj.length() > 0) {
                    JSONObject jsonObj = (JSONObject) obj.get(0);

                    // org.json's getString returns the text "null" for a JSON null, so each field
                    // is applied only when it is not that text, keeping the layout's value
                    // otherwise.
                    if (jsonObj.getString("username") != null && !jsonObj.getString("username").trim().equalsIgnoreCase("null")) {
                        usernameTextView.setText("@" + jsonObj.getString("username"));
                        toolbarProfileTextView.setText(jsonObj.getString("username"));
                    }

                    if (jsonObj.getString("tagline") != null && !jsonObj.getString("tagline").trim().equalsIgnoreCase("null"))
                        taglineTextView.setText(jsonObj.getString("tagline"));

                    if (jsonObj.getString("followers") != null && !jsonObj.getString("followers").trim().equalsIgnoreCase("null"))
                        followersTextView.setText(jsonObj.getString("followers"));

                    if (jsonObj.getString("following") != null && !jsonObj.getString("following").trim().equalsIgnoreCase("null"))
                        followingTextView.setText(jsonObj.getString("following"));

                    if (jsonObj.getString("hearts") != null && !jsonObj.getString("hearts").trim().equalsIgnoreCase("null"))
                        heartsTextView.setText(jsonObj.getString("hearts"));

                    // The server returns a file name; the full URL is built under
                    // Config.servername's images/ path and saved in user_img so the avatar popup
                    // shows the same image.
                    if (!jsonObj.getString("img").trim().equalsIgnoreCase("") && jsonObj.getString("img") != null) {
                        String imageUri = Config.servername + "images/" + jsonObj.getString("img");
                        user_img = imageUri;
                        Picasso.with(OtherProfileActivity.this).load(imageUri)
                                .into(profileImageView);

                    }

                    // is_followed "0" shows the follow drawable and sets the flag to 0; any other
                    // non-empty value shows followed and sets it to 1.
                    if (!jsonObj.getString("is_followed").trim().equalsIgnoreCase("") && jsonObj.getString("is_followed") != null) {
                        if (jsonObj.getString("is_followed").equalsIgnoreCase("0")) {

                            followButton.setBackground(getResources().getDrawable(R.drawable.follow));
                            follow_unfollow = 0;
                        } else {
                            followButton.setBackground(getResources().getDrawable(R.drawable.followed));
                            follow_unfollow = 1;
                        }
                    }

                    // insta_url sets the count to 1 and youtube_url adds 1, so both present gives
                    // 2. Any value other than "null" counts, including an empty string, which the
                    // icon handler then treats as absent.
                    if (jsonObj.getString("insta_url") != null && !jsonObj.getString("insta_url").trim().equalsIgnoreCase("null")) {
                        insta_youtube_url_count = 1;
                        insta_url = jsonObj.getString("insta_url");
                    }

                    if (jsonObj.getString("youtube_url") != null && !jsonObj.getString("youtube_url").trim().equalsIgnoreCase("null")) {
                        youtube_url = jsonObj.getString("youtube_url");
                        insta_youtube_url_count = insta_youtube_url_count + 1;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * values are the viewer's username, the profile's user_id (sent in the post_id field) and the
     * action type "follow" or "revert_follow".
     */
    public String PostDataRequestGetFollowUnFollow(String[] values) {
        String FinalData = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "update_user_post_like_count_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("username", values[0]));
            nameValuePairs.add(new BasicNameValuePair("post_id", values[1]));
            nameValuePairs.add(new BasicNameValuePair("type", values[2]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();

            FinalData = readResponseRequestGetFollowUnFollow(httpResponse);
        } catch (Exception e) {
        }
        // An empty return here is what GetFollowUnFollow treats as a failed request.
        return FinalData;
    }

    public String readResponseRequestGetFollowUnFollow(HttpResponse res) {
        InputStream is;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";

            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {
        }

        return return_text;
    }

    class GetFollowUnFollow extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the reply is handled in onPostExecute.
            return PostDataRequestGetFollowUnFollow(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // The raw reply text is toasted as is, including when it is empty.
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

            try {
                // An empty reply is a failed request: the count goes back and the button stays.
                if (result.equals("")) {
                    followersTextView.setText(String.valueOf(total_followers));
                } else if (follow_unfollow == 0) {
                    followButton.setBackground(getResources().getDrawable(R.drawable.followed));
                    follow_unfollow = 1;
                } else {
                    followButton.setBackground(getResources().getDrawable(R.drawable.follow));
                    follow_unfollow = 0;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns whether packageName is installed; getPackageInfo throws NameNotFoundException when
     * the package is absent, which maps to false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
