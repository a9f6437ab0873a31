package com.renreria.coredps.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Turns each API request into an Intent that starts a service; nothing here waits for a result.
 * Action names and extra keys are plain strings, so a rename here must also be made wherever they
 * are read.
 */
public class ApiServiceClient {

    public static final String TAG = ApiServiceClient.class.getSimpleName();

    private Context mContext;

    /**
     * The context is kept for every later startService call.
     */
    public ApiServiceClient(Context context) {
        mContext = context;
    }

    public void fetchCategories(String language) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.get.categories");
        intent.putExtra("com.east-media.coredps.extras.API.language", language);
        mContext.startService(intent);
    }

    public void signIn(String username, String password) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.auth");
        intent.putExtra("com.east-media.coredps.extras.API.username", username);
        intent.putExtra("com.east-media.coredps.extras.API.password", password);
        mContext.startService(intent);
    }

    public void signInFacebook(String access_token) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.sign_in.facebook");
        intent.putExtra("com.east-media.coredps.extras.API.social_token", access_token);
        mContext.startService(intent);
    }

    public void signInVkontakte(String access_token) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.sign_in.vkontakte");
        intent.putExtra("com.east-media.coredps.extras.API.social_token", access_token);
        mContext.startService(intent);
    }

    /**
     * The token goes under the same social_token key the other networks use, with the secret in a
     * separate extra.
     */
    public void signInTwitter(String oauth_token, String oauth_token_secret) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.sign_in.twitter");
        intent.putExtra("com.east-media.coredps.extras.API.social_token", oauth_token);
        intent.putExtra("com.east-media.coredps.extras.API.social_secret", oauth_token_secret);
        mContext.startService(intent);
    }

    public void signUp(String login, String username, String password) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.signUp");
        intent.putExtra("com.east-media.coredps.extras.API.login", login);
        intent.putExtra("com.east-media.coredps.extras.API.username", username);
        intent.putExtra("com.east-media.coredps.extras.API.password", password);
        mContext.startService(intent);
    }

    public void fetchIssues(String language, String idVersions) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.get.issues");
        intent.putExtra("com.east-media.coredps.extras.API.language", language);
        intent.putExtra("com.east-media.coredps.extras.API.id_versions", idVersions);
        mContext.startService(intent);
    }

    /**
     * Issue, category and versions are put only when non-null, so a reader can tell an absent
     * filter from a present one. The tablet flag is always sent. Boxed Long arguments go through
     * the Serializable overload of putExtra.
     */
    public void fetchNodes(String language, String idVersions, Long idIssue, Long idCategory, boolean isTablet) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.get.nodes");
        intent.putExtra("com.east-media.coredps.extras.API.language", language);
        intent.putExtra("com.east-media.coredps.extras.API.is_tablet", isTablet);
        if (idIssue != null) {
            intent.putExtra("com.east-media.coredps.extras.API.id.issue", idIssue);
        }
        if (idVersions != null) {
            intent.putExtra("com.east-media.coredps.extras.API.id_versions", idVersions);
        }
        if (idCategory != null) {
            intent.putExtra("com.east-media.coredps.extras.API.id.category", idCategory);
        }
        mContext.startService(intent);
    }

    /**
     * Unlike fetchNodes, idVersions is put even when null.
     */
    public void fetchRelatedNodes(int idNode, String language, String idVersions, boolean isTablet) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.get.related_nodes");
        intent.putExtra("com.east-media.coredps.extras.API.id.node", idNode);
        intent.putExtra("com.east-media.coredps.extras.API.language", language);
        intent.putExtra("com.east-media.coredps.extras.API.is_tablet", isTablet);
        intent.putExtra("com.east-media.coredps.extras.API.id_versions", idVersions);
        mContext.startService(intent);
    }

    public void fetchComments(String language, int idNode) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.get.comments");
        intent.putExtra("com.east-media.coredps.extras.API.language", language);
        intent.putExtra("com.east-media.coredps.extras.API.id.node", idNode);
        mContext.startService(intent);
    }


    /**
     * A null idIssue is stored as a null extra.
     */
    public void saveNodes(String language, Long idIssue, boolean isTablet) {
        Log.i(TAG, "CALL saveNodes ApiServiceClient");
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.save.nodes");
        intent.putExtra("com.east-media.coredps.extras.API.language", language);
        intent.putExtra("com.east-media.coredps.extras.API.id.issue", idIssue);
        intent.putExtra("com.east-media.coredps.extras.API.is_tablet", isTablet);
        mContext.startService(intent);
    }

    /**
     * Goes to DeleteIssueService, not ApiService. That service reads only the issue id and reads a
     * missing or null one as 0.
     */
    public void deleteNodes(Long idIssue) {
        Log.i(TAG, "CALL deleteNodes ApiServiceClient");
        Intent intent = new Intent(mContext, DeleteIssueService.class);
        intent.setAction("com.east-media.coredps.actions.API.delete.nodes");
        intent.putExtra("com.east-media.coredps.extras.API.id.issue", idIssue);
        mContext.startService(intent);
    }

    /**
     * Passes null versions, so no id_versions extra is sent.
     */
    public void fetchNodes(String language, Long idIssue, Long idCategory, boolean isTablet) {
        fetchNodes(language, null, idIssue, idCategory, isTablet);
    }

    /**
     * The long category is boxed and null fills the issue slot, so this resolves to the
     * four-argument overload. E.g. category 7 sends only the language, tablet and category extras.
     */
    public void fetchNodesByCategory(String language, long idCategory, boolean isTablet) {
        fetchNodes(language, null, idCategory, isTablet);
    }

    /**
     * Same action as fetchIssues, told apart only by the withSecrets flag. No versions extra is
     * sent.
     */
    public void fetchIssuesVsSecrets(String language) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.get.issues");
        intent.putExtra("com.east-media.coredps.extras.API.withSecrets", true);
        intent.putExtra("com.east-media.coredps.extras.API.language", language);
        mContext.startService(intent);
    }

    public void sendFeedback(String name, String email, String text) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.send.feedback");
        intent.putExtra("com.east-media.coredps.extras.API.name", name);
        intent.putExtra("com.east-media.coredps.extras.API.email", email);
        intent.putExtra("com.east-media.coredps.extras.API.text", text);
        mContext.startService(intent);
    }

    /**
     * Carries no extras; the action alone selects the request.
     */
    public void logOut() {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.logout");
        mContext.startService(intent);
    }

    public void getBanners() {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.get.banners");
        mContext.startService(intent);
    }

    public void sendFirebaseToken(String deviceId, String token) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.actions.API.send.firebase.token");
        intent.putExtra("com.east-media.coredps.extras.API.device_id", deviceId);
        intent.putExtra("com.east-media.coredps.extras.API.firebase", token);
        mContext.startService(intent);
    }

    public void sendComment(int nodeId, String commentText) {
        Intent intent = new Intent(mContext, ApiService.class);
        intent.setAction("com.east-media.coredps.extras.API.send_comment");
        intent.putExtra("com.east-media.coredps.extras.API.id.node", nodeId);
        intent.putExtra("com.east-media.coredps.extras.API.text", commentText);
        mContext.startService(intent);
    }
}
