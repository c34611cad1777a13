/*
 * Loader whose factory methods both return null, so code that uses it receives no analytics
 * controller and no push-service controller.
 */
package com.quabevik.aqua.appwidget.clock.controller.impl;

import com.quabevik.aqua.appwidget.clock.controller.AnalyticsController;
import com.quabevik.aqua.appwidget.clock.controller.ControllerLoader;
import com.quabevik.aqua.appwidget.clock.controller.PushServiceController;
import com.quabevik.aqua.appwidget.clock.pushservice.PushService;

public class DefaultControllerLoader implements ControllerLoader {

	@Override
	public AnalyticsController createAnalyticsController() {
		// Yields null on every call.
		return null;
	}

	@Override
	public PushServiceController createPushServiceController(PushService pushService) {
		// The pushService argument is ignored, and the result is null.
		return null;
	}
}
