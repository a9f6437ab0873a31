/*
 * On success, broadcasts the new comment along with the id of the node it belongs to. A server
 * message is reported as an API failure, and any other failure as a generic failure broadcast.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.SendCommentResponce;
import com.renreria.coredps.service.BroadcastHelper;

public class SendCommentHandler extends DataHandler<SendCommentResponce> {

	private Context mContext;

	public SendCommentHandler(final Context context) {
		mContext = context;
	}

	@Override
	public void onData(final SendCommentResponce data) {
		// getComment() must be non-null here, because the node id is read from that same comment
		// object.
		BroadcastHelper.sendCommentSuccess(mContext, data.getComment(), data.getComment().getNodeId());
	}

	@Override
	public void onMessage(final int code, final String message) {
		BroadcastHelper.apiFailed(mContext, message);
	}

	@Override
	public void onFailure(final Integer code, final String message) {
		BroadcastHelper.failed(mContext, message);
	}
}
