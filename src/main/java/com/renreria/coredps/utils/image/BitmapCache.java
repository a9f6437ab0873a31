package com.renreria.coredps.utils.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of the blurred images, by the URL of their source, sized to an eighth of the
 * app's memory class.
 */
public class BitmapCache {

    private static LruCache<String, Bitmap> sCache;

    public static void initialize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int maxKb = am.getMemoryClass() * 1024 / 8;
        sCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static Bitmap get(String key) {
        return sCache == null || key == null ? null : sCache.get(key);
    }

    public static void put(String key, Bitmap bitmap) {
        if (sCache != null && key != null && bitmap != null) {
            sCache.put(key, bitmap);
        }
    }
}
