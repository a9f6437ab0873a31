package com.renreria.coredps.db.repositories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.GalleryItemTable;

import java.util.List;

/**
 * Provides transactional inserts and deletes and plain queries for the gallery items table, using
 * the helper handed to the constructor. Each write begins a transaction, calls the table class,
 * then calls changed with the contract's gallery items URI. Exceptions are logged and swallowed;
 * if the transaction was never marked successful, endTransaction rolls the write back.
 */
public class GalleryItemRepository extends Repository {
	
	private static final String TAG = GalleryItemRepository.class.getName();

	public GalleryItemRepository(Context context, DpsContract contract, SQLiteOpenHelper db) {
		super(context, contract, db);
	}

	public void insertSingle(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "inserting single galleryItem");
		db.beginTransaction();
		try {
			GalleryItemTable.insertOrUpdate(db, values);
			db.setTransactionSuccessful();
			// This comes after setTransactionSuccessful, so if insertOrUpdate throws, the notice
			// is skipped.
			changed(contract().galleryItemsUri());
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
	}
	
	public int insertMany(List<ContentValues> values) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "inserting multiple gallery items");
		db.beginTransaction();
		int size = 0;
		try {
			// Returns how many entries insertManyOrUpdate reports in its result list, or 0 when an
			// exception occurs first.
			size = GalleryItemTable.insertManyOrUpdate(db, values).size();
			db.setTransactionSuccessful();
			changed(contract().galleryItemsUri());
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return size;
	}
	
	public Cursor getGalleryItems(String[] projection, String selection, String[] selectionArgs, String order) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(GalleryItemTable.TABLE_NAME, projection, selection, selectionArgs, null, null, order);
	}
	
	/**
	 * Deletes by id with no return value, so a failure shows up only in the log.
	 */
	public void delete(long id) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "deleting single gallery item");
		db.beginTransaction();
		try {
			GalleryItemTable.delete(db, id);
			// In both deletes the notice comes before setTransactionSuccessful and is sent even
			// when no row matched.
			changed(contract().galleryItemsUri());
			db.setTransactionSuccessful();
		} catch(Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
	}
	
	public int delete(String selection, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d(TAG, "deleting gallery items");
		db.beginTransaction();
		int affected = 0;
		try {
			affected = GalleryItemTable.delete(db, selection, selectionArgs);
			changed(contract().galleryItemsUri());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Exception during transaction", e);
		} finally {
			db.endTransaction();
		}
		return affected;
	}
}
