/*
 * Syncs banners from a server response: it removes the banners listed for deletion from the
 * provider and the cache, then keeps the HTML banners whose date window contains now. For each
 * kept banner it downloads a zip into the external cache and unpacks it in place, broadcasts
 * success once and bulk-inserts the kept banners. An empty selection broadcasts banner failure
 * instead, and an API failure broadcasts apiFailed with its message.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;
import android.net.Uri;

import com.renreria.coredps.api.data.Banner;
import com.renreria.coredps.api.data.Banners;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.BannersTable;
import com.renreria.coredps.service.BroadcastHelper;
import com.renreria.coredps.utils.BitmapUtils;
import com.renreria.coredps.utils.FileUtils;
import com.renreria.coredps.utils.ParseUtils;
import com.squareup.picasso.OkHttp3Downloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BannersHandler extends DataHandler<Banners> {
    public static final String TAG = BannersHandler.class.getSimpleName();

    private Context mContext;

    public BannersHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onData(Banners data) {
        // Collects the ids whose rows were deleted, so deleteBanners can remove their cached files
        // afterwards.
        ArrayList<Long> bannerIdList = new ArrayList<>();
        for (long bannerId : data.getBannersToDelete()) {
            mContext.getContentResolver().delete(DpsContract.instance().bannersUri(),
                    "_id=" + bannerId, null);
            bannerIdList.add(bannerId);
        }
        deleteBanners(bannerIdList, data);
        getBanners(data);
    }

    /**
     * Deletes the cached file of each id, but only for banners that also appear in
     * data.getBanners(), since the file path comes from that list.
     */
    private void deleteBanners(ArrayList<Long> bannerList, Banners data) {
        for (Long id : bannerList) {
            for (Banner b : data.getBanners()) {
                if (b.getId().equals(id)) {
                    String filePath = b.getFilePath();
                    File fileToDelete = new File(FileUtils.getFileToDelete(filePath, mContext));
                    if(fileToDelete.exists()){
                        fileToDelete.delete();
                    }
                }
            }
        }
    }

    /**
     * Selects the active HTML banners, fetches and unpacks each one's archive, signals the result
     * and stores the selection.
     */
    private void getBanners(Banners data) {

        ArrayList<Banner> bannerArrayList = new ArrayList<>();

        for (Banner b : data.getBanners()) {
            long startDateLong = b.getStartDate().getTime();
            long finishDateLong = b.getEndDate().getTime();
            long currentMillis = System.currentTimeMillis();
            // Both bounds are strict: a banner whose start equals the current millisecond is not
            // yet shown.
            if (b.isHtml() && startDateLong < currentMillis && finishDateLong > currentMillis) {
                bannerArrayList.add(b);
            }
        }

        if (bannerArrayList.size() == 0) {
            BroadcastHelper.getBannersFailure(mContext);

        } else {
            int count = 0;
            for (Banner b : bannerArrayList) {
                String baseUrl = b.getFilePath();
                String fileWithPath = ParseUtils.getFileWithPath(baseUrl);
                String filePath = ParseUtils.getFilePath(baseUrl);
                String[] split = fileWithPath.split(Pattern.quote(filePath));
                String fileName = split[1];

                // The directory is derived from the URL as in SaveIssueService; if it already
                // exists the banner counts as downloaded and nothing is fetched.
                File bannersDir = new File(mContext.getExternalCacheDir(), filePath);
                if (!bannersDir.exists()) {
                    bannersDir.mkdirs();

                    // use okhttp
                    OkHttpClient client = new OkHttpClient();
                    OkHttp3Downloader downloader = new OkHttp3Downloader(client);
                    try {
                        Response response = downloader.load(new Request.Builder().url(Uri.parse(baseUrl).toString()).build());
                        if (response != null && response.body() != null) {
                            InputStream bodyInputStream = response.body().byteStream();
                            File dest = new File(bannersDir, fileName);
                            BitmapUtils.saveInputStreamToFile(dest, bodyInputStream);
                            // The archive is extracted next to itself, into bannersDir.
                            unpackZip(bannersDir.getPath(), fileName);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Nothing stays behind, so the next sync fetches the archive again.
                        new File(bannersDir, fileName).delete();
                        bannersDir.delete();
                    }
                }
                // Success is broadcast once, on the first banner, before any insert and whether or
                // not its download worked.
                if (count == 0)
                    BroadcastHelper.getBannersSuccess(mContext);
                count++;

                mContext.getContentResolver().bulkInsert(DpsContract.instance().bannersUri(),
                        BannersTable.make(bannerArrayList));
            }
        }
    }

    /**
     * Extracts every entry of path/zipName into path, returning false on the first IOException and
     * true once all entries are read.
     */
    private boolean unpackZip(String path, String zipName)
    {
        try (InputStream is = new FileInputStream(path + "/" +  zipName);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is)))
        {
            String filename;
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            // The trailing separator makes the prefix test exact: with a target of /cache/b/, an
            // entry resolving to /cache/bx/f does not match, and neither does ../f.
            String targetDir = new File(path).getCanonicalPath() + File.separator;

            while((ze = zis.getNextEntry()) != null)
            {
                filename = ze.getName();

                // skip entries that would land outside the target directory
                if (!new File(path + "/" + filename).getCanonicalPath().startsWith(targetDir)) {
                    continue;
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File directory = new File(path + "/" + filename);
                    directory.mkdirs();
                    continue;
                }

                try (FileOutputStream fout = new FileOutputStream(path + "/"  + filename)) {
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                }
                // Ends the entry so getNextEntry moves on cleanly to the next one.
                zis.closeEntry();
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onFailure(Integer code, String message) {
        BroadcastHelper.apiFailed(mContext, message);
    }

    @Override
    public void onMessage(int message, String s) {

    }
}
