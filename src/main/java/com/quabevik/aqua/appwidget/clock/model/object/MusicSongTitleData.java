/*
 * Builds the displayed text of a song-title object on every draw and lets the text object it
 * extends render it. draw() uses the test message when it is not empty and the info text
 * otherwise. It cuts that text to limitLength characters with ".." added, then wraps it in the
 * header and footer. Only limitLength, info, header and footer are saved as attributes. The
 * superclass element is written with empty text, and the test message is not saved.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableHeaderFooter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class MusicSongTitleData extends TextData implements EditableHeaderFooter {
	public static final String TAG = MusicSongTitleData.class.getSimpleName();
	private static final String SUPER_TAG = MusicSongTitleData.class.getSuperclass().getSimpleName();
	
	private static final boolean DEBUG = false;
	
	/** Music Info Text (not editable)*/
	private String info = "";
	
	/**
	 * A non-empty value overrides info in draw(); the empty string falls back to info. This value
	 * is not saved to XML.
	 */
	private String testMessage = "";
	
	/** Limitation length of title */
	private int limitLength = -1;
	
	/** Header & Footer (editable)*/
	private String header  = "";
	private String footer  = "";
	
	
	public MusicSongTitleData() {
		super();
		
		setName(ResourceUtil.getString(R.string.music_song_title));
		setInfo(ResourceUtil.getString(R.string.music_test_song_title));
		
		setAnchorType(0);
		setSize(20.0f);
    }
	
	public void setTestMessage(String msg) {
		testMessage = msg;
	}
	
	public void setInfo(String u) {
		info = u;
	}
	

	public String getInfo() {
		return info;
	}

	public void setLimitLength(int u) {
		limitLength = u;
	}

	public int getLimitLength() {
		return limitLength;
	}
	
	@Override
	public void draw(Canvas c) {
		String tmp = (!"".equals(testMessage))? testMessage : info;
		
		int len = tmp.length();
		if(limitLength != -1){
			if(limitLength < len){
				// The ".." is added after cutting, so the result is limitLength + 2 characters
				// long.
				tmp = tmp.substring(0, limitLength) + "..";
			}
		}
		
		// Header and footer are added after the cut and never count toward the limit. With header
		// "[" and footer "]", the example above shows "[Yeste..]".
		tmp = header + tmp + footer;
		
		// Any text loaded by the superclass is overwritten here on the first draw.
		setText(tmp);
		
		super.draw(c);
	}
	
	@Override
	public void deleteResorce(){
		super.deleteResorce();
		info = null;
	}
	
	@Override
	public void updateFromXmlPullParser(ConfigFileData fileData) {
		XmlPullParser parser = fileData.getXmlParser();
		try {
			// Same parse as the other objects: start at the current event and return on this
			// class's end tag. Any exception, such as NumberFormatException from musicTrackLength,
			// is dropped, and values already set are kept.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if (tag.equals(TAG)) {
							int count = parser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								String a = parser.getAttributeName(i);
								String v = parser.getAttributeValue(i);
								// The saved name musicTrackLength maps to limitLength.
								if (a.equals("musicTrackLength")) {
									setLimitLength(Integer.valueOf(v));
								} else if (a.equals("header")) {
									setHeader(String.valueOf(v));
								} else if (a.equals("footer")) {
									setFooter(String.valueOf(v));	
								} else if (a.equals("musicInfoText")) {
									setInfo(String.valueOf(v));
								}
							}
						} else if (tag.equals(SUPER_TAG)) {
								super.updateFromXmlPullParser(fileData);
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = parser.getName();
						if (endTag.equals(TAG)) {
							return;
						}
						break;
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void putToXmlSerializer(ConfigFileData fileData) throws Exception {
		XmlSerializer serializer = fileData.getXmlSerializer();
		serializer.startTag("", TAG);
		serializer.attribute("", "musicTrackLength", String.valueOf(limitLength));
		serializer.attribute("", "musicInfoText", info);
		serializer.attribute("", "header", header);
		serializer.attribute("", "footer", footer);
		/** text is stored empty; draw() rebuilds it */
		setText("");
		// The live object keeps this empty text until the next draw() sets it again.
		super.putToXmlSerializer(fileData);
		serializer.endTag("", TAG);
	}
	
	@Override
	public void setHeader(String h) {
		// This compares references. A different string with the same content is still stored,
		// which leaves the result the same.
		if( header != h) {
			header = h;
		}
	}
	
	@Override
	public String getHeader() {
		return header;
	}

	@Override
	public void setFooter(String f) {
		if(footer != f){
			footer = f;
		}
	}
	
	@Override
	public String getFooter() {
		return footer;
	}

}
