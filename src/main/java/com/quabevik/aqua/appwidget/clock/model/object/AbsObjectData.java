package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Root of every widget object. An object has local bounds (its own box, usually starting at 0,0)
 * and is placed on the widget by a matrix: the anchor point of the bounds lands on (left, top) and
 * the object turns about it by rotate degrees. Anchor types 0 to 8 pick the point row by row:
 * 0 top-left, 1 top-centre, 2 top-right, 3 middle-left, 4 centre, 5 middle-right, 6 bottom-left,
 * 7 bottom-centre, 8 bottom-right.
 * <p>
 * Bounds and matrix are cached. Subclasses recompute them in initBounds/initMatrix while
 * boundsInvalidate/matrixInvalidate are set and clear the flag; when a subclass leaves a flag set,
 * the default here is used (empty bounds, the anchor/rotate matrix).
 * <p>
 * Saved as one "AbsObjectData" element that each subclass wraps in its own element.
 */
public class AbsObjectData {
	public static final String TAG = "AbsObjectData";
	private static final boolean DEBUG = false;

	private static final int ANCHOR_CENTER = 4;

	private static final int FOCUS_COLOR = 0xFF3792B4;
	private static final float FOCUS_STROKE_WIDTH = 2f;
	private static final float ANCHOR_RADIUS = 6f;

	private String name = "";
	private float left = 0;
	private float top = 0;
	private float rotate = 0;
	private int anchorType = ANCHOR_CENTER;
	private int alpha = 0xFF;
	private boolean focus = false;

	protected Matrix matrix = new Matrix();
	protected boolean matrixInvalidate = true;
	protected Rect bounds = new Rect();
	protected boolean boundsInvalidate = true;

	public AbsObjectData() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		if (this.left != left) {
			this.left = left;
			matrixInvalidate = true;
		}
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		if (this.top != top) {
			this.top = top;
			matrixInvalidate = true;
		}
	}

	/**
	 * Degrees, clockwise.
	 */
	public float getRotate() {
		return rotate;
	}

	public void setRotate(float rotate) {
		if (this.rotate != rotate) {
			this.rotate = rotate;
			matrixInvalidate = true;
		}
	}

	public int getAnchorType() {
		return anchorType;
	}

	public void setAnchorType(int anchorType) {
		if (this.anchorType != anchorType) {
			this.anchorType = anchorType;
			matrixInvalidate = true;
		}
	}

	/**
	 * 0 (transparent) to 255 (opaque), applied to everything the object draws.
	 */
	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/**
	 * Set by WidgetData for the one object the editor works on.
	 */
	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	/**
	 * Marks bounds and matrix stale, for subclasses whose size or content changed.
	 */
	protected void invalidateBounds() {
		boundsInvalidate = true;
		matrixInvalidate = true;
	}

	/**
	 * Hook: recompute bounds while boundsInvalidate is set, then clear it.
	 */
	protected void initBounds() {
	}

	/**
	 * Hook: recompute matrix while matrixInvalidate is set, then clear it.
	 */
	protected void initMatrix() {
	}

	/**
	 * The object's box in its own coordinates.
	 */
	public Rect getBounds() {
		initBounds();
		if (boundsInvalidate) {
			boundsInvalidate = false;
			bounds.setEmpty();
		}
		return bounds;
	}

	/**
	 * The anchor point inside the bounds. For bounds 0,0,100,40 and anchor 4 (centre) it is
	 * (50, 20); for anchor 8 it is (100, 40).
	 */
	public PointF getAnchorOffset() {
		Rect b = getBounds();
		int col = anchorType % 3;
		int row = anchorType / 3;
		return new PointF(b.left + b.width() * col / 2f, b.top + b.height() * row / 2f);
	}

	/**
	 * Maps object coordinates to widget coordinates.
	 */
	public Matrix getMatrix() {
		initMatrix();
		if (matrixInvalidate) {
			matrixInvalidate = false;
			PointF anchorOffset = getAnchorOffset();
			matrix.reset();
			matrix.preTranslate(left, top);
			matrix.preRotate(rotate);
			matrix.preTranslate(-anchorOffset.x, -anchorOffset.y);
		}
		return matrix;
	}

	/**
	 * True when the widget point lies inside the bounds once mapped back into object space.
	 */
	public boolean hitTest(int x, int y) {
		float pts[] = new float[] {x, y};
		Matrix inv = new Matrix();
		if (!getMatrix().invert(inv))
			return false;
		inv.mapPoints(pts);
		return getBounds().contains((int)pts[0], (int)pts[1]);
	}

	/**
	 * Nothing to draw at this level.
	 */
	public void draw(Canvas canvas) {
	}

	/**
	 * Frames the bounds of the focused object.
	 */
	public void drawFocus(Canvas canvas) {
		Rect b = getBounds();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(FOCUS_COLOR);
		paint.setStrokeWidth(FOCUS_STROKE_WIDTH);

		canvas.save();
		canvas.setMatrix(getMatrix());
		canvas.drawRect(new RectF(b), paint);
		canvas.restore();
	}

	/**
	 * Marks the anchor point, which sits at (left, top) on the widget.
	 */
	public void drawAnchor(Canvas canvas) {
		PointF anchorOffset = getAnchorOffset();
		float pts[] = new float[] {anchorOffset.x, anchorOffset.y};
		getMatrix().mapPoints(pts);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.save();
		canvas.setMatrix(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(pts[0], pts[1], ANCHOR_RADIUS, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(FOCUS_STROKE_WIDTH);
		paint.setColor(FOCUS_COLOR);
		canvas.drawCircle(pts[0], pts[1], ANCHOR_RADIUS, paint);
		canvas.restore();
	}

	/**
	 * Nothing held at this level; subclasses recycle their bitmaps.
	 */
	public void deleteResorce() {
	}

	/**
	 * Reads the "AbsObjectData" element the parser stands on and leaves the parser on its end tag.
	 */
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser parser = configFileData.getXmlParser();
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals(TAG)) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attrName = parser.getAttributeName(i);
							String attrValue = parser.getAttributeValue(i);

							if (attrName.equals("left"))
								setLeft(Float.valueOf(attrValue));
							else if (attrName.equals("top"))
								setTop(Float.valueOf(attrValue));
							else if (attrName.equals("rotate"))
								setRotate(Float.valueOf(attrValue));
							else if (attrName.equals("anchorType"))
								setAnchorType(Integer.valueOf(attrValue));
							else if (attrName.equals("alpha"))
								setAlpha(Integer.valueOf(attrValue));
						}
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

	public void putToXmlSerializer(ConfigFileData configFileData) throws Exception {
		XmlSerializer serializer = configFileData.getXmlSerializer();
		serializer.startTag("", TAG);
		serializer.attribute("", "left", String.valueOf(left));
		serializer.attribute("", "top", String.valueOf(top));
		serializer.attribute("", "rotate", String.valueOf(rotate));
		serializer.attribute("", "anchorType", String.valueOf(anchorType));
		serializer.attribute("", "alpha", String.valueOf(alpha));
		serializer.endTag("", TAG);
	}
}
