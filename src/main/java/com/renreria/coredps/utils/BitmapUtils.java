package com.renreria.coredps.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for decoding, rotating, compressing and writing bitmaps.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    
    /**
     * Decode bitmap from local file, scaled down towards the requested dimensions.
     * 
     * @param file file
     * @param reqWidth The target width to scale to.
     * @param reqHeight The target height to scale to.
     * @return The decoded bitmap, or null if the file could not be decoded.
     */
    public static Bitmap decodeScaledBitmapFromFile(File file, int reqWidth, int reqHeight) {

        return decodeSampledBitmapFromFile(file, reqWidth, reqHeight);
    }
    
    /**
     * Decode bitmap from local file and scale down to reach desired dimensions.
     * 
     * @param file file
     * @param reqWidth The desired width.
     * @param reqHeight The desired height.
     * @return A bitmap scaled down to match the desired dimensions.
     */
    private static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth,
            int reqHeight) {

        // First pass reads only the image size into options. No pixel memory is allocated, so the
        // sample size can be chosen before the real decode.
        final BitmapFactory.Options options = getInJustDecodeBoundsOptions(file);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // Second pass decodes at 1/inSampleSize of each side. Returns null if the file cannot be
        // decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
    
    /**
     * Calculate an inSampleSize for use in a
     * {@link BitmapFactory.Options} object when decoding
     * bitmaps using the decode* methods from {@link BitmapFactory}. This
     * implementation does not ensure a power of 2 is returned for
     * inSampleSize.
     * 
     * @param options An options object with out* params already populated (run
     *            through a decode* method with inJustDecodeBounds==true
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return The value to be used for inSampleSize
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000x3000 image with a 1000x1000 request gives heightRatio round(3.0)=3 and
        // widthRatio round(4.0)=4. The smaller ratio, 3, shrinks the image less. Rounding can push
        // a side below its request: 1500/1000 rounds to 2.
        if ((reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth))) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        } else if (reqHeight > 0 && height > reqHeight) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        } else if (reqWidth > 0 && width > reqWidth) {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }

        return inSampleSize;
    }
    
    private static BitmapFactory.Options getInJustDecodeBoundsOptions(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // The return value is ignored because only outWidth/outHeight are needed from this pass.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        return options;
    }

    /**
     * Rotates by the given degrees. The source is recycled whenever a new bitmap is returned, so
     * callers must not touch it afterwards.
     */
    public static Bitmap rotatedBitmap(Bitmap source, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);

        // createBitmap can return the source itself when nothing changes. Recycling it then would
        // destroy the result.
        if (rotatedBitmap != source) {
            source.recycle();
        }

        return rotatedBitmap;
    }
    
    /**
     * The whole encoded image is held in memory as a byte array.
     */
    public static ByteArrayInputStream bitmapToInputStream(Bitmap bitmap, int quality,
            Bitmap.CompressFormat format) {
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);

        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Writes the given Input Stream out to a file, replacing any existing
     * content. Input stream is always closed upon completion or
     * error (if a stream is open).
     * 
     * @param f {@link File}
     * @param is {@link InputStream}
     * @throws IOException
     */
    public static void saveInputStreamToFile(File f, InputStream is) throws IOException {

        try {
            // The inner finally closes the output. The outer finally closes the input even when
            // opening the file throws.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(f));

            try {
                byte[] buffer = new byte[1024];
                int len = 0;

                // Copies in 1 KB chunks until read returns -1.
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }

                os.flush();
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }

    }
    
    /**
     * The result of compress is ignored. The stream is closed whether or not compress throws.
     */
    public static void saveBitmapToFile(File f, Bitmap bitmap, int quality, Bitmap.CompressFormat format)
            throws IOException {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(f);
            bitmap.compress(format, quality, fos);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }
}
