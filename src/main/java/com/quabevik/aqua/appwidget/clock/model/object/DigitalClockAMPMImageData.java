package com.quabevik.aqua.appwidget.clock.model.object;

/**
 * Only declares its own TAG. All behaviour comes from DigitalClockMinuteNumber_0_60_Data.
 */
public class DigitalClockAMPMImageData extends DigitalClockMinuteNumber_0_60_Data {
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	public static final String TAG = "DigitalClockAMPMImageData";
}
