package com.quabevik.aqua.appwidget.clock.model.editable;

import com.quabevik.aqua.appwidget.clock.font.FontItem;

/**
 * Object drawn with a font: typeface, text colour and case conversion. Case types: 0 as typed,
 * 1 first letter of each word upper case, 2 lower case, 3 upper case.
 */
public interface EditableFont {
	public void setFont(FontItem font);
	public FontItem getFont();
	public void setFontColor(int color);
	public int getFontColor();
	public void setStringCaseType(int type);
	public int getStringCaseType();
}
