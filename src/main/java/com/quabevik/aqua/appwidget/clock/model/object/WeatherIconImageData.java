/*
 * Draws a weather icon bitmap on the clock widget and saves and restores its settings as XML. Two
 * static tables, one of full-size and one of small drawables, hold one row per icon set and one
 * column per weather symbol. draw picks the row from iconSet, the column from weatherSymbolText,
 * and the table from the size of the drawing bounds, then loads the bitmap and lets ImageData
 * paint it. iconSet starts from the shared preference store and a loaded XML element may override
 * it. Saving writes viewpoint and weather_icon_set attributes around the ImageData element while
 * the bitmap is detached, so the superclass writer is handed no image.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WeatherIconImageData extends ImageData {
    private static final boolean DEBUG = false;
    public static final String TAG = WeatherIconImageData.class.getSimpleName();
    /**
     * Resolves to "ImageData", the nested element name that updateFromXmlPullParser hands to the
     * superclass.
     */
    private static final String SUPER_TAG = WeatherIconImageData.class.getSuperclass().getSimpleName();

    /**
     * Fixed limits, 720 by 640, returned by getMaxWidth and getMaxHeight below in place of
     * whatever ImageData would report.
     */
    public static final float MAX_WIDTH = 720.0f;
    public static final float MAX_HEIGHT = 640.0f;
    public static final int BITMAP_RES_MAX_SIZE = 800;
    private static final int OVERSIZE = 2;

    private int viewpoint = 0;
    /**
     * A row index into iconset and iconset_small; each table has seven rows, so the valid values
     * are 0 to 6.
     */
    private int iconSet = 0;
    /**
     * A 1-based column number kept as a string and parsed on every draw; the default "12" selects
     * index 11 in the chosen row.
     */
    private String weatherSymbolText = "12";
    
    private PreferenceHelper helper;

    /**
     * Seven icon sets of fourteen drawables each, in the same symbol order, so that a given column
     * means the same weather in every set; the fourteen columns make 1 to 14 the valid symbol
     * numbers.
     */
    private static int[][] iconset = {
        { // Iconset_default
        R.drawable.weather_1_clear 
        , R.drawable.weather_2_fewclouds
        , R.drawable.weather_3_scatteredclouds
        , R.drawable.weather_4_brokenclouds
        , R.drawable.weather_5_showerrain
        , R.drawable.weather_6_rain
        , R.drawable.weather_7_snowy_rain
        , R.drawable.weather_8_snow
        , R.drawable.weather_9_storm
        , R.drawable.weather_10_mist
        , R.drawable.weather_11_windy
        , R.drawable.weather_12_na
        , R.drawable.weather_1_clear_night
        , R.drawable.weather_2_fewclouds_night }
        ,{ // Weather Set_2
        R.drawable.weather_1_light_clear 
        , R.drawable.weather_2_light_fewclouds
        , R.drawable.weather_3_light_scatteredclouds
        , R.drawable.weather_4_light_brokenclouds
        , R.drawable.weather_5_light_showerrain
        , R.drawable.weather_6_light_rain
        , R.drawable.weather_7_light_snowy_rain
        , R.drawable.weather_8_light_snow
        , R.drawable.weather_9_light_storm
        , R.drawable.weather_10_light_mist
        , R.drawable.weather_11_light_windy
        , R.drawable.weather_12_light_na
        , R.drawable.weather_1_light_clear_night
        , R.drawable.weather_2_light_fewclouds_night
         }
        ,{ // weather_set2_Iconset_1
        R.drawable.weather_set2_1_clear 
        , R.drawable.weather_set2_2_fewclouds
        , R.drawable.weather_set2_3_scatteredclouds
        , R.drawable.weather_set2_4_brokenclouds
        , R.drawable.weather_set2_5_showerrain
        , R.drawable.weather_set2_6_rain
        , R.drawable.weather_set2_7_snowy_rain
        , R.drawable.weather_set2_8_snow
        , R.drawable.weather_set2_9_storm
        , R.drawable.weather_set2_10_mist
        , R.drawable.weather_set2_11_windy
        , R.drawable.weather_set2_12_na
        , R.drawable.weather_set2_1_clear_night
        , R.drawable.weather_set2_2_fewclouds_night }
        , { // weather_set2_light_Iconset_2
        R.drawable.weather_set2_light_1_clear 
        , R.drawable.weather_set2_light_2_fewclouds
        , R.drawable.weather_set2_light_3_scatteredclouds
        , R.drawable.weather_set2_light_4_brokenclouds
        , R.drawable.weather_set2_light_5_showerrain
        , R.drawable.weather_set2_light_6_rain
        , R.drawable.weather_set2_light_7_snowy_rain
        , R.drawable.weather_set2_light_8_snow
        , R.drawable.weather_set2_light_9_storm
        , R.drawable.weather_set2_light_10_mist
        , R.drawable.weather_set2_light_11_windy
        , R.drawable.weather_set2_light_12_na
        , R.drawable.weather_set2_light_1_clear_night
        , R.drawable.weather_set2_light_2_fewclouds_night },
        { // weather_set3_Iconset_3
        R.drawable.weather_set3_1_clear 
        , R.drawable.weather_set3_2_fewclouds
        , R.drawable.weather_set3_3_scatteredclouds
        , R.drawable.weather_set3_4_brokenclouds
        , R.drawable.weather_set3_5_showerrain
        , R.drawable.weather_set3_6_rain
        , R.drawable.weather_set3_7_snowy_rain
        , R.drawable.weather_set3_8_snow
        , R.drawable.weather_set3_9_storm
        , R.drawable.weather_set3_10_mist
        , R.drawable.weather_set3_11_windy
        , R.drawable.weather_set3_12_na
        , R.drawable.weather_set3_1_clear_night
        , R.drawable.weather_set3_2_fewclouds_night }
        , { // weather_set4_Iconset_4
        R.drawable.weather_set4_1_clear 
        , R.drawable.weather_set4_2_fewclouds
        , R.drawable.weather_set4_3_scatteredclouds
        , R.drawable.weather_set4_4_brokenclouds
        , R.drawable.weather_set4_5_showerrain
        , R.drawable.weather_set4_6_rain
        , R.drawable.weather_set4_7_snowy_rain
        , R.drawable.weather_set4_8_snow
        , R.drawable.weather_set4_9_storm
        , R.drawable.weather_set4_10_mist
        , R.drawable.weather_set4_11_windy
        , R.drawable.weather_set4_12_na
        , R.drawable.weather_set4_1_clear_night
        , R.drawable.weather_set4_2_fewclouds_night  }
        , { // weather_set5_Iconset_5
        R.drawable.weather_set5_1_clear 
        , R.drawable.weather_set5_2_fewclouds
        , R.drawable.weather_set5_3_scatteredclouds
        , R.drawable.weather_set5_4_brokenclouds
        , R.drawable.weather_set5_5_showerrain
        , R.drawable.weather_set5_6_rain
        , R.drawable.weather_set5_7_snowy_rain
        , R.drawable.weather_set5_8_snow
        , R.drawable.weather_set5_9_storm
        , R.drawable.weather_set5_10_mist
        , R.drawable.weather_set5_11_windy
        , R.drawable.weather_set5_12_na
        , R.drawable.weather_set5_1_clear_night
        , R.drawable.weather_set5_2_fewclouds_night  }
    };

    /**
     * The small counterpart of iconset, with the same seven rows and fourteen columns in the same
     * order, so the same iconSet and symbol index work in both tables.
     */
    private static int[][] iconset_small = {
    	{ // Iconset_default
    	R.drawable.weather_1_clear_small 
    	, R.drawable.weather_2_fewclouds_small
    	, R.drawable.weather_3_scatteredclouds_small
    	, R.drawable.weather_4_brokenclouds_small
    	, R.drawable.weather_5_showerrain_small
    	, R.drawable.weather_6_rain_small
    	, R.drawable.weather_7_snowy_rain_small
    	, R.drawable.weather_8_snow_small
    	, R.drawable.weather_9_storm_small
    	, R.drawable.weather_10_mist_small
    	, R.drawable.weather_11_windy_small
    	, R.drawable.weather_12_na_small
    	, R.drawable.weather_1_clear_night_small
    	, R.drawable.weather_2_fewclouds_night_small }
    	,{ // Weather Set_2
    	R.drawable.weather_1_light_clear_small 
    	, R.drawable.weather_2_light_fewclouds_small
    	, R.drawable.weather_3_light_scatteredclouds_small
    	, R.drawable.weather_4_light_brokenclouds_small
    	, R.drawable.weather_5_light_showerrain_small
    	, R.drawable.weather_6_light_rain_small
    	, R.drawable.weather_7_light_snowy_rain_small
    	, R.drawable.weather_8_light_snow_small
    	, R.drawable.weather_9_light_storm_small
    	, R.drawable.weather_10_light_mist_small
    	, R.drawable.weather_11_light_windy_small
    	, R.drawable.weather_12_light_na_small
    	, R.drawable.weather_1_light_clear_night_small
    	, R.drawable.weather_2_light_fewclouds_night_small
    	 }
    	,{ // weather_set2_Iconset_1
    	R.drawable.weather_set2_1_clear_small 
    	, R.drawable.weather_set2_2_fewclouds_small
    	, R.drawable.weather_set2_3_scatteredclouds_small
    	, R.drawable.weather_set2_4_brokenclouds_small
    	, R.drawable.weather_set2_5_showerrain_small
    	, R.drawable.weather_set2_6_rain_small
    	, R.drawable.weather_set2_7_snowy_rain_small
    	, R.drawable.weather_set2_8_snow_small
    	, R.drawable.weather_set2_9_storm_small
    	, R.drawable.weather_set2_10_mist_small
    	, R.drawable.weather_set2_11_windy_small
    	, R.drawable.weather_set2_12_na_small
    	, R.drawable.weather_set2_1_clear_night_small
    	, R.drawable.weather_set2_2_fewclouds_night_small }
    	, { // weather_set2_light_Iconset_2
    	R.drawable.weather_set2_light_1_clear_small 
    	, R.drawable.weather_set2_light_2_fewclouds_small
    	, R.drawable.weather_set2_light_3_scatteredclouds_small
    	, R.drawable.weather_set2_light_4_brokenclouds_small
    	, R.drawable.weather_set2_light_5_showerrain_small
    	, R.drawable.weather_set2_light_6_rain_small
    	, R.drawable.weather_set2_light_7_snowy_rain_small
    	, R.drawable.weather_set2_light_8_snow_small
    	, R.drawable.weather_set2_light_9_storm_small
    	, R.drawable.weather_set2_light_10_mist_small
    	, R.drawable.weather_set2_light_11_windy_small
    	, R.drawable.weather_set2_light_12_na_small
    	, R.drawable.weather_set2_light_1_clear_night_small
    	, R.drawable.weather_set2_light_2_fewclouds_night_small },
    	{ // weather_set3_Iconset_3
    	R.drawable.weather_set3_1_clear_small 
    	, R.drawable.weather_set3_2_fewclouds_small
    	, R.drawable.weather_set3_3_scatteredclouds_small
    	, R.drawable.weather_set3_4_brokenclouds_small
    	, R.drawable.weather_set3_5_showerrain_small
    	, R.drawable.weather_set3_6_rain_small
    	, R.drawable.weather_set3_7_snowy_rain_small
    	, R.drawable.weather_set3_8_snow_small
    	, R.drawable.weather_set3_9_storm_small
    	, R.drawable.weather_set3_10_mist_small
    	, R.drawable.weather_set3_11_windy_small
    	, R.drawable.weather_set3_12_na_small
    	, R.drawable.weather_set3_1_clear_night_small
    	, R.drawable.weather_set3_2_fewclouds_night_small }
    	, { // weather_set4_Iconset_4
    	R.drawable.weather_set4_1_clear_small 
    	, R.drawable.weather_set4_2_fewclouds_small
    	, R.drawable.weather_set4_3_scatteredclouds_small
    	, R.drawable.weather_set4_4_brokenclouds_small
    	, R.drawable.weather_set4_5_showerrain_small
    	, R.drawable.weather_set4_6_rain_small
    	, R.drawable.weather_set4_7_snowy_rain_small
    	, R.drawable.weather_set4_8_snow_small
    	, R.drawable.weather_set4_9_storm_small
    	, R.drawable.weather_set4_10_mist_small
    	, R.drawable.weather_set4_11_windy_small
    	, R.drawable.weather_set4_12_na_small
    	, R.drawable.weather_set4_1_clear_night_small
    	, R.drawable.weather_set4_2_fewclouds_night_small  }
    	, { // weather_set5_Iconset_5
    	R.drawable.weather_set5_1_clear_small 
    	, R.drawable.weather_set5_2_fewclouds_small
    	, R.drawable.weather_set5_3_scatteredclouds_small
    	, R.drawable.weather_set5_4_brokenclouds_small
    	, R.drawable.weather_set5_5_showerrain_small
    	, R.drawable.weather_set5_6_rain_small
    	, R.drawable.weather_set5_7_snowy_rain_small
    	, R.drawable.weather_set5_8_snow_small
    	, R.drawable.weather_set5_9_storm_small
    	, R.drawable.weather_set5_10_mist_small
    	, R.drawable.weather_set5_11_windy_small
    	, R.drawable.weather_set5_12_na_small
    	, R.drawable.weather_set5_1_clear_night_small
    	, R.drawable.weather_set5_2_fewclouds_night_small  }
    };
    
    @Override
    public float getMaxWidth() {
        // Every instance reports the same limit, whatever bitmap is loaded.
        return MAX_WIDTH;
    }

    @Override
    public float getMaxHeight() {
        return MAX_HEIGHT;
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

                    // Attributes are read only from this class's own element; the superclass
                    // element is handled separately below.
                    if (name.equals(TAG)) {
                        int attCount = parser.getAttributeCount();
                        for (int iCount = 0; iCount < attCount; iCount++) {
                            String attName = parser.getAttributeName(iCount);
                            String attValue = parser.getAttributeValue(iCount);

                            if (attName.equals("viewpoint")) {
                                this.setViewPoint(Integer.valueOf(attValue));
                            } else if (attName.equals("weather_icon_set")) {
                                this.setIconSet(Integer.valueOf(attValue));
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
                    } else if (name.equals("weather_icon")) {
                        // NOPE : nothing to do
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
        }

    }

    public WeatherIconImageData(){
        // The icon set chosen in the preferences becomes the default, and a later XML load may
        // replace it.
        setName(ResourceUtil.getString(R.string.icon));
        
        // The helper is needed before setDefaultAttribute, which reads the preference through it.
        helper = PreferenceHelper.getInstance(ClockApplication.getAppContext());
        setDefaultAttribute();
    }

    private void setDefaultAttribute() {
        // If the key is absent the default set 0, the first row of each table, is used.
        iconSet = helper.getIntValue("weather_icon", 0);
    }

    public int getViewPoint() {
        return viewpoint;
    }

    public void setViewPoint(int viewpoint) {
        this.viewpoint = viewpoint;
    }

    public int getIconSet() {
        return iconSet;
    }

    public void setIconSet(int iconSet) {
        this.iconSet = iconSet;
    }

    public String getWeatherSymbolText() {
        return weatherSymbolText;
    }

    public void setWeatherSymbolText(String weatherSymbolText) {
        this.weatherSymbolText = weatherSymbolText;
    }

    @Override
    public void draw(Canvas canvas) {
        int setNumber = getIconSet();
        
        // weatherSymbolText must parse as an integer from 1 to 14, since it is used below as a
        // 1-based column.
        int weatherArrayNumber = Integer.parseInt(this.weatherSymbolText);
        Bitmap bitmap;
        // large bounds use the full-size icon set, small bounds the small one
        if (getBounds().right*getBounds().bottom > 4425) {
            // With iconSet 2 and symbol "5", this loads iconset[2][4], the fifth drawable of the
            // third set.
            bitmap = ResourceUtil.getNoScaledBitmap(iconset[setNumber][weatherArrayNumber-1]); 
        }
        else {
            bitmap = ResourceUtil.getNoScaledBitmap(iconset_small[setNumber][weatherArrayNumber-1]);
        }
    
        // super.setBitmap is needed because this class's own setBitmap does nothing; the bitmap is
        // replaced on every draw.
        super.setBitmap(bitmap);
        
        super.draw(canvas);
    }
    
    @Override
    public void deleteResorce() {
    	super.deleteResorce();
        // NOPE nothing to do on here
    }

    @Override
    public void putToXmlSerializer(ConfigFileData configFile) throws Exception {

        // get xml serializer
        // this will be used to write data to xml file
        XmlSerializer xmlSerializer = configFile.getXmlSerializer();
        xmlSerializer.startTag("", WeatherIconImageData.TAG);

        // make attributes
        String strViewPoint = String.valueOf(viewpoint);
        xmlSerializer.attribute("", "viewpoint", strViewPoint);
        xmlSerializer.attribute("", "weather_icon_set", String.valueOf(iconSet));

        // The bitmap is held aside and detached so the superclass writes its element with no
        // image, then put back so the object keeps drawing the same icon.
        Bitmap bitmap = super.getBitmap();
        super.setBitmap(null);
        super.putToXmlSerializer(configFile);
        // Restoring goes through super for the same reason as in draw, because the override below
        // would drop the bitmap.
        super.setBitmap(bitmap);
        
        xmlSerializer.endTag("", WeatherIconImageData.TAG);
    }
    
    @Override
    public void setBitmap(Bitmap bitmap) {
        // prevent call ImageData.setBitmap()
    }
}
