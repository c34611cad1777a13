/*
 * Edits the temperature settings of the widget object that has focus in the editor: which forecast
 * day it shows, whether it shows the current, minimum or maximum reading, Celsius or Fahrenheit,
 * and how the unit mark is displayed. onFinishInflate binds the buttons and radios and seeds their
 * checked state from stored preferences. init(WidgetData, PreviewWidgetView) must run before
 * clicks or updateFocusData do anything, since both return early while widgetData is null. After
 * that, updateFocusData repaints the controls from the focused WeatherTemperatureData, and each
 * click writes straight into that object and then invalidates the preview so it redraws.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherTemperatureData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.Arrays;

public class EditorDetailWeatherTemperatureSubView extends RelativeLayout implements EditorSubView{
	private Context context;
	private AbsObjectData focusData;

	/**
	 * Instance field initializers run in declaration order during construction, and Java rejects a
	 * simple-name forward reference, so these strings must stay declared above the arrays built
	 * from them.
	 */
	final String TODAY = ResourceUtil.getString(R.string.today);
	final String TODAYPLUSONE = ResourceUtil.getString(R.string.today_plus_1);
	final String TODAYPLUSTWO = ResourceUtil.getString(R.string.today_plus_2);
	final String TODAYPLUSTHREE = ResourceUtil.getString(R.string.today_plus_3);
	final String TODAYPLUSFOUR = ResourceUtil.getString(R.string.today_plus_4);
	final String TODAYPLUSFIVE = ResourceUtil.getString(R.string.today_plus_5);
	/**
	 * A position in this array equals the stored view point: 0 is today and 1 to 5 are the
	 * following days, so getViewPoint must stay within 0..5.
	 */
	final String[] VIEWPOINTARR = { TODAY, TODAYPLUSONE, TODAYPLUSTWO, TODAYPLUSTHREE, TODAYPLUSFOUR, TODAYPLUSFIVE };

	final String MIN = ResourceUtil.getString(R.string.minimum);
	final String MAX = ResourceUtil.getString(R.string.maximum);
	final String CURRENT = ResourceUtil.getString(R.string.current_degree);
	/**
	 * Indexed by the stored viewpointminmax value: 0 current, 1 minimum, 2 maximum. The two-entry
	 * array below is this one without its first entry, so a stored value v sits at index v - 1
	 * there.
	 */
	final String[] VIEWPOINT_TEMP_ARR = { CURRENT, MIN, MAX };

	//today 제외한 요일의 최대 최소 표시
	final String[] VIEWPOINT_TEMP_ARR_EXCEPT_TODAY = { MIN, MAX };
	
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	private PreferenceHelper helper;

	private Button btnViewPoint;
	private Button btnViewpontMaxMin;
	private RadioButton rbNotPresentTempUnit;
	private RadioButton rbPresentTempUnit;
	private RadioButton rbTempUnitCelcius;
	private RadioButton rbTempUnitFahrenheit;
	private RadioButton rbTempUnitDegree;
	
	public EditorDetailWeatherTemperatureSubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public EditorDetailWeatherTemperatureSubView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public EditorDetailWeatherTemperatureSubView(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	/**
	 * Opens a list popup over itemTexts with selectedIndex preselected; a titleResId of 0 skips
	 * setting a title. The listener receives the picked position within itemTexts, not within any
	 * other array.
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
	 * These flags pick the field that updateView writes: FLAG_PRESENT_UNIT and FLAG_DEGREE_UNIT
	 * both write the unit-presence value, and FLAG_UNIT writes the Celsius/Fahrenheit value.
	 */
	private static final int FLAG_PRESENT_UNIT = 0;
	private static final int FLAG_UNIT = 1;
	private static final int FLAG_DEGREE_UNIT = 2;	//°(단위)
	/**
	 * Stores state in the focused WeatherTemperatureData and redraws. If the focus is another kind
	 * of object, nothing is stored but the preview is still invalidated. widgetData must be
	 * non-null, which the click listener checks before it calls this method.
	 */
	private void updateView(int state, int flag){
		AbsObjectData data = widgetData.getFocusData();
		if(data instanceof WeatherTemperatureData){
			WeatherTemperatureData weatherTempData = (WeatherTemperatureData) data;
			switch(flag){
				case FLAG_PRESENT_UNIT:
					//온도 단위 표시 유무 변경
					weatherTempData.setUnitPresent(state);
					break;
				case FLAG_UNIT:
					//현재 섭씨 화씨
					weatherTempData.setUnit(state);
					break;
				case FLAG_DEGREE_UNIT:
					//현재 °단위 온도 표시 유무
					weatherTempData.setUnitPresent(state);
					break;
			}
		}
		preview.invalidate();
	}
	
	@Override
	protected void onFinishInflate() {

		// The helper is read only further down in this method, to seed the controls before any
		// focused data is shown.
		helper = PreferenceHelper.getInstance(ClockApplication.getAppContext());
		final View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are ignored until init has supplied the widget data.
				if (widgetData == null)
					return;

				AbsObjectData data = widgetData.getFocusData();
				if (data instanceof WeatherTemperatureData) {
					// Declared final so the popup callbacks write to the object that had focus
					// when the popup opened, even if focus moves while the popup is showing.
					final WeatherTemperatureData weatherTempData = (WeatherTemperatureData) data;
					if(v == btnViewPoint){
						showPopupDialog(VIEWPOINTARR, R.string.select, new PopupListDialog.onPopupListItemClickListener() {
							
							@Override
							public void onItemSelect(int index) {
								btnViewPoint.setText(VIEWPOINTARR[index]);
								weatherTempData.setViewPoint(index);
								
								//Today가 아닐 경우는 현재 온도가 없기 때문에 최소로 바꾸어줌.
								if(index > 0){
									// Stored value 1 indexes MIN in the full array, so the label
									// and the data agree. Picking day 0 leaves the earlier
									// current/min/max choice unchanged.
									btnViewpontMaxMin.setText(VIEWPOINT_TEMP_ARR[1]);
									weatherTempData.setViewpointminmax(1);
								}
								
								preview.invalidate();
							}
						}, weatherTempData.getViewPoint());
					}else if(v == btnViewpontMaxMin){

						String[] temp = VIEWPOINT_TEMP_ARR;
						int position = weatherTempData.getViewpointminmax();
						
						//Today가 아닐때와 today별 배열을 다르게함.
						if(weatherTempData.getViewPoint() != 0){
							// Example: for day 3 with maximum stored (2), the popup lists MIN and
							// MAX and preselects 2 - 1 = 1.
							temp = VIEWPOINT_TEMP_ARR_EXCEPT_TODAY;
							position = weatherTempData.getViewpointminmax() - 1;
						}
						
						showPopupDialog(temp, R.string.select_temperature, new PopupListDialog.onPopupListItemClickListener() {
							
							@Override
							public void onItemSelect(int index) {
								//Today일때는 position + 1이 없음.
								if(weatherTempData.getViewPoint() != 0){
									// This undoes the shift. Choosing MIN at popup index 0 stores
									// 1, so the stored value indexes the full three-entry array
									// used for the label below.
									index = index + 1;
								}
								weatherTempData.setViewpointminmax(index);
								btnViewpontMaxMin.setText(VIEWPOINT_TEMP_ARR[index]);
								preview.invalidate();
							}
						}, position);

					}else if(v == rbNotPresentTempUnit){
						// Radio values: unit presence 0, 1 or 2 (2 from the degree radio) and unit
						// 0 (Celsius) or 1 (Fahrenheit). updateFocusData maps these same values
						// back to checked radios.
						updateView(0, FLAG_PRESENT_UNIT);
					}else if(v == rbPresentTempUnit){
						updateView(1, FLAG_PRESENT_UNIT);
					}else if(v == rbTempUnitCelcius){
						updateView(0, FLAG_UNIT);
					}else if(v == rbTempUnitFahrenheit){
						updateView(1, FLAG_UNIT);
					}
					else if(v == rbTempUnitDegree){
						updateView(2, FLAG_PRESENT_UNIT);
					}
				}
			}
		};

		btnViewPoint = (Button) findViewById(R.id.btnViewpoint);
		btnViewpontMaxMin = (Button) findViewById(R.id.btnTempSelect);

		btnViewPoint.setOnClickListener(clickListener);
		btnViewpontMaxMin.setOnClickListener(clickListener);
		
		rbTempUnitCelcius = (RadioButton) findViewById(R.id.radiobtn_celcius);
		rbTempUnitFahrenheit = (RadioButton) findViewById(R.id.radiobtn_fahrenheit);
		rbTempUnitDegree = (RadioButton) findViewById(R.id.radiobtn_degree);
		
		rbNotPresentTempUnit = (RadioButton) findViewById(R.id.radiobtn_nopresent);
		rbPresentTempUnit = (RadioButton) findViewById(R.id.radiobtn_present);
		
		rbTempUnitCelcius.setText(ResourceUtil.getString(R.string.celcius));
		rbTempUnitFahrenheit.setText(ResourceUtil.getString(R.string.fahrenheit));
		rbTempUnitDegree.setText(ResourceUtil.getString(R.string.present_degree_unit));
		
		rbNotPresentTempUnit.setText(ResourceUtil.getString(R.string.not_present));
		rbPresentTempUnit.setText(ResourceUtil.getString(R.string.present_temperature_unit));
		rbTempUnitCelcius.setOnClickListener(clickListener);
		rbTempUnitFahrenheit.setOnClickListener(clickListener);
		
		rbNotPresentTempUnit.setOnClickListener(clickListener);
		rbPresentTempUnit.setOnClickListener(clickListener);
		rbTempUnitDegree.setOnClickListener(clickListener);
		
		// The stored value indexes VIEWPOINT_TEMP_ARR directly, so it must be 0, 1 or 2. The
		// default of 1 labels the button MIN.
		final int viewpoint = helper.getIntValue("weather_temperature_viewpoint", 1);
		btnViewpontMaxMin.setText(VIEWPOINT_TEMP_ARR[viewpoint]);
		
		int unitDispaly = helper.getIntValue("weather_temperature_unit_display", 1);
		// Here a stored 1 checks the not-present radio and 0 checks the present radio. Any other
		// value checks the degree radio.
		if(unitDispaly == 1){
			rbNotPresentTempUnit.setChecked(true);
			rbPresentTempUnit.setChecked(false);
			rbTempUnitDegree.setChecked(false);
		}else if(unitDispaly == 0){
			rbNotPresentTempUnit.setChecked(false);
			rbPresentTempUnit.setChecked(true);
			rbTempUnitDegree.setChecked(false);
		}else{
			rbNotPresentTempUnit.setChecked(false);
			rbPresentTempUnit.setChecked(false);
			rbTempUnitDegree.setChecked(true);
		}
		
		//celcius
		int unit = helper.getIntValue("weather_temperature_unit", 0);
		// Only 0 selects Celsius; any other stored value shows Fahrenheit.
		if(unit == 0){
			rbTempUnitCelcius.setChecked(true);
			rbTempUnitFahrenheit.setChecked(false);
		}else{
			rbTempUnitCelcius.setChecked(false);
			rbTempUnitFahrenheit.setChecked(true);
		}
		
	}

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}

	@Override
	public void updateFocusData() {
		
		// Labels are reapplied on every refresh before the null check, so they are set even when
		// no widget data is attached.
		rbTempUnitCelcius.setText(ResourceUtil.getString(R.string.celcius));
		rbTempUnitFahrenheit.setText(ResourceUtil.getString(R.string.fahrenheit));
		rbTempUnitDegree.setText(ResourceUtil.getString(R.string.present_degree_unit));
		
		rbNotPresentTempUnit.setText(ResourceUtil.getString(R.string.not_present));
		rbPresentTempUnit.setText(ResourceUtil.getString(R.string.present_temperature_unit));

		if (widgetData == null) {
			return;
		}
		AbsObjectData data = widgetData.getFocusData();

		if (data instanceof WeatherTemperatureData) {
			focusData = data;

			WeatherTemperatureData weatherTemperature = (WeatherTemperatureData) data;
			// For days after today the stored min/max value is shifted down by one. For example,
			// stored 2 on day 1 shows MAX at index 1 of the two-entry array, while on day 0 it
			// shows MAX at index 2 of the full array.
			btnViewPoint.setText(VIEWPOINTARR[weatherTemperature.getViewPoint()]);
			
			if(weatherTemperature.getViewPoint() != 0)
				btnViewpontMaxMin.setText(VIEWPOINT_TEMP_ARR_EXCEPT_TODAY[weatherTemperature.getViewpointminmax() - 1]);
			else
				btnViewpontMaxMin.setText(VIEWPOINT_TEMP_ARR[weatherTemperature.getViewpointminmax()]);

			// Only the radio that matches the stored unit is set here. Unlike the three presence
			// radios below, the other unit radio is not explicitly unchecked.
			if(weatherTemperature.getUnit() == 0){
				rbTempUnitCelcius.setChecked(true);
			}else{
				rbTempUnitFahrenheit.setChecked(true);
			}
			
			// Presence 0 checks not-present, 1 checks present, and any other value, such as 2 from
			// the degree radio, checks the degree radio.
			if(weatherTemperature.getUnitPresent() == 0){
				rbNotPresentTempUnit.setChecked(true);
				rbPresentTempUnit.setChecked(false);
				rbTempUnitDegree.setChecked(false);
			}else if(weatherTemperature.getUnitPresent() == 1){
				rbNotPresentTempUnit.setChecked(false);
				rbPresentTempUnit.setChecked(true);
				rbTempUnitDegree.setChecked(false);
			}else{
				rbNotPresentTempUnit.setChecked(false);
				rbPresentTempUnit.setChecked(false);
				rbTempUnitDegree.setChecked(true);
			}
			
		}
	}
};
