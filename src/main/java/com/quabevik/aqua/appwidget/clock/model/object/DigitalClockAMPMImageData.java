package com.quabevik.aqua.appwidget.clock.model.object;

/**
 * Only declares its own TAG. All behaviour comes from DigitalClockAMPMTextData.
 */
public class DigitalClockAMPMImageData extends DigitalClockAMPMTextData {
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	public static final String TAG = "DigitalClockAMPMImageData";
}
