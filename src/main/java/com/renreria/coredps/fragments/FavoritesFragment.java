/*
 * Lists nodes marked as favorites (_is_favorited=1), sorted by _nodes._order, each with its title,
 * announcement, date and category title. Taps are forwarded to an optional
 * OnFavoriteSelectedListener along with the node's row id. The view is inflated in onCreateView,
 * while the adapter and the single loader are set up in onActivityCreated. onLoadFinished toggles
 * an empty-state message and swaps the new cursor into the adapter.
 */
package com.renreria.coredps.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.renreria.coredps.R;
import com.renreria.coredps.adapters.AdapterConstants;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class FavoritesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	public interface OnFavoriteSelectedListener {
		public void onFavoriteSelected(long favorite);
	}

	private SimpleCursorAdapter mAdapter;
    private OnFavoriteSelectedListener mFavoriteSelectedListener;
	public static final String TAG = FavoritesFragment.class.getName();
    /**
     * Qualified names pick columns from the joined nodes and categories tables. The category title
     * is aliased to _categories_title so it does not clash with the node's _title and the adapter
     * can bind it by that name.
     */
    private String[] Projection = {
            "_nodes._id",
            "_nodes._title",
            "_nodes._anounce",
            "_nodes._date",
            "_categories._title as _categories_title",
    };

    private ListView mList;
    private View mEmptyMessage;

	public FavoritesFragment() {
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorites, container, false);
		
		mEmptyMessage = view.findViewById(R.id.empty_message);
		mList = view.findViewById(R.id.list);
        mList.setOnItemClickListener(this);
        mList.setDivider(getResources().getDrawable(R.color.main_color));
        mList.setDividerHeight(2);
		return view;
	}

    /**
     * Runs after onCreateView, so mList already exists when the adapter is attached.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new SimpleCursorAdapter(
                getActivity(),
                R.layout.item_favorite,
                null, // cursor is null
                new String[]{"_title",
                            "_anounce",
                            "_date",
                            "_categories_title",
                            },
                new int[]{R.id.title, R.id.anounce, R.id.date, R.id.category},
                0);

        // For the date view, DateFormat.format treats the Long as milliseconds since the epoch and
        // writes the month name and year. Returning false for any other view lets the adapter set
        // its text the default way.
        mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                if (view.getId() == R.id.date) {
                    DateFormat dateFormat = new SimpleDateFormat("LLLL yyyy", Utils.getCurrentAppLocale(FavoritesFragment.this.getActivity()));
                    ((TextView)view).setText(dateFormat.format(cursor.getLong(columnIndex)));
                    return true;
                }
                return false;
            }
        });
        mList.setAdapter(mAdapter);
        // LOADER_NODES is the only loader here, which is why onCreateLoader ignores its id.
        getLoaderManager().initLoader(AdapterConstants.LOADER_NODES, null, this);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mFavoriteSelectedListener != null) {
            mFavoriteSelectedListener.onFavoriteSelected(id);
        }
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(),
                DpsContract.instance().nodesUri(),
                Projection,
                "_is_favorited=1",
                null,
                "_nodes._order"
                );
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor shows the empty message. The adapter still receives the cursor,
        // so the list empties as well.
        if (data == null || data.getCount() == 0) {
            mEmptyMessage.setVisibility(View.VISIBLE);
        }
        else {
            mEmptyMessage.setVisibility(View.GONE);
        }
        mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	    mAdapter.swapCursor(null);
	}

	public OnFavoriteSelectedListener getOnFavoriteSelectedListener() {
		return mFavoriteSelectedListener;
	}

	public void setOnFavoriteSelectedListener(OnFavoriteSelectedListener listener) {
		mFavoriteSelectedListener = listener;
	}
}
