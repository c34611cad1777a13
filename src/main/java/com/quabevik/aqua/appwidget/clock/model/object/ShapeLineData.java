/*
 * Draws a straight line of length getSize() in local space, from (0,0) along the x axis, then
 * places it with a matrix built from left, top, rotation and anchor offset. initPaint, initMatrix
 * and initBounds rebuild the paint, matrix and bounds only while the inherited invalidate flags
 * are set, and setColor raises the paint flag. hitTest maps a touch point back into line space
 * through the inverted matrix and checks it against a band around the line. Only the color is
 * saved in this class's element; the other values come from the superclass element.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableSize;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ShapeLineData extends AbsSizeData implements EditableSize{
	public static final String TAG = ShapeLineData.class.getSimpleName();
	private static final String SUPER_TAG = ShapeLineData.class.getSuperclass().getSimpleName();
	
	private static final boolean DEBUG = false;
	/** Max line length */
	public static final float MAX_SIZE = 800;
	
	/**
	 * Opaque white. As an int this is -1, so it is saved as "-1", and Integer.valueOf reads it
	 * back unchanged.
	 */
	private int color = 0xFFFFFFFF;
	
	public ShapeLineData() {
        super();
        setName(ResourceUtil.getString(R.string.line));
    }
	
	public int getColor() {
		return color;
	}
	
	/**
	 * Set Line Color
	 * @param color
	 */
	public void setColor(int color) { 
		if (this.color != color) {
			this.color = color;
			// Marks the paint for rebuild on the next initPaint().
			paintInvalidate = true;
		}
	}
	
	@Override
	protected void initPaint() {
		super.initPaint();
		if (paintInvalidate) {
			paintInvalidate = false;
			// reset() first clears earlier settings. setAlpha comes after setColor because
			// setColor also sets alpha from the color's top byte, so getAlpha() wins.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(color);
			paint.setAlpha(getAlpha());
			paint.setShadowLayer(
					getShadowRadius() , 
					getShadowDx() , 
					getShadowDy() ,
					getShadowColor());
		}
	}
	
	@Override
	protected void initMatrix() {
		super.initMatrix();
		if (matrixInvalidate) {
			matrixInvalidate = false;
			matrix.reset();
			PointF anchorOffset = getAnchorOffset();
			// Because these are pre-concatenated, points are first shifted by the negative anchor
			// offset, then rotated, then moved to (left, top). The anchor point therefore lands at
			// (left, top), and the line turns around it.
			matrix.preTranslate(getLeft(), getTop());
			matrix.preRotate(getRotate());
			matrix.preTranslate(-anchorOffset.x, -anchorOffset.y);
		}
	}
	
	@Override
	protected void initBounds() {
		super.initBounds();
		if (boundsInvalidate) {
			boundsInvalidate = false;
			// A band 4 units tall around the line gives a thin line room to be hit. For size 300
			// the band runs from (0,-2) to (300,2).
			bounds.set(0, -2, (int)getSize(), 2);
		}
	}
	
	@Override
	public void draw(Canvas c) {
		super.draw(c);
		// setMatrix replaces the canvas matrix instead of adding to it, so the line is drawn in
		// its local space.
		c.setMatrix(getMatrix());
		c.drawLine(0, 0, getSize(), 0, getPaint());
	}
	
	@Override
	public boolean hitTest(int x, int y) {
		float pts[] = new float[] {x,y};
		Matrix inv = new Matrix();
		getMatrix().invert(inv);
		inv.mapPoints(pts);
		// Rect.contains excludes the bottom edge, and the int cast truncates toward zero. With
		// size 300, a touch mapping to (150, 1.9) becomes (150, 1) and is inside. A touch mapping
		// to (150, 2.7) becomes (150, 2) and is outside.
		return getBounds().contains((int)pts[0], (int)pts[1]);
	}
	
	@Override
	public void deleteResorce() {
		super.deleteResorce();
	}

	@Override
	public void updateFromXmlPullParser(ConfigFileData fileData) {
		XmlPullParser parser = fileData.getXmlParser();
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals(TAG)) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String a = parser.getAttributeName(i);
							String v = parser.getAttributeValue(i);
							if (a.equals("color")) {
								// The color is parsed as a signed decimal int, the form
								// putToXmlSerializer writes.
								setColor(Integer.valueOf(v));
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
		} catch(Exception e) {
		}
	}

	@Override
	public void putToXmlSerializer(ConfigFileData fileData) throws Exception {
		XmlSerializer serializer = fileData.getXmlSerializer();
		serializer.startTag("", TAG);
		serializer.attribute("", "color", String.valueOf(color));
		super.putToXmlSerializer(fileData);
		serializer.endTag("", TAG);
	}

	@Override
	public float getMaxSize() {
		return MAX_SIZE;
	}
}
