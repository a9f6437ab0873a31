/*
 * Runs API requests asked for by Intents on one background thread. onStartCommand, on the main
 * thread, maps each Intent action from Actions to a message code and posts the Intent extras to
 * ApiServiceHandler, whose looper belongs to a HandlerThread created in onCreate. handleMessage
 * then routes each code to a method that unpacks the Bundle and calls the matching DpsApiClient
 * method with a new response handler built on this service. Messages leave the queue one at a time
 * in posting order. Callers start the service with an action and extras; it cannot be bound.
 */
package com.renreria.coredps.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.renreria.coredps.api.DpsApiClient;
import com.renreria.coredps.service.handlers.AuthFacebookHandler;
import com.renreria.coredps.service.handlers.AuthTwitterHandler;
import com.renreria.coredps.service.handlers.AuthVkontakteHandler;
import com.renreria.coredps.service.handlers.AuthenticationHandler;
import com.renreria.coredps.service.handlers.BannersHandler;
import com.renreria.coredps.service.handlers.CategoriesHandler;
import com.renreria.coredps.service.handlers.CommentHandler;
import com.renreria.coredps.service.handlers.FeedbackHandler;
import com.renreria.coredps.service.handlers.FirebaseHandler;
import com.renreria.coredps.service.handlers.IssuesHandler;
import com.renreria.coredps.service.handlers.LogOutHandler;
import com.renreria.coredps.service.handlers.NodesHandler;
import com.renreria.coredps.service.handlers.RegisterHandler;
import com.renreria.coredps.service.handlers.RelatedNodesHandler;
import com.renreria.coredps.service.handlers.SaveNodesHandler;
import com.renreria.coredps.service.handlers.SendCommentHandler;

import timber.log.Timber;

/**
 * Service that performs API actions on a background handler thread.
 */
public class ApiService extends Service {

    // =============================================================================================
    // Fields
    // =============================================================================================

    private Looper mServiceLooper;
    /**
     * Set in onCreate and used by onStartCommand; the system calls onCreate before any
     * onStartCommand, so it is ready by then.
     */
    private ApiServiceHandler mServiceHandler;

    // =============================================================================================
    // Class lifecycle
    // =============================================================================================

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.i("Starting API service");

        // Background priority keeps network work from competing with the UI thread; the thread
        // must be started before getLooper, which returns null for a thread that has not started.
        HandlerThread thread = new HandlerThread("ApiService.HandlerThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        // Binding the handler to this looper makes handleMessage run on the HandlerThread rather
        // than on the main thread.
        mServiceHandler = new ApiServiceHandler(mServiceLooper);
    }

