/*
 * Shows the weather location picked up for the widget and offers a button that opens the
 * making-settings screen in weather mode. All three constructors cache the context and preference
 * helper, and onFinishInflate looks up the two message labels and the button and wires the click
 * listener. The host must then call init(WidgetData, PreviewWidgetView) to supply the widget model
 * and call updateFocusData whenever the selection changes. updateFocusData touches the labels, so
 * it has to run after inflation.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherConditionData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherHumidityData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherIconImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherLocationData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherTemperatureData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindBlowsData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindSpeedData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.setting.MakingSettingActivity;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;

public class EditorDetailWeatherGPSSubView extends RelativeLayout implements EditorSubView {

	private Context   context;
	private Button confirmLocationBtn;
	private WidgetData  widgetData;
	private AbsObjectData focusData;
	private TextView gpsMessageText;
	private TextView gpsMessageText2;
	private PreferenceHelper helper;
	
	
	public EditorDetailWeatherGPSSubView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);		
	}

	public EditorDetailWeatherGPSSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EditorDetailWeatherGPSSubView(Context context) {
		super(context);	
		init(context);
	}

	
	
	/**
	 * Shared by every constructor so the helper is ready before updateFocusData reads the stored
	 * location.
	 */
	private void  init(Context context){
        this.context = context;
		helper = PreferenceHelper.getInstance(context);		

	}
	
	@Override
	protected void onFinishInflate() {

		OnClickListener  clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clicks that arrive before init(WidgetData, ...) has supplied a model are
				// ignored.
				if(widgetData == null)
					return;
				
				if(v.getId() == R.id.deco_weather_gps_button)
				{
					String makingsetting = ResourceUtil.getString(R.string.setting_making);

					// The activity gets the making-setting title string and a weather flag set to
					// true.
					Intent mkintent = new Intent(context, MakingSettingActivity.class);
					mkintent.putExtra("makingsetting", makingsetting);
					mkintent.putExtra("makingsettingweather",true);
					context.startActivity(mkintent);	
				}
							
			}   
		};
		
		gpsMessageText  = (TextView) findViewById(R.id.deco_weather_gps_message);
		gpsMessageText2 = (TextView) findViewById(R.id.deco_weather_gps_message_two);
		confirmLocationBtn = (Button) findViewById(R.id.deco_weather_gps_button);
		confirmLocationBtn.setOnClickListener(clickListener);
	}
	
	/**
	 * Only the model is kept; this view never redraws the preview.
	 */
	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		
	}

	@Override
	public void updateFocusData() {
		if(widgetData == null)
			return;

		AbsObjectData focusdata = widgetData.getFocusData();
		
		// The same non-null focus object returns early so the labels are not rebuilt, while a null
		// focus always falls through, is recorded, and matches none of the types below.
		if(focusdata != null && focusData == focusdata)	{
			return;
		}
		focusData = focusdata;
		
		// Only these seven weather data types refresh the labels; any other focus is recorded but
		// leaves the previous text on screen.
		if( (focusData instanceof WeatherTemperatureData) || (focusData instanceof WeatherWindSpeedData) ||
				(focusData instanceof WeatherWindBlowsData) || (focusData instanceof WeatherConditionData) ||
				(focusData instanceof WeatherIconImageData) ||(focusData instanceof WeatherHumidityData) ||
				(focusData instanceof WeatherLocationData)){
					
	    	// The stored location defaults to Util.getCurrentCity(), is mapped with the false
	    	// flag, and is written back, so the preference keeps the mapped form.
	    	String location = helper.getStringValue("location_current", Util.getCurrentCity());
	    	location = ResourceUtil.locationDataMappingInKoreanEnglish(location, false);
	    	helper.put("location_current",location);		
	    	// Empty, "-" and "NA" all count as no location: the confirming message is shown and
	    	// the second line is hidden.
	    	if(location.equals("") || location.equals("-") || location.equals("NA")) {
	    		gpsMessageText.setText(ResourceUtil.getString(R.string.confirming_location_for_data));
	    		gpsMessageText2.setVisibility(View.GONE);
	    	}else {
	    		gpsMessageText.setText(location);
	    		gpsMessageText2.setVisibility(View.VISIBLE);
	    		gpsMessageText2.setText(ResourceUtil.getString(R.string.push_button_for_changing_data));
	    	}
	    	}  	     	
	}
}
