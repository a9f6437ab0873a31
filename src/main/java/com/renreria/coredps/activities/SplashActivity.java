/*
 * Shows a splash screen, then opens MainActivity or a same-package intent passed in the
 * BannerActivity.EXTRA_INTENT extra. Before the layout is set it settles the UI language, falling
 * back from the configured locale to the system one, and locks phones to portrait. With banners
 * enabled it requests them and waits up to 5 seconds, otherwise 2 seconds. A local broadcast
 * reporting banner success or failure cancels the timer early and opens the banner screen or the
 * target. The timer and the receiver share mIntent and mSplashTimer, and whichever runs first
 * falls back to MainActivity if no target was passed.
 */
package com.renreria.coredps.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

import com.renreria.coredps.R;
import com.renreria.coredps.configs.MainConfig;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.service.Actions;
import com.renreria.coredps.service.ApiServiceClient;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.utils.Utils;
import com.vk.sdk.VKSdk;

import java.util.Locale;

public class SplashActivity extends Activity {

    public static final String TAG = "SplashActivity";

    private Intent mIntent;
    private GetBannersReceiver mReceiver;
    /**
     * Таймер, отсчитывающий 2 или 5 секунд до момента перехода к главной активити
     */
    private SplashTimer mSplashTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VKSdk.initialize(getApplicationContext());

        if (!Utils.isTablet(this)) {
            // Блокируем ориентацию экрана для smartphone.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The language is stored only on the first start; after that the saved value is applied on
        // every start, before the layout is set.
        if (!Preferences.isLanguageSettled(this)) {
            Locale defaultLocale = MainConfig.getInstance().getDefaultLocale();
            if (defaultLocale == null) {
                defaultLocale = getBaseContext().getResources().getConfiguration().locale;
            }
            Preferences.setLanguage(this, defaultLocale.getLanguage());
        }
        Utils.changeLang(this, Preferences.getLanguage(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Запускаем сервис
        ApiServiceClient client = new ApiServiceClient(this);
        mReceiver = new GetBannersReceiver();

        // In banner mode the fetch has 5000 ms before the timer falls back; the 1 ms tick interval
        // has no effect because onTick is empty.
        if (Preferences.getShowBanner(this)) {
            client.getBanners();
            mSplashTimer = new SplashTimer(5000, 1);
            mSplashTimer.start();
        } else {
            mSplashTimer = new SplashTimer(2000, 1);
            mSplashTimer.start();
        }


        // Only an intent aimed at a component of this package is kept as the target; any other
        // intent falls back to MainActivity.
        if (getIntent().hasExtra(BannerActivity.EXTRA_INTENT)) {
            Intent extraIntent = getIntent().getParcelableExtra(BannerActivity.EXTRA_INTENT);
            if (isOwnComponent(extraIntent)) {
                mIntent = extraIntent;
            }
        }
    }

    private boolean isOwnComponent(Intent intent) {
        if (intent == null) {
            return false;
        }
        ComponentName component = intent.getComponent();
        // An implicit intent has no component, so it is rejected.
        return component != null && getPackageName().equals(component.getPackageName());
    }

    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.ACTION_GET_BANNERS);
        filter.addAction(Actions.ACTION_GET_BANNERS_FAILURE);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver listens only while the screen is resumed; a broadcast that arrives while
        // paused is missed, and the timer decides instead.
        localBroadcastManager.registerReceiver(mReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        // A splash left by Back or rotation opens no screen later.
        if (mSplashTimer != null) {
            mSplashTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * CountDownTimer calls onFinish once the time is up, unless cancel was called first.
     */
    private class SplashTimer extends CountDownTimer {

        public SplashTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (mIntent == null) {
                mIntent = new Intent(SplashActivity.this, MainActivity.class);
            }
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity
            // forward instead of stacking a new one.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(mIntent);
        }
    }

    private class GetBannersReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // On success the timer is cancelled and nulled, so the timer fallback cannot also
            // start an activity; the banner screen receives the target intent.
            if (intent.getAction().equals(Actions.ACTION_GET_BANNERS)) {

                if (mIntent == null) {
                    mIntent = new Intent(SplashActivity.this, MainActivity.class);
                }
                mSplashTimer.cancel();
                mSplashTimer = null;
                Interactions.startBannerActivity(SplashActivity.this, mIntent);
            }

            if (intent.getAction().equals(Actions.ACTION_GET_BANNERS_FAILURE)) {
                // On failure the shared showBanner flag is cleared, so other screens skip the
                // banner redirect in onResume, and the target opens at once.
                MainActivity.showBanner = false;
                mSplashTimer.cancel();
                mSplashTimer = null;
                if (mIntent == null) {
                    mIntent = new Intent(SplashActivity.this, MainActivity.class);
                }
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mIntent);
            }
        }
    }
}
