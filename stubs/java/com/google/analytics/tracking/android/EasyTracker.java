/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker), not served by any
 * registry this build reaches. Only the members the app calls; it sends nothing anywhere and writes each
 * hit to the Android log under the tag "GAv3".
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.i("GAv3", "activityStart " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i("GAv3", "activityStop " + activity.getClass().getName());
    }

    public void send(Map<String, String> params) {
        Log.i("GAv3", "send " + params);
    }
}
