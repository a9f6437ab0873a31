/*
 * When Firebase issues a new instance-ID token, stores it in Preferences and clears the token-sent
 * flag to false, so the new token is marked as not yet delivered.
 */
package com.renreria.coredps.firebase;

import com.renreria.coredps.content.Preferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import timber.log.Timber;

public class FirebaseInstanceIdServiceImpl extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Get refreshed token and update locally
        String token = FirebaseInstanceId.getInstance().getToken();
        Timber.d("Refreshed firebase token");
        Preferences.setFirebaseToken(getApplicationContext(), token);
        Preferences.setFirebaseTokenSent(getApplicationContext(), false);
    }
}
