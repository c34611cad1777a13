/*
 * Inherits all minute-number drawing and XML handling; its own TAG does not change the element
 * name those inherited methods use.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

public class DigitalClockSeparatorImageData extends DigitalClockMinuteNumber_0_60_Data{
    @SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	public static final String TAG = "DigitalClockSeparatorImageData";
	
}
