/*
 * Shows video results for the keyword in SearchAllDataActivity.keyword as a two-column grid, with
 * an image shown when nothing matches. onCreateView starts an AllSearchData task if a network is
 * connected, or opens InternetActivity otherwise. In the background, the task posts the keyword
 * with type "video" via PostDataRequest, and readResponseRequest reads the reply. onPostExecute
 * parses the reply as a JSON array on the main thread and fills videoList and duplicateList, and
 * the adapter is refreshed.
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
import android.support.v7.widget.GridLayoutManager;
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
public class SearchVideoFragment extends Fragment {
    public RecyclerView recycler_view;
    public RecyclerView main_recyclerview;
    public ImageView nodatafoundImageView;
    private SearchAllDataAdapter videoAdapter;
    /**
     * Backing list of videoAdapter, cleared when each result arrives so that a new fetch replaces
     * the rows.
     */
    private List<SearchAllDataClass> videoList = new ArrayList<>();
    /**
     * Every parsed video is also appended here. No code in this class clears it, so it grows with
     * each fetch by the same instance.
     */
    public List<SearchAllDataClass> duplicateList = new ArrayList<>();
    /**
     * Static, so all instances share it and the most recent call of the int constructor sets it.
     */
    public static int from;

    /**
     * For the fragment manager, which makes the tab anew after a rotation or a process restore.
     */
    public SearchVideoFragment() {
    }

    public SearchVideoFragment(int position) {
        from = position;
        Log.d("from-----", String.valueOf(position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View return_view = inflater.inflate(R.layout.search_recyclerview_layout, container, false);
        recycler_view = (RecyclerView) return_view.findViewById(R.id.recycler_view);
        nodatafoundImageView = (ImageView) return_view.findViewById(R.id.nodatafoundImageView);
        // onPostExecute works only through main_recyclerview, so this must be set before the task
        // starts.
        main_recyclerview = recycler_view;

        ConnectivityManager ConnectionManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the short-circuit check
        // sends that case to the offline branch.
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() == true) {
            try {
                // The keyword is taken from the static field at view creation, and "video" becomes
                // the posted "type".
                new AllSearchData().execute(SearchAllDataActivity.keyword, "video");
            } catch (Exception e) {
            }
        } else {
            // When offline, no request is made and the grid is left with no adapter.
            Intent intent = new Intent(getContext(), InternetActivity.class);
            startActivity(intent);
        }
        return return_view;
    }

    /**
     * values[0] is posted as "keyword" and values[1] as "type", with username in the query string.
     * Any exception gives "".
     */
    public String PostDataRequest(String[] values) {
        String return_text = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_search_api.php?username=" + DashboardActivity.username);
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
     * Concatenates the body's lines with no separator, then closes the reader. Reading uses the
     * platform default charset, and any failure returns "".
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
                videoList.clear();
                // The adapter wraps videoList before parsing, so rows added in the loop appear
                // when notifyDataSetChanged runs.
                videoAdapter = new SearchAllDataAdapter(videoList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                // videos are shown in a two-column grid
                main_recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
                main_recyclerview.setItemAnimator(new DefaultItemAnimator());
                main_recyclerview.setAdapter(videoAdapter);
                // A failed request yields "", which makes this constructor throw. The catch then
                // shows the message as a toast.
                JSONArray obj = new JSONArray(result);
                SearchAllDataClass video;
                int c = 0;
                for (int i = 0; i < obj.length(); i++) {
                    c++;
                    JSONObject videoObj = (JSONObject) obj.get(i);
                    // The same thirteen-slot class as the hashtag tab is filled in another order:
                    // "id" goes into slots 1, 5 and 7, "name" into slots 2 and 12, "img" into slot
                    // 11, and the last slot gets "video". If any of these keys is missing,
                    // getString throws and the rest of the loop is skipped.
                    video = new SearchAllDataClass(videoObj.getString("id"), videoObj.getString("name"), videoObj.getString("likes_count"), videoObj.getString("comment_count"), videoObj.getString("id"), videoObj.getString("user_id"), videoObj.getString("id"), videoObj.getString("user_img"), videoObj.getString("video_url"), videoObj.getString("hashtag"), videoObj.getString("img"), videoObj.getString("name"), "video");
                    videoList.add(video);
                    duplicateList.add(video);
                }
                // Reached only when the reply is a well-formed empty array such as "[]". A parse
                // failure shows a toast instead of this image.
                if (videoList.size() == 0) {
                    nodatafoundImageView.setVisibility(View.VISIBLE);
                }
                videoAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                Toast.makeText(getContext(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            }
        }
    }
}
