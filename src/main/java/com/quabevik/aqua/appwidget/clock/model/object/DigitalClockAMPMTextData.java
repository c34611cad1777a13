/*
 * Shows the current AM or PM marker as text between an editable header and footer, and saves or
 * loads those two strings as XML. Each draw reads the clock, sets the combined text and hands
 * drawing to TextData. Saving writes this element's attributes and then the TextData element
 * nested inside. Loading reads back the same shape and stops at this element's end tag.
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

public class DigitalClockAMPMTextData extends TextData implements
		EditableHeaderFooter {
	@SuppressWarnings("unused")
        private static final boolean DEBUG = false;

	public static final String TAG = DigitalClockAMPMTextData.class
			.getSimpleName();
	/**
	 * Simple name of the direct superclass, "TextData", used to spot the nested element that the
	 * superclass writes.
	 */
	private static final String SUPER_TAG = DigitalClockAMPMTextData.class
			.getSuperclass().getSimpleName();

	private String header;
	private String footer;

	public DigitalClockAMPMTextData() {
		super();

		this.header = "";
		this.footer = "";
		setName(ResourceUtil.getString(R.string.digital_am_pm_text));
	}

	@Override
	public void draw(Canvas canvas) {
		Calendar cal = Calendar.getInstance();
		// Calendar.AM_PM is 0 before noon, so 09:15 gives 0 and the am string, while 21:15 gives 1
		// and the pm string.
		int ampm = cal.get(Calendar.AM_PM);
		String ampm_text = "";
		if ((ampm == 0)) {
			ampm_text = ResourceUtil.getString(R.string.am);
		} else {
			ampm_text = ResourceUtil.getString(R.string.pm);
		}

		// With header "[" and footer "]" at 09:15, the text becomes "[" plus the am string plus
		// "]".
		setText(header + ampm_text + footer);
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
			// Parsing starts from wherever the caller left the parser, and any exception ends it
			// silently with the values set so far.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();

					if (name.equals(TAG)) {
						for (int i = 0, attrSize = parser.getAttributeCount(); i < attrSize; i++) {
							String attributeName = parser.getAttributeName(i);
							String attribteValue = parser.getAttributeValue(i);
							if (attributeName.equals("header")) {
								// String.valueOf turns a null value into the text "null".
								setHeader(String.valueOf(attribteValue));
							} else if (attributeName.equals("footer")) {
								setFooter(String.valueOf(attribteValue));
							}
						}
					} else if (name.equals(SUPER_TAG)) {
						// Lets TextData read its own nested element from the same parser.
						super.updateFromXmlPullParser(configFileData);
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equals(TAG)) {
						// Returning here leaves the parser on this element's end tag, so the
						// caller resumes after it.
						return;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void putToXmlSerializer(ConfigFileData configFileData)
			throws Exception {
		XmlSerializer serializer = configFileData.getXmlSerializer();
		serializer.startTag("", TAG);

		// Attributes must be written right after startTag, before the nested superclass element
		// adds child content.
		serializer.attribute("", "header", header);
		serializer.attribute("", "footer", footer);

		// Clears the drawn marker so the saved text is empty, since draw rebuilds it from the
		// clock anyway.
		setText("");
		super.putToXmlSerializer(configFileData);

		serializer.endTag("", TAG);
	}

	@Override
	public void setHeader(String html) {
		if (header != html) {
			header = html;
		}
	}

	@Override
	public String getHeader() {
		return header;
	}

	@Override
	public void setFooter(String html) {
		if (footer != html) {
			footer = html;
		}
	}

	@Override
	public String getFooter() {
		return footer;
	}
}
