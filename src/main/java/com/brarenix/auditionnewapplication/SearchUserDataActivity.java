/*
 * Screen with a five-page ViewPager of UserFragment pages and a song list that loads when
 * searchDataTextView is clicked. Each click shows a ProgressDialog and starts a GetSearchUser
 * task. The task's background step runs PostDataRequest, and readResponseRequest reads the reply
 * into one string. onPostExecute closes the dialog, then parses the reply as a JSON array of songs
 * into songList for recyclerView.
 */
package com.brarenix.auditionnewapplication;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

public class SearchUserDataActivity extends AppCompatActivity {
    SessionManagement session;
    public TextView searchDataTextView;
    public RecyclerView recyclerView;
    private List<AllSongClass> songList=new ArrayList<>();
    private AllSongAdapter songAdapter;
    public TextView searchEditText;
    /**
     * Holds the dialog from the latest click, which is the one onPostExecute dismisses.
     */
    ProgressDialog progressDialog;
        FragmentPagerAdapter adapterViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user_data);
        setTitle("Search User");
        session=new SessionManagement(getApplicationContext());
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        // The pager gets its pages from FragmentAdapter below, through the support fragment
        // manager.
        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));

        // The EditText is stored in a TextView-typed field, so only TextView methods are reachable
        // through it.
        searchEditText=(EditText)findViewById(R.id.searchEditText);
        searchDataTextView=(TextView)findViewById(R.id.searchDataTextView);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        searchDataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A new dialog and task are made on every click, and each task's result
                    // rebuilds the list from scratch.
                    progressDialog = new ProgressDialog(SearchUserDataActivity.this,R.style.MyTheme);
                    progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    progressDialog.show();
                    new GetSearchUser().execute();
            }
        });

    }
    /**
     * values is not read. The request is a bodiless POST to get_all_songs_api.php, so every click
     * gets the same reply. Any exception returns "".
     */
    public String PostDataRequest(String[] values) {
        String return_text = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"get_all_songs_api.php");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            return_text = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        return return_text;
    }
    /**
     * Joins the body's lines with no separator and closes the reader once it is done. An error
     * before the final assignment returns "".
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
    class GetSearchUser extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }
        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it closes even when the reply fails to
            // parse.
            progressDialog.dismiss();
            try{
                songList.clear();
                // The adapter wraps the emptied songList and is attached before the loop fills it.
                // notifyDataSetChanged then shows the new rows.
                songAdapter = new AllSongAdapter(songList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(songAdapter);
                // An empty reply from a failed request makes this throw, which sends control to
                // the toast in the catch.
                JSONArray obj = new JSONArray(result);
                AllSongClass song;
                int c=0;
                for (int i = 0; i < obj.length(); i++) {
                    c++;
                    JSONObject songObj=(JSONObject)obj.get(i);
                    // A song missing any of title, artist, thumbnail, video_url or cat_id makes
                    // getString throw, which stops the loop before the notify call.
                    song= new AllSongClass(songObj.getString("title"), songObj.getString("artist"),songObj.getString("thumbnail"),songObj.getString("video_url"),songObj.getString("cat_id"));
                    songList.add(song);
                }
                songAdapter.notifyDataSetChanged();
            }catch (Exception e) {Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();}
        }
    }
    private class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            // Five pages. getItem has cases only for 0 to 2, so pages 3 and 4 both use the default
            // branch.
            return 5;
        }
        @Override
        public Fragment getItem(int pos) {
            // Each position gets a new UserFragment with a fixed label. For example, pos 4 gets
            // "ThirdFragment, Default".
            switch (pos) {
                case 0:
                    return UserFragment.newInstance("FirstFragment, Instance 1");
                case 1:
                    return UserFragment.newInstance("SecondFragment, Instance 1");
                case 2:
                    return UserFragment.newInstance("ThirdFragment, Instance 1");
                default:
                    return UserFragment.newInstance("ThirdFragment, Default");
            }
        }
    }

}
