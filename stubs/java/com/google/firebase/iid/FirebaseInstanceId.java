// Stand-in for Firebase (com.google.firebase), which can't be had here: the members the app calls.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/** The device's push token: made once and kept in the app's preferences. */
public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, 0);
    }

    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    /** Returns true when a new token was made. */
    public boolean createTokenIfMissing() {
        if (getToken() != null) {
            return false;
        }
        prefs().edit().putString(KEY_TOKEN, UUID.randomUUID().toString()).apply();
        return true;
    }
}
