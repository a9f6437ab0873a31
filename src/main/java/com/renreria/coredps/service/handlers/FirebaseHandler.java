/*
 * Callbacks for the reply to sending a Firebase token. This class does not extend DataHandler;
 * onData records in Preferences that the token was sent, and the other two callbacks only log.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.BaseResponse;
import com.renreria.coredps.content.Preferences;

import timber.log.Timber;

public class FirebaseHandler {
    private Context mContext;

    public FirebaseHandler(Context context) {
        mContext = context;
    }

    public void onData(BaseResponse data) {
        Timber.d("data: %s", data);
        Preferences.setFirebaseTokenSent(mContext, true);
    }

    public void onFailure(Integer code, String s) {
        Timber.d("failure: %s", s);
    }

    public void onMessage(int message, String s) {
        Timber.d("message: %s", s);
    }
}
