/*
 * An ImageView that sets its height from its width when both ratio attributes are positive, and
 * otherwise measures normally. The ratios come only from XML, so an instance built with the
 * one-argument constructor keeps both at 0 and always falls back.
 */
package com.renreria.coredps.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renreria.coredps.R;

public class AspectRatioImageView extends ImageView {
    private int mAspectRatioHorizontal;
    private int mAspectRatioVertical;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, 0, 0);
        try {
            mAspectRatioHorizontal = a.getInt(R.styleable.AspectRatioImageView_horizontalAspectRatio, 0);
            mAspectRatioVertical = a.getInt(R.styleable.AspectRatioImageView_verticalAspectRatio, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatioHorizontal > 0 && mAspectRatioVertical > 0) {
            // The width is taken as the spec's size whatever its mode, and the height spec is
            // ignored on this path.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps precision. Example: width 300 at 16:9 gives 300 *
            // 9 / 16 = 168, truncated from 168.75.
            int height = width * mAspectRatioVertical / mAspectRatioHorizontal;
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
