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
import com.quabevik.aqua.appwidget.clock.model.editable.EditableOutline;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableRadius;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableWidthHeight;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Rectangle of width x height drawn from its local origin, filled with a colour or, when a style
 * bitmap is set, with that bitmap repeated. The corners can be rounded (radius is a roundness of 0
 * to 100, 100 making the shorter side a half circle) and an outline is stroked inside the edge.
 */
public class ShapeRectData extends AbsSizeData implements EditableWidthHeight, EditableFillStyle, EditableOutline, EditableRadius {
	public static final String TAG = ShapeRectData.class.getSimpleName();
	private static final String SUPER_TAG = ShapeRectData.class.getSuperclass().getSimpleName();
	
	private static final boolean DEBUG = false;
	
	public static final float MIN_WIDTH = 10;
	public static final float MAX_WIDTH = 800;
	public static final float MIN_HEIGHT = 10;
	public static final float MAX_HEIGHT = 800;
	private static final int MAX_RADIUS = 100;
	
	private static final String FILL_BITMAP_TAG = "fillBitmap";
	
	private float width = 100;
	private float height = 100;
	
	/**
	 * ARGB opaque white.
	 */
	private int color = 0xFFFFFFFF;
	/**
	 * Repeated over the shape instead of the colour while set.
	 */
	private Bitmap bitmap = null;
	
	private int outlineColor = 0xFF000000;
	private float outLineWidth = 0;
	private int outLineAlpha = 0xFF;
	private int radius = 0;
	
	private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public ShapeRectData() {
		super();
		setName(ResourceUtil.getString(R.string.rectangle));
	}
	
	@Override
	public float getWidth() {
		return width;
	}
	
	@Override
	public void setWidth(float width) {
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
	
	@Override
	public int getColor() {
		return color;
	}
	
	@Override
	public void setColor(int color) {
		if (this.color != color) {
			this.color = color;
			paintInvalidate = true;
		}
	}
	
	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	/**
	 * Null goes back to the plain colour fill. The previous bitmap is not recycled here.
	 */
	@Override
	public void setBitmap(Bitmap bitmap) {
		if (this.bitmap != bitmap) {
			this.bitmap = bitmap;
			paintInvalidate = true;
		}
	}
	
	@Override
	public int getOutlineColor() {
		return outlineColor;
	}
	
	@Override
	public void setOutlineColor(int outlineColor) {
		this.outlineColor = outlineColor;
	}
	
	@Override
	public float getOutLineWidth() {
		return outLineWidth;
	}
	
	@Override
	public void setOutLineWidth(float outLineWidth) {
		this.outLineWidth = outLineWidth;
	}
	
	@Override
	public int getOutLineAlpha() {
		return outLineAlpha;
	}
	
	@Override
	public void setOutLineAlpha(int outLineAlpha) {
		this.outLineAlpha = outLineAlpha;
	}
	
	@Override
	public int getRadius() {
		return radius;
	}
	
	@Override
	public void setRadius(int radius) {
		this.radius = radius;
	}
	
	@Override
	protected void initPaint() {
		super.initPaint();
		if (paintInvalidate) {
			paintInvalidate = false;
			// Color is set before alpha because setColor also replaces the alpha channel, and
			// setAlpha then applies the object's own alpha. With a bitmap the shader gives the
			// pixels and the paint only its alpha.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			paint.setAlpha(getAlpha());
			if (bitmap != null && !bitmap.isRecycled()) {
				paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			}
			paint.setShadowLayer(
					getShadowRadius() , 
					getShadowDx() , 
					getShadowDy() ,
					getShadowColor());
		}
	}
	
	@Override
	protected void initBounds() {
		super.initBounds();
		if (boundsInvalidate) {
			boundsInvalidate = false;
			bounds.set(0, 0, (int)Math.ceil(width), (int)Math.ceil(height));
		}
	}
	
	@Override
	public void draw(Canvas c) {
		super.draw(c);
		
		RectF rect = new RectF(0, 0, width, height);
		// Roundness 100 gives a corner radius of half the shorter side, e.g. 50 for 100 x 160.
		float cornerRadius = Math.min(width, height) / 2f * Math.max(0, Math.min(radius, MAX_RADIUS)) / MAX_RADIUS;
		
		c.save();
		c.setMatrix(getMatrix());
		c.drawRoundRect(rect, cornerRadius, cornerRadius, getPaint());
		
		if (outLineWidth > 0) {
			// The stroke lies inside the edge, so the outline does not grow the shape.
			float half = outLineWidth / 2f;
			outlinePaint.setStyle(Paint.Style.STROKE);
			outlinePaint.setStrokeWidth(outLineWidth);
			outlinePaint.setColor(outlineColor);
			outlinePaint.setAlpha(Color.alpha(outlineColor) * outLineAlpha / 0xFF * getAlpha() / 0xFF);
			rect.inset(half, half);
			float r = Math.max(0, cornerRadius - half);
			c.drawRoundRect(rect, r, r, outlinePaint);
		}
		c.restore();
	}
	
	@Override
	public void deleteResorce() {
		super.deleteResorce();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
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
							// Colors are stored as signed decimal ints, so 0xFFFFFFFF reads back
							// from "-1".
							if (a.equals("width")) {
								setWidth(Float.valueOf(v));
							} else if (a.equals("height")) {
								setHeight(Float.valueOf(v));
							} else if (a.equals("color")) {
								setColor(Integer.valueOf(v));
							} else if (a.equals("outlineColor")) {
								setOutlineColor(Integer.valueOf(v));
							} else if (a.equals("outLineWidth")) {
								setOutLineWidth(Float.valueOf(v));
							} else if (a.equals("outLineAlpha")) {
								setOutLineAlpha(Integer.valueOf(v));
							} else if (a.equals("radius")) {
								setRadius(Integer.valueOf(v));
							}
						}
					} else if (tag.equals(FILL_BITMAP_TAG)) {
						setBitmap(XMLBitmapUtil.updateFromXmlPullParser(fileData));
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
		serializer.attribute("", "width", String.valueOf(width));
		serializer.attribute("", "height", String.valueOf(height));
		serializer.attribute("", "color", String.valueOf(color));
		serializer.attribute("", "outlineColor", String.valueOf(outlineColor));
		serializer.attribute("", "outLineWidth", String.valueOf(outLineWidth));
		serializer.attribute("", "outLineAlpha", String.valueOf(outLineAlpha));
		serializer.attribute("", "radius", String.valueOf(radius));
		// The fill bitmap is written only while one is set; a colour fill has no element.
		if (bitmap != null && !bitmap.isRecycled())
			XMLBitmapUtil.putToXmlSerializer(fileData, bitmap, FILL_BITMAP_TAG);
		super.putToXmlSerializer(fileData);
		serializer.endTag("", TAG);
	}
}
