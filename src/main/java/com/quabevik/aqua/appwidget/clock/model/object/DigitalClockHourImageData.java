/*
 * Inherits the 12-hour text unchanged, and its TAG hides the parent's TAG, which the inherited XML
 * methods still write.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

public class DigitalClockHourImageData extends
		DigitalClockHourNumber_0_12Data {
	@SuppressWarnings("unused")
        private static final boolean DEBUG = false;

	public static final String TAG = DigitalClockHourImageData.class
			.getSimpleName();
}
