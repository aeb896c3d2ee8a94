/*
 * Connectivity is read from the system connectivity service for the active network on each call,
 * so no result is cached and each answer reflects the moment of the call.
 */
package com.briretor.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the screens whether the device has a network connection before they fetch anything.
 */
public class ConnectionChecker {
    private final Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public Boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as not connected instead of throwing.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // splash_bacakomikco asks this where the other loaders ask isConnected().
    public Boolean isAllowed() {
        return isConnected();
    }

    // FullScreenActivityEnglish's licence check. No licence can be verified here, so it never passes.
    public Boolean check() {
        return false;
    }
}
