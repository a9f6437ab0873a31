/*
 * Serves the app's database through Android's ContentProvider API. onCreate initializes the shared
 * database helper, registers each DpsContract path under the configured authority in a UriMatcher,
 * and creates one repository per table. Each query, insert, bulkInsert, delete and update call
 * matches the URI to a code and passes projection, selection, values and sort order straight to
 * that repository, so the URI only picks the table while filtering comes from the selection
 * arguments. Unmatched URIs yield null or 0 instead of an exception. Query cursors are tied to
 * their URI for change notification, except for the fullscreen nodes path.
 */
package com.renreria.coredps.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.renreria.coredps.db.DpsDatabaseHelper;
import com.renreria.coredps.db.repositories.BannerRepository;
import com.renreria.coredps.db.repositories.CategoriesRepository;
import com.renreria.coredps.db.repositories.DownloadedIssuesRepository;
import com.renreria.coredps.db.repositories.GalleryItemRepository;
import com.renreria.coredps.db.repositories.GalleryRepository;
import com.renreria.coredps.db.repositories.IssuesRepository;
import com.renreria.coredps.db.repositories.NodesRepository;

import java.util.Arrays;

public class DpsContentProvider extends ContentProvider {

    /**
     * Match codes only need to differ from each other and from UriMatcher.NO_MATCH (-1); several
     * paths share MATCH_NODES.
     */
    private static final int MATCH_ISSUES         = 2001;
    private static final int MATCH_NODES          = 2002;
    private static final int MATCH_CATEGORIES     = 2003;
    private static final int MATCH_ISSUE          = 2004;
    private static final int MATCH_NODE           = 2005;
    private static final int MATCH_GALLERY        = 2006;
    private static final int MATCH_GALLERY_ITEM   = 2007;
    private static final int MATCH_FULLSCREEN_NODES = 2008;
    private static final int MATCH_DOWNLOADED_ISSUES = 2009;
    private static final int MATCH_BANNERS = 2010;

    /**
     * Per instance and empty until onCreate fills it, so before then match() returns NO_MATCH and
     * every call yields null or 0.
     */
    private final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Package-private and assigned only in onCreate; each repository gets the same context,
     * contract and database helper.
     */
    IssuesRepository mIssuesRepository;
    NodesRepository mNodesRepository;
    CategoriesRepository mCategoriesRepository;
    GalleryRepository mGalleryRepository;
    GalleryItemRepository mGalleryItemRepository;
    DownloadedIssuesRepository mDownloadedIssuesRepository;
    BannerRepository mBannerRepository;

    @Override
    public boolean onCreate() {
        Context ctx = getContext();

        // Runs before getInstance so the helper is set up with this provider's context before it
        // is fetched.
        DpsDatabaseHelper.initialize(ctx);
        DpsDatabaseHelper databaseHelper = DpsDatabaseHelper.getInstance();
        // The contract's authority comes from MainConfig, so MainConfig must be filled before this
        // provider is created.
        DpsContract contract = DpsContract.instance();

        MATCHER.addURI(contract.authority(), DpsContract.PATH_ISSUES, MATCH_ISSUES);
        MATCHER.addURI(contract.authority(), DpsContract.PATH_ISSUE, MATCH_ISSUE);
        MATCHER.addURI(contract.authority(), DpsContract.PATH_NODES, MATCH_NODES);
        MATCHER.addURI(contract.authority(), DpsContract.PATH_FULLSCREEN_NODES, MATCH_FULLSCREEN_NODES);
        // The search and category paths reuse MATCH_NODES. addURI splits patterns on slashes and
        // drops the trailing empty part, so nodes/search and nodes/<number> (for example nodes/7)
        // both run the same nodes query, and the number is not passed on.
        MATCHER.addURI(contract.authority(), DpsContract.PATH_SEARCH_NODES, MATCH_NODES);
        MATCHER.addURI(contract.authority(), DpsContract.PATH_CATEGORIES, MATCH_CATEGORIES);
        MATCHER.addURI(contract.authority(), DpsContract.PATH_CATEGORY_NODES, MATCH_NODES);
        // node/#/ matches a node URI with a numeric id, such as node/42 built by
        // DpsContract.nodeUri(long); the id is again not passed to the repository.
        MATCHER.addURI(contract.authority(), DpsContract.PATH_NODE_PROPS, MATCH_NODE);
        MATCHER.addURI(contract.authority(), DpsContract.PATH_GALLERY, MATCH_GALLERY);
        MATCHER.addURI(contract.authority(), DpsContract.PATH_GALLERY_ITEMS, MATCH_GALLERY_ITEM);
        MATCHER.addURI(contract.authority(), DpsContract.PATH_DOWNLOADED_ISSUES, MATCH_DOWNLOADED_ISSUES);
        MATCHER.addURI(contract.authority(), DpsContract.PATH_BANNERS, MATCH_BANNERS);

        mIssuesRepository = new IssuesRepository(ctx, contract, databaseHelper);
        mNodesRepository = new NodesRepository(ctx, contract, databaseHelper);
        mCategoriesRepository = new CategoriesRepository(ctx, contract, databaseHelper);
        mGalleryRepository = new GalleryRepository(ctx, contract, databaseHelper);
        mGalleryItemRepository = new GalleryItemRepository(ctx, contract, databaseHelper);
        mDownloadedIssuesRepository = new DownloadedIssuesRepository(ctx, contract, databaseHelper);
        mBannerRepository = new BannerRepository(ctx, contract, databaseHelper);

        return true;
    }

