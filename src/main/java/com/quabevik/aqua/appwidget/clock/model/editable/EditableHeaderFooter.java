package com.quabevik.aqua.appwidget.clock.model.editable;

/**
 * Object whose shown text is wrapped in a fixed header and footer the user types.
 */
public interface EditableHeaderFooter {
	public void setHeader(String header);
	public String getHeader();
	public void setFooter(String footer);
	public String getFooter();
}
