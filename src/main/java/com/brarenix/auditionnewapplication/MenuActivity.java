/*
 * Shows the user's round profile picture, loaded with Picasso from the server's images/ folder,
 * and a sign-out button. Signing out hands off to SessionManagement.logoutUser and closes this
 * screen. Back and every toolbar item also close it.
 */
package com.brarenix.auditionnewapplication;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Settings: shows the picture passed as "img" (a file name under images/) and signs out.
 */
public class MenuActivity extends AppCompatActivity {

    public SessionManagement session;
    public CircleImageView profileImageView;
    public Button signOutButton;
    /**
     * Replaced in onCreate by the "img" extra, which may be null.
     */
    public String img = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        setTitle("Settings");

        session = new SessionManagement(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        // The up arrow drawable is tinted black to match the black title.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        profileImageView = (CircleImageView) findViewById(R.id.profileImageView);
        signOutButton = (Button) findViewById(R.id.signOutButton);

        img = getIntent().getStringExtra("img");
        // Picasso refuses an empty path, so no picture is loaded when none was passed.
        if (img != null && !img.trim().equalsIgnoreCase("")) {
            // Pictures are loaded from Config.servername, not hostname. For example, img "a.jpg"
            // loads servername + "images/a.jpg".
            Picasso.with(MenuActivity.this).load(Config.servername + "images/" + img)
                    .into(profileImageView);
        }

        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // logoutUser clears the session and opens LoginActivity as a new task.
                session.logoutUser();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result for the caller.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any toolbar item, including the home arrow, closes the screen before the default
        // handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
