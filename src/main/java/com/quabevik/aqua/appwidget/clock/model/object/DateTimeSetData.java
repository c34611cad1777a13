/*
 * Formats the current date using a chosen DATE_SET layout and draws it through the text
 * superclass. setType picks the layout by index, and setGap precomputes the spaces placed around
 * separators. On every call, draw joins the header, the formatted date and the footer, so the date
 * stays current. buildDateText walks the layout's parts, calling getPart for each against one
 * Calendar read, and puts a gap-padded separator between neighbouring parts. Type, gap, header and
 * footer are saved as attributes of a DateTimeSetData element that wraps the superclass's element.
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

/**
 * Text element showing today's date in one of the DATE_SET formats, between a header and footer.
 * gap spaces are placed around every separator.
 */
public class DateTimeSetData extends TextData implements EditableHeaderFooter{
    
    @SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	public static final String TAG = "DateTimeSetData";
	/**
	 * Superclass element name, handed to the superclass when found nested inside this element.
	 */
	private static final String SUPER_TAG = DateTimeSetData.class.getSuperclass().getSimpleName();

	/**
	 * Layout in use, kept in step with type by setType; the constructor calls setType, so this is
	 * set before any draw.
	 */
	private DATE_SET curDateSet;

	/**
	 * gapString holds gap spaces and is rebuilt only by setGap, so both values must change
	 * together through it.
	 */
	private int gap = 0;
	private String gapString = "";
	/**
	 * Index into dateSetList; 0 selects TYPE_1.
	 */
	private int type = 0;
	private String header="";
	private String footer="";
	
	public DateTimeSetData(){
	    // Resolves the default type 0 into curDateSet before anything draws.
	    setType(type);
	    setName(ResourceUtil.getString(R.string.date_set));
	}
	
    /**
     * Stores the new string; the shown text changes only on the next draw.
     */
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
	 * A gap of 2 gives "2015  .  03  .  09". A gap of zero or less gives no spaces.
	 */
	public void setGap(int gap){
		this.gap = gap;
		// Reset first, so a smaller gap replaces the old padding instead of adding to it.
		this.gapString = "";

		for(int i=0; i<gap; i++){
			gapString += " ";
		}
	}

	public int getGap(){
		return this.gap;
	}

	/**
	 * Part codes stored in DATE_SET.parts and matched in getPart; they are plain ints, so a code
	 * with no case gives an empty part.
	 */
	private final static int DT_YEAR_LONG = 0;
	private final static int DT_YEAR_SHORT = 1;
	private final static int DT_MONTH_LONG = 2;
	private final static int DT_MONTH_SHORT = 3;
	private final static int DT_MONTH_TEXT_LONG = 4;
	private final static int DT_MONTH_TEXT_SHORT = 5;
	private final static int DT_DAY_LONG = 6;
	private final static int DT_DAY_SHORT = 7;
	private final static int DT_DAY_OF_WEEK_TEXT_SHORT = 8;
    
