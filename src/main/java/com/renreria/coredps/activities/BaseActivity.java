package com.renreria.coredps.activities;

import android.app.Activity;

import com.renreria.coredps.analytics.Tracking;
import com.renreria.coredps.configs.MainConfig;

/**
 * Base of the framework-Activity screens: reports each screen's start and stop to analytics when
 * analytics is on.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        if (MainConfig.getInstance().useAnalytics()) {
            Tracking.activityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MainConfig.getInstance().useAnalytics()) {
            Tracking.activityStop(this);
        }
    }
}
