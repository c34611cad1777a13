/*
 * Holds a text object's style, measures the text, paints it, and saves and loads it as XML.
 * Setters record only what changed. Changes that affect how the text is drawn raise
 * paintInvalidate, and changes that affect the measured box call invalidateBounds. initPaint
 * rebuilds both Paints lazily from the fields, and initBounds and draw both call it first, so
 * measuring and drawing use the same font metrics. Reading and writing use the same attribute
 * names, with the superclass element nested inside this one.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.font.FontItem;
import com.quabevik.aqua.appwidget.clock.font.FontManager;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableFont;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableOutline;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableShadow;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableSize;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Text object. Plain TextData shows the text the user typed; subclasses set the text from the
 * clock, date, weather or music data in draw before calling super.draw. Lines split at '\n' are
 * stacked and lined up by the anchor column (left, centre, right). The size is the text size in
 * pixels. An outline is stroked under the filled text; the shadow goes under whichever is drawn
 * first.
 */
public class TextData extends AbsObjectData implements EditableFont, EditableShadow, EditableSize, EditableOutline {
	/**
	 * Element name of this object in the config XML; updateFromXmlPullParser stops at the end tag
	 * with this name.
	 */
	public static final String TAG = "TextData";
	/**
	 * Simple name of the superclass ("AbsObjectData"), used to pass the nested superclass element
	 * back to super when reading.
	 */
	private static final String SUPER_TAG = TextData.class.getSuperclass().getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * These case values are written to the XML as plain ints, so changing a number breaks saved
	 * files.
	 */
	private static final int CASE_NONE = 0;
	private static final int CASE_FIRST_UPPER = 1;
	private static final int CASE_LOWER = 2;
	private static final int CASE_UPPER = 3;

	/**
	 * setSize does not clamp; these limits only reach the editor through getMinSize and
	 * getMaxSize.
	 */
	public static final float MIN_SIZE = 5;
	public static final float MAX_SIZE = 300;

	public static final int SHADOW_MAX_RADIUS = 25;
	public static final int SHADOW_MAX_DX = 25;
	public static final int SHADOW_MAX_DY = 25;

	private String text = "";
	private float size = 30;
	/**
	 * Taken from the font manager when the object is built, so it stays in place when a saved file
	 * has no "font" attribute or names an unknown one.
	 */
	private FontItem font = FontManager.getInstance(ClockApplication.getInstance()).getDefaultFontItem();
	private int fontColor = 0xFF000000;
	private int stringCaseType = CASE_NONE;

	private float shadowRadius = 0;
	private float shadowDx = 0;
	private float shadowDy = 0;
	private int shadowColor = 0xFF000000;

	private int outlineColor = 0xFF000000;
	private float outLineWidth = 0;
	private int outLineAlpha = 0xFF;

	private Paint textPaint = new Paint();
	private Paint outlinePaint = new Paint();
	/**
	 * Starts true so the first initPaint builds both paints.
	 */
	private boolean paintInvalidate = true;

	public TextData() {
		super();
		setName(ResourceUtil.getString(R.string.text));
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		if (text == null)
			text = "";
		if (!this.text.equals(text)) {
			this.text = text;
			// Text changes the measured box but not the paints, so paintInvalidate is left alone.
			invalidateBounds();
		}
	}

	@Override
	public float getSize() {
		return size;
	}

	@Override
	public void setSize(float size) {
		if (this.size != size) {
			this.size = size;
			paintInvalidate = true;
			invalidateBounds();
		}
	}

	@Override
	public float getMinSize() {
		return MIN_SIZE;
	}

	@Override
	public float getMaxSize() {
		return MAX_SIZE;
	}

	@Override
	public FontItem getFont() {
		return font;
	}

	@Override
	public void setFont(FontItem font) {
		// Compared by reference, so an equal but separate FontItem still rebuilds the paints.
		if (this.font != font) {
			this.font = font;
			paintInvalidate = true;
			invalidateBounds();
		}
	}

	@Override
	public int getFontColor() {
		return fontColor;
	}

	@Override
	public void setFontColor(int fontColor) {
		if (this.fontColor != fontColor) {
			this.fontColor = fontColor;
			// Colour does not change glyph size, so bounds are kept.
			paintInvalidate = true;
		}
	}

	@Override
	public int getStringCaseType() {
		return stringCaseType;
	}

