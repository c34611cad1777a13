/*
 * Config-only item with no drawing of its own that carries a weather update period as a string in
 * the widget's XML config. Its element holds an optional updateperiod attribute and wraps the
 * element written by AbsObjectData. updateFromXmlPullParser reads the attribute, passes that
 * nested element to the superclass and returns at its own end tag. putToXmlSerializer writes the
 * same shape.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WeatherUpdateNoObjectData extends AbsObjectData {
    public static final String TAG = WeatherUpdateNoObjectData.class.getSimpleName();
    private static final String SUPER_TAG = WeatherUpdateNoObjectData.class.getSuperclass().getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Null until set by the constructor, the setter or a loaded updateperiod attribute; no format
     * is checked.
     */
    private String updatePeriod;

    public WeatherUpdateNoObjectData() {
    }

    public WeatherUpdateNoObjectData(String updateperiod) {
        this.updatePeriod = updateperiod;
    }

    public String getUpdatePeriod() {
        return updatePeriod;
    }

    public void setUpdatePeriod(String updateperiod) {
        this.updatePeriod = updateperiod;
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

                                // Unknown attribute names are ignored, and if this attribute is
                                // absent the period keeps its current value.
                                if(name.equals("updateperiod")) {
                                    setUpdatePeriod(String.valueOf(value));
                                }
                            }
                        } else if (tag.equals(SUPER_TAG)) {
                            super.updateFromXmlPullParser(params);
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        // Returning here leaves the parser on this element's end tag. Reaching
                        // END_DOCUMENT first ends the loop, and any exception ends it silently.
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

        // A null period writes no attribute, so reading the file back also leaves the period null.
        if (updatePeriod != null) {
            serializer.attribute(namespace, "updateperiod", updatePeriod);
        }
        // The superclass element is nested inside this one, after the attribute, in the order the
        // parser walks it.
        super.putToXmlSerializer(params);

        serializer.endTag(namespace, TAG);
    }

}
