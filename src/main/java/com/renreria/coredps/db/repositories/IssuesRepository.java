package com.renreria.coredps.db.repositories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.IssuesTable;

import java.util.List;

/**
 * Manages issue rows on the shared open helper with transactional inserts, deletes and updates,
 * plus a plain query. Writes call changed on the contract's issues URI, and update also calls it
 * on the nodes URI. Exceptions from a table call are logged and swallowed, leaving the transaction
 * unmarked so that endTransaction rolls it back.
 */
public class IssuesRepository extends Repository {
	
	private static final String TAG = IssuesRepository.class.getName();

	public IssuesRepository(Context context, DpsContract contract, SQLiteOpenHelper db) {
		super(context, contract, db);
	}

	public void insertSingle(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "inserting single issue");
		db.beginTransaction();
		try {
			IssuesTable.insertOrUpdate(db, values);
			db.setTransactionSuccessful();
			changed(contract().issuesUri());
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
			// size is the length of the list that insertManyOrUpdate returns, or 0 if it throws.
			size = IssuesTable.insertManyOrUpdate(db, values).size();
			db.setTransactionSuccessful();
			changed(contract().issuesUri());
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return size;
	}
	
	public Cursor getIssues(String[] projection, String selection, String[] selectionArgs, String order) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(IssuesTable.TABLE_NAME, projection, selection, selectionArgs, null, null, order);
	}
	
	public void delete(long id) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "deleting single issue");
		db.beginTransaction();
		try {
			IssuesTable.delete(db, id);
			// Sent before setTransactionSuccessful, without checking whether the id existed.
			changed(contract().issuesUri());
			db.setTransactionSuccessful();
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
	}
	
	public int delete(String selection, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "deleting issues");
		db.beginTransaction();
		int affected = 0;
		try {
			affected = IssuesTable.delete(db, selection, selectionArgs);
			changed(contract().issuesUri());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return affected;
	}
	
	/**
	 * Returns the updated row count, or 0 after an exception; the return inside try still runs
	 * finally, which commits because the transaction was marked successful.
	 */
	public int update(ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "updating issue");
		db.beginTransaction();
		try {
			int result = IssuesTable.update(db, values, selection, selectionArgs);
			// The issues notice depends on a positive count; for example, 0 matched rows send
			// none.
			if(result > 0) {
				changed(contract().issuesUri());
			}
			db.setTransactionSuccessful();
			// The nodes notice has no count check and follows setTransactionSuccessful, so it is
			// sent for every update that did not throw, including one that matched 0 rows.
			changed(contract().nodesUri());
			return result;
			
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return 0;
	}
}
