package com.renreria.coredps;

import android.app.Application;

import timber.log.Timber;

/**
 * Base Application of the apps built on the core. It plants the log tree that the core's Timber
 * calls write to.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
    }
}
