// Stand-in for the Facebook SDK 3 (com.facebook), which can't be had here: the members the app calls.
package com.facebook;

import android.content.Context;

/** App-event logging; the stand-in sends nothing. */
public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
