package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Clock drawn as concentric rings: a full bezel ring, plus an hour ring and a minute ring whose
 * arcs start at 12 o'clock and sweep clockwise with the time. The picture is rebuilt into a
 * temporary bitmap on every draw.
 */
public class CircularArcClockData extends ImageData {
	public static final String TAG = "CircularArcClockData";
	private static final String SUPER_TAG = CircularArcClockData.class.getSuperclass().getSimpleName();
	
	private static final boolean DEBUG = false;
	
	public static final float MAX_WIDTH = 640;
	public static final float MAX_HEIGHT = 640;
	private static final float DEFAULT_SIZE = 200;
	
	/**
	 * Half the side of the drawing bitmap. Radii and borders (0 to 200, the editor's inner and
	 * outer diameter) are doubled when drawn, so 200 reaches the edge. BLUR is added on each side
	 * so the blurred edge is not clipped, giving 806 x 806 with the center at 403.
	 */
	private static final int SIZE = 400;
	private static final int BLUR = 3;
	
	private int bezelColor = 0xff404141;
	private int bezelAlpha = 0xff;
	private int bezelRadius = 180;
	private int bezelBorder = 200;
	private int hourColor = 0xff3792b4;
	private int hourAlpha = 0xff;
	private int hourRadius = 100;
	private int hourBorder = 130;
	private int minuteColor = 0xffff5112;
	private int minuteAlpha = 0xff;
	private int minuteRadius = 140;
	private int minuteBorder = 170;

	private Paint arcPaint;

	
	public CircularArcClockData() {
		super.setName(ResourceUtil.getString(R.string.clock_with_circular_arc));
		// Set before the first draw so the clock does not take the bitmap's 806 x 806 size.
		setWidth(DEFAULT_SIZE);
		setHeight(DEFAULT_SIZE);

		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
	}
	
	public int getBezelColor() {
		return bezelColor;
	}
	
	public void setBezelColor(int bezelColor) {
		this.bezelColor = bezelColor;
	}
	
	public int getBezelAlpha() {
		return bezelAlpha;
	}

	public void setBezelAlpha(int bezelAlpha) {
		this.bezelAlpha = bezelAlpha;
	}
	
	public int getBezelRadius() {
		return bezelRadius;
	}
	
	public void setBezelRadius(int bezelRadius) {
		this.bezelRadius = bezelRadius;
	}

	public int getBezelBorder() {
		return bezelBorder;
	}

	public void setBezelBorder(int bezelBorder) {
		this.bezelBorder = bezelBorder;
	}

	public int getHourColor() {
		return hourColor;
	}

	public void setHourColor(int hourColor) {
		this.hourColor = hourColor;
	}
	
	public int getHourAlpha() {
		return hourAlpha;
	}

	public void setHourAlpha(int hourAlpha) {
		this.hourAlpha = hourAlpha;
	}

	public int getHourRadius() {
		return hourRadius;
	}

	public void setHourRadius(int hourRadius) {
		this.hourRadius = hourRadius;
	}

	public int getHourBorder() {
		return hourBorder;
	}

	public void setHourBorder(int hourBorder) {
		this.hourBorder = hourBorder;
	}

	public int getMinuteColor() {
		return minuteColor;
	}

	public void setMinuteColor(int minuteColor) {
		this.minuteColor = minuteColor;
	}
	
	public int getMinuteAlpha() {
		return minuteAlpha;
	}

	public void setMinuteAlpha(int minuteAlpha) {
		this.minuteAlpha = minuteAlpha;
	}

	public int getMinuteRadius() {
		return minuteRadius;
	}

	public void setMinuteRadius(int minuteRadius) {
		this.minuteRadius = minuteRadius;
	}

	public int getMinuteBorder() {
		return minuteBorder;
	}

