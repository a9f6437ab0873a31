/*
 * A Facebook SDK LoginButton that, when inflated from XML, passes its attributes to the
 * TypefaceDecorator from TypefaceConfig to style its text. With no decorator set, or when built in
 * code, it keeps the default typeface.
 */
package com.renreria.coredps.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renreria.coredps.configs.TypefaceConfig;
import com.facebook.widget.LoginButton;

public class TypefaceFaceFBLoginButton extends LoginButton {

    public TypefaceFaceFBLoginButton(Context context) {
        super(context);
    }

    public TypefaceFaceFBLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs, this);

    }

    public TypefaceFaceFBLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs, this);
    }


    private void applyTypeface(Context context, AttributeSet attrs, TextView textView) {
        TypefaceConfig config = TypefaceConfig.getInstance();
        TypefaceDecorator decorator = config.getTypefaceDecorator();
        // LoginButton is a TextView subclass, so the decorator can take it directly.
        if (decorator != null) {
            decorator.applyTypeface(context, attrs, this);
        }
    }
}
