/*
 * Wraps a bitmap as a drawable that stretches it to its bounds with a filtering paint, and builds
 * such wrappers from any drawable fitted to a size limit. createOptimized reuses the bitmap of
 * bitmap-backed drawables, or else renders the source into a new ARGB_8888 bitmap. It then
 * rescales that bitmap keeping the aspect ratio, unless it already matches the limit exactly.
 * Intrinsic width and height come from values cached in setBitmap.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class FastBitmapDrawable extends Drawable {


	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap bitmap;
	private int width;
	private int height;
	
	public FastBitmapDrawable(Bitmap bitmap) {
		setBitmap(bitmap);
	}
	
	public static FastBitmapDrawable createOptimized(Drawable srcDrawable, int limitWidth, int limitHeight) {
		Bitmap temp;
		if (srcDrawable instanceof FastBitmapDrawable)
			temp = ((FastBitmapDrawable)srcDrawable).getBitmap();
		else if (srcDrawable instanceof BitmapDrawable)
			temp = ((BitmapDrawable)srcDrawable).getBitmap();
		else {
			int tw = srcDrawable.getIntrinsicWidth();
			int th = srcDrawable.getIntrinsicHeight();
			// A source that reports zero width or height is rendered at the full limit box.
			if (tw == 0 || th == 0) {
				tw = limitWidth;
				th = limitHeight;
			} else if (tw < limitWidth && th < limitHeight) {
				float scale = Math.min(limitWidth / (float)tw, limitHeight / (float)th);
				// Compound assignment truncates the float product back to int.
				tw *= scale;
				th *= scale;
			}
			temp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(temp);
			srcDrawable.setBounds(0, 0, tw, th);
			srcDrawable.draw(c);
		}
		
		int width = temp.getWidth();
		int height = temp.getHeight();
		// An exact match wraps the bitmap directly with no scaled copy.
		if (width == limitWidth && height == limitHeight)
			return new FastBitmapDrawable(temp);

		// Fits inside the limit keeping aspect ratio; e.g. 400x200 into 100x100 gives scale
		// min(0.25, 0.5) = 0.25 and a 100x50 copy.
		float scale = Math.min(limitWidth / (float)width, limitHeight / (float)height);
		Bitmap output = Bitmap.createScaledBitmap(temp, (int) (width * scale), (int) (height * scale), true);
		return new FastBitmapDrawable(output);
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap == null)
			return;

		Rect pos = getBounds();
		// A null source rect draws the whole bitmap scaled to fill the bounds, whatever the
		// intrinsic size.
		canvas.drawBitmap(bitmap, null, pos, paint);
	}

	@Override
	public int getOpacity() {
		// Always reports translucent, since the bitmap's alpha is not inspected.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	/**
	 * A null bitmap zeroes the intrinsic size and makes draw do nothing.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (this.bitmap != null) {
			this.width = this.bitmap.getWidth();
			this.height = this.bitmap.getHeight();
		} else {
			this.width = this.height = 0;
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Paint getPaint() {
		return paint;
	}

}
