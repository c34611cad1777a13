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
 * Text element that shows the current hour of the 12-hour clock as a word from the numbers string
 * array, between a user header and footer.
 */
public class DigitalClockHourTextData extends TextData implements EditableHeaderFooter{
    
    @SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	public static final String TAG = "DigitalClockHourTextData";
	/**
	 * This tag comes from the superclass's simple name, so renaming TextData changes the nested
	 * element name that the parser expects.
	 */
	private static final String SUPER_TAG = DigitalClockHourTextData.class.getSuperclass().getSimpleName();
	
	private String header="";
	private String footer="";
	
	/**
	 * Loaded once when the class is initialised. It is indexed by hour 1 to 12, so it must hold at
	 * least 13 entries or draw throws.
	 */
	static final String[] numberString = ResourceUtil.getStringArray(R.array.numbers);

    
	public DigitalClockHourTextData(){
	    setName(ResourceUtil.getString(R.string.digital_hour_text));
	}

	@Override
	public void draw(Canvas canvas) {
		Calendar calendar = Calendar.getInstance();
		// HOUR runs 0-11. Zero becomes 12, so 00:30 and 12:30 both show numberString[12], and
		// 15:05 shows numberString[3], with the header before it and the footer after it.
		int hour = calendar.get(Calendar.HOUR);
		if (hour == 0) {
			hour = 12;
		}
		setText(header + numberString[hour] + footer);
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
	        int eventType = parser.getEventType();
	        // Reads until this element's own end tag; a nested superclass element is handed to
	        // super's parser.
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	            case XmlPullParser.START_TAG:
	                String tag = parser.getName();
	                if (tag.equals(TAG)) {

	                    attrCount = parser.getAttributeCount();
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
	                    super.updateFromXmlPullParser(downloader);
	                }

	                break;

	            case XmlPullParser.END_TAG:
	                String name = parser.getName();
	                if (name.equals(TAG)) {
	                    // Any exception ends reading without a report; values already applied
	                    // stay.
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
	    // The text is cleared because draw rebuilds it from the clock, so the hour is never
	    // written into the saved superclass data.
	    this.setText("");
	    super.putToXmlSerializer(uploader);
		serializer.endTag("", TAG);
	}

    @Override
    public void setHeader(String header) {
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
