/*
 * Shown when there is no connection. Tapping the image checks the active network and, if
 * connected, opens DashboardActivity with MainActivity.username. Otherwise it briefly shows a
 * no-internet message.
 */
package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class InternetActivity extends Activity {
    public ImageView no_connection_imageView;
    public TextView noInternetTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);

        no_connection_imageView = (ImageView)findViewById(R.id.no_connection_imageView);
        noInternetTextView = (TextView)findViewById(R.id.noInternetTextView);
        no_connection_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, hence the null
                // check before isConnected.
                NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    Intent i = new Intent(InternetActivity.this,DashboardActivity.class);
                    i.putExtra("username",MainActivity.username);
                    startActivity(i);
                }else{
                    noInternetTextView.setVisibility(View.VISIBLE);
                    // Hides the message after 1200 ms. Each tap posts its own hide, so an earlier
                    // tap's hide can cut short the message shown by a later tap.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            noInternetTextView.setVisibility(View.GONE);
                        }
                    }, 1200);
                }
            }
        });
    }
}
