/*
 * Renders the locale's AM/PM marker for the current time between an editable header and footer,
 * and stores those two strings as XML. Each draw asks a fresh calendar for the display name of its
 * AM_PM field and passes the combined text to the text superclass. Saving writes an element with
 * header and footer attributes that wraps the superclass element. Loading walks parser events,
 * applies those attributes, hands the nested superclass tag to the superclass reader, and returns
 * at its own end tag.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableHeaderFooter;

import java.util.Calendar;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class DigitalClockAMPMLocaleTextData extends TextData implements EditableHeaderFooter {
	
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	public static final String TAG = "DigitalClockAMPMLocaleTextData";
	/**
	 * Reflection gives the direct superclass's simple name, which the reader uses to hand over the
	 * nested element.
	 */
	private static final String SUPER_TAG = DigitalClockAMPMLocaleTextData.class.getSuperclass().getSimpleName();

	private String header = "";
	private String footer = "";

	public DigitalClockAMPMLocaleTextData() {
		setName(ResourceUtil.getString(R.string.digital_am_pm_locale_text));
	}

	@Override
	public void draw(Canvas canvas) {
		// The locale comes from ResourceUtil, so the marker's wording follows that locale. Whether
		// it is AM or PM depends on the calendar's time in the default time zone.
		Locale locale = ResourceUtil.getCurrentLocale();
		// LONG style asks for the full form of the marker for the calendar's current AM_PM value,
		// for example "PM" in an English locale during the afternoon.
		String displayName = Calendar.getInstance().getDisplayName(Calendar.AM_PM, Calendar.LONG, locale);
		// The text is built before super.draw so the superclass renders the current marker.
		setText(header + displayName + footer);
		super.draw(canvas);
	}
	
	@Override
	public void deleteResorce() {
		super.deleteResorce();
	}
	
	@Override
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser xmlPullParser = configFileData.getXmlParser();
		try {
			// Parsing continues from the current parser event. Any exception stops it quietly,
			// keeping what has been applied.
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					if (name.equals(TAG)) {
						int attributeCount = xmlPullParser.getAttributeCount();
						for (int i = 0; i < attributeCount; ++i) {
							String at_name = xmlPullParser.getAttributeName(i);
							String at_value = xmlPullParser.getAttributeValue(i);
							if (at_name.equals("header")) {
								setHeader(String.valueOf(at_value));
							} else if (at_name.equals("footer")) {
								setFooter(String.valueOf(at_value));
							}
						}
					} else if (name.equals(SUPER_TAG)) {
						super.updateFromXmlPullParser(configFileData);
					}
	                break;
	            case XmlPullParser.END_TAG:
	            	name = xmlPullParser.getName();
	            	// Returning on this element's end tag leaves the rest of the document to the
	            	// caller.
	            	if (name.equals(TAG)) {
	            		return;
	            	}
	                break;
				}
	            event = xmlPullParser.next();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void putToXmlSerializer(ConfigFileData configFileData) throws Exception {
		XmlSerializer xmlSerializer = configFileData.getXmlSerializer();
		xmlSerializer.startTag("", TAG);
		xmlSerializer.attribute("", "header", header);
		xmlSerializer.attribute("", "footer", footer);
		
		// Clearing the text before the superclass writes keeps the drawn marker out of the saved
		// state. Draw regenerates it.
		setText("");
		super.putToXmlSerializer(configFileData);
		
		// Closing last keeps the superclass element nested inside this one, as the reader expects.
		xmlSerializer.endTag("", TAG);
	}

	@Override
	public void setHeader(String headerText) {
		if (header != headerText) {
			header = headerText;
		}
	}

	@Override
	public String getHeader() {
		return header;
	}

	@Override
	public void setFooter(String footerText) {
		if (footer != footerText) {
			footer = footerText;
		}
	}

	@Override
	public String getFooter() {
		return footer;
	}
}
