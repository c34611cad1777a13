/*
 * Holds a bitmap with a size, mirroring, rounded corners and an outline, draws it through the
 * object matrix and saves it as XML. setWidth and setHeight call invalidateBounds, and initBounds
 * turns the size into pixel bounds. The mirror setters raise matrixInvalidate, and initMatrix
 * rebuilds the matrix from it. draw reads width, height, radius and the outline values on every
 * call, so their setters need no flag. updateFromXmlPullParser reads attributes, the nested bitmap
 * element and the superclass element until its own end tag, and putToXmlSerializer writes them
 * back in that shape.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableOutline;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableRadius;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableWidthHeight;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Bitmap object, stretched to width x height. reverseLR/reverseUD are 1 or -1 and mirror the image
 * about its centre. The corners can be rounded (radius is a roundness of 0 to 100, 100 making the
 * shorter side a half circle) and framed by an outline.
 * <p>
 * While width or height is still 0, setBitmap takes the bitmap's own size, scaled down to fit
 * getMaxWidth x getMaxHeight with its aspect kept; after that the size stays, so subclasses that
 * hand a freshly drawn bitmap to super.setBitmap on every draw keep the size the user chose.
 */
public class ImageData extends AbsObjectData implements EditableWidthHeight, EditableOutline, EditableRadius {
	public static final String TAG = "ImageData";
	private static final String SUPER_TAG = ImageData.class.getSuperclass().getSimpleName();
	private static final boolean DEBUG = false;

	public static final float MIN_WIDTH = 10;
	public static final float MIN_HEIGHT = 10;
	public static final float MAX_WIDTH = 720;
	public static final float MAX_HEIGHT = 720;
	private static final int MAX_RADIUS = 100;

	private static final String BITMAP_TAG = "imageBitmap";

	/**
	 * True while the image is still the placeholder the editor put in; the editor asks before
	 * replacing a picture the user chose.
	 */
	public Boolean isUseDefaultImage = false;

	/**
	 * Owned by this object: deleteResorce recycles it, and draw skips drawing while it is null or
	 * recycled.
	 */
	private Bitmap bitmap;
	private float width = 0;
	private float height = 0;
	private int reverseLR = 1;
	private int reverseUD = 1;

	/**
	 * ARGB; its alpha channel is combined with outLineAlpha and the object alpha in draw.
	 */
	private int outlineColor = 0xFF000000;
	private float outLineWidth = 0;
	private int outLineAlpha = 0xFF;
	private int radius = 0;

