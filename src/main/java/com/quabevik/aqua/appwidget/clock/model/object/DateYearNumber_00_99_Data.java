/*
 * Renders the last two digits of the current year, zero-padded, between an editable header and
 * footer, and keeps those two strings in XML. Draw recomputes the digits from the calendar on
 * every call and passes the text to the text superclass for rendering. Serialisation writes an
 * element carrying header and footer with the superclass element nested inside. Parsing reads that
 * element's attributes, delegates the nested superclass tag, and returns at the element's end tag.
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

public class DateYearNumber_00_99_Data extends TextData implements EditableHeaderFooter {
	
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	public static final String TAG = "DateYearNumber_00_99_Data";
	/**
	 * Equal to the direct superclass's simple name, found by reflection. The reader uses it to
	 * spot the nested superclass element.
	 */
	private static final String SUPER_TAG = DateYearNumber_00_99_Data.class.getSuperclass().getSimpleName();

	private String header = "";
	private String footer = "";
	
	public DateYearNumber_00_99_Data() {
		setName(ResourceUtil.getString(R.string.year_number_short));
	}
	
	@Override
	public void draw(Canvas canvas) {
		Calendar calendar = Calendar.getInstance();
		// Keeps the last two digits of the year: 2024 gives 24 and 2007 gives 7. The result is 0
		// to 99 for any positive year.
		int year = calendar.get(Calendar.YEAR) % 100;
		String yearNumber = String.valueOf(year % 100);
		// Single-digit values get a leading zero so the text is always two digits: 2007 becomes
		// "07" and 2000 becomes "00".
		if (year < 10) {
			yearNumber = "0" + yearNumber;
		}
		
		// Setting the text before super.draw makes the superclass render this freshly built value.
		setText(header + yearNumber + footer);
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
			// Parsing picks up from the parser's current position. Any exception ends it silently,
			// and the header and footer stay as last set.
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = null;

				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					// Only the "header" and "footer" attributes are read. Others are ignored, and
					// an absent attribute leaves the matching field unchanged.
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
	            	// Returning on this element's end tag leaves the parser there so the caller
	            	// can continue with the next element.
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
		
		// Empties the text before the superclass writes its state, so a saved file holds no year
		// digits. Draw fills them in again.
		setText("");
		super.putToXmlSerializer(configFileData);
		
		// Closing after the superclass keeps its element nested inside this one.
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
