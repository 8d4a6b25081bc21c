/*
 * Asks the platform's connectivity service for the active network. JobDetailsActivity and
 * LoginActivity call it before they post to the server.
 */
package com.brarenix.auditionnewapplication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {
    // True when the active network is connected.
    public static boolean check_net(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
