/*
 * Editor panel with two radio buttons that switch the weather text language of the focused element
 * between Korean (0) and English (1). A click writes the value into whichever of
 * WeatherLocationData, WeatherConditionData or WeatherWindBlowsData has focus, then invalidates
 * the preview. When focus moves, updateFocusData reads the value back and checks the matching
 * button. init must supply WidgetData and the preview before either path acts.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherConditionData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherLocationData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindBlowsData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailWeatherLanguageSubView extends RelativeLayout implements EditorSubView{
	private WidgetData widgetData;
	/**
	 * Last element shown; it is compared by reference so the buttons are only re-synced when focus
	 * changes.
	 */
	private AbsObjectData focusData;
	private PreviewWidgetView preview;
	
	public EditorDetailWeatherLanguageSubView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditorDetailWeatherLanguageSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditorDetailWeatherLanguageSubView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(widgetData == null) {
					return;
				}
				
				// language setting: 0 = Korean, 1 = English
				switch(v.getId()) {
				// Each case sets both buttons explicitly so that exactly one stays checked, then
				// stores the matching language value.
				case R.id.radiobtn_unit_en:
					rbLanguageEN.setChecked(true);
					rbLanguageKR.setChecked(false);
					updateView(1);
					break;

				case R.id.radiobtn_unit_kr:
					rbLanguageKR.setChecked(true);
					rbLanguageEN.setChecked(false);
					updateView(0);
					break;
					
				}
			}
		};		
		rbLanguageKR = (RadioButton) findViewById(R.id.radiobtn_unit_kr);
		rbLanguageEN = (RadioButton) findViewById(R.id.radiobtn_unit_en);
		
		rbLanguageKR.setText(ResourceUtil.getString(R.string.weather_korean));
		rbLanguageEN.setText(ResourceUtil.getString(R.string.weather_english));
		
		rbLanguageKR.setOnClickListener(listener);
		rbLanguageEN.setOnClickListener(listener);
		
		// When Util.isOverSeas() is true the choice is locked: the buttons still show the stored
		// value but ignore taps.
		if (Util.isOverSeas()) {
			rbLanguageEN.setClickable(false);
			rbLanguageKR.setClickable(false);
		} else {
			rbLanguageEN.setClickable(true);
			rbLanguageKR.setClickable(true);
		}
	}

	/**
	 * Writes languageSetting to the focused element when it is one of the three weather types that
	 * carry a language; for any other type only the preview is redrawn.
	 */
	private void updateView(int languageSetting) {
		AbsObjectData focusData = widgetData.getFocusData();
		
		if(focusData instanceof WeatherLocationData) {
			((WeatherLocationData)focusData).setLanguageSetting(languageSetting);
		}
		else if(focusData instanceof WeatherConditionData){
			((WeatherConditionData)focusData).setLanguageSetting(languageSetting);
		}
		else if(focusData instanceof WeatherWindBlowsData){
			((WeatherWindBlowsData)focusData).setLanguageSetting(languageSetting);
		}

		preview.invalidate();

	}
	
	private RadioButton rbLanguageKR;
	private RadioButton rbLanguageEN;

	@Override
	public void init(WidgetData data, PreviewWidgetView preview) {
		this.widgetData = data;
		this.preview = preview;
	}

	@Override
	public void updateFocusData() {
		// Labels are reset on every call, before the null check, so they stay current even without
		// widget data.
		rbLanguageKR.setText(ResourceUtil.getString(R.string.weather_korean));
		rbLanguageEN.setText(ResourceUtil.getString(R.string.weather_english));
		
		if(widgetData == null) {
			return;
		}
		
		AbsObjectData focusData = widgetData.getFocusData();
		
		// Reference comparison: the same element selected again keeps whatever the buttons
		// currently show.
		if(this.focusData != focusData) {
			this.focusData = focusData;
			
			if(this.focusData instanceof WeatherLocationData) {
				WeatherLocationData data = (WeatherLocationData) this.focusData;
				// Values other than 0 or 1 match no case and leave both buttons as they were.
				switch(data.getLanguageSetting()) {
				case 0 :
						rbLanguageKR.setChecked(true);
						rbLanguageEN.setChecked(false);
						break;

				case 1 :
						rbLanguageKR.setChecked(false);
						rbLanguageEN.setChecked(true);
						break;
				}
			}			
			else if(this.focusData instanceof WeatherWindBlowsData) {
				WeatherWindBlowsData data = (WeatherWindBlowsData) this.focusData;
				switch(data.getLanguageSetting()) {
				case 0 :
						rbLanguageKR.setChecked(true);
						rbLanguageEN.setChecked(false);
						break;

				case 1 :
						rbLanguageKR.setChecked(false);
						rbLanguageEN.setChecked(true);
						break;
				}
			}			
			else {
				// Any focus that is neither location nor wind data is treated here as condition
				// data.
				WeatherConditionData data = (WeatherConditionData) this.focusData;
				switch(data.getLanguageSetting()) {
				case 0 :
					rbLanguageKR.setChecked(true);
					rbLanguageEN.setChecked(false);
					break;

				case 1 :
					rbLanguageKR.setChecked(false);
					rbLanguageEN.setChecked(true);
					break;
				}
			}
		}
	}

}
