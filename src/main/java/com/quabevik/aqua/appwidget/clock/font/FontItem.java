package com.quabevik.aqua.appwidget.clock.font;

import android.graphics.Typeface;

/**
 * One selectable font: the name saved in designs and preferences, and its typeface.
 */
public class FontItem {
	public String name;
	public Typeface typeface;

	public FontItem(String name, Typeface typeface) {
		this.name = name;
		this.typeface = typeface;
	}

	/**
	 * The name, so lists that show toString() show the font name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
