/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.GoogleAnalytics), not served by
 * any registry this build reaches. Only the members the app calls; one Tracker per property id.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker getTracker(String propertyId) {
        Tracker tracker = trackers.get(propertyId);
        if (tracker == null) {
            tracker = new Tracker(propertyId);
            trackers.put(propertyId, tracker);
        }
        return tracker;
    }
}
