/*
 * Robolectric tests that drive the kiosk app end to end through AppHost, whose server serves the
 * banners, issues and accounts that the tests edit before launching. A new host boots before each
 * test and stops after it. Helpers open the kiosk and wait for its first issue and stored price,
 * swipe to a page, and read issue rows through the content provider, so assertions check both the
 * screen and the stored data. The tests cover the banner splash and its failures, paging and
 * purchases, the admin secret mode, push tokens and messages, analytics and the incremental issue
 * update.
 */
package com.renreria.coredps.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renreria.coredps.R;
import com.renreria.coredps.configs.MainConfig;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.firebase.FirebaseMessagingServiceImpl;
import com.renreria.coredps.service.Actions;
import com.renreria.coredps.service.ApiServiceClient;
import com.renreria.coredps.ui.widget.AspectRatioAdjacentViewPager;
import com.renreria.coredps.utils.billing.PaidStore;
import com.renreria.photoed.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KioskTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.boot();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * Launches through the app's launcher entry, as a start from the home screen would, rather
     * than naming an activity.
     */
    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(host.app.getPackageName());
    }

    /**
     * True only while the kiosk is current and its title and read/buy button show exactly these
     * texts.
     */
    private boolean shows(String title, String button) {
        return host.current instanceof MainActivity && title.equals(host.text(R.id.title)) && button.equals(host.text(R.id.btn_read_buy_issue));
    }

    private MainActivity kiosk() throws Exception {
        host.launch(new Intent(host.app, MainActivity.class));
        // The first page shows issue 1, which is free to read.
        assertTrue(host.await(() -> shows("Лето 2026", "Read")));
        // The store's answer, which sets the price that paging then shows.
        assertTrue(host.await(() -> "\u2014".equals(issueColumn(2, "_purchase_price"))));
        // Tests start from this state, so no page they open can be shown without its price.
        return (MainActivity) host.current;
    }

    /** Swipes to the page until it shows the issue: a page shows the data it had when selected. */
    private boolean page(int position, String title, String button) throws Exception {
        android.support.v4.view.ViewPager pager = host.current.findViewById(R.id.kiosk_pager);
        return host.await(() -> {
            // Selecting a neighbour first makes each retry a new selection, so the page rebinds
            // with whatever has been stored since; for page 0 the neighbour is page 1.
            pager.setCurrentItem(position == 0 ? 1 : 0);
            pager.setCurrentItem(position);
            return shows(title, button);
        });
    }

    private int count(String selection) {
        // The cursor is closed by try-with-resources; the selection is passed as raw SQL, and null
        // counts every issue row.
        try (Cursor c = host.app.getContentResolver().query(DpsContract.instance().issuesUri(), null, selection, null, null)) {
            return c.getCount();
        }
    }

    private String issueColumn(long id, String column) {
        // Gives null when no row has this id, so waits on a column value also cover the row
        // arriving.
        try (Cursor c = host.app.getContentResolver().query(DpsContract.instance().issuesUri(), null, "_id=" + id, null, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        }
    }

    @Test
    public void splashShowsTheActiveBannerThenTheKiosk() throws Exception {
        host.launch(launcher());
        assertTrue(host.await(() -> host.current instanceof BannerActivity));
        // The archive is unpacked under the cache at the host:port path of its URL, the same path
        // BannerActivity computes, so the loaded URL must match it.
        File page = new File(host.app.getExternalCacheDir(), "localhost:" + host.server.getPort() + "/banners/1/index.html");
        assertTrue(page.exists());
        WebView webView = host.current.findViewById(R.id.web_view);
        assertEquals(Uri.fromFile(page).toString(), shadowOf(webView).getLastLoadedUrl());
        // Lets 6 seconds pass, so the banner's own timer, not the close button, opens the kiosk.
        host.run(6000);
        assertTrue(host.await(() -> shows("Лето 2026", "Read")));
    }

    @Test
    public void aFailedBannerRequestGoesStraightToTheKiosk() throws Exception {
        // Replaces the server's banners with an empty list before the launch.
        host.server.data().add("banners", new JsonArray());
        long start = SystemClock.uptimeMillis();
        host.launch(launcher());
        assertTrue(host.await(() -> host.current instanceof MainActivity));
        // Sooner than the 5 seconds the splash waits for a banner.
        assertTrue(SystemClock.uptimeMillis() - start < 5000);
        // The static flag that MainActivity reads stays false.
        assertFalse(MainActivity.showBanner);
    }

    @Test
    public void aBannerRequestWithAnErrorStatusGoesStraightToTheKiosk() throws Exception {
        // Not a list: the server answers 500.
        host.server.data().addProperty("banners", "broken");
        // Records which banner result is broadcast: exactly one failure and no success must
        // arrive.
        List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter(Actions.ACTION_GET_BANNERS);
        filter.addAction(Actions.ACTION_GET_BANNERS_FAILURE);
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        host.launch(launcher());
        assertTrue(host.await(() -> host.current instanceof MainActivity));
        assertEquals(Collections.singletonList(Actions.ACTION_GET_BANNERS_FAILURE), heard);
    }

    @Test
    public void aBannerArchiveThatFailedToDownloadIsNotTakenAsCached() throws Exception {
        // Points the first banner's archive at port 1, where nothing answers, so its download
        // fails.
        host.server.data().getAsJsonArray("banners").get(0).getAsJsonObject()
                .addProperty("file_path", "http://localhost:1/banners/1/banner.zip");
        host.launch(launcher());
        assertTrue(host.await(() -> host.current instanceof MainActivity));
        // Nothing may be left at the host:port path the failed archive would have been unpacked
        // into.
        assertFalse(new File(host.app.getExternalCacheDir(), "localhost:1/banners/1").exists());
    }

    @Test
    public void aSplashLeftWithBackOpensNothingLater() throws Exception {
        // With banners off, the splash waits for no banner; finish() then stands for the Back
        // press.
        Preferences.setShowBanner(host.app, false);
        host.launch(launcher());
        host.current.finish();
        host.run(3000);
        // Three seconds later the splash is still the current activity and destroyed, so its
        // delayed step started no other screen.
        assertTrue(host.current instanceof SplashActivity && host.current.isDestroyed());
    }

    @Test
    public void aCoverPagerMadeInCodeLaysOut() {
        // Built in code rather than from a layout, measured at exactly 1080x600; after a global
        // layout pass the pager must have set a positive left padding.
        AspectRatioAdjacentViewPager pager = new AspectRatioAdjacentViewPager(host.app);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        pager.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(pager.getPaddingLeft() > 0);
    }

    @Test
    public void kioskPagesThroughTheIssuesWithDateTitleAndReadOrBuy() throws Exception {
        MainActivity kiosk = kiosk();
        // Shows the issue's month and year.
        assertEquals("июнь 2026", host.text(R.id.date));
        // The background image arrives later than the texts, hence the wait.
        assertTrue(host.await(() -> ((android.widget.ImageView) kiosk.findViewById(R.id.img_background)).getDrawable() != null));
        // Issue 2 sits on page 1 and must be bought, its button carrying the stored price.
        assertTrue(page(1, "Весна 2026", "Buy \u2014"));
        assertEquals("март 2026", host.text(R.id.date));
    }

    @Test
    public void buyingWithTheStandInStoreLeavesTheIssueUnpaid() throws Exception {
        kiosk();
        assertTrue(page(1, "Весна 2026", "Buy \u2014"));
        host.current.findViewById(R.id.btn_read_buy_issue).performClick();
        // Half a second for any purchase result to land; with the default store the issue stays
        // one to buy and the kiosk stays current.
        host.run(500);
        assertEquals("1", issueColumn(2, "_is_payed"));
        assertTrue(host.current instanceof MainActivity);
    }

    @Test
    public void aPurchaseMarksTheIssueFreeAndReadOpensIt() throws Exception {
        // Installed before the kiosk opens, so the click below is completed as a purchase, which
        // the success toast confirms.
        PaidStore.install();
        kiosk();
        assertTrue(page(1, "Весна 2026", "Buy \u2014"));
        host.current.findViewById(R.id.btn_read_buy_issue).performClick();
        assertEquals(host.app.getString(R.string.billing_purchase_issue_successful), ShadowToast.getTextOfLatestToast());
        // _is_payed 0 turns the button into Read the next time the page is selected.
        assertEquals("0", issueColumn(2, "_is_payed"));
        assertTrue(page(1, "Весна 2026", "Read"));
        host.current.findViewById(R.id.btn_read_buy_issue).performClick();
        assertTrue(host.await(() -> host.current instanceof NodesActivity));
        // NodesActivity receives the bought issue's id under the extras.issue.id key.
        assertEquals(2L, host.current.getIntent().getLongExtra("extras.issue.id", -1));
    }

    @Test
    public void anAdminsTapOnTheLogoShowsTheSecretIssueAndASecondHidesIt() throws Exception {
        // An admin sign-in sets the admin preference that the logo tap checks.
        new ApiServiceClient(host.app).signIn("admin@example.org", "admin");
        assertTrue(host.await(() -> Preferences.getIsAdmin(host.app)));
        kiosk();
        // Before secret mode only the two public issues are stored.
        assertEquals(2, count(null));
        host.current.findViewById(R.id.img_proteplo_kiosk).performClick();
        assertTrue(Preferences.getSecretMode(host.app));
        // The secret issue is stored as a row with _state=1, and the current page then shows it.
        assertTrue(host.await(() -> count("_state=1") == 1));
        assertTrue(host.await(() -> shows("Секретный выпуск", "Read")));
        host.current.findViewById(R.id.img_proteplo_kiosk).performClick();
        assertFalse(Preferences.getSecretMode(host.app));
        // Leaving secret mode removes that row again, back to two issues with the first public one
        // shown.
        assertTrue(host.await(() -> count(null) == 2 && shows("Лето 2026", "Read")));
    }

    @Test
    public void aTapOnTheLogoByANonAdminLeavesSecretModeOff() throws Exception {
        // A non-admin sign-in, taken as finished once the username is stored, since no admin flag
        // will appear.
        new ApiServiceClient(host.app).signIn("reader@example.org", "reader");
        assertTrue(host.await(() -> "Reader".equals(Preferences.getUsername(host.app))));
        kiosk();
        host.current.findViewById(R.id.img_proteplo_kiosk).performClick();
        // Half a second for any reaction to the tap before the checks.
        host.run(500);
        assertFalse(Preferences.getSecretMode(host.app));
        assertEquals(0, count("_state=1"));
    }

    @Test
    public void thePushTokenIsSentOnceAndThenNotAgain() throws Exception {
        Preferences.setShowBanner(host.app, false);
        host.launch(launcher());
        // The first start, with no banner, gets a token, stores it and sends it, and the server
        // then holds it.
        assertTrue(host.await(() -> Preferences.getFirebaseTokenSent(host.app)));
        String token = Preferences.getFirebaseToken(host.app);
        assertNotNull(token);
        assertTrue(host.server.fcmTokens().containsValue(token));

        // A second kiosk start must not start any service with the send-token action, because the
        // sent flag is already set; the loop drains every recorded service start.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        while ((started = shadowOf(host.app).getNextStartedService()) != null) {
            assertFalse(Actions.ACTION_SEND_FIREBASE_TOKEN.equals(started.getAction()));
        }
    }

    @Test
    public void aPushMessagePostsANotification() {
        // A message in the form the Firebase service receives it, with the notification title and
        // body as extras.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "server")
                .putExtra("gcm.notification.title", "Новый номер")
                .putExtra("gcm.notification.body", "Лето 2026 уже в киоске");
        Robolectric.buildService(FirebaseMessagingServiceImpl.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Новый номер", shadowOf(notification).getContentTitle().toString());
        assertEquals("Лето 2026 уже в киоске", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void theKioskSendsAnalyticsEventsWhenAnalyticsIsOn() throws Exception {
        // Analytics must be on in the test config, or no hits would be recorded at all.
        assertTrue(MainConfig.getInstance().useAnalytics());
        // The hit list is read through a static call, so earlier hits are cleared first.
        Tracker.getHits().clear();
        kiosk();
        host.current.findViewById(R.id.btn_read_buy_issue).performClick();
        boolean open = false, issue = false;
        // Needs an app-open event with no label and an issue event labelled with the first issue's
        // title, the latter coming from the Read click.
        for (Map<String, String> hit : Tracker.getHits()) {
            open |= "app-open".equals(hit.get("ea")) && hit.get("el") == null;
            issue |= "issue".equals(hit.get("ec")) && "Лето 2026".equals(hit.get("el"));
        }
        assertTrue(open && issue);
    }

    @Test
    public void aFailedApiRequestShowsItsToast() throws Exception {
        // Port 1 answers nothing, so the first API call fails and its error toast appears.
        MainConfig.getInstance().setMainUrl("http://localhost:1/");
        host.launch(new Intent(host.app, MainActivity.class));
        assertTrue(host.await(() -> "response error".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theIssuesDeltaBringsOnlyTheChangeAndTheRemoval() throws Exception {
        JsonArray issues = host.server.data().getAsJsonObject("languages").getAsJsonObject("ru").getAsJsonArray("issues");
        // A fourth issue is a deep copy of the first with its own id and title, so three rows are
        // stored after the first load.
        JsonObject fourth = issues.get(0).deepCopy().getAsJsonObject();
        fourth.addProperty("id", 4);
        fourth.addProperty("title", "Осень 2026");
        issues.add(fourth);
        kiosk();
        assertTrue(host.await(() -> count(null) == 3));
        host.current.finish();

        // An unchanged issue that the server sent again would lose this local title.
        ContentValues local = new ContentValues();
        local.put("_title", "local copy");
        host.app.getContentResolver().update(DpsContract.instance().issuesUri(), local, "_id=4", null);
        // Issue 2 gets a new title and version 2, which makes it a change; issue 1 is dropped from
        // the server list, and issue 4 stays as it was.
        issues.get(1).getAsJsonObject().addProperty("title", "Новая весна");
        issues.get(1).getAsJsonObject().addProperty("version", 2);
        issues.remove(0);

        host.launch(new Intent(host.app, MainActivity.class));
        // The changed issue is updated and the dropped one deleted locally.
        assertTrue(host.await(() -> "Новая весна".equals(issueColumn(2, "_title"))));
        assertTrue(host.await(() -> count("_id=1") == 0));
        // Issue 4 was sent unchanged, so it keeps its local title.
        assertEquals("local copy", issueColumn(4, "_title"));
        // Two rows remain: issue 2 and issue 4.
        assertEquals(2, count(null));
    }
}
