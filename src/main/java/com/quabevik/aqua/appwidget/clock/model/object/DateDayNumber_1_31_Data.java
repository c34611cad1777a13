/*
 * Shows today's day of the month between a user-set header and footer, painted by TextData and
 * saved in the widget config XML. Each draw reads the clock and rebuilds the text first, so the
 * stored text never supplies the value. Saving wraps the base element in an element named after
 * this class that carries header and footer attributes. Loading reads those attributes back and
 * hands the nested element to the base parser.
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

public class DateDayNumber_1_31_Data extends TextData implements EditableHeaderFooter{
	
	private static final boolean DEBUG=false;
	

	
	
	public static final String TAG = DateDayNumber_1_31_Data.class.getSimpleName();
	private static final String SUPER_TAG = TextData.class.getSimpleName();
	
	private String header="";
	private String footer="";
	
	
	public  DateDayNumber_1_31_Data () {	
		setName(ResourceUtil.getString(R.string.date_day_number_short));
	

	}
	
	@Override
	public void draw(Canvas canvas) {
		// Uses the default time zone, so the value, 1 to 31, turns over at local midnight; on the
		// 7th with header "Day " and footer "." the text is "Day 7.".
		Calendar c = Calendar.getInstance(); 
		int dayNumber = c.get(Calendar.DAY_OF_MONTH);
		
		setText(header+String.valueOf(dayNumber)+footer);
	
		super.draw(canvas);
	}
	
	@Override
	public void deleteResorce() {
		super.deleteResorce();
	}

	
	@Override
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser xmlParser = configFileData.getXmlParser();
		
		try {
			int eventType = xmlParser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT){
			    switch (eventType){
			        case XmlPullParser.START_DOCUMENT:
			        	break;
			        case XmlPullParser.START_TAG:
			        	String tagName = xmlParser.getName();
			        	
			        	if (tagName.equals(TAG)) {
			        		
			        		int acnt = xmlParser.getAttributeCount();
			        		for( int i= 0; i < acnt ; i++ ) {
			        			
			        			String attr = xmlParser.getAttributeName(i);
			        			String aval = xmlParser.getAttributeValue(i);
			        			
			        			if(attr.equals("header")) 
			        				setHeader(String.valueOf(aval));
			        			else if(attr.equals("footer")) 
			        				setFooter(String.valueOf(aval));
			        		}    		
			        		
			        	}else if (tagName.equals(SUPER_TAG))
			        		super.updateFromXmlPullParser(configFileData);
			        	break;
			        	
			        case XmlPullParser.END_TAG:
			        	if(xmlParser.getName().equals(TAG)) 
			        		return;
			        	break;
			    }
			    eventType = xmlParser.next();
			}
		
			
		} catch (Exception e) {
	    }
	}
	@Override
	public void putToXmlSerializer(ConfigFileData configFileData) throws Exception  {
		XmlSerializer xmlSerializer = configFileData.getXmlSerializer(); 

		xmlSerializer.startTag("",TAG);
 

		xmlSerializer.attribute("", "header", header);
		xmlSerializer.attribute("", "footer", footer);

		// Blanks the text from the last draw before the base class writes, since draw rebuilds it
		// from the clock anyway.
		setText(String.valueOf(""));
		super.putToXmlSerializer(configFileData);
		xmlSerializer.endTag("", TAG);
	

	}


	@Override
	public void setHeader(String str) {
		if(header!=str)
			header=str;		
	}


	@Override
	public String getHeader() {
		return header;
	}

	@Override
	public void setFooter(String str) {
		if(footer!=str)
			footer=str;
		
	}

	@Override
	public String getFooter() {
		return footer;
	}

}
