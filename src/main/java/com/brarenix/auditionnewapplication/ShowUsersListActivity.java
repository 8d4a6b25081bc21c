/*
 * Shows a searchable list of users fetched from the server for the from and id values passed in
 * the launching intent. onCreate reads the extras into static fields and sets up the toolbar and
 * search box. If a network is active it runs AllUserList, whose background step posts from and id
 * through PostDataRequest and reads the reply with readResponseRequest. onPostExecute parses the
 * JSON array into NotificationClass rows and puts each row in both usersList and duplicateList.
 * The query listener then rebuilds usersList from duplicateList on each keystroke; with no active
 * network the activity opens InternetActivity and finishes instead.
 */
package com.brarenix.auditionnewapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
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

public class ShowUsersListActivity extends AppCompatActivity {

    /**
     * These fields are static, so they are shared by every ShowUsersListActivity and outlive the
     * instance; onCreate overwrites from, id and where on each launch.
     */
    public static RecyclerView recyclerView;
    public static String get_date = "";
    public static String date = "";
    public static DateFormat dateFormat;
    public static String id = "";
    public static String where = "";
    public static String from = "";
    public SessionManagement session;
    public ProgressDialog progressDialog;
    public ProgressBar progressBar;
    public SearchView SearchView;
    private ShowUserListAdapter usersAdapter;
    /**
     * Passed to the adapter in onPostExecute; after that the list is edited in place and
     * notifyDataSetChanged redraws it.
     */
    private List<NotificationClass> usersList = new ArrayList<>();
    public TextView toolbarTextView;

    /**
     * Holds every fetched row, while usersList holds only the rows shown. The search filter
     * rebuilds usersList from this list, so both must be filled together.
     */
    public List<NotificationClass> duplicateList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_users_list);
        setTitle("");


        session = new SessionManagement(getApplicationContext());

        // from must be non-null and at least one character long, because the substring calls below
        // throw otherwise.
        from = getIntent().getStringExtra("from");
        id = getIntent().getStringExtra("id");
        where = getIntent().getStringExtra("where");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        SearchView = (SearchView) findViewById(R.id.searchView);

        toolbarTextView = (TextView) findViewById(R.id.toolbarTextView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Capitalises only the first letter for the toolbar title; for example, "followers"
        // becomes "Followers".
        String upperString = from.substring(0, 1).toUpperCase() + from.substring(1);
        SearchView.performClick();
        // user_job_list gets a fixed title and hint. Any other from value is shown capitalised in
        // the title and as given in the hint, e.g. "Search followers".
        if (from.equalsIgnoreCase("user_job_list")) {
            toolbarTextView.setText("Users");
            SearchView.setQueryHint("Search Users");
        } else {
            toolbarTextView.setText(upperString);

            SearchView.setQueryHint("Search " + from);
        }
        // getActiveNetworkInfo returns null when no network is active, and only then does the
        // screen hand off to InternetActivity and close, so the request is never started.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null) {
            Intent i = new Intent(this, InternetActivity.class);
            startActivity(i);
            finish();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Order matters: PostDataRequest reads from as values[0] and id as values[1].
            new AllUserList().execute(from, id);
        }
        SearchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Case-insensitive substring match on getOther_username. An empty query matches
                // every row and restores the full list. Before the list has loaded there is no
                // adapter yet.
                usersList.clear();
                for (int i = 0; i < duplicateList.size(); i++) {
                    // Both sides are lowercased on each pass; for example, the query "an" keeps
                    // "Anna" and "Dan" but drops "Bob".
                    if (duplicateList.get(i).getOther_username().toLowerCase().contains(newText.toLowerCase())) {
                        usersList.add(duplicateList.get(i));
                    }
                }
                if (usersAdapter != null)
                    usersAdapter.notifyDataSetChanged();
                // Returning false leaves the SearchView's default handling of the text in place.
                return false;
            }
        });
        SearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchView.setIconified(false);
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Any menu item, including the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does the request on a background thread and builds the list on the UI thread; its parameters
     * are from and id.
     */
    class AllUserList extends AsyncTask<String, Integer, String> {


        protected String doInBackground(String... params) {

            return PostDataRequest(params);
        }

        /**
         * A failed request yields an empty string, and new JSONArray("") throws, so a failure ends
         * in the catch with a toast and an empty list.
         */
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            try {

                // The adapter and layout manager are rebuilt on every completion, and the adapter
                // is bound to usersList before the rows are added.
                usersList.clear();
                recyclerView.setNestedScrollingEnabled(false);
                usersAdapter = new ShowUserListAdapter(usersList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());

                recyclerView.setAdapter(usersAdapter);

                int c = 0;
                // Each element must be an object with user_id, id, name, username, user_img,
                // already_follow and block_remove. getString throws on a missing key, which stops
                // the loop but keeps the rows already added.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    c = c + 1;
                    NotificationClass user;
                    JSONObject userObj = (JSONObject) obj.get(i);
                    // The first and fifth constructor arguments are always empty strings here.
                    user = new NotificationClass("", userObj.getString("user_id"), userObj.getString("id"), userObj.getString("name"), "",
                            userObj.getString("username"), userObj.getString("user_img"), userObj.getString("already_follow"), userObj.getString("block_remove"));
                    usersList.add(user);
                    duplicateList.add(user);

                }
                usersAdapter.notifyDataSetChanged();


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends values[0] as from and values[1] as id in a form-encoded POST body, with
     * DashboardActivity.username in the query string. Any exception, including a network failure,
     * is swallowed and gives an empty string.
     */
    public String PostDataRequest(String[] values) {
        String return_text = "";

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_user_following_list_api.php?username=" + DashboardActivity.username);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("from", values[0]));
            nameValuePairs.add(new BasicNameValuePair("id", values[1]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);

            httpResponse.getEntity();

            return_text = readResponseRequest(httpResponse);
            // Runs only after the body has been read in full, because reading needs the connection
            // to stay open.
            httpClient.getConnectionManager().shutdown();

        } catch (Exception e) {
        }
        return return_text;
    }

    /**
     * Reads the body line by line with the platform default charset and joins the lines with no
     * separator, so the newlines are dropped; "[\n{...}\n]" becomes "[{...}]", which still parses.
     * An error partway through returns "", because return_text is only set at the end.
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
            bufferedReader.close();
            return_text = sb.toString();
        } catch (Exception e) {
        }
        return return_text;
    }
}
