/*
 * Draws a row of weekday labels from the weeks string array with today's label marked, painted by
 * TextData and saved in the widget config XML. The labels are loaded once when the class
 * initializes and are shared by every instance, while draw rebuilds the row from the clock each
 * time. There is no header or footer, so the saved element named after this class only wraps the
 * base element.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class DateDayOfWeekWeekBarLongData extends TextData{
	
	private static final boolean DEBUG=false;
	
	
	public static final String TAG = DateDayOfWeekWeekBarLongData.class.getSimpleName();
	private static final String SUPER_TAG = TextData.class.getSimpleName();
	/**
	 * Indexed with Sunday at 0 to match the weekNum computed in draw.
	 */
	private static final String[] weeksString;
	
	static {
		weeksString = ResourceUtil.getStringArray(R.array.weeks);
	}
	
	
	public  DateDayOfWeekWeekBarLongData () {	
		setName(ResourceUtil.getString(R.string.date_day_of_week_weekbar_long));
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		String tempString;

		Calendar c = Calendar.getInstance(); 
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekNum is 0 to 6; on a Tuesday
		// it is 2 and the third label is the one wrapped.
		int weekNum = c.get(Calendar.DAY_OF_WEEK)-1;
		
		tempString="";

		// Today's entry is wrapped in ">" and "<".
		for(int i=0; i<weeksString.length; i++){
			if( i != 0 )
				tempString += " ";
			if( i == weekNum)
				tempString += ">"+weeksString[i]+"<";
			else
				tempString += weeksString[i];
		}
			
	
		setText(tempString);
		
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
			        	
			        	// This class's own start tag carries nothing to read, so only the nested
			        	// TextData element is handed to the base parser.
			        	if (!tagName.equals(TAG) && tagName.equals(SUPER_TAG))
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

		setText(String.valueOf(""));
		super.putToXmlSerializer(configFileData);
		xmlSerializer.endTag("", TAG);
	

	}
	
}
