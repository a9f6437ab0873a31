/*
 * Shared constants for the adapters: a sentinel for an absent row id, and integer ids for loaders
 * numbered from 3001, with related nodes at 4000.
 */
package com.renreria.coredps.adapters;

public interface AdapterConstants {
    long INVALID_ID = -1;

    int LOADER_ISSUES = 3001;
    int LOADER_NODES = 3002;
    int LOADER_CATEGORIES = 3003;
    int LOADER_ISSUE = 3004;
    int LOADER_NODE = 3005;
    int LOADER_GALLERY_ITEMS = 3006;
    int LOADER_DOWNLOAD_ITEMS = 3007;
    int LOADER_GALLERIES_ID = 3008;
    int LOADER_IMAGES_ID = 3009;
    int LOADER_BANNERS_ID = 3010;
    int LOADER_BUNDLE = 3011;

    int LOADER_RELATED_NODES = 4000;
}
