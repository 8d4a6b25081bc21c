/*
 * Signs the user in against the server. A tap on Login checks both fields and the network, stores
 * the password in passwordString and runs GetLogin with the trimmed username. GetLogin posts both
 * values on a background thread. Back on the main thread it parses the JSON array answer: a
 * non-empty array signs the user in, and an empty one shows an error toast.
 */
package com.brarenix.auditionnewapplication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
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

/**
 * Sign in. The fields are prefilled from the "username" and "password" extras when given
 * (ForgotPasswordActivity sends the username only). The typed username or email and password are
 * posted to get_login_details_api.php, which answers that user only when the password matches; a
 * match keeps the session and opens DashboardActivity.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Created in onCreate, and used by GetLogin to record the signed-in username.
     */
    public SessionManagement session;
    public EditText usernameEditText, passwordEditText;
    public Button loginButton;
    public TextView forgotPasswordTextView;
    public ProgressBar progressBar;

    /**
     * The password typed when the request was sent.
     */
    public String passwordString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");

        session = new SessionManagement(getApplicationContext());

        usernameEditText = (EditText) findViewById(R.id.usernameEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        loginButton = (Button) findViewById(R.id.loginButton);
        forgotPasswordTextView = (TextView) findViewById(R.id.forgotPasswordTextView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // getStringExtra gives null for an absent extra, so a missing username or password leaves
        // that field as the layout set it.
        if (getIntent().getStringExtra("username") != null)
            usernameEditText.setText(getIntent().getStringExtra("username"));
        if (getIntent().getStringExtra("password") != null)
            passwordEditText.setText(getIntent().getStringExtra("password"));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The username is trimmed before the empty check but the password is not, so a
                // password made of spaces passes.
                if (usernameEditText.getText().toString().trim().length() == 0 || passwordEditText.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Username and Password", Toast.LENGTH_LONG).show();
                } else if (!CheckInternet.check_net(LoginActivity.this)) {
                    // Unlike JobDetailsActivity, this screen stays open beneath InternetActivity.
                    Intent i = new Intent(LoginActivity.this, InternetActivity.class);
                    startActivity(i);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // The password is read here on the main thread and later by PostDataRequest on
                    // the worker thread, so the worker never touches the EditText.
                    passwordString = passwordEditText.getText().toString();
                    // The trimmed username is the task's single parameter, and PostDataRequest
                    // reads it as values[0].
                    new GetLogin().execute(usernameEditText.getText().toString().trim());
                }
            }
        });

        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(i);
            }
        });
    }

    public String PostDataRequest(String[] values) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_login_details_api.php");
            // The 1 is only the starting capacity; the list grows to hold both pairs.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
            // The server field is named email, but it receives whatever the user typed as the
            // username.
            nameValuePair.add(new BasicNameValuePair("email", values[0]));
            nameValuePair.add(new BasicNameValuePair("password", passwordString));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            s = readResponseRequest(httpResponse);
        } catch (Exception exception) {
        }
        // Any network or encoding failure returns "", which onPostExecute then fails to parse as
        // JSON.
        return s;
    }

    /**
     * Joins the body's lines without line breaks. A read error returns "" because return_text is
     * set only after the loop.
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

    class GetLogin extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress bar is hidden first, so it disappears on every outcome, including the
            // error toast below.
            progressBar.setVisibility(View.GONE);
            try {
                // An empty or non-JSON answer, such as "" after a failed request, throws here and
                // goes to the catch.
                JSONArray obj = new JSONArray(result);
                // [] (no such user, or another password) is a wrong sign-in.
                if (obj.length() > 0) {
                    // Uses the username the server returns, not the typed text, so signing in with
                    // an email still stores the username.
                    String username = ((JSONObject) obj.get(0)).getString("username");
                    session.createLoginSession(username);
                    MainActivity.username = username;
                    Intent i = new Intent(LoginActivity.this, DashboardActivity.class);
                    i.putExtra("username", username);
                    startActivity(i);
                    // finish removes the login screen, so going back from the dashboard does not
                    // return here.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Wrong Username or Password", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
