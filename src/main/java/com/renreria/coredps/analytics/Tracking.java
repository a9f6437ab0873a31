/*
 * Sends Google Analytics events through a static registry of trackers. `init` builds the
 * application tracker from the XML tracker config and stores it in the map. Each public event
 * helper calls `track` with a different set of optional fields filled in. `track` looks up the
 * tracker and hands it to `doTrack`, which builds and sends a single event hit. `init` must run
 * before any event helper, or the events are dropped.
 */
package com.renreria.coredps.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.renreria.coredps.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Tracking {
	
	private static final String TAG = "Tracking";

    public enum Trackers {
        APPLICATION,
    }
	
	/**
	 * This map is shared by the whole process and is filled only by `init`. Until `init` runs,
	 * every lookup misses.
	 */
	private final static HashMap<Trackers, Tracker> TRACKERS = new HashMap<Trackers, Tracker>();

	public interface Category {
		String ISSUE = "issue";
	}
	
	public interface Action {
      	String APP_OPEN = "app-open";
        String OPEN = "open";
    }

	public static void init(Context context){ 
		Tracker tracker = GoogleAnalytics.getInstance(context)
				.newTracker(R.xml.app_tracker);
        TRACKERS.put(Trackers.APPLICATION, tracker);
	}

	private static void track(Trackers tracker, String action, String category, String label, Long value) {
        // A missing tracker only logs a warning, so events sent before `init` are lost without an
        // error.
        if(TRACKERS.containsKey(tracker)) {
            doTrack(TRACKERS.get(tracker), action, category, label, value);
        } else {
            Log.w(TAG, "no tracker: " + tracker);
        }
    }

    public static void activityStart(Activity a) {
        GoogleAnalytics.getInstance(a).reportActivityStart(a);
    }

    public static void activityStop(Activity a) {
        GoogleAnalytics.getInstance(a).reportActivityStop(a);
    }
    
    /**
     * Public and unguarded, so callers can send through any tracker they hold, but that tracker
     * must be non-null. Only the action is always set. A null category, label or value leaves that
     * field off the hit.
     */
    public static void doTrack(Tracker tracker, String action, String category, String  label, Long  value) {
        HitBuilders.EventBuilder ev = new HitBuilders.EventBuilder();
        ev.setAction(action);
        if(category != null) ev.setCategory(category);
        if(label != null) ev.setLabel(label);
        if(value != null) ev.setValue(value);
        tracker.send(ev.build());
    }

    public static void simpleEvent(String action) {
        track(Trackers.APPLICATION, action, null, null, null);
    }

    public static void categoryEvent(String action, String category) {
        track(Trackers.APPLICATION, action, category, null, null);
    }
    
    public static void objectCategoryEvent(String action, String category, long id) {
        // The label joins the category and the id, so category "issue" with id 42 gives
        // "issue-42".
        track(Trackers.APPLICATION, action, category, String.format("%s-%s", category, id), null);
    }
    
    public static void fullEvent(String action, String category, String label, long value) {
        // The long value is boxed into `Long`, so `doTrack` always sets it. That differs from the
        // other helpers, which pass null.
        track(Trackers.APPLICATION, action, category, label, value);
    }

}
