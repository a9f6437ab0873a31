/*
 * Gathers app helpers: splitting a node count into pages with sizes and layout codes chosen by
 * device type, hiding the keyboard, switching and reading the app locale, formatting month-year
 * dates and reading the device's ANDROID_ID. The paging and device checks read the boolean
 * resources is_tablet and single_note_per_page.
 */
package com.renreria.coredps.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renreria.coredps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Utils {

    private static final String TAG = Utils.class.getCanonicalName();

    public static ArrayList<NodesPageDescriptor> getNodesPageDescriptors(Context context,
                                                                         int nodesCount) {
        ArrayList<NodesPageDescriptor> nodesPageDescriptors = new ArrayList<>();

        Random random = new Random();

        int countInPage;
        int layoutType;
        // Each pass takes one page's worth of nodes until none remain; a count of zero or less
        // yields an empty list.
        while (nodesCount > 0) {
            if (isTablet(context)) {
                // Tablet pages take 4 or 5 nodes while 8 or more remain, and 7 and 6 split as 4+3
                // and 3+3, so the last page holds at least 3 whenever 6 or more nodes were given.
                // For 9, taking 4 leaves a final page of 5, and taking 5 leaves a final page of 4.
                if (nodesCount >= 8) {
                    countInPage = 4 + random.nextInt(2);
                } else if (nodesCount == 7) {
                    countInPage = 4;
                } else if (nodesCount == 6) {
                    countInPage = 3;
                } else {
                    countInPage = nodesCount;
                }

                layoutType = 0;
                // Layout codes are drawn at random per count: 0–1 for two nodes, 0–4 for three,
                // 0–6 for four or five, and 0 for a single node.
                switch (countInPage) {
                    case 2:
                        layoutType = random.nextInt(2);
                        break;
                    case 3:
                        layoutType = random.nextInt(5);
                        break;
                    case 4:
                        layoutType = random.nextInt(7);
                        break;
                    case 5:
                        layoutType = random.nextInt(7);
                        break;
                }
            } else if (singleNotePerPage(context)) {
                countInPage = 1;
                layoutType = NodesPageDescriptor.LayoutType.SINGLE_COL;
            } else {
                // Phones show three rows per page with the remainder on the last page, so 7 nodes
                // give pages of 3, 3 and 1.
                if (nodesCount >= 3) {
                    countInPage = 3;
                } else {
                    countInPage = nodesCount;
                }
                layoutType = NodesPageDescriptor.LayoutType.TRIPLE_ROWS;
            }

            nodesCount = nodesCount - countInPage;
            nodesPageDescriptors.add(new NodesPageDescriptor(countInPage, layoutType));
        }

        return nodesPageDescriptors;
    }

    public static void hideKeyboard(Activity act, View viewToHide) {
        try {
            // Any failure, such as a null view, is logged and swallowed rather than thrown to the
            // caller.
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewToHide.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e(TAG, "Error when hiding keyboard");
        }
    }

    public static void changeLang(Activity act, String lang) {
        Locale locale = new Locale(lang);
        // Sets both the JVM default locale and the base context's resource configuration, so later
        // resource lookups and getCurrentAppLocale use the new language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        act.getBaseContext().getResources()
                .updateConfiguration(config, act.getBaseContext().getResources().getDisplayMetrics());
    }

    public static Locale getCurrentAppLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean singleNotePerPage(Context context) {
        return context.getResources().getBoolean(R.bool.single_note_per_page);
    }

    public static String getDate(Context context, Date date) {
        Locale locale = getCurrentAppLocale(context);
        // LLLL is the stand-alone full month name, the form used without a day, and it is followed
        // by the four-digit year.
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("LLLL yyyy", locale);

        return monthDateFormat.format(date);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
