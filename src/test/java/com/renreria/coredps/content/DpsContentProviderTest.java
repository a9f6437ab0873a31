package com.renreria.coredps.content;

import android.content.ContentResolver;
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

@RunWith(RobolectricTestRunner.class)
public class DpsContentProviderTest {

    @After
    public void tearDown() throws Exception {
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

        resolver.insert(DpsContract.instance().issuesUri(), IssuesTable.make(issue));

        try (Cursor cursor = resolver.query(DpsContract.instance().issuesUri(), null, "_id=7", null, null)) {
            assertTrue(cursor.moveToFirst());
            Issue stored = IssuesTable.mapToIssue(cursor);
            assertEquals("Spring", stored.getTitle());
            assertEquals(86400000L, stored.getDate().getTime());
            assertEquals("http://localhost:8095/covers/7.jpg", stored.getImagePath());
        }
    }
}
