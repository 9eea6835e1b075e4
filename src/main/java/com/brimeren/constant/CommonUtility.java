/*
 * Reads and writes settings as strings and flags in one private preferences file, and hashes
 * passwords with PBKDF2 using a salt that is made on first use and kept in that same file.
 */
package com.brimeren.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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
        // apply saves in the background but updates the in-memory value at once, so a read right
        // after sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        preferences(context).edit().putBoolean("logged_in", loggedIn).apply();
    }

    /**
     * @return a salted PBKDF2 hash of the password, which is kept in its place so that the
     * password itself is never kept; the salt is made once and kept beside it
     */
    public static String hashPassword(Context context, String password) {
        String salt = getGlobalString(context, "password_salt");
        // The salt is made only while none is kept, so from then on the same password always gives
        // the same hash, which is what lets a kept hash be compared.
        if (salt.isEmpty()) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            salt = Base64.encodeToString(bytes, Base64.NO_WRAP);
            setGlobalString(context, "password_salt", salt);
        }
        try {
            // 10000 iterations and a 256-bit key; changing either, or the salt, changes every
            // hash, so hashes kept before would no longer match.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
