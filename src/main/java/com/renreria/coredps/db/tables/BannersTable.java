/*
 * Describes the _banners table and converts Banner objects into ContentValues rows for it.
 * getCreateSQL builds the CREATE TABLE statement, and make turns one banner or a list of them into
 * rows keyed by the Columns names. The static write methods pass those rows, together with
 * TABLE_NAME, to the shared Tables helpers. Columns adds the banner fields to the id, created,
 * updated, version and state names inherited from PrimaryColumns.
 */
package com.renreria.coredps.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renreria.coredps.api.data.Banner;

import java.util.List;

public class BannersTable {

    public static final String TABLE_NAME = "_banners";

    public static String getCreateSQL() {
        // The arguments below fill the %s placeholders in order: the table name first, then 23
        // column names. Adding a column means adding a template line and an argument in the same
        // position. Too few arguments makes String.format throw, and a shifted order gives columns
        // the wrong types. SQLite gives the DATE and BOOLEAN declared types numeric affinity, so
        // those columns hold the long and boolean values that make puts.
        return String.format("CREATE TABLE %s (" +
                        "%s INTEGER PRIMARY KEY, " +
                        "%s DATE NOT NULL, " +
                        "%s DATE, " +
                        "%s INTEGER NOT NULL, " +
                        "%s INTEGER, " +
                        "%s TEXT, " +
                        "%s DATE, " +
                        "%s DATE, " +
                        "%s INTEGER DEFAULT NULL, " +
                        "%s INTEGER DEFAULT NULL, " +
                        "%s INTEGER DEFAULT NULL, " +
                        "%s INTEGER DEFAULT NULL, " +
                        "%s INTEGER DEFAULT NULL, " +
                        "%s INTEGER DEFAULT NULL, " +
                        "%s INTEGER DEFAULT NULL, " +
                        "%s INTEGER DEFAULT NULL, " +
                        "%s INTEGER DEFAULT NULL, " +
                        "%s TEXT, " +
                        "%s INTEGER DEFAULT NULL, " +
                        "%s BOOLEAN DEFAULT NULL, " +
                        "%s TEXT, " +
                        "%s INTEGER DEFAULT NULL, " +
                        "%s TEXT " +
                        ")",
                TABLE_NAME,
                Columns.ID,
                Columns.CREATED,
                Columns.UPDATED,
                Columns.VERSION,
                Columns.STATE,
                Columns.TITLE,
                Columns.START_DATE,
                Columns.END_DATE,
                Columns.ORDER,
                Columns.SHOW_TIME,
                Columns.WAIT_TIME,
                Columns.IMAGE_IPAD_PORTRAIT,
                Columns.IMAGE_IPAD_LANDSCAPE,
                Columns.IMAGE_IPHONE_PORTRAIT,
                Columns.IMAGE_IPHONE5_PORTRAIT,
                Columns.IMAGE_IPHONE6_PORTRAIT,
                Columns.IMAGE_IPHONE6PLUS_PORTRAIT,
                Columns.LINK,
                Columns.FILE_ID,
                Columns.IS_HTML,
                Columns.FILE_PATH,
                Columns.FILE_SIZE,
                Columns.FILE_HASH
        );
    }

    /**
     * Returns null for a null banner. The created, updated, start and end dates are each stored as
     * the long from getTime(), so none of them may be null.
     */
    public static ContentValues make(final Banner banner) {
        if (banner == null) {
            return null;
        }

        ContentValues values = new ContentValues();

        // Every column of the table is filled, so the order of these puts does not matter; only
        // the keys must match the Columns names.
        values.put(Columns.ID, banner.getId());
        values.put(Columns.CREATED, banner.getCreated().getTime());
        values.put(Columns.UPDATED, banner.getUpdated().getTime());
        values.put(Columns.VERSION, banner.getVersion());
        values.put(Columns.STATE, banner.getState());
        values.put(Columns.TITLE, banner.getTitle());
        values.put(Columns.START_DATE, banner.getStartDate().getTime());
        values.put(Columns.END_DATE, banner.getEndDate().getTime());
        values.put(Columns.ORDER, banner.getOrder());
        values.put(Columns.SHOW_TIME, banner.getShowTime());
        values.put(Columns.WAIT_TIME, banner.getWaitTime());
        values.put(Columns.IMAGE_IPAD_PORTRAIT, banner.getImageIpadPortrait());
        values.put(Columns.IMAGE_IPAD_LANDSCAPE, banner.getImageIpadLandscape());
        values.put(Columns.IMAGE_IPHONE_PORTRAIT, banner.getImageIphonePortrait());
        values.put(Columns.IMAGE_IPHONE5_PORTRAIT, banner.getImageIphone5Portrait());
        values.put(Columns.IMAGE_IPHONE6_PORTRAIT, banner.getImageIphone6Portrait());
        values.put(Columns.IMAGE_IPHONE6PLUS_PORTRAIT, banner.getImageIphone6PlusPortrait());
        values.put(Columns.LINK, banner.getLink());
        values.put(Columns.FILE_ID, banner.getFileId());
        values.put(Columns.IS_HTML, banner.isHtml());
        values.put(Columns.FILE_PATH, banner.getFilePath());
        values.put(Columns.FILE_SIZE, banner.getFileSize());
        values.put(Columns.FILE_HASH, banner.getFileHash());

        return values;
    }

    /**
     * Builds an array of the same length as the list; a null element becomes a null entry, since
     * make(Banner) returns null for it. A null list gives null, and an empty list gives an empty
     * array.
     */
    public static ContentValues[] make(final List<Banner> banners) {
        if (banners == null) {
            return null;
        }

        final ContentValues[] array = new ContentValues[banners.size()];

        for (int i = 0; i < banners.size(); i++) {
            array[i] = make(banners.get(i));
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
     * Takes an Iterable, so the array from make must be wrapped, for example with Arrays.asList,
     * before it is passed here.
     */
    public static List<Long> insertManyOrUpdate(SQLiteDatabase db, Iterable<ContentValues> array)
    {
        return Tables.insertOrUpdateMany(db, TABLE_NAME, array);
    }

    public static int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return Tables.delete(db, TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Only banner-specific names live here; ID, CREATED, UPDATED, VERSION and STATE come from
     * PrimaryColumns.
     */
    public interface Columns extends PrimaryColumns {
        String TITLE = "_title";
        String START_DATE = "_start_date";
        String END_DATE = "_end_date";
        String ORDER = "_order";
        String SHOW_TIME = "_show_time";
        String WAIT_TIME = "_wait_time";
        String IMAGE_IPAD_PORTRAIT = "_image_ipad_portrait";
        String IMAGE_IPAD_LANDSCAPE = "_image_ipad_landscape";
        String IMAGE_IPHONE_PORTRAIT = "_image_iphone_portrait";
        String IMAGE_IPHONE5_PORTRAIT = "_image_iphone5_portrait";
        String IMAGE_IPHONE6_PORTRAIT = "_image_iphone6_portrait";
        String IMAGE_IPHONE6PLUS_PORTRAIT = "_image_iphone6plus_portrait";
        String LINK = "_link";
        String FILE_ID = "_file_id";
        String IS_HTML = "_is_html";
        String FILE_PATH = "_file_path";
        String FILE_SIZE = "_file_size";
        String FILE_HASH = "_file_hash";
    }
}
