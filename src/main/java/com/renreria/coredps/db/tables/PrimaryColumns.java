/*
 * Column names every table shares; _ID, inherited from BaseColumns, is the same "_id" text as ID.
 */
package com.renreria.coredps.db.tables;

import android.provider.BaseColumns;

public interface PrimaryColumns extends BaseColumns {
	public static final String ID = "_id";
	public static final String CREATED = "_created";
	public static final String UPDATED = "_updated";
	public static final String VERSION = "_version";
	public static final String STATE = "_state";
}
