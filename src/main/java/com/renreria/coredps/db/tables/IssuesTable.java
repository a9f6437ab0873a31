/*
 * Maps issues between the Issue model and the "_issues" table, which holds title, date, image
 * references, publication and payment flags and purchase data. make builds ContentValues for the
 * write helpers, which forward to Tables with this table's name; mapToIssue rebuilds a partial
 * Issue from a cursor row. Extra update and delete overloads take a free where clause for changes
 * that span several rows.
 */
package com.renreria.coredps.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renreria.coredps.api.data.Issue;

import java.util.List;

public class IssuesTable {

	public static final String TABLE_NAME = "_issues";

	public static interface Columns extends PrimaryColumns {
		public static final String TITLE = "_title";
		public static final String DATE = "_date";
		public static final String IMAGE_ID = "_image_id";
		public static final String IMAGE_NEWSSTAND_ID = "_image_newsstand_id";
		public static final String PUBLISHED = "_published";
		public static final String IS_PAYED = "_is_payed";
		public static final String PURCHASE_BUNDLE = "_purchase_bundle";
		public static final String IMAGE_PATH = "_image_path";
		public static final String IMAGE_SIZE = "_image_size";
		public static final String IMAGE_NEWSSTAND_PATH = "_image_newsstand_path";
		public static final String IMAGE_NEWSSTAND_SIZE = "_image_newsstand_size";
		public static final String PURCHASE_PRICE = "_purchase_price";
	}
	
	/**
	 * Alias a joined query gives the issue title, because other tables also name a column
	 * "_title".
	 */
	public static interface JoinColumns {
		public static final String TITLE = "_issues_title";
	}

	/**
	 * Column types follow argument order by position. IS_PAYED defaults to TRUE only for an insert
	 * whose values omit it, which make never does; PURCHASE_PRICE starts as NULL on rows inserted
	 * from make.
	 */
	public static String getCreateSQL() {
		return String.format(
				"CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s DATE NOT NULL, %s DATE, %s INTEGER NOT NULL, %s INTEGER, %s TEXT, %s DATE, %s INTEGER, %s INTEGER, %s BOOLEAN, %s BOOLEAN DEFAULT TRUE, %s TEXT, %s TEXT, %s INTEGER DEFAULT NULL, %s TEXT,%s INTEGER DEFAULT NULL, %s TEXT)",
				TABLE_NAME, Columns._ID, Columns.CREATED, Columns.UPDATED, Columns.VERSION, Columns.STATE, Columns.TITLE,
				Columns.DATE, Columns.IMAGE_ID, Columns.IMAGE_NEWSSTAND_ID, Columns.PUBLISHED, Columns.IS_PAYED, Columns.PURCHASE_BUNDLE, Columns.IMAGE_PATH, Columns.IMAGE_SIZE, Columns.IMAGE_NEWSSTAND_PATH, Columns.IMAGE_NEWSSTAND_SIZE, Columns.PURCHASE_PRICE);
	}

	/**
	 * PURCHASE_PRICE is never written here: the store sets it. IS_PAYED takes the server's
	 * is_payed, so a free issue reads as free; the store's purchases then update it. Because
	 * _version is always present, Tables.insertOrUpdate updates an existing row in place. Date
	 * must be non-null, as well as created and updated.
	 */
	public static ContentValues make(Issue issue) {
		if (issue == null) {
			return null;
		}

		ContentValues vals = new ContentValues();
		vals.put(Columns._ID, issue.getId());
		vals.put(Columns.CREATED, issue.getCreated().getTime());
		vals.put(Columns.UPDATED, issue.getUpdated().getTime());
		vals.put(Columns.VERSION, issue.getVersion());
		vals.put(Columns.STATE, issue.getState());
		vals.put(Columns.TITLE, issue.getTitle());
		vals.put(Columns.DATE, issue.getDate().getTime());
		vals.put(Columns.IMAGE_ID, issue.getImageId());
		vals.put(Columns.IMAGE_NEWSSTAND_ID, issue.getImageNewsstandId());
		vals.put(Columns.PUBLISHED, issue.getPublished());
		vals.put(Columns.IS_PAYED, issue.isPayed());
		vals.put(Columns.PURCHASE_BUNDLE, issue.getPurchaseBundle());
		vals.put(Columns.IMAGE_PATH, issue.getImagePath());
		vals.put(Columns.IMAGE_SIZE, issue.getImageSize());
		vals.put(Columns.IMAGE_NEWSSTAND_PATH, issue.getImageNewsstandPath());
		vals.put(Columns.IMAGE_NEWSSTAND_SIZE, issue.getImageNewsstandSize());
		return vals;
	}
	
