/*
 * Shows the full name of the current weekday in the app's current locale, between a user-set
 * header and footer, painted by TextData and saved in the widget config XML. The locale is fetched
 * from ResourceUtil on every draw, so a locale change shows at the next redraw without reloading
 * the object. Saving wraps the base element in an element named after this class with header and
 * footer attributes. Loading reads them back and passes the nested element to the base parser.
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

public class DateDayOfWeekTextLongLocaleData extends TextData implements EditableHeaderFooter{
	
	private static final boolean DEBUG=false;
	

	
	
	public static final String TAG = DateDayOfWeekTextLongLocaleData.class.getSimpleName();
	private static final String SUPER_TAG = TextData.class.getSimpleName();
	
	private String header="";
	private String footer="";
	
	public  DateDayOfWeekTextLongLocaleData () {	
		setName(ResourceUtil.getString(R.string.date_day_of_week_locale_text_long));
	}
	
	@Override
	public void draw(Canvas canvas) {
		String dayOfWeekStr;
		// Read on each draw rather than cached, so the name follows whatever locale ResourceUtil
		// reports at that moment.
		Locale locale = ResourceUtil.getCurrentLocale();

		Calendar c = Calendar.getInstance(); 
		
		dayOfWeekStr = c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG,locale);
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

		// Drops the text from the last draw before the base class writes, since that text depends
		// on the date and locale and draw rebuilds it.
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
