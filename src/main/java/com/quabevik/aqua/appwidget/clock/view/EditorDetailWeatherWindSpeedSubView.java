/*
 * Edits the focused WeatherWindSpeedData: which forecast day it shows and whether its unit is
 * displayed. onFinishInflate binds a day button and two radios, checks one radio from a stored
 * preference, and routes all three through one listener that dispatches by view id. Once init has
 * supplied the widget model and preview, clicks write into the focused data and redraw the
 * preview, and updateFocusData repaints the controls from that data.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindSpeedData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.Arrays;

public class EditorDetailWeatherWindSpeedSubView extends RelativeLayout implements EditorSubView {
	private Context context;

	final String TODAY = ResourceUtil.getString(R.string.today);
	final String TODAYPLUSONE = ResourceUtil.getString(R.string.today_plus_1);
	final String TODAYPLUSTWO = ResourceUtil.getString(R.string.today_plus_2);
	final String TODAYPLUSTHREE = ResourceUtil.getString(R.string.today_plus_3);
	final String TODAYPLUSFOUR = ResourceUtil.getString(R.string.today_plus_4);
	final String TODAYPLUSFIVE = ResourceUtil.getString(R.string.today_plus_5);
	/**
	 * A position here equals the stored view point, so getViewPoint must return 0 to 5.
	 */
	final String[] itemTexts = { TODAY, TODAYPLUSONE, TODAYPLUSTWO, TODAYPLUSTHREE, TODAYPLUSFOUR, TODAYPLUSFIVE };

	private WidgetData widgetData;
	private AbsObjectData focusData;
	private PreviewWidgetView preview;
	/**
	 * Read only in onFinishInflate, to choose which radio starts checked.
	 */
	private PreferenceHelper helper;
	
	private Button btnViewPoint;
	private RadioButton rbNotPresentTempUnit;
	private RadioButton rbPresentTempUnit;

	public EditorDetailWeatherWindSpeedSubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EditorDetailWeatherWindSpeedSubView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public EditorDetailWeatherWindSpeedSubView(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	/**
	 * Opens a list popup over itemTexts with selectedIndex preselected; a titleResId of 0 leaves
	 * the title unset.
	 */
	private void showPopupDialog(String[] itemTexts, int titleResId, PopupListDialog.onPopupListItemClickListener listener, int selectedIndex) {
		PopupListDialog<String> dialog = new PopupListDialog<String>(context, Arrays.asList(itemTexts));
		if (titleResId != 0) {
			dialog.setTitle(titleResId);
		}
		dialog.setCurrentSelectedItemIndex(selectedIndex);
		dialog.setListener(listener);
		dialog.show();
	}
	
	/**
	 * Stores 0 or 1 as the unit-presence value of the focused data and redraws the preview, even
	 * when the focus is another kind of object. Callers must already have checked that widgetData
	 * is non-null.
	 */
	private void updateViewViaUnitPresence(int isVisible){
		AbsObjectData data = widgetData.getFocusData();
		if(data instanceof WeatherWindSpeedData){
			//풍속 단위 표시 유무 변경
			((WeatherWindSpeedData)data).setUnitPresent(isVisible);
		}
		preview.invalidate();
	}

	@Override
	protected void onFinishInflate() {

		// Created here because the display preference is read at the end of this method.
		helper = PreferenceHelper.getInstance(getContext());
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (widgetData == null)
					return;

				AbsObjectData data = widgetData.getFocusData();

				if (data instanceof WeatherWindSpeedData) {
					// Declared final so the popup callback updates the object that had focus when
					// the popup opened.
					final WeatherWindSpeedData windSpeedData = (WeatherWindSpeedData) data;

					// The day button opens the popup, the not-present radio stores 0 and the
					// present radio stores 1; any other id is ignored.
					switch(v.getId()){
						case R.id.windspeed_btnViewpoint:
					
							showPopupDialog(itemTexts, R.string.select, new PopupListDialog.onPopupListItemClickListener() {
								
								@Override
								public void onItemSelect(int index) {
									btnViewPoint.setText(itemTexts[index]);
									windSpeedData.setViewPoint(index);
									preview.invalidate();
								}
							}, windSpeedData.getViewPoint());
							break;
						case R.id.radiobtn_unit_nopresent:
							updateViewViaUnitPresence(0);
							break;
						
						case R.id.radiobtn_unit_present:
							updateViewViaUnitPresence(1);
							break;
					}
				}
			}
		};

		
		btnViewPoint = (Button) findViewById(R.id.windspeed_btnViewpoint);
		btnViewPoint.setOnClickListener(clickListener);
		
		rbNotPresentTempUnit = (RadioButton) findViewById(R.id.radiobtn_unit_nopresent);
		rbPresentTempUnit = (RadioButton) findViewById(R.id.radiobtn_unit_present);
		
		rbNotPresentTempUnit.setText(ResourceUtil.getString(R.string.not_present));
		rbPresentTempUnit.setText(ResourceUtil.getString(R.string.present));
		rbNotPresentTempUnit.setOnClickListener(clickListener);
		rbPresentTempUnit.setOnClickListener(clickListener);
		
		// Only 0 checks not-present; any other value, including the default of 1, checks present.
		int visible = helper.getIntValue("weather_windspeed_unit_display", 1);
		
		if(visible == 0){
			rbNotPresentTempUnit.setChecked(true);
			rbPresentTempUnit.setChecked(false);
		}else{
			rbNotPresentTempUnit.setChecked(false);
			rbPresentTempUnit.setChecked(true);
		}
	}

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}

	@Override
	public void updateFocusData() {
		
		// Texts are reset before the null check, so they refresh even without widget data.
		rbNotPresentTempUnit.setText(ResourceUtil.getString(R.string.not_present));
		rbPresentTempUnit.setText(ResourceUtil.getString(R.string.present));
		
		if (this.widgetData == null)
			return;

		AbsObjectData data = widgetData.getFocusData();
		// Unlike the wind-blows view, this runs on every call, not only on a focus change, so the
		// controls always reflect the current values of the data.
		if (data instanceof WeatherWindSpeedData) {
			this.focusData = data;

			WeatherWindSpeedData windSpeedData = (WeatherWindSpeedData) data;
			btnViewPoint.setText(itemTexts[windSpeedData.getViewPoint()]);
			
			// This uses the same mapping as the click handler: 0 checks not-present, and any other
			// value checks present.
			if(windSpeedData.getUnitPresent() == 0){
				rbNotPresentTempUnit.setChecked(true);
				rbPresentTempUnit.setChecked(false);
			}else{
				rbNotPresentTempUnit.setChecked(false);
				rbPresentTempUnit.setChecked(true);
			}
		}
	}
}
