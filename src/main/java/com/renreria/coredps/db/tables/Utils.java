/*
 * Reads typed values from the current cursor row by column name, and returns the caller's default
 * when the cursor has no column of that name, where getColumnIndex gives -1.
 */
package com.renreria.coredps.db.tables;

import android.database.Cursor;

import java.util.Date;

public class Utils {

	public static int getIntValue(Cursor cursor, String columnName, int defaultValue) {
		int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			return cursor.getInt(index);
		}
		return defaultValue;
	}

	public static String getStringValue(Cursor cursor, String columnName, String defaultValue) {
		int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			return cursor.getString(index);
		}
		return defaultValue;
	}

	/**
	 * Treats the stored value as epoch milliseconds. The default covers only a missing column, not
	 * a NULL value.
	 */
	public static Date getDateValue(Cursor cursor, String columnName, Date defaultValue) {
		int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			long value = cursor.getLong(index);
			return new Date(value);
		}
		return defaultValue;
	}

	/**
	 * Only 1 counts as true; 0, 2 or any other number is false.
	 */
	public static boolean getBooleanValue(Cursor cursor, String columnName, boolean defaultValue) {
		int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			return cursor.getInt(index) == 1;
		}
		return defaultValue;
	}

	/**
	 * Also returns the default if getLong throws.
	 */
	public static Long getLongValue(Cursor cursor, String columnName, Long defaultValue) {
		int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			try {
				return cursor.getLong(index);
			} catch (Exception e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static byte[] getBlobValue(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		return index >= 0 ? cursor.getBlob(index) : null;
	}
}
