/*
 * Handles the server's reply to a logout request. On data it deletes the stored secret issues and
 * the saved user data, then broadcasts success with the server's message. A server message becomes
 * a logout-failed broadcast, and any other failure becomes a generic failure broadcast.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.RootData;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.db.QueryHelper;
import com.renreria.coredps.service.BroadcastHelper;

public class LogOutHandler extends DataHandler<RootData> {

    private Context mContext;

    public LogOutHandler(final Context context) {
        mContext = context;
    }

    @Override
    public void onData(final RootData rootData) {
        // Local cleanup runs before the success broadcast is sent, so it is done by the time that
        // call is made.
        QueryHelper.deleteSecretIssues(mContext);
        Preferences.removeUserData(mContext);
        BroadcastHelper.logoutSuccess(mContext, rootData.getMessage());
    }

    @Override
    public void onMessage(final int code, final String message) {
        BroadcastHelper.logoutFailed(mContext, message);
    }

    @Override
    public void onFailure(final Integer code, final String message) {
        BroadcastHelper.failed(mContext, message);
    }
}
