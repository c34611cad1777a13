/*
 * Shows the attribute editors for whichever object is focused in the widget being edited, as a
 * strip of sub-tabs over a set of child editor panels. After inflation each panel is bound to a
 * constant of the nested enum and hidden, and init then hands the widget data and preview to every
 * panel. Each updateFocusData call reads the focused object and picks up to three attribute types
 * from its class. It then rebuilds the tab labels and focus, and asks the visible panel to
 * refresh. Tab clicks and getHotSpotView switch panels through setFcous, which itself triggers
 * another refresh.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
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
import com.quabevik.aqua.appwidget.clock.model.object.WeatherConditionData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherHumidityData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherIconImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherLocationData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherTemperatureData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherUpdateData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindBlowsData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindSpeedData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailAttributeView extends RelativeLayout implements EditorSubView {

    /**
     * Set by init; until then updateFocusData returns at once, so no tabs are built.
     */
    private WidgetData widgetData;
    /**
     * Type whose panel is currently visible; null until the first tab is focused, and only
     * setFcous changes it.
     */
    private ATTRIBUTE_TYPE focusType;
    
    /**
     * Tab positions reported by this strip index attributeTypeList, so the strip's adapter and
     * that array must stay built from the same list.
     */
    private SubTabView tabView;
    
    /**
     * Object the tabs were last built for, compared by reference, so only a different object
     * instance leads to a tab rebuild.
     */
    private AbsObjectData focusData;
    
    /**
     * Always allocated with three slots, the most any branch fills (for example condition,
     * language and GPS); only the first count slots are set, and slot i is the type for tab
     * position i.
     */
    private ATTRIBUTE_TYPE[] attributeTypeList;
    /**
     * Labels behind the current tab adapter; starts empty so the first list built differs from it
     * in length.
     */
    private String[] subTabItem = {};
    
    /**
     * Each constant owns one child panel and a tab label. Enum constants exist once per process,
     * so the panel references they hold are shared by every instance of this class and are
     * overwritten by whichever instance inflates last.
     */
    private enum ATTRIBUTE_TYPE {
        ATTRIBUTE_APPSELECT(R.string.hot_spot),
        ATTRIBUTE_IMAGESELECT(R.string.edit),
        ATTRIBUTE_DATE_TYPESELECT(R.string.attribute_type),
        ATTRIBUTE_CLOCK_TYPESELECT(R.string.attribute_type),
        ATTRIBUTE_FORMSELECT(R.string.attribute_type),
        ATTRIBUTE_GPSSELECT(R.string.gps),
        ATTRIBUTE_LANGUAGESELECT(R.string.weather_language),
        /** 날씨 조건 */
        ATTRIBUTE_FORMSELECT_CONDITION(R.string.attribute_type),
        /** 날씨 조건  아이콘  선택 */
        ATTRIBUTE_FORMSELECT_ICONIMAGE(R.string.attribute_type),
        
        ATTRIBUTE_FORMSELECT_WINDBLOW(R.string.attribute_type),
        
        ATTRIBUTE_FORMSELECT_WINDSPEED(R.string.attribute_type),
        
        ATTRIBUTE_FORMSELECT_HUMIDITY(R.string.attribute_type);
        
        /**
         * String resource for the tab label; several constants share the attribute_type string, so
         * their tabs read alike.
         */
        final int id;
        String text;
        /**
         * Assigned in onFinishInflate and null before it, so init and updateFocusData must not run
         * before inflation finishes.
         */
        EditorSubView view;
        
        /**
         * The label is first read when the enum class is initialised, which needs ResourceUtil to
         * serve strings by then.
         */
        private ATTRIBUTE_TYPE(int id) {
            this.id = id;
            updateString();
        }
        
        /**
         * Re-read before every tab build so the labels follow the current resources, for example
         * after a language change.
         */
        private void updateString() {
            text = ResourceUtil.getString(id);
        }
    }
    
    /**
     * None of the constructors sets up children; the no-argument init is empty and panels are
     * looked up in onFinishInflate.
     */
    public EditorDetailAttributeView(Context context) {
        super(context);
        init();
    }

    public EditorDetailAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorDetailAttributeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        
    }

    @Override
    protected void onFinishInflate() {
        TabView.OnTabClickListener tabOnTabClickListener = new TabView.OnTabClickListener() {
            @Override
            public void onClick(TabView view, int position) {
                setFcous(attributeTypeList[position]);
            }
        };

        tabView = (SubTabView)findViewById(R.id.attributeTab);
        tabView.setOnTabClickListener(tabOnTabClickListener);
        
        // Every panel starts hidden; setFcous later shows one and hides the one shown before it.
        ATTRIBUTE_TYPE.ATTRIBUTE_APPSELECT.view = (EditorSubView)findViewById(R.id.attributeHotspot);
        ATTRIBUTE_TYPE.ATTRIBUTE_APPSELECT.view.setVisibility(GONE);
        
        ATTRIBUTE_TYPE.ATTRIBUTE_IMAGESELECT.view = (EditorSubView)findViewById(R.id.attributeImage);
        ATTRIBUTE_TYPE.ATTRIBUTE_IMAGESELECT.view.setVisibility(GONE);
        
        ATTRIBUTE_TYPE.ATTRIBUTE_DATE_TYPESELECT.view = (EditorSubView)findViewById(R.id.attributeDateType);
        ATTRIBUTE_TYPE.ATTRIBUTE_DATE_TYPESELECT.view.setVisibility(GONE);
        
        ATTRIBUTE_TYPE.ATTRIBUTE_CLOCK_TYPESELECT.view = (EditorSubView)findViewById(R.id.attributeClockType);
        ATTRIBUTE_TYPE.ATTRIBUTE_CLOCK_TYPESELECT.view.setVisibility(GONE);
        
        // The FORMSELECT panel is the temperature editor, used for both temperature and
        // weather-update objects.
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT.view = (EditorSubView)findViewById(R.id.attributeWeatherTemp);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT.view.setVisibility(GONE);

        ATTRIBUTE_TYPE.ATTRIBUTE_LANGUAGESELECT.view = (EditorSubView)findViewById(R.id.attributLanguage);
        ATTRIBUTE_TYPE.ATTRIBUTE_LANGUAGESELECT.view.setVisibility(GONE);
        
        ATTRIBUTE_TYPE.ATTRIBUTE_GPSSELECT.view = (EditorSubView)findViewById(R.id.attributeGPS);
        ATTRIBUTE_TYPE.ATTRIBUTE_GPSSELECT.view.setVisibility(GONE);
        
        // 날씨 컨디션!
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_CONDITION.view = (EditorSubView)findViewById(R.id.attributeWeatherCondition);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_CONDITION.view.setVisibility(GONE);
        
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_ICONIMAGE.view = (EditorSubView)findViewById(R.id.attributeWeatherIcon);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_ICONIMAGE.view.setVisibility(GONE);
        
        // 풍향
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_WINDBLOW.view = (EditorSubView)findViewById(R.id.attributeWeatherWindBlows);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_WINDBLOW.view.setVisibility(GONE);
        
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_WINDBLOW.view = (EditorSubView) findViewById(R.id.attributeWeatherWindBlows);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_WINDBLOW.view.setVisibility(GONE);
        
        // 풍속
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_WINDSPEED.view = (EditorSubView)findViewById(R.id.attributeWeatherWindSpeed);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_WINDSPEED.view.setVisibility(GONE);
    
        // 습도
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_HUMIDITY.view = (EditorSubView)findViewById(R.id.attributeWeatherHumidity);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_HUMIDITY.view.setVisibility(GONE);
    }
    
    /**
     * Each panel receives the same widget data and preview, so all panels must already be bound in
     * onFinishInflate or these calls reach a null view.
     */
    @Override
    public void init(WidgetData widgetData, PreviewWidgetView clockView) {
        this.widgetData = widgetData;
        ATTRIBUTE_TYPE.ATTRIBUTE_APPSELECT.view.init(widgetData, clockView);
        ATTRIBUTE_TYPE.ATTRIBUTE_IMAGESELECT.view.init(widgetData, clockView);
        ATTRIBUTE_TYPE.ATTRIBUTE_DATE_TYPESELECT.view.init(widgetData, clockView);
        ATTRIBUTE_TYPE.ATTRIBUTE_CLOCK_TYPESELECT.view.init(widgetData, clockView);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT.view.init(widgetData, clockView);
        ATTRIBUTE_TYPE.ATTRIBUTE_LANGUAGESELECT.view.init(widgetData, clockView);
        ATTRIBUTE_TYPE.ATTRIBUTE_GPSSELECT.view.init(widgetData, clockView);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_CONDITION.view.init(widgetData, clockView);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_ICONIMAGE.view.init(widgetData, clockView);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_WINDBLOW.view.init(widgetData, clockView);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_WINDSPEED.view.init(widgetData, clockView);
        ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_HUMIDITY.view.init(widgetData, clockView);
    }
    
    /**
     * Entry point when the focused object may have changed: tabs are rebuilt first so focusType is
     * current, then that panel refreshes.
     */
    @Override
    public void updateFocusData() {
        if(widgetData == null)
            return;
        updateSubTabAdapter();
        initFocusView();
    }
    
    private void updateSubTabAdapter() {
        AbsObjectData objectData = widgetData.getFocusData();
        
        // Same object instance as last time: tabs and focus are kept and only the panel refresh in
        // updateFocusData runs.
        if(focusData == objectData)
            return;
        
        // Recorded before setFcous below, whose nested updateFocusData then stops at the identity
        // check instead of rebuilding again.
        focusData = objectData;
        
        // Example: a WeatherConditionData when Util.isOverSeas() returns false yields condition,
        // language and GPS, count 3; when it returns true only condition and GPS, count 2.
        attributeTypeList = new ATTRIBUTE_TYPE[3];
        int count = 0;
        boolean isHotSpot = false;
        // A hotspot gets a single app-select tab, and isHotSpot later hides the strip.
        if(objectData instanceof HotspotData) {
            isHotSpot = true;
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_APPSELECT;
        } else if(objectData instanceof ImageData) {

            // Among image objects, weather icons get the icon-form and GPS tabs; any other image
            // gets only the image editor tab.
            if (objectData instanceof WeatherIconImageData) {
                attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_ICONIMAGE;
                attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_GPSSELECT;
            } else {
                attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_IMAGESELECT;
            }
            
        } else if(objectData instanceof DateTimeSetData) {
            // A combined date-time set uses the date type panel, while the separate digital clock
            // parts below use the clock type panel.
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_DATE_TYPESELECT;
        } else if (objectData instanceof DigitalClockSetData
                    || objectData instanceof DigitalClockMinuteTextData
                    || objectData instanceof DigitalClockMinuteNumber_0_60_Data
                    || objectData instanceof DigitalClockMinuteNumber_00_60_Data
                    || objectData instanceof DigitalClockHourTextData
                    || objectData instanceof DigitalClockHourNumber_0_24Data
                    || objectData instanceof DigitalClockHourNumber_00_24Data
                    || objectData instanceof DigitalClockHourNumber_0_12Data
                    || objectData instanceof DigitalClockHourNumber_00_12Data) {
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_CLOCK_TYPESELECT;
        } else if (objectData instanceof DateYearNumber_00_99_Data
                   || objectData instanceof DateYearNumber_1900_2100_Data
                   
                   || objectData instanceof DateYearTextLongData
                   || objectData instanceof DateYearTextShortData
                   
                   || objectData instanceof DateMonthNumber_0_12_Data
                   || objectData instanceof DateMonthNumber_01_12_Data
                   
                   || objectData instanceof DateMonthTextLongData
                   || objectData instanceof DateMonthTextShortData
                   
                   || objectData instanceof DateWeekOfYearNumber_1_52_Data
                   || objectData instanceof DateWeekOfYearNumber_01_52_Data
                   
                   || objectData instanceof DateWeekOfYearTextData
                   
                   || objectData instanceof DateDayOrdinalData
                   
                   || objectData instanceof DateDayNumber_1_31_Data
                   || objectData instanceof DateDayNumber_01_31_Data
                   
                   || objectData instanceof DateDayOfWeekTextLongData
                   || objectData instanceof DateDayOfWeekTextLongLocaleData
                   
                   || objectData instanceof DateDayOfWeekTextShortData
                   || objectData instanceof DateDayOfWeekTextShortLocaleData
                   
                   || objectData instanceof DateDayOfWeekWeekBarLongData
                   || objectData instanceof DateDayOfWeekWeekBarShortData
                   
                   || objectData instanceof DateDayTextData) {
            // Single date parts share the clock type panel with the clock parts above, not the
            // date type panel.
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_CLOCK_TYPESELECT;
        } else if(objectData instanceof WeatherTemperatureData) {
                 
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT;
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_GPSSELECT;
             
        } else if(objectData instanceof WeatherConditionData) {
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_CONDITION;
            // The language tab is added only when Util.isOverSeas() returns false; location and
            // wind direction below follow the same rule.
            if (!Util.isOverSeas()) {
                attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_LANGUAGESELECT;
            }
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_GPSSELECT;
        } else if(objectData instanceof WeatherIconImageData) {
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_ICONIMAGE;
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_GPSSELECT;
            
        } else if(objectData instanceof WeatherLocationData) {
            
            if (!Util.isOverSeas()) {
                attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_LANGUAGESELECT;
            }

            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_GPSSELECT;
        } else if (objectData instanceof WeatherWindBlowsData) {
            // 풍향
            
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_WINDBLOW;
            
            if (!Util.isOverSeas()) {
                attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_LANGUAGESELECT;
            }
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_GPSSELECT;
        } else if (objectData instanceof WeatherWindSpeedData) {
            // 풍속
            
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_WINDSPEED;
            
            // Wind speed and humidity get no language tab, only their own form panel and GPS.
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_GPSSELECT;
        } else if (objectData instanceof WeatherHumidityData) {
            // 습도
            
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT_HUMIDITY;
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_GPSSELECT;
            
        } else if (objectData instanceof WeatherUpdateData) {
            // Weather update objects reuse the temperature form panel and get no GPS tab.
            attributeTypeList[count++] = ATTRIBUTE_TYPE.ATTRIBUTE_FORMSELECT;
        }
        
        // An object type not matched above leaves count at 0: the strip, its adapter and the
        // visible panel stay as before, and since focusData already holds this object, later calls
        // for it stop at the identity check.
        if(count == 0)
            return;
        
        String[] subTabItem = new String[count];
        
        for(int i=0; i<count; i++) {
            // Labels are refreshed from resources each time before being copied.
            attributeTypeList[i].updateString();
            subTabItem[i] = attributeTypeList[i].text;
        }

        // A different tab count always leads to a new adapter below.
        if(subTabItem.length != this.subTabItem.length) {
            
        } else {
            boolean isAdd = false;
            for(int i=0; i<count; i++) {
                if(!subTabItem[i].equals(attributeTypeList[i])) {
                    isAdd = true;
                    break;
                }
            }
            
            if(isAdd == false)
                return;
        }
        
        // The new TabAdapter shows the labels in attributeTypeList order, which keeps click
        // positions matched to types.
        this.subTabItem = subTabItem;
        tabView.setAdapter(new TabView.TabAdapter(getContext(), subTabItem));
        
        
        // If the previously focused type is still offered, only the highlight moves to its new
        // index and the panel stays. Example: GPS focused under a temperature object, then a
        // humidity object is focused; GPS sits at index 1 in both lists, so setFocus(1) runs and
        // no panel switch happens.
        if(focusType != null) {
            boolean isFocus = true;
            for(int i=0; i<count; i++) {
                if(focusType.equals(attributeTypeList[i])) {
                    tabView.setFocus(i);
                    isFocus = false;
                    break;
                }
            }
            
            // Otherwise the first type is used; setFcous switches panels and triggers a nested
            // refresh, so the new panel's updateFocusData runs there and again in the outer
            // initFocusView.
            if(isFocus) {
                setFcous(attributeTypeList[0]);
                tabView.setFocus(0);
            }
        } else {
            setFcous(attributeTypeList[0]);
            tabView.setFocus(0);
        }
        
        // A hotspot has only one tab, so the strip is hidden and only its panel shows.
        if(isHotSpot)
            tabView.setVisibility(GONE);
        else
            tabView.setVisibility(VISIBLE);
    }
    
    /**
     * Does nothing while no type has been focused yet.
     */
    private void initFocusView() {
        if(focusType != null)
            focusType.view.updateFocusData();
    }
    
    /**
     * Called with the already focused type it does nothing, so repeated clicks on the same tab
     * cause no refresh.
     */
    private void setFcous(ATTRIBUTE_TYPE type) {
        if(focusType == type)
            return;
        
        // The old panel is hidden before the new one is shown so the two are never visible
        // together.
        if(focusType != null)
            focusType.view.setVisibility(GONE);
        
        focusType = type;
        
        if(focusType != null)
            focusType.view.setVisibility(VISIBLE);
        
        // Refresh so the newly shown panel reads the current focused object; with focusData
        // unchanged the tab rebuild is skipped.
        updateFocusData();
    }

    /**
     * Forces the first listed type to be focused and highlighted, then returns the app-select
     * panel cast to its concrete type. Needs attributeTypeList built by an earlier
     * updateFocusData. The returned panel is the hotspot one whatever type sits first, so it is
     * the visible one only when a hotspot is focused.
     */
    public EditorDetailHotspotView getHotSpotView() {
        setFcous(attributeTypeList[0]);
        tabView.setFocus(0);
        return (EditorDetailHotspotView) ATTRIBUTE_TYPE.ATTRIBUTE_APPSELECT.view;
    }
}
