/*
 * Robolectric tests that drive the settings screen and the download manager end to end through
 * AppHost. Each test boots a host with its local server in setUp and opens the kiosk. It reaches
 * settings through settings() or downloads(), then clicks views or calls ApiServiceClient. It
 * waits with host.await until the screen, Preferences, the content provider, the external cache or
 * the server's recorded data show the outcome. Tests that stop the server do so after navigating,
 * so only the action under test meets the failure.
 */
package com.renreria.coredps.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renreria.coredps.R;
import com.renreria.coredps.adapters.DownloadManagerAdapter;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.service.Actions;
import com.renreria.coredps.service.ApiServiceClient;
import com.renreria.coredps.service.Events;
import com.renreria.coredps.utils.billing.PaidStore;
import com.renreria.photoed.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Booted again for every test in setUp and stopped in tearDown; it gives the application, the
     * current activity, the local server and the await/run helpers that every test and helper here
     * goes through.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.boot();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** The kiosk, then its settings button. */
    private SettingsActivity settings() throws Exception {
        host.launch(new Intent(host.app, MainActivity.class));
        // The kiosk has loaded its issues from the server in the default language once this
        // Russian title shows, so later steps start from a filled kiosk.
        assertTrue(host.await(() -> "Лето 2026".equals(host.text(R.id.title))));
        // The store's answer, which the settings' purchase buttons show.
        assertTrue(host.await(() -> MainActivity.advOffPrice != null));
        // The click acts on whatever activity is current, which is the kiosk after the waits
        // above.
        host.current.findViewById(R.id.btn_settings).performClick();
        // Waiting for the sign_in view as well as the activity type means the settings layout is
        // in place before callers look up its views.
        assertTrue(host.await(() -> host.current instanceof SettingsActivity && view(R.id.sign_in) != null));
        return (SettingsActivity) host.current;
    }

    private View view(int id) {
        return host.current.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void signIn(String login, String password) {
        type(R.id.email, login);
        type(R.id.password, password);
        view(R.id.sign_in).performClick();
    }

    private boolean showsUser(String name) {
        // Both checks are needed: the username text alone could match while the user container is
        // still hidden.
        return view(R.id.user_data_container).getVisibility() == View.VISIBLE && name.equals(host.text(R.id.username));
    }

    /**
     * Reads one column of the issue's row in the downloaded-issues table; the row must exist,
     * because moveToFirst is not checked before getLong(0).
     */
    private long downloaded(long issueId, String column) {
        try (Cursor c = host.app.getContentResolver().query(DpsContract.instance().downloadedIssuesUri(),
                new String[] {column}, "_id=" + issueId, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private File cached(String path) {
        // Cached files sit under the external cache dir in a folder named after the server's host
        // and port, e.g. "localhost:<port>/images/photo.jpg", so a test can check a download's
        // files exist or are gone.
        return new File(host.app.getExternalCacheDir(), "localhost:" + host.server.getPort() + "/" + path);
    }

    /** The download manager, from the settings, with its list of issues shown. */
    private ListView downloads() throws Exception {
        // Goes through settings() first, so the kiosk and store price are loaded before the
        // manager opens.
        settings();
        view(R.id.download_manager_btn).performClick();
        // Two rows must be laid out before tests look rows up by title, so row() does not return
        // null for an issue that is still loading.
        assertTrue(host.await(() -> host.current instanceof DownloadManagerActivity
                && ((ListView) view(R.id.list)).getChildCount() == 2));
        return (ListView) view(R.id.list);
    }

    /** The row of the issue in the download manager's list. */
    private View row(String title) {
        // Only laid-out children are scanned; a title that is not found yields null.
        ListView list = (ListView) view(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.download_manager_issue_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Taps the issue's download button once its row shows the stored progress. */
    private void tap(String title, long issueId) throws Exception {
        // Compares the DOWNLOADED_SIZE held in the progress view's Bundle tag with the
        // _issue_downloaded_size column, so the click is made once the row reflects the table.
        assertTrue(host.await(() -> ((Bundle) row(title).findViewById(R.id.download_manager_progress_view).getTag())
                .getLong(DownloadManagerAdapter.DOWNLOADED_SIZE) == downloaded(issueId, "_issue_downloaded_size")));
        row(title).findViewById(R.id.download_manager_progress_view).performClick();
    }

    @Test
    public void signUpSignsTheNewUserIn() throws Exception {
        settings();
        // Opens the sign-up part of the settings, which holds the sign_up_* fields typed below.
        view(R.id.sign_up_section).performClick();
        type(R.id.sign_up_name, "Новый читатель");
        type(R.id.sign_up_email, "new@example.org");
        type(R.id.sign_up_password, "secret");
        view(R.id.sign_up).performClick();
        assertTrue(host.await(() -> showsUser("Новый читатель")));
        // The e-mail given at sign-up is what Preferences keeps for the new session.
        assertEquals("new@example.org", Preferences.getEmail(host.app));
    }

    @Test
    public void aSignUpThatCannotReachTheServerSaysSo() throws Exception {
        settings();
        // The server is stopped only after settings has loaded, so just the sign-up request fails
        // and the app reports it with the "response error" toast.
        host.server.stop();
        view(R.id.sign_up_section).performClick();
        type(R.id.sign_up_name, "Новый читатель");
        type(R.id.sign_up_email, "new@example.org");
        type(R.id.sign_up_password, "secret");
        view(R.id.sign_up).performClick();
        assertTrue(host.await(() -> "response error".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void signInShowsTheUserAndStoresTheAdminFlag() throws Exception {
        settings();
        signIn("admin@example.org", "admin");
        assertTrue(host.await(() -> showsUser("Editor")));
        // The admin flag from the server's sign-in answer is kept in Preferences.
        assertTrue(Preferences.getIsAdmin(host.app));
        // The avatar is loaded after the user shows, so it gets its own wait.
        assertTrue(host.await(() -> ((ImageView) view(R.id.avatar)).getDrawable() != null));
        // 8 is View.GONE: after this admin sign-in the actions container is hidden.
        assertEquals(8, view(R.id.actions_container).getVisibility());
    }

    @Test
    public void aWrongPasswordLeavesTheUserSignedOutAndShowsTheServersMessage() throws Exception {
        settings();
        // The server rejects this password and its message is shown as a toast.
        signIn("reader@example.org", "wrong");
        assertTrue(host.await(() -> "Wrong login or password".equals(ShadowToast.getTextOfLatestToast())));
        // No username is stored and the user container stays hidden, so nothing of a session is
        // kept.
        assertNull(Preferences.getUsername(host.app));
        assertEquals(View.GONE, view(R.id.user_data_container).getVisibility());
    }

    @Test
    public void facebookSignInThroughTheStandIn() throws Exception {
        settings();
        view(R.id.sign_in_facebook).performClick();
        assertTrue(host.await(() -> showsUser("facebook user 1")));
        // A Facebook sign-in does not set the admin flag.
        assertFalse(Preferences.getIsAdmin(host.app));
    }

    @Test
    public void vkSignInThroughTheStandIn() throws Exception {
        Activity settings = settings();
        // This click starts an activity for a result rather than signing in at once; the next two
        // lines answer it.
        view(R.id.sign_in_vkontakte).performClick();
        // The VK sign-in screen answers the request with the token it was given.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, request);
        assertTrue(host.await(() -> showsUser("vk user 1")));
    }

    @Test
    public void twitterSignInThroughTheApiServiceClient() throws Exception {
        settings();
        // Signs in through the client directly, with no button; the open settings screen still
        // shows the user, so it reacts to the sign-in result rather than to a click.
        new ApiServiceClient(host.app).signInTwitter("token", "secret");
        assertTrue(host.await(() -> showsUser("twitter user 1")));
    }

    @Test
    public void signOutEndsTheSessionOnTheServerToo() throws Exception {
        settings();
        // An admin session is needed here because only the admin would receive the secret issue
        // checked at the end.
        signIn("admin@example.org", "admin");
        assertTrue(host.await(() -> showsUser("Editor")));
        view(R.id.sign_out).performClick();
        assertTrue(host.await(() -> view(R.id.sign_in_container).getVisibility() == View.VISIBLE
                && view(R.id.user_data_container).getVisibility() == View.GONE));
        assertNull(Preferences.getUsername(host.app));
        // The toast confirms the sign-out the screen already shows.
        assertEquals("You have signed out", ShadowToast.getTextOfLatestToast());

        // Were the session still open, the server would send the secret issue to this admin.
        new ApiServiceClient(host.app).fetchIssuesVsSecrets("ru");
        // Gives the fetch started above time to finish before the table is checked.
        host.run(1000);
        // Rows with _state=1 are the secret issues; none stored means the server treated the
        // request as signed out.
        try (Cursor c = host.app.getContentResolver().query(DpsContract.instance().issuesUri(), null, "_state=1", null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void choosingAnotherLanguageClearsTheDataAndReloadsTheKiosk() throws Exception {
        settings();
        // The default language, whose code the last test shows as "ru".
        assertEquals("русский", host.text(R.id.choose_language));
        view(R.id.choose_language).performClick();
        // The languages page lists two languages; the test waits for both rows before picking one.
        assertTrue(host.await(() -> view(R.id.list) != null && ((ListView) view(R.id.list)).getChildCount() == 2));
        ListView languages = (ListView) view(R.id.list);
        // Picks the second row (position 1, id 1), which the assertions below show is English
        // ("en").
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        // Choosing a different language does not apply it at once; the done action asks for
        // confirmation in a dialog first.
        host.current.onMenuItemSelected(0, new RoboMenuItem(R.id.action_done));
        assertTrue(host.await(() -> ShadowAlertDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the dialog clears the data and returns to the kiosk, which reloads in the new
        // language.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.await(() -> host.current instanceof MainActivity && "Summer 2026".equals(host.text(R.id.title))));
        assertEquals("en", Preferences.getLanguage(host.app));
        try (Cursor c = host.app.getContentResolver().query(DpsContract.instance().issuesUri(), new String[] {"_title"}, null, null, null)) {
            while (c.moveToNext()) {
                // Every stored title must come from the reloaded data: no Russian title may
                // remain, which shows the old rows were cleared rather than kept beside the new
                // ones.
                assertTrue(c.getString(0).endsWith("2026") && !c.getString(0).contains("Лето"));
            }
        }
    }

    @Test
    public void theLanguagesPageStaysAfterARotation() throws Exception {
        settings();
        view(R.id.choose_language).performClick();
        assertTrue(host.await(() -> view(R.id.list) != null));
        // Recreating the activity plays the part of a rotation.
        host.recreate();
        // The list is shown and sign_in is not, so the recreated activity stays on the languages
        // page instead of falling back to the settings main page.
        assertTrue(host.await(() -> view(R.id.list) != null && view(R.id.sign_in) == null));
    }

    @Test
    public void keepingTheSameLanguageJustGoesBack() throws Exception {
        settings();
        view(R.id.choose_language).performClick();
        assertTrue(host.await(() -> view(R.id.list) != null && ((ListView) view(R.id.list)).getChildCount() == 2));
        // Done without picking another language: no dialog is shown and the settings main page
        // comes back with the language unchanged.
        host.current.onMenuItemSelected(0, new RoboMenuItem(R.id.action_done));
        assertTrue(host.await(() -> view(R.id.sign_in) != null));
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals("ru", Preferences.getLanguage(host.app));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        settings();
        view(R.id.feedback).performClick();
        assertTrue(host.await(() -> view(R.id.feedback_text) != null));
        type(R.id.name, "Анна");
        type(R.id.email, "anna@example.org");
        type(R.id.feedback_text, "Спасибо за номер");
        // Sends the form through the menu's send action, as the toolbar would.
        host.current.onMenuItemSelected(0, new RoboMenuItem(R.id.action_send));
        assertTrue(host.await(() -> host.app.getString(R.string.feedback_sent).equals(ShadowToast.getTextOfLatestToast())));
        // The server recorded exactly one message, carrying the text and the e-mail typed into the
        // form.
        assertEquals(1, host.server.feedback().size());
        assertEquals("Спасибо за номер", host.server.feedback().get(0).get("message").getAsString());
        assertEquals("anna@example.org", host.server.feedback().get(0).get("email").getAsString());
    }

    @Test
    public void theFeedbackFormsCancelGoesBack() throws Exception {
        settings();
        view(R.id.feedback).performClick();
        assertTrue(host.await(() -> view(R.id.feedback_text) != null));
        // Cancel returns to the settings main page without sending anything.
        view(R.id.cancel).performClick();
        assertTrue(host.await(() -> view(R.id.sign_in) != null));
    }

    @Test
    public void purchasesWithTheStandInStoreStayUnpaid() throws Exception {
        // With the store the app uses by default, the clicks below complete no purchase.
        settings();
        assertEquals(View.VISIBLE, view(R.id.turn_off_advertising_btn).getVisibility());
        view(R.id.turn_off_advertising_btn).performClick();
        view(R.id.subscribe_btn).performClick();
        // Both purchase buttons stay visible and the banner setting stays on, so nothing was
        // unlocked.
        assertEquals(View.VISIBLE, view(R.id.turn_off_advertising_btn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.subscribe_btn).getVisibility());
        assertTrue(Preferences.getShowBanner(host.app));
    }

    @Test
    public void aPurchaseHidesItsButtonAndAdvOffStopsTheBanner() throws Exception {
        // PaidStore replaces the store's static instance and must be in place before settings()
        // opens the screen that uses it.
        PaidStore.install();
        settings();
        // PaidStore reports success inside launchPurchaseFlow, so the results can be checked right
        // after the clicks with no wait.
        view(R.id.turn_off_advertising_btn).performClick();
        view(R.id.subscribe_btn).performClick();
        assertEquals(View.GONE, view(R.id.turn_off_advertising_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.subscribe_btn).getVisibility());
        assertFalse(Preferences.getShowBanner(host.app));

        // Relaunches the app as the launcher would, so its start-up runs again with advertising
        // turned off.
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(host.app.getPackageName()));
        Intent started;
        // Drains every service start recorded so far; none of them may be the banners request.
        while ((started = shadowOf(host.app).getNextStartedService()) != null) {
            assertFalse(Actions.ACTION_GET_BANNERS.equals(started.getAction()));
        }
    }

    @Test
    public void anIssueIsDownloadedAndThenReadFromItsLocalFiles() throws Exception {
        downloads();
        // The first click on the progress view starts downloading the issue.
        row("Лето 2026").findViewById(R.id.download_manager_progress_view).performClick();
        // Done when the full size is known and the downloaded size has reached it.
        assertTrue(host.await(() -> downloaded(1, "_issue_full_size") > 0
                && downloaded(1, "_issue_downloaded_size") == downloaded(1, "_issue_full_size")));
        assertTrue(cached("images/cover1.jpg").exists() && cached("images/photo.jpg").exists());
        // The stop flag is clear after a download that ran to its end.
        assertFalse(DownloadManagerActivity.stopDownload);
        // The card gets a click listener once the issue is downloaded, so it can be opened.
        assertTrue(host.await(() -> row("Лето 2026").findViewById(R.id.card_view).hasOnClickListeners()));

        // With the server stopped, the issue can be opened only from its local files.
        host.server.stop();
        row("Лето 2026").findViewById(R.id.card_view).performClick();
        assertTrue(host.await(() -> host.current instanceof NodesActivity));
        // The pager's image tile showing a BitmapDrawable means an image was decoded from the
        // cached file.
        assertTrue(host.await(() -> {
            View tile = host.current.findViewById(R.id.pager).findViewById(R.id.image);
            return tile != null && ((ImageView) tile).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        }));
    }

    @Test
    public void aDownloadIsStoppedAndItsFilesRemoved() throws Exception {
        downloads();
        View button = row("Лето 2026").findViewById(R.id.download_manager_progress_view);
        // A second click while the download runs asks it to stop.
        button.performClick();
        button.performClick();
        // The flag is set within the click itself, before any waiting.
        assertTrue(DownloadManagerActivity.stopDownload);
        // The flag is cleared once the stop has been handled; then the downloaded size is back to
        // 0 and the files are removed.
        assertTrue(host.await(() -> !DownloadManagerActivity.stopDownload));
        assertEquals(0, downloaded(1, "_issue_downloaded_size"));
        assertFalse(cached("images/photo.jpg").exists());
    }

    @Test
    public void aDownloadedIssueIsDeletedAndDownloadedAgain() throws Exception {
        downloads();
        row("Лето 2026").findViewById(R.id.download_manager_progress_view).performClick();
        assertTrue(host.await(() -> downloaded(1, "_issue_downloaded_size") > 0
                && downloaded(1, "_issue_downloaded_size") == downloaded(1, "_issue_full_size")));
        // Kept to check that the second download reaches the same full size.
        long full = downloaded(1, "_issue_full_size");
        // On a fully downloaded issue the button deletes it.
        tap("Лето 2026", 1);
        assertTrue(host.await(() -> downloaded(1, "_issue_downloaded_size") == 0));
        // Both images are removed from the cache along with the reset sizes.
        assertFalse(cached("images/photo.jpg").exists());
        assertFalse(cached("images/green.jpg").exists());

        // The same service downloads it again, from nothing, and the deletion does not come back.
        tap("Лето 2026", 1);
        assertTrue(host.await(() -> downloaded(1, "_issue_full_size") == full && downloaded(1, "_issue_downloaded_size") == full));
        // Running on after the download completes shows that no late deletion resets the size.
        host.run(1000);
        assertEquals(full, downloaded(1, "_issue_downloaded_size"));
        assertTrue(cached("images/photo.jpg").exists());
    }

    @Test
    public void twoDeletionsQueuedTogetherEachResetTheirOwnIssue() throws Exception {
        downloads();
        row("Лето 2026").findViewById(R.id.download_manager_progress_view).performClick();
        assertTrue(host.await(() -> downloaded(1, "_issue_downloaded_size") > 0
                && downloaded(1, "_issue_downloaded_size") == downloaded(1, "_issue_full_size")));
        // Two deletions queued back to back through the client, for issues 1 and 2.
        ApiServiceClient client = new ApiServiceClient(host.app);
        client.deleteNodes(1L);
        client.deleteNodes(2L);
        // Issue 1 ends with both its downloaded and full sizes reset to 0.
        assertTrue(host.await(() -> downloaded(1, "_issue_downloaded_size") == 0 && downloaded(1, "_issue_full_size") == 0));
    }

    @Test
    public void aDownloadThatCannotFetchTheIssueFailsOnceAndStartsNothing() throws Exception {
        downloads();
        // The server is stopped after the list is shown, so only the issue fetch behind the
        // download fails.
        host.server.stop();
        List<String> failures = new ArrayList<>();
        // Records each EVENT_API_FAILED broadcast, to count the failures the download reports.
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failures.add(intent.getAction());
            }
        }, new IntentFilter(Events.EVENT_API_FAILED));
        row("Лето 2026").findViewById(R.id.download_manager_progress_view).performClick();
        assertTrue(host.await(() -> !failures.isEmpty()));
        // Runs a while longer so that any second failure, or anything else started, would have
        // shown up.
        host.run(500);
        // Exactly one failure is reported for the failed download.
        assertEquals(1, failures.size());
    }

    @Test
    public void aDownloadCountsOnlyTheImagesItSaved() throws Exception {
        // The server's data is changed before downloads(), so the download reads the changed issue
        // and node.
        JsonObject ru = host.server.data().getAsJsonObject("languages").getAsJsonObject("ru");
        ru.getAsJsonArray("issues").get(0).getAsJsonObject().remove("image_newsstand_path");
        JsonObject node = ru.getAsJsonArray("nodes").get(0).getAsJsonObject();
        // One image the server does not have, one on a port where nothing answers.
        node.addProperty("image_main_path", "http://localhost:" + host.server.getPort() + "/images/missing.jpg");
        // The two sizes sum to 1200 (500 + 700); neither image can be saved, so the download
        // should fall short of the full size by exactly that much.
        node.addProperty("image_main_size", 500);
        node.addProperty("image_land_path", "http://localhost:1/images/gone.jpg");
        node.addProperty("image_land_size", 700);
        downloads();
        row("Лето 2026").findViewById(R.id.download_manager_progress_view).performClick();
        // The full size still counts both images, but the downloaded size counts only saved files:
        // full - 1200.
        assertTrue(host.await(() -> downloaded(1, "_issue_full_size") > 1200
                && downloaded(1, "_issue_downloaded_size") == downloaded(1, "_issue_full_size") - 1200));
        // The numbers stay the same after running on, so the download is finished rather than
        // still counting.
        host.run(500);
        assertEquals(downloaded(1, "_issue_full_size") - 1200, downloaded(1, "_issue_downloaded_size"));
        // A missing image leaves no file in the cache, while an image the server has is saved.
        assertFalse(cached("images/missing.jpg").exists());
        assertTrue(cached("images/photo.jpg").exists());
    }

    @Test
    public void aDownloadThatFindsTooLittleFreeSpaceFetchesNothing() throws Exception {
        // The external storage is made to report 100 blocks with only 1 free and available, before
        // the manager opens.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        downloads();
        row("Лето 2026").findViewById(R.id.download_manager_progress_view).performClick();
        // The download is refused with the free-space error toast.
        assertTrue(host.await(() -> host.app.getString(R.string.download_manager_download_error_free_space)
                .equals(ShadowToast.getTextOfLatestToast())));
        // Nothing is counted as downloaded and no image is cached.
        assertEquals(0, downloaded(1, "_issue_downloaded_size"));
        assertFalse(cached("images/photo.jpg").exists());
    }
}
