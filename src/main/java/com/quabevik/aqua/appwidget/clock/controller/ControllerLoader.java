/*
 * Factory contract that builds the analytics controller and a push-service controller tied to a
 * given PushService.
 */
package com.quabevik.aqua.appwidget.clock.controller;

import com.quabevik.aqua.appwidget.clock.pushservice.PushService;

public interface ControllerLoader {
    AnalyticsController createAnalyticsController();
    PushServiceController createPushServiceController(PushService pushService);
}
