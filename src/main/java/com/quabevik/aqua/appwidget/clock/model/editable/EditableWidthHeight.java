package com.quabevik.aqua.appwidget.clock.model.editable;

/**
 * Object sized by width and height, each within its own min and max.
 */
public interface EditableWidthHeight {
	public void setWidth(float width);
	public float getWidth();
	public void setHeight(float height);
	public float getHeight();
	public float getMinWidth();
	public float getMaxWidth();
	public float getMinHeight();
	public float getMaxHeight();
}
