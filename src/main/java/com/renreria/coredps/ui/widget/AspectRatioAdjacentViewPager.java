/*
 * A ViewPager that, on its first global layout, sizes pages to a configured aspect ratio and
 * centres the current page with padding, so neighbouring pages show at the sides. It attaches the
 * adapter only after that layout. setAdapter just stores the adapter while the page size is
 * unknown, and the one-shot layout listener calls it again once sizes exist. getPageWidth and
 * getPageHeight unbox fields that stay null until that layout, so they must only be called after
 * it.
 */
package com.renreria.coredps.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.renreria.coredps.R;

public class AspectRatioAdjacentViewPager extends ViewPager {
    /**
     * Stays null until the first layout computes it, and setAdapter reads the null state to defer
     * attaching.
     */
    private Integer mPageWidth = null;
    private Integer mPageHeight = null;
    private int mMinPageMargin = 25;
    private int mHorizontalAspectRatio = 1;
    private int mVerticalAspectRatio = 1;
    /**
     * Holds the last adapter passed to setAdapter, so the layout listener can attach it later.
     */
    private PagerAdapter mPagerAdapter;

    public AspectRatioAdjacentViewPager(Context context) {
        super(context);
        init();
    }

    public AspectRatioAdjacentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Defaults used when an attribute is missing. The one-argument constructor never reaches
        // this method and keeps the same defaults from the fields.
        mMinPageMargin = 25;
        mHorizontalAspectRatio = 1;
        mVerticalAspectRatio = 1;
        // A TypedArray must be recycled after use, hence the finally block that runs even if
        // reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatioAdjacentViewPager, 0, 0);
        try {
            mMinPageMargin = a.getDimensionPixelSize(R.styleable.AspectRatioAdjacentViewPager_minPageMargin, mMinPageMargin);
            mHorizontalAspectRatio = a.getInt(R.styleable.AspectRatioAdjacentViewPager_aspectRatio_horizontal, 1);
            mVerticalAspectRatio = a.getInt(R.styleable.AspectRatioAdjacentViewPager_aspectRatio_vertical, 1);
        } finally {
            a.recycle();
        }
    }

    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = getWidth();
                int height = getHeight();

                // Pages may use at most two thirds of the width, minus the margin. Example: width
                // 1080 and margin 25 give 720 - 25 = 695.
                int maxBasedOnWidth = (int) (width / 1.5) - mMinPageMargin;
                int maxBasedOnHeight = height;
                // actualWidth is the size of one ratio unit, the largest that fits both limits.
                // With a 1:1 ratio and height 600, min(695, 600) = 600, so the page is 600 by 600.
                int actualWidth = Math.min(maxBasedOnWidth / mHorizontalAspectRatio, maxBasedOnHeight / mVerticalAspectRatio);

                int pageWidth = actualWidth * mHorizontalAspectRatio;
                int pageHeight = actualWidth * mVerticalAspectRatio;

                mPageWidth = pageWidth;
                mPageHeight = pageHeight;

                // Equal padding on both sides centres the page. Continuing the example, (1080 -
                // 600) / 2 = 240 on each side and (600 - 600) / 2 = 0 vertically.
                int randomHorizontalPadding = (width - pageWidth) / 2;
                int randomVerticalPadding = (height - pageHeight) / 2;

                // The margin shrinks as pages grow and is floored at the minimum. Here 240 -
                // round(0.75 * 600) = -210, so the 25 minimum applies.
                int pageMargin = Math.max(randomHorizontalPadding - Math.round(0.75f * (float) pageWidth), mMinPageMargin);
                setPageMargin(pageMargin);
                setPadding(randomHorizontalPadding, randomVerticalPadding, randomHorizontalPadding, randomVerticalPadding);

                // The listener removes itself after one run, so later size changes do not
                // recompute padding or margin. The older method name is needed below Jelly Bean.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The sizes are now set, so this setAdapter call passes the deferred adapter
                // through to ViewPager.
                if ((getAdapter() == null) && (mPagerAdapter != null)) {
                    setAdapter(mPagerAdapter);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Before the first layout the adapter is only stored, not attached.
        if ((mPageHeight != null) && (mPageWidth != null)) {
            super.setAdapter(adapter);
        }
        mPagerAdapter = adapter;
    }

    public int getPageWidth() {
        return mPageWidth;
    }

    public int getPageHeight() {
        return mPageHeight;
    }
}
