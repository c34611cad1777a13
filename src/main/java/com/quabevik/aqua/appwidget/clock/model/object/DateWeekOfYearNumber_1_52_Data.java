/*
 * Renders the current week-of-year number as widget text, placed between an editable header and
 * footer, and saves and restores those two strings as XML. Each draw reads the calendar again and
 * builds the text before handing rendering to the text superclass. On save, it writes its own
 * element with header and footer attributes and nests the superclass element inside it. On load,
 * it walks parser events until its element closes, reading attributes from the start tag and
 * passing the nested superclass element to the superclass reader.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableHeaderFooter;

import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class DateWeekOfYearNumber_1_52_Data extends TextData implements EditableHeaderFooter {
	
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	public static final String TAG = "DateWeekOfYearNumber_1_52_Data";
	/**
	 * Built by reflection from the direct superclass, so it always equals that class's simple
	 * name; renaming the superclass changes the element name the reader expects inside this one.
	 */
	private static final String SUPER_TAG = DateWeekOfYearNumber_1_52_Data.class.getSuperclass().getSimpleName();
	
	/**
	 * Both strings start empty, so a fresh object draws only the number.
	 */
	private String header = "";
	private String footer = "";
	
	public DateWeekOfYearNumber_1_52_Data() {
		setName(ResourceUtil.getString(R.string.data_week_of_year_number_short));
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The calendar uses the default time zone and locale, so week numbering follows that
		// locale's week rules.
		Calendar calendar = Calendar.getInstance();
		int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
		// The number is not padded, so week 7 with header "W" and empty footer gives "W7". The
		// text must be set before super.draw, which renders it.
		setText(header + String.valueOf(weekOfYear) + footer);
		super.draw(canvas);
	}
	
	@Override
	public void deleteResorce() {
		super.deleteResorce();
	}
	
	@Override
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser xmlPullParser = configFileData.getXmlParser();
		// Reading starts at whatever event the parser is on. Any exception ends the loop quietly
		// and keeps the header and footer set so far.
		try {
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
	            	// Returning here leaves the parser on this element's end tag, so the caller
	            	// carries on after it.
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
		
		// Clearing the text first means any text the superclass writes is empty rather than the
		// last drawn week. Draw rebuilds it from the calendar anyway.
		setText("");
		super.putToXmlSerializer(configFileData);
		
		// The superclass element is closed inside this one, which matches the reader's handling of
		// the superclass tag while inside this element.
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
