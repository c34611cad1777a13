/*
 * Builds the clock widget's settings screen for text font and colour, date and time formats, and
 * weather options, all backed by the store that PreferenceHelper exposes. onCreate loads the
 * preference XML, makes this fragment the click listener for each entry, and fills every summary
 * from the saved value or a default. A click opens a popup list, the colour picker activity, an
 * icon set dialog or an alert, and the choice is written through the helper and shown as the new
 * summary. Date and time formats are saved as the displayed string, while weather options are
 * saved as an index into their label array. The location entry asks for consent, checks the
 * location providers and starts a ParseWeatherData fetch, whose completion broadcasts the action
 * that the receiver registered in onResume listens for.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.ParseWeatherData;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.colorpicker.ColorPickerActivity;
import com.quabevik.aqua.appwidget.clock.font.FontItem;
import com.quabevik.aqua.appwidget.clock.font.FontManager;
import com.quabevik.aqua.appwidget.clock.util.PermissionCheckerCompat;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;
import com.quabevik.aqua.appwidget.clock.view.dialog.IconItemListDialog;
import com.quabevik.aqua.appwidget.clock.view.dialog.IconSetItem;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MakingSettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener{

	private static final String TAG = "MakingSettingFragment";
	
	private static final boolean DEBUG = false;

	//font setting
	public static final String KEY_TEXT_FONT = "text_font";
	 /**
	  * Holds the colour as a full ARGB int; the opacity chosen in the picker is saved separately
	  * under KEY_TEXT_COLOR_OPACITY.
	  */
	 public static final String KEY_TEXT_COLOR = "text_textcolor";

	public static final String KEY_TEXT_COLOR_OPACITY = "text_textcolor_opacity";
	/**
	 * Assigned partway through onCreate and used by every click handler, by the receiver and by
	 * the colour listener. None of these runs before onCreate returns.
	 */
	private PreferenceHelper helper;
	/**
	 * The colour entry cast to the custom Preferences type. onActivityResult reaches the
	 * colour-change listener through this field, so saving and summary updates follow a single
	 * path.
	 */
	private Preferences pref;

	//basic setting
	public static final String KEY_DIGITALCLOCK_HOUR = "digitalclock_hour";
	public static final String KEY_DIGITALCLOCK_MINUTE = "digitalclock_minute";
	public static final String KEY_DATE_YEAR = "date_year";
	public static final String KEY_DATE_MONTH = "date_month";
	public static final String KEY_DATE_DAY = "date_day";
	public static final String KEY_DATE_DAY_OF_WEEK = "date_day_of_week";
	public static final String KEY_DATE_WEEK = "date_week";

	/**
	 * Label fields are instance fields filled from string resources when the fragment is
	 * constructed. For the date and time entries the chosen label itself is saved, so a saved
	 * value is matched back to its position only by string equality with these labels.
	 */
	final String TEXT = ResourceUtil.getString(R.string.text);
	final String NUMBER_0_24 = ResourceUtil.getString(R.string.number_0_24);
	final String NUMBER_00_24 = ResourceUtil.getString(R.string.number_00_24);
	final String NUMBER_0_12 = ResourceUtil.getString(R.string.number_0_12);
	final String NUMBER_00_12 = ResourceUtil.getString(R.string.number_00_12);
	/**
	 * Order matters: index 2 (NUMBER_00_24) is the default hour format in onCreate and in the
	 * click handler.
	 */
	final String[] DIGITALCLOCK_HOUR_ITEMS = {
			TEXT, NUMBER_0_24, NUMBER_00_24, NUMBER_0_12, NUMBER_00_12
			};

	final String NUMBER_0_60 = ResourceUtil.getString(R.string.number_0_60);
	final String NUMBER_00_60 = ResourceUtil.getString(R.string.number_00_60);
	/**
	 * Index 2 (NUMBER_00_60) is the default minute format.
	 */
	final String[] DIGITALCLOCK_MINUTE_ITEMS = {TEXT, NUMBER_0_60, NUMBER_00_60};

	final String YEAR_TEXT_LONG = ResourceUtil.getString(R.string.year_text_long);
	final String YEAR_TEXT_SHORT = ResourceUtil.getString(R.string.year_text_short);
	final String YEAR_NUMBER_LONG = ResourceUtil.getString(R.string.year_number_long);
	final String YEAR_NUMBER_SHORT = ResourceUtil.getString(R.string.year_number_short);
	/**
	 * Index 2 (YEAR_NUMBER_LONG) is the default year format.
	 */
	final String[] YEAR_ITEMS = {
			YEAR_TEXT_LONG, YEAR_TEXT_SHORT, YEAR_NUMBER_LONG, YEAR_NUMBER_SHORT
	};

	final String MONTH_TEXT_LONG = ResourceUtil.getString(R.string.month_text_long);
	final String MONTH_TEXT_SHORT = ResourceUtil.getString(R.string.month_text_short);
	final String MONTH_NUMBER_LONG = ResourceUtil.getString(R.string.month_number_long);
	final String MONTH_NUMBER_SHORT = ResourceUtil.getString(R.string.month_number_short);
	/**
	 * Index 2 (MONTH_NUMBER_LONG) is the default month format.
	 */
	final String[] MONTH_ITEMS = {
			MONTH_TEXT_LONG, MONTH_TEXT_SHORT, MONTH_NUMBER_LONG, MONTH_NUMBER_SHORT
	};

	final String DAY_TEXT = ResourceUtil.getString(R.string.day_text);
	final String DAY_NUMBER_LONG = ResourceUtil.getString(R.string.day_number_long);
	final String DAY_NUMBER_SHORT = ResourceUtil.getString(R.string.day_number_short);
	final String DAY_ORDINAL = ResourceUtil.getString(R.string.day_ordinal);
	/**
	 * Index 1 (DAY_NUMBER_LONG) is the default day format.
	 */
	final String[] DAY_ITEMS = {
			DAY_TEXT, DAY_NUMBER_LONG, DAY_NUMBER_SHORT, DAY_ORDINAL
	};

	final String WEEK_TEXT_LONG = ResourceUtil.getString(R.string.day_of_week_text_long);
	final String WEEK_TEXT_SHORT = ResourceUtil.getString(R.string.day_of_week_text_short);
	final String WEEK_LOCALE_LONG = ResourceUtil.getString(R.string.date_day_of_week_locale_text_long);
	final String WEEK_LOCALE_SHORT = ResourceUtil.getString(R.string.date_day_of_week_locale_text_short);
	/**
	 * Index 1 (WEEK_TEXT_SHORT) is the default day-of-week format.
	 */
	final String[] DAY_OF_WEEK_ITEMS = {
			WEEK_TEXT_LONG, WEEK_TEXT_SHORT,WEEK_LOCALE_LONG,WEEK_LOCALE_SHORT
	};

	final String WEEK_OF_YEAR_TEXT = ResourceUtil.getString(R.string.week_of_year_text);
	final String WEEK_OF_YEAR_NUMBER_LONG = ResourceUtil.getString(R.string.week_of_year_number_long);
	final String WEEK_OF_YEAR_NUMBER_SHORT = ResourceUtil.getString(R.string.week_of_year_number_short);
	/**
	 * Index 1 (WEEK_OF_YEAR_NUMBER_LONG) is the default week format.
	 */
	final String[] WEEK_OF_YEAR_ITEMS = {
			WEEK_OF_YEAR_TEXT, WEEK_OF_YEAR_NUMBER_LONG, WEEK_OF_YEAR_NUMBER_SHORT
	};


	/**
	 * Weather keys below store an int index, not a label, so reordering any of the label arrays
	 * after them changes what already saved values mean.
	 */
	public static final String KEY_WEATHER_CURRENTLOCATION = "weather_currentlocation";

	public static final String KEY_WEATHER_LOCATION_DESC_TEXT = "weather_locaton_description_text";
	public static final String KEY_WEATHER_LOCATION_GPS_TEXT = "weather_locaton_gps_text";
	public static final String KEY_WEATHER_LOCATION_GPS_ON = "weather_locaton_gps_on";
	public static final String KEY_WEATHER_TEMPERATURE_VIEWPOINT = "weather_temperature_viewpoint";
	public static final String KEY_WEATHER_TEMPERATURE_UNIT = "weather_temperature_unit";
	public static final String KEY_WEATHER_TEMPERATURE_UNIT_DISPLAY = "weather_temperature_unit_display";
	public static final String KEY_WEATHER_ICON = "weather_icon";

	public static final String KEY_WEATHER_WINDSPEED_UNIT_DISPLAY = "weather_windspeed_unit_display";
	public static final String KEY_WEATHER_HUMID_UNIT_DISPLAY = "weather_humid_unit_display";
	public static final String KEY_WEATHER_UPDATEPERIOD = "weather_updateperiod";
	public static final String KEY_WEATHER_POLICY = "weather_policy";


			//Viewpoint
	final String TEMPERATURE_MAX = ResourceUtil.getString(R.string.maximum);
	final String TEMPERATURE_MIN = ResourceUtil.getString(R.string.minimum);
	/**
	 * Saved index 0 means minimum and 1 means maximum; the default of 1 selects maximum.
	 */
	final String[] TEMPERATURE_VIEWPOINT_ITEMS = {TEMPERATURE_MIN, TEMPERATURE_MAX};
			//Temperature unit
	final String CELCIUS = ResourceUtil.getString(R.string.celcius);
	final String FAHRENHEIT = ResourceUtil.getString(R.string.fahrenheit);
	/**
	 * Saved index 0 is Celsius, which is the default.
	 */
	final String[] TEMPERATURE_UNIT_ITEMS = {CELCIUS, FAHRENHEIT};
			//Temperature unit display
	final String TEMP_UNIT_DEGREE = ResourceUtil.getString(R.string.present_degree);
	final String TEMP_UNIT_PRESENT = ResourceUtil.getString(R.string.present_temperature);
	final String NOT_PRESENT = ResourceUtil.getString(R.string.not_present);
	/**
	 * Index 0 hides the unit; the default index 1 selects TEMP_UNIT_PRESENT.
	 */
	final String[] TEMPERATURE_UNIT_DISPLAY_ITEMS = {NOT_PRESENT, TEMP_UNIT_PRESENT, TEMP_UNIT_DEGREE};
			//Weather icon type
	final String TYPE_A_DARK = ResourceUtil.getString(R.string.icon_set_1);
	final String TYPE_A_LIGHT = ResourceUtil.getString(R.string.icon_set_1_light);
	final String TYPE_B_DARK = ResourceUtil.getString(R.string.icon_set_2);
	final String TYPE_B_LIGHT = ResourceUtil.getString(R.string.icon_set_2_light);
	final String TYPE_C = ResourceUtil.getString(R.string.icon_set_3);
	final String TYPE_D = ResourceUtil.getString(R.string.icon_set_4);
	final String TYPE_E = ResourceUtil.getString(R.string.icon_set_5);
	/**
	 * The position of each label must match the position of the icon set built in getIconSetItem,
	 * because the icon dialog reports a position that is saved and later used as an index here.
	 */
	final String[] ICON_TYPE_ITEMS = {TYPE_A_DARK, TYPE_A_LIGHT, TYPE_B_DARK, TYPE_B_LIGHT, TYPE_C, TYPE_D, TYPE_E};
			//Wind speed unit display
	final String WINDSPEED_UNIT_PRESENT =ResourceUtil.getString(R.string.present_speed);
	/**
	 * The default index 1 shows the wind speed unit.
	 */
	final String[] WINDSPEED_UNIT_DISPLAY_ITEMS = {NOT_PRESENT, WINDSPEED_UNIT_PRESENT};
			//Humidity display
	final String HUMIDITY_UNIT_PRESENT = ResourceUtil.getString(R.string.present_percentage);
	/**
	 * The default index 1 shows the humidity percentage.
	 */
	final String[] HUMIDITY_UNIT_DISPLAY_ITEMS = {NOT_PRESENT, HUMIDITY_UNIT_PRESENT};
			//Refresh period
	final String ONE_HOUR =ResourceUtil.getString(R.string.setting_weather_update_period_1hour);
	final String TWO_HOUR =ResourceUtil.getString(R.string.setting_weather_update_period_2hour);
	final String FOUR_HOUR =ResourceUtil.getString(R.string.setting_weather_update_period_4hour);
	/**
	 * The default index 0 is the one-hour period.
	 */
	final String[] WEATHER_UPDATE_PERIODS = {ONE_HOUR, TWO_HOUR, FOUR_HOUR};

	/**
	 * Used by the weather fetch callback to swap in the newly parsed data list.
	 */
	private ClockApplication app;

	/**
	 * Held as fields, not looked up again, so the receiver and updateGPSLocation can change the
	 * location summary and the status title directly.
	 */
	private Preference gpsLocation;
	private Preference gpsText;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application instance is cached before any fetch can start, because the completion
		// callback in initWeatherData needs it.
		app = ClockApplication.getInstance();
		// Must come before any findPreference call, which finds nothing until the XML hierarchy is
		// loaded.
		addPreferencesFromResource(R.xml.settings_making);
		findPreference(KEY_TEXT_FONT).setOnPreferenceClickListener(this);

		// The entry keyed text_textcolor must be declared as a Preferences in the XML, or this
		// cast throws.
		pref = (Preferences)findPreference(KEY_TEXT_COLOR);
		pref.setListener(new Preferences.OnColorChangedListener() {
		
			@Override
			public void onColorChanged(int color,int opacity) {
				// The colour is shown as RGB hex with the alpha digits removed. For example,
				// Color.BLACK 0xFF000000 gives "ff000000", substring(2) gives "000000", and the
				// summary is "#000000".
				pref.setSummary("#" + Integer.toHexString(color).substring(2));
				helper.put(KEY_TEXT_COLOR, color);
				helper.put(KEY_TEXT_COLOR_OPACITY, opacity);
				
				pref.setColor(color);
				pref.setOpacity(opacity);
			}
		});

	    // A click on the colour entry launches the picker through onPreferenceClick. The listener
	    // above only runs when a result comes back.
	    pref.setOnPreferenceClickListener(this);

	    gpsLocation = findPreference(KEY_WEATHER_LOCATION_GPS_ON);
	    gpsText = findPreference(KEY_WEATHER_LOCATION_GPS_TEXT);


		findPreference(KEY_DIGITALCLOCK_HOUR).setOnPreferenceClickListener(this);
		findPreference(KEY_DIGITALCLOCK_MINUTE).setOnPreferenceClickListener(this);
		findPreference(KEY_DATE_YEAR).setOnPreferenceClickListener(this);
		findPreference(KEY_DATE_MONTH).setOnPreferenceClickListener(this);
		findPreference(KEY_DATE_DAY).setOnPreferenceClickListener(this);
		findPreference(KEY_DATE_DAY_OF_WEEK).setOnPreferenceClickListener(this);
		findPreference(KEY_DATE_WEEK).setOnPreferenceClickListener(this);

		gpsLocation.setOnPreferenceClickListener(this);
		findPreference(KEY_WEATHER_TEMPERATURE_VIEWPOINT).setOnPreferenceClickListener(this);
		findPreference(KEY_WEATHER_TEMPERATURE_UNIT).setOnPreferenceClickListener(this);
		findPreference(KEY_WEATHER_TEMPERATURE_UNIT_DISPLAY).setOnPreferenceClickListener(this);
		findPreference(KEY_WEATHER_ICON).setOnPreferenceClickListener(this);
		findPreference(KEY_WEATHER_WINDSPEED_UNIT_DISPLAY).setOnPreferenceClickListener(this);
		findPreference(KEY_WEATHER_HUMID_UNIT_DISPLAY).setOnPreferenceClickListener(this);
		findPreference(KEY_WEATHER_UPDATEPERIOD).setOnPreferenceClickListener(this);
		findPreference(KEY_WEATHER_POLICY).setOnPreferenceClickListener(this);
		// The helper is obtained only after the listeners are attached. That order is safe because
		// none of them fires while onCreate is running.
		helper = PreferenceHelper.getInstance(getActivity());
		// The font list must be non-empty, since its first item supplies the default font.
		List<FontItem> fontList = FontManager.getInstance(getActivity()).getFontItemList();

		// The default is the first font's toString(), while the click handler compares saved
		// values with each item's name field.
		String userConfiguredFontName = helper.getStringValue(KEY_TEXT_FONT, fontList.get(0).toString());
		Preference fontPfef = (Preference)findPreference(KEY_TEXT_FONT);
		fontPfef.setSummary(userConfiguredFontName);
		
		// With nothing saved, the defaults are opaque black with opacity 255.
		int userConfiguredTextColor = helper.getIntValue(KEY_TEXT_COLOR, Color.BLACK);
		int userConfiguredTextOpacity = helper.getIntValue(KEY_TEXT_COLOR_OPACITY, 255);

		pref.setSummary("#" + Integer.toHexString(userConfiguredTextColor).substring(2));
		pref.setColor(userConfiguredTextColor);
		pref.setOpacity(userConfiguredTextOpacity);

		// The hour default "NUMBER_00_24" is the same label that the hour click handler falls back
		// to, so a fresh install highlights index 2 there.
		final String digitalclock_hour = helper.getStringValue(KEY_DIGITALCLOCK_HOUR, DIGITALCLOCK_HOUR_ITEMS[2]);
		final String digitalclock_minute = helper.getStringValue(KEY_DIGITALCLOCK_MINUTE, DIGITALCLOCK_MINUTE_ITEMS[2]);

		final Preference prefDigitalclockHour = findPreference(KEY_DIGITALCLOCK_HOUR);
		prefDigitalclockHour.setSummary(digitalclock_hour);

		final Preference prefDigitalclockMinute = findPreference(KEY_DIGITALCLOCK_MINUTE);
		prefDigitalclockMinute.setSummary(digitalclock_minute);

		final String date_year = helper.getStringValue(KEY_DATE_YEAR,YEAR_ITEMS[2]);
		final String date_month = helper.getStringValue(KEY_DATE_MONTH, MONTH_ITEMS[2]);
		final String date_day = helper.getStringValue(KEY_DATE_DAY, DAY_ITEMS[1]);
		final String date_day_of_week = helper.getStringValue(KEY_DATE_DAY_OF_WEEK, DAY_OF_WEEK_ITEMS[1]);
		final String date_week = helper.getStringValue(KEY_DATE_WEEK, WEEK_OF_YEAR_ITEMS[1]);

		final Preference prefDateYear = findPreference(KEY_DATE_YEAR);
		prefDateYear.setSummary(date_year);
		final Preference prefDateMonth = findPreference(KEY_DATE_MONTH);
		prefDateMonth.setSummary(date_month);
		final Preference prefDateDay = findPreference(KEY_DATE_DAY);
		prefDateDay.setSummary(date_day);
		final Preference prefDateDayOfWeek = findPreference(KEY_DATE_DAY_OF_WEEK);
		prefDateDayOfWeek.setSummary(date_day_of_week);
		final Preference prefDateWeek = findPreference(KEY_DATE_WEEK);
		prefDateWeek.setSummary(date_week);

		// Saved weather values are used directly as array indexes below. A stored value outside an
		// array's range would throw, for example an icon index of 7 against seven labels.
		final int weather_temperature_viewpoint = helper.getIntValue(KEY_WEATHER_TEMPERATURE_VIEWPOINT, 1);
		final int weather_temperature_unit = helper.getIntValue(KEY_WEATHER_TEMPERATURE_UNIT, 0); // 섭씨온도
		final int weather_temperature_unit_display = helper.getIntValue(KEY_WEATHER_TEMPERATURE_UNIT_DISPLAY, 1);
		final int weather_icon = helper.getIntValue(KEY_WEATHER_ICON, 0);
		final int weather_windspeed_unit_display = helper.getIntValue(KEY_WEATHER_WINDSPEED_UNIT_DISPLAY, 1);
		final int weather_humid_unit_display = helper.getIntValue(KEY_WEATHER_HUMID_UNIT_DISPLAY, 1);
		final int weather_updateperiod = helper.getIntValue(KEY_WEATHER_UPDATEPERIOD, 0);

		final Preference prefWeatherTemperatureViewpoint = findPreference(KEY_WEATHER_TEMPERATURE_VIEWPOINT);
		prefWeatherTemperatureViewpoint.setSummary(TEMPERATURE_VIEWPOINT_ITEMS[weather_temperature_viewpoint]);

		final Preference prefWeatherTemperatureUnit = findPreference(KEY_WEATHER_TEMPERATURE_UNIT);
		prefWeatherTemperatureUnit.setSummary(TEMPERATURE_UNIT_ITEMS[weather_temperature_unit]);

		final Preference prefWeatherTemperatureUnitDisplay = findPreference(KEY_WEATHER_TEMPERATURE_UNIT_DISPLAY);
		prefWeatherTemperatureUnitDisplay.setSummary(TEMPERATURE_UNIT_DISPLAY_ITEMS[weather_temperature_unit_display]);

		final Preference prefWeatherIcon = findPreference(KEY_WEATHER_ICON);
		prefWeatherIcon.setSummary(ICON_TYPE_ITEMS[weather_icon]);

		final Preference prefWeatherWindspeedUnitDisplay = findPreference(KEY_WEATHER_WINDSPEED_UNIT_DISPLAY);
		prefWeatherWindspeedUnitDisplay.setSummary(WINDSPEED_UNIT_DISPLAY_ITEMS[weather_windspeed_unit_display]);

		final Preference prefWeatherHumidUnitDisplay = findPreference(KEY_WEATHER_HUMID_UNIT_DISPLAY);
		prefWeatherHumidUnitDisplay.setSummary(HUMIDITY_UNIT_DISPLAY_ITEMS[weather_humid_unit_display]);

		final Preference prefWeatherUpdatePeriod = findPreference(KEY_WEATHER_UPDATEPERIOD);
		prefWeatherUpdatePeriod.setSummary(WEATHER_UPDATE_PERIODS[weather_updateperiod]);

		// Only the title of the description entry is set here; it has no click handler.
		final Preference prefWeatherLocation = findPreference(KEY_WEATHER_LOCATION_DESC_TEXT);
		prefWeatherLocation.setTitle(ResourceUtil.getString(R.string.location_description));

	}

	/**
	 * Registered in onResume and unregistered in onPause, so location updates refresh this screen
	 * only while it is in the foreground. The broadcast is sent by the fetch callback in
	 * initWeatherData.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("com.quabevik.widgetlocation.update")){
				String currentLocation ="";

				// Reads the location as it is stored, with an empty default, and converts it for
				// display in the same way as onResume.
				String loc = helper.getStringValue("location_current", "");

				currentLocation = ResourceUtil.locationDataMappingInKoreanEnglish(loc, false);

				gpsLocation.setSummary(currentLocation);
				// Sets the status title back to the update prompt, replacing the "checking" title
				// that updateGPSLocation or onActivityResult set before the fetch.
				gpsText.setTitle(getString(R.string.location_update_for_weather_setting));
				Util.toastMessageSingle(getString(R.string.confirmed_current_location_toast), 0);
			}
		}
	};



	@Override
	public void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter("com.quabevik.widgetlocation.update");
		// Must stay paired with the unregisterReceiver call in onPause; a second register without
		// an unregister would add a duplicate registration.
		getActivity().registerReceiver(receiver,intentFilter);

		// Set by a caller that wants this screen opened at the weather section. The list is looked
		// up through the standard android.R.id.list id.
		if(getActivity().getIntent().getBooleanExtra("makingsettingweather", false)){
			ListView listView = (ListView)getView().findViewById(android.R.id.list);
			listView.setSelection(12); // weather setting categrory
		}

		String currentLocation = "";

		// With no saved location, the current city from Util is used as the starting value.
		String loc = helper.getStringValue("location_current", Util.getCurrentCity());

		currentLocation = ResourceUtil.locationDataMappingInKoreanEnglish(loc, false);

		// The mapped form is written back, so later reads of "location_current", including the
		// receiver's and updateGPSLocation's, see the converted value.
		helper.put("location_current", currentLocation);

		String summary = "";
		String text = "";

		LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		// Four outcomes follow. With a provider on and no known location, the summary asks the
		// user to touch and set. With a provider on and a known location, the summary is the
		// location. With both providers off and a known location, the summary is also the
		// location. With both off and no location, the summary asks the user to touch, and only in
		// this case does the title ask to turn GPS on.
		if(isNetworkEnabled || isGPSEnabled) {
			// "NA", the empty string and "-" all count as no known location here and in
			// updateGPSLocation.
			if(currentLocation.equals("NA") || currentLocation.equals("") || currentLocation.equals("-")){
			
                summary = getString(R.string.touch_to_setting_gps);
                text = getString(R.string.location_update_for_weather_setting);
                
			} else {
				summary = currentLocation;
				text = getString(R.string.location_update_for_weather_setting);
			}
			
		} else { 
			if(!currentLocation.equals("NA") && !currentLocation.equals("") && !currentLocation.equals("-")) {
				summary = currentLocation;
				text = getString(R.string.location_update_for_weather_setting);
			} else {
				summary = getString(R.string.touch_to_setting_gps);
				text = getString(R.string.gps_on_for_weather_setting);
			}
		}
		
		Preference fontPfef = (Preference)findPreference(KEY_WEATHER_LOCATION_GPS_ON);
		fontPfef.setSummary(summary);
		Preference gepTextPfef = (Preference)findPreference(KEY_WEATHER_LOCATION_GPS_TEXT);
		gepTextPfef.setTitle(text);

	}



	@Override
	public void onPause() {
		super.onPause();
		// Stops the receiver that onResume registered, keeping the register and unregister calls
		// balanced across resume and pause cycles.
		getActivity().unregisterReceiver(receiver);
	}



	/**
	 * Styles the preference list only after the view exists: padding is removed, and dividers use
	 * the list divider colour at a height of 3 pixels.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ListView listView = (ListView)getView().findViewById(android.R.id.list);
		listView.setPadding(0, 0, 0, 0);
		listView.setDivider(new ColorDrawable(ResourceUtil.getColor(R.color.list_divider_color)));
		listView.setDividerHeight(3);
	}



	/**
	 * Returns the view from the superclass unchanged.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		return view;
	}



	/**
	 * A title of 0 leaves the dialog untitled. The given index marks the current choice, and the
	 * listener receives the position of the item the user picks.
	 */
	private void showPopupDialog(final List<?> list, int title, final PopupListDialog.onPopupListItemClickListener listener, int currentSelectedItemIndex) {
		PopupListDialog popupDialog = new PopupListDialog(getActivity(),list);

		if (title != 0) {
			popupDialog.setTitle(title);
		}
		popupDialog.setCurrentSelectedItemIndex(currentSelectedItemIndex);
		popupDialog.setListener(listener);

		popupDialog.show();
	}

	/**
	 * Does the same as showPopupDialog but turns on the font sample view, so each font entry is
	 * drawn in its own typeface.
	 */
	private void showFontPopupDialog(final List<?> list, int title, final PopupListDialog.onPopupListItemClickListener listener, int currentSelectedItemIndex) {
		PopupListDialog popupDialog = new PopupListDialog(getActivity(),list);

		if (title != 0) {
			popupDialog.setTitle(title);
		}
		popupDialog.setUseFontSampleView(true);
		popupDialog.setCurrentSelectedItemIndex(currentSelectedItemIndex);
		popupDialog.setListener(listener);

		popupDialog.show();
	}


	/**
	 * Dispatches on the preference key. Each handled branch returns true. When location consent is
	 * already stored, the location branch calls updateGPSLocation and then falls through the
	 * remaining key checks to the final return false.
	 */
	@Override
	public boolean onPreferenceClick(final Preference preference) {
		final String key = preference.getKey();

		if(KEY_TEXT_FONT.equals(key)) {
			
			final List<FontItem> fontList = FontManager.getInstance(getActivity()).getFontItemList();
			// The saved font is matched by its name; if no item matches, the first font stays
			// highlighted.
			final String currentFontName = helper.getStringValue(KEY_TEXT_FONT, fontList.get(0).toString());

			int currentSelectIndex = 0;
			
			for (int i = 0; i < fontList.size(); i ++) {
				if (currentFontName.equals(fontList.get(i).name)) {
					currentSelectIndex = i;
					break;
				}	
			}
			showFontPopupDialog(fontList, R.string.select_an_object, new PopupListDialog.onPopupListItemClickListener() {
				
				@Override
				public void onItemSelect(int index) {
					// The font's name is both shown and saved, and onCreate shows it again as the
					// summary on the next visit.
					preference.setSummary(fontList.get(index).name);
					helper.put(KEY_TEXT_FONT, fontList.get(index).name);
				}
			},currentSelectIndex);
			
			return true;
		}

		if(KEY_TEXT_COLOR.equals(key)) {
			// Current colour and alpha go to the picker as extras named "color" and "alpha". The
			// result returns with request code 2624 and is handled in onActivityResult.
			Intent intent = new Intent(getActivity(),ColorPickerActivity.class);
			int colorCode = helper.getIntValue(KEY_TEXT_COLOR, Color.BLACK);
			int alpha = helper.getIntValue(KEY_TEXT_COLOR_OPACITY, 255);

			intent.putExtra("color", colorCode);
			intent.putExtra("alpha", alpha);

			startActivityForResult(intent,2624); 
			
			return true;
		}

		if(KEY_DIGITALCLOCK_HOUR.equals(key)) {
			// The saved label is matched by string equality. If it matches nothing, index 0 (TEXT)
			// is highlighted; with nothing saved, the default label matches at index 2.
			final List<String> digital_hour_list = Arrays.asList(DIGITALCLOCK_HOUR_ITEMS);
			final String currentHour = helper.getStringValue(KEY_DIGITALCLOCK_HOUR, DIGITALCLOCK_HOUR_ITEMS[2]);

			int currentSelectIndex = 0;
			
			for (int i = 0; i < digital_hour_list.size(); i ++) {
				if (currentHour.equals(digital_hour_list.get(i))) {
					currentSelectIndex = i;
					break;
				}	
			}
			showPopupDialog(digital_hour_list, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {
				
				@Override
				public void onItemSelect(int index) {
					// The label itself, not its index, is saved, which is the form onCreate reads
					// back as the summary.
					preference.setSummary(DIGITALCLOCK_HOUR_ITEMS[index]);
					helper.put(KEY_DIGITALCLOCK_HOUR, DIGITALCLOCK_HOUR_ITEMS[index]);

				}
			},currentSelectIndex);
			
			return true;
		}

		if(KEY_DIGITALCLOCK_MINUTE.equals(key)) {
			// Works in the same way as the hour entry: the fallback highlight is index 0, and the
			// chosen label is saved as a string.
			final List<String> digital_minute_list = Arrays.asList(DIGITALCLOCK_MINUTE_ITEMS);
			final String currentMinute = helper.getStringValue(KEY_DIGITALCLOCK_MINUTE, DIGITALCLOCK_MINUTE_ITEMS[2]);

			int currentSelectIndex = 0;
			
			for (int i = 0; i < digital_minute_list.size(); i ++) {
				if (currentMinute.equals(digital_minute_list.get(i))) {
					currentSelectIndex = i;
					break;
				}	
			}
			showPopupDialog(digital_minute_list, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {
				
				@Override
				public void onItemSelect(int index) {
					preference.setSummary(DIGITALCLOCK_MINUTE_ITEMS[index]);
					helper.put(KEY_DIGITALCLOCK_MINUTE, DIGITALCLOCK_MINUTE_ITEMS[index]);

				}
			},currentSelectIndex);
			
			return true;
		}

		if(KEY_DATE_YEAR.equals(key)) {
			// Unlike the other date entries, the fallback highlight here matches the default
			// index.
			final List<String> digital_year_list = Arrays.asList(YEAR_ITEMS);
			final String currentYear = helper.getStringValue(KEY_DATE_YEAR, YEAR_ITEMS[2]);

			// 일치하는 항목이 없으면 기본값(2)을 선택
			int currentSelectIndex = 2;
			
			for (int i = 0; i < digital_year_list.size(); i ++) {
				if (currentYear.equals(digital_year_list.get(i))) {
					currentSelectIndex = i;
					break;
				}	
			}
			showPopupDialog(digital_year_list, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {
				
				@Override
				public void onItemSelect(int index) {
					preference.setSummary(YEAR_ITEMS[index]);
					helper.put(KEY_DATE_YEAR, YEAR_ITEMS[index]);

				}
			},currentSelectIndex);
			
			return true;
		}
		if(KEY_DATE_MONTH.equals(key)) {
			// If the saved month label matches nothing, index 0 is highlighted, even though the
			// default label sits at index 2.
			final List<String> digital_month_list = Arrays.asList(MONTH_ITEMS);
			final String currentMonth = helper.getStringValue(KEY_DATE_MONTH, MONTH_ITEMS[2]);

			int currentSelectIndex = 0;
			
			for (int i = 0; i < digital_month_list.size(); i ++) {
				if (currentMonth.equals(digital_month_list.get(i))) {
					currentSelectIndex = i;
					break;
				}	
			}
			showPopupDialog(digital_month_list, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {
				
				@Override
				public void onItemSelect(int index) {
					preference.setSummary(MONTH_ITEMS[index]);
					helper.put(KEY_DATE_MONTH, MONTH_ITEMS[index]);

				}
			},currentSelectIndex);
			
			return true;
		}
		if(KEY_DATE_DAY.equals(key)) {
			// The default label is at index 1; if nothing matches, index 0 is highlighted.
			final List<String> digital_day_list = Arrays.asList(DAY_ITEMS);
			final String currentDay = helper.getStringValue(KEY_DATE_DAY, DAY_ITEMS[1]);

			int currentSelectIndex = 0;
			
			for (int i = 0; i < digital_day_list.size(); i ++) {
				if (currentDay.equals(digital_day_list.get(i))) {
					currentSelectIndex = i;
					break;
				}	
			}
			showPopupDialog(digital_day_list, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {
				
				@Override
				public void onItemSelect(int index) {
					preference.setSummary(DAY_ITEMS[index]);
					helper.put(KEY_DATE_DAY, DAY_ITEMS[index]);

				}
			},currentSelectIndex);
			
			return true;
		}
		if(KEY_DATE_DAY_OF_WEEK.equals(key)) {
			// The day-of-week label is saved as a string and matched by equality, with index 0 as
			// the fallback.
			final List<String> digital_dayofweek_list = Arrays.asList(DAY_OF_WEEK_ITEMS);
			final String currentDayofweek = helper.getStringValue(KEY_DATE_DAY_OF_WEEK, DAY_OF_WEEK_ITEMS[1]);

			int currentSelectIndex = 0;
			
			for (int i = 0; i < digital_dayofweek_list.size(); i ++) {
				if (currentDayofweek.equals(digital_dayofweek_list.get(i))) {
					currentSelectIndex = i;
					break;
				}	
			}
			showPopupDialog(digital_dayofweek_list, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {
				
				@Override
				public void onItemSelect(int index) {
					preference.setSummary(DAY_OF_WEEK_ITEMS[index]);
					helper.put(KEY_DATE_DAY_OF_WEEK, DAY_OF_WEEK_ITEMS[index]);

				}
			},currentSelectIndex);
			
			return true;
		}
		if(KEY_DATE_WEEK.equals(key)) {
			// The week-of-year label follows the same matching rule, with index 0 as the fallback.
			final List<String> digital_week_list = Arrays.asList(WEEK_OF_YEAR_ITEMS);
			final String currentWeek = helper.getStringValue(KEY_DATE_WEEK, WEEK_OF_YEAR_ITEMS[1]);

			int currentSelectIndex = 0;
			
			for (int i = 0; i < digital_week_list.size(); i ++) {
				if (currentWeek.equals(digital_week_list.get(i))) {
					currentSelectIndex = i;
					break;
				}	
			}
			showPopupDialog(digital_week_list, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {
				
				@Override
				public void onItemSelect(int index) {
					preference.setSummary(WEEK_OF_YEAR_ITEMS[index]);
					helper.put(KEY_DATE_WEEK, WEEK_OF_YEAR_ITEMS[index]);

				}
			},currentSelectIndex);
			
			return true;
		}


		if(KEY_WEATHER_LOCATION_GPS_ON.equals(key)) {
			// Consent is asked for once. Confirming saves "agreeLocationProvide" and goes straight
			// to updateGPSLocation, while cancelling saves nothing, so the next click asks again.
			boolean isAgreeLocationProvide = helper.getBooleanValue("agreeLocationProvide", false);

			if(!isAgreeLocationProvide) {

				BuzzAlertDialog.Builder builder = new BuzzAlertDialog.Builder(getActivity());
				BuzzAlertDialog alertDialog = builder.setTitle(R.string.confirm_access_location_title)
				.setMessage(getString(R.string.confirm_access_location_message))
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						helper.put("agreeLocationProvide", true);
						updateGPSLocation();
					}
				}).setNegativeButton(getString(R.string.cancel), null)
				.show();

				// The dialog returned by the builder is used to reach its message view and centre
				// the text vertically.
				TextView textView = (TextView) alertDialog.findViewById(R.id.message);
				textView.setGravity(Gravity.CENTER_VERTICAL);

				alertDialog.show();

				return true;
			} else {
				// With consent already saved, the location check starts at once, without the
				// dialog.
				updateGPSLocation();
			}
		}


		// 온도 기준 (최저 / 최고)
		if(KEY_WEATHER_TEMPERATURE_VIEWPOINT.equals(key)) {
			// For weather entries the saved int is both the highlighted position and, after a
			// choice, the new saved value. It is not matched against labels.
			final List<String> temperature_viewpoint = Arrays.asList(TEMPERATURE_VIEWPOINT_ITEMS);
			final int currentViewpoint = helper.getIntValue(KEY_WEATHER_TEMPERATURE_VIEWPOINT, 1);
			showPopupDialog(temperature_viewpoint, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {

				@Override
				public void onItemSelect(int index) {
					preference.setSummary(TEMPERATURE_VIEWPOINT_ITEMS[index]);
					helper.put(KEY_WEATHER_TEMPERATURE_VIEWPOINT, index);
				}
			}, currentViewpoint);

			return true;
		}


		// 온도 단위 (섭씨, 화씨)
		if(KEY_WEATHER_TEMPERATURE_UNIT.equals(key)) {
			final List<String> temperature_unit = Arrays.asList(TEMPERATURE_UNIT_ITEMS);
			final int currentUnit = helper.getIntValue(KEY_WEATHER_TEMPERATURE_UNIT, 0);
			showPopupDialog(temperature_unit, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {

				@Override
				public void onItemSelect(int index) {
					preference.setSummary(TEMPERATURE_UNIT_ITEMS[index]);
					helper.put(KEY_WEATHER_TEMPERATURE_UNIT, index);
				}
			}, currentUnit);

			return true;
		}


		if(KEY_WEATHER_TEMPERATURE_UNIT_DISPLAY.equals(key)) {
			final List<String> temperature_unit_display = Arrays.asList(TEMPERATURE_UNIT_DISPLAY_ITEMS);
			final int currentUnitDisplay = helper.getIntValue(KEY_WEATHER_TEMPERATURE_UNIT_DISPLAY, 1);
			showPopupDialog(temperature_unit_display, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {

				@Override
				public void onItemSelect(int index) {
					preference.setSummary(TEMPERATURE_UNIT_DISPLAY_ITEMS[index]);
					helper.put(KEY_WEATHER_TEMPERATURE_UNIT_DISPLAY, index);
				}
			}, currentUnitDisplay);

			return true;
		}

		if(KEY_WEATHER_ICON.equals(key)) {
			// The saved icon index is passed as the current selection. The list from
			// getIconSetItem has the same order as ICON_TYPE_ITEMS, so the clicked position
			// indexes both.
			final int currentType = helper.getIntValue(KEY_WEATHER_ICON, 0);
			final IconItemListDialog dlg = new IconItemListDialog(this.getActivity(), getIconSetItem(), currentType);
			dlg.setListener(new IconItemListDialog.OnImageItemClickListener() {
				@Override
				public void onImageItemClicked(int index) {
					preference.setSummary(ICON_TYPE_ITEMS[index]);
					helper.put(KEY_WEATHER_ICON, index);
				}
			});
			dlg.show();

			return true;
		}

		if(KEY_WEATHER_WINDSPEED_UNIT_DISPLAY.equals(key)) {
			// Only two choices exist here, so saved values 0 and 1 are the only ones that index
			// the labels.
			final List<String> windspeed_unit_display = Arrays.asList(WINDSPEED_UNIT_DISPLAY_ITEMS);
			final int currentWindspeedUnitDisplay = helper.getIntValue(KEY_WEATHER_WINDSPEED_UNIT_DISPLAY, 1);
			showPopupDialog(windspeed_unit_display, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {

				@Override
				public void onItemSelect(int index) {
					preference.setSummary(WINDSPEED_UNIT_DISPLAY_ITEMS[index]);
					helper.put(KEY_WEATHER_WINDSPEED_UNIT_DISPLAY, index);
				}
			}, currentWindspeedUnitDisplay);

			return true;
		}

		if(KEY_WEATHER_HUMID_UNIT_DISPLAY.equals(key)) {
			final List<String> humid_unit_display = Arrays.asList(HUMIDITY_UNIT_DISPLAY_ITEMS);
			final int currentWindspeedHumidDisplay = helper.getIntValue(KEY_WEATHER_HUMID_UNIT_DISPLAY, 1);
			showPopupDialog(humid_unit_display, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {

				@Override
				public void onItemSelect(int index) {
					preference.setSummary(HUMIDITY_UNIT_DISPLAY_ITEMS[index]);
					helper.put(KEY_WEATHER_HUMID_UNIT_DISPLAY, index);
				}
			}, currentWindspeedHumidDisplay);

			return true;
		}


		if(KEY_WEATHER_UPDATEPERIOD.equals(key)) {
			// The chosen position is saved directly; onCreate maps it to the label on the next
			// visit.
			final List<String> refresh_period = Arrays.asList(WEATHER_UPDATE_PERIODS);
			final int currentRefresh = helper.getIntValue(KEY_WEATHER_UPDATEPERIOD, 0);
			showPopupDialog(refresh_period, R.string.select_fundamental_setting, new PopupListDialog.onPopupListItemClickListener() {

				@Override
				public void onItemSelect(int index) {
					preference.setSummary(WEATHER_UPDATE_PERIODS[index]);
					helper.put(KEY_WEATHER_UPDATEPERIOD, index);
				}
			}, currentRefresh);

			return true;
		}

		if(KEY_WEATHER_POLICY.equals(key)) {
			// Only shows the weather policy text with a close button; nothing is saved.
			BuzzAlertDialog.Builder builder = new BuzzAlertDialog.Builder(getActivity());
			BuzzAlertDialog alertDialog = builder.setTitle(R.string.setting_weather_policy)
			.setMessage(getString(R.string.setting_weather_policy_main))
			.setNeutralButton(getString(R.string.close), null).show();

			TextView textView = (TextView) alertDialog.findViewById(R.id.message);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			alertDialog.show();

			return true;
		}
		// Reached for keys that no branch handles, and for the location entry when consent was
		// already given.
		return false;
	}

	/**
	 * Chooses how to get a location. With the network provider on, the fetch starts. With only GPS
	 * on, the fetch starts unless cnt is 1, in which case a dialog offers the location settings.
	 * With both off, a dialog offers the settings if a location is already known; otherwise the
	 * settings screen opens directly.
	 */
	private void updateGPSLocation() {
		// This value matters only in the branch where both providers are off.
		String currentLocation = helper.getStringValue("location_current", Util.getCurrentCity());

		LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if(networkEnabled) {
			// The "checking" title stays until the receiver resets it when the fetch finishes.
			gpsText.setTitle(R.string.checking_location_for_weather_setting);
			Util.toastMessageSingle(getString(R.string.confirming_current_location_toast), 0);
			initWeatherData();

		} else {
			if(isGPSEnabled) {
				// cnt reaches 1 when onNoLocation fires on a counter of 0. For example, a GPS-only
				// fetch with no fix sets cnt to 1, so the next click shows the dialog instead of
				// fetching, and cnt stays 1 until another fetch reports no location again.
				if(cnt != 1) { //network 로 설정 되지 않고 gps만 켜져있을때
					gpsText.setTitle(R.string.checking_location_for_weather_setting);
					Util.toastMessageSingle(getString(R.string.confirming_current_location_toast), 0);
					initWeatherData();

				} else {
					BuzzAlertDialog.Builder builder = new BuzzAlertDialog.Builder(getActivity());
					LayoutInflater inflater = LayoutInflater.from(getActivity());
					View mView = inflater.inflate(R.layout.dialog_text_only, null);
					TextView tv = (TextView)mView.findViewById(R.id.dialog_only_text);
					tv.setText(R.string.need_network_location_service);

					builder.setTitle(R.string.check_location_mode).setView(tv)
					.setNegativeButton(getString(R.string.next_time), null)
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							// Request code 1111 makes onActivityResult check the providers again
							// on return and fetch if any is now on.
							startActivityForResult(intent, 1111);
						}
					}).create().show();
				}
			} else { //network, gps 모두 꺼져있을경우
				if(!currentLocation.equals("NA") && !currentLocation.equals("") && !currentLocation.equals("-")) {

					BuzzAlertDialog.Builder builder = new BuzzAlertDialog.Builder(getActivity());
					LayoutInflater inflater = LayoutInflater.from(getActivity());
					View mView = inflater.inflate(R.layout.dialog_text_only, null);
					TextView tv = (TextView)mView.findViewById(R.id.dialog_only_text);
					tv.setText(R.string.enable_gps_on_dialog);

					builder.setTitle(R.string.check_this).setView(tv)
					.setNegativeButton(getString(R.string.next_time), null)
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 1111);
						}
					}).create().show();
				} else {
					// With no provider and no known location, there is nothing to show, so the
					// settings screen opens without asking first.
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 1111);
				}
			}
		}

	}

	/**
	 * Builds seven icon sets, each previewed by four drawables in the order clear, few clouds,
	 * scattered clouds and broken clouds. Each description reuses the string resource of the
	 * matching ICON_TYPE_ITEMS label.
	 */
	private ArrayList<IconSetItem> getIconSetItem()
	{
		IconSetItem itemA = new IconSetItem();
		itemA.iconSetDescription = ResourceUtil.getString(R.string.icon_set_1);
		ArrayList<Integer> imgASet = new ArrayList<Integer>();
		imgASet.add(R.drawable.weather_1_clear);
		imgASet.add(R.drawable.weather_2_fewclouds);
		imgASet.add(R.drawable.weather_3_scatteredclouds);
		imgASet.add(R.drawable.weather_4_brokenclouds);
		itemA.iconSetIDList = imgASet;

		IconSetItem itemALight = new IconSetItem();
		itemALight.iconSetDescription = ResourceUtil.getString(R.string.icon_set_1_light);
		ArrayList<Integer> imgLightASet = new ArrayList<Integer>();
		imgLightASet.add(R.drawable.weather_1_light_clear);
		imgLightASet.add(R.drawable.weather_2_light_fewclouds);
		imgLightASet.add(R.drawable.weather_3_light_scatteredclouds);
		imgLightASet.add(R.drawable.weather_4_light_brokenclouds);
		itemALight.iconSetIDList = imgLightASet;

		IconSetItem itemB = new IconSetItem();
		itemB.iconSetDescription = ResourceUtil.getString(R.string.icon_set_2);
		ArrayList<Integer> imgBSet = new ArrayList<Integer>();
		imgBSet.add(R.drawable.weather_set2_1_clear);
		imgBSet.add(R.drawable.weather_set2_2_fewclouds);
		imgBSet.add(R.drawable.weather_set2_3_scatteredclouds);
		imgBSet.add(R.drawable.weather_set2_4_brokenclouds);
		itemB.iconSetIDList = imgBSet;

		IconSetItem itemLightB = new IconSetItem();
		itemLightB.iconSetDescription = ResourceUtil.getString(R.string.icon_set_2_light);
		ArrayList<Integer> imgLightBSet = new ArrayList<Integer>();
		imgLightBSet.add(R.drawable.weather_set2_light_1_clear);
		imgLightBSet.add(R.drawable.weather_set2_light_2_fewclouds);
		imgLightBSet.add(R.drawable.weather_set2_light_3_scatteredclouds);
		imgLightBSet.add(R.drawable.weather_set2_light_4_brokenclouds);
		itemLightB.iconSetIDList = imgLightBSet;

		IconSetItem itemC = new IconSetItem();
		itemC.iconSetDescription = ResourceUtil.getString(R.string.icon_set_3);
		ArrayList<Integer> imgCSet = new ArrayList<Integer>();
		imgCSet.add(R.drawable.weather_set3_1_clear);
		imgCSet.add(R.drawable.weather_set3_2_fewclouds);
		imgCSet.add(R.drawable.weather_set3_3_scatteredclouds);
		imgCSet.add(R.drawable.weather_set3_4_brokenclouds);
		itemC.iconSetIDList = imgCSet;

		IconSetItem itemD = new IconSetItem();
		itemD.iconSetDescription = ResourceUtil.getString(R.string.icon_set_4);
		ArrayList<Integer> imgDSet = new ArrayList<Integer>();
		imgDSet.add(R.drawable.weather_set4_1_clear);
		imgDSet.add(R.drawable.weather_set4_2_fewclouds);
		imgDSet.add(R.drawable.weather_set4_3_scatteredclouds);
		imgDSet.add(R.drawable.weather_set4_4_brokenclouds);
		itemD.iconSetIDList = imgDSet;

		IconSetItem itemE = new IconSetItem();
		itemE.iconSetDescription = ResourceUtil.getString(R.string.icon_set_5);
		ArrayList<Integer> imgESet = new ArrayList<Integer>();
		imgESet.add(R.drawable.weather_set5_1_clear);
		imgESet.add(R.drawable.weather_set5_2_fewclouds);
		imgESet.add(R.drawable.weather_set5_3_scatteredclouds);
		imgESet.add(R.drawable.weather_set5_4_brokenclouds);
		itemE.iconSetIDList = imgESet;

		// The order in which the sets are added here decides which index the dialog reports, and
		// that index is saved and looked up in ICON_TYPE_ITEMS.
		ArrayList<IconSetItem> setList = new ArrayList<IconSetItem>();
		setList.add(itemA);
		setList.add(itemALight);
		setList.add(itemB);
		setList.add(itemLightB);
		setList.add(itemC);
		setList.add(itemD);
		setList.add(itemE);
		return setList;
	}

	/**
	 * Without fine-location permission this method only requests it and returns
	 * without fetching. Nothing in this class reacts to that request code.
	 */
	private void initWeatherData() {

		if(!PermissionCheckerCompat.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
			PermissionCheckerCompat.requestPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, PermissionCheckerCompat.REQUEST_CODE_ACCESS_FINE_LOCATION);
			return;
		}

		// The parser instance comes from a static getInstance with the application context, and
		// its callbacks are set again on each call before the lookup starts.
		ParseWeatherData weatherData = ParseWeatherData.getInstance(ClockApplication.getAppContext());
		weatherData.setCallback(new ParseWeatherData.CompleteCallback() {

			@Override
			public void onComplete(ParseWeatherData parseWeatherData) {
				// Replaces the app-wide weather data with the newly parsed list before the update
				// broadcast goes out, so receivers read the new data.
				if(!app.getDataModelList().isEmpty())
					app.getDataModelList().clear();
				app.setDataModelList(parseWeatherData.getDataModelArr());

				ClockApplication.isNoData = true;
				// Sent from the application context, so it does not depend on this fragment still
				// being attached. This screen's receiver only hears it between onResume and
				// onPause.
				ClockApplication.getAppContext().sendBroadcast(new Intent("com.quabevik.widgetlocation.update"));
			}
		});
		weatherData.setNoLocationCallback(new ParseWeatherData.NoLocationCallback() {
			@Override
			public void onNoLocation() {
				// Toggles cnt between 0 and 1 each time no location is found, which decides
				// whether the next GPS-only attempt fetches or shows the network dialog.
				if(cnt == 1)
					cnt = 0;
				else cnt ++;
			}
		});
		// Only starts the lookup; its results arrive later through the callbacks set above.
		weatherData.getCurrentLocationFromProvider();
	}

	/**
	 * Shared by the no-location callback and updateGPSLocation, and reset only by that callback.
	 */
	int cnt = 0;
	/**
	 * Holds the last colour returned by the picker, starting at black with the alpha that
	 * Util.opacityToAlpha(100) gives.
	 */
	private int colorcode = Color.BLACK;
	private int opacity = Util.opacityToAlpha(100);
	/**
	 * Handles the two request codes this fragment uses: 2624 for the colour picker and 1111 for
	 * the location settings screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 2624){
		//텍스트 색상변경
			if(resultCode == Activity.RESULT_OK) {
				Log.w(TAG, "RESULT_OK??");
				colorcode = data.getIntExtra("color", Color.BLACK);
				opacity = data.getIntExtra("alpha", Util.opacityToAlpha(100));
				// The result goes through the colour preference's own listener, so it saves the
				// colour and updates the summary in the same way as the listener set up in
				// onCreate.
				pref.getListener().onColorChanged(colorcode, opacity);
			}

		} else if(requestCode == 1111) {
			// LOCATION_PROVIDERS_ALLOWED lists the enabled providers in one string, and a
			// substring check is enough to decide whether a fetch can start. Only the providers
			// decide this; the result code is not read.
			String locationProprder = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

			if(locationProprder.contains("network") || locationProprder.contains("gps")) {
				Util.toastMessageSingle(getString(R.string.confirming_current_location_toast), 0);
				gpsText.setTitle(R.string.checking_location_for_weather_setting);
				initWeatherData();
			}
		}

		// Called for every request code, including the two handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
