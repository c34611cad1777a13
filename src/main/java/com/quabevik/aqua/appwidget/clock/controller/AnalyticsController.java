/*
 * Declares the analytics operations the clock app's code can call: setting up analytics, building
 * a campaign delivery intent from an incoming one, handling a received referrer, sending category
 * and action events with a send interval, and reporting activity start and stop. A nested tracker
 * interface covers screen open and close events and general events, and getUserEventTracker hands
 * it out.
 */
package com.quabevik.aqua.appwidget.clock.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface AnalyticsController {
    interface UserEventTracker {
        void setupTracker(Context ctx);

        void pushOpenScreenEvent(Context ctx, String name, String path);

        void pushCloseScreenEvent(Context ctx, String name, String path);

        void pushGeneralEvent(Context ctx, String category, String action);

        void pushGeneralEvent(Context ctx, String category, String action, String method);
    }

    void setupAnalytics(Context ctx);

    Intent createCampaignDevliveryIntent(Context ctx, Intent originalIntent);

    void onReferrerReceived(Context ctx, String referrer);

    void sendEvent(Context ctx, String category, String action, String method, long sendInterval);

    void reportActivityStart(Activity activity);

    void reportActivityStop(Activity activity);

    UserEventTracker getUserEventTracker();
}
