/*
 * Handles a VKontakte login response, parsed into the same response type as the Facebook handler.
 * onData stores the user's avatar path, username, email and admin flag in Preferences and
 * broadcasts authentication success. Messages are broadcast as authentication failures with their
 * text, and onFailure is empty, so a failure code is dropped.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.AuthFacebookResponse;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.service.BroadcastHelper;

public class AuthVkontakteHandler extends DataHandler<AuthFacebookResponse> {
    private Context mContext;

    public AuthVkontakteHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onData(AuthFacebookResponse data) {
        Preferences.setAvatarPath(mContext, data.getUser().getAvatarPath());
        Preferences.setUsername(mContext, data.getUser().getUsername());
        Preferences.setEmail(mContext, data.getUser().getEmail());
        Preferences.setIsAdmin(mContext, data.getUser().getIsAdmin());
        BroadcastHelper.authenticationSuccess(mContext);
    }

    @Override
    public void onFailure(Integer code, String message) {

    }

    @Override
    public void onMessage(int message, String s) {
        BroadcastHelper.authenticationFailed(mContext, s);
    }
}
