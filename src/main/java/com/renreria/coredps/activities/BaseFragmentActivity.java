package com.renreria.coredps.activities;

import android.support.v4.app.FragmentActivity;

import com.renreria.coredps.analytics.Tracking;
import com.renreria.coredps.configs.MainConfig;

/**
 * Base of the screens built of support fragments: reports each screen's start and stop to
 * analytics when analytics is on.
 */
public class BaseFragmentActivity extends FragmentActivity {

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
