/*
 * Tests PhotoedContentProvider through the content resolver: an issue written with
 * IssuesTable.make is read back by IssuesTable.mapToIssue. Each kind of write to the banners
 * table, and a bulk insert into the downloaded-issues table, notifies that table's own URI. Each
 * test creates the provider itself, and tearDown ends the process so the next test starts fresh.
 */
package com.renreria.coredps.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.database.Cursor;

import com.renreria.coredps.api.data.Issue;
import com.renreria.coredps.db.tables.IssuesTable;
import com.renreria.photoed.AppHost;
import com.renreria.photoed.content.PhotoedContentProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DpsContentProviderTest {

    @After
    public void tearDown() throws Exception {
        // Ends the app process AppHost keeps after each test, so no provider or database carries
        // over to the next one.
        AppHost.endProcess();
    }

    @Test
    public void storesAnIssueThatIssuesTableMapsBack() {
        // As Android does before the application starts: the manifest's provider, under its authority
        Robolectric.buildContentProvider(PhotoedContentProvider.class).create();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Issue issue = new Issue();
        issue.setId(7L);
        issue.setCreated(new Date(1000));
        issue.setUpdated(new Date(2000));
        issue.setVersion(1);
        issue.setState(0);
        issue.setTitle("Spring");
        issue.setDate(new Date(86400000L));
        issue.setImagePath("http://localhost:8095/covers/7.jpg");

        // IssuesTable.make turns the Issue into ContentValues for the issues URI.
        resolver.insert(DpsContract.instance().issuesUri(), IssuesTable.make(issue));

        // Selects the inserted row by its id, 7.
        try (Cursor cursor = resolver.query(DpsContract.instance().issuesUri(), null, "_id=7", null, null)) {
            assertTrue(cursor.moveToFirst());
            Issue stored = IssuesTable.mapToIssue(cursor);
            assertEquals("Spring", stored.getTitle());
            // The date round-trips to the millisecond: 86400000 ms is one day after the epoch.
            assertEquals(86400000L, stored.getDate().getTime());
            assertEquals("http://localhost:8095/covers/7.jpg", stored.getImagePath());
        }
    }

    private static Uri lastNotified(ContentResolver resolver) {
        java.util.List<org.robolectric.shadows.ShadowContentResolver.NotifiedUri> notified = shadowOf(resolver).getNotifiedUris();
        // The last URI notified so far tells which observers the latest write reached.
        return notified.get(notified.size() - 1).uri;
    }

    @Test
    public void bannerAndDownloadedIssueWritesTellTheirOwnObserversAndDownloadedIssuesAreDeleted() {
        Robolectric.buildContentProvider(PhotoedContentProvider.class).create();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        DpsContract contract = DpsContract.instance();
        // A minimal row: id, creation time and version.
        ContentValues row = new ContentValues();
        row.put("_id", 1);
        row.put("_created", 1000L);
        row.put("_version", 1);
        ContentValues title = new ContentValues();
        title.put("_title", "Summer");

        // Insert, update, bulk insert and delete on banners each notify the banners URI itself.
        resolver.insert(contract.bannersUri(), row);
        assertEquals(contract.bannersUri(), lastNotified(resolver));
        resolver.update(contract.bannersUri(), title, "_id=1", null);
        assertEquals(contract.bannersUri(), lastNotified(resolver));
        resolver.bulkInsert(contract.bannersUri(), new ContentValues[] {row});
        assertEquals(contract.bannersUri(), lastNotified(resolver));
        resolver.delete(contract.bannersUri(), "_id=1", null);
        assertEquals(contract.bannersUri(), lastNotified(resolver));

        // A bulk insert into downloaded issues notifies its own URI, not the banners URI.
        resolver.bulkInsert(contract.downloadedIssuesUri(), new ContentValues[] {row});
        assertEquals(contract.downloadedIssuesUri(), lastNotified(resolver));
        // The delete reports one row removed, and the query below finds the table empty.
        assertEquals(1, resolver.delete(contract.downloadedIssuesUri(), "_id=1", null));
        try (Cursor cursor = resolver.query(contract.downloadedIssuesUri(), null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
