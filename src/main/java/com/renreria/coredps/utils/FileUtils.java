package com.renreria.coredps.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static final String TAG = "FileUtils";

    public static boolean checkFileExists(String imageURL, Context context) {
        File external = context.getExternalCacheDir();
        File myFile = new File(external, ParseUtils.getFileWithPath(imageURL));
        return myFile.exists();
    }

    public static String getUrl(String imageUrl, Context context) {
        if (imageUrl == null || !checkFileExists(imageUrl, context)) {
            return imageUrl;
        } else {
            String external = context.getExternalCacheDir().getAbsolutePath();
            return "file://" + external + "/" + ParseUtils.getFileWithPath(imageUrl);
        }
    }

    public static String getPath(String imageUrl, Context context) {
        if (imageUrl == null || !checkFileExists(imageUrl, context)) {
            return imageUrl;
        } else {
            String external = context.getExternalCacheDir().getAbsolutePath();
            return "file://" + external + "/" + ParseUtils.getFilePath(imageUrl);
        }
    }

    /**
     * Returns the plain absolute path, with no scheme, and does not check that the file exists.
     */
    public static String getFileToDelete(String url, Context context) {
        File external = context.getExternalCacheDir();
        return external.getAbsolutePath() + "/" + ParseUtils.getFileWithPath(url);
    }
}
