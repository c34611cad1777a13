/*
 * Renders the hour of day as a two-digit number, 00 to 23, wrapped in a user header and footer, by
 * setting the inherited text and letting TextData draw it. Loading and saving share one XML shape:
 * an element named after this class holds header and footer attributes and encloses the superclass
 * element. updateFromXmlPullParser hands that inner element to the superclass parser, and
 * putToXmlSerializer clears the text before writing it, so only header, footer and inherited
 * settings persist.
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
 * Text object showing the 24-hour clock hour padded to two digits ("00" to "23") between a user-set
 * header and footer.
 */
public class DigitalClockHourNumber_00_24Data extends TextData implements EditableHeaderFooter {
    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    public static final String TAG = DigitalClockHourNumber_00_24Data.class.getSimpleName();
    /**
     * Simple name of the direct superclass, TextData; the loader uses it to spot the nested
     * element that the superclass reads and writes.
     */
    private static final String SUPER_TAG = DigitalClockHourNumber_00_24Data.class.getSuperclass().getSimpleName();

    private String header;
    private String footer;

    public DigitalClockHourNumber_00_24Data() {
        super();

        // Both start empty rather than null because setHeader and setFooter call equals on the
        // current value.
        this.header = "";
        this.footer = "";
        setName(ResourceUtil.getString(R.string.digital_hour_00_24));
    }

    @Override
    public void draw(Canvas canvas) {
        // A new Calendar on each draw gives the current time in the default zone, so every redraw
        // shows the live hour.
        Calendar cal = Calendar.getInstance();
        // Range is 0-23 with a leading zero below 10: 09:05 shows "09" and midnight shows "00".
        int rawHour = cal.get(Calendar.HOUR_OF_DAY);
        String hour = String.valueOf(rawHour);
        if (rawHour < 10) {
            hour = "0" + hour;
        }

        setText(String.valueOf(header + hour + footer));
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
            // Begins at the parser's current event, so the caller may hand the parser over at this
            // object's start tag.
            int eventType = parser.getEventType();
            while( eventType != XmlPullParser.END_DOCUMENT ) {
                String name = null;
                switch( eventType ) {
                case XmlPullParser.START_DOCUMENT :
                    break;
                case XmlPullParser.START_TAG :
                    name = parser.getName();

                    if( name.equals( TAG )) {
                        // Attributes other than header and footer are skipped, and an absent one
                        // leaves its field unchanged.
                        for( int i = 0, attrSize = parser.getAttributeCount(); i < attrSize; i++ ) {
                            String attributeName = parser.getAttributeName( i );
                            String attribteValue = parser.getAttributeValue( i );
                            if( attributeName.equals( "header" )) {
                                setHeader( String.valueOf(attribteValue) );
                            } else if( attributeName.equals( "footer" )) {
                            	setFooter( String.valueOf(attribteValue) );
                            }
                        }
                    } else if( name.equals( SUPER_TAG )) {
                        super.updateFromXmlPullParser( configFileData );
                    }
                    break;
                case XmlPullParser.END_TAG :
                    name = parser.getName();
                    // Returning at this object's end tag leaves the parser there for the caller's
                    // own loop.
                    if( name.equals( TAG ) ) {
                        return;
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch( Exception e ) {
        }
    }

    @Override
    public void putToXmlSerializer(ConfigFileData configFileData) throws Exception {
        XmlSerializer serializer = configFileData.getXmlSerializer();
        serializer.startTag( "", TAG );

        serializer.attribute( "", "header", header );
        serializer.attribute( "", "footer", footer );

        // Clearing the text keeps a rendered hour out of the superclass element; draw sets it
        // again before each paint.
        setText( "" );
        super.putToXmlSerializer( configFileData );

        serializer.endTag( "", TAG );
    }    

	@Override
	public void setHeader(String html) {
		// Only the field changes; the new header shows once draw next runs.
		if( !header.equals( html ) ) {
			header = html;
		}
	}

	@Override
	public String getHeader() {
		return header;
	}

	@Override
	public void setFooter(String html) {
		if( !footer.equals( html ) ) {
			footer = html;
		}
	}

	@Override
	public String getFooter() {
		return footer;
	}
}
