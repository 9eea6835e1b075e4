/*
 * Holds only a context; the answer is taken from the system on each call and never cached.
 */
package com.brimeren.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online. It is built in an activity's constructor, before the
 * activity has a context, so it asks the ConnectivityManager only when called.
 */
public class NetworkConsumer {

    private final Context _context;

    public NetworkConsumer(Context context) {
        _context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives false, and so does a network that is present but not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
