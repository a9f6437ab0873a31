package com.renreria.coredps.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renreria.coredps.utils.PicassoBigCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Makes a blurred copy of an image for a background. checkOrExecute answers from BitmapCache when
 * it holds the image, and otherwise loads and blurs it; onImageBlurred gets the result on the
 * main thread, or null when the image could not be had.
 */
public abstract class ImageBlurrer {

    private static final int SIZE = 200;
    private static final int RADIUS = 8;

    private final Context mContext;
    // Picasso keeps only a weak reference to its target.
    private Target mTarget;

    public ImageBlurrer(Context context) {
        mContext = context;
    }

    public abstract void onImageBlurred(Bitmap bitmap);

    public void checkOrExecute(final String url) {
        if (url == null) {
            onImageBlurred(null);
            return;
        }
        Bitmap cached = BitmapCache.get(url);
        if (cached != null) {
            onImageBlurred(cached);
            return;
        }
        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapCache.put(url, bitmap);
                onImageBlurred(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                onImageBlurred(null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        PicassoBigCache.INSTANCE.getPicassoBigCache(mContext).load(url)
                .resize(SIZE, SIZE).centerInside()
                .transform(new BlurTransformer(url, 100, RADIUS))
                .into(mTarget);
    }
}
