/*
 * Adds to the object base a single size value, a drop shadow and a cached Paint, saved together
 * with the base data. Every setter marks state stale only when the value really changes: size
 * marks bounds and matrix, while alpha and the shadow fields mark the paint. The editor reads the
 * shadow limits and the minimum size through getters, and the setters accept any value.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableShadow;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Base of the drawn shapes: one size value, a drop shadow and a cached Paint. Like bounds and
 * matrix, the paint is rebuilt by subclasses in initPaint while paintInvalidate is set; left set,
 * getPaint falls back to an anti-aliased paint with the object's alpha and shadow.
 */
public class AbsSizeData extends AbsObjectData implements EditableShadow {
	public static final String TAG = "AbsSizeData";
	/**
	 * Resolves to "AbsObjectData", the base class's simple name, so the reader below finds the
	 * base element while that name still equals AbsObjectData.TAG.
	 */
	private static final String SUPER_TAG = AbsSizeData.class.getSuperclass().getSimpleName();
	private static final boolean DEBUG = false;

	public static final float MIN_SIZE = 1;
	private static final float DEFAULT_SIZE = 100;

	public static final int SHADOW_MAX_RADIUS = 25;
	public static final int SHADOW_MAX_DX = 25;
	public static final int SHADOW_MAX_DY = 25;

	private float size = DEFAULT_SIZE;

	private float shadowRadius = 0;
	private float shadowDx = 0;
	private float shadowDy = 0;
	private int shadowColor = 0xFF000000;

	/**
	 * One Paint per object, handed out by getPaint each time, so changes a caller makes to it
	 * persist until the next rebuild.
	 */
	protected Paint paint = new Paint();
	protected boolean paintInvalidate = true;

	public AbsSizeData() {
		super();
	}

	public float getSize() {
		return size;
	}

	/**
	 * invalidateBounds marks the matrix stale as well, because the anchor offset depends on the
	 * bounds. With anchor 4, bounds growing from 100 to 200 wide move the offset from x 50 to 100.
	 */
	public void setSize(float size) {
		if (this.size != size) {
			this.size = size;
			invalidateBounds();
		}
	}

	public float getMinSize() {
		return MIN_SIZE;
	}

	@Override
	public void setAlpha(int alpha) {
		// An unchanged alpha keeps the cached paint.
		if (getAlpha() != alpha) {
			super.setAlpha(alpha);
			paintInvalidate = true;
		}
	}

	@Override
	public float getShadowRadius() {
		return shadowRadius;
	}

	@Override
	public void setShadowRadius(float shadowRadius) {
		if (this.shadowRadius != shadowRadius) {
			this.shadowRadius = shadowRadius;
			paintInvalidate = true;
		}
	}

	@Override
	public float getShadowDx() {
		return shadowDx;
	}

	@Override
	public void setShadowDx(float shadowDx) {
		if (this.shadowDx != shadowDx) {
			this.shadowDx = shadowDx;
			paintInvalidate = true;
		}
	}

	@Override
	public float getShadowDy() {
		return shadowDy;
	}

	@Override
	public void setShadowDy(float shadowDy) {
		if (this.shadowDy != shadowDy) {
			this.shadowDy = shadowDy;
			paintInvalidate = true;
		}
	}

	@Override
	public int getShadowColor() {
		return shadowColor;
	}

	@Override
	public void setShadowColor(int shadowColor) {
		if (this.shadowColor != shadowColor) {
			this.shadowColor = shadowColor;
			paintInvalidate = true;
		}
	}

	@Override
	public int getShadowMaxRadius() {
		return SHADOW_MAX_RADIUS;
	}

	@Override
	public int getShadowMaxDx() {
		return SHADOW_MAX_DX;
	}

	@Override
	public int getShadowMaxDy() {
		return SHADOW_MAX_DY;
	}

	/**
	 * Hook: rebuild paint while paintInvalidate is set, then clear it.
	 */
	protected void initPaint() {
	}

	/**
	 * The hook runs first so a subclass can build its own paint and clear the flag. reset drops
	 * any earlier colour or typeface, and a shadow radius of 0 (the default) removes the shadow
	 * layer.
	 */
	public Paint getPaint() {
		initPaint();
		if (paintInvalidate) {
			paintInvalidate = false;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setAlpha(getAlpha());
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
		return paint;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	public void deleteResorce() {
		super.deleteResorce();
	}

	/**
	 * Walks forward from the current event, reading this class's element. Unknown attributes are
	 * ignored, and any exception, such as a malformed number, silently stops the read with the
	 * fields already set kept.
	 */
	@Override
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser parser = configFileData.getXmlParser();
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals(TAG)) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attrName = parser.getAttributeName(i);
							String attrValue = parser.getAttributeValue(i);

							if (attrName.equals("size"))
								setSize(Float.valueOf(attrValue));
							else if (attrName.equals("shadowRadius"))
								setShadowRadius(Float.valueOf(attrValue));
							else if (attrName.equals("shadowDx"))
								setShadowDx(Float.valueOf(attrValue));
							else if (attrName.equals("shadowDy"))
								setShadowDy(Float.valueOf(attrValue));
							else if (attrName.equals("shadowColor"))
								setShadowColor(Integer.valueOf(attrValue));
						}
					} else if (tag.equals(SUPER_TAG)) {
						// The base reader returns while standing on its own end tag, so the next()
						// below steps past it.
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
	 * Attributes go out right after startTag, before the nested base element; the serializer
	 * refuses attributes once a child tag has begun, and the reader expects the base element
	 * inside this one.
	 */
	@Override
	public void putToXmlSerializer(ConfigFileData configFileData) throws Exception {
		XmlSerializer serializer = configFileData.getXmlSerializer();
		serializer.startTag("", TAG);
		serializer.attribute("", "size", String.valueOf(size));
		serializer.attribute("", "shadowRadius", String.valueOf(shadowRadius));
		serializer.attribute("", "shadowDx", String.valueOf(shadowDx));
		serializer.attribute("", "shadowDy", String.valueOf(shadowDy));
		serializer.attribute("", "shadowColor", String.valueOf(shadowColor));
		super.putToXmlSerializer(configFileData);
		serializer.endTag("", TAG);
	}
}
