/*
 * Stops touch handling while paging is off: both the intercept and the touch method return false
 * without calling ViewPager, so swipes go to the children or are dropped, while setCurrentItem
 * still moves pages.
 */
package com.renreria.coredps.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off, e.g. while a video plays full screen.
 */
public class PagingEnabledViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public PagingEnabledViewPager(Context context) {
        super(context);
    }

    public PagingEnabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next touch event; a drag already under way gets no further events once
     * it is off.
     */
    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
