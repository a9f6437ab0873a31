/*
 * Shows a swipeable full-screen image gallery fed from one of two sources chosen by the launching
 * intent: a serialized list of InnerFile objects with a start URL, or a gallery id whose items a
 * CursorLoader reads from the content provider. Each source has its own GalleryAdapter subclass
 * that backs the ViewPager, and an UnderlinePageIndicator tracks the pager. Tapping an image
 * toggles the action bar and indicator, and the shared mFullscreenMode flag is pushed to every
 * GalleryFragment on each tap and page change. On resume, when MainActivity.showBanner is set, an
 * intent that relaunches this activity with the same data is passed to
 * Interactions.startBannerActivityRedirect.
 */
package com.renreria.coredps.activities;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.renreria.coredps.R;
import com.renreria.coredps.adapters.AdapterConstants;
import com.renreria.coredps.adapters.GalleryAdapter;
import com.renreria.coredps.api.data.GalleryItem;
import com.renreria.coredps.api.data.InnerFile;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.GalleryItemTable;
import com.renreria.coredps.fragments.GalleryFragment;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.utils.FileUtils;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public class GalleryActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, ViewPager.OnPageChangeListener {

	public static final String TAG = GalleryActivity.class.getSimpleName();

	public static final String EXTRA_IMAGE_URL = "GalleryActivity.Image.Url";
	public static final String EXTRA_ARRAY = "GalleryActivity.Image.ARRAY";

	public static final String EXTRA_GALLERY_ID = "GalleryActivity.GALLERY.ID";

	private static final int LOAD_GALLERY = AdapterConstants.LOADER_GALLERY_ITEMS;

	private ViewPager mViewPager;
	private UnderlinePageIndicator mIndicator;

	/**
	 * True means the action bar and indicator are hidden, which matches the hideViews() call at
	 * the end of onCreate.
	 */
	private boolean mFullscreenMode = true;

	private String mUrl;
	private ArrayList<InnerFile> mInnerFiles;

	private long mId;

	private GalleryAdapter mAdapter;

	/**
	 * Column order of the loader's query; GalleryItemTable.mapToGalleryItem reads each row of this
	 * projection.
	 */
	private String[] mProjection = new String[] { "_id", "_image_path", "_title" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate starts");

		setContentView(R.layout.activity_gallery);

		getActionBar().setHomeButtonEnabled(true);

		mViewPager = findViewById(R.id.pager);
		mIndicator = findViewById(R.id.indicator);
		mIndicator.setFades(false);

		Bundle extras = getIntent().getExtras();

		// When both the URL and the array extras are present, the InnerFile source wins and any
		// gallery id is ignored.
		if (extras.containsKey(EXTRA_IMAGE_URL) && extras.containsKey(EXTRA_ARRAY)) {

			mUrl = getIntent().getExtras().getString(EXTRA_IMAGE_URL, null);
			mInnerFiles = (ArrayList<InnerFile>) getIntent().getExtras().getSerializable(EXTRA_ARRAY);
			mAdapter = new InnerFilesAdapter(this, getSupportFragmentManager());
			// This has to run after mInnerFiles is assigned because it scans that list. It also
			// runs before the adapter is attached further down, so the page change it makes is
			// posted for later.
			setInnerFilePos(mUrl);

		} else if (extras.containsKey(EXTRA_GALLERY_ID)) {

			mId = extras.getLong(EXTRA_GALLERY_ID);
			getLoaderManager().initLoader(LOAD_GALLERY, null, this);

			// Until onLoadFinished supplies a cursor, this adapter reports zero pages.
			mAdapter = new NodeGalleryAdapter(this, getSupportFragmentManager());
		}

		mAdapter.setOnClickListener(this);

		if (mAdapter != null) {
			mViewPager.setAdapter(mAdapter);
		}

		// The indicator wraps the pager, so page selections reach onPageSelected through this
		// listener.
		mIndicator.setOnPageChangeListener(this);
		mIndicator.setViewPager(mViewPager);

		hideViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The relaunch intent is rebuilt from the current fields, and the original extras only
		// decide which pair of fields to copy.
		if (MainActivity.showBanner) {
			Bundle extras = getIntent().getExtras();

			Intent i = new Intent(GalleryActivity.this, GalleryActivity.class);
			if (extras.containsKey(EXTRA_IMAGE_URL) && extras.containsKey(EXTRA_ARRAY)) {
				i.putExtra(EXTRA_IMAGE_URL, mUrl);
				i.putExtra(EXTRA_ARRAY, mInnerFiles);
			} else {
				i.putExtra(EXTRA_GALLERY_ID, mId);
			}

			Interactions.startBannerActivityRedirect(this, i);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if (id == LOAD_GALLERY) {
			// The selection inlines mId, and ordering by _order makes pager page i match cursor
			// row i.
			return new CursorLoader(this, DpsContract.instance().galleryItemsUri(),
					mProjection, "_gallery_id = " + mId, null, "_order");
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == LOAD_GALLERY) {
			if (mAdapter instanceof NodeGalleryAdapter) {
				((NodeGalleryAdapter) mAdapter).setCursor(data);
				// The adapter and the indicator are both notified so that the page count and the
				// underline reflect the new cursor.
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == LOAD_GALLERY) {
			if (mAdapter instanceof NodeGalleryAdapter)
				((NodeGalleryAdapter) mAdapter).setCursor(null);
		}
	}

	@Override
	public void onClick(View v) {
		// on image click

		if (mFullscreenMode)
			showViews();
		else
			hideViews();

		// The flag flips after the views change. For example, when it is true, showViews runs and
		// the flag becomes false, so the next tap hides the views again.
		mFullscreenMode = !mFullscreenMode;

		updateFragments();
	}

	private void hideViews() {
		getActionBar().hide();
		mIndicator.setVisibility(View.GONE);
	}

	private void showViews() {
		getActionBar().show();
		mIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateFragments();
	}

	/**
	 * Sends the current mode to every attached GalleryFragment, including off-screen pages the
	 * pager keeps alive, so they all agree.
	 */
	public void updateFragments() {
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof GalleryFragment) {
				((GalleryFragment) f).updateViews(mFullscreenMode);
			}
		}
	}

	// Selects the page of the image with the given url after a short delay
	private void setInnerFilePos(String url) {
		for (int i = 0; i < mInnerFiles.size(); i++) {
			InnerFile innerFile = mInnerFiles.get(i);
			// Each stored image path is resolved through FileUtils.getUrl before it is compared
			// with the extra. Only the first match is used, and with no match the pager stays on
			// page 0.
			if (FileUtils.getUrl(innerFile.getImagePath(), getApplicationContext()).equals(url)) {
				final int pos = i;
				// Posting with a 50 ms delay lets setCurrentItem run after onCreate has attached
				// the adapter.
				mViewPager.postDelayed(new Runnable() {
					@Override
					public void run() {
						mViewPager.setCurrentItem(pos);
					}
				}, 50);
				return;
			}
		}
	}

	private class InnerFilesAdapter extends GalleryAdapter {

		public InnerFilesAdapter(Context context, FragmentManager fm) {
			super(context, fm);
		}

		@Override
		public Galleryable getGalleryable(int position) {
			// Each page wraps one list entry. The Galleryable methods ignore their position
			// argument and return values from the captured entry.
			final InnerFile innerFile = mInnerFiles.get(position);
			return new Galleryable() {

				@Override
				public String getUrl(int position) {
					return innerFile.getImagePath();
				}

				@Override
				public String getTitle(int position) {
					return innerFile.getTitle();
				}

			};
		}

		@Override
		public int getCount() {
			return mInnerFiles.size();
		}

	}

	private class NodeGalleryAdapter extends GalleryAdapter {

		private Cursor mCursor;

		public NodeGalleryAdapter(Context context, FragmentManager fm) {
			super(context, fm);
		}

		@Override
		public Galleryable getGalleryable(int position) {
			// Returns null when the cursor cannot reach the requested row.
			if (mCursor.moveToPosition(position)) {
				final GalleryItem item = GalleryItemTable.mapToGalleryItem(mCursor);
				return new Galleryable() {

					@Override
					public String getUrl(int position) {
						return item.getImagePath();
					}

					@Override
					public String getTitle(int position) {
						return item.getTitle();
					}

				};
			}
			return null;
		}

		@Override
		public int getCount() {
			// Zero pages are reported while no cursor has been delivered.
			return mCursor != null ? mCursor.getCount() : 0;
		}

		public Cursor getCursor() {
			return mCursor;
		}

		public void setCursor(Cursor cursor) {
			mCursor = cursor;
		}

	}

}
