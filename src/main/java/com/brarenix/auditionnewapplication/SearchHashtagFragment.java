/*
 * Lists hashtag matches for the keyword in SearchAllDataActivity.keyword, with an image shown when
 * nothing matches. onCreateView inflates the layout and starts an AllSearchData task only when a
 * network is connected; otherwise it opens InternetActivity and makes no request. The task calls
 * PostDataRequest in the background, which posts the keyword with type "hashtag" and reads the
 * reply through readResponseRequest. onPostExecute parses the reply as a JSON array on the main
 * thread and fills hashtagList and duplicateList.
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
public class SearchHashtagFragment extends Fragment {
    public RecyclerView recycler_view;
    public RecyclerView main_recyclerview;
    public ImageView nodatafoundImageView;
    private SearchAllDataAdapter hashtagAdapter;
    /**
     * Backing list of the adapter built in onPostExecute, cleared at the start of each result so a
     * new fetch replaces the rows instead of adding to them.
     */
    private List<SearchAllDataClass> hashtagList = new ArrayList<>();
    /**
     * Receives every parsed row as well, but nothing in this class clears it, so repeated fetches
     * by one instance keep appending.
     */
    public  List<SearchAllDataClass> duplicateList = new ArrayList<>();
    /**
     * Static, so all instances share one value and each call of the int constructor overwrites it.
     */
    public static int from;

    /**
     * For the fragment manager, which makes the tab anew after a rotation or a process restore.
     */
    public SearchHashtagFragment() {
    }

    /**
     * The position is only stored in the shared static and logged here.
     */
    public SearchHashtagFragment(int position) {
        from = position;
        Log.d("from-----", String.valueOf(position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View return_view = inflater.inflate(R.layout.search_recyclerview_layout, container, false);
        recycler_view = (RecyclerView) return_view.findViewById(R.id.recycler_view);
        nodatafoundImageView = (ImageView) return_view.findViewById(R.id.nodatafoundImageView);
        // The task reads only main_recyclerview, so it has to be assigned before the task is
        // started below.
        main_recyclerview = recycler_view;

        ConnectivityManager ConnectionManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active; the null check sends that
        // case to the offline branch.
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() == true) {
            try {
                // The keyword comes from a static field at view creation, so the tab searches for
                // whatever keyword is set at that moment.
                new AllSearchData().execute(SearchAllDataActivity.keyword,"hashtag");
            } catch (Exception e) {
            }
        } else {
            // Offline, no task runs, so the list gets no adapter and nodatafoundImageView stays as
            // the layout defines it.
            Intent intent = new Intent(getContext(), InternetActivity.class);
            startActivity(intent);
        }
        return return_view;
    }

    /**
     * values[0] is posted as "keyword" and values[1] as "type", and username goes in the query
     * string. Any failure returns "".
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
     * Joins the body's lines with no separator, so a reply that arrives as "[{" and "}]" on two
     * lines becomes "[{}]". Any read error returns "".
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
                hashtagList.clear();
                // The new adapter wraps hashtagList and is attached before parsing. Rows added
                // below appear once notifyDataSetChanged runs.
                hashtagAdapter = new SearchAllDataAdapter(hashtagList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                main_recyclerview.setLayoutManager(mLayoutManager);
                main_recyclerview.setItemAnimator(new DefaultItemAnimator());
                main_recyclerview.setAdapter(hashtagAdapter);
                // A failed request returns "", which is not a JSON array. The constructor then
                // throws, and the catch shows the message as a toast rather than the empty-state
                // image.
                JSONArray obj = new JSONArray(result);
                SearchAllDataClass hashtag;
                int c = 0;
                for (int i = 0; i < obj.length(); i++) {
                    c++;
                    JSONObject hashtagObj = (JSONObject) obj.get(i);
                    // The first five slots get id, name, img, user_id and hashtag, then seven
                    // empty strings, and the last slot gets "hashtag". A missing key makes
                    // getString throw, which ends the loop and skips notifyDataSetChanged.
                    hashtag = new SearchAllDataClass(hashtagObj.getString("id"), hashtagObj.getString("name"), hashtagObj.getString("img"), hashtagObj.getString("user_id"),hashtagObj.getString("hashtag"),"","","","","","","","hashtag");
                    hashtagList.add(hashtag);
                    duplicateList.add(hashtag);
                }
                // Reached only for a well-formed empty array such as "[]".
                if(hashtagList.size()==0){
                    nodatafoundImageView.setVisibility(View.VISIBLE);
                }
                hashtagAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                Toast.makeText(getContext(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            }
        }
    }
}
