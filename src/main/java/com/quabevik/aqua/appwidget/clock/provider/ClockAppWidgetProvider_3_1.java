/*
 * A separate widget provider class that adds nothing to ClockAppWidgetProvider.
 */
package com.quabevik.aqua.appwidget.clock.provider;

import com.quabevik.aqua.appwidget.clock.ClockAppWidgetProvider;

public class ClockAppWidgetProvider_3_1 extends ClockAppWidgetProvider {

}
