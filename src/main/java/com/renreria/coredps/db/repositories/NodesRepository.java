/*
 * Gives callers access to the _nodes table through the database helper held by Repository. Reads
 * either query _nodes alone or build a LEFT JOIN of nodes, categories and issues with
 * SQLiteQueryBuilder, and hand the open Cursor to the caller, who must close it. Every write takes
 * the writable database, runs one NodesTable call inside a transaction and notifies observers of
 * the contract's nodes URI. On any exception it logs the error and lets endTransaction roll back,
 * returning 0 or nothing instead of throwing.
 */
package com.renreria.coredps.db.repositories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.NodesTable;

import java.util.List;

/**
 * Repository for Nodes; provides basic CRUD operations
 * as well as linked data fetchers like getNodesWithCategories
 */
public class NodesRepository extends Repository {

    private static final String TAG = NodesRepository.class.getName();

    public NodesRepository(final Context context, final DpsContract contract, final SQLiteOpenHelper helper) {
        super(context, contract, helper);
    }

    /**
     * Plain query on _nodes with no grouping or having clause; the selection and its ? arguments
     * go straight to SQLite.
     */
    public Cursor getNodes(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = getReadableDatabase();
        return db.query(NodesTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public Cursor getNodesWithCategories(String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Starting from _issues means an issue with no nodes still yields one row, with its node
        // and category columns null. A projection or selection must qualify any name found in more
        // than one joined table, such as _id, or SQLite rejects the query as ambiguous.
        builder.setTables("_issues LEFT JOIN " +
                "_nodes ON _issue_id=_issues._id LEFT JOIN " +
                "_categories ON _categories._id=_category_id");

        final SQLiteDatabase db = getReadableDatabase();
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public Cursor getNodesWithCategoriesAndIssue(String[] projection, String selection,
                                                 String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Starting from _nodes keeps every node, with null category or issue columns where no
        // match exists; the same rule about qualifying shared column names applies.
        builder.setTables("_nodes LEFT JOIN " +
                "_categories ON _categories._id=_category_id LEFT JOIN " +
                "_issues ON _issues._id=_issue_id");

        final SQLiteDatabase db = getReadableDatabase();
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public void insertSingle(final ContentValues node) {
        SQLiteDatabase db = getWritableDatabase();

        Log.d(TAG, "inserting single node");

        // If insertOrUpdate throws, setTransactionSuccessful is skipped, so endTransaction in
        // finally rolls the write back and no change is notified.
        db.beginTransaction();
        try {
            NodesTable.insertOrUpdate(db, node);
            db.setTransactionSuccessful();

            changed(contract().nodesUri());
        } catch (Exception e) {
            Log.e(TAG, "Exception during transaction", e);
        } finally {
            db.endTransaction();
        }

    }

    public int insertMany(final List<ContentValues> nodes) {
        SQLiteDatabase db = getWritableDatabase();

        int count = 0;

        Log.d(TAG, "inserting multiple nodes");

        db.beginTransaction();
        try {
            final List<Long> ids = NodesTable.insertManyOrUpdate(db, nodes);

            // The count is the size of the id list NodesTable returns; it stays 0 when the
            // transaction fails.
            count = ids.size();

            db.setTransactionSuccessful();

            changed(contract().nodesUri());
        } catch (Exception e) {
            Log.e(TAG, "Exception during transaction", e);
        } finally {
            db.endTransaction();
        }

        return count;
    }

    public int update(ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();

        int count;
        Log.d(TAG, "updating node");

        db.beginTransaction();
        try {
            count = NodesTable.update(db, values, selection, selectionArgs);
            db.setTransactionSuccessful();

            changed(contract().nodesUri());
        } catch (Exception e) {
            Log.e(TAG, "Exception during transaction", e);
            // Reset so that a failed update reports 0 rows rather than a count from work that was
            // rolled back.
            count = 0;
        } finally {
            db.endTransaction();
        }

        return count;
    }

    public void delete(long id) {
        SQLiteDatabase db = getWritableDatabase();

        Log.d(TAG, "deleting single node");

        db.beginTransaction();
        try {
            // Removes by id; any count the table call returns is discarded.
            NodesTable.delete(db, id);

            changed(contract().nodesUri());

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Exception during transaction", e);
        } finally {
            db.endTransaction();
        }
    }

    public int delete(String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();

        int count = 0;
        Log.d(TAG, "deleting all nodes");

        db.beginTransaction();
        try {
            // Returns 0 if the delete throws, since count keeps its initial value.
            count = NodesTable.delete(db, selection, selectionArgs);

            changed(contract().nodesUri());

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Exception during transaction", e);
        } finally {
            db.endTransaction();
        }

        return count;
    }
}
