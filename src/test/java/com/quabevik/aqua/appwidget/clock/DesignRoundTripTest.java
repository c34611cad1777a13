/*
 * Builds one 400 x 300 design holding an object of each kind in KINDS, saves it through the
 * application's ConfigDataBase and loads it back by name. The loaded design must give the same
 * kinds in the same order and must dump to the same configuration bytes as the original. It is
 * then drawn into a bitmap, and the pixels are checked: the rotated rectangle sits where its
 * matrix puts it, and every text object leaves ink inside its bounds. A last design checks that an
 * update-time object without a period does not drop the objects saved after it.
 */
package com.quabevik.aqua.appwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.quabevik.aqua.appwidget.clock.Drawable.WidgetDrawable;
import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockAMPMImageData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_00_24Data;
import com.quabevik.aqua.appwidget.clock.model.object.ShapeRectData;
import com.quabevik.aqua.appwidget.clock.model.object.TextData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherUpdateNoObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A design holding one object of every kind that WidgetData.createFromXmlPullParser knows is saved
 * through ConfigDataBase, loaded back equal, and drawn by WidgetDrawable with each object in place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignRoundTripTest {
    /**
     * Simple class names under the model.object package, each created by reflection. A name's
     * position in the list fixes its place on the grid.
     */
    private static final String[] KINDS = {"AnalogClockData", "BatteryBarData", "BatteryCircleData", "BatteryTextData",
            "CircularArcClockData", "DateDayNumber_01_31_Data", "DateDayNumber_1_31_Data", "DateDayOfWeekTextLongData",
            "DateDayOfWeekTextLongLocaleData", "DateDayOfWeekTextShortData", "DateDayOfWeekTextShortLocaleData",
            "DateDayOfWeekWeekBarLongData", "DateDayOfWeekWeekBarShortData", "DateDayOrdinalData", "DateDayTextData",
            "DateMonthNumber_01_12_Data", "DateMonthNumber_0_12_Data", "DateMonthTextLongData", "DateMonthTextShortData",
            "DateTimeSetData", "DateWeekOfYearNumber_01_52_Data", "DateWeekOfYearNumber_1_52_Data", "DateWeekOfYearTextData",
            "DateYearNumber_00_99_Data", "DateYearNumber_1900_2100_Data", "DateYearTextLongData", "DateYearTextShortData",
            "DigitalClockAMPMImageData", "DigitalClockAMPMLocaleTextData", "DigitalClockAMPMTextData", "DigitalClockHourImageData",
            "DigitalClockHourNumber_00_12Data", "DigitalClockHourNumber_00_24Data", "DigitalClockHourNumber_0_12Data",
            "DigitalClockHourNumber_0_24Data", "DigitalClockHourTextData", "DigitalClockMinuteImageData",
            "DigitalClockMinuteNumber_00_60_Data", "DigitalClockMinuteNumber_0_60_Data", "DigitalClockMinuteTextData",
            "DigitalClockSeparatorImageData", "DigitalClockSeparatorTextData", "DigitalClockSetData", "ImageData",
            "MusicAlbumArtData", "MusicAlbumTitleData", "MusicArtistNameData", "MusicNextData", "MusicPlayPauseData",
            "MusicPrevData", "MusicSongTitleData", "ShapeLineData", "ShapeOvalData", "ShapeRectData", "TextData",
            "WeatherConditionData", "WeatherHumidityData", "WeatherIconImageData", "WeatherLocationData",
            "WeatherTemperatureData", "WeatherUpdateNoObjectData", "WeatherWindBlowsData", "WeatherWindSpeedData"};

    @Test
    public void everyKindSavesLoadsBackEqualAndDraws() throws Exception {
        ClockApplication app = (ClockApplication) RuntimeEnvironment.getApplication();
        // Fixed so that the battery text can be checked as "73%" after drawing.
        app.setBatteryLevelPercent(73);
        WidgetData design = new WidgetData(400, 300);
        design.setName("all kinds");
        int i = 0;
        for (String kind : KINDS) {
            // newInstance needs a public no-argument constructor, so a kind without one fails the
            // test here.
            AbsObjectData object = (AbsObjectData) Class.forName(
                    "com.quabevik.aqua.appwidget.clock.model.object." + kind).newInstance();
            if (object instanceof WeatherUpdateNoObjectData) {
                ((WeatherUpdateNoObjectData) object).setUpdatePeriod("1"); // as the parser always gives it
            }
            // Lays the objects out on a grid of 8 columns 45 apart and rows 30 apart. For example,
            // i = 9 gives (65, 50), and the last index, 62, gives (290, 230), still inside 400 x
            // 300.
            object.setLeft(20 + (i % 8) * 45);
            object.setTop(20 + (i / 8) * 30);
            design.addData(object);
            i++;
        }
        ShapeRectData rect = first(design, ShapeRectData.class);
        rect.setColor(Color.rgb(10, 200, 30));
        // The rotation means the centre check below depends on the saved matrix being restored,
        // not just on left and top.
        rect.setRotate(30);
        design.changeDepth(rect, design.getDataCount() - 1); // drawn last, over its neighbours
        TextData text = first(design, TextData.class);
        text.setText("Hello <&> \"world\"");
        text.setFontColor(Color.rgb(200, 0, 0));

        // The configuration dump taken before saving. Its text must come back byte for byte from
        // the loaded design, so any attribute the database fails to keep shows up here.
        String saved = new String(design.getConfigureFileData().dumpToByteArray());
        ConfigDataBase db = app.getConfigDataBase();
        db.saveWidgetConfigData(design);
        WidgetData loaded = db.loadWidgetConfigData("all kinds");

        // The four old *ImageData kinds write their parent's element, as their own comments say,
        // and so come back as that parent.
        List<String> expected = kinds(design);
        for (String old : new String[] {"DigitalClockAMPMImageData", "DigitalClockHourImageData",
                "DigitalClockMinuteImageData", "DigitalClockSeparatorImageData"}) {
            // Each old kind appears once in KINDS, so indexOf finds its single slot. If one of
            // them were removed from KINDS, indexOf would give -1 and set would throw.
            expected.set(expected.indexOf(old), Class.forName(
                    "com.quabevik.aqua.appwidget.clock.model.object." + old).getSuperclass().getSimpleName());
        }
        assertEquals(expected, kinds(loaded));
        assertEquals(saved, new String(loaded.getConfigureFileData().dumpToByteArray()));

        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The hour and battery texts checked next are read after this draw.
        new WidgetDrawable(loaded).draw(new Canvas(bitmap));
        Calendar now = Calendar.getInstance();
        // The hour is checked in the 00–24 form, so 9 o'clock must read "09". A run that crosses
        // an hour boundary between the draw and this line would see a different hour.
        assertEquals(String.format(Locale.US, "%02d", now.get(Calendar.HOUR_OF_DAY)),
                first(loaded, DigitalClockHourNumber_00_24Data.class).getText());
        assertEquals("73%", first(loaded, BatteryTextData.class).getText());
        ShapeRectData loadedRect = first(loaded, ShapeRectData.class);
        // Maps the centre of the bounds through the object's matrix, so the pixel that is read is
        // where the rotated rectangle really landed. Since the rectangle is drawn last, that pixel
        // must be exactly its green.
        float[] centre = {loadedRect.getBounds().exactCenterX(), loadedRect.getBounds().exactCenterY()};
        loadedRect.getMatrix().mapPoints(centre);
        assertEquals(Color.rgb(10, 200, 30), bitmap.getPixel((int) centre[0], (int) centre[1]));
        List<String> blank = new ArrayList<String>();
        // The names of text objects that left no ink are collected and compared with an empty
        // list, so a failure names every blank kind at once.
        for (AbsObjectData object : loaded.data(AbsObjectData.class)) {
            RectF placed = new RectF(object.getBounds());
            object.getMatrix().mapRect(placed);
            if (object instanceof TextData && !hasInk(bitmap, placed)) {
                blank.add(object.getClass().getSimpleName());
            }
        }
        assertEquals(new ArrayList<String>(), blank);

        // an AM/PM element shows the marker of the hour
        DigitalClockAMPMImageData ampm = first(design, DigitalClockAMPMImageData.class);
        // Uses the unsaved design's object. Drawing it sets the text that is checked against AM_PM
        // of the current time.
        ampm.draw(new Canvas(bitmap));
        assertEquals(app.getString(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? R.string.am : R.string.pm),
                ampm.getText());

        // an update-time object read without a period saves, and the objects after it stay
        WidgetData noPeriod = new WidgetData(400, 300);
        noPeriod.setName("no period");
        noPeriod.addData(new WeatherUpdateNoObjectData());
        noPeriod.addData(new ShapeRectData());
        db.saveWidgetConfigData(noPeriod);
        assertEquals(kinds(noPeriod), kinds(db.loadWidgetConfigData("no period")));
    }

    /**
     * Simple class names in depth order, the form both comparisons use.
     */
    private static List<String> kinds(WidgetData design) {
        List<String> kinds = new ArrayList<String>();
        for (int k = 0; k < design.getDataCount(); k++) {
            kinds.add(design.getDataAt(k).getClass().getSimpleName());
        }
        return kinds;
    }

    /** WidgetData.data(cls) does not filter by class: pick the first object of the kind. */
    private static <T extends AbsObjectData> T first(WidgetData design, Class<T> kind) {
        // Matches the exact class, so subclasses such as the old *ImageData kinds are not taken
        // for their parent. Throws with the kind's name when none is found.
        for (int k = 0; k < design.getDataCount(); k++) {
            if (design.getDataAt(k).getClass() == kind) {
                return kind.cast(design.getDataAt(k));
            }
        }
        throw new AssertionError(kind.getSimpleName());
    }

    /**
     * Scans the rectangle clipped to the bitmap and stops at the first pixel that is not fully
     * transparent. The new ARGB_8888 bitmap starts transparent, so only drawn pixels count. The
     * left and top edges are truncated to int, and the right and bottom edges are compared as
     * floats.
     */
    private static boolean hasInk(Bitmap bitmap, RectF r) {
        for (int x = Math.max(0, (int) r.left); x < Math.min(bitmap.getWidth(), r.right); x++) {
            for (int y = Math.max(0, (int) r.top); y < Math.min(bitmap.getHeight(), r.bottom); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
