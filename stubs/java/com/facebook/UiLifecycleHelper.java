// Stand-in for the Facebook SDK 3 (com.facebook), which can't be had here: the members the app calls.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Registers the screen's StatusCallback with the sessions while the screen is resumed. */
public class UiLifecycleHelper {

    private final Session.StatusCallback mCallback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        mCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        Session.CALLBACKS.add(mCallback);
    }

    public void onPause() {
        Session.CALLBACKS.remove(mCallback);
    }

    public void onDestroy() {
        Session.CALLBACKS.remove(mCallback);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
