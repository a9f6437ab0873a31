/*
 * Shows nodes as swipeable pages, one per row of a cursor from a CursorLoader, and opens on the
 * page whose id came in the launching intent. onCreate reads the intent extras, wires the pager to
 * a NodeAdapter and starts the loader. onCreateLoader builds the query from those extras, and
 * onLoadFinished hands the cursor to the adapter and then scrolls to the chosen page. mPos is
 * shared by page selection, state saving and the load callback, so a reload or recreation keeps
 * the page the user last chose. While resumed, a local broadcast receiver turns failure events
 * into a dialog.
 */
package com.renreria.coredps.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.renreria.coredps.R;
import com.renreria.coredps.adapters.AdapterConstants;
import com.renreria.coredps.adapters.NodeAdapter;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.NodesTable;
import com.renreria.coredps.fragments.NodeFragment;
import com.renreria.coredps.service.Events;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.ui.widget.PagingEnabledViewPager;
import com.renreria.coredps.ui.widget.cprcrack.VideoEnabledWebChromeClient;
import com.renreria.coredps.utils.Utils;

import java.util.List;

public class NodeActivity extends BaseFragmentActivity 
                          implements ViewPager.OnPageChangeListener, 
                                     LoaderManager.LoaderCallbacks<Cursor>, 
                                     VideoEnabledWebChromeClient.ToggledFullscreenCallback {

    public static final String TAG = "NodeActivity";
    public static final String EXTRA_NODE_ID = TAG + ".Node.Id";
    public static final String EXTRA_ISSUE_ID = TAG + ".Issue.Id"; // may be invalid = -1
    public static final String EXTRA_SELECTION = TAG + ".Selection";
    public static final String EXTRA_ORDER = TAG + ".Order";
    /**
     * When true, the loader reads fullScreenNodesUri instead of nodesUri.
     */
    public static final String EXTRA_WITHOUT_UPDATES = TAG + ".WithoutUpdates";
    private static final String KEY_POSITION = TAG + ".position";
    
    private PagingEnabledViewPager mViewPager;
    private NodeAdapter mPagerAdapter;
    
    private static final long INVALID_ID = -1;
   
    /**
     * Pager position to show. It stays null until a page is selected, a position is restored from
     * saved state, or the id is found in a load; while it is null, getPosToMove searches the
     * cursor for mId.
     */
    private Integer mPos = null;
    
    private long mId;
    private long mIssueId;
    private String mSelection;
    private String mOrder;
    private Boolean mWithoutUpdates;

    /**
     * Only the _id and _title columns are read; getPosToMove applies NodesTable.getId to these
     * rows.
     */
    private String mProjection[] = {
       "_nodes._id",
       "_nodes._title",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_node);
        
        if(getActionBar() != null){
        	getActionBar().setHomeAsUpIndicator(R.drawable.ic_back_black);
        }
        

        // Missing extras fall back to INVALID_ID for both ids, null for selection and order, and
        // false for mWithoutUpdates.
        mId = getIntent().getLongExtra(EXTRA_NODE_ID, INVALID_ID);
        mIssueId = getIntent().getLongExtra(EXTRA_ISSUE_ID, INVALID_ID);
        mSelection = getIntent().getStringExtra(EXTRA_SELECTION);
        mOrder = getIntent().getStringExtra(EXTRA_ORDER);
        mWithoutUpdates = getIntent().getBooleanExtra(EXTRA_WITHOUT_UPDATES, false);

        // containsKey is checked because onSaveInstanceState writes the key only when mPos was
        // set; getInt alone would turn a missing key into page 0.
        mPos = savedInstanceState != null && savedInstanceState.containsKey(KEY_POSITION) ?
                savedInstanceState.getInt(KEY_POSITION) : null;

        mViewPager = findViewById(R.id.pager);
        mViewPager.addOnPageChangeListener(this);
        mPagerAdapter = new NodeAdapter(this, getSupportFragmentManager());
        // The adapter gets this activity as its fullscreen callback, so toggledFullscreen runs
        // when a page reports a fullscreen change.
        mPagerAdapter.setToggledFullscreenCallback(this);
        mViewPager.setAdapter(mPagerAdapter);
        
        getSupportLoaderManager().initLoader(AdapterConstants.LOADER_NODES, null, this);
    }
    
    private void register() {
		IntentFilter statusIntentFilter = new IntentFilter();
		statusIntentFilter.addAction(Events.EVENT_FAILED);
		// Only EVENT_FAILED is listened for. Registration is paired with unregister in onPause, so
		// the receiver is active only while the activity is resumed.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, statusIntentFilter);
    }

	private void unregister() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

    @Override
    protected void onResume() {
      super.onResume();
      register();
      // When the shared banner flag is set, an intent rebuilt from the extras read in onCreate
      // goes to the banner redirect. If the loader was already created, mSelection here already
      // includes the filter appended in onCreateLoader.
      if (MainActivity.showBanner) {
		      Intent intent = new Intent(this, NodeActivity.class);
		      intent.putExtra(NodeActivity.EXTRA_NODE_ID, mId);
		      intent.putExtra(NodeActivity.EXTRA_ISSUE_ID, mIssueId);
		      intent.putExtra(NodeActivity.EXTRA_SELECTION, mSelection);
		      intent.putExtra(NodeActivity.EXTRA_ORDER, mOrder);
		      intent.putExtra(NodeActivity.EXTRA_WITHOUT_UPDATES, mWithoutUpdates);
		      Interactions.startBannerActivityRedirect(this, intent);  
      }
    }
    
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {				
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
		      case Events.EVENT_FAILED:
				// The failure message becomes the title of a dialog whose single OK button only
				// dismisses it.
				onFailed(intent.getStringExtra(Events.EXTRA_FAILED_MESSAGE));
		         break;
			}			
		}
	};   

    private void onFailed(String message) {
        new AlertDialog.Builder(this)
                .setTitle(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
	
	
    @Override
    protected void onPause() {
      unregister();
      super.onPause();
    }    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPos != null) {
            outState.putInt(KEY_POSITION, mPos);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == AdapterConstants.LOADER_NODES) {
        	Uri uri = null;
        	// Chooses between the two content URIs by the EXTRA_WITHOUT_UPDATES flag.
        	if (mWithoutUpdates) {
        		uri = DpsContract.instance().fullScreenNodesUri();
        	} else {
        		uri = DpsContract.instance().nodesUri();
        	}
        	// The ad and all-photos filter is appended to the field itself, so getSelection and
        	// later banner intents see the extended clause. The intent's selection must be a
        	// complete condition, since the suffix begins with AND.
        	mSelection += " AND _is_adv= 0 AND _is_all_photos = 0";
            return new CursorLoader(this, uri, mProjection, mSelection, null, mOrder);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == AdapterConstants.LOADER_NODES) {
            // The position is computed before the adapter takes the cursor; getPosToMove walks the
            // cursor with moveToNext from its current position.
            final int pos = getPosToMove(data);
            mPagerAdapter.setCursor(data);
            mPagerAdapter.notifyDataSetChanged();
            moveToPos(pos);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mPagerAdapter.setCursor(null);
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Remembering the selected page makes later loads and saved state reuse it instead of
        // searching for mId again.
        mPos = position;
    }

    @Override
    public void toggledFullscreen(boolean fullscreen) {
        // Entering fullscreen hides the action bar, stops swiping and, on phones only, unlocks
        // orientation. Leaving it shows the bar, re-enables paging and locks phones back to
        // portrait.
        if (fullscreen) {
            getActionBar().hide();
            mViewPager.setPagingEnabled(false);
            if (!Utils.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            getActionBar().show();
            mViewPager.setPagingEnabled(true);
            if (!Utils.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // A visible NodeFragment may consume the back press first; only when it returns false does
        // the default back handling run.
        if (!backInFragments()) {
            super.onBackPressed();
        }
    }

    /**
     * Only the NodeFragment of the page the pager shows (its user-visible hint) is asked, and its
     * applyBack result is returned as is.
     */
    private boolean backInFragments() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        for (Fragment fragment : list) {
            if (fragment instanceof NodeFragment && fragment.isVisible() && fragment.getUserVisibleHint()) {
                NodeFragment callback = (NodeFragment) fragment;
                return callback.applyBack();
            }
        }
        return false;
    }
    
    private void moveToPos(final int pos){
		// The scroll is posted with a 100 ms delay, so it runs after onLoadFinished has notified
		// the adapter, and it animates to the page.
		mViewPager.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						mViewPager.setCurrentItem(pos, true);
					}
				}, 100);
    }
    
    private int getPosToMove(Cursor data) {
        if (mPos != null) {
            return mPos; // may be saved or already scrolled
        } else {
        	int index = 0;
            // Example: rows with ids 5, 9 and 12 and mId 9 give index 1, which is also stored in
            // mPos. No match, such as mId INVALID_ID, returns 0 and leaves mPos null, so the next
            // load searches again.
            while (data.moveToNext()) {
                if (NodesTable.getId(data) == mId) {
                    mPos = index;
                    return index;
                }
                index++;
            }
        }
        return 0;
    }
    
    /**
     * @return the mSelection
     */
    public String getSelection() {
        return mSelection;
    }
    
    
    /**
     * @return the mOrder
     */ 
    public String getOrder() {
        return mOrder;
    }
}