    /**
     * Returns null for an unmatched URI. MATCH_ISSUES and MATCH_ISSUE run the same issues query,
     * and MATCH_NODES and MATCH_FULLSCREEN_NODES run the same nodes query; each pair differs only
     * in the URI the cursor watches.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result = null;
        boolean notifyChanges = true;

        switch (MATCHER.match(uri)) {
            case MATCH_ISSUES:
                result = mIssuesRepository.getIssues(projection, selection, selectionArgs, sortOrder);
                break;
            case MATCH_NODES:
                result = mNodesRepository.getNodesWithCategories(projection, selection, selectionArgs, sortOrder);
                break;
            case MATCH_CATEGORIES:
                result = mCategoriesRepository.getCategories(projection, selection, selectionArgs, sortOrder);
                break;
            case MATCH_ISSUE:
                result = mIssuesRepository.getIssues(projection, selection, selectionArgs, sortOrder);
                break;
            case MATCH_NODE:
                result = mNodesRepository.getNodesWithCategoriesAndIssue(projection, selection, selectionArgs, sortOrder);
                break;
            case MATCH_GALLERY:
                result = mGalleryRepository.getGallery(projection, selection, selectionArgs, sortOrder);
                break;
            case MATCH_GALLERY_ITEM:
                result = mGalleryItemRepository.getGalleryItems(projection, selection, selectionArgs, sortOrder);
                break;
            case MATCH_FULLSCREEN_NODES:
                result = mNodesRepository.getNodesWithCategories(projection, selection, selectionArgs, sortOrder);
                // This cursor gets no notification URI, so it is not refreshed when other code
                // signals changes on that URI.
                notifyChanges = false;
                break;
            case MATCH_DOWNLOADED_ISSUES:
                result = mDownloadedIssuesRepository.getDownloadedIssues(projection, selection, selectionArgs, sortOrder);
                break;
            case MATCH_BANNERS:
                result = mBannerRepository.getBanners(projection, selection, selectionArgs, sortOrder);
                break;
        }

        // Registering the queried URI means a notifyChange on it reaches the cursor's observers.
        if (result != null && notifyChanges) {
            result.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return result;
    }

    /**
     * No MIME type is given for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns the given URI unchanged, not a URI for the new row, and discards the repository's
     * result. Issue, node and fullscreen node URIs are not insertable and yield null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case MATCH_ISSUES:
                mIssuesRepository.insertSingle(values);
                return uri;
            case MATCH_CATEGORIES:
                mCategoriesRepository.insertSingle(values);
                return uri;
            case MATCH_NODES:
                mNodesRepository.insertSingle(values);
                return uri;
            case MATCH_GALLERY:
                mGalleryRepository.insertSingle(values);
                return uri;
            case MATCH_GALLERY_ITEM:
                mGalleryItemRepository.insertSingle(values);
                return uri;
            case MATCH_DOWNLOADED_ISSUES:
                mDownloadedIssuesRepository.insertSingle(values);
                return uri;
            case MATCH_BANNERS:
                mBannerRepository.insertSingle(values);
                return uri;
            default:
                return null;
        }
    }

    /**
     * Wraps the array as a fixed-size list view and returns the repository's count. It accepts the
     * same seven codes as insert; any other URI returns 0.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        switch (MATCHER.match(uri)) {
            case MATCH_ISSUES:
                return mIssuesRepository.insertMany(Arrays.asList(values));
            case MATCH_CATEGORIES:
                return mCategoriesRepository.insertMany(Arrays.asList(values));
            case MATCH_NODES:
                return mNodesRepository.insertMany(Arrays.asList(values));
            case MATCH_GALLERY:
                return mGalleryRepository.insertMany(Arrays.asList(values));
            case MATCH_GALLERY_ITEM:
                return mGalleryItemRepository.insertMany(Arrays.asList(values));
            case MATCH_DOWNLOADED_ISSUES:
                return mDownloadedIssuesRepository.insertMany(Arrays.asList(values));
            case MATCH_BANNERS:
                return mBannerRepository.insertMany(Arrays.asList(values));
            default:
                return 0;
        }
    }

    /**
     * Returns the repository's result as given, and the selection alone decides which rows go. The
     * issue, node and fullscreen node codes return 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case MATCH_ISSUES:
                return mIssuesRepository.delete(selection, selectionArgs);
            case MATCH_CATEGORIES:
                return mCategoriesRepository.delete(selection, selectionArgs);
            case MATCH_NODES:
                return mNodesRepository.delete(selection, selectionArgs);
            case MATCH_GALLERY:
                return mGalleryRepository.delete(selection, selectionArgs);
            case MATCH_GALLERY_ITEM:
                return mGalleryItemRepository.delete(selection, selectionArgs);
            case MATCH_DOWNLOADED_ISSUES:
                return mDownloadedIssuesRepository.delete(selection, selectionArgs);
            case MATCH_BANNERS:
                return mBannerRepository.delete(selection, selectionArgs);
            default:
                return 0;
        }
    }

    /**
     * Only four codes are updatable. Nodes are updated through MATCH_NODE (node/<id>) instead of
     * MATCH_NODES, yet the id in the URI is ignored and the selection picks the rows. Category and
     * gallery URIs return 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case MATCH_ISSUES:
                return mIssuesRepository.update(values, selection, selectionArgs);
            case MATCH_NODE:
                return mNodesRepository.update(values, selection, selectionArgs);
            case MATCH_DOWNLOADED_ISSUES:
                return mDownloadedIssuesRepository.update(values, selection, selectionArgs);
            case MATCH_BANNERS:
                return mBannerRepository.update(values, selection, selectionArgs);
            default:
                return 0;
        }
    }
}
