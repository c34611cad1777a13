/*
 * Renders a word from the "days" string-array resource, chosen by today's day of the month and
 * framed by a user-set header and footer, as a TextData element. draw builds the text again on
 * each call and hands the drawing to TextData. Header and footer are the only state of its own,
 * and they are edited through the EditableHeaderFooter getters and setters. Saving writes them as
 * attributes of this class's element, which wraps the TextData element, and loading reads them
 * back from the same nesting.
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

public class DateDayTextData extends TextData implements EditableHeaderFooter{
    private static final String SUPER_TAG = DateDayTextData.class.getSuperclass().getSimpleName();
    public static final String TAG = "DateDayTextData";
    private static final boolean DEBUG = false;
    /**
     * Prepended to the day word in draw. It is empty by default, so an element that was never
     * configured shows the bare word.
     */
    private String header = "";
    /**
     * Appended after the day word in draw; empty by default.
     */
    private String footer = "";
    private static final String[] dayString;
    static {
    	// Loaded once at class initialization and shared by all instances. draw indexes it by
    	// DAY_OF_MONTH minus one, so indices 0 to 30 can occur.
    	dayString = ResourceUtil.getStringArray(R.array.days);
    }
    
    
    public DateDayTextData() {
        setName(ResourceUtil.getString(R.string.date_day_text));
    }

    @Override
	public void draw(Canvas canvas) {
    	// The 1st gives index 0 and the 31st gives index 30; a shorter array throws
    	// ArrayIndexOutOfBoundsException here.
    	int idx = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)-1;
    	
    	// With header "(" and footer ")", entry "X" becomes "(X)". Empty header and footer leave
    	// the entry unchanged.
    	setText(header + dayString[idx] + footer);
    	
    	super.draw(canvas);
	}

	@Override
    public void deleteResorce() {
    	super.deleteResorce();
    }
    
    @Override
    public void updateFromXmlPullParser(ConfigFileData configFileData) {
        // Reads from the parser's current event onward. On this class's start tag it takes header
        // and footer from the attributes, on a nested TextData start tag it delegates to the
        // superclass, and on this class's end tag it returns. An exception ends the read silently,
        // keeping whatever was set so far.
        XmlPullParser parser = configFileData.getXmlParser();
        try {
            int eventType = parser.getEventType();
            String tag;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag.equals(TAG)) {
                            
                            String parserName;
                            String parserValue;

                            int count = parser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                            	parserName  = parser.getAttributeName(i);
                            	parserValue = parser.getAttributeValue(i);
                            	
                                // Names must match exactly; other attributes are ignored.
                                if (parserName.equals("header")) 
                                    setHeader(String.valueOf(parserValue));
                                else if (parserName.equals("footer"))
                                    setFooter(String.valueOf(parserValue));
                            }
                        } else if (tag.equals(SUPER_TAG)) {
                            super.updateFromXmlPullParser(configFileData);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        if (tag.equals(TAG)) {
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

        xmlSerializer.startTag("", TAG);
        // Both attributes are always written, empty ones included, so both are present when the
        // element is read back.
        xmlSerializer.attribute("", "header", header);
        xmlSerializer.attribute("", "footer", footer);
        
        // Clears the text from the last draw before the superclass writes its part; draw rebuilds
        // it from header, day word and footer on its next call.
        setText("");
        
        super.putToXmlSerializer(configFileData);
        
        xmlSerializer.endTag("", TAG);
    }

	public void setHeader(String string) {
        // Compares references, not contents; in either case the field ends up holding the given
        // string.
        if (this.header != string) {
            this.header = string;
        }
    }

    public String getHeader() {
        return header;
    }

    public void setFooter(String string) {
        if (this.footer != string) {
            this.footer = string;
        }
    }

    public String getFooter() {
        return footer;
    }
}
