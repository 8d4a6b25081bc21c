/*
 * Shows one sound and the posts made with it. onCreate reads six extras, shows the sound's title
 * and picture, wires the record button, and after a network check starts GetSoundPost with
 * audio_id. GetSoundPost posts that id off the main thread through PostDataRequest and
 * readResponseRequest. Its onPostExecute then builds a fresh adapter over postList in a
 * three-column grid and fills it from the JSON answer. The record button reuses the audio and
 * cat_id extras, so RecordVideoActivity gets the same sound this screen shows.
 */
package com.brarenix.auditionnewapplication;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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
 * A post's sound (opened from a feed page's music views): its title and picture, the posts that use
 * it in a three-column grid (a tap opens PlayVideoActivity), and a button that records a video with
 * it.
 */
public class AllPostSoundActivity extends AppCompatActivity {

    /**
     * All start as "" but are overwritten in onCreate by getStringExtra, which gives null for any
     * extra the intent lacks.
     */
    public String audio = "", cat_id = "", user_id = "", audio_id = "", audio_img = "", audio_title = "";
    public TextView audioTitleTextView;
    public ImageView audioImageView;
    public Button recordButton;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public videoCategoryRecyclerAdapter postsAdapter;
    private List<TopRatedPostModal> postList = new ArrayList<TopRatedPostModal>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_post_sound);
        setTitle("");

        audio = getIntent().getStringExtra("audio");
        cat_id = getIntent().getStringExtra("cat_id");
        user_id = getIntent().getStringExtra("user_id");
        audio_id = getIntent().getStringExtra("audio_id");
        audio_img = getIntent().getStringExtra("audio_img");
        audio_title = getIntent().getStringExtra("audio_title");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        audioTitleTextView = (TextView) findViewById(R.id.audioTitleTextView);
        audioImageView = (ImageView) findViewById(R.id.audioImageView);
        recordButton = (Button) findViewById(R.id.recordButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Set before the network check, so the title shows and the picture is requested even when
        // the screen then leaves for InternetActivity.
        audioTitleTextView.setText(audio_title);
        // Picasso loads the picture in the background; the URL is servername plus "images/" plus
        // the file name, e.g. "a.jpg" gives servername + "images/a.jpg".
        Picasso.with(getApplicationContext()).load(Config.servername + "images/" + audio_img).into(audioImageView);

        // Usable as soon as onCreate ends, even while the posts still load, since it needs only
        // the extras.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only audio and cat_id are passed on; audio_id and the title stay on this screen.
                Intent i = new Intent(AllPostSoundActivity.this, RecordVideoActivity.class);
                i.putExtra("audio", audio);
                i.putExtra("cat_id", cat_id);
                startActivity(i);
            }
        });

        if (!CheckInternet.check_net(AllPostSoundActivity.this)) {
            Intent i = new Intent(AllPostSoundActivity.this, InternetActivity.class);
            startActivity(i);
            finish();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // audio_id becomes values[0] in PostDataRequest.
            new GetSoundPost().execute(audio_id);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts audio_id, with the username in the query string. Any failure returns "".
     */
    public String PostDataRequest(String[] values) {
        String return_text = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // The username is read from DashboardActivity's static field when the request is
            // built.
            HttpPost httpPost = new HttpPost(Config.hostname + "get_sound_post_api.php?username=" + DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("audio_id", values[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            return_text = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        return return_text;
    }

    public String readResponseRequest(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            // Lines are joined with no separator, so the JSON reaches the parser as one line.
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

    class GetSoundPost extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before parsing, so the bar goes away even when the answer cannot be read.
            progressBar.setVisibility(View.GONE);
            try {
                postList.clear();
                // Tells RecyclerView that the grid's own size does not depend on its items.
                recyclerView.setHasFixedSize(true);
                postsAdapter = new videoCategoryRecyclerAdapter(postList);
                // Three columns: e.g. seven posts fill two full rows and leave one post alone in a
                // third.
                GridLayoutManager layoutManager = new GridLayoutManager(AllPostSoundActivity.this, 3);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(postsAdapter);

                // A "" from a failed request throws here, and the catch shows the exception's
                // message over the empty grid.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject catObj = (JSONObject) obj.get(i);
                    // The "name" value fills both the second and the fourth argument; each post
                    // needs all eleven keys, and a missing one ends the loop in the catch with the
                    // posts before it kept.
                    TopRatedPostModal dto = new TopRatedPostModal(catObj.getString("img"), catObj.getString("name"), catObj.getString("id"), catObj.getString("name"), catObj.getString("video_url"), catObj.getString("user_id"), catObj.getString("user_img"), catObj.getString("total_likes"), catObj.getString("total_comments"), catObj.getString("cat_id"), catObj.getString("hashtag"));
                    postList.add(dto);
                }
                // Needed because the posts were added after the adapter was attached.
                postsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
