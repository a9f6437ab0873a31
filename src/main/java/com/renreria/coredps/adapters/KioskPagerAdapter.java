/*
 * Supplies kiosk pages to a pager, one page per row of an issues cursor. Each page is inflated,
 * its row is mapped to an Issue, and the cover is loaded through PicassoBigCache at the pager's
 * page size; the progress view is hidden on success. A click on the cover reports the page, the
 * issue and the position to the item listener. setViewPager must be called before pages are
 * created, since page sizes are read from the pager. Because getItemPosition returns
 * POSITION_NONE, every page is recreated on notifyDataSetChanged.
 */
package com.renreria.coredps.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renreria.coredps.R;
import com.renreria.coredps.api.data.Issue;
import com.renreria.coredps.db.tables.IssuesTable;
import com.renreria.coredps.ui.widget.AspectRatioAdjacentViewPager;
import com.renreria.coredps.utils.FileUtils;
import com.renreria.coredps.utils.PicassoBigCache;
import com.squareup.picasso.Callback;

public class KioskPagerAdapter extends PagerAdapter {

    private static final String TAG = KioskPagerAdapter.class.getCanonicalName();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared by all pages and moved by moveToPosition, so its position is that of the last row
     * read.
     */
    private Cursor mCursor;
    private KioskPagerAdapter.OnPagerItemClickListener mOnItemClickListener;
    private KioskPagerAdapter.OnFirstPageLoadedListener mOnFirstPageLoadedListener;
    private AspectRatioAdjacentViewPager mViewPager;

    public KioskPagerAdapter(Context context, Cursor cursor) {
        this(context);
        mCursor = cursor;
    }

    public KioskPagerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself, so the view serves as its own key object.
        return view == o;
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, final int position) {
        final View page = mInflater.inflate(R.layout.item_kiosk, container, false);

        try {
            // A position with no matching row still gets an inflated, empty page added to the
            // container.
            if (mCursor != null && mCursor.moveToPosition(position)) {

                final Issue issue = IssuesTable.mapToIssue(mCursor);
                final ImageView imageView = page.findViewById(R.id.image_kiosk);
                int width = getViewPager().getPageWidth();
                int height = getViewPager().getPageHeight();

                Callback callback = new Callback() {
                    @Override
                    public void onSuccess() {
                        page.findViewById(R.id.progress).setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                };


                PicassoBigCache.INSTANCE.getPicassoBigCache(mContext)
                        .load(FileUtils.getUrl(issue.getImageNewsstandPath(), mContext))
                        .resize(width, height)
                        .into(imageView, callback);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(page, issue, position);
                        }
                    }
                });

                // Fires each time page 0 is instantiated, which the pager repeats after destroying
                // and recreating it; unregisterFirstPageLoadedListener stops further calls.
                if (position == 0 && mOnFirstPageLoadedListener != null) {
                    mOnFirstPageLoadedListener.onFirstPageLoaded(issue);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        // The pager requires the page to be added here; destroyItem removes the same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    /**
     * Returns the shared cursor moved to the row, not a copy, so the next page creation or getItem
     * call moves it again.
     */
    public Cursor getItem(int position) {
        if (mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor;
        } else {
            return null;
        }
    }

    public void setViewPager(AspectRatioAdjacentViewPager pager) {
        mViewPager = pager;
    }

    public AspectRatioAdjacentViewPager getViewPager() {
        return mViewPager;
    }

    public void setOnItemClickListener(KioskPagerAdapter.OnPagerItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void unregisterFirstPageLoadedListener() {
        mOnFirstPageLoadedListener = null;
    }

    public void registerFirstPageLoadedListener(OnFirstPageLoadedListener onFirstPageLoadedListener) {
        mOnFirstPageLoadedListener = onFirstPageLoadedListener;
    }

    /**
     * Returns delivered cursor
     *
     * @return cursor
     */
    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Sets cursor
     *
     * @param cursor delivered cursor
     */
    public void setCursor(Cursor cursor) {
        // Does not notify the pager; call notifyDataSetChanged afterwards so the count and the
        // pages update.
        mCursor = cursor;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public interface OnPagerItemClickListener {
        void onItemClick(View view, Issue issue, int position);
    }

    public interface OnFirstPageLoadedListener {
        void onFirstPageLoaded(Issue issue);
    }
}
