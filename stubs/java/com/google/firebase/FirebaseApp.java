// Stand-in for Firebase (com.google.firebase), which can't be had here: the members the app calls.
package com.google.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * The default app. As the real SDK does when it first makes the device's push token, initializeApp
 * then starts the app's service for com.google.firebase.INSTANCE_ID_EVENT, whose onTokenRefresh
 * reads the token.
 */
public class FirebaseApp {

    private static FirebaseApp sInstance;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        sInstance = new FirebaseApp(context);
        if (FirebaseInstanceId.getInstance().createTokenIfMissing()) {
            Intent intent = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
            for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
                context.startService(new Intent(intent).setClassName(context, info.serviceInfo.name));
            }
        }
        return sInstance;
    }

    public static FirebaseApp getInstance() {
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
