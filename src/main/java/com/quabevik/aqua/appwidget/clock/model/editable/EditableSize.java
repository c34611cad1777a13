package com.quabevik.aqua.appwidget.clock.model.editable;

/**
 * Object sized by a single value (text size, line length) within min and max.
 */
public interface EditableSize {
	public void setSize(float size);
	public float getSize();
	public float getMinSize();
	public float getMaxSize();
}
