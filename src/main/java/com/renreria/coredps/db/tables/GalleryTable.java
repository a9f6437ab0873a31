/*
 * Maps galleries between the Gallery model and the "_gallery" table, whose only column beyond the
 * shared id, timestamp, version and state columns is a title. make feeds the write helpers, which
 * forward to Tables under this table's name, while mapToGallery reads a row back.
 */
package com.renreria.coredps.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renreria.coredps.api.data.Gallery;

import java.util.List;

public class GalleryTable {

	public static final String TABLE_NAME = "_gallery";

	public static interface Columns extends PrimaryColumns {
		public static final String TITLE = "_title";
	}
	
	public static interface JoinColumns {
		public static final String TITLE = "_gallery_title";
	}

	public static String getCreateSQL() {
		return String.format(
				"CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s DATE NOT NULL, %s DATE, %s INTEGER NOT NULL, %s INTEGER, %s TEXT )",
				TABLE_NAME, Columns._ID, Columns.CREATED, Columns.UPDATED, Columns.VERSION, Columns.STATE, Columns.TITLE);
	}

	/**
	 * getTime() is called on created and updated, so both must be non-null; _version is always
	 * included, so an upsert of an existing row becomes a version-checked update.
	 */
	public static ContentValues make(Gallery gallery) {
		if (gallery == null) {
			return null;
		}

		ContentValues vals = new ContentValues();
		vals.put(Columns._ID, gallery.getId());
		vals.put(Columns.CREATED, gallery.getCreated().getTime());
		vals.put(Columns.UPDATED, gallery.getUpdated().getTime());
		vals.put(Columns.VERSION, gallery.getVersion());
		vals.put(Columns.STATE, gallery.getState());
		vals.put(Columns.TITLE, gallery.getTitle());
		return vals;
	}
	
	/**
	 * Restores only id and title; a cursor lacking _id yields -1.
	 */
	public static Gallery mapToGallery(Cursor cursor) {
		Gallery gallery = new Gallery();
		gallery.setId(Utils.getLongValue(cursor, GalleryTable.Columns._ID, -1L));
		gallery.setTitle(Utils.getStringValue(cursor, GalleryTable.Columns.TITLE, null));
		return gallery;
	}
	
	/**
	 * Reads the "_gallery_title" alias, which a joined query must select; null when the cursor has
	 * no such column.
	 */
	public static String getJoinedTitle(Cursor cursor) {
		return Utils.getStringValue(cursor, JoinColumns.TITLE, null);
	}

	public static long insertIfMissing(SQLiteDatabase db, ContentValues vals) {
		return Tables.insertIfMissing(db, TABLE_NAME, vals);
	}

	public static long insertOrUpdate(SQLiteDatabase db, ContentValues vals) {
		return Tables.insertOrUpdate(db, TABLE_NAME, vals);
	}

	public static List<Long> insertManyOrUpdate(SQLiteDatabase db, Iterable<ContentValues> manyVals) {
		return Tables.insertOrUpdateMany(db, TABLE_NAME, manyVals);
	}

	public static int update(SQLiteDatabase db, ContentValues vals, long id) {
		return Tables.update(db, TABLE_NAME, vals, Columns._ID, id);
	}

	public static int delete(SQLiteDatabase db, long id) {
		return Tables.delete(db, TABLE_NAME, Columns._ID, id);
	}

	/**
	 * A null selection deletes every gallery row.
	 */
	public static int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
		return Tables.delete(db, TABLE_NAME, selection, selectionArgs);
	}
}
