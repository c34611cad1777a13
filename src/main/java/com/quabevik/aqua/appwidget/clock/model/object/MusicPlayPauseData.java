/*
 * Shows one of two button bitmaps, play or pause, through the image object it extends, and saves
 * and loads both bitmaps with their icon indexes as XML. The two bitmaps live in their own fields.
 * draw() picks one from the play flag and hands it to the superclass through super.setBitmap,
 * because this class's own setBitmap ignores callers. updateFromXmlPullParser reads from the
 * parser's current event up to this class's end tag, sending the nested bitmap and superclass
 * elements to their own readers. putToXmlSerializer writes the matching layout and runs the
 * superclass serializer with its bitmap set to null, restoring the bitmap afterwards.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class MusicPlayPauseData extends ImageData{
	public static final String TAG = MusicPlayPauseData.class.getSimpleName();
	public static final float MAX_WIDTH = 720;
	public static final float MAX_HEIGHT = 640;
	private static final String SUPER_TAG = MusicPlayPauseData.class.getSuperclass().getSimpleName();
	/** 
	 * BITMAP_RES_MAX_SIZE 800 is just IMAGE OBJECTS' MAX size.
	 */
	public static final int BITMAP_RES_MAX_SIZE = 800;
	
	private static final boolean DEBUG = false;
	/**
	 * draw() only selects a bitmap wider than this many pixels. A bitmap of width 2 or less, like
	 * a null one, leaves the superclass showing whatever it was last given.
	 */
	private static final int OVERSIZE = 2;
	/**
	 *	 iconIndex
	 */
	private int playIconIndex = -1;
	private int pauseIconIndex = -1;
	
	/**
	 * True makes draw() show the pause bitmap, false the play bitmap.
	 */
	private Boolean isPlay = false;
	/**
	 * play
	 */
	private Bitmap play;
	private Bitmap pause;
	
	
	/** default attr */
	public MusicPlayPauseData(){
		super();
		setName(ResourceUtil.getString(R.string.music_play_pause));
		// Both indexes start at 1 next to the _01 drawables. Nothing in this class uses the
		// indexes to choose a bitmap; they are only stored and written to XML.
		setPlayIconIndex(1);
		setPauseIconIndex(1);
		setPlay(ResourceUtil.getNoScaledBitmap(R.drawable.music_play_01));
		setPause(ResourceUtil.getNoScaledBitmap(R.drawable.music_pause_01));
	}
	
	/**
	 * play status
	 */
	public Boolean getPlayStatus(){
		return isPlay;
	}
	
	public void setPlayStatus(Boolean status){
		isPlay = status;
	}
	
	/**
	 *	Icon index
	 */
	public int getPlayIconIndex(){
		return playIconIndex;
	}
	
	public void setPlayIconIndex(int index){
		playIconIndex = index;
	}
	
	public int getPauseIconIndex(){
		return pauseIconIndex;
	}
	
	public void setPauseIconIndex(int index){
		pauseIconIndex = index;
	}
	
	/**
	 *	Play
	 */
	public void setPlay(Bitmap bm) {
		// Only the reference is swapped. The old bitmap is not recycled here; recycling happens in
		// deleteResorce().
		if(play != bm) {
			play = bm;
		}
	}
	
	public void setPause(Bitmap bm) {
		if(pause != bm){
			pause = bm;
		}
	}
	
	@Override
	public void draw(Canvas c) {
		// Example: with isPlay true and a 48-pixel-wide pause bitmap, pause is handed to the
		// superclass and the second test fails. With isPlay false, play is handed over instead.
		if(pause != null && pause.getWidth() > OVERSIZE && this.isPlay != false){
			super.setBitmap(pause);
		}
		if(play != null && play.getWidth() > OVERSIZE && this.isPlay != true){
			super.setBitmap(play);	
		}
		super.draw(c);
	}
	
	/**
	 * Ignoring outside calls keeps the superclass bitmap under draw()'s control. This class
	 * reaches the real setter through super.setBitmap.
	 */
	@Override
	public void setBitmap(Bitmap bitmap) {}
	
	@Override
	public void deleteResorce(){
		super.deleteResorce();
		// Recycled bitmaps are nulled so that draw()'s null checks skip them and the serializer no
		// longer sees them.
		if (play != null) {
			play.recycle();
			play = null;
		}
		if (pause != null) {
			pause.recycle();
			pause = null;
		}
	}
	
	@Override
	public void updateFromXmlPullParser(ConfigFileData fileData) {
		XmlPullParser parser = fileData.getXmlParser();
		try {
			// The loop starts at whatever event the parser is on and stops at this class's end tag
			// or at the end of the document. Any exception, such as NumberFormatException from a
			// non-numeric index, ends the read and keeps the fields parsed so far.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
					case XmlPullParser.START_TAG:{
						String tag = parser.getName();
						if (tag.equals(TAG)) {
							int count = parser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								String a = parser.getAttributeName(i);
								String v = parser.getAttributeValue(i);
								if (a.equals("musicIsPlay")) {
									// Boolean.valueOf gives true only for "true", in any letter
									// case; any other text gives false.
									setPlayStatus(Boolean.valueOf(v));
								} else if (a.equals("musicPlayIconIndex")) {
									setPlayIconIndex(Integer.valueOf(v));
								} else if (a.equals("musicPauseIconIndex")) {
									setPauseIconIndex(Integer.valueOf(v));
								}
							}
						} else if (tag.equals("musicPlay")) {
							// XMLBitmapUtil reads the child element's content from the same
							// parser, which moves the parser forward.
							setPlay(XMLBitmapUtil.updateFromXmlPullParser(fileData));
						} else if (tag.equals("musicPause")) {
							setPause(XMLBitmapUtil.updateFromXmlPullParser(fileData));
						} else if (tag.equals(SUPER_TAG)) {
								super.updateFromXmlPullParser(fileData);
						}
						break;
					}
					case XmlPullParser.END_TAG:{
						String tag = parser.getName();
						if (tag.equals(TAG)) {
							// Returning here leaves the parser on this class's end tag. The
							// musicPlay branch ends the switch the same way as any other end tag.
							return;
						} else if (tag.equals("musicPlay")){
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
		serializer.startTag("", TAG);
		// XmlSerializer needs attributes right after startTag, so all three are written before the
		// bitmap children and the superclass element.
		serializer.attribute("", "musicIsPlay", String.valueOf(isPlay));
		serializer.attribute("", "musicPlayIconIndex", String.valueOf(getPlayIconIndex()));
		serializer.attribute("", "musicPauseIconIndex", String.valueOf(getPauseIconIndex()));
		XMLBitmapUtil.putToXmlSerializer(fileData, play, "musicPlay");
		XMLBitmapUtil.putToXmlSerializer(fileData, pause, "musicPause");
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
