/*
 * Picks the first current HTML banner by _order, loads its unpacked index.html into the web view,
 * and leaves for the wrapped intent when the show time runs out or the close button is pressed.
 * With no such banner, or no page on disk, it leaves at once without showing anything. The timer,
 * the close button and the early exit all go through openNext, and only the first of them starts
 * the next screen.
 */
package com.renreria.coredps.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.renreria.coredps.R;
import com.renreria.coredps.api.data.Banner;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.utils.ParseUtils;

import java.io.File;

/**
 * Shows the active HTML banner, the index.html that BannersHandler unpacked from the banner's
 * archive into the external cache, for its show time or until closed, then opens the intent it
 * wraps.
 */
public class BannerActivity extends BaseActivity {

    /**
     * Holds a Parcelable Intent to start when the banner ends; without it MainActivity opens.
     */
    public static final String EXTRA_INTENT = "BannerActivity.extra.intent";
    private static final String PAGE = "index.html";

    private final Handler mHandler = new Handler();
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            openNext();
        }
    };
    /**
     * Set by the first openNext, so a timer firing after the close button (or the other way round)
     * does not start a second screen.
     */
    private boolean mOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNext();
            }
        });

        Banner banner = null;
        // The same millisecond time goes into both placeholders, so a banner counts only when now
        // lies strictly between its start and end dates.
        String now = String.valueOf(System.currentTimeMillis());
        Cursor cursor = getContentResolver().query(DpsContract.instance().bannersUri(), null,
                "_is_html = 1 AND _start_date < ? AND _end_date > ?", new String[] { now, now }, "_order");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                banner = new Banner(cursor);
            }
            cursor.close();
        }

        // The page sits under the external cache at the path ParseUtils derives from the banner's
        // file URL; the tests expect localhost:port/banners/1/index.html.
        File page = banner == null || banner.getFilePath() == null ? null
                : new File(new File(getExternalCacheDir(), ParseUtils.getFilePath(banner.getFilePath())), PAGE);
        if (page == null || !page.exists()) {
            openNext();
            return;
        }
        ((WebView) findViewById(R.id.web_view)).loadUrl(Uri.fromFile(page).toString());
        // A show time of 0 or less sets no timer, so the banner stays until it is closed;
        // otherwise seconds become milliseconds, e.g. 5 gives 5000.
        if (banner.getShowTime() > 0) {
            mHandler.postDelayed(mFinish, banner.getShowTime() * 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending finish so it cannot start the next screen after this activity is gone.
        mHandler.removeCallbacks(mFinish);
        super.onDestroy();
    }

    private void openNext() {
        if (mOpened) {
            return;
        }
        mOpened = true;
        Intent next = getIntent().getParcelableExtra(EXTRA_INTENT);
        if (next == null) {
            next = new Intent(this, MainActivity.class);
        }
        startActivity(next);
        finish();
    }
}
