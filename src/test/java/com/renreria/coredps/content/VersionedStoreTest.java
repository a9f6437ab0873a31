/*
 * Tests that a category sent again through bulkInsert replaces the stored row only when its
 * version changes. Each bulkInsert carries the same category id with a given version and title.
 * The stored title then shows which write won.
 */
package com.renreria.coredps.content;

import android.content.ContentResolver;
import android.database.Cursor;

import com.renreria.coredps.api.data.Category;
import com.renreria.coredps.db.tables.CategoriesTable;
import com.renreria.photoed.AppHost;
import com.renreria.photoed.content.PhotoedContentProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The rule the deltas rest on: a row sent again replaces the stored one only at a new version. */
@RunWith(RobolectricTestRunner.class)
public class VersionedStoreTest {

    @After
    public void tearDown() throws Exception {
        // Ends the process after the test so the next test gets a fresh database.
        AppHost.endProcess();
    }

    /**
     * Every category gets id 5, so each bulkInsert targets the same row and only the version and
     * title vary.
     */
    private static Category category(int version, String title) {
        Category category = new Category();
        category.setId(5L);
        category.setCreated(new Date(0));
        category.setUpdated(new Date(0));
        category.setVersion(version);
        category.setState(0);
        category.setTitle(title);
        category.setOrder(1);
        return category;
    }

    /**
     * Reads the stored title of category 5, which must exist.
     */
    private static String title(ContentResolver resolver) {
        try (Cursor c = resolver.query(DpsContract.instance().categoriesUri(), new String[] {"_title"}, "_id=5", null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void aRowIsReplacedOnlyAtANewVersion() {
        Robolectric.buildContentProvider(PhotoedContentProvider.class).create();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Version 1 with "first" is stored.
        resolver.bulkInsert(DpsContract.instance().categoriesUri(), CategoriesTable.make(Arrays.asList(category(1, "first"))));
        // Same version 1 with a new title: the stored row is kept, so the title is still "first".
        resolver.bulkInsert(DpsContract.instance().categoriesUri(), CategoriesTable.make(Arrays.asList(category(1, "same version"))));
        assertEquals("first", title(resolver));
        // Version 2 replaces the row, so the title becomes "second".
        resolver.bulkInsert(DpsContract.instance().categoriesUri(), CategoriesTable.make(Arrays.asList(category(2, "second"))));
        assertEquals("second", title(resolver));
    }
}
