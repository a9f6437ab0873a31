package com.renreria.coredps.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Where a file the server names is kept in the external cache (downloads, banners). */
public class ParseUtilsTest {

    @Test
    public void splitsAFileUrlIntoItsCacheFolderAndPath() {
        String url = "http://localhost:8095/banners/1/banner.zip";
        assertEquals("localhost:8095/banners/1/", ParseUtils.getFilePath(url));
        assertEquals("localhost:8095/banners/1/banner.zip", ParseUtils.getFileWithPath(url));
        assertEquals("localhost:8095/", ParseUtils.getFilePath("http://localhost:8095/cover.jpg"));
        // Dots in a folder's or the file's name stay where they are.
        assertEquals("localhost:8095/issue.2026/", ParseUtils.getFilePath("http://localhost:8095/issue.2026/cover.v2.jpg"));
    }
}
