/*
 * Holds the writes every table class delegates to, keyed by table name. insertOrUpdate tries a
 * plain insert first and, when that returns -1, falls back to a version-checked update or a
 * replace.
 */
package com.renreria.coredps.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Tables {

	public static long insertIfMissing(SQLiteDatabase db, String table, ContentValues vals) {
		return db.insertWithOnConflict(table, null, vals, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Returns mixed units: a new row id from the insert, otherwise the count from db.update. A new
	 * row with id 42 returns 42; an existing row at version 3 returns 1 when given version 4, and
	 * 0 when given version 3.
	 */
	public static long insertOrUpdate(SQLiteDatabase db, String table, ContentValues vals) {
		long result = insertIfMissing(db, table, vals);
		if (result == -1) {
			// A row whose stored version equals the incoming one is left untouched.
			if (vals.containsKey(PrimaryColumns.VERSION)) {
				int version = vals.getAsInteger(PrimaryColumns.VERSION);
				result = db.update(
						table,
						vals,
						String.format("%s=? AND %s<>?", PrimaryColumns._ID, PrimaryColumns.VERSION),
						new String[] { Integer.toString(vals.getAsInteger(PrimaryColumns._ID)),
								Integer.toString(version) });
			} else {
				// Without a version the row is replaced: SQLite deletes the old row and inserts
				// vals, so columns absent from vals revert to their defaults.
				result = db.insertWithOnConflict(table, null, vals, SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
		return result;
	}

	public static List<Long> insertOrUpdateMany(SQLiteDatabase db, String table, Iterable<ContentValues> manyVals) {
		List<Long> result = new ArrayList<Long>();
		for (ContentValues vals : manyVals) {
			result.add(insertOrUpdate(db, table, vals));
		}
		return result;
	}

	public static int update(SQLiteDatabase db, String table, ContentValues vals, String idColumn, long id) {
		return db.update(table, vals, String.format("%s=?", idColumn), new String[] { Long.toString(id) });
	}

	public static int update(SQLiteDatabase db, String table, ContentValues vals, String selection, String[] selectionArgs) {
		return db.update(table, vals, selection, selectionArgs);
	}
	
	public static int delete(SQLiteDatabase db, String table, String idColumn, long id) {
		return db.delete(table, String.format("%s=?", idColumn), new String[] { Long.toString(id) });
	}

	public static int delete(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
		return db.delete(table, selection, selectionArgs);
	}
}
