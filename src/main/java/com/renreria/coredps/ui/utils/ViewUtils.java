/*
 * Static helpers that fade views in and out with the property animator, and swap an ImageView's
 * bitmap behind a fade-in loaded from R.anim.fade_in. Each helper first clears any view Animation
 * still running on the target.
 */
package com.renreria.coredps.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renreria.coredps.R;

public class ViewUtils {

    public static void hideViewWithAnim(View view, int duration) {
        // Cancels any view Animation still running, such as the fade-in from
        // imageViewAnimatedChange, before the alpha fade starts.
        view.clearAnimation();
        view.animate().alpha(0.0f).setDuration(duration).setListener(null);
    }

    public static void showViewWithAnim(View view, int duration) {
        view.clearAnimation();
        // Alpha is reset to zero first, so the fade always starts from invisible even if the view
        // was already partly or fully shown.
        view.setAlpha(0.0f);
        view.animate().alpha(1.0f).setDuration(duration).setListener(null);
    }

    public static void imageViewAnimatedChange(Context c, final ImageView v, final Bitmap newImage) {
        v.clearAnimation();
        final Animation fadeIn = AnimationUtils.loadAnimation(c, R.anim.fade_in);
        // The new bitmap is set before the animation starts, so the fade-in reveals the new image
        // rather than the old one.
        v.setImageBitmap(newImage);
        v.startAnimation(fadeIn);
    }
}
