/*
 * Shrinks and shifts ViewPager pages as they scroll away from the centre. If a page contains a
 * view with id grid, each of that view's children is transformed on its own using the page's
 * position. Otherwise the whole page is transformed.
 */
package com.renreria.coredps.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.renreria.coredps.R;

/**
 * ViewPager Transformer to rescale the View down with depth
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    /**
     * Scale floor: reached once the absolute position is 0.4 or more.
     */
    private static final float MIN_SCALE = 0.6f;

    @Override
    public void transformPage(final View view, final float position) {
        View grid = view.findViewById(R.id.grid);
        if (grid != null) {
            // The cast requires the view found under R.id.grid to be a ViewGroup.
            ViewGroup gridContainer = (ViewGroup) grid;
            for (int i = 0; i < gridContainer.getChildCount(); i++) {
                View child = gridContainer.getChildAt(i);
                transformView(child, position);
            }
        } else {
            transformView(view, position);
        }
    }

    private void transformView(final View view, final float position) {
        // Sizes come from the view being transformed, which is a grid child rather than the page
        // when a grid exists.
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // Only positions up to 1 are handled. A page further right keeps whatever transform it
        // last had, while positions below -1 still enter this branch and get MIN_SCALE. Example:
        // position -0.25 gives scale max(0.6, 0.75) = 0.75. For a 400x800 view, vertMargin =
        // 800*0.25/2 = 100 and horzMargin = 400*0.25/2 = 50, so translationX = 50 - 50 = 0.
        if (position <= 1) {
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // A page to the left is shifted right, and a page to the right is shifted left, by the
            // same amount.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        }
    }
}
