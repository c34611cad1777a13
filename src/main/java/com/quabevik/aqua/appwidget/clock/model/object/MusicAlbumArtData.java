/*
 * Builds the album-art image anew on every draw. A background and a cover bitmap are drawn into an
 * 800x800 ARGB buffer, which is optionally trimmed by a resized mask using DST_IN. The buffer is
 * lent to the ImageData parent to render, then recycled. Cover type and background index are saved
 * as attributes of a TAG element, both bitmaps as child elements through XMLBitmapUtil, and parent
 * state as a nested SUPER_TAG element. setIconBg depends on mask already being loaded, because it
 * scales mask to the background's size.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class MusicAlbumArtData extends ImageData {
	public static final String TAG = MusicAlbumArtData.class.getSimpleName();
	
	/**
	 * Parsing hands control to the parent whenever an element with this name starts.
	 */
	private static final String SUPER_TAG = MusicAlbumArtData.class.getSuperclass().getSimpleName();
	private static final boolean DEBUG = false;

	public static final int COVER_RECT = 0;
	public static final int COVER_CIRCLE = 1;

	/**
	 * Background or cover bitmaps whose width is OVERSIZE or less are skipped in draw.
	 */
	private static final int OVERSIZE = 2;
	public static final int BITMAP_RES_MAX_SIZE = 800;

	private Bitmap icon;
	private Bitmap iconBg;
	private int bgIndex = -1;
	private Paint iconPaint;
	private Matrix iconMatrix;
	/**
	 * Every layer is stretched onto this full-buffer destination, whatever its own size.
	 */
	private Rect iconRect = new Rect(0, 0, BITMAP_RES_MAX_SIZE, BITMAP_RES_MAX_SIZE);
	/**
	 * Holds the background's size; set in setIconBg and used as the source rectangle of
	 * resizeMask.
	 */
	private Rect iconMaskRect = new Rect();
	private Rect iconSrcRect = new Rect();
	private Bitmap mask;
	private Bitmap resizeMask;
	private int coverType = COVER_RECT;
	
	public final static float MAX_WIDTH = 720;
	public final static float MAX_HEIGHT = 640;

	public MusicAlbumArtData() {
		super();
		setName(ResourceUtil.getString(R.string.music_album_cover));
		// Must be loaded before setIconBg below, which scales it.
		mask = ResourceUtil.getBitmap(R.drawable.test_circle_600);
		iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		iconMatrix = new Matrix();
		setIconBgIndex(1);
		setIconBg(ResourceUtil.getNoScaledBitmap(R.drawable.music_albumart_01));
	}

	public Bitmap getIcon() {
		return icon;
	}
	
	/**
	 * A different bitmap replaces the old one, which is recycled first, so the caller hands over
	 * ownership; passing the current bitmap changes nothing, and passing null recycles and clears
	 * it.
	 */
	public void setIcon(Bitmap resource) {
		Log.d(TAG, "MusicAlbumArtData   " + resource);
		if (icon != resource) {
			if (icon != null) {
				icon.recycle();
				icon = null;
			}
			
			icon = resource;
		}
	}
	
	public int getIconBgIndex() {
		return bgIndex;
	}

	public void setIconBgIndex(int i) {
		bgIndex = i;
	}
	
	public Bitmap getIconBg() {
		return iconBg;
	}

	/**
	 * Null is ignored and the previous background kept; the replaced background is not recycled
	 * here.
	 */
	public void setIconBg(Bitmap resource) {
		if (resource != null) {
			iconBg = resource;
			iconMaskRect.set(0, 0, iconBg.getWidth(), iconBg.getHeight());
			// The mask is rescaled to the background's size so iconMaskRect covers it exactly; a
			// 400x400 background gives a 400x400 mask, which draw then stretches to 800x800.
			resizeMask = ResourceUtil.createScaledOrRotatedBitmap(mask, 0, iconMaskRect.width(), iconMaskRect.height());
		}
	}
	
	public int getCoverType() {
		return coverType;
	}
	
	public void setCoverType(int cover) {
		coverType = cover;
	}

	/**
	 * Outside callers cannot replace the base bitmap; draw and putToXmlSerializer call
	 * super.setBitmap directly to get past this override.
	 */
	@Override
	public void setBitmap(Bitmap resource) {
		// 이 객체는 자체적으로 비트맵을 생성한다
	}
	
	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(BITMAP_RES_MAX_SIZE, BITMAP_RES_MAX_SIZE, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {}
		// The composite becomes the parent's bitmap only until super.draw below has rendered it.
		super.setBitmap(bitmap);
		Canvas bitmapCanvas = new Canvas(bitmap);

		// Clears to fully transparent so areas no layer covers stay see-through.
		getBitmap().eraseColor(0x00FFFFFF);
		
		if (getCoverType() == COVER_CIRCLE) {
			// Resetting the matrix keeps drawing in plain buffer coordinates, matching iconRect.
			iconMatrix.reset();
			bitmapCanvas.setMatrix(iconMatrix);
			// Background goes down first, so the cover drawn next sits on top of it.
			if (iconBg != null && !iconBg.isRecycled() &&  iconBg.getWidth() > OVERSIZE) {
				iconSrcRect.set(0, 0, iconBg.getWidth(), iconBg.getHeight());
				bitmapCanvas.drawBitmap(iconBg, iconSrcRect, iconRect, null);
			}
			if (icon != null && !icon.isRecycled() && icon.getWidth() > OVERSIZE) {
				iconSrcRect.set(0, 0, icon.getWidth(), icon.getHeight());
				bitmapCanvas.drawBitmap(icon, iconSrcRect, iconRect, null);
			}
			// Drawn last with DST_IN, the mask keeps already drawn pixels only in proportion to
			// its own alpha, so both layers are trimmed to its shape.
			bitmapCanvas.drawBitmap(resizeMask, iconMaskRect, iconRect, iconPaint);
		} else {
			// Without a mask the layers stay full rectangles.
			iconMatrix.reset();
			bitmapCanvas.setMatrix(iconMatrix);
			if (iconBg != null && !iconBg.isRecycled() &&  iconBg.getWidth() > OVERSIZE) {
				iconSrcRect.set(0, 0, iconBg.getWidth(), iconBg.getHeight());
				bitmapCanvas.drawBitmap(iconBg, iconSrcRect, iconRect, null);
			}
			if (icon != null && !icon.isRecycled() && icon.getWidth() > OVERSIZE) {
				iconSrcRect.set(0, 0, icon.getWidth(), icon.getHeight());
				bitmapCanvas.drawBitmap(icon, iconSrcRect, iconRect, null);
			}
		}
		
		super.draw(canvas);
		// The buffer is detached and freed right away, so each draw allocates and releases its own
		// 800*800*4 = 2,560,000 bytes.
		super.setBitmap(null);
		bitmap.recycle();
	}
	
	@Override
	public void deleteResorce() {
		super.deleteResorce();
		if (icon != null) {
			icon.recycle();
			icon = null;
		}
		if (iconBg != null) {
			iconBg.recycle();
			iconBg = null;
		}
		//mask은 여기선 제거하지 않음
		iconPaint = null;
		iconMatrix = null;
		iconRect = null;
		iconSrcRect = null;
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
	public void updateFromXmlPullParser(ConfigFileData data) {
		Log.d(TAG, "updateFromXmlPullParser " + data);
		
		XmlPullParser parser = data.getXmlParser();
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_TAG: {
						String name = parser.getName();
						if (name.equals(TAG)) {
							int attrCount = parser.getAttributeCount();
							for (int i = 0; i < attrCount; i++) {
								String attrName = parser.getAttributeName(i);
								String attrValue = parser.getAttributeValue(i);
								if (attrName.equals("musicAlbumArtType")) {
									// A non-numeric value throws here, and the outer catch then
									// stops the whole parse.
									setCoverType(Integer.valueOf(attrValue));
								}
								else if (attrName.equals("musicBgIndex")) {
									setIconBgIndex(Integer.valueOf(attrValue));
								}
							}
						}
						else if (name.equals("musicAlbumBackground")) {
							// Because setIconBg ignores null, a background that fails to decode
							// leaves the default in place.
							setIconBg(XMLBitmapUtil.updateFromXmlPullParser(data));
						}
						else if (name.equals("musicAlbumCover")) {
							setIcon(XMLBitmapUtil.updateFromXmlPullParser(data));
						} else if (name.equals(SUPER_TAG)) {
							super.updateFromXmlPullParser(data);
						}
						break;
					}
					case XmlPullParser.END_TAG: {
						String name = parser.getName();
						if (name.equals(TAG)) {
							return;
						}
						else if (name.equals("musicAlbumBackground")) {

						}
						break;
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {}
	}
	
	@Override
	public void putToXmlSerializer(ConfigFileData data) throws Exception {
		XmlSerializer xmlSerializer = data.getXmlSerializer();
		xmlSerializer.startTag("", TAG);
		xmlSerializer.attribute("", "musicAlbumArtType", String.valueOf(getCoverType()));
		xmlSerializer.attribute("", "musicBgIndex", String.valueOf(getIconBgIndex()));
		XMLBitmapUtil.putToXmlSerializer(data, iconBg, "musicAlbumBackground");
		XMLBitmapUtil.putToXmlSerializer(data, icon, "musicAlbumCover");
		// Detached so the parent serializes without image data, and restored afterwards so the
		// object's state is unchanged.
		Bitmap bm = super.getBitmap(); //super 건 베이스 비트맵을 내림
		super.setBitmap(null);
		super.putToXmlSerializer(data);
		super.setBitmap(bm);
		xmlSerializer.endTag("", TAG);
	}

}
