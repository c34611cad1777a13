/*
 * Renders the full English name of the current month, framed by a user-set header and footer, as a
 * TextData element. draw looks up the name on each call, sets it as the inherited text and lets
 * TextData draw it. Header and footer are the only state of its own and are edited through the
 * EditableHeaderFooter methods. They are saved as attributes of this class's XML element, which
 * wraps the TextData element, and are read back from the same nesting.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableHeaderFooter;

import java.util.Calendar;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class DateMonthTextLongData extends TextData implements EditableHeaderFooter {
    private static final String SUPER_TAG = DateMonthTextLongData.class.getSuperclass().getSimpleName();
    public static final String TAG = "DateMonthTextLongData";
    private static final boolean DEBUG = false;
    /**
     * Prepended to the month name in draw; empty by default.
     */
    private String header = "";
    /**
     * Appended after the month name in draw; empty by default.
     */
    private String footer = "";
    
    
    public DateMonthTextLongData() {
        setName(ResourceUtil.getString(R.string.date_month_text_long));
    }

    @Override
	public void draw(Canvas canvas) {
    	
    	// Calendar.LONG with Locale.US gives the full English name, such as "March", whatever the
    	// device locale is.
    	String text = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
    	
    	// With header "<" and footer ">", March becomes "<March>".
    	setText(header +  text + footer);
    	
    	super.draw(canvas);
	}

	@Override
    public void deleteResorce() {
    	super.deleteResorce();
    }
    
    @Override
    public void updateFromXmlPullParser(ConfigFileData configFileData) {
        // Reads from the parser's current event onward. On this class's start tag it takes header
        // and footer from the attributes, on a nested TextData start tag it lets the superclass
        // read, and on this class's end tag it returns. An exception stops reading silently,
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
                            	
                                // Only the exact names "header" and "footer" are used; other
                                // attributes are ignored.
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
        
        // Clears the month name from the last draw before the superclass writes its part; draw
        // sets it again on its next call.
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
