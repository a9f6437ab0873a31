/*
 * Builds content URIs for the provider from the authority set in MainConfig and defines the path
 * strings that DpsContentProvider registers in its UriMatcher. One instance is created when the
 * class loads, so the authority is read only once.
 */
package com.renreria.coredps.content;

import android.net.Uri;

import com.renreria.coredps.configs.MainConfig;

public class DpsContract {

    public static final String PATH_ISSUES = "issues";
    public static final String PATH_ISSUE = "issue";
    public static final String PATH_NODES = "nodes";
    public static final String PATH_FULLSCREEN_NODES = "fullscreen_nodes";
    public static final String PATH_SEARCH_NODES = PATH_NODES + "/search/";
    /**
     * PATH_CATEGORY_NODES and PATH_NODE_PROPS contain #, UriMatcher's wildcard for one numeric
     * segment, so they serve only as match patterns; nodesUri(long) and nodeUri(long) build the
     * concrete URIs.
     */
    public static final String PATH_CATEGORY_NODES = PATH_NODES + "/#/";
    public static final String PATH_CATEGORIES = "categories";
    public static final String PATH_NODE = "node";
    public static final String PATH_NODE_PROPS = "node/#/";
    public static final String PATH_GALLERY = "gallery";
    public static final String PATH_GALLERY_ITEMS = "galleryItem";
    public static final String PATH_DOWNLOADED_ISSUES = "downloaded_issues";
    public static final String PATH_BANNERS = "banners";

    private static final DpsContract INSTANCE = new DpsContract();
    private final String AUTHORITY = MainConfig.getInstance().getAuthority();

    private Uri mAuthorityUri;


    public static DpsContract instance() {
        return INSTANCE;
    }

    private DpsContract() {
        mAuthorityUri = Uri.parse("content://" + AUTHORITY);
    }

    public String authority() {
        return AUTHORITY;
    }

    public Uri authorityUri() {
        return mAuthorityUri;
    }

    public Uri makeUri(String path) {
        return Uri.withAppendedPath(mAuthorityUri, path);
    }

    public Uri makeUri(Uri baseUri, String path) {
        return Uri.withAppendedPath(baseUri, path);
    }

    /**
     * Appends the id as a decimal path segment.
     */
    private Uri detailsUri(Uri baseUri, long itemId) {
        return Uri.withAppendedPath(baseUri, String.valueOf(itemId));
    }

    public Uri issuesUri() {
        return makeUri(PATH_ISSUES);
    }

    public Uri downloadedIssuesUri() {
        return makeUri(PATH_DOWNLOADED_ISSUES);
    }
    public Uri issueUri() {
        return makeUri(PATH_ISSUE);
    }


    public Uri nodesUri() {
        return makeUri(PATH_NODES);
    }

    public Uri nodeUri() {
        return makeUri(PATH_NODE);
    }

    public Uri fullScreenNodesUri() {
        return makeUri(PATH_FULLSCREEN_NODES);
    }

    public Uri nodeUri(long id) {
        return detailsUri(nodeUri(), id);
    }

    public Uri nodesSearchUri() {
        return makeUri(PATH_SEARCH_NODES);
    }

    public Uri categoriesUri() {
        return makeUri(PATH_CATEGORIES);
    }

    public Uri galleryUri() {
        return makeUri(PATH_GALLERY);
    }

    public Uri galleryItemsUri() {
        return makeUri(PATH_GALLERY_ITEMS);
    }

    public Uri nodesUri(long id) {
        return Uri.withAppendedPath(makeUri(PATH_NODES), String.valueOf(id));
    }

    public Uri bannersUri() {
        return makeUri(PATH_BANNERS);
    }
}
