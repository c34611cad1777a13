/*
 * Text item that shows a current, lowest or highest temperature in Celsius or Fahrenheit, with an
 * optional unit suffix, and keeps its display choices in the widget's XML config. setTemp supplies
 * all six readings as strings. draw picks one of them by viewpointminmax and unit and formats it
 * by unitPresent. The defaults for those choices come from PreferenceHelper when the object is
 * built, and updateFromXmlPullParser may then replace them from a saved element that wraps the
 * superclass element.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;
import android.util.Log;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WeatherTemperatureData extends TextData {
    public static final String TAG = WeatherTemperatureData.class.getSimpleName();
    private static final String SUPER_TAG = WeatherTemperatureData.class.getSuperclass().getSimpleName();
    private static final boolean DEBUG = false;

    private int viewpoint = 0;
    private int viewpointminmax;
    /**
     * 1 selects the Fahrenheit strings and symbol; any other value selects Celsius.
     */
    private int unit;
    /**
     * 0 shows the bare number, 2 appends only a degree sign, and any other value appends the full
     * unit symbol.
     */
    private int unitPresent;
    /**
     * The readings are kept exactly as passed to setTemp and shown without conversion; none of
     * them is written to the config.
     */
    private String minTempInFahrenheit = "N/A";
    private String minTemperature = "N/A";
    private String maxTempInFahrenheit = "N/A";
    private String maxTemperature = "N/A";
    private String curTempInFahrenheit = "N/A";
    private String curTemperature = "N/A";
    private PreferenceHelper helper;

    public WeatherTemperatureData() {
        setName(ResourceUtil.getString(R.string.weather_temperature));
        helper= PreferenceHelper.getInstance(ClockApplication.getAppContext());
        setDefaultAttribute();
    }

    private void setDefaultAttribute() {
        // The stored preference is shifted up by one. With nothing stored, the default 1 becomes
        // 2, so draw shows the highest temperature; a stored 0 becomes 1, the lowest.
        viewpointminmax = helper.getIntValue("weather_temperature_viewpoint", 1) + 1;
        unit = helper.getIntValue("weather_temperature_unit", 0);
        unitPresent = helper.getIntValue("weather_temperature_unit_display", 1);

    }

    /**
     * Both units are passed in because draw only selects a string and never converts between
     * Celsius and Fahrenheit.
     */
    public void setTemp(String minTempInFahrenheit, String minTemperature
                , String maxTempInFahrenheit, String maxTemperature
                , String curTempInFahrenheit, String curTemperature )
    {
        this.minTempInFahrenheit = minTempInFahrenheit;
        this.minTemperature = minTemperature;
        this.maxTempInFahrenheit = maxTempInFahrenheit;
        this.maxTemperature = maxTemperature;
        this.curTempInFahrenheit = curTempInFahrenheit;
        this.curTemperature = curTemperature;
    }

    public int getViewPoint() {
        return viewpoint;
    }

    public void setViewPoint(int viewpoint) {
        this.viewpoint = viewpoint;
    }

    public int getViewpointminmax() {
        return viewpointminmax;
    }

    public void setViewpointminmax(int viewpointminmax) {
        this.viewpointminmax = viewpointminmax;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnitPresent() {
        return unitPresent;
    }

    public void setUnitPresent(int unitPresent) {
        this.unitPresent = unitPresent;
    }

    @Override
    public void draw(Canvas canvas) {
        String temperature = null;
        // The symbol follows unit, so it always matches the strings chosen below.
        String unitStringOfxml = "℃";
        if(getUnit() == 1)
            unitStringOfxml = "℉";

        // 0: current, 1: lowest, otherwise: highest
        if(getViewpointminmax() == 0) {
            if(getUnit() == 1)
                temperature = curTempInFahrenheit;
            else
                temperature = curTemperature;
        } else if(getViewpointminmax() == 1) {
            if (getUnit() == 1)
                temperature = minTempInFahrenheit;
            else
                temperature = minTemperature;
        } else {
            if (getUnit() == 1)
                temperature = maxTempInFahrenheit;
            else
                temperature = maxTemperature;
        }
        // Example: viewpointminmax 1, unit 0 and minTemperature "3" give "3℃" with unitPresent 1,
        // "3°" with unitPresent 2 and "3" with unitPresent 0.
        setText(getUnitPresent() != 0 ? temperature+((getUnitPresent() == 2) ? "°" : unitStringOfxml) : temperature);
        super.draw(canvas);
    }

    @Override
    public void deleteResorce() {

        super.deleteResorce();
    }

    @Override
    public void updateFromXmlPullParser(ConfigFileData params) {
        XmlPullParser parser = params.getXmlParser();
        int evtType = 0;

        try {
            // Attributes missing from the element leave the preference-based defaults from the
            // constructor in place.
            for (evtType = parser.getEventType();
                    evtType != XmlPullParser.END_DOCUMENT;
                    evtType = parser.next()) {

                switch (evtType) {
                    case XmlPullParser.START_TAG:

                        String tag = parser.getName();

                        if (tag.equals(TAG)) {
                            final int attributeCount = parser.getAttributeCount();

                            for (int i = 0; i < attributeCount; i++) {
                                String name = parser.getAttributeName(i);
                                String value = parser.getAttributeValue(i);

                                if(name.equals("viewpoint")) {
                                    // Integer.valueOf throws on non-numeric text; the catch logs
                                    // it and ends parsing, so the attributes after it keep their
                                    // earlier values.
                                    setViewPoint(Integer.valueOf(value));
                                } else if(name.equals("viewpointminmax")) {
                                    setViewpointminmax(Integer.valueOf(value));
                                } else if(name.equals("unit")) {
                                    setUnit(Integer.valueOf(value));
                                } else if(name.equals("unitpresent")) {
                                    setUnitPresent(Integer.valueOf(value));
                                }
                            }
                        } else if (tag.equals(SUPER_TAG)) {
                            super.updateFromXmlPullParser(params);
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        if (parser.getName().equals(TAG)) {
                            return;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

    }

    @Override
    public void putToXmlSerializer(ConfigFileData params) throws Exception {
        XmlSerializer serializer = params.getXmlSerializer();
        final String namespace = "";

        serializer.startTag(namespace, TAG);

        // The display choices are written as attributes before the nested superclass element,
        // because XmlSerializer takes attributes only straight after startTag. The readings
        // themselves are not saved.
        serializer.attribute(namespace, "viewpoint", String.valueOf(viewpoint));
        serializer.attribute(namespace, "viewpointminmax", String.valueOf(viewpointminmax));
        serializer.attribute(namespace, "unit", String.valueOf(unit));
        serializer.attribute(namespace, "unitpresent", String.valueOf(unitPresent));

        // The text set by the last draw is blanked before the superclass section is written; draw
        // rebuilds it from the readings.
        setText("");
        super.putToXmlSerializer(params);

        serializer.endTag(namespace, TAG);
    }
}