	/**
	 * FILTER_BITMAP_FLAG smooths the bitmap when it is stretched to width x height.
	 */
	private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageData() {
		super();
		setName(ResourceUtil.getString(R.string.image));
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;

		// Example: a 1440 x 720 bitmap gives scale min(1, 720 / 1440, 720 / 720) = 0.5, so 720 x
		// 360. A 100 x 50 bitmap keeps scale 1 and is never enlarged. A null bitmap is stored
		// without touching the size.
		if (bitmap != null && (width <= 0 || height <= 0)) {
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			float scale = Math.min(1f, Math.min(getMaxWidth() / w, getMaxHeight() / h));
			setWidth(w * scale);
			setHeight(h * scale);
		}
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public void setWidth(float width) {
		// invalidateBounds is called only on a real change, so setting the same value again leaves
		// the bounds as they are.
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

	public int getReverseLR() {
		return reverseLR;
	}

	public void setReverseLR(int reverseLR) {
		if (this.reverseLR != reverseLR) {
			this.reverseLR = reverseLR;
			// Only the flag is set; initMatrix rebuilds the matrix on its next call.
			matrixInvalidate = true;
		}
	}

	public int getReverseUD() {
		return reverseUD;
	}

	public void setReverseUD(int reverseUD) {
		if (this.reverseUD != reverseUD) {
			this.reverseUD = reverseUD;
			matrixInvalidate = true;
		}
	}

	@Override
	public int getOutlineColor() {
		return outlineColor;
	}

	@Override
	public void setOutlineColor(int outlineColor) {
		// No flag is needed because draw reads the outline and radius fields on every call.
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
	protected void initBounds() {
		super.initBounds();
		if (boundsInvalidate) {
			boundsInvalidate = false;
			// Bounds are whole pixels rounded up, e.g. width 99.2 gives a right edge of 100.
			bounds.set(0, 0, (int)Math.ceil(width), (int)Math.ceil(height));
		}
	}

	/**
	 * As the default matrix, with the mirroring about the centre of the image applied first.
	 */
	@Override
	protected void initMatrix() {
		super.initMatrix();
		if (matrixInvalidate) {
			matrixInvalidate = false;
			PointF anchorOffset = getAnchorOffset();
			// The matrix is rebuilt from reset. Each pre call applies before the ones already set,
			// so a point is mirrored, shifted by the anchor, rotated, then moved to left and top.
			matrix.reset();
			matrix.preTranslate(getLeft(), getTop());
			matrix.preRotate(getRotate());
			matrix.preTranslate(-anchorOffset.x, -anchorOffset.y);
			// Mirroring pivots on the image centre so the picture stays in its box: with width 200
			// and reverseLR -1, x 0 maps to 200 and x 200 maps to 0.
			matrix.preScale(reverseLR, reverseUD, width / 2f, height / 2f);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// A zero size or a missing or recycled bitmap draws nothing beyond what super.draw drew.
		if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0)
			return;

		RectF rect = new RectF(0, 0, width, height);
		// Roundness is clamped to 0..100. For example, 200 x 100 with radius 50 gives 100 / 2 * 50
		// / 100 = 25, and radius 150 is treated as 100.
		float cornerRadius = Math.min(width, height) / 2f * Math.max(0, Math.min(radius, MAX_RADIUS)) / MAX_RADIUS;

		canvas.save();
		// setMatrix replaces the canvas matrix, and the restore below puts the previous one back.
		canvas.setMatrix(getMatrix());

		bitmapPaint.setAlpha(getAlpha());
		if (cornerRadius > 0) {
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix shaderMatrix = new Matrix();
			// The shader is scaled so the whole bitmap fills rect, matching the stretch of
			// drawBitmap. For example, a 400 x 200 bitmap in 200 x 100 uses 0.5 x 0.5.
			shaderMatrix.setScale(width / bitmap.getWidth(), height / bitmap.getHeight());
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bitmapPaint);
			// The shader is cleared so that a later draw without rounding uses the paint unshaded.
			bitmapPaint.setShader(null);
		} else {
			// A null source rectangle stretches the whole bitmap into rect.
			canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
		}

		if (outLineWidth > 0) {
			float half = outLineWidth / 2f;
			outlinePaint.setStyle(Paint.Style.STROKE);
			outlinePaint.setStrokeWidth(outLineWidth);
			outlinePaint.setColor(outlineColor);
			// Integer steps run left to right: outline alpha 128, outLineAlpha 128 and object
			// alpha 255 give 128 * 128 / 255 = 64, then 64 * 255 / 255 = 64.
			outlinePaint.setAlpha(Color.alpha(outlineColor) * outLineAlpha / 0xFF * getAlpha() / 0xFF);
			// The stroke is centred on its path, so insetting by half keeps it inside the image.
			// With corner radius 25 and width 10, the path radius is 20.
			rect.inset(half, half);
			float r = Math.max(0, cornerRadius - half);
			canvas.drawRoundRect(rect, r, r, outlinePaint);
		}

		canvas.restore();
	}

	@Override
	public void deleteResorce() {
		super.deleteResorce();
		if (bitmap != null) {
			// The field is nulled after recycle so that draw and putToXmlSerializer skip it.
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser parser = configFileData.getXmlParser();
		try {
			int eventType = parser.getEventType();
			// Reading ends at this element's own end tag. Any exception, such as a malformed
			// number, ends it silently and keeps the attributes read so far.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals(TAG)) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attrName = parser.getAttributeName(i);
							String attrValue = parser.getAttributeValue(i);

							// The size comes only from these attributes, because the bitmap
							// element below is assigned without setBitmap and its own size is not
							// applied.
							if (attrName.equals("width"))
								setWidth(Float.valueOf(attrValue));
							else if (attrName.equals("height"))
								setHeight(Float.valueOf(attrValue));
							else if (attrName.equals("reverseLR"))
								setReverseLR(Integer.valueOf(attrValue));
							else if (attrName.equals("reverseUD"))
								setReverseUD(Integer.valueOf(attrValue));
							else if (attrName.equals("useDefaultImage"))
								isUseDefaultImage = Boolean.valueOf(attrValue);
							else if (attrName.equals("outlineColor"))
								setOutlineColor(Integer.valueOf(attrValue));
							else if (attrName.equals("outLineWidth"))
								setOutLineWidth(Float.valueOf(attrValue));
							else if (attrName.equals("outLineAlpha"))
								setOutLineAlpha(Integer.valueOf(attrValue));
							else if (attrName.equals("radius"))
								setRadius(Integer.valueOf(attrValue));
						}
					} else if (tag.equals(BITMAP_TAG)) {
						// Set directly: subclasses turn setBitmap into a no-op.
						bitmap = XMLBitmapUtil.updateFromXmlPullParser(configFileData);
					} else if (tag.equals(SUPER_TAG)) {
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
	 * The bitmap is written only when one is held; subclasses that build theirs on every draw
	 * clear it before calling this.
	 */
	@Override
	public void putToXmlSerializer(ConfigFileData configFileData) throws Exception {
		XmlSerializer serializer = configFileData.getXmlSerializer();
		serializer.startTag("", TAG);
		// Numbers are written with String.valueOf and read back with Float.valueOf or
		// Integer.valueOf in updateFromXmlPullParser.
		serializer.attribute("", "width", String.valueOf(width));
		serializer.attribute("", "height", String.valueOf(height));
		serializer.attribute("", "reverseLR", String.valueOf(reverseLR));
		serializer.attribute("", "reverseUD", String.valueOf(reverseUD));
		serializer.attribute("", "useDefaultImage", String.valueOf(isUseDefaultImage));
		serializer.attribute("", "outlineColor", String.valueOf(outlineColor));
		serializer.attribute("", "outLineWidth", String.valueOf(outLineWidth));
		serializer.attribute("", "outLineAlpha", String.valueOf(outLineAlpha));
		serializer.attribute("", "radius", String.valueOf(radius));
		if (bitmap != null && !bitmap.isRecycled())
			XMLBitmapUtil.putToXmlSerializer(configFileData, bitmap, BITMAP_TAG);
		// The superclass element is written inside this one, where the parser's SUPER_TAG branch
		// expects it.
		super.putToXmlSerializer(configFileData);
		serializer.endTag("", TAG);
	}
}
