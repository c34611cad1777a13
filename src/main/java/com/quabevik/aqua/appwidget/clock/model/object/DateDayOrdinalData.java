/*
 * Renders today's day of the month as an ordinal word taken from a string-array resource, as a
 * TextData element of the clock widget. Each draw call reads the current date, puts the matching
 * entry into the inherited text and lets TextData draw it. Loading and saving wrap the TextData
 * element inside this class's own XML element, which has no attributes. The text is cleared before
 * saving, because draw sets it again on every call.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class DateDayOrdinalData extends TextData {
    /**
     * Resolves to "TextData", the tag name of the nested element that the superclass reads and
     * writes.
     */
    private static final String SUPER_TAG = DateDayOrdinalData.class.getSuperclass().getSimpleName();
    public static final String TAG = "DateDayOrdinalData";
    private static final boolean DEBUG = false;
    private static final String[] dayString;
    static {
    	// Loaded once, when the class is first initialized, and shared by every instance. draw
    	// indexes it by day of month minus one, so it must hold at least 31 entries.
    	dayString = ResourceUtil.getStringArray(R.array.daysOrdinal);
    }
    
    
    public DateDayOrdinalData() {
        setName(ResourceUtil.getString(R.string.date_day_ordinal));
    }

    @Override
	public void draw(Canvas canvas) {
    	// DAY_OF_MONTH runs from 1 to 31, so the 15th gives index 14; an array shorter than the
    	// day throws ArrayIndexOutOfBoundsException here.
    	int idx = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)-1;
    	
    	setText(dayString[idx]);
    	
    	super.draw(canvas);
	}

	@Override
    public void deleteResorce() {
    	super.deleteResorce();
    }
    
    @Override
    public void updateFromXmlPullParser(ConfigFileData configFileData) {
        // Reads from the parser's current event onward. This class's start tag carries nothing to
        // read, a nested TextData start tag is handed to the superclass, and this class's end tag
        // ends the read. Any exception stops reading silently.
        XmlPullParser parser = configFileData.getXmlParser();
        try {
            int eventType = parser.getEventType();
            String tag;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag.equals(TAG)) {
                            // no attributes of its own
                        } else if (tag.equals(SUPER_TAG)) {
                            super.updateFromXmlPullParser(configFileData);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        if (tag.equals(TAG)) {
                            // Returns with the parser left on this class's end tag, consuming no
                            // further events.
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
    public void putToXmlSerializer(ConfigFileData configFileData) throws Exception {
        XmlSerializer xmlSerializer = configFileData.getXmlSerializer();

        // Opens the wrapper element, with the TextData element written inside it;
        // updateFromXmlPullParser expects this nesting.
        xmlSerializer.startTag("", TAG);
        
        // Clears the date text from the last draw before the superclass writes its part. draw
        // overwrites it on the next call, so the display is unaffected.
        setText("");
        
        super.putToXmlSerializer(configFileData);
        
        xmlSerializer.endTag("", TAG);
    }
}
