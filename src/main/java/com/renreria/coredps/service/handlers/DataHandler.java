/*
 * Base callbacks for API responses typed by a RootData subclass. Each one only logs at debug
 * level, so a subclass overrides just what it handles.
 */
package com.renreria.coredps.service.handlers;

import android.util.Log;

import com.renreria.coredps.api.data.RootData;

public class DataHandler<T extends RootData> {
    private static final String TAG = DataHandler.class.getName();

    public void onData(T data) {
        Log.d(TAG, String.format("data (data=%s)", data));

    }

    public void onMessage(int message, String s) {
        Log.d(TAG, String.format("message: %s", s));
    }

    public void onFailure(Integer code, String s) {
        Log.d(TAG, String.format("failure: %s", s));
    }
}
