/*
 * Stores and reads string, boolean, int, float and long values in one private SharedPreferences
 * file, keyed by the string constants declared here. getInstance lazily creates one shared helper.
 * The Context it uses is a static field shared by every instance: the constructor or setContext
 * sets it, and if it is still null on first use it is filled from
 * ClockApplication.getAppContext(). Each put writes one key and commits. Each getter returns the
 * stored value, or the caller's default when the key is absent or reading it throws.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.quabevik.aqua.appwidget.clock.ClockApplication;

public class PreferenceHelper {

    /**
     * Static, so every PreferenceHelper reads and writes through the same Context; the most recent
     * constructor call or setContext decides which one that is.
     */
    static Context context;
    /**
     * The constant's value is the key actually stored, so changing a value makes data already
     * saved under the old key unreachable and the getters fall back to their defaults.
     */
    public static final String date                     = "date";
    public static final String location                 = "location";

    public static final String maxTemperature           = "maxTemperature";
    public static final String minTemperature           = "minTemperature";

    public static final String mornTemperature          = "mornTemperature";
    public static final String dayTemperature           = "dayTemperature";
    public static final String eveTemperature           = "eveTemperature";
    public static final String nightTemperature         = "nightTemperature";

    public static final String curTemperature           = "curTemperature";
    
    public static final String maxTempInFahrenheit      = "maxTempInFahrenheit";
    public static final String minTempInFahrenheit      = "minTempInFahrenheit";

    public static final String mornTempInFahrenheit     = "mornTempInFahrenheit";
    public static final String dayTempInFahrenheit      = "dayTempInFahrenheit";
    public static final String eveTempInFahrenheit      = "eveTempInFahrenheit";
    public static final String nightTempInFahrenheit    = "nightTempInFahrenheit";

    public static final String curTempInFahrenheit      = "curTempInFahrenheit";
    
    public static final String precipitation            = "precipitation";
    public static final String humidity                 = "humidity";
    public static final String windDirection            = "windDirection";
    public static final String windSpeed                = "windSpeed";

    public static final String weatherSymbol            = "weatherSymbol";
    public static final String weatherValue             = "weatherValue";

    public static final String weatherUpdateTime        = "weatherUpdateTime";
    public static final String weatherDataCount         = "weatherDataCount";
    
    /**
     * All these values share one preference file with the keys above, so each must stay distinct
     * from every other key regardless of the value type stored under it.
     */
    public static final String KEY_WEATHER_ICON = "weather_icon";

    public static final String KEY_WEATHER_CURRENTLOCATION="weather_currentlocation";

    public static final String KEY_LOCATION_CURRENT="location_current";
    public static final String KEY_LOCATION_LAT="location_latitude";
    public static final String KEY_LOCATION_LNG="location_longitude";

    public static final String KEY_WEATHER_TEMPERATURE_VIEWPOINT = "weather_temperature_viewpoint";
    public static final String KEY_WEATHER_TEMPERATURE_UNIT = "weather_temperature_unit";
    public static final String KEY_WEATHER_TEMPERATURE_UNIT_DISPLAY = "weather_temperature_unit_display";
    public static final String KEY_WEATHER_HUMID_UNIT_DISPLAY = "weather_humid_unit_display";
    public static final String KEY_WEATHER_WINDSPEED_UNIT_DISPLAY = "weather_windspeed_unit_display";
    public static final String KEY_WEATHER_UPDATEPERIOD = "weather_updateperiod";
    public static final String KEY_GPSDIALOG = "weather_gps_dialog";

    public static final String KEY_DIGITALCLOCK_HOUR = "digitalclock_hour";
    public static final String KEY_DIGITALCLOCK_MINUTE = "digitalclock_minute";
    public static final String KEY_DATE_YEAR="date_year";
    public static final String KEY_DATE_MONTH="date_month";
    public static final String KEY_DATE_DAY="date_day";
    public static final String KEY_DATE_DAY_OF_WEEK="date_day_of_week";
    public static final String KEY_DATE_WEEK="date_week";
    public static final String KEY_TEXT_FONT="text_font";
    public static final String KEY_TEXT_COLOR="text_textcolor";
    public static final String KEY_TEXT_COLOR_OPACITY="text_textcolor_opacity";
    public static final String KEY_LAUNCHER_INSTALLATION_INFO_SEND_TIME="launcher_installation_send_time";
    public static final String KEY_DONTSHOWWALLPAPERALERT = "dontshowwallpaperalert";
    public static final String agreeLocationProvide = "agreeLocationProvide";
    
    private static PreferenceHelper instance;
    /**
     * The Context argument is used only when the instance is first created; later calls ignore it
     * and return the same object, though the public constructor can still replace the shared
     * static context.
     */
    public static PreferenceHelper getInstance(final Context context) {
        if(instance == null) {
            synchronized (PreferenceHelper.class) {
                if(instance == null) {
                    instance = new PreferenceHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * Values of every type live together in this single file, opened with MODE_PRIVATE by each put
     * and getter.
     */
    private final String PREFERENCE_NAME = "buzzwidget_setting";

    public PreferenceHelper(Context context) {
        // This assigns the static field, so constructing any helper also changes the Context the
        // singleton uses.
        this.context = context;
    }

    /**
     * Replaces the Context for all instances, including the one returned by getInstance.
     */
    public static void setContext(Context context) {
        PreferenceHelper.context = context;
    }

    public void put(String key, String value) {
        // Each method repeats this fallback so that a helper built with a null Context still works
        // once the application context is available.
        if (context == null){
            context = ClockApplication.getAppContext();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString(key, value);
        // commit() writes to disk before returning, unlike apply(); its boolean success result is
        // not used.
        ed.commit();
    }

    public void put(String key, boolean value) {
        if (context == null){
            context = ClockApplication.getAppContext();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    public void put(String key, int value) {
        if (context == null){
            context = ClockApplication.getAppContext();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt(key, value);
        ed.commit();
    }

    public void put(String key, float value) {
        if (context == null){
            context = ClockApplication.getAppContext();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putFloat(key, value);
        ed.commit();
    }

    public void put(String key, long value) {
        if (context == null){
            context = ClockApplication.getAppContext();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putLong(key, value);
        ed.commit();
    }

    /**
     * getString already returns defValue for a missing key; the catch covers a key stored with
     * another type, e.g. after put("x", 5) this returns defValue instead of throwing
     * ClassCastException.
     */
    public String getStringValue(String key, String defValue) {
        if (context == null){
            context = ClockApplication.getAppContext();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        try {
            return pref.getString(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        if (context == null){
            context = ClockApplication.getAppContext();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        try {
            return pref.getBoolean(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Ints and longs are separate stored types: put(key, 5) picks the int overload, so
     * getLongValue(key, 0L) then hits the catch and returns 0L.
     */
    public int getIntValue(String key, int defValue) {
        if (context == null){
            context = ClockApplication.getAppContext();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        try {
            return pref.getInt(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * A key last written as an int or a String makes this return defValue rather than converting
     * the stored value.
     */
    public float getFloatValue(String key, float defValue) {
        if (context == null){
            context = ClockApplication.getAppContext();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        try {
            return pref.getFloat(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    public long getLongValue(String key, long defValue) {
        if (context == null){
            context = ClockApplication.getAppContext();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        try {
            return pref.getLong(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

}
