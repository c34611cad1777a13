/*
 * Draws a circular battery gauge: a full background ring, and over it an arc whose sweep follows
 * the battery level read from the application instance. Each draw renders into a new offscreen
 * bitmap and lets the superclass paint it onto the given canvas. The bitmap is then detached and
 * recycled, so the superclass holds it only while drawing. Ring colors, alphas, radii and borders
 * are plain fields that are read from and written to the XML config. The superclass element is
 * nested inside this class's element.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class BatteryCircleData extends ImageData {
	public static final String TAG = "BatteryCircleData";
	private static final String SUPER_TAG = BatteryCircleData.class.getSuperclass().getSimpleName();
	
	private static final boolean DEBUG = false;
	
	public static final float MAX_WIDTH = 640;
	public static final float MAX_HEIGHT = 640;
	public static final int MAX_RADIUS = 200;
	public static final int MAX_BORDER = 200;
	
	/**
	 * Half the edge of the offscreen bitmap; rings are centered at BLUR+SIZE, and because draw
	 * doubles radius and border values, a border of 200 reaches the edge of this half size.
	 */
	private static final int SIZE = 400;
	/**
	 * Used both as the blur radius and as padding on every side of the bitmap, so the blurred
	 * outer edge of a ring of border 200 is not cut off.
	 */
	private static final int BLUR = 3;
	
	private int bgColor = 0xff404141;
	/**
	 * Background alpha; like the other background values it is saved under an attribute with a
	 * "gb" prefix.
	 */
	private int gbAlpha = 0xff;
	private int bgRadius = 160;
	private int bgBorder = 200;
	private int gaugeColor = 0xff3792b4;
	private int gaugeAlpha = 0xff;
	private int gaugeRadius = 160;
	private int gaugeBorder = 200;

	private Paint batteryPaint;

	
	public BatteryCircleData() {
		super.setName(ResourceUtil.getString(R.string.battery_circle));

		batteryPaint = new Paint();
		batteryPaint.setAntiAlias(true);
	}
	
	public int getBgColor() {
		return bgColor;
	}
	
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
	
	public int getBgAlpha() {
		return gbAlpha;
	}

	public void setBgAlpha(int gbAlpha) {
		this.gbAlpha = gbAlpha;
	}
	
	public int getBgRadius() {
		return bgRadius;
	}
	
	public void setBgRadius(int bgRadius) {
		this.bgRadius = bgRadius;
	}

	public int getBgBorder() {
		return bgBorder;
	}

	public void setBgBorder(int bgBorder) {
		this.bgBorder = bgBorder;
	}

	public int getGaugeColor() {
		return gaugeColor;
	}

	public void setGaugeColor(int gaugeColor) {
		this.gaugeColor = gaugeColor;
	}
	
	public int getGaugeAlpha() {
		return gaugeAlpha;
	}

	public void setGaugeAlpha(int gaugeAlpha) {
		this.gaugeAlpha = gaugeAlpha;
	}

	public int getGaugeRadius() {
		return gaugeRadius;
	}

	public void setGaugeRadius(int gaugeRadius) {
		this.gaugeRadius = gaugeRadius;
	}

	public int getGaugeBorder() {
		return gaugeBorder;
	}

	public void setGaugeBorder(int gaugeBorder) {
		this.gaugeBorder = gaugeBorder;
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

	@Override
	public void draw(Canvas canvas) {
		// 400*2 + 3*2 = 806 pixels square, with the ring center at 403,403.
		Bitmap bitmap = Bitmap.createBitmap(SIZE*2+BLUR*2, SIZE*2+BLUR*2, Bitmap.Config.ARGB_8888);
		Canvas temp = new Canvas(bitmap);
		super.setBitmap(bitmap);
		// Cleared to fully transparent so only the rings show through when the superclass draws
		// the bitmap.
		super.getBitmap().eraseColor(0x00ffffff);
		
		RectF arcBounds = new RectF();
		
		// background
		batteryPaint.setAlpha(gbAlpha);
		batteryPaint.setStyle(Paint.Style.STROKE);
		batteryPaint.setMaskFilter(new BlurMaskFilter(BLUR, BlurMaskFilter.Blur.NORMAL));
		batteryPaint.setColor(bgColor);
		// Alpha must follow setColor, because setColor replaces the whole ARGB value, alpha
		// included.
		batteryPaint.setAlpha(gbAlpha);
		// The stroke spans twice the gap between border and radius, e.g. defaults (200-160)*2 =
		// 80; when border is not larger than radius it falls back to 2 pixels.
		float strokeWidth = Math.max((bgBorder-bgRadius)*2, 2);
		batteryPaint.setStrokeWidth(strokeWidth);
		float margin = strokeWidth / 2;
		// The stroke is centered on the oval path, so insetting by half the stroke keeps the outer
		// edge at 2*border and the inner edge at 2*radius from the center: defaults give an oval
		// from 43 to 763 and a ring from 320 to 400 pixels out.
		arcBounds.set(BLUR+SIZE-bgBorder*2+margin, BLUR+SIZE-bgBorder*2+margin, BLUR+SIZE+bgBorder*2-margin, BLUR+SIZE+bgBorder*2-margin);
		temp.drawArc(arcBounds, 0, 360, false, batteryPaint);
		
		// gauge
		batteryPaint.setColor(gaugeColor);
		// The paint is shared, so the gauge keeps the STROKE style and blur mask filter set for
		// the background.
		batteryPaint.setAlpha(gaugeAlpha);
		strokeWidth = Math.max((gaugeBorder-gaugeRadius)*2, 2);
		batteryPaint.setStrokeWidth(strokeWidth);
		margin = strokeWidth / 2;
		arcBounds.set(BLUR+SIZE-gaugeBorder*2+margin, BLUR+SIZE-gaugeBorder*2+margin, BLUR+SIZE+gaugeBorder*2-margin, BLUR+SIZE+gaugeBorder*2-margin);
		// Starts at the top (-90 degrees) and a negative sweep runs counterclockwise; 50 percent
		// gives -180, the left half of the ring.
		temp.drawArc(arcBounds, -90, -360*ClockApplication.getInstance().getBatteryLevelPercent()/100, false, batteryPaint);

		super.draw(canvas);
		// Detached before recycle so the superclass is not left holding a recycled bitmap.
		super.setBitmap(null);
		bitmap.recycle();
	}

	@Override
	public void deleteResorce() {
		super.deleteResorce();
		batteryPaint = null;
	}

	@Override
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser parser = configFileData.getXmlParser();
		
		// Any exception, such as a non-numeric value for Integer.valueOf, silently ends reading;
		// fields set before it keep their new values.
		try {
			int eventType = parser.getEventType();
			// Walks from the parser's current position: this element's attributes set fields, the
			// superclass element is read by the superclass, and this element's end tag returns.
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
							
							// "gb" attribute names map to the background setters; unknown
							// attributes are ignored and missing ones keep their current value.
							if (attributeName.equals("gbColor"))
								setBgColor(Integer.valueOf(attributeValue));
							else if (attributeName.equals("gbAlpha")) {
								setBgAlpha(Integer.valueOf(attributeValue));
							}
							else if (attributeName.equals("gbRadius"))
								setBgRadius(Integer.valueOf(attributeValue));
							else if (attributeName.equals("gbBorder"))
								setBgBorder(Integer.valueOf(attributeValue));							
							else if (attributeName.equals("gaugeColor"))
								setGaugeColor(Integer.valueOf(attributeValue));
							else if (attributeName.equals("gaugeAlpha")) {
								setGaugeAlpha(Integer.valueOf(attributeValue));
							}
							else if (attributeName.equals("gaugeRadius"))
								setGaugeRadius(Integer.valueOf(attributeValue));
							else if (attributeName.equals("gaugeBorder"))
								setGaugeBorder(Integer.valueOf(attributeValue));
						}
					} else if (tagName.equals(SUPER_TAG)) {
						// The superclass reads its own element from the same parser, and this loop
						// then continues from where it stopped.
						super.updateFromXmlPullParser(configFileData);
					}
					break;
				case XmlPullParser.END_TAG:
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
		// The superclass element is written inside this one, matching the nesting the reader
		// expects before this element's end tag.
		serializer.startTag("", TAG);
		serializer.attribute("", "gbColor", String.valueOf(bgColor));
		serializer.attribute("", "gbAlpha", String.valueOf(gbAlpha));
		serializer.attribute("", "gbRadius", String.valueOf(bgRadius));
		serializer.attribute("", "gbBorder", String.valueOf(bgBorder));
		serializer.attribute("", "gaugeColor", String.valueOf(gaugeColor));
		serializer.attribute("", "gaugeAlpha", String.valueOf(gaugeAlpha));
		serializer.attribute("", "gaugeRadius", String.valueOf(gaugeRadius));
		serializer.attribute("", "gaugeBorder", String.valueOf(gaugeBorder));
		
		// the drawn bitmap is left out of the saved config
		Bitmap bitmap = super.getBitmap();
		super.setBitmap(null);
		super.putToXmlSerializer(configFileData);
		// Restored so that saving does not change what the object holds for drawing.
		super.setBitmap(bitmap);
		serializer.endTag("", TAG);
	}
	
	/**
	 * Background and gauge limits share the same constants.
	 */
	public int getMaxBgRadius() {
		return MAX_RADIUS;
	}

	public int getMaxBgBorder() {
		return MAX_BORDER;
	}
	
	public int getMaxGaugeRadius() {
		return MAX_RADIUS;
	}

	public int getMaxGaugeBorder() {
		return MAX_BORDER;
	}
}
