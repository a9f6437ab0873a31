/*
 * Handles the reply to a login by credentials. onData checks the result code first: a failed login
 * broadcasts authentication failure with the server's message. Otherwise it stores the user's
 * avatar path, username, email and admin flag in Preferences and broadcasts success. Messages also
 * broadcast failure, and onFailure is empty.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.AuthResponse;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.service.BroadcastHelper;

public class AuthenticationHandler extends DataHandler<AuthResponse> {

    private Context mContext;

    public AuthenticationHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onData(AuthResponse data) {
        // login: check Request Errors
        if (data.getResultCode() == -1) {
            // A result code of -1 marks a rejected login; the message is passed on and nothing is
            // written to Preferences.
            BroadcastHelper.authenticationFailed(mContext, data.getMessage());
        } else {
            Preferences.setAvatarPath(mContext, data.getUser().getAvatarPath());
            Preferences.setUsername(mContext, data.getUser().getUsername());
            Preferences.setEmail(mContext, data.getUser().getEmail());
            Preferences.setIsAdmin(mContext, data.getUser().getIsAdmin());
            BroadcastHelper.authenticationSuccess(mContext);
        }
    }

    @Override
    public void onFailure(Integer code, String message) {

    }

    @Override
    public void onMessage(int message, String s) {
        BroadcastHelper.authenticationFailed(mContext, s);
    }
}
