/*
 * Fills the Discover screen in two background steps that run in a fixed order. GetAllVideos fills
 * the static allVideosList. Only in its onPostExecute, whether or not parsing succeeded, does
 * GetCategory start; it builds a new AllVideosAdapter over categoryList and fills that list. The
 * progress bar shown in onCreate is hidden when the category response arrives. The search button
 * works on its own and does not wait for either request.
 */
package com.brarenix.auditionnewapplication;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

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
 * Discover: a search box that opens SearchAllDataActivity with the keyword, and below it every
 * category with its videos. The videos of every category are loaded first into allVideosList,
 * which AllVideosAdapter filters by cat_id for each category row; the categories are loaded after.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Every category's posts, read by AllVideosAdapter when it binds a category row.
     */
    public static List<TopRatedPostModal> allVideosList = new ArrayList<>();

    public EditText searchEditText;
    public Button searchButton;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * The adapter made in GetCategory holds this object, so it is only cleared and refilled in
     * place.
     */
    private List<CategoryGridClass> categoryList = new ArrayList<>();
    /**
     * A new instance is created for every GetCategory result.
     */
    private AllVideosAdapter allVideosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchButton = (Button) findViewById(R.id.searchButton);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SearchActivity.this, SearchAllDataActivity.class);
                // Sends the text exactly as typed, including an empty string.
                i.putExtra("keyword", searchEditText.getText().toString());
                startActivity(i);
            }
        });

        // Without a connection InternetActivity opens and this screen finishes before any request
        // is made.
        if (!CheckInternet.check_net(SearchActivity.this)) {
            Intent i = new Intent(SearchActivity.this, InternetActivity.class);
            startActivity(i);
            finish();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // cat_id "" asks for the posts of every category.
            new GetAllVideos().execute("");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts cat_id from values[0], with the username in the query string. Returns the body, or ""
     * if the request fails.
     */
    public String PostDataAllVideos(String[] values) {
        String return_text = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_category_post_api.php?username=" + DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("cat_id", values[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            return_text = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        return return_text;
    }

    /**
     * Sends no form fields and no username. Returns the body, or "" on failure.
     */
    public String PostDataCategory(String[] values) {
        String return_text = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_category_api.php");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            return_text = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        return return_text;
    }

    /**
     * Joins the body's lines with no separator. On any read error the result is "", since
     * return_text is set only after the loop.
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

    class GetAllVideos extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataAllVideos(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The list is static and outlives this screen; without the clear, a second visit
                // would add every post again.
                allVideosList.clear();
                // A "" body throws here and leaves the list empty, while a bad row later on keeps
                // the rows parsed before it. In both cases the toast shows and the category
                // request below still runs.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject catObj = (JSONObject) obj.get(i);
                    TopRatedPostModal dto = new TopRatedPostModal(catObj.getString("img"), catObj.getString("name"), catObj.getString("id"), catObj.getString("name"), catObj.getString("video_url"), catObj.getString("user_id"), catObj.getString("user_img"), catObj.getString("total_likes"), catObj.getString("total_comments"), catObj.getString("cat_id"), catObj.getString("hashtag"));
                    allVideosList.add(dto);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
            // The categories are bound only now, so each row finds its videos in allVideosList.
            new GetCategory().execute();
        }
    }

    class GetCategory extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataCategory(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before parsing, so it disappears on failure too.
            progressBar.setVisibility(View.GONE);
            try {
                categoryList.clear();
                // The adapter is attached before the JSON is parsed, so a parse failure leaves it
                // attached over only the rows added before the error.
                allVideosAdapter = new AllVideosAdapter(categoryList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(allVideosAdapter);

                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject catObj = (JSONObject) obj.get(i);
                    CategoryGridClass category = new CategoryGridClass(catObj.getString("id"), catObj.getString("category"), catObj.getString("img"));
                    categoryList.add(category);
                }
                // A single notify after the loop refreshes all rows at once.
                allVideosAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
