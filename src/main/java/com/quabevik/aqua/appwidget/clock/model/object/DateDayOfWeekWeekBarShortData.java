/*
 * Draws a row of weekday labels from the addWeeks string array with today's label marked, painted
 * by TextData and saved in the widget config XML. It works like the long week bar and differs only
 * in its label array, which is read once at class initialization and shared by every instance. The
 * saved element named after this class holds no attributes and only wraps the base element.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class DateDayOfWeekWeekBarShortData extends TextData{
	
	private static final boolean DEBUG=false;
	
	
	public static final String TAG = DateDayOfWeekWeekBarShortData.class.getSimpleName();
	private static final String SUPER_TAG = TextData.class.getSimpleName();
	/**
	 * Indexed with Sunday at 0. Entries past index 6 never get the marker, and if there are fewer
	 * than weekNum + 1 entries, no label is marked that day.
	 */
	private static final String[] weeksString;
	
	static {
		weeksString = ResourceUtil.getStringArray(R.array.addWeeks);
	}
	
	
	public  DateDayOfWeekWeekBarShortData () {	
		setName(ResourceUtil.getString(R.string.date_day_of_week_weekbar_short));
	}
	
	@Override
	public void draw(Canvas canvas) {
		String tempString;

		Calendar c = Calendar.getInstance(); 
		
		// Sunday gives 0 and Saturday gives 6, so on a Saturday the seventh label, at index 6, is
		// the one wrapped.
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
			        	
			        	// The own start tag has no attributes to read, so only the nested TextData
			        	// element is delegated; the loop ends on this class's end tag.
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
