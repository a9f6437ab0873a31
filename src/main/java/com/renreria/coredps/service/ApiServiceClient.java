/*
 * Every request method except deleteNodes addresses ApiService. deleteNodes addresses
 * DeleteIssueService instead. The only state is the Context passed to the constructor, which both
 * names the target component and starts the service. Two of the three fetchNodes entry points are
 * thin wrappers that fill in nulls and call the five-argument overload. Results, when there are
 * any, come back later as local broadcasts sent through BroadcastHelper.
 */
package com.renreria.coredps.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Turns each API request into an Intent that starts a service; nothing here waits for a result.
 * Action names and extra keys come from Actions, where the services read them too.
 */
public class ApiServiceClient {

    /**
     * Log tag; only saveNodes and deleteNodes log through it.
     */
    public static final String TAG = ApiServiceClient.class.getSimpleName();

    /**
     * Held for the client's lifetime and used for every Intent, both as the component's package
     * context and to call startService.
     */
    private Context mContext;

    public ApiServiceClient(Context context) {
        mContext = context;
    }

    /**
     * The language is the only extra the categories request carries.
     */
    public void fetchCategories(String language) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_GET_CATEGORIES);
        intent.putExtra(Actions.EXTRA_LANGUAGE, language);
        mContext.startService(intent);
    }

    /**
     * Password sign-in uses ACTION_AUTHENTICATE and sends the credentials as plain string extras.
     */
    public void signIn(String username, String password) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_AUTHENTICATE);
        intent.putExtra(Actions.EXTRA_USERNAME, username);
        intent.putExtra(Actions.EXTRA_PASSWORD, password);
        mContext.startService(intent);
    }

    /**
     * The social sign-ins share EXTRA_SOCIAL_TOKEN, so the action alone tells the service which
     * provider the token belongs to.
     */
    public void signInFacebook(String access_token) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_SIGN_IN_FACEBOOK);
        intent.putExtra(Actions.EXTRA_SOCIAL_TOKEN, access_token);
        mContext.startService(intent);
    }

    public void signInVkontakte(String access_token) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_SIGN_IN_VKONTAKTE);
        intent.putExtra(Actions.EXTRA_SOCIAL_TOKEN, access_token);
        mContext.startService(intent);
    }

    /**
     * Twitter is the only provider that also sends a secret, under EXTRA_SOCIAL_SECRET.
     */
    public void signInTwitter(String oauth_token, String oauth_token_secret) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_SIGN_IN_TWITTER);
        intent.putExtra(Actions.EXTRA_SOCIAL_TOKEN, oauth_token);
        intent.putExtra(Actions.EXTRA_SOCIAL_SECRET, oauth_token_secret);
        mContext.startService(intent);
    }

    /**
     * Sign-up sends login, username and password; the username and password keys are the same ones
     * signIn uses.
     */
    public void signUp(String login, String username, String password) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_SIGN_UP);
        intent.putExtra(Actions.EXTRA_LOGIN, login);
        intent.putExtra(Actions.EXTRA_USERNAME, username);
        intent.putExtra(Actions.EXTRA_PASSWORD, password);
        mContext.startService(intent);
    }

    /**
     * Both extras are put even when null, unlike the optional ones in fetchNodes.
     */
    public void fetchIssues(String language, String idVersions) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_GET_ISSUES);
        intent.putExtra(Actions.EXTRA_LANGUAGE, language);
        intent.putExtra(Actions.EXTRA_ID_VERSIONS, idVersions);
        mContext.startService(intent);
    }

    /**
     * The three optional ids are added only when non-null, so the service can treat a missing key
     * as "no filter". The language and the tablet flag are always present.
     */
    public void fetchNodes(String language, String idVersions, Long idIssue, Long idCategory, boolean isTablet) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_GET_NODES);
        intent.putExtra(Actions.EXTRA_LANGUAGE, language);
        intent.putExtra(Actions.EXTRA_IS_TABLET, isTablet);
        if (idIssue != null) {
            intent.putExtra(Actions.EXTRA_ISSUE_ID, idIssue);
        }
        if (idVersions != null) {
            intent.putExtra(Actions.EXTRA_ID_VERSIONS, idVersions);
        }
        if (idCategory != null) {
            intent.putExtra(Actions.EXTRA_CATEGORY_ID, idCategory);
        }
        mContext.startService(intent);
    }

    /**
     * Unlike fetchNodes, idVersions is put without a null check. The node id travels as an int
     * extra.
     */
    public void fetchRelatedNodes(int idNode, String language, String idVersions, boolean isTablet) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_GET_RELATED_NODES);
        intent.putExtra(Actions.EXTRA_NODE_ID, idNode);
        intent.putExtra(Actions.EXTRA_LANGUAGE, language);
        intent.putExtra(Actions.EXTRA_IS_TABLET, isTablet);
        intent.putExtra(Actions.EXTRA_ID_VERSIONS, idVersions);
        mContext.startService(intent);
    }

    public void fetchComments(String language, int idNode) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_GET_COMMENTS);
        intent.putExtra(Actions.EXTRA_LANGUAGE, language);
        intent.putExtra(Actions.EXTRA_NODE_ID, idNode);
        mContext.startService(intent);
    }


    /**
     * Unlike fetchNodes, idIssue is put without a null check, so a null id becomes a null extra
     * instead of a missing key.
     */
    public void saveNodes(String language, Long idIssue, boolean isTablet) {
        Log.i(TAG, "CALL saveNodes ApiServiceClient");
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_SAVE_NODES);
        intent.putExtra(Actions.EXTRA_LANGUAGE, language);
        intent.putExtra(Actions.EXTRA_ISSUE_ID, idIssue);
        intent.putExtra(Actions.EXTRA_IS_TABLET, isTablet);
        mContext.startService(intent);
    }

    /**
     * The issue id is the only extra; DeleteIssueService reads it with a default of 0 and does not
     * look at the action.
     */
    public void deleteNodes(Long idIssue) {
        Log.i(TAG, "CALL deleteNodes ApiServiceClient");
        Intent intent = new Intent(mContext, DeleteIssueService.class);
        intent.setAction(Actions.ACTION_STOP_DOWNLOAD_SUCCESS);
        intent.putExtra(Actions.EXTRA_ISSUE_ID, idIssue);
        mContext.startService(intent);
    }

    /**
     * Passes null versions, so the versions extra is left out of the Intent.
     */
    public void fetchNodes(String language, Long idIssue, Long idCategory, boolean isTablet) {
        fetchNodes(language, null, idIssue, idCategory, isTablet);
    }

    /**
     * Routes through the four-argument overload with a null issue. For example, ("en", 7, false)
     * yields extras for language, tablet=false and category 7 only.
     */
    public void fetchNodesByCategory(String language, long idCategory, boolean isTablet) {
        fetchNodes(language, null, idCategory, isTablet);
    }

    /**
     * Uses the same action as fetchIssues but adds EXTRA_WITH_SECRETS=true and carries no versions
     * extra.
     */
    public void fetchIssuesVsSecrets(String language) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_GET_ISSUES);
        intent.putExtra(Actions.EXTRA_WITH_SECRETS, true);
        intent.putExtra(Actions.EXTRA_LANGUAGE, language);
        mContext.startService(intent);
    }

    public void sendFeedback(String name, String email, String text) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_SEND_FEEDBACK);
        intent.putExtra(Actions.EXTRA_NAME, name);
        intent.putExtra(Actions.EXTRA_EMAIL, email);
        intent.putExtra(Actions.EXTRA_TEXT, text);
        mContext.startService(intent);
    }

    /**
     * Logout carries no extras; the service must work from whatever session state it already
     * holds.
     */
    public void logOut() {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_LOGOUT);
        mContext.startService(intent);
    }

    /**
     * BroadcastHelper.getBannersSuccess answers on this same action string, while
     * getBannersFailure uses ACTION_GET_BANNERS_FAILURE.
     */
    public void getBanners() {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_GET_BANNERS);
        mContext.startService(intent);
    }

    /**
     * Sends the device id and the token together so the service can pair them in one request.
     */
    public void sendFirebaseToken(String deviceId, String token) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_SEND_FIREBASE_TOKEN);
        intent.putExtra(Actions.EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(Actions.EXTRA_FIREBASE_TOKEN, token);
        mContext.startService(intent);
    }

    /**
     * Shares EXTRA_TEXT with sendFeedback; the action tells the service which request the text
     * belongs to.
     */
    public void sendComment(int nodeId, String commentText) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction(Actions.ACTION_SEND_COMMENT);
        intent.putExtra(Actions.EXTRA_NODE_ID, nodeId);
        intent.putExtra(Actions.EXTRA_TEXT, commentText);
        mContext.startService(intent);
    }
}
