package com.renreria.coredps.db.repositories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.GalleryTable;

import java.util.List;

/**
 * Handles gallery rows through the shared open helper. Queries return SQLiteDatabase's Cursor
 * directly, and each insert or delete runs in a single transaction that calls changed on the
 * contract's gallery URI. An exception from the table call is caught and logged rather than
 * thrown, so the transaction ends without being marked successful and rolls back.
 */
public class GalleryRepository extends Repository {

	private static final String TAG = GalleryRepository.class.getName();

	public GalleryRepository(Context context, DpsContract contract, SQLiteOpenHelper db) {
		super(context, contract, db);
	}

	public void insertSingle(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "inserting single Gallery");
		db.beginTransaction();
		try {
			GalleryTable.insertOrUpdate(db, values);
			db.setTransactionSuccessful();
			changed(contract().galleryUri());
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
	}
	
	public int insertMany(List<ContentValues> values) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "inserting multiple galleries");
		db.beginTransaction();
		int size = 0;
		try {
			// The batch is all or nothing: an exception in insertManyOrUpdate rolls back every row
			// and leaves size at 0.
			size = GalleryTable.insertManyOrUpdate(db, values).size();
			db.setTransactionSuccessful();
			changed(contract().galleryUri());
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return size;
	}
	
	/**
	 * Returns an open Cursor that the caller must close; reads use no transaction.
	 */
	public Cursor getGallery(String[] projection, String selection, String[] selectionArgs, String order) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(GalleryTable.TABLE_NAME, projection, selection, selectionArgs, null, null, order);
	}
	
	public void delete(long id) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "deleting single gallery");
		db.beginTransaction();
		try {
			GalleryTable.delete(db, id);
			// The notice is sent for any delete that did not throw, even one that removed nothing.
			changed(contract().galleryUri());
			db.setTransactionSuccessful();
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns the count from GalleryTable.delete, or 0 if that call throws.
	 */
	public int delete(String selection, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "deleting galleries");
		db.beginTransaction();
		int affected = 0;
		try {
			affected = GalleryTable.delete(db, selection, selectionArgs);
			changed(contract().galleryUri());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return affected;
	}
}
