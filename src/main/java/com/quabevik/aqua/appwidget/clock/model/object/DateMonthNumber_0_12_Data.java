/*
 * Renders the current month as a plain number from 1 to 12, with no padding, framed by a user-set
 * header and footer, as a TextData element. draw computes the number on each call, sets it as the
 * inherited text and lets TextData draw it. Header and footer are the only state of its own and
 * are edited through the EditableHeaderFooter methods. They are saved as attributes of this
 * class's XML element, which wraps the TextData element, and are read back from the same nesting.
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

public class DateMonthNumber_0_12_Data extends TextData implements EditableHeaderFooter {
    private static final String SUPER_TAG = DateMonthNumber_0_12_Data.class.getSuperclass().getSimpleName();
    public static final String TAG = "DateMonthNumber_0_12_Data";
    private static final boolean DEBUG = false;
    /**
     * Prepended to the month number in draw; empty by default.
     */
    private String header = "";
    /**
     * Appended after the month number in draw; empty by default.
     */
    private String footer = "";
    
    
    public DateMonthNumber_0_12_Data() {
        setName(ResourceUtil.getString(R.string.date_month_number_short));
    }

    @Override
	public void draw(Canvas canvas) {
    	// Calendar.MONTH counts from 0 for January, so adding 1 gives 1 to 12; in March this is 2
    	// + 1 = 3.
    	int idx = Calendar.getInstance().get(Calendar.MONTH) + 1;
    	
    	// There is no padding, so March shows "3" and October shows "10", and the text width
    	// changes between one-digit and two-digit months.
    	setText(header +  String.valueOf(idx) + footer);
    	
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
        // superclass, and on this class's end tag it returns. Any exception ends the read
        // silently.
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
                            	
                                // Only the exact names "header" and "footer" are used; any other
                                // attribute is skipped.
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
        // Both attributes are always written, even when empty, matching what
        // updateFromXmlPullParser reads.
        xmlSerializer.attribute("", "header", header);
        xmlSerializer.attribute("", "footer", footer);
        
        // Clears the text from the last draw before the superclass writes its part; draw sets it
        // again on its next call.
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
