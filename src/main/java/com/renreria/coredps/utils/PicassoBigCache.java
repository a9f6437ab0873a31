package com.renreria.coredps.utils;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The Picasso that loads the app's images, http and file URLs alike, with a large disk cache so
 * that covers and article images are not fetched again.
 */
public enum PicassoBigCache {
    INSTANCE;

    private static final long DISK_CACHE_SIZE = 100L * 1024 * 1024;

    private Picasso mPicasso;

    public synchronized Picasso getPicassoBigCache(Context context) {
        if (mPicasso == null) {
            Context appContext = context.getApplicationContext();
            File cacheDir = new File(appContext.getCacheDir(), "picasso-big-cache");
            mPicasso = new Picasso.Builder(appContext)
                    .downloader(new OkHttp3Downloader(cacheDir, DISK_CACHE_SIZE))
                    .build();
        }
        return mPicasso;
    }
}
