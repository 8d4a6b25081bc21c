/*
 * Shows the songs a video can be recorded with. onCreate checks the network and either leaves for
 * InternetActivity or starts AllSongs. AllSongs fetches the song JSON off the main thread through
 * PostDataRequest and readResponseRequest, and its onPostExecute fills songList. The static
 * allMediaplayerList is cleared before each new adapter is bound, and onDestroy stops any of its
 * players still playing.
 */
package com.brarenix.auditionnewapplication;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pick a sound: every song of get_all_songs_api in AllSongAdapter rows. A row's tap plays its
 * preview (one at a time), and its confirm box opens RecordVideoActivity with that sound.
 */
public class AddVideoActivity extends AppCompatActivity {

    /**
     * Every row's player, added by AllSongAdapter as it binds; a row's tap stops the others that
     * play.
     */
    public static List<MediaPlayer> allMediaplayerList = new ArrayList<>();
    /**
     * Static, so it outlives this activity instance; each onCreate reassigns it.
     */
    public static RecyclerView recyclerView;

    public ProgressBar progressBar;
    /**
     * Handed to AllSongAdapter as its data; onPostExecute fills it after the adapter is attached
     * and then notifies.
     */
    private List<AllSongClass> songList = new ArrayList<>();
    private AllSongAdapter songAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);
        setTitle("Select Sound");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Without a connection the screen is finished at once and no request is made.
        if (!CheckInternet.check_net(AddVideoActivity.this)) {
            Intent i = new Intent(AddVideoActivity.this, InternetActivity.class);
            startActivity(i);
            finish();
        } else {
            // Shown until AllSongs finishes; onPostExecute hides it before parsing, so it goes
            // away even when parsing fails.
            progressBar.setVisibility(View.VISIBLE);
            new AllSongs().execute();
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

    @Override
    protected void onDestroy() {
        // A preview must not go on playing once the list it belongs to is gone (AllSongAdapter
        // itself stops it only when leaving for the recording screen).
        for (int i = 0; i < allMediaplayerList.size(); i++) {
            try {
                if (allMediaplayerList.get(i).isPlaying()) {
                    allMediaplayerList.get(i).stop();
                }
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * Sends a POST with no form body to get_all_songs_api.php. Any failure returns "".
     */
    public String PostDataRequest(String[] values) {
        // Stays "" unless a response body is read, so any failure gives the empty answer.
        String return_text = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // No entity is set, so the POST body is empty and values is not read.
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_songs_api.php");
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

    class AllSongs extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first, so the bar goes away whatever the parse below does.
            progressBar.setVisibility(View.GONE);
            try {
                songList.clear();
                // The players of lists shown before are dropped.
                allMediaplayerList.clear();
                // The adapter is built and attached before parsing, so a failed parse leaves an
                // empty list on screen in place of any earlier one.
                songAdapter = new AllSongAdapter(songList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(songAdapter);
                // An empty or non-array result, such as the "" of a failed request, throws here
                // and lands in the catch, which shows the exception's message.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject songObj = (JSONObject) obj.get(i);
                    // The video_url value is stored as the song's audio file name; each song needs
                    // all five keys, and a missing one ends the loop in the catch with the songs
                    // already added kept in songList.
                    AllSongClass song = new AllSongClass(songObj.getString("title"), songObj.getString("artist"), songObj.getString("thumbnail"), songObj.getString("video_url"), songObj.getString("cat_id"));
                    songList.add(song);
                }
                songAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
