package com.renreria.coredps.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.renreria.coredps.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper {

    private static final String DIRECTORY_NAME = "for_sharing";
    private Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the drawable holds no bitmap or writing the file fails; the intent then
     * carries text only.
     */
    private Uri getLocalBitmapUri(Drawable drawable) {
        clearCacheForSharing();

        Uri bmpUri = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bmp = bitmapDrawable.getBitmap();
            try {
                File file = new File(context.getExternalCacheDir() , DIRECTORY_NAME);
                //noinspection ResultOfMethodCallIgnored
                file.mkdir();
                file = new File(file, "share_image_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    bmpUri = Uri.fromFile(file);
                } else {
                    bmpUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider",
                            file);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

    private void clearCacheForSharing() {
        File dir = new File(context.getExternalCacheDir(), DIRECTORY_NAME);
        final File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    public Intent getRepostIntent(String textToShare, Drawable drawable) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/*,text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        Uri uri = getLocalBitmapUri(drawable);
        if (uri != null) {
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        // This permission lets the receiver open the content URI; it is added even when only text
        // is sent.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return Intent.createChooser(sendIntent, context.getText(R.string.share_via));
    }
}
