/*
 * Draws the current time as hour, colon and minute, optionally followed by an AM/PM marker,
 * between a header and footer, with a chosen number of spaces around the colon. A type index picks
 * one TIME_SET from timeSetList. That choice fixes the hour format, 12 or 24 hour with or without
 * zero padding, and whether the AM/PM marker appears and in which locale. Type, gap, header and
 * footer are stored as attributes of this element, and TextData's state goes in a nested element.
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

public class DigitalClockSetData  extends TextData implements EditableHeaderFooter{
    
    @SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	public static final String TAG = "DigitalClockSetData";
	/**
	 * The superclass's simple name, used as the nested element name that TextData reads and
	 * writes.
	 */
	private static final String SUPER_TAG = DigitalClockSetData.class.getSuperclass().getSimpleName();

	private TIME_SET curTimeSet;

	private int gap = 0;
	private String gapString = "";
	private int type = 0;
	private String header="";
	private String footer="";
	
	public DigitalClockSetData(){
	    // Maps the default type 0 to TIME_SET.TYPE_1, so curTimeSet is set before any draw.
	    setType(type);
	    setName(ResourceUtil.getString(R.string.time_set));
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
	
	/**
	 * Rebuilds the padding string on each call: gap 2 gives two spaces, while zero or a negative
	 * gap leaves it empty.
	 */
	public void setGap(int gap){
		this.gap = gap;
		this.gapString = "";

		for(int i=0; i<gap; i++){
			gapString += " ";
		}
	}

	public int getGap(){
		return this.gap;
	}

	/**
	 * These are format codes held in TIME_SET. LONG zero-pads the hour to two digits, SHORT leaves
	 * it unpadded, and the AM/PM codes choose no marker, a US marker or a current-locale marker.
	 */
	private final static int TT_NONE = 0;
	private final static int TT_NUM_24_LONG = 1;
	private final static int TT_NUM_24_SHORT = 2;
	private final static int TT_NUM_12_LONG = 3;
	private final static int TT_NUM_12_SHORT = 4;
	private final static int TT_AMPM = 5;
	private final static int TT_AMPM_LOCALE = 6;
    
	/**
	 * Each constant pairs an hour format with an AM/PM mode.
	 */
	public enum TIME_SET{
		TYPE_1(TT_NUM_24_SHORT, TT_NONE), 
		TYPE_2(TT_NUM_24_LONG, TT_NONE), 
		TYPE_3(TT_NUM_12_SHORT, TT_NONE), 
		TYPE_4(TT_NUM_12_LONG, TT_NONE),
		TYPE_5(TT_NUM_24_SHORT, TT_AMPM), 
		TYPE_6(TT_NUM_24_LONG, TT_AMPM), 
		TYPE_7(TT_NUM_12_SHORT, TT_AMPM), 
		TYPE_8(TT_NUM_12_LONG, TT_AMPM),
		TYPE_9(TT_NUM_12_SHORT, TT_AMPM_LOCALE),
		TYPE_10(TT_NUM_12_LONG, TT_AMPM_LOCALE);

		TIME_SET(int hourNMinuteType, int ampmType){
			this.hourType = hourNMinuteType;
			this.ampmType = ampmType;
		}

		public final int hourType;
		public final int ampmType;
	}

    
	/**
	 * The stored type is a position in this list, not the TYPE_n number; for example, index 4 is
	 * TYPE_7. With eight entries, valid types are 0 to 7.
	 */
	private TIME_SET[] timeSetList = {
			TIME_SET.TYPE_1, 
			TIME_SET.TYPE_2, 
			TIME_SET.TYPE_3,
			TIME_SET.TYPE_4,
			TIME_SET.TYPE_7,
			TIME_SET.TYPE_8,
			TIME_SET.TYPE_9,
			TIME_SET.TYPE_10,
	};
	
    
	public void setType(int type){
		this.type = type;
		// The type must be 0 to 7. The matching TIME_SET drives getHour and getAMPM.
		this.curTimeSet = timeSetList[this.type];
	}
	
	public int getType(){
		return this.type;
	}
	
	public String getTimeText(){
	    // Unlike draw, this joins the parts without gap spacing and puts the marker directly after
	    // the minutes.
	    return (getHour() + ":" + getMinute() + getAMPM());
	}

	private String getHour(){
		String result = "";
		switch(curTimeSet.hourType){
		case TT_NUM_24_LONG:
		{
			int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			result = String.valueOf(time);

			if(time < 10)
			{
				result = "0" + result;
			}
		}
		break;
		case TT_NUM_24_SHORT:
		{
			int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			result = String.valueOf(time);
		}
		break;
		case TT_NUM_12_LONG:
		{
			int time = Calendar.getInstance().get(Calendar.HOUR);
			// Calendar.HOUR runs 0 to 11, so noon and midnight show as 12; at 12:30 p.m., HOUR is
			// 0 and the result is "12".
			time = time==0 ? 12 : time;
			result = String.valueOf(time);

			// Long 12-hour form: 9 becomes "09".
			if(time < 10)
			{
				result = "0" + result;
			}
		}
		break;
		case TT_NUM_12_SHORT:
		{
			int time = Calendar.getInstance().get(Calendar.HOUR);
			time = time==0 ? 12 : time;
			result = String.valueOf(time);
		}
		break;
		}

		return result;
	}


	private String getMinute(){
		int time = Calendar.getInstance().get(Calendar.MINUTE);
		String result = String.valueOf(time);

		if(time < 10)
		{
			result = "0" + result;
		}
		return result;
	}

	private String getAMPM(){
		if(curTimeSet.ampmType == TT_NONE)
		{
			return "";
		}

		Locale locale;
		if(curTimeSet.ampmType==TT_AMPM_LOCALE)
		{
		    locale = ResourceUtil.getCurrentLocale();
		}
		else
		{
			locale = Locale.US;
		}

		// Calendar.LONG AM_PM names come from the locale; with Locale.US the result is "AM" or
		// "PM".
		return Calendar.getInstance().getDisplayName(Calendar.AM_PM, Calendar.LONG, locale);
	}
	
	@Override
	public void draw(Canvas canvas) {
		String time = "";
		// An empty marker selects the shorter form. With gap 1 at 21:05 under TYPE_8, the text is
		// "09 : 05  PM", because the gap string and the extra space both sit before the marker.
		if(getAMPM().equals("")){
			time = getHour() + gapString + ":" + gapString + getMinute();
		} else {
			time = getHour() + gapString + ":" + gapString + getMinute() + gapString +" " + getAMPM();
		}
		setText(header + time + footer);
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
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	            case XmlPullParser.START_TAG:
	                String tag = parser.getName();
	                if (tag.equals(TAG)) {

	                    attrCount = parser.getAttributeCount();
	                    for (int i = 0; i < attrCount; i++) {
	                        key = parser.getAttributeName(i);
	                        value = parser.getAttributeValue(i);
	                        // The digitalClockSet attribute holds the list index. A non-numeric
	                        // gap or type value throws in Integer.valueOf and ends parsing through
	                        // the catch.
	                        if (key.equals("digitalClockSet")) {
	                            this.setType(Integer.valueOf(value));
	                        }else if(key.equals("gap")){
	                            this.setGap(Integer.valueOf(value));
	                        }else if(key.equals("header")){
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

		serializer.attribute("", "digitalClockSet", String.valueOf(this.type));
		serializer.attribute("", "gap", String.valueOf(this.gap));
		serializer.attribute("", "header", this.header);
        serializer.attribute("", "footer", this.footer);
		
		setType(this.type);
		// The live time text is cleared so that TextData does not store it; draw regenerates it.
		setText("");
	    super.putToXmlSerializer(uploader);
	    
		serializer.endTag("", TAG);
	}
}
