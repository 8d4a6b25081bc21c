/*
 * Shows one job's fields from the launching intent and lets the user apply once. A tap on Apply
 * checks the network, shows a blocking progress dialog and starts ApplyJob. ApplyJob posts the job
 * id through PostDataRequest and readResponseRequest on a background thread. On "1", its
 * onPostExecute sets is_apply and disables the button. is_apply is the only field changed after
 * onCreate, and the button state follows it.
 */
package com.brarenix.auditionnewapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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

/**
 * One job as JobAdapter sends it. While is_apply is "0" the Apply button applies through the
 * backend; any other value (as in JobAdapter) means the user has applied already.
 */
public class JobDetailsActivity extends AppCompatActivity {

    /**
     * These start empty but are overwritten in onCreate by getStringExtra, which gives null for
     * any extra the sender left out.
     */
    public String id = "", last_date = "", title = "", date_post = "", desc = "", posted_by = "",
            username = "", location = "", no_of_post = "", is_apply = "", company_name = "";
    public TextView titleTextView, companyNameTextView, locationTextView, descTextView,
            lastDateTextView, datePostTextView, postedByTextView, usernameTextView, noOfPostTextView;
    public Button applyButton;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        setTitle("Job Details");

        // id is the only value sent to the server; the other extras are for display only.
        id = getIntent().getStringExtra("id");
        last_date = getIntent().getStringExtra("last_date");
        title = getIntent().getStringExtra("title");
        date_post = getIntent().getStringExtra("date_post");
        desc = getIntent().getStringExtra("desc");
        posted_by = getIntent().getStringExtra("posted_by");
        username = getIntent().getStringExtra("username");
        location = getIntent().getStringExtra("location");
        no_of_post = getIntent().getStringExtra("no_of_post");
        is_apply = getIntent().getStringExtra("is_apply");
        company_name = getIntent().getStringExtra("company_name");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        companyNameTextView = (TextView) findViewById(R.id.companyNameTextView);
        locationTextView = (TextView) findViewById(R.id.locationTextView);
        descTextView = (TextView) findViewById(R.id.descTextView);
        lastDateTextView = (TextView) findViewById(R.id.lastDateTextView);
        datePostTextView = (TextView) findViewById(R.id.datePostTextView);
        postedByTextView = (TextView) findViewById(R.id.postedByTextView);
        usernameTextView = (TextView) findViewById(R.id.usernameTextView);
        noOfPostTextView = (TextView) findViewById(R.id.noOfPostTextView);
        applyButton = (Button) findViewById(R.id.applyButton);

        // TextView shows a null text as empty, so a missing extra leaves its field blank instead
        // of failing.
        titleTextView.setText(title);
        companyNameTextView.setText(company_name);
        locationTextView.setText(location);
        descTextView.setText(desc);
        lastDateTextView.setText(last_date);
        datePostTextView.setText(date_post);
        postedByTextView.setText(posted_by);
        usernameTextView.setText(username);
        noOfPostTextView.setText(no_of_post);

        // The literal comes first, so a null is_apply falls to the applied branch instead of
        // throwing. Only "0", in any letter case, leaves the button active.
        if ("0".equalsIgnoreCase(is_apply)) {
            applyButton.setText("Apply");
            applyButton.setEnabled(true);
        } else {
            showApplied();
        }

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, InternetActivity is opened and this screen finishes, so no request
                // is sent.
                if (!CheckInternet.check_net(JobDetailsActivity.this)) {
                    Intent i = new Intent(JobDetailsActivity.this, InternetActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // The dialog is not cancelable, so it blocks further taps until onPostExecute
                    // dismisses it. This keeps a second apply from starting while one is in
                    // flight.
                    progressDialog = new ProgressDialog(JobDetailsActivity.this, R.style.MyTheme);
                    progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The job id is the task's only parameter, and PostDataRequest reads it as
                    // values[0].
                    new ApplyJob().execute(id);
                }
            }
        });
    }

    /**
     * Sets only the button. Callers that need is_apply updated set it themselves, as ApplyJob
     * does.
     */
    public void showApplied() {
        applyButton.setText("Applied");
        applyButton.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result for the caller.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, closes the screen.
        finish();
        // The superclass call still runs after finish, and its return value is what the menu
        // framework receives.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts job_id, with the username in the query string. The answer is "1" once stored, "0"
     * otherwise; any failure returns "".
     */
    public String PostDataRequest(String[] values) {
        String return_text = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // The applicant is DashboardActivity's static username, placed in the query string;
            // only job_id goes in the form body.
            HttpPost httpPost = new HttpPost(Config.hostname + "apply_job_api.php?username=" + DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("job_id", values[0]));
            // The pair is form-encoded into the body, for example job_id=42.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            return_text = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        return return_text;
    }

    /**
     * Reads the whole body line by line and joins the lines with no separator, so a body of "1\n"
     * becomes "1". A read error returns "" because return_text is assigned only after the loop.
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

    class ApplyJob extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread, and the string goes unchanged to onPostExecute.
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // trim removes whitespace around the answer. An empty string from a failed request
            // matches neither branch, so the dialog closes and no toast appears.
            if (result.trim().equalsIgnoreCase("1")) {
                // Kept in step with the button, so later reads of is_apply see that the user has
                // applied.
                is_apply = "1";
                showApplied();
                Toast.makeText(getApplicationContext(), "Applied!", Toast.LENGTH_SHORT).show();
            } else if (result.trim().equalsIgnoreCase("0")) {
                Toast.makeText(getApplicationContext(), "Could not apply for this job", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
