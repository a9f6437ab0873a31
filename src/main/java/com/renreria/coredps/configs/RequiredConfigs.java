package com.renreria.coredps.configs;

import android.content.Context;

import com.renreria.coredps.utils.PicassoBigCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Set-up that the application runs once at its start, before any screen.
 */
public class RequiredConfigs {

    /**
     * Creates the big image cache up front, so the first screen does not wait for it.
     */
    public static void initBitmapCach(Context context) {
        PicassoBigCache.INSTANCE.getPicassoBigCache(context);
    }

    /**
     * Keeps the cookies of plain URL connections for the whole process.
     */
    public static void setCookiesManager() {
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    /**
     * Sets up the Picasso that Picasso.get() returns, which the screens use for small images.
     */
    public static void initImageLoader(Context context) {
        Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext())
                .downloader(new OkHttp3Downloader(context.getApplicationContext()))
                .build());
    }
}
