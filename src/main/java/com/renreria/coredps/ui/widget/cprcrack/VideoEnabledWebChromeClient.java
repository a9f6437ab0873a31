/*
 * Moves the custom view that WebView hands over for full screen: onShowCustomView hides the page
 * views and adds the video to the video layout, and onHideCustomView undoes that and tells WebView
 * through its callback. A non-null mVideoView marks full screen, which onBackPressed checks. The
 * toggle callback hears both changes.
 */
package com.renreria.coredps.ui.widget.cprcrack;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a web page's full-screen video in the given layout instead of the page's other views,
 * tells the callback when full screen starts and ends, and leaves it on Back.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View mNonVideoView;
    private final ViewGroup mVideoLayout;
    private final View mLoadingView;
    private View mVideoView;
    /**
     * onHideCustomView calls it so the WebView leaves its own full-screen state.
     */
    private CustomViewCallback mVideoViewCallback;
    private ToggledFullscreenCallback mToggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View nonVideoView, ViewGroup videoLayout, View loadingView,
                                       VideoEnabledWebView webView) {
        mNonVideoView = nonVideoView;
        mVideoLayout = videoLayout;
        mLoadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        mVideoView = view;
        mVideoViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page views laid out, so they come back unchanged.
        mNonVideoView.setVisibility(View.INVISIBLE);
        mVideoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoLayout.setVisibility(View.VISIBLE);
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Guards against a second hide, e.g. one from WebView after onBackPressed already left
        // full screen, so views and callback are not touched twice.
        if (mVideoView == null) {
            return;
        }
        mVideoLayout.setVisibility(View.INVISIBLE);
        mVideoLayout.removeView(mVideoView);
        mNonVideoView.setVisibility(View.VISIBLE);
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onCustomViewHidden();
        }
        // Cleared before the toggle callback, so onBackPressed returns false from then on.
        mVideoView = null;
        mVideoViewCallback = null;
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // WebView shows this while the video loads.
        return mLoadingView;
    }

    /**
     * Leaves full screen if a video is shown so. Returns true when it did.
     */
    public boolean onBackPressed() {
        if (mVideoView == null) {
            return false;
        }
        onHideCustomView();
        return true;
    }
}
