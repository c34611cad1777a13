/*
 * Renders the current week of the year as a word taken from a string-array resource, placed
 * between an editable header and footer. It persists only those two strings through XML. Draw
 * looks up the label for the calendar's week on every call and passes the finished text to the
 * text superclass. Saving writes a header/footer element that wraps the superclass element.
 * Loading scans parser events, picks up the attributes, and hands the nested superclass tag to the
 * superclass reader until its own end tag.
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

public class DateWeekOfYearTextData extends TextData implements EditableHeaderFooter {
	
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	public static final String TAG = "DateWeekOfYearTextData";
	private static final String SUPER_TAG = DateWeekOfYearTextData.class.getSuperclass().getSimpleName();

	/**
	 * Indexed by the week number itself: week 1 reads element 1 and week 52 reads element 52. The
	 * array needs an entry at every index up to the highest week the calendar returns, and draw
	 * never reads element 0. Loaded once when the class is initialised.
	 */
	private static final String[] weekOfYearsString = ResourceUtil.getStringArray(R.array.numbers);

	private String header = "";
	private String footer = "";

	public DateWeekOfYearTextData() {
		setName(ResourceUtil.getString(R.string.date_week_of_year_text));
	}
	
	@Override
	public void draw(Canvas canvas) {
		Calendar calendar = Calendar.getInstance();
		// The week comes from a calendar in the default time zone and locale, so its numbering
		// follows that locale's first-day and minimal-days rules.
		int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
		// With week 3, header "(" and footer ")", the text is "(" + element 3 + ")". It is set
		// before super.draw so the new value is the one rendered.
		setText(header + weekOfYearsString[weekOfYear] + footer);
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
			// The loop begins at the parser's current event, not the document start. An exception
			// stops reading without error and keeps attributes already applied.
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
						// Attributes of the superclass element are left to the superclass reader,
						// which consumes that nested element.
						super.updateFromXmlPullParser(configFileData);
					}
	                break;
	            case XmlPullParser.END_TAG:
	            	name = xmlPullParser.getName();
	            	// Stops on this element's own end tag, leaving later siblings for the caller.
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

		// Text is emptied before the superclass serialises, so a stored text value never holds a
		// stale week label. Draw recomputes it.
		setText("");
		super.putToXmlSerializer(configFileData);

		// Closing last keeps the superclass element nested, as the reader expects.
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
