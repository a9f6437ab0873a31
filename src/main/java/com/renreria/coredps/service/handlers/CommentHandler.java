/*
 * Turns a comments response into a commentSuccess broadcast carrying the comments and the node id
 * of the first comment, or 0 for an empty list. A failure broadcasts failed and a message
 * broadcasts apiFailed.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.CommentResponse;
import com.renreria.coredps.service.BroadcastHelper;

public class CommentHandler extends DataHandler<CommentResponse> {

    private Context mContext;

    public CommentHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onData(CommentResponse data) {
        // intValue narrows the long node id to an int.
        BroadcastHelper.commentSuccess(mContext, data.getComments(), data.getComments().isEmpty() ?
                0 : data.getComments().get(0).getNodeId().intValue());
    }

    @Override
    public void onFailure(Integer code, String s) {
        BroadcastHelper.failed(mContext, s);
    }

    @Override
    public void onMessage(int message, String s) {
        BroadcastHelper.apiFailed(mContext, s);
    }
}