	@Override
	public void setStringCaseType(int stringCaseType) {
		if (this.stringCaseType != stringCaseType) {
			this.stringCaseType = stringCaseType;
			// Case changes the glyphs and the line widths, for example "i" to "I", but not the
			// paint settings.
			invalidateBounds();
		}
	}

	@Override
	public void setAlpha(int alpha) {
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

	@Override
	public int getOutlineColor() {
		return outlineColor;
	}

	@Override
	public void setOutlineColor(int outlineColor) {
		if (this.outlineColor != outlineColor) {
			this.outlineColor = outlineColor;
			paintInvalidate = true;
		}
	}

	@Override
	public float getOutLineWidth() {
		return outLineWidth;
	}

	@Override
	public void setOutLineWidth(float outLineWidth) {
		if (this.outLineWidth != outLineWidth) {
			this.outLineWidth = outLineWidth;
			paintInvalidate = true;
		}
	}

	@Override
	public int getOutLineAlpha() {
		return outLineAlpha;
	}

	@Override
	public void setOutLineAlpha(int outLineAlpha) {
		if (this.outLineAlpha != outLineAlpha) {
			this.outLineAlpha = outLineAlpha;
			paintInvalidate = true;
		}
	}

	/**
	 * The text as drawn, after the case conversion. Case 1 upper-cases the first letter of each
	 * word: "good morning" becomes "Good Morning".
	 */
	public String getDisplayText() {
		Locale locale = Locale.getDefault();
		switch (stringCaseType) {
		case CASE_LOWER:
			return text.toLowerCase(locale);
		case CASE_UPPER:
			return text.toUpperCase(locale);
		case CASE_FIRST_UPPER: {
			StringBuilder sb = new StringBuilder(text.length());
			boolean wordStart = true;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (Character.isWhitespace(c)) {
					wordStart = true;
					sb.append(c);
				} else if (wordStart) {
					wordStart = false;
					// Goes through String, so a letter whose upper case is longer than one char,
					// such as German ß becoming "SS", comes out whole.
					sb.append(String.valueOf(c).toUpperCase(locale));
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}
		default:
			return text;
		}
	}

	private static int mulAlpha(int a, int b) {
		// Scales alpha a by b on the 0..255 range: 255 and 128 give 128; 128 and 128 give 64.
		return a * b / 0xFF;
	}

	private void initPaint() {
		if (!paintInvalidate)
			return;
		// The flag is cleared before the rebuild, so later calls reuse the paints until a setter
		// raises it again.
		paintInvalidate = false;

		// Falls back to Typeface.DEFAULT when there is no font or it has no typeface.
		Typeface typeface = (font != null && font.typeface != null) ? font.typeface : Typeface.DEFAULT;
		boolean hasOutline = outLineWidth > 0;

		// reset drops the old shadow layer too, so turning the outline on or off moves the shadow
		// cleanly between paints.
		textPaint.reset();
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(size);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(fontColor);
		textPaint.setAlpha(mulAlpha(Color.alpha(fontColor), getAlpha()));
		// Only one paint gets the shadow, so it is not drawn twice.
		if (!hasOutline)
			textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

		outlinePaint.reset();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setTypeface(typeface);
		outlinePaint.setTextSize(size);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeJoin(Paint.Join.ROUND);
		outlinePaint.setStrokeWidth(outLineWidth);
		outlinePaint.setColor(outlineColor);
		// Three alphas multiply: colour alpha 255, outline alpha 128 and object alpha 255 give
		// 128.
		outlinePaint.setAlpha(mulAlpha(mulAlpha(Color.alpha(outlineColor), outLineAlpha), getAlpha()));
		if (hasOutline)
			outlinePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
	}

	/**
	 * Bounds are the text box: widest line by line count times the line height.
	 */
	@Override
	protected void initBounds() {
		super.initBounds();
		if (boundsInvalidate) {
			boundsInvalidate = false;
			// The box is measured with textPaint, so it needs the current font and size.
			initPaint();
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Limit -1 keeps trailing empty strings: "ab\n" gives two lines, so the box height
			// counts the empty last line.
			String[] lines = getDisplayText().split("\n", -1);
			float width = 0;
			for (String line : lines)
				width = Math.max(width, textPaint.measureText(line));
			// ascent is negative: ascent -28 and descent 7 give 35 per line, so two lines are 70
			// high.
			float height = (fm.descent - fm.ascent) * lines.length;
			bounds.set(0, 0, (int)Math.ceil(width), (int)Math.ceil(height));
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		String displayText = getDisplayText();
		// Empty text draws nothing beyond what super.draw did.
		if (displayText.length() == 0)
			return;

		initPaint();
		Rect b = getBounds();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		// The column of the anchor: 0 is left, 1 is centre, 2 is right.
		int col = getAnchorType() % 3;

		canvas.save();
		// setMatrix replaces the canvas matrix; save and restore hand the caller's matrix back
		// afterwards.
		canvas.setMatrix(getMatrix());
		String[] lines = displayText.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			// Box width 100 and line width 60 give x 0, 20 or 40 for columns 0, 1 or 2.
			float x = (b.width() - textPaint.measureText(lines[i])) * col / 2f;
			// With ascent -28 and line height 35, the baselines fall at 28, 63, 98 and so on, so
			// the first line's top meets the box top.
			float y = -fm.ascent + lineHeight * i;
			// The outline is stroked first, so the fill covers the inner half of the stroke.
			if (outLineWidth > 0)
				canvas.drawText(lines[i], x, y, outlinePaint);
			canvas.drawText(lines[i], x, y, textPaint);
		}
		canvas.restore();
	}

	@Override
	public void deleteResorce() {
		super.deleteResorce();
	}

	/**
	 * Fonts are saved by name and looked up again in the font manager; an unknown name keeps the
	 * current font.
	 */
	@Override
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser parser = configFileData.getXmlParser();
		try {
			int eventType = parser.getEventType();
			// Walks events from the current position until this object's own end tag. An exception
			// ends reading, and attributes already applied stay.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals(TAG)) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attrName = parser.getAttributeName(i);
							String attrValue = parser.getAttributeValue(i);

							if (attrName.equals("text"))
								setText(attrValue);
							else if (attrName.equals("size"))
								setSize(Float.valueOf(attrValue));
							else if (attrName.equals("font")) {
								FontItem item = FontManager.getInstance(ClockApplication.getInstance()).getFontItem(attrValue);
								if (item != null)
									setFont(item);
							}
							else if (attrName.equals("fontColor"))
								setFontColor(Integer.valueOf(attrValue));
							else if (attrName.equals("stringCaseType"))
								setStringCaseType(Integer.valueOf(attrValue));
							else if (attrName.equals("shadowRadius"))
								setShadowRadius(Float.valueOf(attrValue));
							else if (attrName.equals("shadowDx"))
								setShadowDx(Float.valueOf(attrValue));
							else if (attrName.equals("shadowDy"))
								setShadowDy(Float.valueOf(attrValue));
							else if (attrName.equals("shadowColor"))
								setShadowColor(Integer.valueOf(attrValue));
							else if (attrName.equals("outlineColor"))
								setOutlineColor(Integer.valueOf(attrValue));
							else if (attrName.equals("outLineWidth"))
								setOutLineWidth(Float.valueOf(attrValue));
							else if (attrName.equals("outLineAlpha"))
								setOutLineAlpha(Integer.valueOf(attrValue));
						}
					} else if (tag.equals(SUPER_TAG)) {
						// The superclass reads its own nested element.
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
		serializer.startTag("", TAG);
		serializer.attribute("", "text", text);
		serializer.attribute("", "size", String.valueOf(size));
		// With no name, the attribute is left out and reading keeps the default font.
		if (font != null && font.name != null)
			serializer.attribute("", "font", font.name);
		serializer.attribute("", "fontColor", String.valueOf(fontColor));
		serializer.attribute("", "stringCaseType", String.valueOf(stringCaseType));
		serializer.attribute("", "shadowRadius", String.valueOf(shadowRadius));
		serializer.attribute("", "shadowDx", String.valueOf(shadowDx));
		serializer.attribute("", "shadowDy", String.valueOf(shadowDy));
		serializer.attribute("", "shadowColor", String.valueOf(shadowColor));
		serializer.attribute("", "outlineColor", String.valueOf(outlineColor));
		serializer.attribute("", "outLineWidth", String.valueOf(outLineWidth));
		serializer.attribute("", "outLineAlpha", String.valueOf(outLineAlpha));
		// Written inside this element, before the end tag, which matches where
		// updateFromXmlPullParser expects it.
		super.putToXmlSerializer(configFileData);
		serializer.endTag("", TAG);
	}
}
