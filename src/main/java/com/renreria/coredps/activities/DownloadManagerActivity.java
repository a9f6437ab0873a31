/*
 * Lists the downloaded-issue rows through a CursorLoader, newest first, and turns each button
 * press into a save or delete request to ApiServiceClient. It tracks the one issue it started
 * downloading in mDownloadingIssueId and shares stopDownload with the services, which read it to
 * stop. A local broadcast on save completion clears both. A stop-success broadcast makes it delete
 * the stopped issue's partial files.
 */
package com.renreria.coredps.activities;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.renreria.coredps.R;
import com.renreria.coredps.adapters.AdapterConstants;
import com.renreria.coredps.adapters.DownloadManagerAdapter;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.service.Actions;
import com.renreria.coredps.service.ApiServiceClient;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.utils.Utils;

/**
 * Lists the issues for offline reading. The button of an issue downloads it, stops its download
 * while it runs, or deletes its files once it has some; a fully downloaded issue opens from its
 * card. The progress comes from the downloaded issues rows the services update.
 */
public class DownloadManagerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        DownloadManagerAdapter.DownloadManagerViewBinder.DownloadManagerListener {

    /**
     * Read by SaveIssueService and DeleteIssueService: set, it stops a download, and a deletion
     * then reports that the stopped download is cleaned up.
     */
    public static boolean stopDownload;

    /**
     * Loader id, unique within this activity's LoaderManager.
     */
    private static final int LOADER_DOWNLOADED_ISSUES = 3021;
    /**
     * Completion is heard through the save action itself, and the receiver treats any action other
     * than stop-success as completion.
     */
    private static final String ACTION_DOWNLOAD_DONE = Actions.ACTION_SAVE_NODES;
    private static final String ACTION_DOWNLOAD_STOPPED = Actions.ACTION_STOP_DOWNLOAD_SUCCESS;

    private DownloadManagerAdapter mAdapter;
    private ApiServiceClient mApiServiceClient;
    /**
     * INVALID_ID while no download started from this screen is running; only one issue is tracked
     * at a time.
     */
    private long mDownloadingIssueId = AdapterConstants.INVALID_ID;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mDownloadingIssueId is not reset on a stop, so the deletion below targets the issue
            // that was stopped.
            if (ACTION_DOWNLOAD_STOPPED.equals(intent.getAction())) {
                // The files fetched before the stop are removed too.
                mApiServiceClient.deleteNodes(mDownloadingIssueId);
            } else {
                // A finished save frees the slot, so the next press on this issue is no longer
                // read as a stop.
                mDownloadingIssueId = AdapterConstants.INVALID_ID;
                stopDownload = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        mApiServiceClient = new ApiServiceClient(this);
        mAdapter = DownloadManagerAdapter.newInstance(this, this);
        ((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
        getLoaderManager().initLoader(LOADER_DOWNLOADED_ISSUES, null, this);

        IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD_DONE);
        filter.addAction(ACTION_DOWNLOAD_STOPPED);
        // Registration matches the unregister in onDestroy, so broadcasts are heard for the whole
        // life of the activity, even while it is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onButtonClick(long issueId, long fullSize, long downloadedSize) {
        // The order matters. A press on the running issue stops it even though it already has
        // bytes, any other issue with bytes is deleted, and one with none starts downloading. E.g.
        // issue 7 running with 3 MB gives a stop, while issue 8 with 0 bytes starts and becomes
        // the tracked issue.
        if (issueId == mDownloadingIssueId) {
            stopDownload = true;
        } else if (downloadedSize > 0) {
            stopDownload = false;
            mApiServiceClient.deleteNodes(issueId);
        } else {
            stopDownload = false;
            mDownloadingIssueId = issueId;
            // Nodes are fetched for the stored language, passing whether the device is a tablet.
            mApiServiceClient.saveNodes(Preferences.getLanguage(this), issueId, Utils.isTablet(this));
        }
    }

    @Override
    public void onCardClick(long issueId) {
        Interactions.startNodesActivity(this, issueId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // These are the columns the adapter binds, with the newest issue first.
        return new CursorLoader(this, DpsContract.instance().downloadedIssuesUri(),
                new String[] { "_id", "_image_path", "_title", "_issue_full_size", "_issue_downloaded_size" },
                null, null, "_date DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader owns the cursor; the adapter only swaps to it, and on reset drops its
        // reference before the loader closes it.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }
}
