/*
 * Editor panel for a weather location element, with one viewpoint button that opens a drop-down
 * popup sized to the button. init stores the shared WidgetData but does not keep the preview
 * argument. updateFocusData only records which element currently has focus.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailWeatherLocationSubView extends RelativeLayout implements EditorSubView{
	private WidgetData widgetData;
	private AbsObjectData focusData;
	private MenuPopupWindow viewpointPopup;

	public EditorDetailWeatherLocationSubView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditorDetailWeatherLocationSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditorDetailWeatherLocationSubView(Context context) {
		super(context);
	}

	/**
	 * Does nothing while the popup is already open; otherwise it matches the popup width to the
	 * anchor, shows it below the anchor and applies the layout with update().
	 */
	private void ShowPopup(MenuPopupWindow popup, View anchorView) {
		if(!popup.isShowing()) {
			popup.setWidth(anchorView.getWidth());
			popup.showAsDropDown(anchorView);
			popup.update();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks that arrive before init supplies the widget data are ignored.
				if(widgetData == null) {
					return;
				}
				switch(v.getId()) {
				case R.id.condition_btnViewpoint:
					ShowPopup(viewpointPopup, v);
					break;
					
				}
			}
		};		
		
		btnViewPoint = (Button) findViewById(R.id.condition_btnViewpoint);
		btnViewPoint.setOnClickListener(listener);
	}
	
	private Button btnViewPoint;

	
	@Override
	public void init(WidgetData data, PreviewWidgetView view) {
		this.widgetData = data;
	}

	@Override
	public void updateFocusData() {
		if(widgetData == null) {
			return;
		}
		AbsObjectData focusData = widgetData.getFocusData();
		
		// Only the reference to the focused element is recorded; no button state depends on it
		// here.
		if(focusData == null || this.focusData != focusData) {
			this.focusData = focusData;
		}
	}

}