	public void setMinuteBorder(int minuteBorder) {
		this.minuteBorder = minuteBorder;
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
	public void setBitmap(Bitmap bitmap) {}

	/**
	 * Strokes one ring from 2*radius to 2*border from the center, on its middle line, sweeping
	 * clockwise from 12 o'clock. With radius 100 and border 130 the stroke is 60 wide. A radius at
	 * or above the border still leaves a 2-pixel line.
	 */
	private void drawRing(Canvas canvas, int color, int alpha, int radius, int border, float sweepAngle) {
		RectF arcBounds = new RectF();
		// setColor replaces the alpha with the color's top byte, so the alpha is set after it.
		arcPaint.setColor(color);
		arcPaint.setAlpha(alpha);
		float strokeWidth = Math.max((border-radius)*2, 2);
		arcPaint.setStrokeWidth(strokeWidth);
		float margin = strokeWidth / 2;
		arcBounds.set(BLUR+SIZE-border*2+margin, BLUR+SIZE-border*2+margin, BLUR+SIZE+border*2-margin, BLUR+SIZE+border*2-margin);
		canvas.drawArc(arcBounds, -90, sweepAngle, false, arcPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE*2+BLUR*2, SIZE*2+BLUR*2, Bitmap.Config.ARGB_8888);
		Canvas temp = new Canvas(bitmap);
		super.setBitmap(bitmap);
		super.getBitmap().eraseColor(0x00ffffff);
		
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setMaskFilter(new BlurMaskFilter(BLUR, BlurMaskFilter.Blur.NORMAL));

		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);
		
		// bezel
		drawRing(temp, bezelColor, bezelAlpha, bezelRadius, bezelBorder, 360);
		
		// HOUR runs 0-11; the hour arc also moves on with the minutes, so 3:30 sweeps 105 degrees.
		drawRing(temp, hourColor, hourAlpha, hourRadius, hourBorder, (hour + minute / 60f) * 30);
		
		// 6 degrees a minute; 15 minutes sweeps a quarter circle.
		drawRing(temp, minuteColor, minuteAlpha, minuteRadius, minuteBorder, minute * 6);

		super.draw(canvas);
		// Detached and recycled after each draw, so every draw allocates a new bitmap.
		super.setBitmap(null);
		bitmap.recycle();
	}

	@Override
	public void deleteResorce() {
		super.deleteResorce();
		arcPaint = null;
	}

	@Override
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser parser = configFileData.getXmlParser();
		
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(TAG)) {
						for(int i=0; i<parser.getAttributeCount(); i++) {
							String attributeName = parser.getAttributeName(i);
							String attributeValue = parser.getAttributeValue(i);
							
							// Colors are stored as signed decimal, so the default 0xff404141
							// reads back from -12566207.
							if (attributeName.equals("bezelColor"))
								setBezelColor(Integer.valueOf(attributeValue));
							else if (attributeName.equals("bezelAlpha"))
								setBezelAlpha(Integer.valueOf(attributeValue));
							else if (attributeName.equals("bezelRadius"))
								setBezelRadius(Integer.valueOf(attributeValue));
							else if (attributeName.equals("bezelBorder"))
								setBezelBorder(Integer.valueOf(attributeValue));
							else if (attributeName.equals("hourColor"))
								setHourColor(Integer.valueOf(attributeValue));
							else if (attributeName.equals("hourAlpha"))
								setHourAlpha(Integer.valueOf(attributeValue));
							else if (attributeName.equals("hourRadius"))
								setHourRadius(Integer.valueOf(attributeValue));
							else if (attributeName.equals("hourBorder"))
								setHourBorder(Integer.valueOf(attributeValue));
							else if (attributeName.equals("minuteColor"))
								setMinuteColor(Integer.valueOf(attributeValue));
							else if (attributeName.equals("minuteAlpha"))
								setMinuteAlpha(Integer.valueOf(attributeValue));
							else if (attributeName.equals("minuteRadius"))
								setMinuteRadius(Integer.valueOf(attributeValue));
							else if (attributeName.equals("minuteBorder"))
								setMinuteBorder(Integer.valueOf(attributeValue));
						}
					} else if (tagName.equals(SUPER_TAG)) {
						super.updateFromXmlPullParser(configFileData);
					}
					break;
				case XmlPullParser.END_TAG:
					// Stops at this object's own end tag. A value that fails to parse ends the
					// read in the empty catch, leaving later attributes at their old values.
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
		serializer.attribute("", "bezelColor", String.valueOf(bezelColor));
		serializer.attribute("", "bezelAlpha", String.valueOf(bezelAlpha));
		serializer.attribute("", "bezelRadius", String.valueOf(bezelRadius));
		serializer.attribute("", "bezelBorder", String.valueOf(bezelBorder));
		serializer.attribute("", "hourColor", String.valueOf(hourColor));
		serializer.attribute("", "hourAlpha", String.valueOf(hourAlpha));
		serializer.attribute("", "hourRadius", String.valueOf(hourRadius));
		serializer.attribute("", "hourBorder", String.valueOf(hourBorder));
		serializer.attribute("", "minuteColor", String.valueOf(minuteColor));
		serializer.attribute("", "minuteAlpha", String.valueOf(minuteAlpha));
		serializer.attribute("", "minuteRadius", String.valueOf(minuteRadius));
		serializer.attribute("", "minuteBorder", String.valueOf(minuteBorder));
		
		// the drawn bitmap is left out of the saved config
		Bitmap bitmap = super.getBitmap();
		super.setBitmap(null);
		super.putToXmlSerializer(configFileData);
		super.setBitmap(bitmap);
		serializer.endTag("", TAG);
	}
}
