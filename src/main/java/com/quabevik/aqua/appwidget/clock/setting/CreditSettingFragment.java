/*
 * Preference screen built from the settings_making XML. onCreate registers this fragment as the
 * click listener for seventeen keys, onActivityCreated restyles the preference list, and
 * onPreferenceClick dispatches on the clicked key. Only the font key opens another screen,
 * AppSettingActivity. The other sixteen keys are consumed with no action, and keys not listed
 * return false.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;

public class CreditSettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener
{
    /**
     * These keys must match keys declared in R.xml.settings_making. onCreate uses each
     * findPreference result directly, so a key missing from the XML fails there with a
     * NullPointerException.
     */
    public static final String KEY_TEXT_FONT = "text_font";
    public static final String KEY_TEXT_COLOR = "text_textcolor";
    public static final String KEY_DIGITALCLOCK_HOUR = "digitalclock_hour";
    public static final String KEY_DIGITALCLOCK_MINUTE = "digitalclock_minute";
    public static final String KEY_DATE_YEAR = "date_year";
    public static final String KEY_DATE_MONTH = "date_month";
    public static final String KEY_DATE_DAY = "date_day";
    public static final String KEY_DATE_DAY_OF_WEEK = "date_day_of_week";
    public static final String KEY_DATE_WEEK = "date_week";
    public static final String KEY_WEATHER_TEMPERATURE_VIEWPOINT = "weather_temperature_viewpoint";
    public static final String KEY_WEATHER_TEMPERATURE_UNIT = "weather_temperature_unit";
    public static final String KEY_WEATHER_TEMPERATURE_UNIT_DISPLAY = "weather_temperature_unit_display";
    public static final String KEY_WEATHER_ICON = "weather_icon";
    public static final String KEY_WEATHER_CURRENTLOCATION = "weather_currentlocation";
    public static final String KEY_WEATHER_WINDSPEED_UNIT_DISPLAY = "weather_windspeed_unit_display";
    public static final String KEY_WEATHER_HUMID_UNIT_DISPLAY = "weather_humid_unit_display";
    public static final String KEY_WEATHER_UPDATEPERIOD = "weather_updateperiod";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	
	// Preferences must be loaded from XML before findPreference can return them.
	addPreferencesFromResource(R.xml.settings_making);
	
	// Text Category
	Preference textFontPref = findPreference(KEY_TEXT_FONT);
	textFontPref.setOnPreferenceClickListener(this);
	Preference textColorPref = findPreference(KEY_TEXT_COLOR);
	textColorPref.setOnPreferenceClickListener(this);
	
	// Digital clock Category
	Preference hourPref = findPreference(KEY_DIGITALCLOCK_HOUR);
	hourPref.setOnPreferenceClickListener(this);
	Preference minutePref = findPreference(KEY_DIGITALCLOCK_MINUTE);	
	minutePref.setOnPreferenceClickListener(this);
	
	// Date Category
	Preference yearPref = findPreference(KEY_DATE_YEAR);
	yearPref.setOnPreferenceClickListener(this);
	Preference monthPref = findPreference(KEY_DATE_MONTH);
	monthPref.setOnPreferenceClickListener(this);
	Preference dayPref = findPreference(KEY_DATE_DAY);
	dayPref.setOnPreferenceClickListener(this);
	Preference dayofWeekPref = findPreference(KEY_DATE_DAY_OF_WEEK);
	dayofWeekPref.setOnPreferenceClickListener(this);
	Preference weekPref = findPreference(KEY_DATE_WEEK);
	weekPref.setOnPreferenceClickListener(this);
	
	// Weather Category
	Preference temperatureViewpointPref = findPreference(KEY_WEATHER_TEMPERATURE_VIEWPOINT);
	temperatureViewpointPref.setOnPreferenceClickListener(this);
	Preference temperatureUnitPref = findPreference(KEY_WEATHER_TEMPERATURE_UNIT);
	temperatureUnitPref.setOnPreferenceClickListener(this);
	Preference temperatureUnitDisplayPref = findPreference(KEY_WEATHER_TEMPERATURE_UNIT_DISPLAY);
	temperatureUnitDisplayPref.setOnPreferenceClickListener(this);
	Preference iconPref = findPreference(KEY_WEATHER_ICON);
	iconPref.setOnPreferenceClickListener(this);
	Preference currentLocationPref = findPreference(KEY_WEATHER_CURRENTLOCATION);
	currentLocationPref.setOnPreferenceClickListener(this);
	Preference windspeedUnitDisplayPref = findPreference(KEY_WEATHER_WINDSPEED_UNIT_DISPLAY);
	windspeedUnitDisplayPref.setOnPreferenceClickListener(this);
	Preference humidUnitDisplayPref = findPreference(KEY_WEATHER_HUMID_UNIT_DISPLAY);
	humidUnitDisplayPref.setOnPreferenceClickListener(this);
	Preference updateperiodPref = findPreference(KEY_WEATHER_UPDATEPERIOD);
	updateperiodPref.setOnPreferenceClickListener(this);
	
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
	super.onActivityCreated(savedInstanceState);

	// The preference list exists only after the fragment's view is created, which is why it is
	// styled here and not in onCreate. android.R.id.list is the ListView supplied by
	// PreferenceFragment's default layout.
	ListView list = (ListView) getView().findViewById(android.R.id.list);
	list.setPadding(0, 0, 0, 0);
	list.setDivider(new ColorDrawable(ResourceUtil.getColor(R.color.list_divider_color)));
	// Divider height is in pixels, so 3 px looks thinner on denser screens.
	list.setDividerHeight(3);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
	// Returns the default preference layout unchanged; the styling in onActivityCreated relies on
	// it containing android.R.id.list.
	View view = super.onCreateView(inflater, container, savedInstanceState);
	return view;
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
	// Returning true marks the click as handled, so the framework skips its default handling, such
	// as starting the preference's own intent. Returning false for unknown keys lets that default
	// run.
	String key = preference.getKey();
	
	// Text Category
	if (KEY_TEXT_FONT.equals(key))
	{
	    Intent applicationSettingsIntend = new Intent(getActivity(), AppSettingActivity.class);
	    startActivity(applicationSettingsIntend);
	    return true;
	}
	else if (KEY_TEXT_COLOR.equals(key))
	{
	    // This branch and those after it claim the click without doing anything, so tapping these
	    // rows has no visible effect.
	    return true;
	}
        
	// Digital Clock Category
	else if (KEY_DIGITALCLOCK_HOUR.equals(key))
	{
	    return true;
	}
	else if (KEY_DIGITALCLOCK_MINUTE.equals(key))
	{
	    return true;
	}
	
	// Date Category
	else if (KEY_DATE_YEAR.equals(key))
	{
	    return true;
	}
	else if (KEY_DATE_MONTH.equals(key))
	{
	    return true;
	}
	else if (KEY_DATE_DAY.equals(key))
	{
	    return true;
	}
	else if (KEY_DATE_DAY_OF_WEEK.equals(key))
	{
	    return true;
	}
	else if (KEY_DATE_WEEK.equals(key))
	{
	    return true;
	}
	
	// Weather Category
	else if (KEY_WEATHER_TEMPERATURE_VIEWPOINT.equals(key))
	{
	    return true;
	}
	else if (KEY_WEATHER_TEMPERATURE_UNIT.equals(key))
	{
	    return true;
	}
	else if (KEY_WEATHER_TEMPERATURE_UNIT_DISPLAY.equals(key))
	{
	    return true;
	}
	else if (KEY_WEATHER_ICON.equals(key))
	{
	    return true;
	}
	else if (KEY_WEATHER_CURRENTLOCATION.equals(key))
	{
	    return true;
	}
	else if (KEY_WEATHER_WINDSPEED_UNIT_DISPLAY.equals(key))
	{
	    return true;
	}
	else if (KEY_WEATHER_HUMID_UNIT_DISPLAY.equals(key))
	{
	    return true;
	}
	else if (KEY_WEATHER_UPDATEPERIOD.equals(key))
	{
	    return true;
	}
	
	return false;
    }
}
