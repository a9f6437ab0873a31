/*
 * Picks a typeface for a TextView from the typeface attribute in its XML. Index 0 gives the light
 * typeface and 1 the bold one, both taken from the application's static fields. Any other value
 * leaves the view's typeface unchanged.
 */
package com.renreria.photoed.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renreria.coredps.R;
import com.renreria.coredps.ui.widget.TypefaceDecorator;
import com.renreria.photoed.PhotoedApplication;

public class PhotoedTypefaceDecorator extends TypefaceDecorator {

	private static final int INDEX_TYPEFACE_LIGHT = 0;
	private static final int INDEX_TYPEFACE_BOLD = 1;
	
	@Override
	public void applyTypeface(Context context, AttributeSet attrs, TextView textView) {
	    switch (getStyledTypeface(context, attrs)) {
		    case INDEX_TYPEFACE_LIGHT:
		        textView.setTypeface(PhotoedApplication.TYPEFACE_LIGHT);
		        break;
		    case INDEX_TYPEFACE_BOLD:
		        textView.setTypeface(PhotoedApplication.TYPEFACE_BOLD);
		        break;
	    }	
	}
	
    private static int getStyledTypeface(Context context, AttributeSet attrs) {
	    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TypefaceTextView, 0, 0);
	    try {
	        // Index 0 is the first attribute of the styleable, and a missing attribute falls back
	        // to light.
	        return a.getInt(0, INDEX_TYPEFACE_LIGHT);
	    } finally {
	        // Recycling in finally returns the TypedArray even if reading throws.
	        a.recycle();
	    }
    }

}
