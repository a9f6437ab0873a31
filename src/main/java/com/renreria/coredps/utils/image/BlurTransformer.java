package com.renreria.coredps.utils.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that scales an image down to a percentage of its size and blurs it with
 * a box blur of the given radius (0 only scales it). When it fails, the source is kept and
 * onError runs on the main thread, so callers can show a fallback.
 */
public class BlurTransformer implements Transformation {

    private final String mKey;
    private final int mScalePercent;
    private final int mRadius;

    public BlurTransformer(String key, int scalePercent, int radius) {
        mKey = key;
        mScalePercent = scalePercent;
        mRadius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        try {
            Bitmap blurred = blur(source, mScalePercent, mRadius);
            if (blurred != source) {
                source.recycle();
            }
            return blurred;
        } catch (RuntimeException | OutOfMemoryError e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onError();
                }
            });
            return source;
        }
    }

    @Override
    public String key() {
        return "blur(" + mKey + "," + mScalePercent + "," + mRadius + ")";
    }

    /**
     * Runs on the main thread when the image could not be blurred.
     */
    public void onError() {
    }

    /**
     * A scaled, blurred copy of source; source itself is left as it is.
     */
    public static Bitmap blur(Bitmap source, int scalePercent, int radius) {
        int width = Math.max(1, source.getWidth() * scalePercent / 100);
        int height = Math.max(1, source.getHeight() * scalePercent / 100);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        boxBlur(pixels, buffer, width, height, radius, 1, width);
        boxBlur(buffer, pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One pass of a box blur along lines of the given length: step moves along a line, lineStep
     * to the next line. Each channel becomes the mean of the 2 * radius + 1 pixels around it,
     * with the edge pixels repeated past the ends.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[start + Math.max(i - radius, 0) * step];
                int entering = in[start + Math.min(i + radius + 1, length - 1) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }
}
