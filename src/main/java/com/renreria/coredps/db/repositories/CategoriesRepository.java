/*
 * Stores and queries category rows through the given open helper, running each write inside its
 * own transaction. Inserts call changed for both the categories URI and the nodes URI, while
 * deletes report only the categories URI. Exceptions from the table calls are logged and
 * swallowed, so a failed write rolls back without reaching the caller.
 */
package com.renreria.coredps.db.repositories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.CategoriesTable;

import java.util.List;

public class CategoriesRepository extends Repository {
	
	private static final String TAG = CategoriesRepository.class.getName();
	
	public CategoriesRepository(Context context, DpsContract contract, SQLiteOpenHelper db) {
		super(context, contract, db);
	}

	public void insertSingle(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "inserting single category");
		db.beginTransaction();
		try {
			CategoriesTable.insertOrUpdate(db, values);
			db.setTransactionSuccessful();
			changed(contract().categoriesUri());
			// Both notices come after setTransactionSuccessful, so a failure inside insertOrUpdate
			// skips them.
			changed(contract().nodesUri());
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
	}
	
	public int insertMany(List<ContentValues> values) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "inserting multiple categories");
		db.beginTransaction();
		int size = 0;
		try {
			// Counts the entries of the list returned by insertManyOrUpdate; an exception leaves
			// the count at 0.
			size = CategoriesTable.insertManyOrUpdate(db, values).size();
			db.setTransactionSuccessful();
			changed(contract().categoriesUri());
			changed(contract().nodesUri());
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return size;
	}
	
	public Cursor getCategories(String[] projection, String selection, String[] selectionArgs, String order) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(CategoriesTable.TABLE_NAME, projection, selection, selectionArgs, null, null, order);
	}
	
	/**
	 * Removes the row with the given id and returns nothing, so callers cannot tell whether a row
	 * existed or whether the delete failed.
	 */
	public void delete(long id) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "deleting single category");
		db.beginTransaction();
		try {
			CategoriesTable.delete(db, id);
			changed(contract().categoriesUri());
			db.setTransactionSuccessful();
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
	}
	
	public int delete(String selection, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "deleting categories");
		db.beginTransaction();
		int affected = 0;
		try {
			affected = CategoriesTable.delete(db, selection, selectionArgs);
			// Notifies even when affected is 0, and before the transaction is marked successful.
			changed(contract().categoriesUri());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return affected;
	}
}
