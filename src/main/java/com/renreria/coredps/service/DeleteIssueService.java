/*
 * An IntentService handles one request at a time on its worker thread. It first loads every node
 * row of the given issue, collects the image paths each row names, including paths inside its
 * serialized inner-file list, and deletes those files. Each nonzero gallery id found is then
 * loaded in turn, and the gallery items' images are deleted. When no gallery id is left, the
 * issue's size columns in the downloaded-issues table are set to 0, an optional broadcast is sent
 * and the latch is released. The fields shared by onHandleIntent and the two listeners are
 * mIssueId, mGalleryArray, mCursorLoaderGallery and mDone.
 */
package com.renreria.coredps.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.renreria.coredps.activities.DownloadManagerActivity;
import com.renreria.coredps.api.data.InnerFile;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.DbUtils;
import com.renreria.coredps.db.tables.Utils;
import com.renreria.coredps.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Deletes the files of one downloaded issue, then zeroes its stored sizes. The work runs in loader
 * callbacks chained one after another; onHandleIntent waits for the chain to end, so the next
 * request does not overwrite the fields this one uses.
 */
public class DeleteIssueService extends IntentService {

    public static final String TAG = DeleteIssueService.class.getSimpleName();

    /**
     * Loader ids passed to registerListener; the issue loader and the gallery loaders each get
     * their own.
     */
    private static final int LOADER_ISSUE_ID = 1;

    private static final int LOADER_GALLERY_ID = 2;

    /**
     * Read by both listeners for the final size update; it is 0 when the request carries no issue
     * id.
     */
    private Long mIssueId;

    /**
     * One listener instance is registered on every gallery loader in the chain.
     */
    private DeleteGalleryLoaderListener mDeleteGalleryLoaderListener;

    /**
     * The gallery loader now running. Each step resets it and then replaces it with a new loader
     * for the next id.
     */
    private CursorLoader mCursorLoaderGallery;

    /**
     * The gallery query's selection and arguments, rebuilt for each gallery id before its loader
     * is created.
     */
    private String mGallerySelection;

    private String[] mGallerySelectionArgs;

    /**
     * Queue of gallery ids still to delete; the head is the gallery being loaded and is removed
     * once its files are gone.
     */
    private ArrayList<Integer> mGalleryArray;

    /**
     * A new latch for each request, counted down exactly once by whichever listener runs the final
     * update.
     */
    private CountDownLatch mDone;

    public DeleteIssueService() {
        super("DeleteIssueService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing and releases the worker at once.
        if (intent != null) {
            // With no extra the id is 0, and the query then matches rows whose _issue_id is 0.
            mIssueId = intent.getLongExtra(Actions.EXTRA_ISSUE_ID, 0);
            Log.i(TAG, "Start delete issue #" + mIssueId);
            DeleteIssueLoaderListener deleteIssueLoaderListener = new DeleteIssueLoaderListener();
            mDeleteGalleryLoaderListener = new DeleteGalleryLoaderListener();
            String selection = "_issue_id = ?";
            String[] selectionArgs = {String.valueOf(mIssueId)};
            // Loads all columns of the node rows for this issue; for issue 42 the arguments are
            // {"42"}.
            CursorLoader cursorLoader = new CursorLoader(this, DpsContract.instance().nodesUri(), null, selection, selectionArgs, null);
            cursorLoader.registerListener(LOADER_ISSUE_ID, deleteIssueLoaderListener);
            // The latch is created before startLoading, so the callback that counts it down always
            // finds this request's latch.
            mDone = new CountDownLatch(1);
            cursorLoader.startLoading();
            try {
                // Blocks the worker until a listener finishes the chain; the callbacks run while
                // this thread waits.
                mDone.await();
            } catch (InterruptedException e) {
                Log.e(TAG, "Interrupted while deleting issue #" + mIssueId, e);
            }
        }
    }

    private class DeleteIssueLoaderListener implements Loader.OnLoadCompleteListener<Cursor> {

        @Override
        public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
            ArrayList<String> path = new ArrayList<>();
            // A fresh gallery queue for each issue, filled as rows are read.
            mGalleryArray = new ArrayList<>();
            while(cursor.moveToNext()) {
                String imageNewsstandPath = cursor.getString(cursor.getColumnIndex("_image_newsstand_path"));
                String imagePath = cursor.getString(cursor.getColumnIndex("_image_path"));
                String imageSmallPath = cursor.getString(cursor.getColumnIndex("_image_small_path"));
                String imagePortPath = cursor.getString(cursor.getColumnIndex("_image_port_path"));
                String imageLandPath = cursor.getString(cursor.getColumnIndex("_image_land_path"));
                String imageMainPath = cursor.getString(cursor.getColumnIndex("_image_main_path"));
                int galleryId = cursor.getInt(cursor.getColumnIndex("_gallery_id"));
                // A gallery id of 0 means the row has no gallery; only nonzero ids are queued, and
                // the same id can be queued more than once.
                if (galleryId != 0) {
                    mGalleryArray.add(galleryId);
                }
                // The _inner_files blob is deserialized into a list. A null result skips it, and
                // only null paths inside are filtered, not empty ones.
                ArrayList<InnerFile> innerFiles = (ArrayList<InnerFile>) DbUtils.deserialize(Utils.getBlobValue(cursor, "_inner_files"));
                if (innerFiles != null) {
                    for (InnerFile file : innerFiles) {
                        if (file.getImagePath() != null)
                            path.add(file.getImagePath());
                        if (file.getImagePreviewPath() != null)
                            path.add(file.getImagePreviewPath());
                    }
                }
                // TextUtils.isEmpty rejects both null and "", so rows without a given image add
                // nothing.
                if (!TextUtils.isEmpty(imageNewsstandPath)) {
                    path.add(imageNewsstandPath);
                }
                if (!TextUtils.isEmpty(imagePath)) {
                    path.add(imagePath);
                }
                if (!TextUtils.isEmpty(imageSmallPath)) {
                    path.add(imageSmallPath);
                }
                if (!TextUtils.isEmpty(imagePortPath)) {
                    path.add(imagePortPath);
                }
                if (!TextUtils.isEmpty(imageLandPath)) {
                    path.add(imageLandPath);
                }
                if (!TextUtils.isEmpty(imageMainPath)) {
                    path.add(imageMainPath);
                }
            }
            for (String p : path) {
                // Stored paths are mapped to files by FileUtils.getFileToDelete. Missing files are
                // skipped, and the result of delete is not checked.
                File file = new File(FileUtils.getFileToDelete(p, DeleteIssueService.this));
                if (file.exists())
                    file.delete();
            }
            // Done with the rows: the cursor is closed and later node changes load nothing again.
            loader.reset();
            // Starts the gallery chain at the queue's head. For queue [5, 9], gallery 5 loads
            // first, then 9, and only after that are the sizes zeroed.
            if (mGalleryArray.size() > 0) {
                mGallerySelection = "_gallery_id = ?";
                mGallerySelectionArgs = new String[]{String.valueOf(mGalleryArray.get(0))};
                mCursorLoaderGallery = new CursorLoader(DeleteIssueService.this, DpsContract.instance().galleryItemsUri(), null, mGallerySelection, mGallerySelectionArgs, null);
                mCursorLoaderGallery.registerListener(LOADER_GALLERY_ID, mDeleteGalleryLoaderListener);
                mCursorLoaderGallery.startLoading();
            } else {
                // With no galleries, the issue is finished right here with the same update the
                // gallery listener uses at its end.
                ContentValues values = new ContentValues();
                values.put("_issue_full_size", 0);
                values.put("_issue_downloaded_size", 0);
                String where = "_id = ?";
                String[] args = {String.valueOf(mIssueId)};
                // This table matches the issue on _id, while the node rows match it on _issue_id.
                getContentResolver().update(DpsContract.instance().downloadedIssuesUri(), values, where, args);
                Log.i(TAG, "download Complete delete issue #" + mIssueId);
                // The broadcast depends on a static flag in DownloadManagerActivity; when it is
                // false, finishing sends nothing.
                if (DownloadManagerActivity.stopDownload)
                    BroadcastHelper.downloadSuccess(DeleteIssueService.this);
                // Releases the worker thread blocked in onHandleIntent.
                mDone.countDown();
            }
        }
    }

