/*
 * Reports the outcome of sending feedback: any response data broadcasts feedbackSuccess without
 * reading it. onFailure broadcasts failed, while onMessage broadcasts apiFailed.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.FeedbackResponse;
import com.renreria.coredps.service.BroadcastHelper;

public class FeedbackHandler extends DataHandler<FeedbackResponse> {

    private Context mContext;

    public FeedbackHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onData(FeedbackResponse data) {
        BroadcastHelper.feedbackSuccess(mContext);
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
