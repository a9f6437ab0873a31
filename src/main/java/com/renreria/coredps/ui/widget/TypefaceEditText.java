/*
 * An EditText that, when inflated from XML, passes its attributes to the TypefaceDecorator held by
 * TypefaceConfig, if one is set. The code-only constructor applies nothing.
 */
package com.renreria.coredps.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renreria.coredps.configs.TypefaceConfig;

public class TypefaceEditText extends EditText {

    public TypefaceEditText(Context context) {
        super(context);
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs, this);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs, this);
    }


    private void applyTypeface(Context context, AttributeSet attrs, EditText textView) {
        TypefaceConfig config = TypefaceConfig.getInstance();
        TypefaceDecorator decorator = config.getTypefaceDecorator();
        // A missing decorator leaves the default typeface in place.
        if (decorator != null) {
            decorator.applyTypeface(context, attrs, this);
        }
    }
}
