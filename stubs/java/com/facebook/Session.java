// Stand-in for the Facebook SDK 3 (com.facebook), which can't be had here: the members the app calls.
package com.facebook;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A sign-in session. LoginButton opens one with a new access token, as a finished Facebook sign-in
 * would, and tells the callbacks that UiLifecycleHelper registered.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    static final List<StatusCallback> CALLBACKS = new ArrayList<>();

    private String mAccessToken;
    private SessionState mState = SessionState.CLOSED;

    /** What a finished sign-in does: a session opens with a new access token. */
    public static void openWithNewToken() {
        Session session = new Session();
        session.mAccessToken = "fb-" + UUID.randomUUID();
        session.mState = SessionState.OPENED;
        for (StatusCallback callback : new ArrayList<>(CALLBACKS)) {
            callback.call(session, session.mState, null);
        }
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void closeAndClearTokenInformation() {
        mAccessToken = null;
        mState = SessionState.CLOSED;
    }
}
