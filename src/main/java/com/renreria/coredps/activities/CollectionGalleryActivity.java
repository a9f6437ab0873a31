package com.renreria.coredps.activities;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.renreria.coredps.adapters.AdapterConstants;
import com.renreria.coredps.content.DpsContract;

/**
 * Pages through all the photos of one issue: the gallery items stored for the galleries of the
 * issue's nodes, shown as GalleryActivity shows one gallery.
 */
public class CollectionGalleryActivity extends GalleryActivity {

	public static final String EXTRA_ISSUE_ID = "CollectionGalleryActivity.ISSUE.ID";

	private long mIssueId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mIssueId = getIntent().getLongExtra(EXTRA_ISSUE_ID, AdapterConstants.INVALID_ID);
		// GalleryActivity pages the rows of its gallery loader; onCreateLoader below makes them
		// the issue's photos.
		getIntent().putExtra(EXTRA_GALLERY_ID, mIssueId);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(this, DpsContract.instance().galleryItemsUri(),
				new String[] { "_id", "_image_path", "_title" },
				"_gallery_id IN (SELECT _gallery_id FROM _nodes WHERE _issue_id = ?)",
				new String[] { String.valueOf(mIssueId) }, "_gallery_id, _order");
	}
}
