/*
 * Shows the notifications for the user named in DashboardActivity.username in a scrolling list.
 * Items are paged in from the server, and a copy of the JSON is kept in shared preferences under
 * "notificationdata". onCreate either fills the list from that cached JSON or, when there is no
 * cache and the device is online, starts GetNotification for the first page. GetNotification posts
 * the paging limits through PostDataNotifications and appends the parsed items with
 * setJsonDataCache. It then either stores the response as the first cache or merges new objects
 * into the cached array. The scroll listener calls loadMore when the last row is fully visible,
 * and isLoading stops a second request until the current one finishes.
 */
package com.brarenix.auditionnewapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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

public class NotificationActivity extends AppCompatActivity
{
    private NotificationAdapter notificationAdapter;
    /**
     * The adapter is given this same list object, so items added here show up after
     * notifyDataSetChanged; its size also serves as the paging offset in loadMore.
     */
    private List<NotificationClass> notificationList  = new ArrayList<>();
    public static RecyclerView recyclerView;
    public SessionManagement session;

    public ProgressBar progressBar;
    SharedPreferences pref;
    public ProgressDialog progressDialog;
    public String folder = "/storage/sdcard0/";
    boolean isLoading = false;
    /**
     * These paging values are used for the first request only; later pages take their offset from
     * the list size in loadMore.
     */
    public String start_limit="0";
    public String end_limit="10";
    String file_path="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        session = new SessionManagement(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);

