/*
 * Shows the signed-in user's own profile through a chain of background requests. GetLoginDetails
 * turns DashboardActivity.username into user_id. Its onPostExecute then starts GetProfile, which
 * fills the name, tagline, counts and picture, and GetOwnPost, which fills postsList and refreshes
 * the grid. user_id must be set before GetOwnPost runs, because PostDataOwnPost reads the field
 * rather than a parameter. The followers, following, jobs and settings clicks open other screens
 * and pass user_id or user_img as they stand at the moment of the click.
 */
package com.brarenix.auditionnewapplication;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
 * The signed-in user's own profile (DashboardActivity.username), shown as OtherProfileActivity
 * shows another's. The user's id comes from get_login_details_api.php; with it the details and
 * counts come from get_other_profile_user.php and the own posts from get_all_post_user_api.php.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Static so ShowUserListAdapter can lower the following count when an unfollow is made from
     * the list opened with where "profile".
     */
    public static TextView followingTextView, followersTextView, heartsTextView;
    /**
     * Found once in onCreate; the tasks below write into these views from onPostExecute, which
     * runs on the main thread.
     */
    public TextView taglineTextView, usernameTextView, toolbarProfileTextView, myJobsTextView;
    public CircleImageView profileImageView;
    public ImageView settingImageView;
    public LinearLayout followersLinearLayout, followingLinearLayout;
    public ExpandableHeightGridView androidGridView;
    public ProgressBar videosProgressBar;
    public ProfileGrideViewAdapter gridAdapter;
    /**
     * The grid adapter holds this same list object, so every GetOwnPost result clears and refills
     * it in place instead of replacing it.
     */
    private ArrayList<TopRatedPostModal> postsList = new ArrayList<TopRatedPostModal>();

    /**
     * The signed-in user's id, and the picture's file name under images/.
     */
    public String user_id = "", user_img = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbarProfileTextView = (TextView) findViewById(R.id.toolbarProfileTextView);
        settingImageView = (ImageView) findViewById(R.id.settingImageView);
        profileImageView = (CircleImageView) findViewById(R.id.profileImageView);
        usernameTextView = (TextView) findViewById(R.id.usernameTextView);
        taglineTextView = (TextView) findViewById(R.id.taglineTextView);
        followingTextView = (TextView) findViewById(R.id.followingTextView);
        followersTextView = (TextView) findViewById(R.id.followersTextView);
        heartsTextView = (TextView) findViewById(R.id.heartsTextView);
        followersLinearLayout = (LinearLayout) findViewById(R.id.followersLinearLayout);
        followingLinearLayout = (LinearLayout) findViewById(R.id.followingLinearLayout);
        myJobsTextView = (TextView) findViewById(R.id.myJobsTextView);
        videosProgressBar = (ProgressBar) findViewById(R.id.videosProgressBar);
        androidGridView = (ExpandableHeightGridView) findViewById(R.id.gridView);

        // Shows the stored username at once; GetProfile overwrites it with the server's username
        // when that response arrives.
        toolbarProfileTextView.setText(DashboardActivity.username);

        // The adapter wraps postsList, which GetOwnPost fills.
        gridAdapter = new ProfileGrideViewAdapter(ProfileActivity.this, R.layout.profile_grid_item, postsList);
        androidGridView.setAdapter(gridAdapter);

        // Without a connection this screen hands over to InternetActivity and finishes, and no
        // request is started.
        if (!CheckInternet.check_net(ProfileActivity.this)) {
            Intent i = new Intent(ProfileActivity.this, InternetActivity.class);
            startActivity(i);
            finish();
        } else {
            // Only GetOwnPost's result and a GetLoginDetails failure hide the spinner; GetProfile
            // never touches it.
            videosProgressBar.setVisibility(View.VISIBLE);
            new GetLoginDetails().execute(DashboardActivity.username);
        }

        // user_id is read when the click happens, so a tap before GetLoginDetails has finished
        // sends "" as the id.
        View.OnClickListener followersClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, ShowUsersListActivity.class);
                i.putExtra("from", "followers");
                i.putExtra("id", user_id);
                i.putExtra("where", "profile");
                startActivity(i);
            }
        };
        followersLinearLayout.setOnClickListener(followersClick);
        followersTextView.setOnClickListener(followersClick);

        View.OnClickListener followingClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, ShowUsersListActivity.class);
                i.putExtra("from", "following");
                i.putExtra("id", user_id);
                i.putExtra("where", "profile");
                startActivity(i);
            }
        };
        followingLinearLayout.setOnClickListener(followingClick);
        followingTextView.setOnClickListener(followingClick);

        myJobsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, JobActivity.class);
                // Only the mode is passed; no user id goes with this intent.
                i.putExtra("from", "user_job_list");
                startActivity(i);
            }
        });

        settingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, MenuActivity.class);
                // user_img stays "" until GetProfile reads a non-empty picture name, so an early
                // tap passes an empty name.
                i.putExtra("img", user_img);
                startActivity(i);
            }
        });
    }

    /**
     * Back simply closes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every menu item, the up arrow included, closes the screen before the default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the body line by line and joins the lines with no separator, so "[{...}]\n" comes back
     * as "[{...}]". Any read error returns "", because return_text is set only after the loop
     * completes.
     */
    public String readResponseRequest(HttpResponse res) {
        InputStream is = null;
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

    /**
     * Runs on GetLoginDetails' background thread. It posts values[0], the username, in the form
     * field named email and returns the raw body, or "" if the request fails.
     */
    public String PostDataLoginDetails(String[] values) {
        String FinalData = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_login_details_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("email", values[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            FinalData = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        return FinalData;
    }

    /**
     * Learns the signed-in user's id, then loads the profile and the own posts with it.
     */
    class GetLoginDetails extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataLoginDetails(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A "" result or a body that is not an array throws here, and so does an empty
                // array at get(0). The catch then hides the spinner, shows the message, and
                // neither follow-up task starts.
                JSONArray obj = new JSONArray(result);
                JSONObject object = (JSONObject) obj.get(0);
                user_id = object.getString("id");
                // user_id is assigned before either task starts. GetOwnPost reads it from the
                // field, and its own parameters are only the bounds 0 and 10.
                new GetProfile().execute(user_id);
                new GetOwnPost().execute("0", "10");
            } catch (Exception e) {
                videosProgressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends user_id as a form field and the signed-in username in the query string. Returns the
     * body, or "" on failure.
     */
    public String PostDataProfile(String[] values) {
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
        return FinalData;
    }

    class GetProfile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataProfile(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray obj = new JSONArray(result);
                // An empty array leaves every view as it was.
                if (obj.length() > 0) {
                    JSONObject jsonObj = (JSONObject) obj.get(0);

                    // Each field is set only when its text, trimmed and compared in any case, is
                    // not "null"; otherwise the view keeps its current text. A missing key makes
                    // getString throw, and the empty catch then leaves that field and every later
                    // one unset.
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

                    // An empty name keeps the layout's default picture and leaves user_img at "".
                    // Otherwise the name is stored for the settings click and loaded from the
                    // server's images/ folder.
                    if (!jsonObj.getString("img").trim().equalsIgnoreCase("")) {
                        user_img = jsonObj.getString("img");
                        Picasso.with(ProfileActivity.this).load(Config.servername + "images/" + user_img)
                                .into(profileImageView);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks for the posts of other_user_id, which is user_id, from start_limit values[0] to
     * end_limit values[1], for example "0" and "10" from GetLoginDetails.
     */
    public String PostDataOwnPost(String[] values) {
        String FinalData = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_post_user_api.php?username=" + DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("other_user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("start_limit", values[0]));
            nameValuePairs.add(new BasicNameValuePair("end_limit", values[1]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            FinalData = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        return FinalData;
    }

    class GetOwnPost extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataOwnPost(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before parsing, so the spinner goes away even when parsing fails.
            videosProgressBar.setVisibility(View.GONE);
            try {
                // If a later row throws, the rows read before it stay in the list and are still
                // shown by the notify call below.
                postsList.clear();
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject catObj = (JSONObject) obj.get(i);
                    TopRatedPostModal dto = new TopRatedPostModal(catObj.getString("img"), catObj.getString("name"), catObj.getString("id"), catObj.getString("name"), catObj.getString("video_url"), catObj.getString("user_id"), catObj.getString("user_img"), catObj.getString("total_likes"), catObj.getString("total_comments"), catObj.getString("cat_id"), catObj.getString("hashtag"));
                    postsList.add(dto);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
            // Runs after both success and failure, so the grid always reflects what postsList
            // holds.
            gridAdapter.notifyDataSetChanged();
        }
    }
}
