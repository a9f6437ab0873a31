package com.renreria.coredps.firebase;

import android.content.Context;

import com.renreria.coredps.configs.MainConfig;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Helper class to create FirebaseOptions and init Firebase SDK
 */
public class Firebase {

    /**
     * Single eagerly created instance. The class holds no state, so all callers share it.
     */
    private static Firebase INSTANCE = new Firebase();

    public static Firebase getInstance() {
        return INSTANCE;
    }

    /**
     * Build Firebase Options based on the values provided by MainConfig
     * @return valid instance of FirebaseOptions
     */
    private FirebaseOptions getFirebaseOptions() {
        MainConfig config = MainConfig.getInstance();
        FirebaseOptions.Builder builder = new FirebaseOptions.Builder();

        return builder
                .setApplicationId(config.getFirebaseApplicationId())
                .setApiKey(config.getFirebaseApiKey())
                .setProjectId(config.getFirebaseProjectId())
                .setStorageBucket(config.getFirebaseStorageBucket())
                .build();
    }

    /**
     * Init the Firebase SDK. This method should be called only once.
     * @param context context used to initialize the default FirebaseApp
     */
    public void initFirebase(Context context) {
        // Options are read from MainConfig at call time, so MainConfig must already hold the
        // Firebase values when this runs.
        FirebaseApp.initializeApp(context, getFirebaseOptions());
    }
}
