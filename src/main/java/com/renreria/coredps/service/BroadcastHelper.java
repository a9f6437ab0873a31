/*
 * Static helpers that report service outcomes as broadcasts through LocalBroadcastManager, so only
 * receivers registered in this process get them. Each helper builds an Intent whose action names
 * the outcome, attaches any payload extras and sends it at once; no state is kept between calls.
 * Receivers pick the event by action and must read extras with the same keys used here. Several
 * events share keys, so the action decides what type a key holds.
 */
package com.renreria.coredps.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renreria.coredps.api.data.Comment;
import com.renreria.coredps.api.data.Node;

import java.util.ArrayList;

public class BroadcastHelper {

    /**
     * Generic failure; the message goes under EXTRA_FAILED_MESSAGE.
     */
    public static void failed(Context context, String message) {
        Intent intent = new Intent(Events.EVENT_FAILED);
        intent.putExtra(Events.EXTRA_FAILED_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * API failures use their own message key, EXTRA_API_FAILED_MESSAGE, while the other failures
     * share EXTRA_FAILED_MESSAGE.
     */
    public static void apiFailed(Context context, String message) {
        Intent intent = new Intent(Events.EVENT_API_FAILED);
        intent.putExtra(Events.EXTRA_API_FAILED_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Shares EXTRA_FAILED_MESSAGE with failed, authenticationFailed and logoutFailed; receivers
     * tell these apart only by action.
     */
    public static void registerFailed(Context context, String message) {
        Intent intent = new Intent(Events.EVENT_REGISTER_FAILED);
        intent.putExtra(Events.EXTRA_FAILED_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Success events without a payload carry only the action.
     */
    public static void registerSuccess(Context context) {
        Intent intent = new Intent(Events.EVENT_REGISTER_SUCCESS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void authenticationFailed(Context context, String message) {
        Intent intent = new Intent(Events.EVENT_AUTHENTICATION_FAILED);
        intent.putExtra(Events.EXTRA_FAILED_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void authenticationSuccess(Context context) {
        Intent intent = new Intent(Events.EVENT_AUTHENTICATION_SUCCESS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void feedbackSuccess(Context context) {
        Intent intent = new Intent(Events.EVENT_FEEDBACK_SUCCESS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The list is put as a Serializable extra. The node id uses the request key
     * Actions.EXTRA_NODE_ID, so a receiver can match the answer to the node it asked about.
     */
    public static void commentSuccess(Context context, ArrayList<Comment> list, int idNode) {
        Intent intent = new Intent(Events.EVENT_COMMENT_SUCCESS);
        intent.putExtra(Events.EXTRA_COMMENTS, list);
        intent.putExtra(Actions.EXTRA_NODE_ID, idNode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the node id together with its related nodes, so a receiver showing several nodes can
     * ignore answers meant for other nodes.
     */
    public static void loadRelatedNodeSuccess(Context context, int idNode, ArrayList<Node> nodes) {
        Intent intent = new Intent(Events.EVENT_LOAD_RELATED_NODE_SUCCESS);
        intent.putExtra(Actions.EXTRA_NODE_ID, idNode);
        intent.putExtra(Events.EXTRA_RELATED_NODES, nodes);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Puts a single Comment under EXTRA_COMMENTS, the same key commentSuccess uses for a list.
     * Receivers of this action must read one object, not a list.
     */
    public static void sendCommentSuccess(Context context, Comment comment, int idNode) {
        Intent intent = new Intent(Events.EVENT_SEND_COMMENT_SUCCESS);
        intent.putExtra(Events.EXTRA_COMMENTS, comment);
        intent.putExtra(Actions.EXTRA_NODE_ID, idNode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * On logout success the message goes under its own key, EXTRA_LOGOUT_MESSAGE, not the shared
     * failure key.
     */
    public static void logoutSuccess(Context context, String message) {
        Intent intent = new Intent(Events.EVENT_LOGOUT_SUCCESS);
        intent.putExtra(Events.EXTRA_LOGOUT_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void logoutFailed(Context context, String message) {
        Intent intent = new Intent(Events.EVENT_LOGOUT_FAILED);
        intent.putExtra(Events.EXTRA_FAILED_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * These reuse request actions from Actions, not Events constants. Receivers must listen on the
     * same actions.
     */
    public static void downloadSuccess(Context context) {
        // DeleteIssueService sends this when it finishes and DownloadManagerActivity.stopDownload
        // is set.
        Intent intent = new Intent(Actions.ACTION_SAVE_NODES);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * This action string is also the one deleteNodes puts on the Intent that starts
     * DeleteIssueService. That Intent goes to a service, not to broadcast receivers.
     */
    public static void stopDownloadSuccess(Context context) {
        Intent intent = new Intent(Actions.ACTION_STOP_DOWNLOAD_SUCCESS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends no banner data; receivers only learn that the fetch finished.
     */
    public static void getBannersSuccess(Context context) {
        Intent intent = new Intent(Actions.ACTION_GET_BANNERS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The failure is reported on its own action and carries no message.
     */
    public static void getBannersFailure(Context context) {
        Intent intent = new Intent(Actions.ACTION_GET_BANNERS_FAILURE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
