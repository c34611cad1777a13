/*
 * Turns a weather condition code into text drawn on the clock widget, and saves and restores its
 * settings as XML. The caller sets info to the raw condition. draw maps info through the Korean or
 * English string array that languageSetting selects, or shows info unchanged when
 * Util.isOverSeas() is true, and then lets TextData paint the result. putToXmlSerializer writes a
 * WeatherConditionData element with viewpoint and weather_language attributes around the TextData
 * output. updateFromXmlPullParser reads that same layout back and hands the nested superclass
 * element to TextData.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WeatherConditionData extends TextData {
    private static final boolean DEBUG = false;
    public static final String TAG = WeatherConditionData.class.getSimpleName();
    /**
     * Resolves to "TextData", the element name the superclass writes; renaming that class changes
     * the tag this parser looks for in saved files, and the same holds for TAG and this class.
     */
    private static final String SUPER_TAG = WeatherConditionData.class.getSuperclass().getSimpleName();

    private int viewpoint = 0;
    /**
     * Any value other than 0 or 1 makes draw show an empty string.
     */
    private int languageSetting = 0; // 0 : korean, 1 : english
    /**
     * On the non-overseas path this must hold a 1-based integer string before draw runs, because
     * draw passes it to Integer.parseInt; it starts as null.
     */
    private String info;
    
    /**
     * Both arrays are loaded from resources for each new instance, so they follow the resource
     * configuration current at construction time.
     */
    private String[] weathersInKorean = ResourceUtil.getStringArray(R.array.weather_symbol_kr);
    private String[] weathersInEnglish = ResourceUtil.getStringArray(R.array.weather_symbol_en);

    public WeatherConditionData() {
        setName(ResourceUtil.getString(R.string.weather_condition));

        // initialize setting value
        if(ResourceUtil.isLanguageKorea()){
            this.setLanguageSetting(0);
        }else{
            this.setLanguageSetting(1);
        }
    }
    
    public int getLanguageSetting() {
        return languageSetting;
    }

    public void setLanguageSetting(int languageSetting) {
        this.languageSetting = languageSetting;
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
    
    @Override
    public void draw(Canvas canvas) {
        String condition;
        // Overseas data is shown as given; no lookup is done and languageSetting is ignored.
        if (!Util.isOverSeas()) {
            switch (getLanguageSetting()) {
            case 0:
                // The code is 1-based, so info "3" selects weathersInKorean[2], the third entry.
                condition = weathersInKorean[Integer.parseInt(info) - 1];
                break;

            case 1:
                condition = weathersInEnglish[Integer.parseInt(info) - 1];
                break;

            // An unknown languageSetting draws blank text rather than failing.
            default:
                condition = "";
                break;
            }
            setText(condition);
        } else
            setText(info);
        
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

                            // A non-numeric attribute value makes Integer.valueOf throw, and the
                            // catch below then ends the whole read.
                            if (attName.equals("viewpoint")) {
                                this.setViewPoint(Integer.valueOf(attValue));
                            } else if(attName.equals("weather_language")){
                                this.setLanguageSetting(Integer.valueOf(attValue));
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
        XmlSerializer xmlSerializer = configFile.getXmlSerializer();
        xmlSerializer.startTag("", WeatherConditionData.TAG);

        // make attributes
        String strViewPoint = String.valueOf(viewpoint);
        xmlSerializer.attribute("", "viewpoint", strViewPoint);
        xmlSerializer.attribute("", "weather_language", String.valueOf(languageSetting));
        // The text built from info by draw is cleared first, so the superclass writes an empty
        // text; draw rebuilds it from info the next time it runs.
        this.setText("");
        super.putToXmlSerializer(configFile);
        
        xmlSerializer.endTag("", WeatherConditionData.TAG);
    }
}
