package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Clock with hands. Four square pictures are stacked on a temporary bitmap on every draw: bezel,
 * index, then the hour and minute hands. Each picture is stretched over the whole square; a hand
 * picture points to 12 and is turned about the square's centre by the current time.
 */
public class AnalogClockData extends ImageData {
	public static final String TAG = AnalogClockData.class.getSimpleName();
	private static final String SUPER_TAG = AnalogClockData.class.getSuperclass().getSimpleName();
	
	private static final boolean DEBUG = false;
	
	public static final float MAX_WIDTH = 640;
	public static final float MAX_HEIGHT = 640;
	private static final float DEFAULT_SIZE = 200;
	
	/**
	 * Side of the drawing bitmap; imported pictures are cropped to at most this size.
	 */
	private static final int SIZE = 800;
	
	private static final String BEZEL_TAG = "bezel";
	private static final String INDEX_TAG = "index";
	private static final String HOUR_HAND_TAG = "hourHand";
	private static final String MINUTE_HAND_TAG = "minuteHand";
	
	private Bitmap bezel;
	private Bitmap index;
	private Bitmap hourHand;
	private Bitmap minuteHand;
	
	private Paint handPaint;
	
	public AnalogClockData() {
		super.setName(ResourceUtil.getString(R.string.clock_with_hands));
		// Set before the first draw so the clock does not take the bitmap's 800 x 800 size.
		setWidth(DEFAULT_SIZE);
		setHeight(DEFAULT_SIZE);
		
		handPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		
		// The first picture of each editor list.
		bezel = ResourceUtil.getNoScaledBitmap(R.drawable.bezel1);
		index = ResourceUtil.getNoScaledBitmap(R.drawable.index1);
		hourHand = ResourceUtil.getNoScaledBitmap(R.drawable.hour_hand1);
		minuteHand = ResourceUtil.getNoScaledBitmap(R.drawable.minute_hand1);
	}
	
	/**
	 * Replacing a picture does not recycle the previous one. Only deleteResorce recycles.
	 */
	public void setBezel(Bitmap bezel) {
		this.bezel = bezel;
	}
	
	public void setIndex(Bitmap index) {
		this.index = index;
	}
	
	public void setHourHand(Bitmap hourHand) {
		this.hourHand = hourHand;
	}
	
	public void setMinuteHand(Bitmap minuteHand) {
		this.minuteHand = minuteHand;
	}
	
	@Override
	public float getMaxWidth() {
		return MAX_WIDTH;
	}

	@Override
	public float getMaxHeight() {
		return MAX_HEIGHT;
	}

	/**
	 * Bitmaps set from outside are ignored; the clock builds its own on every draw.
	 */
	@Override
	public void setBitmap(Bitmap bitmap) {}
	
	/**
	 * Stretches the picture over the whole square, turned by degrees clockwise about its centre.
	 * Missing or recycled pictures are skipped.
	 */
	private void drawLayer(Canvas canvas, Bitmap layer, float degrees, Rect dst) {
		if (layer == null || layer.isRecycled())
			return;
		
		canvas.save();
		canvas.rotate(degrees, SIZE / 2f, SIZE / 2f);
		canvas.drawBitmap(layer, null, dst, handPaint);
		canvas.restore();
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas temp = new Canvas(bitmap);
		super.setBitmap(bitmap);
		super.getBitmap().eraseColor(0x00ffffff);
		
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		Rect dst = new Rect(0, 0, SIZE, SIZE);
		drawLayer(temp, bezel, 0, dst);
		drawLayer(temp, index, 0, dst);
		// HOUR runs 0-11. The hour hand moves 30 degrees an hour and on with the minutes, so 3:30
		// gives 105 degrees; the minute hand moves 6 degrees a minute, 15:20 giving 122.
		drawLayer(temp, hourHand, (hour + minute / 60f) * 30, dst);
		drawLayer(temp, minuteHand, (minute + second / 60f) * 6, dst);
		
		super.draw(canvas);
		// Detached and recycled after each draw, so every draw allocates a new bitmap.
		super.setBitmap(null);
		bitmap.recycle();
	}

	@Override
	public void deleteResorce() {
		super.deleteResorce();
		if (bezel != null) {
			bezel.recycle();
			bezel = null;
		}
		if (index != null) {
			index.recycle();
			index = null;
		}
		if (hourHand != null) {
			hourHand.recycle();
			hourHand = null;
		}
		if (minuteHand != null) {
			minuteHand.recycle();
			minuteHand = null;
		}
		handPaint = null;
	}

	@Override
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser parser = configFileData.getXmlParser();
		
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// Each picture is in its own child element; an empty one reads back as null,
					// so a removed picture stays removed.
					if (tagName.equals(BEZEL_TAG)) {
						setBezel(XMLBitmapUtil.updateFromXmlPullParser(configFileData));
					} else if (tagName.equals(INDEX_TAG)) {
						setIndex(XMLBitmapUtil.updateFromXmlPullParser(configFileData));
					} else if (tagName.equals(HOUR_HAND_TAG)) {
						setHourHand(XMLBitmapUtil.updateFromXmlPullParser(configFileData));
					} else if (tagName.equals(MINUTE_HAND_TAG)) {
						setMinuteHand(XMLBitmapUtil.updateFromXmlPullParser(configFileData));
					} else if (tagName.equals(SUPER_TAG)) {
						super.updateFromXmlPullParser(configFileData);
					}
					break;
				case XmlPullParser.END_TAG:
					// Stops at this object's own end tag; exceptions end the read silently.
					if (parser.getName().equals(TAG))
						return;
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void putToXmlSerializer(ConfigFileData configFileData) throws Exception {
		XmlSerializer serializer = configFileData.getXmlSerializer();
		serializer.startTag("", TAG);
		XMLBitmapUtil.putToXmlSerializer(configFileData, bezel, BEZEL_TAG);
		XMLBitmapUtil.putToXmlSerializer(configFileData, index, INDEX_TAG);
		XMLBitmapUtil.putToXmlSerializer(configFileData, hourHand, HOUR_HAND_TAG);
		XMLBitmapUtil.putToXmlSerializer(configFileData, minuteHand, MINUTE_HAND_TAG);
		
		// the drawn bitmap is left out of the saved config
		Bitmap bitmap = super.getBitmap();
		super.setBitmap(null);
		super.putToXmlSerializer(configFileData);
		super.setBitmap(bitmap);
		serializer.endTag("", TAG);
	}
}
