/*
 * Shows the users tab of a search. When its view is created it checks for a network, then posts
 * the shared keyword with type user to the search endpoint on a background task. Without a network
 * it opens InternetActivity instead. The response is read as a JSON array whose objects are packed
 * positionally into user-tagged result objects and shown through SearchAllDataAdapter. A
 * placeholder image appears when the array is empty. Request or read failures yield an empty
 * string, which fails JSON parsing and ends in a toast.
 */
package com.brarenix.auditionnewapplication;

import android.annotation.SuppressLint;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchFragment extends Fragment{
    public RecyclerView recycler_view, main_recyclerview;
    public ImageView nodatafoundImageView;
    private List<SearchAllDataClass> userList = new ArrayList<SearchAllDataClass>();
    private SearchAllDataAdapter userAdapter;
    public List<SearchAllDataClass> duplicateList = new ArrayList<SearchAllDataClass>();
    /**
     * Static, so the most recent call of the int constructor sets it for every instance.
     */
    public static int from;
    /**
     * For the fragment manager, which makes the tab anew after a rotation or a process restore.
     */
    public SearchFragment() {
    }
    public SearchFragment(int from) {
        this.from = from;
        Log.d("from-----", String.valueOf(from));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View return_view = inflater.inflate(R.layout.search_recyclerview_layout,container,false);
        recycler_view = (RecyclerView)return_view.findViewById(R.id.recycler_view);
        nodatafoundImageView = (ImageView)return_view.findViewById(R.id.nodatafoundImageView);
        main_recyclerview = recycler_view;

        // The check runs once per view creation. An absent or unconnected network skips the fetch
        // entirely.
        ConnectivityManager ConnectionManager=(ConnectivityManager)getActivity().getSystemService(getContext().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=ConnectionManager.getActiveNetworkInfo();
        if(networkInfo!=null&&networkInfo.isConnected()==true)
        {
            try {
                // The two arguments arrive in doInBackground as params[0] and params[1], and then
                // as val[0] and val[1] in PostDataRequest.
                new AllSearchData().execute(SearchAllDataActivity.keyword,"user");
            }
            catch (Exception e){

            }
        }
        else {
            Intent intent=new Intent(getContext(),InternetActivity.class);
            startActivity(intent);
        }
        return return_view;
    }

    class AllSearchData extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {
            // This runs on a worker thread. Its return value is delivered to onPostExecute on the
            // main thread.
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // A tab that has left its screen has no context for its list or a toast.
            if (getContext() == null) {
                return;
            }

            try {
                // The list is cleared and the adapter attached before parsing. The adapter aliases
                // userList, so the rows added below only appear after the notifyDataSetChanged
                // call.
                userList.clear();
                userAdapter = new SearchAllDataAdapter(userList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                main_recyclerview.setLayoutManager(mLayoutManager);
                main_recyclerview.setItemAnimator(new DefaultItemAnimator());
                main_recyclerview.setAdapter(userAdapter);
                // An empty result string throws here. For example, after a failed request, new
                // JSONArray("") raises a JSONException that the catch turns into a toast.
                JSONArray obj = new JSONArray(result);
                int c = 0;
                for (int i = 0; i < obj.length(); i++) {
                    c++;
                    JSONObject userObj = (JSONObject) obj.get(i);
                    // The arguments fill fields by position. name, username and img land as named;
                    // hashtag, audio_artist and video_hashtag get id; video_title gets an empty
                    // string; audio_title gets username. video_username gets likes_count,
                    // video_img gets videos_count and video_user_name gets followers_count. The
                    // adapter reads the counts back from those fields, and the filter matches on
                    // username, name, likes_count and id.
                    SearchAllDataClass user = new SearchAllDataClass(
                                                    userObj.getString("id"),
                                                    userObj.getString("name"), 
                                                    userObj.getString("username"),
                                                    userObj.getString("img"),
                                                    userObj.getString("id"),
                                                    "",userObj.getString("username"),
                                                    userObj.getString("id"),
                                                    userObj.getString("likes_count"),
                                                    userObj.getString("id"),
                                                    userObj.getString("videos_count"),
                                                    userObj.getString("followers_count"),
                                                    "user");
                    userList.add(user);
                    // duplicateList is appended to but not cleared here, so each fetch adds its
                    // rows after any earlier ones.
                    duplicateList.add(user);
                }

                    // The placeholder is shown when the array has no entries. The list itself
                    // stays attached and empty.
                    if(userList.size() == 0)
                    {
                        nodatafoundImageView.setVisibility(View.VISIBLE);
                    }

                userAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getContext(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            }

        }

    }

    @SuppressWarnings("deprecation")
    public String PostDataRequest(String val[]) {
        String response = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // The username travels in the URL query. The keyword and type travel as a form-encoded
            // POST body.
            HttpPost httpPost = new HttpPost(Config.hostname+"get_all_search_api.php?username="+DashboardActivity.username);
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("keyword", val[0]));
            nameValuePairs.add(new BasicNameValuePair("type", val[1]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            response = readResponseRequest(httpResponse);
        } catch (Exception ee) {
        }

        // Any exception during the request leaves the result as an empty string rather than
        // propagating.
        return response;
    }

    /**
     * The lines are joined with no separators, which suits a JSON body. The text is assigned only
     * after the whole stream is read, so a failure part-way returns an empty string, not partial
     * text.
     */
    public String readResponseRequest(HttpResponse res) {
        String return_text = "";
        try {
            InputStream is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {
        }
        return return_text;
    }

}