	/**
	 * Each entry lists the date parts in order and the separators between them; separators[i]
	 * goes between parts[i] and parts[i+1]. The examples are for Monday, 9 March 2015. LONG pads
	 * numbers to two digits; SHORT does not. Names are English whatever the device language.
	 */
	public enum DATE_SET{
		TYPE_1(new int[]{DT_YEAR_LONG, DT_MONTH_LONG, DT_DAY_LONG}, ".", "."),                 // 2015.03.09
		TYPE_2(new int[]{DT_YEAR_LONG, DT_MONTH_SHORT, DT_DAY_SHORT}, ".", "."),               // 2015.3.9
		TYPE_3(new int[]{DT_YEAR_SHORT, DT_MONTH_LONG, DT_DAY_LONG}, ".", "."),                // 15.03.09
		TYPE_4(new int[]{DT_YEAR_LONG, DT_MONTH_LONG, DT_DAY_LONG}, "/", "/"),                 // 2015/03/09
		TYPE_5(new int[]{DT_YEAR_LONG, DT_MONTH_SHORT, DT_DAY_SHORT}, "/", "/"),               // 2015/3/9
		TYPE_6(new int[]{DT_YEAR_LONG, DT_MONTH_LONG, DT_DAY_LONG}, "-", "-"),                 // 2015-03-09
		TYPE_7(new int[]{DT_MONTH_LONG, DT_DAY_LONG, DT_YEAR_LONG}, ".", "."),                 // 03.09.2015
		TYPE_8(new int[]{DT_MONTH_SHORT, DT_DAY_SHORT, DT_YEAR_LONG}, ".", "."),               // 3.9.2015
		TYPE_9(new int[]{DT_MONTH_LONG, DT_DAY_LONG, DT_YEAR_LONG}, "/", "/"),                 // 03/09/2015
		TYPE_10(new int[]{DT_MONTH_SHORT, DT_DAY_SHORT, DT_YEAR_LONG}, "/", "/"),              // 3/9/2015
		TYPE_11(new int[]{DT_MONTH_LONG, DT_DAY_LONG, DT_YEAR_SHORT}, "/", "/"),               // 03/09/15
		TYPE_12(new int[]{DT_DAY_LONG, DT_MONTH_LONG, DT_YEAR_LONG}, ".", "."),                // 09.03.2015
		TYPE_13(new int[]{DT_DAY_SHORT, DT_MONTH_SHORT, DT_YEAR_LONG}, ".", "."),              // 9.3.2015
		TYPE_14(new int[]{DT_DAY_LONG, DT_MONTH_LONG, DT_YEAR_LONG}, "/", "/"),                // 09/03/2015
		TYPE_15(new int[]{DT_DAY_SHORT, DT_MONTH_SHORT, DT_YEAR_LONG}, "/", "/"),              // 9/3/2015
		TYPE_16(new int[]{DT_DAY_LONG, DT_MONTH_LONG, DT_YEAR_LONG}, "-", "-"),                // 09-03-2015
		TYPE_17(new int[]{DT_MONTH_LONG, DT_DAY_LONG}, "."),                                   // 03.09
		TYPE_18(new int[]{DT_MONTH_SHORT, DT_DAY_SHORT}, "/"),                                 // 3/9
		TYPE_19(new int[]{DT_MONTH_TEXT_LONG, DT_DAY_SHORT, DT_YEAR_LONG}, " ", ", "),         // March 9, 2015
		TYPE_20(new int[]{DT_DAY_SHORT, DT_MONTH_TEXT_LONG, DT_YEAR_LONG}, " ", " "),          // 9 March 2015
		TYPE_21(new int[]{DT_MONTH_TEXT_SHORT, DT_DAY_SHORT}, " "),                            // Mar 9
		TYPE_22(new int[]{DT_DAY_OF_WEEK_TEXT_SHORT, DT_MONTH_TEXT_SHORT, DT_DAY_SHORT}, ", ", " "); // Mon, Mar 9

		/**
		 * separators must hold one entry fewer than parts, since buildDateText reads
		 * separators[i-1] for each part after the first; TYPE_17 has two parts and one separator.
		 */
		DATE_SET(int[] parts, String... separators){
			this.parts = parts;
			this.separators = separators;
		}

		public final int[] parts;
		public final String[] separators;
	}

    
	/**
	 * type indexes this list. The saved dateTimeSet value is this index, so reordering the list
	 * changes the meaning of saved files.
	 */
	private DATE_SET[] dateSetList = DATE_SET.values();
	
    
	public void setType(int type){
		this.type = type;
		// Only 0 to 21 are valid here; any other value throws ArrayIndexOutOfBoundsException.
		this.curDateSet = dateSetList[this.type];
	}
	
	public int getType(){
		return this.type;
	}
	
