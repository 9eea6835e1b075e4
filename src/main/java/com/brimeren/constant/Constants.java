/*
 * Gives a static shortcut that asks a new NetworkConsumer whether the device is online.
 */
package com.brimeren.constant;

import android.content.Context;

import com.brimeren.network.NetworkConsumer;

public class Constants {

    public static boolean isNetworkAvailable(Context context) {
        return new NetworkConsumer(context).isNetworkAvailable();
    }
}
