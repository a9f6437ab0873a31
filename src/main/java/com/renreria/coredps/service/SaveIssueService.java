/*
 * Downloads every image of one magazine issue into the external cache and records the progress
 * through the content provider. onHandleIntent stores the nodes, categories and issues it receives
 * as serializable extras. getSizeAndUrls then walks the nodes, storing their galleries and
 * gathering each image URL with its size into mImages, a map keyed by URL, so a repeated URL is
 * fetched and counted once. The issue's cover images are added and the sizes summed into fullSize
 * and written to the downloaded-issues row. getContent fetches the files only if external storage
 * has room, and both loops poll DownloadManagerActivity.stopDownload and break when it is set.
 */
package com.renreria.coredps.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.renreria.coredps.R;
import com.renreria.coredps.activities.DownloadManagerActivity;
import com.renreria.coredps.api.data.Categories;
import com.renreria.coredps.api.data.Gallery;
import com.renreria.coredps.api.data.GalleryItem;
import com.renreria.coredps.api.data.InnerFile;
import com.renreria.coredps.api.data.Issue;
import com.renreria.coredps.api.data.Issues;
import com.renreria.coredps.api.data.Node;
import com.renreria.coredps.api.data.Nodes;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.CategoriesTable;
import com.renreria.coredps.db.tables.GalleryItemTable;
import com.renreria.coredps.db.tables.GalleryTable;
import com.renreria.coredps.db.tables.IssuesTable;
import com.renreria.coredps.db.tables.NodesTable;
import com.renreria.coredps.utils.BitmapUtils;
import com.renreria.coredps.utils.CheckSizeStorage;
import com.renreria.coredps.utils.ParseUtils;
import com.renreria.coredps.utils.ToastUtils;
import com.squareup.picasso.OkHttp3Downloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SaveIssueService extends IntentService {

    /**
     * Maps image URL to its size; because the map is sorted, files are fetched in alphabetical URL
     * order.
     */
    private final TreeMap<String, Integer> mImages = new TreeMap<>();
    /**
     * Overwritten by each node in turn, so it ends as the issue id of the last node visited before
     * any stop; it picks the issue whose covers are added and the row every progress update
     * touches.
     */
    private long issueId;
    private long fullSize;
    private long downloadedSize;
    /**
     * Incremented for every image put during collection, duplicates included, then reset by
     * getContent to number the fetch attempts; it only feeds log lines.
     */
    private long count;
    public static final String TAG = SaveIssueService.class.getSimpleName();

    public SaveIssueService() {
        super("SaveIssueService");
    }

    /**
     * IntentService runs this on one worker thread, one intent after another, which is why the
     * fields can hold the state of the current download.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            Nodes nodes = (Nodes) intent.getSerializableExtra("nodes");
            Categories categories = (Categories) intent.getSerializableExtra("cat");
            Issues issues = (Issues) intent.getSerializableExtra("issues");
            // Each intent downloads one issue: nothing of an earlier one carries over.
            mImages.clear();
            fullSize = 0;
            downloadedSize = 0;

            // Node rows are written before getSizeAndUrls, which inserts each node's gallery and
            // gallery items as it walks them.
            getContentResolver().bulkInsert(DpsContract.instance().nodesUri(),
                    NodesTable.make(nodes.getNodes()));

            getSizeAndUrls(nodes);

            getContentResolver().bulkInsert(DpsContract.instance().categoriesUri(),
                    CategoriesTable.make(categories.getCategories()));

            getContentResolver().bulkInsert(DpsContract.instance().issuesUri(),
                    IssuesTable.make(issues.getIssues()));

            List<Issue> issueList = issues.getIssues();
            // Only the issue matching issueId contributes its cover and newsstand images, and a
            // null path is skipped.
            for (Issue i : issueList) {
                if (i.getId() == issueId) {
                    if (i.getImagePath() != null)
                        mImages.put(i.getImagePath(), i.getImageSize());
                    if (i.getImageNewsstandPath() != null)
                        mImages.put(i.getImageNewsstandPath(), i.getImageNewsstandSize());
                }
            }

            // Sums the deduplicated map: puts of URLs a, b, a with sizes 120, 80, 120 leave
            // {a:120, b:80}, giving 200, not 320.
            for (Map.Entry<String, Integer> entry : mImages.entrySet()) {
                fullSize += entry.getValue();
            }

            Log.i(TAG, "COUNT = " + mImages.size());
            // The total is stored before the storage check, so the row shows a full size even when
            // the download is refused.
            updateFullSize(fullSize, issueId);
            /* check available storage */
            long availableSize = CheckSizeStorage.getAvailableExternalMemorySize();

            // E.g. a fullSize of 50000000 against 40000000 available shows the toast and fetches
            // nothing.
            if (fullSize > availableSize) {
                Log.i(TAG, "availableSize = " + availableSize + ", fullSize = " + fullSize);
                ToastUtils.showToast(SaveIssueService.this, R.string.download_manager_download_error_free_space, Toast.LENGTH_SHORT);
            } else {
                getContent(mImages);
            }
        }
    }

    /**
     * Collects the image URLs and sizes of every node into mImages and sets issueId, inserting
     * gallery rows on the way.
     */
    private void getSizeAndUrls(Nodes nodes) {
        for (final Node node : nodes.getNodes()) {
            // A stop broadcasts once and leaves mImages holding only the nodes already visited;
            // onHandleIntent still goes on with that partial set.
            if (DownloadManagerActivity.stopDownload) {
                Log.i(TAG, "STOP DOWNLOAD!!!!!");
                BroadcastHelper.stopDownloadSuccess(SaveIssueService.this);
                break;
            } else {
                issueId = node.getIssueId();
            }

            Log.i(TAG, "node id = " + node.getId());

            if (node.getImageLandPath() != null) {
                mImages.put(node.getImageLandPath(), node.getImageLandSize());
                count++;
            }

            if (node.getImageSmallPath() != null) {
                mImages.put(node.getImageSmallPath(), node.getImageSmallSize());
                count++;
            }

            if (node.getImageMainPath() != null) {
                mImages.put(node.getImageMainPath(), node.getImageMainSize());
                count++;
            }

            if (node.getImagePortPath() != null) {
                mImages.put(node.getImagePortPath(), node.getImagePortSize());
                count++;
            }
            final List<InnerFile> innerFileList = node.getInnerFiles();
            if (innerFileList != null) {
                for (InnerFile i : innerFileList) {
                    if (i.getImagePath() != null) {
                        mImages.put(i.getImagePath(), i.getImageSize());
                        count++;
                    }
                    if (i.getImagePreviewPath() != null) {
                        mImages.put(i.getImagePreviewPath(), i.getImagePreviewSize());
                        count++;
                    }
                }
            }


            // Gallery rows are stored per node here, and the gallery's full and preview images
            // join the download set.
            Gallery gallery = node.getGallery();
            if (gallery != null) {
                getContentResolver().insert(DpsContract.instance().galleryUri(), GalleryTable.make(gallery));
                getContentResolver().bulkInsert(DpsContract.instance().galleryItemsUri(),
                        GalleryItemTable.make(gallery.getGalleryItems()));

                List<GalleryItem> galleryItems = gallery.getGalleryItems();
                for (GalleryItem item : galleryItems) {
                    if (item.getImagePath() != null) {
                        mImages.put(item.getImagePath(), item.getImageSize());
                        count++;
                    }
                    if (item.getImagePreviewPath() != null) {
                        mImages.put(item.getImagePreviewPath(), item.getImagePreviewSize());
                        count++;
                    }
                }
            }
        }
    }

    /**
     * Fetches each URL and writes it under getExternalCacheDir()/filePath. Progress advances only
     * by the entries saved, so a failed fetch keeps the download short of its full size.
     */
    private void getContent(TreeMap<String, Integer> imagesPath) {

        // Restarted so the log lines number fetch attempts rather than collected URLs.
        count = 0;

        // With an empty map the loop never runs, so no progress update and no downloadSuccess
        // broadcast is sent.
        for (Map.Entry<String, Integer> entry : imagesPath.entrySet()) {
            if (DownloadManagerActivity.stopDownload) {
                Log.i(TAG, "STOP DOWNLOAD!!!!!");
                BroadcastHelper.stopDownloadSuccess(SaveIssueService.this);
                break;
            }
            String baseUrl = entry.getKey();
            String fileWithPath = ParseUtils.getFileWithPath(baseUrl);
            String filePath = ParseUtils.getFilePath(baseUrl);
            // split takes filePath, quoted, as a regular expression. fileWithPath must contain it,
            // with the name after it, e.g. "a/b/c.jpg" split by "a/b/" gives ["", "c.jpg"].
            String[] split = fileWithPath.split(Pattern.quote(filePath));
            String fileName = split[1];

            File imageDir = new File(getExternalCacheDir(), filePath);
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            Log.i(TAG, "START DOWNLOAD COUNT = " + count);

            // use okhttp
            OkHttpClient client = new OkHttpClient();
            OkHttp3Downloader downloader = new OkHttp3Downloader(client);

            boolean saved = false;
            // try-with-resources closes the Response and its body once the file is written or the
            // block exits.
            try (Response response = downloader.load(new Request.Builder().url(Uri.parse(baseUrl).toString()).build())) {
                // A break inside try still runs the finally block, which records the progress
                // without this entry, as it is not saved.
                if (DownloadManagerActivity.stopDownload) {
                    Log.i(TAG, "STOP DOWNLOAD!!!!!");
                    BroadcastHelper.stopDownloadSuccess(SaveIssueService.this);
                    break;
                }

                // A non-successful response leaves saved false, so the entry counts as attempted
                // but adds nothing to downloadedSize.
                if (response.isSuccessful() && response.body().byteStream() != null) {
                    InputStream bodyInputStream = response.body().byteStream();
                    File dest = new File(imageDir, fileName);
                    BitmapUtils.saveInputStreamToFile(dest, bodyInputStream);
                    saved = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after a save, an IOException or a stop; only a saved file counts toward
                // progress.
                Log.i(TAG, "DOWNLOAD COMPLETE COUNT = " + count);
                if (saved)
                    downloadedSize += entry.getValue();
                count++;
                updateDownloadedSize(downloadedSize, issueId);
                // downloadSuccess is sent only when the running sum exactly equals fullSize, which
                // happens only after every entry has been saved.
                if (downloadedSize == fullSize)
                    BroadcastHelper.downloadSuccess(SaveIssueService.this);
            }
        }
    }

    /**
     * Writes the total into the downloaded-issues row whose _id is issueId; col is the number of
     * rows the provider reports updated, 0 when no such row exists.
     */
    private void updateFullSize(long fullSize, long issueId) {
        Log.i(TAG, "fullSize = " + fullSize + " count = " + count);
        ContentValues values = new ContentValues();
        values.put("_issue_full_size", fullSize);
        String[] args = {String.valueOf(issueId)};
        int col = getContentResolver().update(DpsContract.instance().downloadedIssuesUri(), values,
                "_id = ?", args);
        Log.i(TAG, "columns updated = " + col);
    }

    /**
     * Called after every attempt in getContent, so readers of the row see _issue_downloaded_size
     * grow entry by entry toward _issue_full_size.
     */
    private void updateDownloadedSize(long downloadedSize, long issueId) {
        Log.i(TAG, "fullsize = " + fullSize + " downloadedSize = " + downloadedSize + " count = " + count);
        ContentValues values = new ContentValues();
        values.put("_issue_downloaded_size", downloadedSize);
        String[] args = {String.valueOf(issueId)};
        int col = getContentResolver().update(DpsContract.instance().downloadedIssuesUri(), values, "_id = ?", args);
        Log.i(TAG, "columns updated = " + col);
    }
}
