package com.renreria.coredps.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the external storage, where downloaded issues are kept.
 */
public class CheckSizeStorage {

    /**
     * The bytes still free for the app on the external storage, to compare with what a download
     * needs. 0 when no external storage is mounted.
     */
    public static long getAvailableExternalMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
