/*
 * Derives cache-relative paths from URLs by dropping everything up to the first "://"; a URL
 * without that separator makes both methods throw ArrayIndexOutOfBoundsException.
 */
package com.renreria.coredps.utils;

public class ParseUtils {

    public static final String TAG = "ParseUtils";

    public static String getFilePath(String url) {
        // Split at the extension's dot only, so dots in directory or file names stay in the path.
        String[] parts = url.split("://")[1].split("\\.(?=[^./]*$)");
        StringBuilder sb = new StringBuilder();
        // Only the text before the extension is visited, and when it holds slashes its last
        // segment, the file name, is dropped: host/a/b.jpg yields host/a/, while a URL with no dot
        // after its last slash yields an empty string.
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].contains("/")) {
                String[] segments = parts[i].split("/");
                for (int j = 0; j < segments.length - 1; j++) {
                    sb.append(segments[j]);
                    sb.append("/");
                    if (j == segments.length-1) {
                        sb.append("/");
                    }
                }
            } else {
                sb.append(parts[i]);
                if (i != parts.length - 1) {
                    sb.append(".");
                }
            }
        }
        return sb.toString();
    }

    public static String getFileWithPath(String url) {
        return url.split("://")[1];
    }
}
