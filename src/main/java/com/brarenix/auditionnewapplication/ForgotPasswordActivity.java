/*
 * Handles a forgotten password for an entered email or phone. Submitting starts two background
 * requests with the same text. GetLoginDetails looks up the account's username and stores it in
 * usernameString, and GetLogin asks the server to handle the reset. When GetLogin gets a reply of
 * 1 it opens LoginActivity, passing whatever username the lookup has stored by then, or the empty
 * string if it has stored none.
 */
package com.brarenix.auditionnewapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ForgotPasswordActivity extends AppCompatActivity {

    SessionManagement session;
    ProgressDialog progressDialog;

    public EditText emailEditText;
    public Button submitButton;

    /**
     * Written by GetLoginDetails and read by GetLogin, both inside onPostExecute on the UI thread.
     */
    public String usernameString = "";
    public String passwordString = "";
    public ProgressBar progressBar;

    public EditText userInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setTitle("Forgot Password");

        session = new SessionManagement(getApplicationContext());

        emailEditText = (EditText)findViewById(R.id.emailEditText);
        submitButton = (Button)findViewById(R.id.submitButton);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty input is refused; the text is not trimmed or checked as an email.
                if (emailEditText.getText().toString().length() == 0){
                    Toast.makeText(getApplicationContext(), "Enter Email or Phone", Toast.LENGTH_LONG).show();
                }else{
                    // Each task hides the bar when it finishes, so the bar goes away as soon as
                    // the first reply arrives.
                    progressBar.setVisibility(View.VISIBLE);
                    // The lookup is started first; GetLogin reads usernameString only in its own
                    // onPostExecute.
                    new GetLoginDetails().execute(emailEditText.getText().toString());
                    new GetLogin().execute(emailEditText.getText().toString());
                }
            }
        });
    }

    /**
     * Posts the entered text as the email field to the login-details script. Any failure gives the
     * empty string.
     */
    public String PostDataRequest2(String[] values) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_login_details_api.php");
            // Post Data
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            // Adding values
            nameValuePair.add(new BasicNameValuePair("email", values[0]));
            // Encoding POST data
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            s = readResponseRequest2(httpResponse);
        } catch (Exception exception) {

        }
        return s;
    }

    /**
     * Joins body lines with no separator; if reading fails, the empty string is returned.
     */
    public String readResponseRequest2(HttpResponse res) {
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
        } catch (Exception e)
        {
        }
        return return_text;
    }
    class GetLoginDetails extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params2) {
            return PostDataRequest2(params2);
        }
        @Override
        protected void onPostExecute(String result) {

            progressBar.setVisibility(View.GONE);

            try {
                // Only the first object of the array is used, and an empty array leaves
                // usernameString unchanged. A reply that is not a JSON array, such as the empty
                // string, is dropped with no message.
                JSONArray obj = new JSONArray(result);
                JSONObject object;
                if(obj.length()>0){
                    object = (JSONObject)obj.get(0);
                    // A username of null counts as no username, as does the text "null" in any
                    // case and with surrounding spaces.
                    if (object.getString("username")!=null && !object.getString("username").trim().equalsIgnoreCase("null")){
                        usernameString = object.getString("username");
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Same request shape as PostDataRequest2 but sent to the forgot-password script; its reply
     * decides whether LoginActivity opens.
     */
    public String PostDataRequest1(String[] values) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "forgot_password_api.php");
            // Post Data
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            // Adding values
            nameValuePair.add(new BasicNameValuePair("email", values[0]));
            // Encoding POST data
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            s = readResponseRequest1(httpResponse);
        } catch (Exception exception) {

        }
        return s;
    }

    public String readResponseRequest1(HttpResponse res) {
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
        } catch (Exception e)
        {
        }
        return return_text;
    }
    class GetLogin extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params1) {
            return PostDataRequest1(params1);
        }
        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            try {
                // Only a trimmed reply of exactly 1 counts as success; the empty string from a
                // failed request falls through to the error toast.
                if (result.trim().equals("1")){
                    Intent i = new Intent(ForgotPasswordActivity.this,LoginActivity.class);
                    // Empty if the lookup found no username or had not finished by now.
                    i.putExtra("username",usernameString);
                    startActivity(i);
                }
                else{
                    Toast.makeText(getApplicationContext(), "Wrong Email or Username", Toast.LENGTH_LONG).show();
                }
            }catch (Exception e)
            {
            }
        }
    }

}