	/**
	 * Restores id, both image paths, date, title, payment flag, state and purchase price;
	 * everything else keeps a new Issue's values. Only a stored 1 reads as paid, and a cursor
	 * missing the flag column reads as unpaid. A missing date column gives null.
	 */
	public static Issue mapToIssue(Cursor cursor) {
		Issue issue = new Issue();
		issue.setId(Utils.getLongValue(cursor, Columns._ID, -1L));
		issue.setImagePath(Utils.getStringValue(cursor, Columns.IMAGE_PATH, null));
		issue.setImageNewsstandPath(Utils.getStringValue(cursor, Columns.IMAGE_NEWSSTAND_PATH, null));
		issue.setDate(Utils.getDateValue(cursor, Columns.DATE, null));
		issue.setTitle(Utils.getStringValue(cursor, Columns.TITLE, null));
		issue.setPayed(Utils.getBooleanValue(cursor, Columns.IS_PAYED, false));
		issue.setState(Utils.getIntValue(cursor, Columns.STATE, 0));
		issue.setPurchasePrice(Utils.getStringValue(cursor, Columns.PURCHASE_PRICE, null));
		return issue;
	}
	
	/**
	 * One entry per issue, in list order; a null element leaves a null slot, and an empty list
	 * gives an empty array.
	 */
	public static ContentValues[] make(List<Issue> issues) {
		if (issues == null) {
			return null;
		}

		ContentValues[] arr = new ContentValues[issues.size()];
		for (int i = 0; i < issues.size(); i++) {
			arr[i] = make(issues.get(i));
		}

		return arr;
	}

	public static String getJoinedTitle(Cursor cursor) {
		return Utils.getStringValue(cursor, JoinColumns.TITLE, null);
	}

	public static long insertIfMissing(SQLiteDatabase db, ContentValues vals) {
		return Tables.insertIfMissing(db, TABLE_NAME, vals);
	}

	/**
	 * Returns the new row id for a fresh issue, but a row count, 0 or 1, when the issue already
	 * exists; see Tables.insertOrUpdate.
	 */
	public static long insertOrUpdate(SQLiteDatabase db, ContentValues vals) {
		return Tables.insertOrUpdate(db, TABLE_NAME, vals);
	}

	public static List<Long> insertManyOrUpdate(SQLiteDatabase db, Iterable<ContentValues> manyVals) {
		return Tables.insertOrUpdateMany(db, TABLE_NAME, manyVals);
	}

	/**
	 * Changes only the columns present in vals on the row with that id, and returns the number of
	 * rows changed, 0 when none matches.
	 */
	public static int update(SQLiteDatabase db, ContentValues vals, long id) {
		return Tables.update(db, TABLE_NAME, vals, Columns._ID, id);
	}
	
	/**
	 * where and whereArgs go straight to SQLiteDatabase.update; a null where updates every issue
	 * row.
	 */
	public static int update(SQLiteDatabase db, ContentValues vals, String where, String[] whereArgs) {
		return Tables.update(db, TABLE_NAME, vals, where, whereArgs);
	}

	public static int delete(SQLiteDatabase db, long id) {
		return Tables.delete(db, TABLE_NAME, Columns._ID, id);
	}

	/**
	 * A null selection deletes every issue.
	 */
	public static int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
		return Tables.delete(db, TABLE_NAME, selection, selectionArgs);
	}
}
