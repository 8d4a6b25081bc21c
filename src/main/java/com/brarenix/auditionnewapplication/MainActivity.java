package com.brarenix.auditionnewapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher. A signed-in user goes straight to DashboardActivity with the kept username, a
 * signed-out one to LoginActivity. This screen shows nothing and closes.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The signed-in username. InternetActivity sends it to DashboardActivity on retry.
     */
    public static String username;
    public SessionManagement session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new SessionManagement(getApplicationContext());

        if (session.isLoggedIn()) {
            username = session.getUsername();
            Intent i = new Intent(MainActivity.this, DashboardActivity.class);
            i.putExtra("username", username);
            startActivity(i);
        } else {
            Intent i = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(i);
        }
        finish();
    }
}
