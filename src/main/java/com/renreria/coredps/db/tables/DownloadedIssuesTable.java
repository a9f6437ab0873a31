/*
 * Describes the _downloaded_issues table, turns Issue objects into ContentValues rows for it, and
 * passes those rows to the shared Tables helpers under TABLE_NAME. Besides the primary columns and
 * the title, date and image path, the table keeps a full size and a downloaded size for each
 * issue.
 */
package com.renreria.coredps.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renreria.coredps.api.data.Issue;

import java.util.List;

public class DownloadedIssuesTable {

    public static final String TABLE_NAME = "_downloaded_issues";

    public static String getCreateSQL() {
        // Ten column names follow the table name, matching the %s placeholders one for one; the
        // two size columns default to NULL.
        return String.format("CREATE TABLE %s (" +
                        "%s INTEGER PRIMARY KEY, " +
                        "%s DATE NOT NULL, " +
                        "%s DATE, " +
                        "%s INTEGER NOT NULL, " +
                        "%s INTEGER, " +
                        "%s TEXT, " +
                        "%s DATE, " +
                        "%s TEXT, " +
                        "%s INTEGER DEFAULT NULL,  " +
                        "%s INTEGER DEFAULT NULL " +
                        ")",
                TABLE_NAME,
                Columns.ID,
                Columns.CREATED,
                Columns.UPDATED,
                Columns.VERSION,
                Columns.STATE,
                Columns.TITLE,
                Columns.DATE,
                Columns.IMAGE_PATH,
                Columns.ISSUE_FULL_SIZE,
                Columns.ISSUE_DOWNLOADED_SIZE
        );
    }

    /**
     * Returns null for a null issue. The created, updated and date values must be non-null because
     * getTime() is called on each. The two size columns are never put, so they are absent from
     * these values and must be set through other values, such as in a call to update.
     */
    public static ContentValues make(final Issue issue) {
        if (issue == null) {
            return null;
        }

        ContentValues values = new ContentValues();

        values.put(Columns.ID, issue.getId());
        values.put(Columns.CREATED, issue.getCreated().getTime());
        values.put(Columns.UPDATED, issue.getUpdated().getTime());
        values.put(Columns.VERSION, issue.getVersion());
        values.put(Columns.STATE, issue.getState());
        values.put(Columns.TITLE, issue.getTitle());
        values.put(Columns.DATE, issue.getDate().getTime());
        values.put(Columns.IMAGE_PATH, issue.getImagePath());

        return values;
    }

    public static ContentValues[] make(final List<Issue> issues) {
        if (issues == null) {
            return null;
        }

        // The output has the list's length; a null issue in the list leaves a null entry, and a
        // null list returns null.
        final ContentValues[] array = new ContentValues[issues.size()];
        for (int i = 0; i < issues.size(); i++) {
            array[i] = make(issues.get(i));
        }
        return array;
    }

    public static int update(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        return Tables.update(db, TABLE_NAME, values, selection, selectionArgs);
    }

    public static long insertOrUpdate(SQLiteDatabase db, ContentValues values) {
        return Tables.insertOrUpdate(db, TABLE_NAME, values);
    }

    /**
     * Accepts an Iterable, so the array from make has to be wrapped first.
     */
    public static List<Long> insertManyOrUpdate(SQLiteDatabase db, Iterable<ContentValues> array) {
        return Tables.insertOrUpdateMany(db, TABLE_NAME, array);
    }

    public static int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return Tables.delete(db, TABLE_NAME, selection, selectionArgs);
    }

    public interface Columns extends PrimaryColumns {
        String TITLE = "_title";
        String DATE = "_date";
        String IMAGE_PATH = "_image_path";
        String ISSUE_FULL_SIZE = "_issue_full_size";
        String ISSUE_DOWNLOADED_SIZE = "_issue_downloaded_size";

    }
}
