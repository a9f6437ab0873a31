/*
 * Shows centered toasts and simple OK dialogs, and drops any toast whose resource id or message
 * text was shown within the last four seconds. The static lastShown map records when each key was
 * last shown, and the synchronized show methods guard access to it.
 */
package com.renreria.coredps.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.renreria.coredps.R;

import java.util.HashMap;
import java.util.Map;

public class ToastUtils {

    private static final int DURATION = 4000;
    public static final String TAG = "ToastUtils";

    /**
     * Entries are never removed, so the map gains one key per distinct message or resource id.
     */
    private static final Map<Object, Long> lastShown = new HashMap<>();

    private static boolean isRecent(Object o) {
        final Long l = lastShown.get(o);

        if (l == null) {
            return false;
        }

        final long now = System.currentTimeMillis();
        // If a toast was shown at t=10000, a repeat at 14000 is dropped (10000+4000 >= 14000),
        // while one at 14001 is shown.
        return l + DURATION >= now;
    }

    public static synchronized void showToast(Context context, @StringRes int resId, int length) {
        if (isRecent(resId))
            return;

        final Toast toast = Toast.makeText(context, resId, length);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // Resource ids are stored as boxed Integer keys, so an id and a string message never count
        // as the same toast.
        lastShown.put(resId, System.currentTimeMillis());
    }

    public static synchronized void showToast(Context context, String message, int length) {
        if (isRecent(message))
            return;

        final Toast toast = Toast.makeText(context, message, length);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        lastShown.put(message, System.currentTimeMillis());
    }

    public static synchronized void showDialog(Activity activity, @StringRes int resId) {
        showDialog(activity, activity.getString(resId));
    }

    public static synchronized void showDialog(Context context, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton("OK", null);
        builder.create().show();
    }

    public static void showNoInternetConnectionToast(Context context) {
        showToast(context, R.string.error_no_internet_connection, Toast.LENGTH_SHORT);
    }
}
