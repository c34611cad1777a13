/*
 * Shows a humidity reading as text on the clock widget, with an optional percent sign, and saves
 * and restores its settings as XML. The constructor reads the unit choice from the shared
 * preference store, and a loaded XML element may then override it. The caller supplies info, which
 * defaults to "20". draw builds the text from info and unitpresent and hands painting to TextData.
 * The XML element carries viewpoint and unitpresent attributes and wraps the TextData element,
 * which updateFromXmlPullParser passes back to the superclass.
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

public class WeatherHumidityData extends TextData {
    private static final boolean DEBUG = false;
    public static final String TAG = WeatherHumidityData.class.getSimpleName();
    /**
     * Resolves to "TextData"; saved files must use that element name for the superclass part to be
     * read.
     */
    private static final String SUPER_TAG = WeatherHumidityData.class.getSuperclass().getSimpleName();

    private int viewpoint = 0;
    /**
     * 1 shows the percent sign; any other value shows the bare number.
     */
    private int unitpresent = 1;

    /**
     * Used as shown until a caller sets a live reading.
     */
    private String info = "20"; // default value

    private PreferenceHelper helper;

    public WeatherHumidityData() {
        setName(ResourceUtil.getString(R.string.weather_humidity));
        
        // The helper must be assigned before setDefaultAttribute, which reads the preference
        // through it.
        helper = PreferenceHelper.getInstance(ClockApplication.getAppContext());
        setDefaultAttribute();
    }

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

    public int getUnitpresent() {
        return unitpresent;
    }

    public void setUnitpresent(int unitpresent) {
        this.unitpresent = unitpresent;
    }
    
    private void setDefaultAttribute() {
        // If the preference key is absent, the default of 1 keeps the percent sign on.
        unitpresent = helper.getIntValue("weather_humid_unit_display", 1);
    }

    @Override
    public void draw(Canvas canvas) {
        String data = info;
        String units = "";
        // With info "55", a unitpresent of 1 draws "55%", and 0 draws "55".
        if (this.getUnitpresent() == 1) {
            units = "%";
        }
        // The text is rebuilt on every draw, so changes to info or unitpresent show up on the next
        // frame.
        setText(data + units);
        
        super.draw(canvas);
    }
    
    @Override
    public void deleteResorce() {
        super.deleteResorce();
        // NOPE nothing to do on here
    }
    
    @Override
    public void updateFromXmlPullParser(ConfigFileData configFile) {
        XmlPullParser parser = configFile.getXmlParser();
        int eventType;
        String name;

        try {
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();

                    if (name.equals(TAG)) {
                        int attCount = parser.getAttributeCount();
                        for (int iCount = 0; iCount < attCount; iCount++) {
                            String attName = parser.getAttributeName(iCount);
                            String attValue = parser.getAttributeValue(iCount);

                            // A non-numeric attribute value makes Integer.valueOf throw, which is
                            // caught below and stops reading the rest of the element.
                            if (attName.equals("viewpoint")) {
                                this.setViewPoint(Integer.valueOf(attValue));
                            } else if(attName.equals("unitpresent")){
                                this.setUnitpresent(Integer.valueOf(attValue));
                            }
                        }
                    } else if (name.equals(SUPER_TAG)) {
                        // to initialize data of super class
                        super.updateFromXmlPullParser(configFile);
                    }

                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();

                    // we reach end of this object part
                    if (name.equals(TAG)) {
                        return;
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void putToXmlSerializer(ConfigFileData configFile) throws Exception {

        // get xml serializer
        // this will be used to write data to xml file
        XmlSerializer xmlSerializer = configFile.getXmlSerializer();
        xmlSerializer.startTag("", WeatherHumidityData.TAG);

        // make attributes
        String strViewPoint = String.valueOf(viewpoint);
        xmlSerializer.attribute("", "viewpoint", strViewPoint);
        // unitpresent is saved here so that a reload restores the choice over the preference
        // default.
        xmlSerializer.attribute("", "unitpresent", String.valueOf(unitpresent));
        // The text drawn from info is cleared before the superclass writes, so no reading is
        // stored; draw sets the text again from info.
        this.setText("");
        super.putToXmlSerializer(configFile);
        
        xmlSerializer.endTag("", WeatherHumidityData.TAG);
    }

}
