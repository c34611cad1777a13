/*
 * Inherits all behaviour from DigitalClockMinuteNumber_0_60_Data and adds only a static TAG
 * holding this class's simple name.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

public class DigitalClockMinuteImageData extends
		DigitalClockMinuteNumber_0_60_Data {
	@SuppressWarnings("unused")
        private static final boolean DEBUG = false;

	public static final String TAG = DigitalClockMinuteImageData.class
			.getSimpleName();
}
