/*
 * Methods a sub view implements: init with widget data and a preview, refresh focus data, set
 * visibility.
 */
package com.quabevik.aqua.appwidget.clock.view;

import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public interface EditorSubView {
	public void updateFocusData();
	
	public void init(WidgetData widgetData, PreviewWidgetView previewWidget);

	public void setVisibility(int visibility);
}