        notificationList.clear();
        notificationAdapter = new NotificationAdapter(notificationList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(notificationAdapter);

        initScrollListener();

        try
        {
            // A local of the same name shadows the pref field here; both read the same "MyPref"
            // file.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String fileData = pref.getString("notificationdata", null);
            // With no cache, the first page comes from the network, and when offline the user is
            // sent to InternetActivity and this screen closes. With a cache, the list is built
            // only from the stored JSON, and no request is made until the user scrolls to the end.
            if (!pref.contains("notificationdata")) {
                Toast.makeText(getApplicationContext(),"not",Toast.LENGTH_SHORT).show();

                if(!CheckInternet.check_net(NotificationActivity.this))
                {
                    Intent i=new Intent(NotificationActivity.this,InternetActivity.class);
                    startActivity(i);
                    finish();
                }
                else
                {
                    progressBar.setVisibility(View.VISIBLE);
                    new GetNotification().execute(start_limit, end_limit);
                }
            }
            else
            {
                try
                {
                    try
                    {
                        String fileData1 = pref.getString("notificationdata", null);
                        Log.d("CacheFileData", fileData1);
                        setJsonDataCache(fileData1);
                        Toast.makeText(getApplicationContext(),"exit=="+fileData1,Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception ex)
                    {
                        Log.e("loginactivity", "File not found: " + ex.toString());
                    }
                }
                catch (Exception ex1)
                {
                    Toast.makeText(getApplicationContext(),"eee"+ex1.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(),"e=="+e.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Every menu item, including the up arrow, closes the screen; the id check only decides
        // what is returned.
        finish();
        if (id == R.id.action_settings_profile)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the next page, using the current item count as start_limit and a fixed 10 as
     * end_limit. For example, with 25 items loaded (say, from the cache) it posts start_limit=25
     * and end_limit=10.
     */
    private void loadMore()
    {
        int size=notificationList.size();
        int new_limit=10;
        // Offline, the spinner is hidden and no request is made, so paging is free to try again.
        if(!CheckInternet.check_net(NotificationActivity.this))
        {
            progressBar.setVisibility(View.GONE);
            isLoading=false;
        }
        else
        {
            progressBar.setVisibility(View.VISIBLE);
            new GetNotification().execute(String.valueOf(size), String.valueOf(new_limit));
        }
        // The list has not changed yet at this point; new rows are added later by
        // GetNotification.onPostExecute.
        notificationAdapter.notifyDataSetChanged();
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Fires when the last item is fully on screen. For an empty list both sides
                    // are -1, because findLastCompletelyVisibleItemPosition returns
                    // RecyclerView.NO_POSITION when no item is fully visible, so a scroll event
                    // also starts a load.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == notificationList.size() - 1) {
                        //bottom of list!
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Each time the end is reached, the recycler's layout params are replaced
                        // with wrap-content size and a 60-pixel bottom margin.
                        params.bottomMargin = 60;
                        recyclerView.setLayoutParams(params);
                        recyclerView.requestLayout();
                        // Further pages are blocked until onPostExecute clears this, or loadMore
                        // when it finds no connection.
                        isLoading = true;
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * Parses a JSON array of notification objects, appends one NotificationClass per object to the
     * shared list, then refreshes the adapter. It never clears the list. Any error, such as text
     * that is not a JSON array or an object missing a key, is swallowed, and the items added
     * before it stay in place.
     */
    public void setJsonDataCache(String result)
    {
        try
        {
            int c=0;
            JSONArray obj = new JSONArray(result);
            Toast.makeText(getApplicationContext(),"resu"+result,Toast.LENGTH_SHORT).show();
            // Walks the array from its last element to its first, so an array [A, B, C] is added
            // as C, B, A.
            for (int i = obj.length()-1; i >=0; i--) {
                c=c+1;
                JSONObject notificationObj = (JSONObject)obj.get(i);
                NotificationClass notification = new NotificationClass(notificationObj.getString("id"),notificationObj.getString("user_id"),notificationObj.getString("other_user_id"),notificationObj.getString("description"),notificationObj.getString("date_time1") ,notificationObj.getString("other_user_name"),notificationObj.getString("other_user_img"),notificationObj.getString("notification_for"),notificationObj.getString("post_id"));
                notificationList.add(notification);

            }

            notificationAdapter.notifyDataSetChanged();

        }
        catch(Exception e)
        {
        }
    }
    /**
     * Runs on GetNotification's background thread and posts to the notifications endpoint. The
     * username goes in the query string, and start_limit and end_limit come from values[0] and
     * values[1] in a url-encoded form body. Any exception, including a network error, yields an
     * empty string.
     */
    public String PostDataNotifications(String[] values)
    {
        String post_return = "";
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"get_all_user_notification_api.php?username="+DashboardActivity.username);

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("start_limit", values[0]));
            nameValuePair.add(new BasicNameValuePair("end_limit", values[1]));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse response = httpClient.execute(httpPost);

            response.getEntity();
            post_return = readResponseNotifications(response);

        }
        catch (Exception exception)
        {

        }
        return post_return;
    }
    /**
     * Joins the body's lines with no line breaks between them. If reading fails, the result is the
     * empty string rather than a partial body, since return_text is set only after the loop.
     */
    public String readResponseNotifications(HttpResponse res)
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
            return_text=sb.toString();
        } catch (Exception e) {
        }
        return return_text;
    }

    /**
     * Takes the two paging values as its parameters, does the HTTP work off the main thread and
     * applies the result on the main thread.
     */
    class GetNotification extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params) {
            return PostDataNotifications(params);
        }
        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(),"result------------"+result,Toast.LENGTH_SHORT).show();
            Log.d("result==",result);
            try
            {
                // Items are appended before the cache is touched, so the screen updates even when
                // the cache write below fails; isLoading is reset here on both the first-page path
                // and the later-page path.
                setJsonDataCache(result);
                isLoading=false;
                // The first fetch stores the raw response as the cache and returns, skipping the
                // merge below. Only a JSON array is stored: a failed fetch leaves no cache, so the
                // next visit fetches again.
                if (!pref.contains("notificationdata"))
                {
                    try {
                        new JSONArray(result);
                        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("notificationdata", result);
                        editor.commit();
                        return;
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getApplicationContext(),"Nnn:"+e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"extt",Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception ee)
            {
                Toast.makeText(getApplicationContext(),"==="+ee.getMessage(),Toast.LENGTH_LONG).show();
                return;
            }
            // Merge path, reached only when a cache already exists: each object from this page is
            // appended to the cached array unless already present, and the whole array is written
            // back.
            try {
                SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                String fileData = pref.getString("notificationdata", null);
                List list = new ArrayList<String>();
                JSONArray result_array = new JSONArray(result);
                // If result is empty or not an array, parsing throws and the empty catch leaves
                // the cache unchanged.
                JSONArray offlinedata_array = new JSONArray(fileData);

                for (int i = 0; i < result_array.length(); i++)
                {
                    JSONObject notificationObj = (JSONObject)result_array.get(i);
                    String id = notificationObj.getString("id");
                    // An object counts as present only when its exact JSON text appears somewhere
                    // inside the cached string, as a substring match.
                    if (fileData.contains(notificationObj.toString())) {
                    } else {
                        offlinedata_array.put(notificationObj);
                    }
                }
                // store the merged notifications
                SharedPreferences pref1 = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref1.edit();
                editor.putString("notificationdata", String.valueOf(offlinedata_array));
                editor.commit();
            }
            catch(Exception e)
            {

            }
        }
    }
}
