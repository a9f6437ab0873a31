/*
 * Shows the categories whose _state is 0, sorted by _order, under a header that describes one
 * issue, and reports taps to an optional OnCategorySelectedListener. Two loaders share the same
 * callbacks and are told apart by id. The categories loader feeds mAdapter and then re-checks the
 * current category, while the issue loader fills the header once its row arrives. The category and
 * issue ids come from the fragment arguments and default to -1. They are read before initLoader
 * because the issue query embeds mIssueId. Tapping the header finishes the hosting activity.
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
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.renreria.coredps.R;
import com.renreria.coredps.adapters.AdapterConstants;
import com.renreria.coredps.api.data.Issue;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.IssuesTable;
import com.renreria.coredps.utils.FileUtils;
import com.renreria.coredps.utils.PicassoBigCache;
import com.renreria.coredps.utils.Utils;
import com.renreria.coredps.utils.image.BlurTransformer;
import com.squareup.picasso.Callback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The categories loader fills the list with categories. The issue loader loads one issue for
 * the header.
 */
public class CategoriesFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> ,AdapterView.OnItemClickListener{

	public interface OnCategorySelectedListener {
		public void onCategorySelected(long category);
	}

    public static final String EXTRA_CATEGORY = "CategoriesFragment.Category";
    public static final String EXTRA_ISSUE_ID = "CategoriesFragment.IssueId";
    private CursorAdapter mAdapter;
    public static final String TAG = CategoriesFragment.class.getName();
    private View mHeader;
    private ListView mList;
    private OnCategorySelectedListener mCategorySelectedListener;
    /**
     * -1 means no category is selected. The value is compared against row _id values to restore
     * the checked item.
     */
    private long mCurrentCategory = -1;
    private long mIssueId = -1;

    /**
     * CursorAdapter requires a column named _id, and its value is what onItemClick receives as the
     * id.
     */
    private String[] Projection = {
            "_id",
            "_title",
    };

    private String[] Issue_Projection = {
            "_id",
            "_title",
            "_image_path",
            "_date",
    };

    public CategoriesFragment() {
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_categories, container, false);
		mHeader = view.findViewById(R.id.issue_prop_root);

        if (getArguments() != null) {
            mCurrentCategory = getArguments().getLong(EXTRA_CATEGORY,-1);
            mIssueId = getArguments().getLong(EXTRA_ISSUE_ID,-1);
        }

		mList = view.findViewById(R.id.list);
		mList.setOnItemClickListener(this);
		// Single choice mode is what lets setSelected mark the current category as checked.
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new SimpleCursorAdapter(
                getActivity(),
                R.layout.item_category,
                null, // cursor is null
                new String[]{"_title"},
                new int[]{R.id.category_title},
                0);
        mList.setAdapter(mAdapter);
        mList.setDivider(null);
        
        // initLoader reuses an existing loader with the same id, so after a configuration change
        // the last results are redelivered instead of queried again.
        getLoaderManager().initLoader(AdapterConstants.LOADER_CATEGORIES, null, this);
        getLoaderManager().initLoader(AdapterConstants.LOADER_ISSUE, null, this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View itemView, int position, long id) {
        // Stores the tapped row's _id so that a later reload of the categories cursor re-checks
        // the same row.
        mCurrentCategory = id;
        if (mCategorySelectedListener != null) {
            mCategorySelectedListener.onCategorySelected(id);
        }
    }

	@Override
	public void onClick(View v) {
        getActivity().finish();
	}

	public OnCategorySelectedListener getCategorySelectedListener() {
		return mCategorySelectedListener;
	}

	public void setCategorySelectedListener(OnCategorySelectedListener listener) {
		mCategorySelectedListener = listener;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than the categories loader builds the issue query.
        if(id == AdapterConstants.LOADER_CATEGORIES){
        return new CursorLoader(getActivity(),
            DpsContract.instance().categoriesUri(),
            Projection,
            "_state=0",
            null,
            "_order"
            );
        }
        else{
            // The selection is built by string concatenation; while mIssueId is still -1 it reads
            // _id=-1.
            return new CursorLoader(getActivity(),
                    DpsContract.instance().issueUri(),
                    Issue_Projection,
                    "_id=" + mIssueId,
                    null,
                    null
            );
        }
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Unlike changeCursor, swapCursor does not close the old cursor; the CursorLoader manages
        // cursor lifetimes. setSelected then walks the same new cursor.
        if(loader.getId() == AdapterConstants.LOADER_CATEGORIES){
		    mAdapter.swapCursor(data);
            setSelected(data);
        }
        else if (loader.getId() == AdapterConstants.LOADER_ISSUE){
            // An empty result leaves the header unbound, so its click listener is never set.
            if (data.moveToFirst())
                initHeader( IssuesTable.mapToIssue(data));
        }
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	    // Only the category adapter holds a cursor, so clearing it covers a reset of either
	    // loader; the header keeps its last values.
	    mAdapter.swapCursor(null);
	}

    private void setSelected(Cursor data) {
        // Scans from the first row for the _id equal to mCurrentCategory and checks that list
        // position. For example, with ids 4, 7, 9 and mCurrentCategory 7, the walk stops at
        // position 1. If nothing matches, the check state is left as it was.
        if (mCurrentCategory != -1 && data != null && data.moveToFirst()) {
            do {
                if (mCurrentCategory == data.getLong(data.getColumnIndex("_id"))) {
                    mList.setItemChecked(data.getPosition(), true);
                    break;
                }
            } while (data.moveToNext());
        }
    }

    private void initHeader(Issue issue){
        mHeader.setOnClickListener(this);

        TextView title = mHeader.findViewById(R.id.title);
        title.setText(issue.getTitle());

        // LLLL is the stand-alone month name, so the header shows the month followed by the
        // four-digit year in the app's locale.
        DateFormat dateFormat = new SimpleDateFormat("LLLL yyyy", Utils.getCurrentAppLocale(getActivity()));
        TextView date = mHeader.findViewById(R.id.date);
        date.setText(dateFormat.format(issue.getDate()));

        final ImageView image = mHeader.findViewById(R.id.issue_image);
        final ImageView bckg = mHeader.findViewById(R.id.img_background);

        // The cover loads at the fixed header size. Only after it succeeds is the same URL loaded
        // again with a blur into the background view, so a failed cover leaves the background as
        // laid out.
        final String url = FileUtils.getUrl(issue.getImagePath(), getActivity());
        PicassoBigCache.INSTANCE.getPicassoBigCache(getActivity()).load(url)
                .placeholder(R.color.node_background_placeholder)
                .resizeDimen(R.dimen.issue_prop_image_width, R.dimen.issue_prop_image_height)
                .centerCrop()
                .into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        PicassoBigCache.INSTANCE.getPicassoBigCache(getActivity()).load(url)
                        .placeholder(R.color.node_background_placeholder)
                        .resizeDimen(R.dimen.issue_prop_image_width, R.dimen.issue_prop_image_height)
                        .transform(new BlurTransformer(issue.getImagePath(), 75, 0){
                            // When BlurTransformer reports an error through this hook, the
                            // background falls back to the translucent main colour instead of an
                            // image.
                            @Override
                            public void onError() {
                                bckg.setBackgroundResource(R.color.main_color_transparent);

                            }
                        })
                        .into(bckg);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }
}
