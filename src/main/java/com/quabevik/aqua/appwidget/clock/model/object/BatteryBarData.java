/*
 * Describes and paints a battery gauge element. On each call, draw reads the stored size, colours
 * and roundness, paints a rounded background, then paints a gauge clipped to a fill width set by
 * the application's battery level. Size changes mark the bounds invalid, and initBounds recomputes
 * them lazily as whole pixels. Settings are saved as attributes of a BatteryBarData element that
 * wraps the superclass's element, and loading walks the same nesting.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableWidthHeight;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Horizontal battery gauge of width x height: a rounded background bar, and inside it, border
 * pixels in from its edge, a gauge bar filled from the left by the battery level. The background
 * uses the object's alpha; the gauge has its own colour and alpha. Radii are roundness values of 0
 * to 100, 100 making the shorter side a half circle.
 */
public class BatteryBarData extends AbsObjectData implements EditableWidthHeight {
	public static final String TAG = "BatteryBarData";
	/**
	 * Name of the superclass's XML element; when it is found nested inside this class's element
	 * during loading, it is handed on to the superclass.
	 */
	private static final String SUPER_TAG = BatteryBarData.class.getSuperclass().getSimpleName();
	
	private static final boolean DEBUG = false;
	
	public static final float MIN_WIDTH = 10;
	public static final float MAX_WIDTH = 800;
	public static final float MIN_HEIGHT = 10;
	public static final float MAX_HEIGHT = 800;
	private static final int MAX_RADIUS = 100;
	
	private float width = 200;
	private float height = 60;
	
	private int color = 0xff404141;
	private int radius = 30;
	private int gaugeColor = 0xff3792b4;
	/**
	 * Alpha of the gauge, 0 to 255, applied after its colour so it overrides the colour's own
	 * alpha byte.
	 */
	private int gaugeAlpha = 0xff;
	private int gaugeRadius = 30;
	/**
	 * Inset in pixels from each edge of the background to the gauge track; with the default 200 x
	 * 60 size and a border of 5 the track is 190 x 50.
	 */
	private int gaugeBorder = 5;

