/*
 * Edits the focused humidity item of the widget: which forecast day it shows and whether its unit
 * is drawn. A button opens a list dialog of six day labels, and the chosen index becomes the
 * item's view point. The two radio buttons store 0 or 1 as the unit-presence value. Each change
 * invalidates the preview supplied through init(WidgetData, PreviewWidgetView), so init must run
 * before any click reaches a handler. onFinishInflate has to precede updateFocusData, because
 * updateFocusData dereferences the button and radio fields it sets up.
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
import com.quabevik.aqua.appwidget.clock.model.object.WeatherHumidityData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.Arrays;

public class EditorDetailWeatherHumiditySubView extends RelativeLayout implements EditorSubView {

	/**
	 * These labels are resolved when the field is initialised, so ResourceUtil must already be
	 * usable when the view is constructed.
	 */
	final String TODAY			=ResourceUtil.getString(R.string.today);
	final String TODAYPLUSONE = ResourceUtil.getString(R.string.today_plus_1);
	final String TODAYPLUSTWO = ResourceUtil.getString(R.string.today_plus_2);
	final String TODAYPLUSTHREE = ResourceUtil.getString(R.string.today_plus_3);
	final String TODAYPLUSFOUR = ResourceUtil.getString(R.string.today_plus_4);
	final String TODAYPLUSFIVE = ResourceUtil.getString(R.string.today_plus_5);
	
	private Context   context;
	private Button btnViewPoint;
	private RadioButton rbPresentTempUnit;
	private RadioButton rbNotPresentTempUnit;
	/**
	 * The position of a label is the view point value: for example, picking the third entry calls
	 * setViewPoint(2). updateFocusData indexes this array with getViewPoint, so stored view points
	 * must stay within 0..5.
	 */
	final String[] itemTexts = new String[] { TODAY,TODAYPLUSONE, TODAYPLUSTWO, TODAYPLUSTHREE,TODAYPLUSFOUR,TODAYPLUSFIVE };
	
	private PreferenceHelper helper;

	private WidgetData  widgetData;
	private AbsObjectData focusData;
	private PreviewWidgetView preview;
	
	public EditorDetailWeatherHumiditySubView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);		
	}

	public EditorDetailWeatherHumiditySubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EditorDetailWeatherHumiditySubView(Context context) {
		super(context);	
		init(context);
	}

	private void  init(Context context){
        this.context = context;
	}

	/**
	 * The title is set only when resTitleId is non-zero, and selectedItemIdx preselects the
	 * current entry.
	 */
	private void showPopupDialog(final String[] items, final int resTitleId, PopupListDialog.onPopupListItemClickListener listener, int selectedItemIdx) {
		
		PopupListDialog listDialog = new PopupListDialog(context, Arrays.asList(items));
    
        if (resTitleId != 0) {
            listDialog.setTitle(resTitleId);
        }
        
        listDialog.setCurrentSelectedItemIndex(selectedItemIdx);
    
        listDialog.setListener(listener);
        listDialog.show();
    }	
	 
	/**
	 * Only a humidity focus is written, but the preview is redrawn in every case.
	 */
	private void updateViewViaUnitPresence(int unitPresent) {
    	AbsObjectData data = widgetData.getFocusData();
    	if (data instanceof WeatherHumidityData) {
        	((WeatherHumidityData)data).setUnitpresent(unitPresent);
        }
		preview.invalidate();
    }

	@Override
	protected void onFinishInflate() {

		// The helper is obtained here rather than in init(Context), so it exists only after
		// inflation.
		helper = PreferenceHelper.getInstance(getContext());		

		OnClickListener  clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(widgetData == null)
					return;
				
				switch(v.getId()) {
				// change view point
				case R.id.windspeed_btnViewpoint: {
					// The dialog opens with the item's current view point selected. A pick updates
					// the button text, the data and the preview together.
					final AbsObjectData data = widgetData.getFocusData();
					if (data instanceof WeatherHumidityData) {
						final WeatherHumidityData TempUnitdata = (WeatherHumidityData)data;
						showPopupDialog(itemTexts, R.string.select, new PopupListDialog.onPopupListItemClickListener() {
							
							@Override
							public void onItemSelect(int position) {
								btnViewPoint.setText(itemTexts[position]);
								TempUnitdata.setViewPoint(position);
								preview.invalidate();
							}
						}, TempUnitdata.getViewPoint());
					}
				}
				break;
				case R.id.radiobtn_unit_nopresent:
					// 0 corresponds to the not_present option and 1 to present.
					rbNotPresentTempUnit.setChecked(true);
					updateViewViaUnitPresence(0);
				break;
				case R.id.radiobtn_unit_present:
					rbPresentTempUnit.setChecked(true);
					updateViewViaUnitPresence(1);
					break;
				}
						
			}   
		};
		
		btnViewPoint  = (Button) findViewById(R.id.windspeed_btnViewpoint);
		btnViewPoint.setOnClickListener(clickListener);

		rbNotPresentTempUnit = (RadioButton) findViewById(R.id.radiobtn_unit_nopresent);
		rbNotPresentTempUnit.setText(ResourceUtil.getString(R.string.not_present));
		rbPresentTempUnit = (RadioButton) findViewById(R.id.radiobtn_unit_present);
		rbPresentTempUnit.setText(ResourceUtil.getString(R.string.present));

		rbNotPresentTempUnit.setOnClickListener(clickListener);
		rbPresentTempUnit.setOnClickListener(clickListener);
		
		// The initial state comes from the weather_humid_unit_display preference, where a missing
		// value defaults to 1 (present). updateFocusData later overrides this from the focused
		// item.
		if(helper.getIntValue("weather_humid_unit_display", 1) == 0) {
			rbNotPresentTempUnit.setChecked(true);
			rbPresentTempUnit.setChecked(false);
		}
		else {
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
		// The labels are reapplied on every call, even when no model has been supplied yet.
		rbNotPresentTempUnit.setText(ResourceUtil.getString(R.string.not_present));
		rbPresentTempUnit.setText(ResourceUtil.getString(R.string.present));
		
		if(widgetData == null)
			return;

		AbsObjectData focusdata = widgetData.getFocusData();

		// focusData changes only when the new focus is humidity data. After the selection moves to
		// another item type and back to the same humidity object, this check returns early and the
		// controls are not refreshed.
		if(focusData == focusdata) {
			return;
		}		

		if(focusdata instanceof WeatherHumidityData) {
			focusData = focusdata;

			WeatherHumidityData tempData = (WeatherHumidityData) focusData;
			btnViewPoint.setText(itemTexts[tempData.getViewPoint()]);
			
			// 0 checks not-present, and any other value checks present.
			if(tempData.getUnitpresent() == 0)
			{
				rbNotPresentTempUnit.setChecked(true);
				rbPresentTempUnit.setChecked(false);
			}else
			{
				rbNotPresentTempUnit.setChecked(false);
				rbPresentTempUnit.setChecked(true);
			}
        }
	}
}
