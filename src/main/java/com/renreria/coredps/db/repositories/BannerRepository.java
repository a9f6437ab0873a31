/*
 * Reads and writes the banners table through the open helper passed to the constructor. Each write
 * runs in its own transaction and calls changed with the contract's banners URI. Exceptions are
 * logged and swallowed rather than rethrown, so a failing table call leaves nothing committed.
 * Queries return the Cursor from SQLiteDatabase.query directly.
 */
package com.renreria.coredps.db.repositories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.BannersTable;

import java.util.List;

public class BannerRepository extends Repository {

	private static final String TAG = BannerRepository.class.getName();

	public BannerRepository(Context context, DpsContract contract, SQLiteOpenHelper db) {
		super(context, contract, db);
	}
	
	public Cursor getBanners(String[] projection, String selection, String[] selectionArgs, String order) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(BannersTable.TABLE_NAME, projection, selection, selectionArgs, null, null, order);
	}
	
	/**
	 * Returns the table's row count, or 0 after an exception; the return inside try still passes
	 * through finally, which commits because setTransactionSuccessful ran first.
	 */
	public int update(ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "updating banners");
		db.beginTransaction();
		try {
			int result = BannersTable.update(db, values, selection, selectionArgs);
			// No notice is sent when the selection matched 0 rows.
			if(result > 0) {
				changed(contract().bannersUri());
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
		
		Log.d(TAG, "inserting single banner");
		db.beginTransaction();
		try {
			BannersTable.insertOrUpdate(db, values);
			db.setTransactionSuccessful();
			// changed runs after the transaction is marked successful but before endTransaction
			// commits it.
			changed(contract().bannersUri());
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
	}
	
	public int insertMany(List<ContentValues> values) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "inserting multiple banners");
		db.beginTransaction();
		int size = 0;
		try {
			// The result is the size of the list that insertManyOrUpdate returns; if that call
			// throws, size stays 0 and the whole batch rolls back.
			size = BannersTable.insertManyOrUpdate(db, values).size();
			db.setTransactionSuccessful();
			changed(contract().bannersUri());
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return size;
	}
	
	public int delete(String selection, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "deleting banners");
		db.beginTransaction();
		int affected = 0;
		try {
			affected = BannersTable.delete(db, selection, selectionArgs);
			// The notice is sent before the transaction is marked successful, even when affected
			// is 0.
			changed(contract().bannersUri());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return affected;
	}
}
