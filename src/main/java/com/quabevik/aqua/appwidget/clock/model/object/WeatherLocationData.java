/*
 * Text item that shows a weather location name on the widget, converted for the chosen language
 * when drawn, and keeps its language choice in the widget's XML config. The location string comes
 * in through setInfo, and draw maps it through ResourceUtil before handing it to the TextData
 * drawing code. In the XML, this class's element wraps the superclass element.
 * updateFromXmlPullParser reads its own attribute, passes the nested element to the superclass and
 * returns at its own end tag, and putToXmlSerializer writes the same nesting.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WeatherLocationData extends TextData {
    public static final String TAG = WeatherLocationData.class.getSimpleName();
    private static final String SUPER_TAG = WeatherLocationData.class.getSuperclass().getSimpleName();
    private static final boolean DEBUG = false;


    /**
     * Raw location string as supplied through setInfo. It is not written to the config, so after
     * loading it keeps this placeholder until set.
     */
    private String info = "N/A";

    /**
     * 0 maps through the V2-to-V1 table and 1 through the Korean/English table. The constructor
     * picks 0 when ResourceUtil reports a Korean locale and 1 otherwise, and a loaded
     * weather_language attribute overrides that.
     */
    private int languageSetting = 0;

    public WeatherLocationData() {
        setName(ResourceUtil.getString(R.string.weather_location));
        if(ResourceUtil.isLanguageKorea() == true)
            setLanguageSetting(0);
        else
            setLanguageSetting(1);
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

    @Override
    public void draw(Canvas canvas) {
        // Any languageSetting other than 0 or 1 leaves this empty, so the item draws blank text.
        String infoTemp = "";
        switch(getLanguageSetting()) {
            case 0:
                infoTemp = ResourceUtil.locationDataMappingV2toV1(info);
                break;
            case 1:

                infoTemp = ResourceUtil.locationDataMappingInKoreanEnglish(info, true);
                break;
        }
        setText(infoTemp);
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
            // Starts from the parser's current event rather than advancing first, so the caller
            // may leave the parser on this class's start tag.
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

                                if(name.equals("weather_language")) {
                                    // Integer.valueOf throws on a non-numeric value; the empty
                                    // catch below then ends parsing, and values already set are
                                    // kept.
                                    setLanguageSetting(Integer.valueOf(value));
                                }
                            }
                        } else if (tag.equals(SUPER_TAG)) {
                            // The superclass reads its own nested element, then control returns
                            // here and the walk continues until this class's end tag.
                            super.updateFromXmlPullParser(params);
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        if (parser.getName().equals(TAG)) {
                            // Stops at this element's end so the caller's parser resumes right
                            // after it; reaching END_DOCUMENT first ends the loop without it.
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

        // XmlSerializer accepts attributes only directly after startTag, so this must come before
        // the superclass writes its nested element.
        serializer.attribute(namespace, "weather_language", String.valueOf(languageSetting));

        // draw rebuilds the text from info on every call, so the last drawn text is blanked before
        // the superclass section is written.
        setText("");
        super.putToXmlSerializer(params);

        serializer.endTag(namespace, TAG);
    }
}
