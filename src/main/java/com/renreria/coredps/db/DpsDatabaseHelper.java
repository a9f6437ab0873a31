/*
 * Creates and migrates the app's SQLite database, currently version 3, through one process-wide
 * helper. initialize must be called with a Context before getInstance, which otherwise throws
 * IllegalStateException; repeated initialize calls keep the first instance. A new database gets
 * all seven tables from the table classes' create statements, while onUpgrade brings an older one
 * forward one version step at a time.
 */
package com.renreria.coredps.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renreria.coredps.db.tables.BannersTable;
import com.renreria.coredps.db.tables.CategoriesTable;
import com.renreria.coredps.db.tables.DownloadedIssuesTable;
import com.renreria.coredps.db.tables.GalleryItemTable;
import com.renreria.coredps.db.tables.GalleryTable;
import com.renreria.coredps.db.tables.IssuesTable;
import com.renreria.coredps.db.tables.NodesTable;

public class DpsDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "east-media.dps.db";
	private static final int DATABASE_VERSION = 3;
	
	/**
	 * Set only by initialize and never reset, so every getInstance caller shares one helper.
	 */
	private static DpsDatabaseHelper mInstance;
	
	public static void initialize(Context context) {
		if (mInstance == null) {
			mInstance = new DpsDatabaseHelper(context);
		}
	}
	
	public static DpsDatabaseHelper getInstance() {
		if (mInstance == null) {
			throw new IllegalStateException("Not initialized. Call initialize() first");
		}
		return mInstance;
	}

	private DpsDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(IssuesTable.getCreateSQL());
		db.execSQL(NodesTable.getCreateSQL());
		db.execSQL(CategoriesTable.getCreateSQL());
		db.execSQL(GalleryTable.getCreateSQL());
		db.execSQL(GalleryItemTable.getCreateSQL());
		db.execSQL(DownloadedIssuesTable.getCreateSQL());
		db.execSQL(BannersTable.getCreateSQL());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades run step by step, so a version 1 database also receives the version 2 changes
		if(oldVersion == 1 && oldVersion < newVersion) {
			// With oldVersion 1 and newVersion 3, this makes oldVersion 2, so the next block also
			// runs and adds _related_nodes.
			oldVersion += 1;
			db.execSQL(DownloadedIssuesTable.getCreateSQL());
			db.execSQL(BannersTable.getCreateSQL());
			// Each added NOT NULL column has a default, which SQLite requires so that rows already
			// in the table get a value.
			db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "_nodes", "_is_all_photos"));
			db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT NOT NULL DEFAULT 0", "_issues", "_purchase_bundle"));
			db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT NOT NULL DEFAULT 0", "_issues", "_purchase_price"));
		}
		if(oldVersion == 2 && oldVersion < newVersion) {
			db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT NULL", "_nodes", "_related_nodes"));
		}
	}
	
	/**
	 * The empty body replaces the default downgrade handling, which throws, so a database file
	 * from a newer version opens unchanged.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
