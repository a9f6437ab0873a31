/*
 * Handles the reply to saving nodes. Server messages are dropped without any action, and failures
 * are sent as an API-failure broadcast. Incoming data is left to whatever the DataHandler base
 * class does with it.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.Nodes;
import com.renreria.coredps.service.BroadcastHelper;

public class SaveNodesHandler extends DataHandler<Nodes> {

    @SuppressWarnings("unused")
    public static final String TAG = "SaveNodesHandler";

    private Context mContext;

    public SaveNodesHandler(final Context context) {
        mContext = context;
    }

    @Override
    public void onMessage(final int code, final String message) {
    }

    @Override
    public void onFailure(final Integer code, final String message) {
        BroadcastHelper.apiFailed(mContext, message);
    }
}