	/**
	 * The date in the current format without gap spaces, e.g. "2015.03.09". Used as the format's
	 * label in the editor.
	 */
	public String getDateText(){
	    return buildDateText("");
	}

	/**
	 * All parts come from one Calendar read, so they agree with each other even at midnight. For
	 * TYPE_22 with gap 0 the steps give "Mon", then ", " + "Mar", then " " + "9".
	 */
	private String buildDateText(String gapString){
		Calendar calendar = Calendar.getInstance();
		StringBuilder result = new StringBuilder();

		for(int i=0; i<curDateSet.parts.length; i++){
			if(i > 0){
				result.append(gapString).append(curDateSet.separators[i-1]).append(gapString);
			}
			result.append(getPart(calendar, curDateSet.parts[i]));
		}
		return result.toString();
	}

	private String getPart(Calendar calendar, int partType){
		switch(partType){
		case DT_YEAR_LONG:
			return String.valueOf(calendar.get(Calendar.YEAR));
		case DT_YEAR_SHORT:
			// 2015 becomes "15" and 2005 becomes "05".
			return twoDigits(calendar.get(Calendar.YEAR) % 100);
		case DT_MONTH_LONG:
			// MONTH starts at 0 for January.
			return twoDigits(calendar.get(Calendar.MONTH) + 1);
		case DT_MONTH_SHORT:
			return String.valueOf(calendar.get(Calendar.MONTH) + 1);
		// For March, LONG gives "March" and SHORT gives "Mar".
		case DT_MONTH_TEXT_LONG:
			return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
		case DT_MONTH_TEXT_SHORT:
			return calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
		case DT_DAY_LONG:
			return twoDigits(calendar.get(Calendar.DAY_OF_MONTH));
		case DT_DAY_SHORT:
			return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		case DT_DAY_OF_WEEK_TEXT_SHORT:
			return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US);
		}
		// Reached only for a code not listed above; it adds an empty part but keeps the separators
		// around it.
		return "";
	}

	/**
	 * Pads single digits only, so 9 gives "09" and 12 stays "12"; values of 100 or more keep all
	 * their digits.
	 */
	private String twoDigits(int value){
		String result = String.valueOf(value);
		if(value < 10)
		{
			result = "0" + result;
		}
		return result;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// With gap 1 and TYPE_1 the result is "2015 . 03 . 09"; with gap 0 it is "2015.03.09".
		setText(header + buildDateText(gapString) + footer);
		// The text is set first so the superclass draws today's date rather than the last one set.
		super.draw(canvas);
	}
	
	@Override
	public void deleteResorce() {
	    super.deleteResorce();
	}
	
	/**
	 * Walks from the current parser event to this element's end tag. dateTimeSet goes through
	 * setType and gap goes through setGap, so curDateSet and gapString are rebuilt as each is
	 * read, and a nested superclass element is passed to the superclass. An exception, such as a
	 * non-numeric or out-of-range dateTimeSet, stops reading and keeps the values already set.
	 */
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
	                        if (key.equals("dateTimeSet")) {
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

	/**
	 * Saves the type index and the gap count rather than the formatted text, so a loaded file
	 * shows the date of the day it is drawn.
	 */
	@Override
	public void putToXmlSerializer(ConfigFileData uploader) throws Exception {
	    XmlSerializer serializer = uploader.getXmlSerializer();
	    
	    serializer.startTag("", TAG);

		serializer.attribute("", "dateTimeSet", String.valueOf(this.type));
		serializer.attribute("", "gap", String.valueOf(this.gap));
		serializer.attribute("", "header", this.header);
        serializer.attribute("", "footer", this.footer);
		
		// The text is cleared because draw rebuilds it from the date on every call.
		setText("");
	    // Superclass data is written inside this element before it closes, as the loader expects.
	    super.putToXmlSerializer(uploader);
	    
		serializer.endTag("", TAG);
	}
}
