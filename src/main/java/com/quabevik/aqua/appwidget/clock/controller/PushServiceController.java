/*
 * Contract for registering and unregistering a push service for a package, and for updating or
 * removing its data keyed by an access token.
 */
package com.quabevik.aqua.appwidget.clock.controller;

import android.content.Context;

public interface PushServiceController {
    void registerService(Context ctx, String packageName, boolean autoUpdatedApp);
    void unregisterService(Context ctx);
    void updatePushServiceDataInBackground(String accessToken);
    void removePushServiceDataInBackground(String accessToken);
}
