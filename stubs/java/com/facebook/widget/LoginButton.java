// Stand-in for the Facebook SDK 3 (com.facebook), which can't be had here: the members the app calls.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The Facebook sign-in button. A press signs in: it opens a session with an access token, then
 * runs the listener the app set, if any.
 */
public class LoginButton extends Button {

    private OnClickListener mUserListener;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (getText().length() == 0) {
            setText("Facebook");
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.facebook.Session.openWithNewToken();
                if (mUserListener != null) {
                    mUserListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mUserListener = listener;
    }

    public void setFragment(Fragment fragment) {
    }
}
