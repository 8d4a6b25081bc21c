/*
 * Shows the list of job packages the server offers. onCreate checks for an active network through
 * ConnectivityManager. With none it opens InternetActivity and closes; otherwise it shows the
 * progress bar and starts AllPackages. That task posts an empty request to the packages endpoint
 * in the background, parses the JSON array reply into JobClass items and shows them through a
 * newly built PackagesAdapter. A failed request yields an empty string, which fails to parse and
 * ends in a toast.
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

public class PackageActivity extends AppCompatActivity
{

    private PackagesAdapter packagesAdapter;
    private List<JobClass> packageList  = new ArrayList<>();
    public static RecyclerView recyclerView;
    public SessionManagement session;
    public ProgressBar progressBar;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);

        session = new SessionManagement(getApplicationContext());


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network; a network that is
        // present but not yet connected passes this check.
        if (netInfo == null)
        {
            Intent i=new Intent(PackageActivity.this,InternetActivity.class);
            startActivity(i);
            finish();
        }
        else
        {
            progressBar.setVisibility(View.VISIBLE);
            new AllPackages().execute();
        }


    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Every menu item, the up arrow included, closes the screen; the id check only changes the
        // return value.
        finish();
        if (id == R.id.action_settings_profile) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The values array is not read, so the request has no body or query parameters. Any exception
     * returns the empty string.
     */
    public String PostDataRequest(String[] values)
    {
        String post_return = "";
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"get_all_job_packages_api.php");

            HttpResponse response = httpClient.execute(httpPost);

            response.getEntity();
            post_return = readResponseRequest(response);
            // The connection is shut down only after the body has been read, since reading needs
            // the open connection.
            httpClient.getConnectionManager().shutdown();

        }
        catch (Exception exception)
        {
        }
        return post_return;
    }





    /**
     * Joins the body's lines with no separators and closes the reader. On any read error it
     * returns the empty string, not a partial body.
     */
    public String readResponseRequest(HttpResponse res)
    {
        InputStream is=null;
        String return_text="";
        try
        {
            is=res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line="";
            while ((line=bufferedReader.readLine())!=null)
            {
                sb.append(line);
            }
            bufferedReader.close();
            return_text=sb.toString();
        } catch (Exception e) {
        }
        return return_text;
    }
    class AllPackages extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }
        @Override
        protected void onPostExecute(String result) {
            // The progress bar is hidden first, so it also disappears when parsing fails below.
            progressBar.setVisibility(View.GONE);
            try
            {
                // Each run empties the list first and builds a fresh adapter and layout manager,
                // so the screen shows only this reply's packages.
                packageList.clear();
                recyclerView.setNestedScrollingEnabled(false);
                packagesAdapter = new PackagesAdapter(packageList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(packagesAdapter);
                int c=0;
                // An empty or non-array reply throws here, before any item is added, and goes to
                // the toast in the catch.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++)
                {
                    c=c+1;
                    JSONObject packageObj = (JSONObject)obj.get(i);


                    // JobClass takes thirteen arguments. Here "price" goes second,
                    // "total_job_credits" third, "date_time" sixth and "id" ninth, the last is an
                    // empty string, and every other slot repeats "title". A missing key throws and
                    // stops the loop.
                    JobClass jobPackage = new JobClass(packageObj.getString("title"),packageObj.getString("price"),packageObj.getString("total_job_credits") ,packageObj.getString("title"),packageObj.getString("title"),packageObj.getString("date_time"),packageObj.getString("title") ,packageObj.getString("title"),packageObj.getString("id"),packageObj.getString("title"),packageObj.getString("title") ,packageObj.getString("title"),"");
                    packageList.add(jobPackage);

                }
                packagesAdapter.notifyDataSetChanged();
            }
            catch(Exception ee)
            {
                Toast.makeText(getApplicationContext(),ee.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
