/*
 * An additional widget provider entry point that inherits every behaviour from
 * ClockAppWidgetProvider.
 */
package com.quabevik.aqua.appwidget.clock.provider;

import com.quabevik.aqua.appwidget.clock.ClockAppWidgetProvider;

public class ClockAppWidgetProvider_2_2 extends ClockAppWidgetProvider {

}
