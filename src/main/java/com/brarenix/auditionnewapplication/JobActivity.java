/*
 * Shows a list of jobs fetched from the server, lets the user narrow it by title, and gates job
 * posting on a credit count. onCreate reads the "from" extra, checks for a network, and starts
 * AllJobs. AllJobs posts through PostDataRequest and readResponseRequest in doInBackground, then
 * parses the JSON array into JobClass rows in onPostExecute. Each row goes into both jobList,
 * which the JobAdapter displays, and duplicateList, which the search listener filters back into
 * jobList. The last parsed row's total_job_credits decides whether the add-job button opens
 * AddJobActivity or a dialog pointing to PackageActivity.
 */
package com.brarenix.auditionnewapplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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

public class JobActivity extends AppCompatActivity
        implements JobAdapter.ContactsAdapterListener {
    /**
     * Static, so it is shared by all instances and refers to the view of the most recently created
     * JobActivity; onPostExecute sets its adapter.
     */
    public static RecyclerView recyclerView;
    public static String get_date = "";
    public static DateFormat dateFormat;
    public static String date = "";
    public ProgressDialog progressDialog;
    public TextView toolbarTextView, nodatafoundTextView, addJobsTextView;
    public ProgressBar progressBar;
    public SessionManagement session;
    public LinearLayout addJobLinearlayout;
    /**
     * Every fetched row, kept apart from jobList so that narrowing the search and then widening it
     * again can bring rows back.
     */
    public List<JobClass> duplicateList = new ArrayList<>();
    public SearchView SearchView;
    /**
     * Kept as a string and compared with "0"; it stays "0" when no rows arrive or the fetch fails.
     */
    public String total_job_credits = "0";
    /**
     * Screen mode taken from the intent's "from" extra; it is sent to the server, chooses the
     * toolbar text and is stored in each JobClass for the adapter to read.
     */
    public String from = "";
    private List<JobClass> jobList = new ArrayList<>();
    private List<AllSongClass> allsongList = new ArrayList<>();
    private JobAdapter jobAdapter;
    private AllSongAdapter allsongAdapter;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);
        setTitle("");
        session = new SessionManagement(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        addJobsTextView = (TextView) findViewById(R.id.addJobsTextView);
        nodatafoundTextView = (TextView) findViewById(R.id.nodatafoundTextView);
        toolbarTextView = (TextView) findViewById(R.id.toolbarTextView);
        addJobLinearlayout = (LinearLayout) findViewById(R.id.addJobLinearlayout);
        from = getIntent().getStringExtra("from");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        SearchView = (SearchView) findViewById(R.id.searchView);
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // Forwards the tap to addJobsTextView so that both views go through the same credit check
        // below.
        addJobLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addJobsTextView.performClick();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // "user_job_list" in any letter case gives the "My Jobs" title and any other value gives
        // "Jobs For You"; both branches set the same hint.
        if (from.equalsIgnoreCase("user_job_list")) {
            toolbarTextView.setText("My Jobs");
            SearchView.setQueryHint("Search Jobs");
        } else {
            toolbarTextView.setText("Jobs For You");
            SearchView.setQueryHint("Search Jobs");
        }
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // With no active network the user is sent to InternetActivity and this activity finishes,
        // so no fetch starts.
        if (netInfo == null) {
            Intent i = new Intent(JobActivity.this, InternetActivity.class);
            startActivity(i);
            finish();
        } else {
            // The progress bar stays visible until onPostExecute hides it.
            progressBar.setVisibility(View.VISIBLE);
            new AllJobs().execute(from);
        }
        /**
         * Search
         */
        SearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // jobList is the same list instance the adapter holds, so it is refilled in place
                // rather than replaced. duplicateList keeps every fetched row and is the source
                // for each search. An empty query matches every title, which restores the full
                // list. Before the first fetch has answered there is no adapter yet to notify.
                jobList.clear();

                for (int i = 0; i < duplicateList.size(); i++) {
                    if (duplicateList.get(i).getTitle().toLowerCase().contains(newText.toLowerCase())) {
                        jobList.add(duplicateList.get(i));
                    }
                }
                if (jobAdapter != null) {
                    jobAdapter.notifyDataSetChanged();
                }
                return false;

            }
        });
        // Tapping the collapsed search view expands it for typing.
        SearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchView.setIconified(false);
            }
        });
        addJobsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: if the last fetched row carried "2", the tap opens AddJobActivity; with
                // "0" a dialog offers PackageActivity, and "No" only dismisses it.
                if (total_job_credits.equalsIgnoreCase("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JobActivity.this);
                    // setCancelable(false) means the dialog closes only through one of its two
                    // buttons.
                    builder.setMessage("You dont have credit to post this job please buy credits").setTitle("Amount Job Credit: " + total_job_credits).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        @SuppressLint("NewApi")
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(JobActivity.this, PackageActivity.class);
                            startActivity(i);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            //  Action for 'NO' Button
                            dialog.cancel();
                        }
                    });
                    //Creating dialog box
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Intent i = new Intent(JobActivity.this, AddJobActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so back always closes this screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // finish runs for every menu item, the home arrow included, before the id is checked; the
        // return value only decides whether the event counts as handled.
        finish();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings_profile) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by JobAdapter.ContactsAdapterListener; this activity does nothing when a row is
     * reported.
     */
    @Override
    public void onContactSelected(JobClass contact) {

    }

    /**
     * Runs on the AsyncTask's background thread. The username goes in the query string and
     * values[0], the screen mode, goes as the form field "from" in the POST body. Any exception,
     * such as a failed connection, leaves the result as the empty string.
     */
    public String PostDataRequest(String[] values) {
        String return_text = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_jobs_api.php?username=" + DashboardActivity.username);
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("from", values[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(list));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            return_text = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        return return_text;
    }

    /**
     * Reads the body line by line and joins the lines with no separator, so line breaks are
     * dropped; a JSON array still parses. A read error returns the empty string.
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

    /**
     * doInBackground makes the network call off the main thread, and onPostExecute then updates
     * the views on the main thread.
     */
    class AllJobs extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first, so it disappears whether or not parsing succeeds.
            progressBar.setVisibility(View.GONE);
            try {
                // A new adapter is bound before parsing, so the list is attached even when parsing
                // fails. It wraps jobList itself, so rows added below appear after
                // notifyDataSetChanged.
                jobList.clear();
                jobAdapter = new JobAdapter(jobList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(jobAdapter);
                // An empty or non-array response throws here; the catch shows the exception
                // message in a toast, and the list stays empty without the no-data text.
                JSONArray obj = new JSONArray(result);
                int c = 0;
                // Example: an array of two objects adds two JobClass rows to each list, and
                // total_job_credits ends as the second object's value. A missing key makes
                // getString throw and ends the loop; rows added before it stay in jobList, but the
                // final notify is skipped.
                for (int i = 0; i < obj.length(); i++) {
                    c++;
                    JSONObject jobObj = (JSONObject) obj.get(i);
                    JobClass job = new JobClass(
                            jobObj.getString("title"),
                            jobObj.getString("location"),
                            jobObj.getString("requirements"),
                            jobObj.getString("deadline"),
                            jobObj.getString("type"),
                            jobObj.getString("date_time"),
                            jobObj.getString("username"),
                            jobObj.getString("no_of_post"),
                            jobObj.getString("id"),
                            jobObj.getString("is_apply"),
                            jobObj.getString("company_name"),
                            jobObj.getString("total_job_credits"),
                            from);
                    jobList.add(job);
                    duplicateList.add(job);
                    total_job_credits=jobObj.getString("total_job_credits");
                }
                // Shown only for a successfully parsed empty array.
                if(jobList.size()==0) {
                    nodatafoundTextView.setVisibility(View.VISIBLE);
                }
                jobAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
