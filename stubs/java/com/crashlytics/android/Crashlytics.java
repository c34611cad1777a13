/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), not served by any registry this build
 * reaches. Only the members the app calls; it reports nothing anywhere and logs the exception locally.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
