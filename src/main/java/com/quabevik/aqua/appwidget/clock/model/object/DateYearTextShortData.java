/*
 * Renders the current year as a short-form label from a string-array resource, placed between an
 * editable header and footer. Only those two strings are persisted as XML. Draw indexes the labels
 * by the calendar year on every call and hands the text to the text superclass. The saved element
 * holds header and footer attributes around the nested superclass element. The reader applies
 * those attributes and delegates that nested element until its own end tag arrives.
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

public class DateYearTextShortData extends TextData implements EditableHeaderFooter {
	
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	public static final String TAG = "DateYearTextShortData";
	/**
	 * The direct superclass's simple name, found by reflection. The reader compares tag names with
	 * it to delegate the nested element.
	 */
	private static final String SUPER_TAG = DateYearTextShortData.class.getSuperclass().getSimpleName();

	// Year texts indexed from 1900
	private static final String[] yearsString = ResourceUtil.getStringArray(R.array.years_short);
	
	private String header = "";
	private String footer = "";

	public DateYearTextShortData() {
		setName(ResourceUtil.getString(R.string.year_text_short));
	}
	
	@Override
	public void draw(Canvas canvas) {
		Calendar calendar = Calendar.getInstance();
		// A calendar in the default time zone is created for each draw, so the label follows the
		// current year.
		int year = calendar.get(Calendar.YEAR);
		// Years are counted from 1900 as index 0, so 1999 reads element 99 and 2024 reads element
		// 124. The array must reach the current year's index.
		setText(header + yearsString[year - 1900] + footer);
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
			// Reading begins at the parser's current event. An exception ends it without report,
			// keeping values already set.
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
						// The superclass reads its own nested element, so its attributes are never
						// mistaken for header or footer.
						super.updateFromXmlPullParser(configFileData);
					}
	                break;
	            case XmlPullParser.END_TAG:
	            	name = xmlPullParser.getName();
	            	// Stops at this element's end tag. Any other end tag just moves the loop on.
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
		
		// Emptying the text before the superclass serialises leaves no short year label in the
		// stored state. Draw recreates it.
		setText("");
		super.putToXmlSerializer(configFileData);
		
		// Ends the element after the superclass has written, keeping that output nested inside.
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
