/*
 * Hosts the editor's five tool panels (attribute, deco, size, move, rotate) and the toggle buttons
 * that switch between them, with at most one panel shown at a time. init(WidgetData,
 * PreviewWidgetView) must be called after inflation, because updateFocusData does nothing until it
 * is. Each updateFocusData call reads the widget's focused object. When that object has changed,
 * it enables or disables the buttons by the object's type and picks a default panel through
 * setFocus, then asks the open panel to refresh. Button clicks go through the same setFocus, which
 * hands the widget data and preview to the chosen panel before showing it.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.AnalogClockData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryBarData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryCircleData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryTextData;
import com.quabevik.aqua.appwidget.clock.model.object.CircularArcClockData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayNumber_01_31_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayNumber_1_31_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextLongData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextLongLocaleData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextShortData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextShortLocaleData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekWeekBarLongData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekWeekBarShortData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOrdinalData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthNumber_01_12_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthNumber_0_12_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthTextLongData;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthTextShortData;
import com.quabevik.aqua.appwidget.clock.model.object.DateTimeSetData;
import com.quabevik.aqua.appwidget.clock.model.object.DateWeekOfYearNumber_01_52_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateWeekOfYearNumber_1_52_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateWeekOfYearTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearNumber_00_99_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearNumber_1900_2100_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearTextLongData;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearTextShortData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_00_12Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_00_24Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_0_12Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_0_24Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockMinuteNumber_00_60_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockMinuteNumber_0_60_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockMinuteTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockSetData;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.ImageData;
import com.quabevik.aqua.appwidget.clock.model.object.ShapeOvalData;
import com.quabevik.aqua.appwidget.clock.model.object.ShapeRectData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherConditionData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherHumidityData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherIconImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherLocationData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherTemperatureData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindBlowsData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindSpeedData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailView extends LinearLayout {

	/**
	 * Panel currently shown, or null when no panel is open; updateFocusData forwards to it.
	 */
	private EditorSubView focusView;
	/**
	 * Tool whose panel is open; null until the first non-null setFocus and again after
	 * setFocus(null). setFocus compares against it to ignore repeat requests.
	 */
	private FOCUS focus;
	private ToggleButton btnDeco,btnSize,btnMove,btnRotate,btnAttribute;
	private View selectObject,selectActivity,decoTab,selectAlbumCover;
	private EditorSubView editorSizeView,editorAttributeView,editorMoveView,editorRotateView,editorDecoView;
	/**
	 * Last focused object seen by updateFocusDataForButtonDim, compared by reference, so button
	 * states and the default panel are recomputed only when a different object becomes focused.
	 */
	private AbsObjectData focusData;
	/**
	 * Null until init(WidgetData, PreviewWidgetView) is called; while null, focus tracking is
	 * skipped.
	 */
	private WidgetData widgetData;
	private PreviewWidgetView preview;

	/**
	 * Each value is stored as the tag of one toggle button and selects the matching sub-panel in
	 * setFocus.
	 */
	public enum FOCUS {ATTRIBUTE, DECO, SIZE, MOVE, ROTATE}

	public EditorDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditorDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditorDetailView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onFinishInflate() {
		// Shared by all five toggle buttons and the album-cover message view; a button's FOCUS tag
		// decides which panel opens.
		View.OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the album-cover message clears its preference so it is not shown again,
				// then hides it.
				if(v.equals(selectAlbumCover)){
					SharedPreferencesManager.getInstance(getContext()).setMusicAlbumCoverMessageShow(false);
					selectAlbumCover.setVisibility(View.GONE);
				}else{	
				FOCUS focusBtn = (FOCUS) v.getTag();
				// A ToggleButton flips its own checked state before the listener runs, so tapping
				// the active button would uncheck it; setFocus returns false in that case and the
				// button is checked again so the active tool stays highlighted.
				if(!setFocus(focusBtn)) {
					ToggleButton toggleButton = (ToggleButton) v;
					toggleButton.setChecked(true);
				}
			}
		}
		};

		// findViewById returns null for an id the inflated layout lacks, so the layout must
		// provide every id looked up here before these views are used.
		btnDeco = (ToggleButton) findViewById(R.id.btnDeco);
		btnDeco.setTag(FOCUS.DECO);
		btnDeco.setOnClickListener(clickListener);
		
		btnSize = (ToggleButton) findViewById(R.id.btnSize);
		btnSize.setTag(FOCUS.SIZE);
		btnSize.setOnClickListener(clickListener);
		
		btnMove = (ToggleButton) findViewById(R.id.btnMove);
		btnMove.setTag(FOCUS.MOVE);
		btnMove.setOnClickListener(clickListener);
		
		btnRotate = (ToggleButton) findViewById(R.id.btnRotate);
		btnRotate.setTag(FOCUS.ROTATE);
		btnRotate.setOnClickListener(clickListener);
		
		btnAttribute = (ToggleButton) findViewById(R.id.btnAttribute);
		btnAttribute.setTag(FOCUS.ATTRIBUTE);
		btnAttribute.setOnClickListener(clickListener);
		
		selectObject = findViewById(R.id.selectObjectView);
		selectActivity = findViewById(R.id.selectActivityView);
		decoTab = findViewById(R.id.decoTab);
		selectAlbumCover = findViewById(R.id.selectAlbumCoverView);
		selectAlbumCover.setOnClickListener(clickListener);
		
		editorSizeView = (EditorSubView) findViewById(R.id.editDetailSize);
		editorMoveView = (EditorSubView) findViewById(R.id.editDetailMove);
		editorRotateView = (EditorSubView) findViewById(R.id.editDetailRotate);
		editorAttributeView = (EditorSubView) findViewById(R.id.editDetailAttribute);
		editorDecoView = (EditorSubView) findViewById(R.id.editDetailDeco);

		// All panels start hidden; one is shown only once setFocus picks a tool.
		editorSizeView.setVisibility(View.GONE);
		editorMoveView.setVisibility(View.GONE);
		editorRotateView.setVisibility(View.GONE);
		editorAttributeView.setVisibility(View.GONE);
		editorDecoView.setVisibility(View.GONE);
	
		
	}

	/**
	 * Stores the shared model and preview that each panel receives in setFocus, then applies the
	 * current focus at once.
	 */
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
		updateFocusData();
	}

	/**
	 * Inflated children are not yet attached during construction, so view lookups happen in
	 * onFinishInflate instead.
	 */
	private void init() {

	}

	/**
	 * Returns false and changes nothing when the requested tool is already active; otherwise
	 * resets every panel and button, then opens one. Because focus starts as null, a first call
	 * with null also returns false and leaves the views as inflated.
	 */
	public boolean setFocus(FOCUS focus) {
		if(this.focus == focus) return false;
		this.focus = focus;

		editorSizeView.setVisibility(View.GONE);
		editorMoveView.setVisibility(View.GONE);
		editorRotateView.setVisibility(View.GONE);
		editorAttributeView.setVisibility(View.GONE);
		editorDecoView.setVisibility(View.GONE);

		btnDeco.setChecked(false);
		btnSize.setChecked(false);
		btnMove.setChecked(false);
		btnRotate.setChecked(false);
		btnAttribute.setChecked(false);

		// The object-selection hint and album-cover message are hidden on every tool change; the
		// hint comes back only when focus becomes null.
		selectObject.setVisibility(View.GONE);
		selectAlbumCover.setVisibility(View.GONE);

		// Null means no object is focused: no panel is open and the object-selection hint is shown
		// instead.
		if(focus==null) {
			this.focusView = null;
			selectObject.setVisibility(View.VISIBLE);
			return true;
		}
			
		switch (focus) {
			case ATTRIBUTE:
				// The panel receives the model and preview before refreshing, so its
				// updateFocusData reads the current focused object; every case follows this order.
				editorAttributeView.init(widgetData,preview);
				this.editorAttributeView.updateFocusData();
				editorAttributeView.setVisibility(View.VISIBLE);
				this.focusView = editorAttributeView;
				this.btnAttribute = (ToggleButton) findViewById(R.id.btnAttribute);
				this.btnAttribute.setChecked(true);
				break;
			case DECO:
				editorDecoView.init(widgetData,preview);
				this.editorDecoView.updateFocusData();
				editorDecoView.setVisibility(View.VISIBLE);
				this.focusView = editorDecoView;
				this.btnDeco = (ToggleButton) findViewById(R.id.btnDeco);
				this.btnDeco.setChecked(true);
				break;
			case SIZE:
				editorSizeView.init(widgetData,preview);
				this.editorSizeView.updateFocusData();
				editorSizeView.setVisibility(View.VISIBLE);
				this.focusView = editorSizeView;
				this.btnSize = (ToggleButton) findViewById(R.id.btnSize);
				this.btnSize.setChecked(true);
				break;
			case MOVE:
				editorMoveView.init(widgetData,preview);
				this.editorMoveView.updateFocusData();
				editorMoveView.setVisibility(View.VISIBLE);
				this.focusView = editorMoveView;
				this.btnMove = (ToggleButton) findViewById(R.id.btnMove);
				this.btnMove.setChecked(true);
				break;
			case ROTATE:
				editorRotateView.init(widgetData,preview);
				this.editorRotateView.updateFocusData();
				editorRotateView.setVisibility(View.VISIBLE);
				this.focusView = editorRotateView;
				this.btnRotate = (ToggleButton) findViewById(R.id.btnRotate);
				this.btnRotate.setChecked(true);
				break;
		}
		return true;
	}
	
	/**
	 * Assumes the attribute panel in the layout is an EditorDetailAttributeView; otherwise the
	 * cast throws ClassCastException.
	 */
	public void showMusicPlayerSelect(){
		((EditorDetailAttributeView)editorAttributeView).getHotSpotView().requestMusicPicker();
	}
	
	/**
	 * The parameter is a boxed Boolean, so passing null throws NullPointerException on unboxing.
	 */
	public void showMusicAlbumArtMessage(Boolean show){
		if(show){
			selectAlbumCover.setVisibility(View.VISIBLE);
		}else{
			selectAlbumCover.setVisibility(View.GONE);
		}
	}

	/**
	 * Button states and the default panel are settled first, which may replace focusView; the
	 * panel left open is then refreshed. This also covers the case where setFocus returned early
	 * because the chosen tool was already active.
	 */
	public void updateFocusData() {
		updateFocusDataForButtonDim();
		if(focusView != null) {
			focusView.updateFocusData();
		}
	}

	/**
	 * Maps the focused object's type to the tools that apply. For example, a BackgroundData object
	 * enables deco, size and move, disables rotate and attribute, and opens SIZE.
	 */
	private void updateFocusDataForButtonDim() {
		if(widgetData == null) return;
		AbsObjectData focusData = widgetData.getFocusData();

		// Same object as last time, so buttons and panel stay as the user left them.
		if(this.focusData == focusData) return;
		this.focusData = focusData;

		// Reset to the default layout before branching; only the hotspot branch changes these
		// again.
		selectActivity.setVisibility(View.GONE);
		decoTab.setVisibility(View.VISIBLE);

		// With nothing focused, all buttons are disabled and setFocus(null) closes any open panel.
		if(focusData == null) {
			btnDisable(btnDeco);
			btnDisable(btnSize);
			btnDisable(btnMove);				
			btnDisable(btnRotate);
			btnDisable(btnAttribute);
			setFocus(null);
		} else if(focusData instanceof BackgroundData) {
			btnEnable(btnDeco);
			btnEnable(btnSize);
			btnEnable(btnMove);				
			btnDisable(btnRotate);
			btnDisable(btnAttribute);
			setFocus(FOCUS.SIZE);
		} else if(focusData instanceof ShapeOvalData 
				|| focusData instanceof ShapeRectData  
				|| focusData instanceof BatteryBarData
				|| focusData instanceof BatteryCircleData
				|| focusData instanceof BatteryTextData
				|| focusData instanceof AnalogClockData
				|| focusData instanceof CircularArcClockData
				) {
			btnEnable(btnDeco);
			btnEnable(btnSize);
			btnEnable(btnMove);				
			btnEnable(btnRotate);
			btnDisable(btnAttribute);
			setFocus(FOCUS.DECO);
		} else if(focusData.getClass().equals(ImageData.class)) {
			btnDisable(btnDeco);
			btnEnable(btnSize);
			btnEnable(btnMove);				
			btnEnable(btnRotate);
			btnEnable(btnAttribute);
			if(focus == null || focus == FOCUS.DECO) {
				setFocus(FOCUS.SIZE);
			}
		} else if(focusData instanceof HotspotData) {
			btnEnable(btnDeco);
			btnDisable(btnSize);
			btnDisable(btnMove);				
			btnDisable(btnRotate);
			btnDisable(btnAttribute);
			selectActivity.setVisibility(View.VISIBLE);
			decoTab.setVisibility(View.GONE);
			setFocus(FOCUS.ATTRIBUTE);
		}else if(focusData instanceof DateTimeSetData){
			btnEnable(btnDeco);
			btnEnable(btnSize);
			btnEnable(btnMove);				
			btnEnable(btnRotate);
			btnEnable(btnAttribute);
			setFocus(FOCUS.ATTRIBUTE);
		}else if(focusData instanceof DigitalClockSetData
				||focusData instanceof DigitalClockMinuteTextData		||focusData instanceof DigitalClockMinuteNumber_0_60_Data 
				||focusData instanceof DigitalClockMinuteNumber_00_60_Data		||focusData instanceof DigitalClockHourTextData
				||focusData instanceof DigitalClockHourNumber_0_12Data				||focusData instanceof DigitalClockHourNumber_00_12Data ||focusData instanceof DigitalClockHourNumber_0_24Data
				||focusData instanceof DigitalClockHourNumber_00_24Data
				||focusData instanceof DateYearNumber_00_99_Data					||focusData instanceof DateYearNumber_1900_2100_Data
				||focusData instanceof DateYearTextLongData							||focusData instanceof DateYearTextShortData
				||focusData instanceof DateMonthNumber_0_12_Data	||focusData instanceof DateMonthNumber_01_12_Data ||focusData instanceof DateMonthTextLongData
				||focusData instanceof DateMonthTextShortData
				||focusData instanceof DateWeekOfYearNumber_1_52_Data				||focusData instanceof DateWeekOfYearNumber_01_52_Data||focusData instanceof DateWeekOfYearTextData
				||focusData instanceof DateDayOrdinalData							||focusData instanceof DateDayNumber_1_31_Data ||focusData instanceof DateDayNumber_01_31_Data
				||focusData instanceof DateDayTextData								||focusData instanceof DateDayOfWeekTextLongData ||focusData instanceof DateDayOfWeekTextShortData
				||focusData instanceof DateDayOfWeekTextLongLocaleData						||focusData instanceof DateDayOfWeekTextShortLocaleData ||focusData instanceof DateDayOfWeekWeekBarLongData
				||focusData instanceof DateDayOfWeekWeekBarShortData
	
				
		){
			
			btnEnable(btnDeco);
			btnEnable(btnSize);
			btnEnable(btnMove);				
			btnEnable(btnRotate);
			btnEnable(btnAttribute);
			setFocus(FOCUS.ATTRIBUTE);

		}else if(focusData instanceof WeatherTemperatureData		||focusData instanceof WeatherConditionData
				||focusData instanceof WeatherWindBlowsData			||focusData instanceof WeatherWindSpeedData 
				||focusData instanceof WeatherHumidityData
				||focusData instanceof WeatherLocationData
		){
			
			btnEnable(btnDeco);
			btnEnable(btnSize);
			btnEnable(btnMove);				
			btnEnable(btnRotate);
			btnEnable(btnAttribute);
			setFocus(FOCUS.ATTRIBUTE);

		}else if(focusData instanceof ImageData && focusData instanceof WeatherIconImageData){
			
			btnDisable(btnDeco);
			btnEnable(btnSize);
			btnEnable(btnMove);				
			btnEnable(btnRotate);
			btnEnable(btnAttribute);
			setFocus(FOCUS.ATTRIBUTE);

		}else {
			btnEnable(btnDeco);
			btnEnable(btnSize);
			btnEnable(btnMove);				
			btnEnable(btnRotate);
			btnDisable(btnAttribute);
			setFocus(FOCUS.DECO);
		}
		
		// Ensures that a focused object never ends up with no panel open.
		if(this.focusData!=null && focus==null)
			setFocus(FOCUS.DECO);

		// Runs after setFocus, so the deco tab ends hidden exactly when a hotspot is focused.
		if(focusData instanceof HotspotData) {
			decoTab.setVisibility(View.GONE);			
		} else {
			decoTab.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes TextView so it accepts the ToggleButtons; the enabled state is set only when it
	 * differs.
	 */
	private void btnEnable(TextView view) {
		if(!view.isEnabled()) view.setEnabled(true);
	}
	
	private void btnDisable(TextView view) {
		if(view.isEnabled()) view.setEnabled(false);
	}

}
