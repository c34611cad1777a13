/*
 * Text element for the artist name, capped by default at MAX_LENGTH characters. On each draw it
 * shows the test message if one is set and the stored info otherwise, cuts it to limitLength plus
 * "..", adds header and footer, and passes that to TextData through setText. Persistence writes
 * limit, info, header and footer as attributes of a TAG element, followed by TextData's own nested
 * SUPER_TAG element. Clearing the text before the parent serializes keeps the composed string out
 * of the saved file.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableHeaderFooter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class MusicArtistNameData extends TextData implements EditableHeaderFooter {
	public static final String TAG = MusicArtistNameData.class.getSimpleName();
	
	private static final String SUPER_TAG = MusicArtistNameData.class.getSuperclass().getSimpleName();
	private static final boolean DEBUG = false;

	private String info = "";
	/**
	 * Takes precedence over info whenever it is not the empty string.
	 */
	private String testMessage = "";
	private int limitLength = -1;
	private String header = "";
	private String footer = "";
	
	/**
	 * The default cap from the constructor; the saved musicArtistLength attribute can change it,
	 * and -1 turns it off.
	 */
	public final static int MAX_LENGTH = 100;

	public MusicArtistNameData() {
		super();
		setName(ResourceUtil.getString(R.string.music_artist));
		setInfo(ResourceUtil.getString(R.string.music_test_artist_name));
		setLimitLength(MAX_LENGTH);
		setAnchorType(0);
		setSize(20f);
	}
	
	public void setTestMessage(String test) {
		testMessage = test;
	}

	public void setInfo(String info) {
		this.info	= info;
	}
	
	public String getInfo() {
		return info;
	}

	public void setLimitLength(int limit) {
		limitLength = limit;
	}
	
	public int getLimitLength() {
		return limitLength;
	}

	@Override
	public void draw(Canvas canvas) {
		String message = info;
		
		if (!"".equals(testMessage)) {
			message = testMessage;
		}
		
		String result = message;
		int length = message.length();
		
		// With the default 100, a 120-char name shows its first 100 chars plus "..", while a
		// 100-char name is shown whole.
		if (limitLength != -1 && limitLength < length) {
			result = message.substring(0, limitLength) + "..";
		}


		// Recomposed on every draw, so header, footer or info changes appear on the next draw.
		setText(header + result + footer);
		super.draw(canvas);
	}
	
	@Override
	public void deleteResorce() {
		super.deleteResorce();
		// Sets info to null; draw calls info.length(), so it must not run afterwards.
		info = null;
	}
	
	@Override
	public void updateFromXmlPullParser(ConfigFileData data) {
		XmlPullParser parser = data.getXmlParser();
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_TAG: {
						String name = parser.getName();
						if (name.equals(TAG)) {
							int attrCount = parser.getAttributeCount();
							for (int i = 0; i < attrCount; i++) {
								String attrName = parser.getAttributeName(i);
								String attrValue = parser.getAttributeValue(i);
								if (attrName.equals("musicArtistLength")) {
									// Integer.valueOf throws on non-numeric text, which stops the
									// remaining parse.
									setLimitLength(Integer.valueOf(attrValue));
								}
								else if (attrName.equals("header")) {
									setHeader(String.valueOf(attrValue));
								}
								else if (attrName.equals("footer")) {
									setFooter(String.valueOf(attrValue));
								}
								else if (attrName.equals("musicInfoText")) {
									setInfo(String.valueOf(attrValue));
								}
							}
						} else if (name.equals(SUPER_TAG)) {
							super.updateFromXmlPullParser(data);
						}
						break;
					}
					case XmlPullParser.END_TAG: {
						String name = parser.getName();
						if (name.equals(TAG)) {
							return;
						}
						break;
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {}
	}
	
	@Override
	public void putToXmlSerializer(ConfigFileData data) throws Exception {
		XmlSerializer xmlSerializer = data.getXmlSerializer();
		xmlSerializer.startTag("", TAG);
		xmlSerializer.attribute("", "musicArtistLength", String.valueOf(limitLength));
		xmlSerializer.attribute("", "musicInfoText", info);
		xmlSerializer.attribute("", "header", header);
		xmlSerializer.attribute("", "footer", footer);
		// Cleared so TextData saves no composed text, since draw rebuilds it from the saved parts.
		setText("");
		super.putToXmlSerializer(data);
		xmlSerializer.endTag("", TAG);
	}

	@Override
	public void setHeader(String text) {
		// Reference check only; assigning an equal string has the same effect.
		if (header != text) {
			header = text;
		}
	}

	@Override
	public String getHeader() {
		return header;
	}

	@Override
	public void setFooter(String text) {
		if (footer != text) {
			footer = text;
		}
	}

	@Override
	public String getFooter() {
		return footer;
	}
}