    @Override
    public void onDestroy() {
        // quit drops messages still queued, so requests not yet handled when the service stops are
        // lost; the HandlerThread ends once its loop returns.
        mServiceLooper.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent arrives when the system recreates this sticky service with no pending
        // start request, and it is ignored.
        if (intent != null) {
            // Actions without a case here post nothing. getExtras may be null when the Intent
            // carries no extras; Message.getData then gives the handler an empty Bundle, so string
            // reads return null and the other getters return their defaults.
            switch (intent.getAction()) {
                case Actions.ACTION_GET_CATEGORIES:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_GET_CATEGORIES,
                            intent.getExtras());
                    break;
                case Actions.ACTION_AUTHENTICATE:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_AUTHENTICATE, intent.getExtras());
                    break;
                case Actions.ACTION_SIGN_UP:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_REGISTER, intent.getExtras());
                    break;
                case Actions.ACTION_GET_ISSUES:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_GET_ISSUES, intent.getExtras());
                    break;
                case Actions.ACTION_SIGN_IN_FACEBOOK:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_SIGN_IN_FACEBOOK,
                            intent.getExtras());
                    break;
                case Actions.ACTION_SIGN_IN_TWITTER:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_SIGN_IN_TWITTER,
                            intent.getExtras());
                    break;
                case Actions.ACTION_SIGN_IN_VKONTAKTE:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_SIGN_IN_VKONTAKTE,
                            intent.getExtras());
                    break;
                case Actions.ACTION_SEND_FEEDBACK:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_SEND_FEEDBACK,
                            intent.getExtras());
                    break;
                case Actions.ACTION_LOGOUT:
                    // Logout needs no parameters, so the message carries no data.
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_LOGOUT);
                    break;
                case Actions.ACTION_GET_NODES:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_GET_NODES,
                            intent.getExtras());
                    break;
                case Actions.ACTION_GET_RELATED_NODES:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_GET_RELATED_NODES,
                            intent.getExtras());
                    break;
                case Actions.ACTION_SAVE_NODES:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_SAVE_NODES,
                            intent.getExtras());
                    break;
                case Actions.ACTION_GET_BANNERS:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_GET_BANNERS,
                            intent.getExtras());
                    break;
                case Actions.ACTION_GET_COMMENTS:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_GET_COMMENTS,
                            intent.getExtras());
                    break;
                case Actions.ACTION_SEND_COMMENT:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_SEND_COMMENT,
                            intent.getExtras());
                    break;
                case Actions.ACTION_SEND_FIREBASE_TOKEN:
                    mServiceHandler.sendMessage(ApiServiceHandler.MSG_SEND_FIREBASE_TOKEN,
                            intent.getExtras());
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand with a null Intent when no start requests are pending.
        return START_STICKY;
    }

    // =============================================================================================
    // Inner classes
    // =============================================================================================

    private final class ApiServiceHandler extends Handler {

        /**
         * Codes used as msg.what; the switch in handleMessage needs them distinct, and only this
         * class sees them, so their values may change as long as both switches keep using the
         * names.
         */
        private static final int MSG_REGISTER = 1000;
        private static final int MSG_AUTHENTICATE = 1001;
        private static final int MSG_GET_CATEGORIES = 1002;
        private static final int MSG_GET_ISSUES = 1003;
        private static final int MSG_SIGN_IN_FACEBOOK = 1004;
        private static final int MSG_SIGN_IN_TWITTER = 1005;
        private static final int MSG_SEND_FEEDBACK = 1006;
        private static final int MSG_LOGOUT = 1007;
        private static final int MSG_GET_NODES = 1008;
        private static final int MSG_SAVE_NODES = 1009;
        private static final int MSG_GET_BANNERS = 1010;
        private static final int MSG_GET_COMMENTS = 1011;
        private static final int MSG_SEND_COMMENT = 1012;
        private static final int MSG_SEND_FIREBASE_TOKEN = 1013;

        private final static int MSG_SIGN_IN_VKONTAKTE = 1014;
        private final static int MSG_GET_RELATED_NODES = 1015;

        /**
         * One client per handler, made with the service as its Context and reused for every
         * request.
         */
        private DpsApiClient mDpsApiClient;

        /**
         * Runs on the main thread inside onCreate, so DpsApiClient is constructed there although
         * its methods are later called from the looper thread.
         */
        public ApiServiceHandler(Looper looper) {
            super(looper);

            mDpsApiClient = new DpsApiClient(ApiService.this);
        }

        // =========================================================================================
        // Handler methods
        // =========================================================================================

        @Override
        public void handleMessage(Message msg) {
            // Codes not listed are ignored. Each case hands the message's Bundle to a method that
            // reads only the extras it needs.
            switch (msg.what) {

                case MSG_AUTHENTICATE:
                    handleAuthentication(msg.getData());
                    break;
                case MSG_GET_CATEGORIES:
                    handleGetCategories(msg.getData());
                    break;
                case MSG_SIGN_IN_FACEBOOK:
                    handleSignInFacebook(msg.getData());
                    break;
                case MSG_REGISTER:
                    handleRegister(msg.getData());
                    break;
                case MSG_GET_ISSUES:
                    handleGetIssues(msg.getData());
                    break;
                case MSG_GET_NODES:
                    handleGetNodes(msg.getData());
                    break;
                case MSG_GET_RELATED_NODES:
                    handleGetRelatedNodes(msg.getData());
                    break;
                case MSG_SAVE_NODES:
                    handleSaveNodes(msg.getData());
                    break;
                case MSG_GET_COMMENTS:
                    handleGetComments(msg.getData());
                    break;
                case MSG_SEND_COMMENT:
                    handleSendComments(msg.getData());
                    break;
                case MSG_SIGN_IN_TWITTER:
                    handleSignInTwitter(msg.getData());
                    break;
                case MSG_SIGN_IN_VKONTAKTE:
                    handleSignInVkontakte(msg.getData());
                    break;
                case MSG_SEND_FEEDBACK:
                    handleSendFeedback(msg.getData());
                    break;
                case MSG_LOGOUT:
                    handleLogout();
                    break;
                case MSG_GET_BANNERS:
                    handleGetBanners(msg.getData());
                    break;
                case MSG_SEND_FIREBASE_TOKEN:
                    handleSendFirebaseToken(msg.getData());
                    break;
            }
        }

        // =========================================================================================
        // Message sending
        // =========================================================================================

        protected void sendMessage(int action) {
            // obtainMessage takes a Message from the shared pool and sets this handler as its
            // target, so sendMessage queues it back onto this looper.
            sendMessage(obtainMessage(action));
        }

        protected void sendMessage(int action, Bundle data) {
            // The Bundle travels with the message and is read back with getData in handleMessage.
            Message message = obtainMessage(action);
            message.setData(data);
            sendMessage(message);
        }

        // =========================================================================================
        // Message handlers
        // =========================================================================================

        protected void handleGetCategories(Bundle data) {
            // A missing language extra gives null, which is passed to getCategories unchanged.
            String language = data.getString(Actions.EXTRA_LANGUAGE);
            mDpsApiClient.getCategories(language, new CategoriesHandler(ApiService.this));
        }

        protected void handleAuthentication(Bundle data) {
            String username = data.getString(Actions.EXTRA_USERNAME);
            String password = data.getString(Actions.EXTRA_PASSWORD);
            // As in the other handler methods, a new response handler is made for each request and
            // given the service as its Context.
            mDpsApiClient.authenticate(username, password, new AuthenticationHandler(ApiService.this));
        }

        protected void handleSignInFacebook(Bundle data) {
            String token = data.getString(Actions.EXTRA_SOCIAL_TOKEN);
            mDpsApiClient.authFacebook(token, new AuthFacebookHandler(ApiService.this));
        }

        protected void handleSignInVkontakte(Bundle data) {
            String token = data.getString(Actions.EXTRA_SOCIAL_TOKEN);
            mDpsApiClient.authVkontakte(token, new AuthVkontakteHandler(ApiService.this));
        }

        /**
         * Twitter sign-in is the one social sign-in here needing both a token and a secret;
         * Facebook and Vkontakte send only the token.
         */
        protected void handleSignInTwitter(Bundle data) {
            String token = data.getString(Actions.EXTRA_SOCIAL_TOKEN);
            String secret = data.getString(Actions.EXTRA_SOCIAL_SECRET);
            mDpsApiClient.authTwitter(token, secret, new AuthTwitterHandler(ApiService.this));
        }

        protected void handleRegister(Bundle data) {
            // Login and username come from separate keys, EXTRA_LOGIN and EXTRA_USERNAME, and are
            // passed in that order.
            String login = data.getString(Actions.EXTRA_LOGIN);
            String username = data.getString(Actions.EXTRA_USERNAME);
            String password = data.getString(Actions.EXTRA_PASSWORD);
            mDpsApiClient.register(login, username, password, new RegisterHandler(ApiService.this));
        }

        protected void handleGetIssues(Bundle data) {
            // Defaults apply when extras are absent: withSecrets false, versions and language
            // null.
            boolean withSecrets = data.getBoolean(Actions.EXTRA_WITH_SECRETS, false);
            String versions = data.getString(Actions.EXTRA_ID_VERSIONS, null);
            IssuesHandler handler = new IssuesHandler(ApiService.this);
            // Unlike the other calls, getIssues takes the response handler as its first argument.
            mDpsApiClient.getIssues(handler, data.getString(Actions.EXTRA_LANGUAGE, null), versions, withSecrets);
        }

        protected void handleSendFeedback(Bundle data) {
            String email = data.getString(Actions.EXTRA_EMAIL);
            String name = data.getString(Actions.EXTRA_NAME);
            String text = data.getString(Actions.EXTRA_TEXT);
            // Fields missing from the Bundle reach sendFeedback as null.
            mDpsApiClient.sendFeedback(email, name, text, new FeedbackHandler(ApiService.this));
        }

        protected void handleGetNodes(Bundle data) {
            String language = data.getString(Actions.EXTRA_LANGUAGE);
            String versions = data.getString(Actions.EXTRA_ID_VERSIONS, null);
            boolean isTablet = data.getBoolean(Actions.EXTRA_IS_TABLET, false);
            // containsKey lets an absent id become null instead of the 0 that getLong would
            // return, so the client can tell an absent id from id 0; for example no EXTRA_ISSUE_ID
            // gives null, while a long 42 gives 42. The category id follows the same rule.
            Long issueId = data.containsKey(Actions.EXTRA_ISSUE_ID) ? data.getLong(Actions.EXTRA_ISSUE_ID) : null;
            Long categoryId = data.containsKey(Actions.EXTRA_CATEGORY_ID) ? data.getLong(Actions.EXTRA_CATEGORY_ID) : null;
            mDpsApiClient.getNodes(language, versions, issueId, categoryId, isTablet, new NodesHandler(ApiService.this));
        }

        protected void handleSaveNodes(Bundle data) {
            String language = data.getString(Actions.EXTRA_LANGUAGE);
            // Same null-for-absent rule as handleGetNodes; saving takes no versions or category
            // id.
            Long issueId = data.containsKey(Actions.EXTRA_ISSUE_ID) ? data.getLong(Actions.EXTRA_ISSUE_ID) : null;
            boolean isTablet = data.getBoolean(Actions.EXTRA_IS_TABLET, false);
            mDpsApiClient.saveNodes(language, issueId, isTablet, new SaveNodesHandler(ApiService.this));
        }

        protected void handleGetBanners(Bundle data) {
            // The Bundle is not read; banners are requested without parameters.
            mDpsApiClient.getBanners(new BannersHandler(ApiService.this));
        }

        protected void handleGetComments(Bundle data) {
            // An absent node id becomes 0 here, unlike the null used for issue and category ids,
            // because the id is a primitive int.
            int nodeId = (data.containsKey(Actions.EXTRA_NODE_ID) ? data.getInt(Actions.EXTRA_NODE_ID) : 0);
            mDpsApiClient.getComments(nodeId, new CommentHandler(ApiService.this));
        }

        private void handleSendComments(Bundle data) {
            // Same default of 0 for the node id; a missing text extra is passed as null.
            int nodeId = (data.containsKey(Actions.EXTRA_NODE_ID) ? data.getInt(Actions.EXTRA_NODE_ID) : 0);
            String text = data.getString(Actions.EXTRA_TEXT);
            mDpsApiClient.sendComment(nodeId, text, new SendCommentHandler(ApiService.this));
        }

        protected void handleLogout() {
            // Takes no Bundle because MSG_LOGOUT is posted through the one-argument sendMessage.
            mDpsApiClient.logOut(new LogOutHandler(ApiService.this));
        }

        protected void handleSendFirebaseToken(Bundle data) {
            // Both values come straight from the extras; either is null if the caller left it out.
            String deviceId = data.getString(Actions.EXTRA_DEVICE_ID);
            String firebaseToken = data.getString(Actions.EXTRA_FIREBASE_TOKEN);
            mDpsApiClient.sendFirebaseToken(deviceId, firebaseToken, new FirebaseHandler(ApiService.this));
        }

        protected void handleGetRelatedNodes(Bundle data) {
            // getInt already returns 0 for an absent key, so this read gives the same result as
            // the containsKey form in handleGetComments.
            int nodeId = data.getInt(Actions.EXTRA_NODE_ID);
            String language = data.getString(Actions.EXTRA_LANGUAGE);
            String versions = data.getString(Actions.EXTRA_ID_VERSIONS, null);
            boolean isTablet = data.getBoolean(Actions.EXTRA_IS_TABLET, false);
            Long issueId = data.containsKey(Actions.EXTRA_ISSUE_ID) ? data.getLong(Actions.EXTRA_ISSUE_ID) : null;
            Long categoryId = data.containsKey(Actions.EXTRA_CATEGORY_ID) ? data.getLong(Actions.EXTRA_CATEGORY_ID) : null;
            // The node id is not passed to getRelatedNodes; it goes to RelatedNodesHandler
            // instead, while the remaining filters follow the handleGetNodes rules.
            mDpsApiClient.getRelatedNodes(language, versions, issueId, categoryId, isTablet, new RelatedNodesHandler(nodeId, ApiService.this));
        }
    }

}
