/*
 * Lists the nodes of one issue, or of one chosen category, in a zooming view pager with an
 * underline indicator, while a drawer switches among categories, favorites and settings fragments.
 * onCreate restores the drawer tab, category, selection and order, builds the action bar and
 * drawer, and starts the node loader. onCreateLoader derives the query from mCategory or mIssueId
 * and stores it in mSelection and mOrder; onLoadFinished passes these to the pager adapter along
 * with the cursor. The first finished load also asks ApiServiceClient to fetch categories and
 * nodes, sending the versions already held. Choosing a category restarts the loader; choosing a
 * favorite opens NodeActivity.
 */
package com.renreria.coredps.activities;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.renreria.coredps.R;
import com.renreria.coredps.adapters.AdapterConstants;
import com.renreria.coredps.adapters.NodesFragmentStatePagerAdapter;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.db.tables.NodesTable;
import com.renreria.coredps.fragments.CategoriesFragment;
import com.renreria.coredps.fragments.FavoritesFragment;
import com.renreria.coredps.fragments.SettingsFragment;
import com.renreria.coredps.service.ApiServiceClient;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.ui.ZoomOutPageTransformer;
import com.renreria.coredps.ui.widget.SizeKnownViewPager;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

public class NodesActivity extends BaseFragmentActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        CategoriesFragment.OnCategorySelectedListener, FavoritesFragment.OnFavoriteSelectedListener, 
        SettingsFragment.OnChangeLanguageClickListener, SettingsFragment.OnFeedbackClickListener  {
    
    public static final String TAG = "NodesActivity";
    /**
     * Unlike NodeActivity's keys, this extra has no TAG prefix; a missing value becomes
     * INVALID_ID.
     */
    public static final String EXTRA_ISSUE_ID = "extras.issue.id";
    private static final String KEY_SELECTED_FRAGMENT = TAG + ".selected_fragment";
    private static final String KEY_CURRENT_CATEGORY = TAG + ".current_category";
    private static final String KEY_ORDER = TAG + ".Order";
    private static final String KEY_SELECTION = TAG + ".Selection";
    private static final int INVALID_ID = -1;
    
    private View mCategoriesTab;
    private View mFavoritesTab;
    private View mSettingsTab;
    
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    
    private SizeKnownViewPager mViewPager;
    private NodesFragmentStatePagerAdapter mPagerAdapter;
    private PageIndicator mIndicator;
    
    private ApiServiceClient mApiServiceClient;
    
    private String mOrder;
    private String mSelection;

    /**
     * Tag of the drawer fragment to show. setUpDrawer calls equals on it, so it must be set before
     * that call.
     */
    private String mSelectedFragmentTag;
    
    private long mIssueId;
    /**
     * Null means the issue-wide query; a value switches the loader to that category.
     */
    private Long mCategory;
    
    /**
     * This is a plain field that is never saved, so each new instance, including one recreated
     * from saved state, fetches from the server once on its first load.
     */
    private boolean mFirstLoad = true;

    /**
     * Columns for the pager's pages. The category title is aliased to _categories_title because
     * both tables supply a _title column.
     */
    private String[] mProjection = {
       "_nodes._id",
       "_nodes._version",
       "_nodes._title",
       "_nodes._anounce",
       "_nodes._date",
       "_nodes._is_adv",
       "_nodes._is_all_photos",
       "_nodes._issue_id",
       "_nodes._advert_link",
       "_nodes._image_small_path",
       "_nodes._image_port_path",
       "_nodes._image_land_path",
       "_nodes._image_main_path",
       "_categories._title as _categories_title",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate starts");
        setContentView(R.layout.activity_nodes);
        
        mIssueId = getIntent().getLongExtra(EXTRA_ISSUE_ID, INVALID_ID);
        
        // Restores what onSaveInstanceState wrote. Absent keys give CategoriesFragment.TAG and a
        // null category, selection and order; mSelection and mOrder are overwritten whenever
        // onCreateLoader runs.
        if (savedInstanceState != null) {
			mSelectedFragmentTag = savedInstanceState.getString(KEY_SELECTED_FRAGMENT, CategoriesFragment.TAG);
			mCategory = savedInstanceState.containsKey(KEY_CURRENT_CATEGORY) ? savedInstanceState.getLong(KEY_CURRENT_CATEGORY) : null;
	        mSelection = savedInstanceState.getString(KEY_SELECTION, null);
	        mOrder = savedInstanceState.getString(KEY_ORDER, null);        	
        } else {
        	mSelectedFragmentTag = CategoriesFragment.TAG;
        	mCategory = null;
        }

        // setUpDrawer relies on mSelectedFragmentTag, which is set just above.
        setUpActionBar();
        setUpDrawer();

        mApiServiceClient = new ApiServiceClient(this);

        mViewPager = findViewById(R.id.pager);
        
        UnderlinePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setFades(false);
        mIndicator = indicator;

        mViewPager.setIndicator(mIndicator);
        // The adapter receives the pager as well, and it restores its own state from the same
        // bundle, which is null on a fresh start.
        mPagerAdapter = new NodesFragmentStatePagerAdapter(this,
                getSupportFragmentManager(), mViewPager);
        mPagerAdapter.retrieveInstanceState(savedInstanceState);
        mViewPager.setAdapter(mPagerAdapter);
        		
        // The true flag makes ViewPager draw pages in reverse order while ZoomOutPageTransformer
        // transforms them.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // This uses the framework LoaderManager and CursorLoader imported from android.app and
        // android.content, not the support versions that NodeActivity uses.
        getLoaderManager().initLoader(AdapterConstants.LOADER_NODES, null, this);
    }
    
    @Override
    protected void onResume() {
      super.onResume();
      // Only the issue id goes into the redirect intent; the category, tab and pager state are not
      // carried.
      if (MainActivity.showBanner) {
      	Intent intent = new Intent(this, NodesActivity.class);
        intent.putExtra(NodesActivity.EXTRA_ISSUE_ID, mIssueId);      	
      	Interactions.startBannerActivityRedirect(this, intent);
      }
    }
	
	@Override
	protected void onPause() {
      super.onPause();
	}
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tag is always saved. The category is saved only when set, since putLong takes a
        // primitive, and selection and order only when non-null, so each of them restores to null
        // when absent.
        outState.putString(KEY_SELECTED_FRAGMENT, mSelectedFragmentTag);
        if (mCategory != null) {
            outState.putLong(KEY_CURRENT_CATEGORY, mCategory);
        }
        if(mPagerAdapter != null){
        	mPagerAdapter.saveInstanceState(outState);
        }
        if (mSelection != null) {
            outState.putString(KEY_SELECTION, mSelection);
        }
        if (mOrder != null) {
            outState.putString(KEY_ORDER, mOrder);
        }        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nodes, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
          return true;
        }
        // R.id.action_search opens the search screen; other items go to the superclass.
        if(item.getItemId() == R.id.action_search){
        	Interactions.startSearchActivity(this);
        	return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == AdapterConstants.LOADER_NODES) {
        	String order = "_nodes._order";
        	Uri uri = DpsContract.instance().nodesUri();
        	String selection;
            // Example: mCategory 7 gives nodesUri(7), the selection "_categories._id=7 AND
            // _nodes._state=0 AND _is_all_photos = 0" and the order "_nodes._date DESC,
            // _nodes._order". With no category and mIssueId 42, the selection is "_issue_id=42 AND
            // _nodes._state=0" with the default URI and order.
            if (mCategory != null) {
                uri = DpsContract.instance().nodesUri(mCategory);
                selection = "_categories._id=" + mCategory + " AND _nodes._state=0 AND _is_all_photos = 0";
                order = "_nodes._date DESC, " + "_nodes._order"; 
            } else {            	                                	
            	selection = "_issue_id=" + mIssueId + " AND _nodes._state=0";
            }
            // Stored so the adapter and saved state use the same clause and order as this loader.
            mSelection = selection;
            mOrder = order;
            return new CursorLoader(this, uri, mProjection, selection, null, order);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == AdapterConstants.LOADER_NODES) {
			// The progress bar is hidden only once a non-empty result arrives; an empty or null
			// result leaves it showing.
			if(data != null && data.getCount() > 0){
				findViewById(R.id.progress_bar).setVisibility(View.GONE);
			}                    
            // The server refresh runs once per instance, built from the cursor as it stands on the
            // first load.
            if (mFirstLoad) {
                updateContent(data);
                mFirstLoad = false;
            } 
            // The adapter gets the query alongside the cursor, and the indicator is notified after
            // the adapter.
            mPagerAdapter.setCursor(data);
            mPagerAdapter.setSelection(mSelection);
            mPagerAdapter.setOrder(mOrder);
            mPagerAdapter.notifyDataSetChanged();
            mIndicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the cursor is dropped; unlike onLoadFinished, neither the adapter nor the indicator
        // is notified here.
        mPagerAdapter.setCursor(null);
    }
    
    private void setUpActionBar() {
        ActionBar actionBar = getActionBar();
        // The logo layout is centred as the action bar's custom view, and tapping it finishes the
        // activity.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.CENTER_HORIZONTAL);
        View customNav = View.inflate(this, R.layout.item_ab_logo, null);
        actionBar.setCustomView(customNav, layoutParams);
        customNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void setUpDrawer() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the home button to the drawer. ic_ab_overlay is its drawer image, and
        // app_name serves as both the open and the close description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_ab_overlay, R.string.app_name, R.string.app_name) {

          /** Called when a drawer has settled in a completely closed state. */
          @Override
          public void onDrawerClosed(View view) {
            invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
          }

          /** Called when a drawer has settled in a completely open state. */
          @Override
          public void onDrawerOpened(View drawerView) {
            invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
          }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        mCategoriesTab = findViewById(R.id.category_tab);
        mFavoritesTab = findViewById(R.id.favorites_tab);
        mSettingsTab = findViewById(R.id.settings_tab);

        mCategoriesTab.setOnClickListener(this);
        mFavoritesTab.setOnClickListener(this);
        mSettingsTab.setOnClickListener(this);

        // Shows the fragment for the restored or default tag; an unrecognized tag shows none.
        if (mSelectedFragmentTag.equals(CategoriesFragment.TAG)) {
            showCategoriesFragment();
        } else if (mSelectedFragmentTag.equals(SettingsFragment.TAG)) {
            showSettingsFragment();
        } else if (mSelectedFragmentTag.equals(FavoritesFragment.TAG)) {
            showFavoritesFragment();
        }
    }
    
    private void updateContent(Cursor data) {
        String versions = null;
        if (data != null && data.getCount() > 0) {
            versions = "";
            String delimiter = "";
            // Rewinds before the walk so every row is read, whatever position the cursor was left
            // at.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                // Builds id:version pairs joined by commas. For example, ids 3 and 8 with versions
                // 2 and 5 give "3:2,8:5"; an empty or null cursor leaves versions null.
                versions += delimiter + NodesTable.getId(data) + ":" + NodesTable.getVersion(data);
                delimiter= ",";
            }
        }
        String language = Preferences.getLanguage(this);
        mApiServiceClient.fetchCategories(language);
        // Both requests use the saved language, and the nodes request carries the version list and
        // the issue id.
        mApiServiceClient.fetchNodes(language, versions, mIssueId, null, true);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle updates its state for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.category_tab) {
            showCategoriesFragment();
        } else if (v.getId() == R.id.favorites_tab) {
            showFavoritesFragment();
        } else if (v.getId() == R.id.settings_tab) {
            showSettingsFragment();
        }
    }

    private void showSettingsFragment() {
        FragmentManager fm = getSupportFragmentManager();
        SettingsFragment fragment = (SettingsFragment) fm.findFragmentByTag(SettingsFragment.TAG);
        // A fragment found by tag is reused, and if it is already visible nothing changes.
        // Otherwise the listeners are set on the new or found instance, and it replaces the
        // container's content.
        if (fragment == null) {
            fragment = new SettingsFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean(SettingsFragment.EXTRA_USE_SMALL_PADDING, true);
            fragment.setArguments(arguments);
        } else if (fragment.isVisible()) {
            return;
        }
        fragment.setOnChangeLanguageClickListener(this);
        fragment.setOnFeedbackClickListener(this);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_container, fragment, SettingsFragment.TAG);
        ft.commit();
        // Records the tab for saved state and activates only the settings tab.
        mSelectedFragmentTag = SettingsFragment.TAG;
        mCategoriesTab.setActivated(false);
        mFavoritesTab.setActivated(false);
        mSettingsTab.setActivated(true);
    }

    private void showCategoriesFragment() {
        FragmentManager fm = getSupportFragmentManager();
        CategoriesFragment fragment = (CategoriesFragment) fm.findFragmentByTag(CategoriesFragment.TAG);
        if (fragment == null) {
            fragment = new CategoriesFragment();
            Bundle arguments = new Bundle();
            // The category argument is set only when one is chosen; the issue id is always passed,
            // INVALID_ID included.
            if (mCategory != null) {
                arguments.putLong(CategoriesFragment.EXTRA_CATEGORY, mCategory);
            }
            arguments.putLong(CategoriesFragment.EXTRA_ISSUE_ID, mIssueId);
            fragment.setArguments(arguments);
        } else if (fragment.isVisible()) {
            return;
        }
        fragment.setCategorySelectedListener(this);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_container, fragment, CategoriesFragment.TAG);
        ft.commit();
        mSelectedFragmentTag = CategoriesFragment.TAG;
        mCategoriesTab.setActivated(true);
        mFavoritesTab.setActivated(false);
        mSettingsTab.setActivated(false);
    }
        
    private void showFavoritesFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FavoritesFragment fragment = (FavoritesFragment) fm.findFragmentByTag(FavoritesFragment.TAG);
        if (fragment == null) {
            // Created without arguments, unlike the other two drawer fragments.
            fragment = new FavoritesFragment();
        } else if (fragment.isVisible()) {
            return;
        }
        fragment.setOnFavoriteSelectedListener(this);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_container, fragment, FavoritesFragment.TAG);
        ft.commit();
        mSelectedFragmentTag = FavoritesFragment.TAG;
        mCategoriesTab.setActivated(false);
        mFavoritesTab.setActivated(true);
        mSettingsTab.setActivated(false);
    }

    @Override
    public void onCategorySelected(long category) {
        String language = Preferences.getLanguage(this);
        // Starts a server fetch for the category. Once mCategory is updated, the loader restarts
        // so that onCreateLoader builds the category query; the pager then returns to its first
        // page and the drawer closes.
        mApiServiceClient.fetchNodesByCategory(language, category, true);
        mCategory = category;
        getLoaderManager().restartLoader(AdapterConstants.LOADER_NODES, null, this);
        mViewPager.setCurrentItem(0);
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onFavoriteSelected(long id) {
    	// Opens the node screen for the chosen id with a selection limited to favorited rows, then
    	// closes the drawer.
    	String selection = "_is_favorited = 1 ";
    	Interactions.startNodeActivity(this, id, mIssueId, selection, null, true);
        mDrawerLayout.closeDrawers();
    }
    
    @Override
    public void onChangeLanguageClick() {
    	Interactions.startSettingsActivityOnlyLanguage(this);
    }
    
    @Override
    public void onFeedbackClick() {
    	Interactions.startSettingsActivityOnlyFeedback(this);
    }
}