    private class DeleteGalleryLoaderListener implements Loader.OnLoadCompleteListener<Cursor> {

        @Override
        public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
            ArrayList<String> path = new ArrayList<>();
            // Each gallery item row can supply a full image path and a preview path; empty ones
            // are skipped.
            while(cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.getColumnIndex("_image_path"));
                String imagePreviewPath = cursor.getString(cursor.getColumnIndex("_image_preview_path"));
                if (!TextUtils.isEmpty(imagePath)) {
                    path.add(imagePath);
                }
                if (!TextUtils.isEmpty(imagePreviewPath)) {
                    path.add(imagePreviewPath);
                }
            }
            for (String p : path) {
                File file = new File(FileUtils.getFileToDelete(p, DeleteIssueService.this));
                if (file.exists())
                    file.delete();
            }
            // Reset (stop, and close the cursor of) the finished loader before it is replaced by
            // the next one.
            mCursorLoaderGallery.reset();
            // Removes the gallery just processed; the size check keeps remove(0) from failing on
            // an empty queue.
            if (mGalleryArray.size() > 0)
                mGalleryArray.remove(0);
            // Any remaining id starts the next loader, so galleries are processed one at a time,
            // in queue order.
            if (mGalleryArray.size() > 0) {
                mGallerySelection = "_gallery_id = ?";
                mGallerySelectionArgs = new String[]{String.valueOf(mGalleryArray.get(0))};
                mCursorLoaderGallery = new CursorLoader(DeleteIssueService.this, DpsContract.instance().galleryItemsUri(), null, mGallerySelection, mGallerySelectionArgs, null);
                mCursorLoaderGallery.registerListener(LOADER_GALLERY_ID, mDeleteGalleryLoaderListener);
                mCursorLoaderGallery.startLoading();
            } else {
                // Last gallery done: the same size update, broadcast check and latch release as
                // the no-gallery path in the issue listener.
                ContentValues values = new ContentValues();
                values.put("_issue_full_size", 0);
                values.put("_issue_downloaded_size", 0);
                String where = "_id = ?";
                String[] args = {String.valueOf(mIssueId)};
                getContentResolver().update(DpsContract.instance().downloadedIssuesUri(), values, where, args);
                Log.i(TAG, "Complete delete issue #" + mIssueId);
                if (DownloadManagerActivity.stopDownload)
                    BroadcastHelper.downloadSuccess(DeleteIssueService.this);
                mDone.countDown();
            }
        }
    }
}
