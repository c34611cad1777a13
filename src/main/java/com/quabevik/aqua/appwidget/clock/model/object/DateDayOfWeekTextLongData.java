/*
 * Shows the full English name of the current weekday between a user-set header and footer, painted
 * by TextData and saved in the widget config XML. The name is always in US English, whatever the
 * device locale, and is rebuilt from the clock on each draw. Saving wraps the base element in an
 * element named after this class with header and footer attributes. Loading reads them back and
 * passes the nested element to the base parser.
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

public class DateDayOfWeekTextLongData extends TextData implements EditableHeaderFooter{
	
	private static final boolean DEBUG=false;
	
	
	
	public static final String TAG = DateDayOfWeekTextLongData.class.getSimpleName();
	
	private static final String SUPER_TAG = TextData.class.getSimpleName();
	
	
	/**
	 * Placed before the day name on each draw and persisted as the "header" attribute.
	 */
	private String header="";
	private String footer="";
	
	
	public  DateDayOfWeekTextLongData () {	
		setName(ResourceUtil.getString(R.string.date_day_of_week_text_long));
		

	}
	
	@Override
	public void draw(Canvas canvas) {
		String dayOfWeekStr;
		Calendar c = Calendar.getInstance(); 

		// Locale.US fixes the language; on a Monday with header "[" and footer "]" the text
		// becomes "[Monday]".
		dayOfWeekStr = c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG,Locale.US);

		setText(header+dayOfWeekStr+footer);
		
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

		// Blanks the text from the last draw before the base class writes; draw recomputes it from
		// the clock.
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
