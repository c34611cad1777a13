/*
 * Shows a single "previous" button bitmap through the image object it extends, and saves and loads
 * that bitmap with its icon index as XML. The bitmap is kept in its own field and copied into the
 * superclass by draw() before each superclass draw. The public setBitmap is overridden to do
 * nothing. updateFromXmlPullParser reads from the parser's current event up to this class's end
 * tag. putToXmlSerializer writes the same layout, serializing the superclass while its bitmap is
 * null.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class MusicPrevData extends ImageData {
	public static final String TAG = MusicPrevData.class.getSimpleName();
	public static final float MAX_WIDTH = 720;
	public static final float MAX_HEIGHT = 640;
	private static final String SUPER_TAG = MusicPrevData.class.getSuperclass().getSimpleName();
	/** 
	 * BITMAP_RES_MAX_SIZE 800 is just IMAGE OBJECTS' MAX size.
	 */
	public static final int BITMAP_RES_MAX_SIZE = 800;
	
	private static final boolean DEBUG = false;
	private static final int OVERSIZE = 2;
	/**
	 *	 iconIndex
	 */
	private int iconIndex = -1;
	
	/**
	 * icon
	 */
	private Bitmap icon;
	
	/** default attr */
	public MusicPrevData(){
		super();
		setName(ResourceUtil.getString(R.string.music_previous_button));
		// The index is only stored and written to XML. The drawable below is chosen directly, not
		// through the index.
		setIconIndex(1);
		setIcon(ResourceUtil.getNoScaledBitmap(R.drawable.music_prev_01));
    }
	
	/**
	 *	Icon index
	 */
	public int getIconIndex(){
		return iconIndex;
	}
	
	public void setIconIndex(int index){
		iconIndex = index;
	}
	
	/**
	 *	Icon
	 */
	public void setIcon(Bitmap bm) {
		// Only the reference is swapped; recycling is left to deleteResorce().
		if(icon != bm) {
			icon = bm;
		}
	}
	
	@Override
	public void draw(Canvas c) {
		// Unlike the play/pause object, there is no null or width check here, so after
		// deleteResorce() this passes null to the superclass.
		super.setBitmap(icon);
		
		super.draw(c);
	}
	
	@Override
	public void setBitmap(Bitmap bitmap) {}
	
	@Override
	public void deleteResorce(){
		super.deleteResorce();
		if (icon != null) {
			icon.recycle();
			icon = null;
		}
	}
	
	@Override
	public void updateFromXmlPullParser(ConfigFileData fileData) {
		XmlPullParser parser = fileData.getXmlParser();
		try {
			// Reading starts at the parser's current event. If the parser is already past this
			// class's start tag, its attributes are never seen. Any exception, for example from
			// Integer.valueOf on a non-numeric musicIconIndex, is swallowed and ends the read.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
					case XmlPullParser.START_TAG:{
						String tag = parser.getName();
						if (tag.equals(TAG)) {
							int count = parser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								String a = parser.getAttributeName(i);
								String v = parser.getAttributeValue(i);
								if (a.equals("musicIconIndex")) {
									setIconIndex(Integer.valueOf(v));
								}
							}
						} else if (tag.equals("musicPrev")) {
							// XMLBitmapUtil reads the nested bitmap element from the same parser.
							setIcon(XMLBitmapUtil.updateFromXmlPullParser(fileData));
						} else if (tag.equals(SUPER_TAG)) {
							super.updateFromXmlPullParser(fileData);
						}
						break;
					}
					case XmlPullParser.END_TAG:{
						String tag = parser.getName();
						// Only this class's end tag stops the loop. The musicPrev branch behaves
						// like the default break.
						if (tag.equals(TAG)) {
							return;
						} else if (tag.equals("musicPrev")){
							break;
						}
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void putToXmlSerializer(ConfigFileData fileData) throws Exception {
		XmlSerializer serializer = fileData.getXmlSerializer();
		// Attributes must follow startTag directly, so musicIconIndex is written before the
		// musicPrev child and the superclass element.
		serializer.startTag("", TAG);
		serializer.attribute("", "musicIconIndex", String.valueOf(getIconIndex()));
		XMLBitmapUtil.putToXmlSerializer(fileData, icon, "musicPrev");
		/** if bitmap will not be used. use null bitmap */
		Bitmap tmpBitmap = super.getBitmap();
		super.setBitmap(null);
		super.putToXmlSerializer(fileData);
		super.setBitmap(tmpBitmap);
		serializer.endTag("", TAG);
	}
	
	@Override
	public float getMaxWidth() {
		return MAX_WIDTH;
	}
	
	@Override
	public float getMaxHeight() {
		return MAX_HEIGHT;
	}
}
