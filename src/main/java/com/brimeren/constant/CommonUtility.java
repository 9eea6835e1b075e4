package com.brimeren.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's settings, such as the logged-in user's details, in SharedPreferences.
 */
public class CommonUtility {

    private static final String PREFERENCES_NAME = "brimeren";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the kept value, or "" when none is kept
     */
    public static String getGlobalString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void setGlobalString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        preferences(context).edit().putBoolean("logged_in", loggedIn).apply();
    }
}
