/*
 * Plain WebView subclass with the three standard constructors, so layouts can declare it and pair
 * it with a VideoEnabledWebChromeClient; it adds no behaviour of its own.
 */
package com.renreria.coredps.ui.widget.cprcrack;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose HTML5 videos can go full screen, through a VideoEnabledWebChromeClient.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
