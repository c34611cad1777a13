package com.quabevik.aqua.appwidget.clock.model.editable;

/**
 * Object with a drop shadow (Paint.setShadowLayer values) and the limits the editor offers.
 */
public interface EditableShadow {
	public void setShadowRadius(float radius);
	public float getShadowRadius();
	public void setShadowDx(float dx);
	public float getShadowDx();
	public void setShadowDy(float dy);
	public float getShadowDy();
	public void setShadowColor(int color);
	public int getShadowColor();
	public int getShadowMaxRadius();
	public int getShadowMaxDx();
	public int getShadowMaxDy();
}
