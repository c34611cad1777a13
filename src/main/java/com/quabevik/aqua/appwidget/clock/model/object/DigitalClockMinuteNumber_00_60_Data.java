/*
 * Renders the current minute, 00 to 59, between a user header and footer by setting the inherited
 * text just before TextData draws it. Its XML element, named by TAG, carries header and footer
 * attributes and encloses the superclass element, which the superclass both reads and writes
 * itself. Saving empties the text first, so the file keeps only header, footer and the inherited
 * settings.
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

/**
 * Text element that shows the current minute as a two-digit number from "00" to "59", between a
 * user header and footer.
 */
public class DigitalClockMinuteNumber_00_60_Data extends TextData implements EditableHeaderFooter{
    
    @SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	public static final String TAG = "DigitalClockMinuteNumber_00_60_Data";
	/**
	 * Simple name of TextData; marks the nested element handed to super.updateFromXmlPullParser.
	 */
	private static final String SUPER_TAG = DigitalClockMinuteNumber_00_60_Data.class.getSuperclass().getSimpleName();
	
	/**
	 * Empty by default, so a fresh object shows just the two digits.
	 */
	private String header="";
	private String footer="";
	
	public DigitalClockMinuteNumber_00_60_Data(){
	    setName(ResourceUtil.getString(R.string.digital_minute_00_60));
	}

	@Override
	public void draw(Canvas canvas) {
		// Read on every draw, so each redraw shows the minute at that moment; no value is cached.
		Calendar calendar = Calendar.getInstance();
		int min = calendar.get(Calendar.MINUTE);
		// Minute 5 renders as header + "05" + footer.
		String minute = String.valueOf(min);
		if (min < 10) {
			minute = "0" + minute;
		}
		setText(header + minute + footer);
		super.draw(canvas);
	}
	
	@Override
	public void deleteResorce() {
	    super.deleteResorce();
	}
	
	@Override
	public void updateFromXmlPullParser(ConfigFileData downloader) {
	    String key;
	    String value;
	    int attrCount;
	    XmlPullParser parser = downloader.getXmlParser();
	    
	    try {
	        // Loops from the current event to document end, but normally stops early at this
	        // object's end tag.
	        int eventType = parser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	            case XmlPullParser.START_TAG:
	                String tag = parser.getName();
	                if (tag.equals(TAG)) {

	                    attrCount = parser.getAttributeCount();
	                    // Unknown attributes are ignored; a missing header or footer keeps its
	                    // previous value.
	                    for (int i = 0; i < attrCount; i++) {
	                        key = parser.getAttributeName(i);
	                        value = parser.getAttributeValue(i);
	                        if (key.equals("header")) {
	                            this.setHeader(String.valueOf(value));
	                        }else if(key.equals("footer")){
	                            this.setFooter(String.valueOf(value));
	                        }
	                    }
	                    
	                }else if (tag.equals(SUPER_TAG)){
	                    // The superclass parses its own element here before the loop advances with
	                    // parser.next().
	                    super.updateFromXmlPullParser(downloader);
	                }

	                break;

	            case XmlPullParser.END_TAG:
	                String name = parser.getName();
	                if (name.equals(TAG)) {
	                    return;
	                }
	                break;
	            }
	            eventType = parser.next();
	        }
	    }
	    catch (Exception ex) {
	    }
	}

	@Override
	public void putToXmlSerializer(ConfigFileData uploader) throws Exception {
	    XmlSerializer serializer = uploader.getXmlSerializer();
	    
	    serializer.startTag("", TAG);
        serializer.attribute("", "header", this.header);
        serializer.attribute("", "footer", this.footer);
	    // The text is a derived value, so it is emptied before the superclass writes it.
	    this.setText("");
	    super.putToXmlSerializer(uploader);
		serializer.endTag("", TAG);
	}

    @Override
    public void setHeader(String header) {
        // This compares references, so an equal but distinct string is still assigned; either way
        // the field ends up holding the argument.
        if (this.header != header) {
            this.header = header;
        }
    }

    @Override
    public String getHeader() {
        return header;
    }

    @Override
    public void setFooter(String footer) {
        if (this.footer != footer) {
            this.footer = footer;
        }
    }

    @Override
    public String getFooter() {
        return footer;
    }
	
}
