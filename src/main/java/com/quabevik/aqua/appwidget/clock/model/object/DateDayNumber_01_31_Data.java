/*
 * Shows the day of the month as two digits between a user-set header and footer, rebuilding the
 * superclass text on each draw from the current date. Header and footer are stored as attributes
 * of this class's XML element, with the superclass element nested inside it. The parser is walked
 * from its current position until this element closes.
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

public class DateDayNumber_01_31_Data extends TextData implements EditableHeaderFooter {
	public static final String TAG = "DateDayNumber_01_31_Data";
	private static final String SUPER_TAG = DateDayNumber_01_31_Data.class.getSuperclass().getSimpleName();
	
	private static final boolean DEBUG = false;
	
	private String header = "";
	private String footer = "";
	
	public DateDayNumber_01_31_Data() {
		super.setName(ResourceUtil.getString(R.string.date_day_number_long));
	}

	@Override
	public void draw(Canvas canvas) {
		// Calendar.getInstance uses the default time zone, so the day follows the device clock at
		// draw time.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String dayStr = String.valueOf(day);
		// Pads single digits: day 7 becomes "07", and with header "Day " the text is "Day 07";
		// days 10 to 31 are left as they are.
		if (day < 10)
			dayStr = "0" + dayStr;
		super.setText(header + dayStr + footer);
		
		super.draw(canvas);
	}

	@Override
	public void deleteResorce() {
		super.deleteResorce();
	}

	@Override
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser parser = configFileData.getXmlParser();
		
		try {
			// This element's attributes set header and footer, the superclass element is read by
			// the superclass, and this element's end tag returns; any exception silently ends
			// reading.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(TAG)) {
						for(int i=0; i<parser.getAttributeCount(); i++) {
							String attributeName = parser.getAttributeName(i);
							String attributeValue = parser.getAttributeValue(i);
							
							// Unknown attributes are ignored; a missing one keeps its current
							// value, which is "" by default.
							if (attributeName.equals("header"))
								setHeader(String.valueOf(attributeValue));
							else if (attributeName.equals("footer"))
								setFooter(String.valueOf(attributeValue));
						}
					} else if (tagName.equals(SUPER_TAG)) {
						super.updateFromXmlPullParser(configFileData);
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals(TAG))
						return;
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void putToXmlSerializer(ConfigFileData configFileData) throws Exception {
		XmlSerializer serializer = configFileData.getXmlSerializer();

		serializer.startTag("", TAG);
		
		serializer.attribute("", "header", header);
		serializer.attribute("", "footer", footer);
		
		// the text is rebuilt on every draw, so it is saved empty
		super.setText("");
		// The text is not restored afterwards; the next draw sets it again from the date.
		super.putToXmlSerializer(configFileData);
		serializer.endTag("", TAG);
	}

	@Override
	public void setHeader(String header) {
		if (this.header != header)
			this.header = header;
	}

	@Override
	public String getHeader() {
		return header;
	}

	@Override
	public void setFooter(String footer) {
		if (this.footer != footer)
			this.footer = footer;
	}

	@Override
	public String getFooter() {
		return footer;
	}
}
