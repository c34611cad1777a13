/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Tracker), not served by any
 * registry this build reaches. The app only keeps a reference to it.
 */
package com.google.analytics.tracking.android;

public class Tracker {
    private final String propertyId;

    Tracker(String propertyId) {
        this.propertyId = propertyId;
    }
}
