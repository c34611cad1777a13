/*
 * Holds the background's size, fill colour, optional tiled pattern and scale value, and turns them
 * into bounds, a matrix and one filled rectangle. initBounds and initMatrix first let the
 * superclass run, then rebuild their own result only while the matching invalidate flag is still
 * set. draw always paints the single rectangle from the origin to width x height. The object saves
 * itself as one XML element holding attributes, an optional bitmap child element and a nested
 * superclass element, and reads that same layout back.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableFillStyle;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableWidthHeight;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The widget's own area: its width and height are the widget size. Filled with the colour, or
 * with the bitmap repeated as a pattern when one is set. It sits at (left, top) without anchor
 * shift or rotation; its anchor only decides how the other objects move when it is resized.
 * scale is the ImageView.ScaleType ordinal the home-screen widget shows the drawn bitmap with
 * (1 fit XY, 3 fit centre).
 */
public class BackgroundData extends AbsObjectData implements EditableWidthHeight, EditableFillStyle {
	public static final String TAG = "BackgroundData";
	private static final String SUPER_TAG = BackgroundData.class.getSuperclass().getSimpleName();
	private static final boolean DEBUG = false;

	public static final float MIN_SIZE = 50;
	public static final float MAX_SIZE = 800;

	private static final int DEFAULT_SCALE = 3;
	private static final String BITMAP_TAG = "backgroundBitmap";

	/**
	 * Width and height start at 0, so until they are set the bounds are empty and draw fills
	 * nothing.
	 */
	private float width = 0;
	private float height = 0;
	private int scale = DEFAULT_SCALE;
	/**
	 * Fully transparent by default, so with no pattern set nothing is visible.
	 */
	private int color = 0x00000000;
	private Bitmap bitmap = null;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public BackgroundData() {
		super();
		setName(ResourceUtil.getString(R.string.background));
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public void setWidth(float width) {
		// Only a real change invalidates the bounds, so setting the same value again does not
		// force a rebuild.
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
		return MIN_SIZE;
	}

	@Override
	public float getMaxWidth() {
		return MAX_SIZE;
	}

	@Override
	public float getMinHeight() {
		return MIN_SIZE;
	}

	@Override
	public float getMaxHeight() {
		return MAX_SIZE;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * The pattern is not recycled when replaced; it may be a shared resource bitmap.
	 */
	@Override
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	protected void initBounds() {
		super.initBounds();
		if (boundsInvalidate) {
			boundsInvalidate = false;
			// ceil rounds up, so a width of 100.5 gives a 101-pixel bound that still covers the
			// partly covered column.
			bounds.set(0, 0, (int)Math.ceil(width), (int)Math.ceil(height));
		}
	}

	@Override
	protected void initMatrix() {
		super.initMatrix();
		if (matrixInvalidate) {
			matrixInvalidate = false;
			// Reset first so the new translation does not stack on the previous position.
			matrix.reset();
			matrix.preTranslate(getLeft(), getTop());
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// reset clears the shader left over from an earlier draw with a pattern; it also clears
		// the flags, which is why they are set again.
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		if (bitmap != null && !bitmap.isRecycled()) {
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			paint.setAlpha(getAlpha());
		} else {
			paint.setColor(color);
			// The colour's own alpha is scaled by the object's alpha, with integer division: 128
			// and 128 give 128 * 128 / 255 = 64.
			paint.setAlpha(Color.alpha(color) * getAlpha() / 0xFF);
		}

		canvas.save();
		canvas.setMatrix(getMatrix());
		// The rectangle is drawn in the object's local coordinates, so pattern tiles start at its
		// top-left corner.
		canvas.drawRect(new RectF(0, 0, width, height), paint);
		canvas.restore();
	}

	@Override
	public void deleteResorce() {
		super.deleteResorce();
		// The pattern is only dropped, not recycled.
		bitmap = null;
	}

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

							// If a value fails to parse, the empty catch ends the read, and the
							// attributes after it keep their old values.
							if (attrName.equals("width"))
								setWidth(Float.valueOf(attrValue));
							else if (attrName.equals("height"))
								setHeight(Float.valueOf(attrValue));
							else if (attrName.equals("scale"))
								setScale(Integer.valueOf(attrValue));
							else if (attrName.equals("color"))
								setColor(Integer.valueOf(attrValue));
						}
					} else if (tag.equals(BITMAP_TAG)) {
						setBitmap(XMLBitmapUtil.updateFromXmlPullParser(configFileData));
					} else if (tag.equals(SUPER_TAG)) {
						super.updateFromXmlPullParser(configFileData);
					}
					break;
				case XmlPullParser.END_TAG:
					// Returns while the parser is still on this element's end tag.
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
		serializer.attribute("", "width", String.valueOf(width));
		serializer.attribute("", "height", String.valueOf(height));
		serializer.attribute("", "scale", String.valueOf(scale));
		serializer.attribute("", "color", String.valueOf(color));
		// A missing or recycled pattern writes no child element, so reading that data back leaves
		// the current pattern unchanged.
		if (bitmap != null && !bitmap.isRecycled())
			XMLBitmapUtil.putToXmlSerializer(configFileData, bitmap, BITMAP_TAG);
		// The superclass element is written inside this one, so the reader meets it as a child
		// SUPER_TAG.
		super.putToXmlSerializer(configFileData);
		serializer.endTag("", TAG);
	}
}
