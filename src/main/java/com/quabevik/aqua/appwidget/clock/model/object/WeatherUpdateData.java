/*
 * Text item that shows a weather condition label for a chosen day: a resource string plus a fixed
 * suffix for that day. It keeps the day choice in the widget's XML config. The day is held as the
 * text of one of the today resources, so draw finds it by comparing against each of them in turn.
 * In the XML, this class's element carries the viewpoint attribute and wraps the superclass
 * element.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WeatherUpdateData extends TextData {
    public static final String TAG = WeatherUpdateData.class.getSimpleName();
    private static final String SUPER_TAG = WeatherUpdateData.class.getSuperclass().getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Holds the text of one of the today resources, not an index, and is saved and loaded as that
     * text. A value equal to none of those strings leaves draw with the bare label.
     */
    private String viewpoint = ResourceUtil.getString(R.string.today);

    public String getViewPoint() {
        return viewpoint;
    }

    public void setViewPoint(String viewpoint) {
        this.viewpoint = viewpoint;
    }

    @Override
    public void draw(Canvas canvas) {
        // Base label. Each branch below appends the suffix for the matching day; with no match,
        // the label is drawn without a suffix.
        String viewPoint = ResourceUtil.getString(R.string.condition);

        // Compares by content and fetches each resource string again on every draw; the first
        // match wins.
        if(getViewPoint().equals(ResourceUtil.getString(R.string.today)))
            viewPoint = viewPoint.concat("오늘");
        else if(getViewPoint().equals(ResourceUtil.getString(R.string.today_plus_1)))
            viewPoint = viewPoint.concat("내일");
        else if(getViewPoint().equals(ResourceUtil.getString(R.string.today_plus_2)))
            viewPoint = viewPoint.concat("모레");
        else if(getViewPoint().equals(ResourceUtil.getString(R.string.today_plus_3)))
            viewPoint = viewPoint.concat("글피");
        else if(getViewPoint().equals(ResourceUtil.getString(R.string.today_plus_4)))
            viewPoint = viewPoint.concat("글피담");
        else if(getViewPoint().equals(ResourceUtil.getString(R.string.today_plus_5)))
            viewPoint = viewPoint.concat("글피담담");

        setText(viewPoint);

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

                                if(name.equals("viewpoint")) {
                                    // The value is stored as read and is only checked against the
                                    // day strings when drawing.
                                    setViewPoint(String.valueOf(value));
                                }

                            }
                        } else if (tag.equals(SUPER_TAG)) {
                            super.updateFromXmlPullParser(params);
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        if (parser.getName().equals(TAG)) {
                            // Returns at this element's end so the caller continues after it; an
                            // exception ends the loop silently, and values set so far are kept.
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
        // The attribute goes right after startTag and before the superclass element, as
        // XmlSerializer requires.
        serializer.attribute(namespace, "viewpoint", viewpoint);
        // The text from the last draw is blanked before the superclass section is written; draw
        // rebuilds it from viewpoint.
        setText("");
        super.putToXmlSerializer(params);

        serializer.endTag(namespace, TAG);
    }

}
