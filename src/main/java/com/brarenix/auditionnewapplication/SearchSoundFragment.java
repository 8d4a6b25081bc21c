/*
 * Lists sound results for the keyword in SearchAllDataActivity.keyword, with an image shown when
 * nothing matches. onCreateView starts an AllSearchData task when a network is connected, or opens
 * InternetActivity when it is not. The task posts the keyword with type "sound" through
 * PostDataRequest, and readResponseRequest reads the reply into one string. onPostExecute parses
 * that string as a JSON array of songs on the main thread, fills songList and duplicateList, and
 * refreshes the adapter.
 */
package com.brarenix.auditionnewapplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

@SuppressLint("ValidFragment")
public class SearchSoundFragment extends Fragment {
    public RecyclerView recycler_view;
    public RecyclerView main_recyclerview;
    public ImageView nodatafoundImageView;
    private AllSongAdapter songAdapter;
    /**
     * Gets each parsed song too, but this class never clears it, so every fetch by the same
     * instance appends to it.
     */
    public List<AllSongClass> duplicateList = new ArrayList<>();

    /**
     * Backing list of songAdapter, emptied when each result arrives so the shown rows match only
     * the latest reply.
     */
    private List<AllSongClass> songList = new ArrayList<>();
    /**
     * Static, so all instances share one value and each call of the int constructor overwrites it.
     */
    public static int from;

    /**
     * For the fragment manager, which makes the tab anew after a rotation or a process restore.
     */
    public SearchSoundFragment() {
    }

    public SearchSoundFragment(int position) {
        from = position;
        Log.d("from-----", String.valueOf(position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View return_view = inflater.inflate(R.layout.search_recyclerview_layout, container, false);
        recycler_view = (RecyclerView) return_view.findViewById(R.id.recycler_view);
        nodatafoundImageView = (ImageView) return_view.findViewById(R.id.nodatafoundImageView);

        // onPostExecute uses only main_recyclerview, so this assignment must happen before the
        // task is started.
        main_recyclerview = recycler_view;

        ConnectivityManager ConnectionManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, and the check routes that case to
        // InternetActivity instead of calling isConnected on null.
        if (networkInfo != null && networkInfo.isConnected() == true) {
            try {
                // The type argument "sound" is posted as "type", and the keyword is read from the
                // static field at this moment.
                new AllSearchData().execute(SearchAllDataActivity.keyword,"sound");
            } catch (Exception e) {
            }
        } else {
            Intent intent = new Intent(getContext(), InternetActivity.class);
            startActivity(intent);
        }
        return return_view;
    }

    /**
     * values[0] is posted as "keyword" and values[1] as "type", and username goes in the query
     * string. Any exception leaves the result as "".
     */
    public String PostDataRequest(String[] values) {
        String return_text = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_search_api.php?username="+DashboardActivity.username);
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("keyword", values[0]));
            list.add(new BasicNameValuePair("type", values[1]));
            httpPost.setEntity(new UrlEncodedFormEntity(list));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            return_text = readResponseRequest(httpResponse);
        } catch (Exception e) {
        }
        return return_text;
    }

    /**
     * Concatenates lines with no newline between them and decodes with the platform default
     * charset. A read failure yields "".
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

    class AllSearchData extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // A tab that has left its screen has no context for its list or a toast.
            if (getContext() == null) {
                return;
            }
            try {
                songList.clear();
                // The adapter is attached to the emptied list before parsing, so the rows added
                // below show up only after notifyDataSetChanged.
                songAdapter = new AllSongAdapter(songList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                main_recyclerview.setLayoutManager(mLayoutManager);
                main_recyclerview.setItemAnimator(new DefaultItemAnimator());
                main_recyclerview.setAdapter(songAdapter);
                // When the request failed, "" reaches this line and the JSONArray constructor
                // throws. The user then sees the exception message as a toast.
                JSONArray obj = new JSONArray(result);
                AllSongClass song;
                int c = 0;
                for (int i = 0; i < obj.length(); i++) {
                    c++;
                    JSONObject songObj = (JSONObject) obj.get(i);
                    // Each song needs title, artist, thumbnail, video_url and cat_id. If one is
                    // missing, getString throws, the loop stops and the toast shows the message.
                    song = new AllSongClass(songObj.getString("title"), songObj.getString("artist"), songObj.getString("thumbnail"), songObj.getString("video_url"), songObj.getString("cat_id"));
                    songList.add(song);
                    duplicateList.add(song);
                }
                // Shown only when the reply parsed to an empty array such as "[]".
                if(songList.size()==0){
                    nodatafoundImageView.setVisibility(View.VISIBLE);
                }
                songAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                Toast.makeText(getContext(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            }
        }
    }
}
