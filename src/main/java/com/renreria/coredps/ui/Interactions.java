/*
 * Static helpers that open the app's screens and show alert dialogs. Each start method builds an
 * explicit Intent for one activity, puts its arguments in as extras under that activity's own key
 * constants, and starts it from the given Context. The class holds no state, and overloads fill in
 * defaults before delegating to the fuller version.
 */
package com.renreria.coredps.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.renreria.coredps.activities.BannerActivity;
import com.renreria.coredps.activities.CollectionGalleryActivity;
import com.renreria.coredps.activities.DownloadManagerActivity;
import com.renreria.coredps.activities.GalleryActivity;
import com.renreria.coredps.activities.MainActivity;
import com.renreria.coredps.activities.MapActivity;
import com.renreria.coredps.activities.NodeActivity;
import com.renreria.coredps.activities.NodesActivity;
import com.renreria.coredps.activities.SearchActivity;
import com.renreria.coredps.activities.SettingsActivity;
import com.renreria.coredps.activities.SplashActivity;
import com.renreria.coredps.fragments.AlertDialogFragment;

import java.util.ArrayList;

public class Interactions {

    /**
     * The dialog is created and both listeners are attached before anything else. It is then shown
     * under the given tag only if the activity is not finishing. If the activity is finishing, the
     * dialog is built but never shown, so neither listener can run.
     */
    public static void showAlertDialog(final FragmentActivity activity, final String tag, final String title, final String message, final String yesText, final String noText, final DialogInterface.OnClickListener yesOnClickListener, final DialogInterface.OnClickListener noOnClickListener) {
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.create(title, message, yesText, noText);
        alertDialogFragment.setYesOnClickListener(yesOnClickListener);
        alertDialogFragment.setNoOnClickListener(noOnClickListener);
        if (!activity.isFinishing()) {
            alertDialogFragment.show(activity.getSupportFragmentManager(), tag);
        }
    }

    public static void startMainActivity(final Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * The caller's intent is wrapped as an extra under BannerActivity.EXTRA_INTENT and delivered
     * to BannerActivity.
     */
    public static void startBannerActivity(final Context context, final Intent intent) {
        Intent i = new Intent(context, BannerActivity.class);
        i.putExtra(BannerActivity.EXTRA_INTENT, intent);
        context.startActivity(i);
    }

    /**
     * This uses the same extra key as startBannerActivity, but the intent is sent to
     * SplashActivity instead of BannerActivity.
     */
    public static void startBannerActivityRedirect(final Context context, final Intent intent) {
        Intent i = new Intent(context, SplashActivity.class);
        i.putExtra(BannerActivity.EXTRA_INTENT, intent);
        context.startActivity(i);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the task.
     * Without FLAG_ACTIVITY_SINGLE_TOP, a standard-launch-mode MainActivity is finished and
     * created afresh.
     */
    public static void reloadMainActivity(final Context context) {
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    public static void startSettingsActivity(final Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    /**
     * Sets a single boolean extra that SettingsActivity reads to limit itself to feedback.
     */
    public static void startSettingsActivityOnlyFeedback(final Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(SettingsActivity.EXTRA_ONLY_FEEDBACK, true);
        context.startActivity(intent);
    }

    /**
     * Same pattern as the feedback variant, but it sets the languages flag instead.
     */
    public static void startSettingsActivityOnlyLanguage(final Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(SettingsActivity.EXTRA_ONLY_LANGUAGES, true);
        context.startActivity(intent);
    }

    /**
     * The issue id is sent as a long extra, so the receiver must read it as a long.
     */
    public static void startNodesActivity(final Context context, final long issueId) {
        Intent intent = new Intent(context, NodesActivity.class);
        intent.putExtra(NodesActivity.EXTRA_ISSUE_ID, issueId);
        context.startActivity(intent);
    }

    public static void startSearchActivity(final Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * All five values travel as extras. withoutUpdates is a boolean extra, and nodeId and issueId
     * are long extras.
     */
    public static void startNodeActivity(final Context context, long nodeId, long issueId, String selection, String order, boolean withoutUpdates) {
        Intent intent = new Intent(context, NodeActivity.class);
        intent.putExtra(NodeActivity.EXTRA_NODE_ID, nodeId);
        intent.putExtra(NodeActivity.EXTRA_ISSUE_ID, issueId);
        intent.putExtra(NodeActivity.EXTRA_SELECTION, selection);
        intent.putExtra(NodeActivity.EXTRA_ORDER, order);
        intent.putExtra(NodeActivity.EXTRA_WITHOUT_UPDATES, withoutUpdates);
        context.startActivity(intent);
    }

    /**
     * This overload always passes false for withoutUpdates.
     */
    public static void startNodeActivity(final Context context, final long nodeId, final long issueId, final String selection, final String order) {
        startNodeActivity(context, nodeId, issueId, selection, order, false);
    }

    /**
     * This is an implicit ACTION_VIEW intent, so the system picks the handler from the parsed
     * URI's scheme. If no app can handle it, startActivity throws ActivityNotFoundException.
     */
    public static void openUrl(final Context context, final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * The raw ArrayList resolves to the Serializable overload of putExtra.
     */
    public static void startGalleryActivity(final Context context, final String imageUrl, final ArrayList imageUrls) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(GalleryActivity.EXTRA_IMAGE_URL, imageUrl);
        intent.putExtra(GalleryActivity.EXTRA_ARRAY, imageUrls);
        context.startActivity(intent);
    }

    /**
     * This opens the same activity by gallery id rather than by image URLs. The two overloads set
     * different extras.
     */
    public static void startGalleryActivity(final Context context, final long galleryId) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(GalleryActivity.EXTRA_GALLERY_ID, galleryId);
        context.startActivity(intent);
    }

    public static void startCollectionGalleryActivity(final Context context, final long collectionId) {
        Intent intent = new Intent(context, CollectionGalleryActivity.class);
        // The collection id is stored under the activity's EXTRA_ISSUE_ID key.
        intent.putExtra(CollectionGalleryActivity.EXTRA_ISSUE_ID, collectionId);
        context.startActivity(intent);
    }

    /**
     * latLang is passed on as one unparsed string.
     */
    public static void startMapActivity(final Context context, final String latLang, final String title, String text) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(MapActivity.EXTRA_LOCATION_LATLANG, latLang);
        intent.putExtra(MapActivity.EXTRA_TITLE, title);
        intent.putExtra(MapActivity.EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    public static void startDownloadManagerActivity(final Context context) {
        context.startActivity(new Intent(context, DownloadManagerActivity.class));
    }
}
