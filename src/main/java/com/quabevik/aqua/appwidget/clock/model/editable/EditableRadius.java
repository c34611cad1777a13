package com.quabevik.aqua.appwidget.clock.model.editable;

/**
 * Object with rounded corners; the radius is the editor's roundness value, 0 to 100.
 */
public interface EditableRadius {
	public void setRadius(int radius);
	public int getRadius();
}
