/*
 * A ViewPager that records its full size as the page size on its first global layout and defers
 * attaching the adapter until then. When the adapter is attached, it also binds the PageIndicator
 * to itself. If no indicator has been set by then, the exception from setViewPager is caught and
 * logged after super.setAdapter has already taken effect.
 */
package com.renreria.coredps.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.viewpagerindicator.PageIndicator;

public class SizeKnownViewPager extends ViewPager {
    private Integer mPageWidth = null;
    private Integer mPageHeight = null;
    private PagerAdapter mPagerAdapter;
    private PageIndicator mIndicator;

    public SizeKnownViewPager(Context context) {
        super(context);
        init();
    }

    public SizeKnownViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = getWidth();
                int height = getHeight();

                mPageWidth = width;
                mPageHeight = height;

                int orientation = getResources().getConfiguration().orientation;

                // The listener removes itself after the first layout, so the recorded size is
                // never updated later. The older method name is needed below Jelly Bean.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }


                // The sizes are now non-null, so this call reaches the branch that really attaches
                // the adapter.
                if ((getAdapter() == null) && (mPagerAdapter != null)) {
                    setAdapter(mPagerAdapter);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Until the first layout, the adapter is only stored in mPagerAdapter.
        if ((mPageHeight != null) && (mPageWidth != null)) {
            try {
                super.setAdapter(adapter);
                // The indicator is bound after the adapter is set, so it sees the new page count.
                mIndicator.setViewPager(this);
            } catch (Exception ex) {
                Log.e("SizeKnownViewPager.setAdapter", ex.getMessage());
            }
        }
        mPagerAdapter = adapter;
    }

    public int getPageWidth() {
        return mPageWidth;
    }

    public int getPageHeight() {
        return mPageHeight;
    }

    public PageIndicator getIndicator() {
        return mIndicator;
    }

    public void setIndicator(PageIndicator indicator) {
        mIndicator = indicator;
    }
}
