/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent), which is not served by any
 * registry this build reaches. Only the members the app calls. It sends nothing anywhere: each call is
 * written to the Android log under the tag "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        if (logEnabled) {
            Log.i(TAG, "init " + apiKey);
        }
    }

    public static void setReportLocation(boolean reportLocation) {
        if (logEnabled) {
            Log.i(TAG, "setReportLocation " + reportLocation);
        }
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "logEvent " + eventId);
    }
}
