package com.quabevik.aqua.appwidget.clock.model.editable;

import android.graphics.Bitmap;

/**
 * Object filled either with a plain colour or, when a bitmap is set, with that bitmap as a
 * repeating pattern.
 */
public interface EditableFillStyle {
	public void setColor(int color);
	public int getColor();
	public void setBitmap(Bitmap bitmap);
	public Bitmap getBitmap();
}
