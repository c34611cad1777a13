package com.quabevik.aqua.appwidget.clock.model.editable;

/**
 * Object with an outline stroke: colour, width in pixels and its own alpha (0-255).
 */
public interface EditableOutline {
	public void setOutlineColor(int color);
	public int getOutlineColor();
	public void setOutLineWidth(float width);
	public float getOutLineWidth();
	public void setOutLineAlpha(int alpha);
	public int getOutLineAlpha();
}
