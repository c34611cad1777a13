/*
 * Text item that shows a wind direction, either as the given Korean name or translated to English
 * through two parallel resource arrays, and keeps its view and language choices in the widget's
 * XML config. setInfo supplies the direction name, and draw shows it or its English counterpart
 * depending on languageSetting. Translation finds the name's position in the Korean array and
 * reads the English array at the same position, so both arrays must list the directions in the
 * same order. Loading and saving use this class's element wrapped around the superclass element.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WeatherWindBlowsData extends TextData {
    public static final String TAG = WeatherWindBlowsData.class.getSimpleName();
    private static final String SUPER_TAG = WeatherWindBlowsData.class.getSuperclass().getSimpleName();
    private static final boolean DEBUG = false;

    private int viewpoint = 0;
    /**
     * Should equal one of the entries in the Korean direction array so the English lookup can find
     * it. It is not written to the config.
     */
    private String info = "남남서";

    /**
     * 0 shows info unchanged and 1 translates it to English. The constructor sets it from the
     * locale, and a loaded weather_language attribute overrides that.
     */
    private int languageSetting = 0;

    /**
     * Loaded once per object. draw uses the English array and the length of this Korean array,
     * while the lookup reloads the Korean array itself.
     */
    private String[] windblowsInKorean = ResourceUtil.getStringArray(R.array.weather_wind_direction_kr);
    private String[] windblowsInEnglish = ResourceUtil.getStringArray(R.array.weather_wind_direction_en);

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getViewpoint() {
        return viewpoint;
    }

    public void setViewPoint(int viewpoint) {
        this.viewpoint = viewpoint;
    }

    public int getLanguageSetting() {
        return languageSetting;
    }

    public void setLanguageSetting(int languageSetting) {
        this.languageSetting = languageSetting;
    }


    public WeatherWindBlowsData() {
        setName(ResourceUtil.getString(R.string.weather_windblows));
        if(ResourceUtil.isLanguageKorea() == true)
            setLanguageSetting(0);
        else
            setLanguageSetting(1);
    }

    @Override
    public void draw(Canvas canvas) {
        String windBlowsData = "";

         int pos;

        // Any other languageSetting leaves the text empty.
        switch(getLanguageSetting()) {
            case 0:
                windBlowsData = info;
                break;
            case 1:
                pos = weatherWindBlowsDataMappingInKoreanData(info);
                // A name missing from the Korean array gives pos equal to the array's length, so
                // the untranslated info is shown. For example, the third Korean entry gives pos 2
                // and so the third English entry.
                windBlowsData = (pos < windblowsInKorean.length) ? windblowsInEnglish[pos] : info;
                break;
        }

        setText(windBlowsData);



        super.draw(canvas);
    }

    @Override
    public void deleteResorce() {
        super.deleteResorce();
    }

    // Index of the Korean direction name, or the array length if it is not found
    private int weatherWindBlowsDataMappingInKoreanData(String Data) {
        String[] weatherWindBlowsDataKR = ResourceUtil.getStringArray(R.array.weather_wind_direction_kr);
        int i=0;
        for(String SpirngKOR: weatherWindBlowsDataKR)
        {
            if(Data.equals(SpirngKOR) == true)
                break;
            i++;
        }

        return i;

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

                                if("viewpoint".equals(name)) {
                                    // Integer.valueOf throws on non-numeric text; the empty catch
                                    // then ends parsing, and values already set are kept.
                                    setViewPoint(Integer.valueOf(value));
                                }
                                else if(name.equals("weather_language")) {
                                    setLanguageSetting(Integer.valueOf(value));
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
        }

    }


    @Override
    public void putToXmlSerializer(ConfigFileData params) throws Exception {
        XmlSerializer serializer = params.getXmlSerializer();
        final String namespace = "";

        serializer.startTag(namespace, TAG);

        serializer.attribute(namespace, "viewpoint", String.valueOf(viewpoint));
        // Both attributes come before the nested superclass element, since XmlSerializer takes
        // attributes only right after startTag.
        serializer.attribute(namespace, "weather_language", String.valueOf(languageSetting));

        // The text from the last draw is blanked before the superclass section is written; draw
        // rebuilds it from info.
        setText("");
        super.putToXmlSerializer(params);

        serializer.endTag(namespace, TAG);
    }
}
