/*
 * Loads the category list once, then the posts of whichever category tab is chosen. onCreate
 * attaches a grid adapter over postList and, after a network check, starts GetCategory. Its
 * onPostExecute turns each JSON category into a CategoryGridClass and a tab in the same order, so
 * a tab's position indexes categoryList. Selecting a tab calls loadCategory, which starts
 * GetCategoryPost with that category's id; its onPostExecute refills postList in place and
 * notifies the adapter. Both tasks share the progress bar and readResponseRequest, and each
 * request builds its own HttpClient.
 */
package com.brarenix.auditionnewapplication;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The categories as tabs. Choosing one loads that category's posts into a grid; tapping a video
 * there opens PlayVideoActivity (the grid adapter does that).
 */
public class CategoryActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * Parallel to the tabs: entry i is the category of tab i, which loadCategory relies on.
     */
    private List<CategoryGridClass> categoryList = new ArrayList<>();
    private List<TopRatedPostModal> postList = new ArrayList<>();
    private CategoryAllDataDashboardGridAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setTitle("Categories");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The adapter wraps postList, which each chosen category refills in place.
        gridAdapter = new CategoryAllDataDashboardGridAdapter(postList);
        // Three columns; the adapter is attached before any data, so the grid starts empty.
        recyclerView.setLayoutManager(new GridLayoutManager(CategoryActivity.this, 3));
        recyclerView.setAdapter(gridAdapter);

        // Here a missing connection finishes this screen, while the same check in loadCategory
        // keeps it open.
        if (!CheckInternet.check_net(CategoryActivity.this)) {
            Intent i = new Intent(CategoryActivity.this, InternetActivity.class);
            startActivity(i);
            finish();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new GetCategory().execute();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the home arrow included, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends an empty POST to get_all_category_api.php and does not read values; any failure
     * returns "".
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
     * Posts values[0] as cat_id, with the username from DashboardActivity in the query string; any
     * failure returns "".
     */
    public String PostDataCategoryPost(String[] values) {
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
     * Lines are joined with no separator; any exception returns "".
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

    class GetCategory extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataCategory(params);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            try {
                // Cleared, but tabs already in tabLayout are not removed; this runs once, from
                // onCreate, when there are no tabs yet.
                categoryList.clear();
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject catObj = (JSONObject) obj.get(i);
                    CategoryGridClass category = new CategoryGridClass(catObj.getString("id"), catObj.getString("category"), catObj.getString("img"));
                    categoryList.add(category);
                    // The tab is added right after its category, keeping tab position and list
                    // index equal; e.g. the third category is tab 2 and categoryList.get(2).
                    tabLayout.addTab(tabLayout.newTab().setText(category.getCategory()));
                }
                // Added after the tabs: adding the first tab selects it, and it is loaded once below.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        loadCategory(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
                // Guarded so an empty category list starts no post request and get(0) is never
                // called.
                if (categoryList.size() > 0)
                    loadCategory(0);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Takes a tab position, which equals an index in categoryList. Without a connection it opens
     * InternetActivity but keeps this screen and does not load.
     */
    public void loadCategory(int position) {
        if (!CheckInternet.check_net(CategoryActivity.this)) {
            Intent i = new Intent(CategoryActivity.this, InternetActivity.class);
            startActivity(i);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new GetCategoryPost().execute(categoryList.get(position).getId());
        }
    }

    class GetCategoryPost extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataCategoryPost(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before parsing, so the bar goes away even when the answer cannot be read.
            progressBar.setVisibility(View.GONE);
            try {
                // postList is the adapter's own list, so clearing and refilling it here changes
                // the grid once notified; a parse failure leaves it empty or holding the posts
                // read so far.
                postList.clear();
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject catObj = (JSONObject) obj.get(i);
                    TopRatedPostModal dto = new TopRatedPostModal(catObj.getString("img"), catObj.getString("name"), catObj.getString("id"), catObj.getString("name"), catObj.getString("video_url"), catObj.getString("user_id"), catObj.getString("user_img"), catObj.getString("total_likes"), catObj.getString("total_comments"), catObj.getString("cat_id"), catObj.getString("hashtag"));
                    postList.add(dto);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
            // Outside the try, so the grid is refreshed after a failure too and shows the cleared
            // or partly filled list.
            gridAdapter.notifyDataSetChanged();
        }
    }
}
