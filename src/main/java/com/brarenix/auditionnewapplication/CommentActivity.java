/*
 * Shows the comments of one post and lets the user add a new one. onCreate reads the post and its
 * counters from the launching Intent and starts GetComment. GetComment fetches the post's comments
 * as a JSON array on a background thread. Back on the UI thread, it builds the adapter over
 * commentsList and fills the list. Sending a comment starts SendComment to post it and at once
 * appends a local copy to the same commentsList, which the adapter shows after
 * notifyDataSetChanged.
 */
package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class CommentActivity extends Activity {

    public ImageView cancelImageView;
    /**
     * This is the one list shared with CommentsAdapter. GetComment clears and refills it and the
     * send button appends to it, both on the UI thread.
     */
    private List<CommentsClass> commentsList = new ArrayList<>();
    /**
     * Stays null until GetComment's onPostExecute runs, which is why the send handler checks it
     * before notifying.
     */
    private CommentsAdapter commentsAdapter;
    public static RecyclerView recyclerView;

    public String videoUrl = "";
    public String post_id = "";

    public String name = "";
    public String user_id = "";
    public String user_img = "";
    public String total_likes = "";
    public String total_comments = "";

    public EditText commentEditText;
    public ImageView sendCommentImageView;

    /**
     * Holds total_comments as an int after the latest send; it becomes the fifth field of the
     * locally added comment.
     */
    public int new_total_comment = 0;

    public LinearLayout comment_box_linear_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Each extra is null when the launching Intent lacks it; total_comments is later parsed as
        // an integer on every send.
        videoUrl = getIntent().getStringExtra("video_url");
        post_id = getIntent().getStringExtra("post_id");

        user_id = getIntent().getStringExtra("user_id");
        name = getIntent().getStringExtra("name");
        user_img = getIntent().getStringExtra("user_img");
        total_likes = getIntent().getStringExtra("total_likes");
        total_comments = getIntent().getStringExtra("total_comments");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        cancelImageView = (ImageView)findViewById(R.id.cancelImageView);
        comment_box_linear_layout = (LinearLayout)findViewById(R.id.comment_box_linear_layout);
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The fetch starts before the send button is wired; its result arrives later on the UI
        // thread and replaces whatever commentsList holds at that moment.
        new GetComment().execute(post_id);

        commentEditText = (EditText)findViewById(R.id.commentEditText);
        sendCommentImageView = (ImageView)findViewById(R.id.sendCommentImageView);
        sendCommentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty box is refused with a toast; the text is not trimmed, so
                // whitespace alone counts as a comment.
                if(commentEditText.getText().toString().length()==0){
                    Toast.makeText(getApplicationContext(),"Enter Comment",Toast.LENGTH_SHORT).show();
                }else{
                    // The count rises before the server replies and stays raised whatever
                    // SendComment gets back; for example "4" becomes "5". total_comments must hold
                    // an integer string or parseInt throws.
                    total_comments = String.valueOf(Integer.parseInt(total_comments) + 1);
                    new SendComment().execute(DashboardActivity.username,post_id,commentEditText.getText().toString());
                    Date date = new Date() ;
                    // hh is the 12-hour field with no AM/PM marker, so a comment sent at 14:05
                    // shows as 02:05.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
                    new_total_comment = Integer.valueOf(total_comments);
                    CommentsClass comment = new CommentsClass(
                            DashboardActivity.username,
                            user_img,
                            commentEditText.getText().toString(),
                            dateFormat.format(date),
                            String.valueOf(new_total_comment));
                    // The local copy is added regardless of what SendComment later returns.
                    commentsList.add(comment);
                    // Before GetComment finishes there is no adapter to notify. Its onPostExecute
                    // then clears the list, so an entry added this early gives way to the server's
                    // list.
                    if (commentsAdapter != null)
                        commentsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * values[0] is the post id, sent in the query string of a POST with no body. Any exception, in
     * the request or the read, leaves the result as the empty string.
     */
    public String PostDataRequestGetComment(String[] values) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_comment_api.php?post_id="+values[0]);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            // The body is read here, before the connection manager below is shut down.
            s = readResponseRequestGetComment(httpResponse);
            httpClient.getConnectionManager().shutdown();

        } catch (Exception exception) {

        }
        return s;
    }

    /**
     * Lines are joined with no separator, so a body of "a", newline, "b" comes back as "ab". If
     * reading fails, the empty string is returned.
     */
    public String readResponseRequestGetComment(HttpResponse res) {
        InputStream is=null;
        String return_text="";
        try {
            is=res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line="";

            while ((line = bufferedReader.readLine()) != null)
            {
                sb.append(line);
            }

            return_text=sb.toString();
            bufferedReader.close();
        } catch (Exception e)
        {

        }
        return return_text;
    }



    /**
     * values holds username, post id and comment in that order, sent as form fields. Returns the
     * server's body, or the empty string on any failure.
     */
    public String PostDataSendComment(String[] values) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "send_post_data_api.php");
            // Post Data
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            // Adding values
            nameValuePair.add(new BasicNameValuePair("username", values[0]));
            nameValuePair.add(new BasicNameValuePair("post_id", values[1]));
            nameValuePair.add(new BasicNameValuePair("comment", values[2]));

            // Encoding POST data
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            s = readResponseSendComment(httpResponse);
            httpClient.getConnectionManager().shutdown();

        } catch (Exception exception) {

        }
        return s;
    }

    public String readResponseSendComment(HttpResponse res) {
        InputStream is=null;
        String return_text="";
        try {
            is=res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line="";

            while ((line = bufferedReader.readLine()) != null)
            {
                sb.append(line);
            }

            return_text=sb.toString();
            bufferedReader.close();
        } catch (Exception e)
        {

        }
        return return_text;
    }


    /**
     * Posts one comment off the UI thread; a body of 1 signals success.
     */
    class SendComment extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return PostDataSendComment(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only a trimmed body of "1" clears the input box. Any other reply, including the
                // empty string from a failed request, leaves the text in place with no message.
                if(result.trim().equalsIgnoreCase("1")){
                    Toast.makeText(getApplicationContext(),"Comment Submitted!",Toast.LENGTH_SHORT).show();
                    commentEditText.setText("");
                }
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the full comment list for the post id passed to execute.
     */
    class GetComment extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return PostDataRequestGetComment(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The adapter, layout manager and animator are built again on every load, always
                // over this same cleared list.
                commentsList.clear();
                commentsAdapter = new CommentsAdapter(commentsList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(commentsAdapter);

                // The reply must be a JSON array of objects that each hold all five keys. An empty
                // reply or a missing key throws and the toast shows the exception message; the
                // list keeps any entries parsed before the failure.
                JSONArray obj = new JSONArray(result);
                int c=0;
                for (int i = 0; i < obj.length(); i++) {
                    c++;
                    JSONObject commentObj = (JSONObject) obj.get(i);
                    CommentsClass comment = new CommentsClass(
                            commentObj.getString("username"),
                            commentObj.getString("user_img"),
                            commentObj.getString("comment"),
                            commentObj.getString("date_time"),
                            commentObj.getString("total_comments"));
                    commentsList.add(comment);
                }
                commentsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }

    }

}
