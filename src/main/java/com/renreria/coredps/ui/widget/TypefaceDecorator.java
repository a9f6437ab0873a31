/*
 * An abstract hook that the Typeface widgets call from their XML constructors to set a typeface
 * from attributes.
 */
package com.renreria.coredps.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class TypefaceDecorator {
    public abstract void applyTypeface(Context context, AttributeSet attrs, TextView textView);
}
