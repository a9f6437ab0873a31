/*
 * Describes the _categories table and maps between Category objects, ContentValues rows and Cursor
 * rows. make writes all seven columns from a category. The two map methods read back only id,
 * title and state, one by the plain column names and the other by the prefixed JoinColumns names.
 * The write methods hand rows to the shared Tables helpers under TABLE_NAME.
 */
package com.renreria.coredps.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renreria.coredps.api.data.Category;

import java.util.List;

public class CategoriesTable {

    public static final String TABLE_NAME = "_categories";

    public static String getCreateSQL() {
        // Seven column names follow the table name, in the same order as the %s placeholders;
        // ORDER is NOT NULL, so every inserted row needs a value for it.
        return String.format("CREATE TABLE %s (" +
                        "%s INTEGER PRIMARY KEY, " +
                        "%s DATE NOT NULL, " +
                        "%s DATE, " +
                        "%s INTEGER NOT NULL, " +
                        "%s INTEGER, " +
                        "%s TEXT, " +
                        "%s INTEGER NOT NULL" +
                        ")",
                TABLE_NAME,
                Columns.ID,
                Columns.CREATED,
                Columns.UPDATED,
                Columns.VERSION,
                Columns.STATE,
                Columns.TITLE,
                Columns.ORDER
        );
    }

    public static ContentValues make(final Category category) {
        if (category == null) {
            return null;
        }

        ContentValues values = new ContentValues();

        values.put(Columns.ID, category.getId());
        // Both dates are stored as the long from getTime() and must be non-null.
        values.put(Columns.CREATED, category.getCreated().getTime());
        values.put(Columns.UPDATED, category.getUpdated().getTime());
        values.put(Columns.VERSION, category.getVersion());
        values.put(Columns.STATE, category.getState());
        values.put(Columns.TITLE, category.getTitle());
        values.put(Columns.ORDER, category.getOrder());

        return values;
    }

    /**
     * Fills only id, title and state, leaving the other Category fields as the new object has
     * them; -1L, null and 0 are passed as the last argument to the Utils getter for each of the
     * three columns.
     */
    public static Category mapToCategory(final Cursor data) {

        Category category = new Category();

        category.setId(Utils.getLongValue(data, Columns.ID, -1L));
        category.setTitle(Utils.getStringValue(data, Columns.TITLE, null));
        category.setState(Utils.getIntValue(data, Columns.STATE, 0));

        return category;
    }

    /**
     * Same mapping as mapToCategory, but reads the _categories_-prefixed names, for a cursor whose
     * category columns carry those names rather than the plain ones.
     */
    public static Category mapToCategoryJoined(final Cursor data) {

        Category category = new Category();

        category.setId(Utils.getLongValue(data, JoinColumns.ID, -1L));
        category.setTitle(Utils.getStringValue(data, JoinColumns.TITLE, null));
        category.setState(Utils.getIntValue(data, JoinColumns.STATE, 0));

        return category;
    }

    public static ContentValues[] make(final List<Category> categories) {
        if (categories == null) {
            return null;
        }

        final ContentValues[] array = new ContentValues[categories.size()];

        for (int i = 0; i < categories.size(); i++) {
            array[i] = make(categories.get(i));
        }

        return array;
    }

    public static long insertIfMissing(SQLiteDatabase db, ContentValues values) {
        return Tables.insertIfMissing(db, TABLE_NAME, values);
    }

    public static long insertOrUpdate(SQLiteDatabase db, ContentValues values) {
        return Tables.insertOrUpdate(db, TABLE_NAME, values);
    }

    public static List<Long> insertManyOrUpdate(SQLiteDatabase db, Iterable<ContentValues> array) {
        return Tables.insertOrUpdateMany(db, TABLE_NAME, array);
    }

    /**
     * The update and the single-row delete target the row whose ID column equals id, passing that
     * column name and value to the Tables overloads.
     */
    public static int update(SQLiteDatabase db, ContentValues values, long id) {
        return Tables.update(db, TABLE_NAME, values, Columns.ID, id);
    }

    public static int delete(SQLiteDatabase db, long id) {
        return Tables.delete(db, TABLE_NAME, Columns.ID, id);
    }

    public static int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return Tables.delete(db, TABLE_NAME, selection, selectionArgs);
    }

    public interface Columns extends PrimaryColumns {
        String TITLE = "_title";
        String ORDER = "_order";
    }

    public interface JoinColumns {
        String ID = "_categories_id";
        String CREATED = "_categories_created";
        String UPDATED = "_categories_updated";
        String VERSION = "_categories_version";
        String STATE = "_categories_state";
        String TITLE = "_categories_title";
        String ORDER = "_categories_order";
    }
}
