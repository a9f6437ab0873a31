package com.renreria.coredps.utils;

public class ParseUtils {

    public static final String TAG = "ParseUtils";

    public static String getFilePath(String id) {
        // Split at the extension's dot only, so dots in directory or file names stay in the path.
        String[] p = id.split("://")[1].split("\\.(?=[^./]*$)");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p.length - 1; i++) {
            if (p[i].contains("/")) {
                String[] l = p[i].split("/");
                for (int j = 0; j < l.length - 1; j++) {
                    sb.append(l[j]);
                    sb.append("/");
                    if (j == l.length-1) {
                        sb.append("/");
                    }
                }
            } else {
                sb.append(p[i]);
                if (i != p.length - 1) {
                    sb.append(".");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Text after the first "://", up to any second "://". Throws ArrayIndexOutOfBoundsException
     * when "://" is absent.
     */
    public static String getFileWithPath(String id) {
        return id.split("://")[1];
    }
}
