/*
 * Wraps the downloaded-issues table with a query method and transactional update, insert and
 * delete calls on the shared open helper. Every write calls changed on the contract's
 * downloaded-issues URI, except an update that matched no rows. A failure in a table call is
 * logged and rolled back by endTransaction, and where a count is returned it is reported as 0.
 */
package com.renreria.coredps.db.repositories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.DownloadedIssuesTable;

import java.util.List;

public class DownloadedIssuesRepository extends Repository {

	private static final String TAG = DownloadedIssuesRepository.class.getName();

	public DownloadedIssuesRepository(Context context, DpsContract contract, SQLiteOpenHelper db) {
		super(context, contract, db);
	}
	
	/**
	 * Passes the caller's projection, selection, arguments and order straight to
	 * SQLiteDatabase.query with no grouping; the caller owns the returned Cursor and must close
	 * it.
	 */
	public Cursor getDownloadedIssues(String[] projection, String selection, String[] selectionArgs, String order) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(DownloadedIssuesTable.TABLE_NAME, projection, selection, selectionArgs, null, null, order);
	}
	
	public int update(ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "updating downloaded issue");
		db.beginTransaction();
		try {
			int result = DownloadedIssuesTable.update(db, values, selection, selectionArgs);
			// Only a positive count triggers the notice, so an update that matches 0 rows stays
			// silent.
			if(result > 0) {
				changed(contract().downloadedIssuesUri());
			}
			db.setTransactionSuccessful();
			return result;
			
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return 0;
	}

	public void insertSingle(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "inserting single issue");
		db.beginTransaction();
		try {
			DownloadedIssuesTable.insertOrUpdate(db, values);
			db.setTransactionSuccessful();
			changed(contract().downloadedIssuesUri());
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
	}
	
	public int insertMany(List<ContentValues> values) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "inserting multiple issues");
		db.beginTransaction();
		int size = 0;
		try {
			// size holds the length of the returned list, not of the input list, and stays 0 if
			// the call throws.
			size = DownloadedIssuesTable.insertManyOrUpdate(db, values).size();
			db.setTransactionSuccessful();
			changed(contract().downloadedIssuesUri());
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return size;
	}

	public int delete(String selection, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();

		Log.d(TAG, "deleting downloaded issues");
		db.beginTransaction();
		int affected = 0;
		try {
			affected = DownloadedIssuesTable.delete(db, selection, selectionArgs);
			// Notifies before setTransactionSuccessful, whatever affected is, including 0.
			changed(contract().downloadedIssuesUri());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return affected;
	}
}
