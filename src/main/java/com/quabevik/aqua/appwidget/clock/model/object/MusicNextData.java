/*
 * Image element for the next button. Its icon is lent to the ImageData parent as the bitmap each
 * time it draws. The icon index is saved as an attribute of a TAG element and the icon as a
 * musicNext child element through XMLBitmapUtil. Parent state is nested as a SUPER_TAG element,
 * written with the parent's bitmap detached.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class MusicNextData extends ImageData {
	public static final String TAG = MusicNextData.class.getSimpleName();
	
	private static final String SUPER_TAG = MusicNextData.class.getSuperclass().getSimpleName();
	private static final boolean DEBUG = false;

	private static final int OVERSIZE = 2;
	public static final int BITMAP_RES_MAX_SIZE = 800;

	private Bitmap icon;
	private int iconIndex = -1;

	public final static float MAX_WIDTH = 720;
	public final static float MAX_HEIGHT = 640;
	
	public MusicNextData() {
		super();
		setName(ResourceUtil.getString(R.string.music_next_button));
		setIconIndex(1);
		setIcon(ResourceUtil.getNoScaledBitmap(R.drawable.music_next_01));
	}
	
	public int getIconIndex() {
		return iconIndex;
	}
	
	public void setIconIndex(int i) {
		iconIndex = i;
	}

	/**
	 * Replaces only the reference; unlike deleteResorce, the old icon is not recycled here.
	 */
	public void setIcon(Bitmap resource) {
		if (icon != resource) {
			icon = resource;
		}
	}

	/**
	 * External calls are ignored, so only draw, through super.setBitmap, decides what the parent
	 * shows.
	 */
	@Override
	public void setBitmap(Bitmap resource) {
		// 이 객체는 아이콘을 비트맵으로 사용한다
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Reassigned before every draw so the parent always shows the current icon, even after
		// parsing replaced it.
		super.setBitmap(icon);
		super.draw(canvas);
		
	}
	
	@Override
	public void deleteResorce() {
		// Recycles the icon, which can also be the parent's bitmap after a draw.
		super.deleteResorce();
		if (icon != null) {
			icon.recycle();
			icon = null;
		}
	}
	
	@Override
	public float getMaxWidth() {
		return MAX_WIDTH;
	}

	@Override
	public float getMaxHeight() {
		return MAX_HEIGHT;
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
								if (attrName.equals("musicIconIndex")) {
									// Non-numeric text throws here and ends parsing.
									setIconIndex(Integer.valueOf(attrValue));
								}
							}
						}
						else if (name.equals("musicNext")) {
							// Whatever XMLBitmapUtil returns replaces the icon, null included, and
							// setIcon recycles nothing.
							setIcon(XMLBitmapUtil.updateFromXmlPullParser(data));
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
						else if (name.equals("musicNext")) {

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
		// Written right after startTag, before the icon child element, as XmlSerializer requires.
		xmlSerializer.attribute("", "musicIconIndex", String.valueOf(getIconIndex()));
		XMLBitmapUtil.putToXmlSerializer(data, icon, "musicNext");
		// After a draw the parent's bitmap is the icon itself, which is already saved under
		// musicNext, so it is detached while the parent serializes and then restored.
		Bitmap bm = super.getBitmap(); //super 건 베이스 비트맵을 내림
		super.setBitmap(null);
		super.putToXmlSerializer(data);
		super.setBitmap(bm);
		xmlSerializer.endTag("", TAG);
	}
}
