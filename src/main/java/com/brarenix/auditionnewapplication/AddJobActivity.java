/*
 * Collects seven job fields, checks them, and posts them in the background. The click handler
 * trims every field and stops at the first empty one with a toast that names it. Only when all
 * seven are filled and the network check passes does it show a dialog the user cannot cancel and
 * start AddJob with the values in form order. AddJob runs PostDataRequest off the main thread,
 * which builds the form and hands the response to readResponseRequest. onPostExecute then
 * dismisses the dialog shown before the task started and acts on the server's answer.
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
import android.widget.EditText;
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
 * Posts a job (opened from JobActivity when the user has job credits). Every field is required;
 * a stored job uses one of the user's job credits and closes the screen.
 */
public class AddJobActivity extends AppCompatActivity {

    /**
     * Read again on each click of addJobButton; the number of posts is sent as the trimmed text
     * just as typed.
     */
    public EditText titleEditText, locationEditText, requirementsEditText, deadlineEditText,
            typeEditText, companyNameEditText, noOfPostEditText;
    public Button addJobButton;
    /**
     * Created and shown just before each AddJob starts and dismissed in its onPostExecute, which
     * relies on this field holding the dialog of the latest request.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_job);
        setTitle("Add Job");

        // The up arrow is tinted black to show on the toolbar; tapping it reaches
        // onOptionsItemSelected, which closes the screen.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        titleEditText = (EditText) findViewById(R.id.titleEditText);
        locationEditText = (EditText) findViewById(R.id.locationEditText);
        requirementsEditText = (EditText) findViewById(R.id.requirementsEditText);
        deadlineEditText = (EditText) findViewById(R.id.deadlineEditText);
        typeEditText = (EditText) findViewById(R.id.typeEditText);
        companyNameEditText = (EditText) findViewById(R.id.companyNameEditText);
        noOfPostEditText = (EditText) findViewById(R.id.noOfPostEditText);
        addJobButton = (Button) findViewById(R.id.addJobButton);

        addJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each value is trimmed, so a field holding only spaces counts as empty in the
                // checks below.
                String title = titleEditText.getText().toString().trim();
                String location = locationEditText.getText().toString().trim();
                String requirements = requirementsEditText.getText().toString().trim();
                String deadline = deadlineEditText.getText().toString().trim();
                String type = typeEditText.getText().toString().trim();
                String company_name = companyNameEditText.getText().toString().trim();
                String no_of_post = noOfPostEditText.getText().toString().trim();

                // The checks run in form order and only the first empty field is reported; e.g.
                // with title and location both empty, only "Enter Title" shows.
                if (title.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Title", Toast.LENGTH_SHORT).show();
                } else if (location.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Location", Toast.LENGTH_SHORT).show();
                } else if (requirements.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Requirements", Toast.LENGTH_SHORT).show();
                } else if (deadline.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Deadline", Toast.LENGTH_SHORT).show();
                } else if (type.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Type", Toast.LENGTH_SHORT).show();
                } else if (company_name.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Company Name", Toast.LENGTH_SHORT).show();
                } else if (no_of_post.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Number of Posts", Toast.LENGTH_SHORT).show();
                } else if (!CheckInternet.check_net(AddJobActivity.this)) {
                    Intent i = new Intent(AddJobActivity.this, InternetActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    progressDialog = new ProgressDialog(AddJobActivity.this, R.style.MyTheme);
                    progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    // Not cancelable, so no second post can be started while one is in flight; the
                    // dialog goes away only in onPostExecute.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The argument order is the index order PostDataRequest reads: values[0] is
                    // the title and values[6] the number of posts.
                    new AddJob().execute(title, location, requirements, deadline, type, company_name, no_of_post);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the screen; an AddJob already started is not cancelled here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the seven fields, with the username in the query string. The answer is "1" once
     * stored, "0" when the user has no job credits left; any failure returns "".
     */
    public String PostDataRequest(String[] values) {
        // Stays "" unless a response body is read, so a failure while connecting, encoding or
        // reading gives the empty answer.
        String return_text = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // The username goes in the URL, read from DashboardActivity's static field when the
            // request is built, while the job fields go in the URL-encoded body.
            HttpPost httpPost = new HttpPost(Config.hostname + "add_job_api.php?username=" + DashboardActivity.username);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("title", values[0]));
            nameValuePairs.add(new BasicNameValuePair("location", values[1]));
            nameValuePairs.add(new BasicNameValuePair("requirements", values[2]));
            nameValuePairs.add(new BasicNameValuePair("deadline", values[3]));
            nameValuePairs.add(new BasicNameValuePair("type", values[4]));
            nameValuePairs.add(new BasicNameValuePair("company_name", values[5]));
            nameValuePairs.add(new BasicNameValuePair("no_of_post", values[6]));
            // The pairs are sent as application/x-www-form-urlencoded, so e.g. a title of "Lead
            // Role" goes as title=Lead+Role.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            return_text = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        return return_text;
    }

    /**
     * Reads the whole body line by line and joins the lines with no separator, e.g. lines "1" and
     * "" give "1"; any exception gives "".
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
     * Runs the post on a background thread and reports on the main thread; the result is never
     * null because PostDataRequest falls back to "".
     */
    class AddJob extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // The answer is trimmed and compared ignoring case, so "1" surrounded by whitespace
            // still counts; only "1" closes the screen.
            if (result.trim().equalsIgnoreCase("1")) {
                Toast.makeText(getApplicationContext(), "Job Posted!", Toast.LENGTH_SHORT).show();
                finish();
            } else if (result.trim().equalsIgnoreCase("0")) {
                Toast.makeText(getApplicationContext(), "You dont have credit to post this job please buy credits", Toast.LENGTH_LONG).show();
            }
        }
    }
}