	private Paint batteryPaint;

	
	public BatteryBarData() {
		super.setName(ResourceUtil.getString(R.string.battery_bar));

		batteryPaint = new Paint();
		batteryPaint.setAntiAlias(true);
		batteryPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	public float getWidth() {
		return width;
	}
	
	@Override
	public void setWidth(float width) {
		// Only a real change invalidates the bounds, so setting an equal value does not make
		// initBounds recompute.
		if (this.width != width) {
			this.width = width;
			invalidateBounds();
		}
	}
	
	@Override
	public float getHeight() {
		return height;
	}
	
	@Override
	public void setHeight(float height) {
		if (this.height != height) {
			this.height = height;
			invalidateBounds();
		}
	}
	
	@Override
	public float getMinWidth() {
		return MIN_WIDTH;
	}
	
	@Override
	public float getMaxWidth() {
		return MAX_WIDTH;
	}
	
	@Override
	public float getMinHeight() {
		return MIN_HEIGHT;
	}
	
	@Override
	public float getMaxHeight() {
		return MAX_HEIGHT;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public int getRadius() {
		return radius;
	}
	
	public void setRadius(int radius) {
		this.radius = radius;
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
	protected void initBounds() {
		super.initBounds();
		// Rebuilt only after a size change; the size is rounded up, so a width of 200.5 gives a
		// 201-pixel box that keeps the last partial pixel.
		if (boundsInvalidate) {
			boundsInvalidate = false;
			bounds.set(0, 0, (int)Math.ceil(width), (int)Math.ceil(height));
		}
	}
	
	/**
	 * Roundness 100 gives half the shorter side of the box, e.g. 30 for 200 x 60.
	 */
	private float cornerRadius(RectF box, int roundness) {
		// Roundness is clamped to 0..100 before scaling, so 150 acts as 100 and -5 as 0, which
		// gives square corners.
		return Math.min(box.width(), box.height()) / 2f * Math.max(0, Math.min(roundness, MAX_RADIUS)) / MAX_RADIUS;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		// restore undoes both the matrix and the clip below, so later drawing on this canvas is
		// not clipped to the gauge.
		canvas.save();
		canvas.setMatrix(getMatrix());
		
		// background
		RectF bgRect = new RectF(0, 0, width, height);
		float r = cornerRadius(bgRect, radius);
		batteryPaint.setColor(color);
		// setColor also takes the alpha from the colour's top byte, so the object's alpha must be
		// set after it.
		batteryPaint.setAlpha(getAlpha());
		canvas.drawRoundRect(bgRect, r, r, batteryPaint);
		
		// gauge: the whole track is rounded, then clipped to the filled part, so 50 percent shows
		// the left half of the track with only its left end rounded.
		RectF gaugeRect = new RectF(bgRect);
		gaugeRect.inset(gaugeBorder, gaugeBorder);
		// A border of half the height or more leaves no track, and the gauge is skipped; with
		// height 60, a border of 30 gives a track 0 high.
		if (gaugeRect.width() > 0 && gaugeRect.height() > 0) {
			int level = ClockApplication.getInstance().getBatteryLevelPercent();
			// The level is clamped to 0..100; on the default 190-pixel track, 85 percent fills
			// 161.5 pixels, and roundness 30 on 190 x 50 gives a radius of 25 * 0.3 = 7.5.
			float filled = gaugeRect.width() * Math.max(0, Math.min(level, 100)) / 100f;
			r = cornerRadius(gaugeRect, gaugeRadius);
			batteryPaint.setColor(gaugeColor);
			batteryPaint.setAlpha(gaugeAlpha);
			canvas.clipRect(gaugeRect.left, gaugeRect.top, gaugeRect.left + filled, gaugeRect.bottom);
			canvas.drawRoundRect(gaugeRect, r, r, batteryPaint);
		}
		
		canvas.restore();
	}

	/**
	 * The paint is null afterwards, so draw must not be called again on this object.
	 */
	@Override
	public void deleteResorce() {
		super.deleteResorce();
		batteryPaint = null;
	}

	/**
	 * Reads from the parser's current event to this element's end tag: its attributes set the
	 * fields, and a nested superclass element is passed to the superclass at that position. An
	 * unparsable number throws, which ends the loop and keeps the attributes already read.
	 */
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
							if (attributeName.equals("width"))
								setWidth(Float.valueOf(attributeValue));
							else if (attributeName.equals("height"))
								setHeight(Float.valueOf(attributeValue));
							else if (attributeName.equals("color"))
								setColor(Integer.valueOf(attributeValue));
							else if (attributeName.equals("radius"))
								setRadius(Integer.valueOf(attributeValue));
							else if (attributeName.equals("gaugeColor"))
								setGaugeColor(Integer.valueOf(attributeValue));
							else if (attributeName.equals("gaugeAlpha"))
								setGaugeAlpha(Integer.valueOf(attributeValue));
							else if (attributeName.equals("gaugeRadius"))
								setGaugeRadius(Integer.valueOf(attributeValue));
							else if (attributeName.equals("gaugeBorder"))
								setGaugeBorder(Integer.valueOf(attributeValue));
						}
					} else if (tagName.equals(SUPER_TAG)) {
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

	/**
	 * Writes the fields, then the superclass's element nested inside this one before closing it,
	 * the layout the loader expects. Floats are written as text like "200.0", which Float.valueOf
	 * reads back.
	 */
	@Override
	public void putToXmlSerializer(ConfigFileData configFileData) throws Exception {
		XmlSerializer serializer = configFileData.getXmlSerializer();
		serializer.startTag("", TAG);
		serializer.attribute("", "width", String.valueOf(width));
		serializer.attribute("", "height", String.valueOf(height));
		serializer.attribute("", "color", String.valueOf(color));
		serializer.attribute("", "radius", String.valueOf(radius));
		serializer.attribute("", "gaugeColor", String.valueOf(gaugeColor));
		serializer.attribute("", "gaugeAlpha", String.valueOf(gaugeAlpha));
		serializer.attribute("", "gaugeRadius", String.valueOf(gaugeRadius));
		serializer.attribute("", "gaugeBorder", String.valueOf(gaugeBorder));
		super.putToXmlSerializer(configFileData);
		serializer.endTag("", TAG);
	}
}
