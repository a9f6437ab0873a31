/*
 * Maps gallery items between the GalleryItem model and the "_gallery_item" SQLite table.
 * getCreateSQL builds the schema, make turns a model into ContentValues for the write helpers, and
 * mapToGalleryItem rebuilds a partial model from a cursor row. Each write helper forwards to
 * Tables with this table's name, so inserts, upserts, updates and deletes all follow the same
 * conflict and version rules there.
 */
package com.renreria.coredps.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renreria.coredps.api.data.GalleryItem;

import java.util.List;

public class GalleryItemTable {

	public static final String TABLE_NAME = "_gallery_item";

	public static interface Columns extends PrimaryColumns {
		public static final String TITLE = "_title";
		public static final String ORDER = "_order";
		public static final String GALLERY_ID = "_gallery_id";
		public static final String IMAGE_ID = "_image_id";
		public static final String IMAGE_AUTHOR = "_image_author";
		public static final String IMAGE_PATH = "_image_path";
		public static final String IMAGE_SIZE = "_image_size";
		public static final String IMAGE_PREVIEW_PATH = "_image_preview_path";
		public static final String IMAGE_PREVIEW_SIZE = "_image_preview_size";
	}
	
	/**
	 * Title alias for joined queries: "_title" is also a column of other tables, so a join must
	 * rename this one for getJoinedTitle to find it.
	 */
	public static interface JoinColumns {
		public static final String TITLE = "_gallery_item_title";
	}

	/**
	 * Types pair with columns only by position: the Nth type fragment goes with the Nth argument
	 * after TABLE_NAME, so a new column needs both added at the same index.
	 */
	public static String getCreateSQL() {
		return String.format(
				"CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s DATE NOT NULL, %s DATE, %s INTEGER NOT NULL, %s INTEGER, %s TEXT, %s INTEGER DEFAULT NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER DEFAULT NULL, %s TEXT,%s INTEGER DEFAULT NULL )",
				TABLE_NAME, Columns._ID, Columns.CREATED, Columns.UPDATED, Columns.VERSION, Columns.STATE, Columns.TITLE,
				Columns.ORDER, Columns.GALLERY_ID, Columns.IMAGE_ID, Columns.IMAGE_AUTHOR, Columns.IMAGE_PATH, Columns.IMAGE_SIZE, Columns.IMAGE_PREVIEW_PATH, Columns.IMAGE_PREVIEW_SIZE);
	}

	/**
	 * Calls getTime() on created and updated, so both must be non-null; they are stored as epoch
	 * milliseconds. _version is always put, so an existing row goes down the version-checked
	 * update path of Tables.insertOrUpdate.
	 */
	public static ContentValues make(GalleryItem item) {
		if (item == null) {
			return null;
		}

		ContentValues vals = new ContentValues();
		vals.put(Columns._ID, item.getId());
		vals.put(Columns.CREATED, item.getCreated().getTime());
		vals.put(Columns.UPDATED, item.getUpdated().getTime());
		vals.put(Columns.VERSION, item.getVersion());
		vals.put(Columns.STATE, item.getState());
		vals.put(Columns.TITLE, item.getTitle());
		vals.put(Columns.ORDER, item.getOrder());
		vals.put(Columns.GALLERY_ID, item.getGalleryId());
		vals.put(Columns.IMAGE_ID, item.getImageId());
		vals.put(Columns.IMAGE_AUTHOR, item.getImageAuthor());
		vals.put(Columns.IMAGE_PATH, item.getImagePath());
		vals.put(Columns.IMAGE_SIZE, item.getImageSize());
		vals.put(Columns.IMAGE_PREVIEW_PATH, item.getImagePreviewPath());
		vals.put(Columns.IMAGE_PREVIEW_SIZE, item.getImagePreviewSize());
		return vals;
	}
	
	/**
	 * Reads only id, image path, title and state; other fields keep a new GalleryItem's values. A
	 * cursor without _id gives -1, and one without _state gives 0.
	 */
	public static GalleryItem mapToGalleryItem(Cursor cursor) {
		GalleryItem item = new GalleryItem();
		item.setId(Utils.getLongValue(cursor, Columns._ID, -1L));
		item.setImagePath(Utils.getStringValue(cursor, Columns.IMAGE_PATH, null));
		item.setTitle(Utils.getStringValue(cursor, Columns.TITLE, null));
		item.setState(Utils.getIntValue(cursor, Columns.STATE, 0));
		return item;
	}
	
	/**
	 * One entry per item, in list order; a null item leaves a null slot, and an empty list gives
	 * an empty array.
	 */
	public static ContentValues[] make(List<GalleryItem> items) {
		if (items == null) {
			return null;
		}

		ContentValues[] arr = new ContentValues[items.size()];
		for (int i = 0; i < items.size(); i++) {
			arr[i] = make(items.get(i));
		}

		return arr;
	}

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

	public static int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
		return Tables.delete(db, TABLE_NAME, selection, selectionArgs);
	}
}
