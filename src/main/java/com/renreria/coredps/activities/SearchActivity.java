/*
 * Runs a live text search over stored nodes and pages the matching rows in a view pager. Every
 * edit to the action bar search field calls search, which trims the text and skips repeats.
 * Queries longer than two characters start or restart the nodes loader, while shorter input clears
 * the pager and shows a message. onCreateLoader turns the current query into a LIKE selection on
 * title and text. onLoadFinished hands the cursor, selection and order to the pager adapter and
 * refreshes the indicator, and the adapter's state is saved and restored with the instance state.
 */
package com.renreria.coredps.activities;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renreria.coredps.R;
import com.renreria.coredps.adapters.AdapterConstants;
import com.renreria.coredps.adapters.NodesFragmentStatePagerAdapter;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.ui.ZoomOutPageTransformer;
import com.renreria.coredps.ui.widget.SizeKnownViewPager;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

public class SearchActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private SizeKnownViewPager mViewPager;
    private NodesFragmentStatePagerAdapter mPagerAdapter;
    private PageIndicator mIndicator;
    private TextView mMessage;
    /**
     * The last query a load was started for; while it is empty, onCreateLoader returns null
     * instead of a loader.
     */
    private String mQuery = "";
    private String mSelection;
    private String mOrder;
    /**
     * Columns are qualified by table because rows from nodes and categories come back together;
     * the category title is aliased to _categories_title so it does not clash with _nodes._title.
     */
    private String[] mProjection = {
            "_nodes._id", "_nodes._version", "_nodes._title", "_nodes._anounce", "_nodes._date",
            "_nodes._is_adv", "_nodes._issue_id", "_nodes._advert_link", "_nodes._image_small_path",
            "_nodes._image_port_path", "_nodes._image_land_path", "_nodes._image_main_path",
            "_categories._title as _categories_title"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Init ActionBar
        ActionBar ab = getActionBar();
        ab.setCustomView(R.layout.item_ab_serach_view);
        final EditText searchText = ab.getCustomView().findViewById(R.id.search_text);
        // search runs on every change of the field, including the clear done by the close button,
        // so there is no separate submit step.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(searchText.getText().toString());
            }
        });

        ab.getCustomView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires afterTextChanged, so search("") shows the enter-search
                // prompt and empties the pager.
                searchText.setText("");
            }
        });

        ab.setHomeAsUpIndicator(R.drawable.ic_back_black);

        // ViewPager
        mViewPager = findViewById(R.id.pager);
        UnderlinePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setFades(false);
        mIndicator = indicator;
        mViewPager.setIndicator(mIndicator);
        mPagerAdapter = new NodesFragmentStatePagerAdapter(this, getSupportFragmentManager(), mViewPager);
        // The adapter's saved state is restored before it is attached to the pager, pairing with
        // saveInstanceState in onSaveInstanceState.
        mPagerAdapter.retrieveInstanceState(savedInstanceState);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // Message
        mMessage = findViewById(R.id.message);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainActivity.showBanner is a shared static flag; when it is set, the banner redirect
        // gets an intent that reopens this screen.
        if(MainActivity.showBanner) {
            Interactions.startBannerActivityRedirect(this, new Intent(this, SearchActivity.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPagerAdapter != null) {
            mPagerAdapter.saveInstanceState(outState);
        }
    }

    /**
     * A load starts only when the trimmed query has three or more characters. For example, "  ab "
     * trims to "ab" (length 2) and shows no-results, while "" shows the enter-search prompt.
     * Typing a trailing space keeps the same trimmed query, so nothing reloads.
     */
    private void search(String query) {
        query = query.trim();
        if (query.length() > 2) {
            if (!mQuery.equals(query)) {
                mQuery = query;
                // The nodes loader is created on the first search and restarted afterwards, so each
                // new query builds a fresh loader with the new selection.
                if (getLoaderManager().getLoader(AdapterConstants.LOADER_NODES) != null) {
                    getLoaderManager().restartLoader(AdapterConstants.LOADER_NODES, null, SearchActivity.this);
                } else {
                    getLoaderManager().initLoader(AdapterConstants.LOADER_NODES, null, SearchActivity.this);
                }
            }
        } else {
            if (query.isEmpty()) {
                setMessage(R.string.enter_search);
            } else {
                setMessage(R.string.no_results);
            }
            // Resetting mQuery lets the next long query reload even if it equals the one typed
            // before the short input.
            mQuery = "";
            // The cursor is dropped and both the adapter and the indicator are notified, so the
            // page count and the underline match an empty result.
            mPagerAdapter.setCursor(null);
            mPagerAdapter.notifyDataSetChanged();
            mIndicator.notifyDataSetChanged();
        }
    }

    private void setMessage(int textId) {
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(textId);
        // bringToFront draws the message above its sibling views.
        mMessage.bringToFront();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (mQuery.length() != 0) {
            // Double quotes are escaped so the query stays inside the quoted LIKE pattern
            mSelection = "_nodes._title" + " LIKE \"%" +
                    mQuery.replace("\"", "\"\"").replaceAll("\\s+?", "%") + "%\"" +
                    " OR " +
                    "_nodes._text" + " LIKE \"%" +
                    mQuery.replace("\"", "\"\"").replaceAll("\\s+?", "%") + "%\"";
            // Newest dates come first, and _nodes._order breaks ties between nodes with the same
            // date.
            mOrder = "_nodes._date" + " DESC" + ", " + "_nodes._order";

            // The selection takes no arguments, because the query text is already embedded in it.
            return new CursorLoader(this, DpsContract.instance().nodesSearchUri(), mProjection, mSelection, null, mOrder);
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only LOADER_NODES is handled; results for any other loader id are ignored.
        int id = loader.getId();
        switch (id) {
            case AdapterConstants.LOADER_NODES:
                if (data.getCount() == 0) {
                    setMessage(R.string.no_results);
                } else {
                    mMessage.setVisibility(View.GONE);
                }

                // The adapter gets the cursor together with the selection and order that produced
                // it.
                mPagerAdapter.setCursor(data);
                mPagerAdapter.setSelection(mSelection);
                mPagerAdapter.setOrder(mOrder);
                mPagerAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // On reset the loader's cursor is released from the adapter, so the pager stops reading
        // it.
        mPagerAdapter.setCursor(null);
    }
}
