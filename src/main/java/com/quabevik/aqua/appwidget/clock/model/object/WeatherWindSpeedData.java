/*
 * Text item that shows a wind speed with an optional m/s suffix and keeps its display choices in
 * the widget's XML config. setInfo supplies the speed as text, which is shown as given with no
 * conversion. draw appends the unit when unitPresent is 1 and hands the result to TextData. The
 * constructor takes the unit-display default from PreferenceHelper, and updateFromXmlPullParser
 * may then replace it from a saved element that wraps the superclass element.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WeatherWindSpeedData extends TextData {
    public static final String TAG = WeatherWindSpeedData.class.getSimpleName();
    private static final String SUPER_TAG = WeatherWindSpeedData.class.getSuperclass().getSimpleName();
    private static final boolean DEBUG = false;

    private int viewpoint = 0;
    /**
     * Only the exact value 1 adds the unit; 0 or any other value shows the bare number.
     */
    private int unitPresent = 1;
    /**
     * Placeholder speed until setInfo is called; the value is never written to the config.
     */
    private String info = "5.40";
    private PreferenceHelper helper;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getViewPoint() {
        return viewpoint;
    }

    public void setViewPoint(int viewpoint) {
        this.viewpoint = viewpoint;
    }

    public int getUnitPresent() {
        return unitPresent;
    }

    public void setUnitPresent(int unitPresent) {
        this.unitPresent = unitPresent;
    }



    public WeatherWindSpeedData() {
        setName(ResourceUtil.getString(R.string.weather_windspeed));
        helper= PreferenceHelper.getInstance(ClockApplication.getAppContext());
        setDefaultAttribute();
    }

    private void setDefaultAttribute() {
        // Replaces the field initializer with the stored preference. The default is 1, so the unit
        // is shown when nothing is stored.
        unitPresent = helper.getIntValue("weather_windspeed_unit_display", 1);

    }

    @Override
    public void draw(Canvas canvas) {
        String windSpeed = info;

        // Example: info "5.40" gives "5.40m/s" with unitPresent 1 and "5.40" with unitPresent 0.
        if(getUnitPresent() == 1)
            windSpeed = info+"m/s";

        setText(windSpeed);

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

                                // Putting the constant first keeps a null attribute name from
                                // throwing here. A non-numeric value still throws, and the empty
                                // catch then ends parsing.
                                if("viewpoint".equals(name)) {
                                    setViewPoint(Integer.valueOf(value));
                                }
                                else if("unitpresent".equals(name)) {
                                    setUnitPresent(Integer.valueOf(value));
                                }
                            }
                        } else if (tag.equals(SUPER_TAG)) {
                            super.updateFromXmlPullParser(params);
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        if (parser.getName().equals(TAG)) {
                            // Returns at this element's end tag so the caller's parser continues
                            // after it; without that tag the loop runs to END_DOCUMENT.
                            return;
                        }
                        break;
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void putToXmlSerializer(ConfigFileData params) throws Exception {
        XmlSerializer serializer = params.getXmlSerializer();
        final String namespace = "";

        serializer.startTag(namespace, TAG);

        // Attributes come before the superclass element, since XmlSerializer takes them only
        // straight after startTag.
        serializer.attribute(namespace, "viewpoint", String.valueOf(viewpoint));
        serializer.attribute(namespace, "unitpresent", String.valueOf(unitPresent));

        // The text from the last draw is blanked before the superclass writes its section; draw
        // rebuilds it from info and unitPresent.
        setText("");
        super.putToXmlSerializer(params);

        serializer.endTag(namespace, TAG);
    }


}
