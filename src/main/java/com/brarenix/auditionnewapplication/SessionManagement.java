/*
 * Stores, reads and clears the sign-in state in one private preferences file; logoutUser also
 * sends the user back to LoginActivity.
 */
package com.brarenix.auditionnewapplication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user in the "AuditionSession" preferences.
 */
public class SessionManagement {
    private static final String PREF_NAME = "AuditionSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String KEY_USERNAME = "username";
    private SharedPreferences pref;
    private Context context;

    public SessionManagement(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String username) {
        // commit writes both values synchronously before returning.
        pref.edit().putBoolean(IS_LOGIN, true).putString(KEY_USERNAME, username).commit();
    }

    public boolean isLoggedIn() {
        // Returns false when no session was ever saved.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public String getUsername() {
        // Returns null when no username is stored.
        return pref.getString(KEY_USERNAME, null);
    }

    // Clears the session and opens the sign-in screen as a new task.
    public void logoutUser() {
        pref.edit().clear().commit();
        Intent i = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes the old
        // task's screens so back cannot return to them.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
}
