// Stand-in for Google Analytics (com.google.android.gms.analytics), a service that can't be had here.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Keeps and logs the hits it is sent, instead of sending them. */
public class Tracker {

    private static final List<Map<String, String>> HITS = new ArrayList<>();

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "hit " + hit);
        HITS.add(hit);
    }

    /** Every hit sent by any tracker in this process. */
    public static List<Map<String, String>> getHits() {
        return HITS;
    }
}
