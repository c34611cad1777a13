/*
 * Tests the weather path end to end against a local WeatherServer. The test saves a design full of
 * weather objects, binds it to a placed 4x2 widget, stores a position, and sends minute ticks. A
 * fetch runs in the background, so the test waits for a weather broadcast or for the stored update
 * time to change, then ticks again so the widget redraws from the new data, and reads back what
 * each object drew. The server URLs and the country seen by the parser are process-wide state, so
 * the test resets both before its second fetch.
 */
package com.quabevik.aqua.appwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.TextData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherConditionData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherHumidityData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherIconImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherLocationData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherTemperatureData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindBlowsData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindSpeedData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_4_2;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.WeatherServer;

/** The minute tick fetches the forecast from the weather stand-in and the weather objects show it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    /**
     * Data file served by WeatherServer: each place line gives coordinates and a name and starts a
     * block of day lines. The stored positions below lie near the two places' coordinates.
     */
    private static final String PLACES =
            "place 40.0 -100.0 Testville\n"
            + "day rain 4 11 5 10 8 5 90 6.3 290\n"
            + "day clear 2 9 3 8 6 2 40 2.0 90\n"
            + "day snow -4 1 -3 0 -1 -4 75 4.4 350\n"
            + "place 37.5665 126.9780 서울\n"
            + "day brokenclouds 1 9 3 8 6 2 65 5.2 290\n"
            + "day rain 4 11 5 10 8 5 90 6.3 200\n"
            + "day snow -6 0 -4 -1 -2 -5 70 3.2 0\n";

    /**
     * Set by startServer and stopped after every test, including one whose assertion failed, so no
     * server outlives its test.
     */
    private WeatherServer server;

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    private void startServer(File data) throws Exception {
        // The app's weather code reads its two URLs from these properties, so they point at this
        // server. Calling startServer again replaces them with the new server's URLs.
        server = WeatherServer.start(0, data.toPath());
        System.setProperty("weather.openweathermap.url", server.openWeatherMapUrl());
        System.setProperty("weather.daum.url", server.daumUrl());
    }

    /**
     * A minute tick followed by draining the main looper, so the receiver has run. Work it passed
     * to other threads may still be running.
     */
    private static void tick(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Counts the weather-update broadcasts sent so far in this test. A successful fetch adds one
     * and a failed one adds none, as the check after the failed fetch shows.
     */
    private static int weatherBroadcasts(Application app) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (ClockApplication.WIDGET_WEATHER_WEATHER_UPDATE.equals(i.getAction()))
                n++;
        return n;
    }

    /** What each object of the placed widget drew last: its text, or an icon's symbol. */
    private static List<String> shown(int widgetId) {
        // Reads the updater's private per-widget map by reflection, because the drawn state is not
        // otherwise exposed. The widget must already have been drawn once.
        Map<Integer, Object> map = ReflectionHelpers.getField(ClockAppWidgetUpdater.instance, "remoteViewDataMap");
        WidgetData data = ReflectionHelpers.getField(map.get(widgetId), "appWidgetData");
        List<String> out = new ArrayList<>();
        // Objects come in design order. Icons report their symbol, other text objects their text,
        // and objects of neither kind are left out.
        for (AbsObjectData o : data.data(AbsObjectData.class)) {
            if (o instanceof WeatherIconImageData)
                out.add("icon " + ((WeatherIconImageData) o).getWeatherSymbolText());
            else if (o instanceof TextData)
                out.add(((TextData) o).getText());
        }
        return out;
    }

    @Test
    public void minuteTickFetchesForecastForStoredPositionAndObjectsShowIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        File data = File.createTempFile("places", ".txt");
        Files.write(data.toPath(), PLACES.getBytes(StandardCharsets.UTF_8));
        startServer(data);

        // A design with weather objects for today and for the day after tomorrow (Fahrenheit there).
        WeatherConditionData condition2 = new WeatherConditionData();
        // These four objects produce the last four expected entries, taken from the third day line
        // of each place.
        condition2.setViewPoint(2);
        WeatherIconImageData icon2 = new WeatherIconImageData();
        icon2.setViewPoint(2);
        WeatherTemperatureData fahrenheit2 = new WeatherTemperatureData();
        fahrenheit2.setViewPoint(2);
        fahrenheit2.setUnit(1);
        WeatherHumidityData humidity2 = new WeatherHumidityData();
        humidity2.setViewPoint(2);
        WidgetData design = new WidgetData(400, 200);
        design.setName("Weather");
        for (AbsObjectData o : new AbsObjectData[] {new WeatherConditionData(), new WeatherIconImageData(),
                new WeatherTemperatureData(), new WeatherHumidityData(), new WeatherWindSpeedData(),
                new WeatherWindBlowsData(), new WeatherLocationData(), condition2, icon2, fahrenheit2, humidity2})
            design.addData(o);
        // The design must be in the database before saveWidget refers to it by name for the widget
        // id.
        ClockApplication.getInstance().getConfigDataBase().saveWidgetConfigData(design);

        // The device's battery, a placed 4x2 widget bound to the design (as the configure screen does).
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // createWidget only makes the id. The binding and the update broadcast below are what draw
        // the design for it.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClockAppWidgetProvider_4_2.class,
                R.layout.clock_appwidget_touch_to_edit);
        ClockApplication.getInstance().getConfigDataBase().saveWidget(id, "Weather");
        // Sent to the base provider class with the one id, so the widget is drawn from the design
        // just bound.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ClockAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        ShadowLooper.idleMainLooper();

        // Overseas, position stored near Testville, never fetched: the tick fetches, the next one shows it.
        prefs.put("location_latitude", 40.1f);
        // Together with the latitude, this puts the position 0.1 degree off Testville's
        // coordinates.
        prefs.put("location_longitude", -99.9f);
        tick(app);
        // waitFor polls until the background fetch has sent its broadcast. Only then does the
        // second tick redraw with the data.
        AppProcess.waitFor(() -> weatherBroadcasts(app) == 1);
        tick(app);
        // Worked values: 11℃ is from Testville's first day line, and 34℉ is that block's third-day
        // 1℃ converted, 33.8 rounded.
        List<String> overseas = List.of("light rain", "icon 6", "11℃", "90%", "6.3m/s", "WNW", "Testville",
                "light snow", "icon 8", "34℉", "75%");
        assertEquals(overseas, shown(id));

        // Within the period a tick fetches nothing; once it has passed, a failed fetch keeps the last data.
        long fetched = prefs.getLongValue("weatherUpdateTime", 0);
        tick(app);
        assertEquals(fetched, prefs.getLongValue("weatherUpdateTime", 0));
        // "Every 4 hours", the setting's third choice: three and a half hours on, a tick still fetches nothing.
        prefs.put("weather_updateperiod", 2);
        // 210 minutes back falls inside four hours, so the period has not yet passed.
        long earlier = System.currentTimeMillis() - 210 * 60 * 1000L;
        prefs.put("weatherUpdateTime", earlier);
        tick(app);
        // Lets any network work the tick started finish first, so an unchanged time below means no
        // fetch was made, not one still running.
        AppProcess.awaitNetwork();
        assertEquals(earlier, prefs.getLongValue("weatherUpdateTime", 0));
        // Back to choice 0, with the last fetch made 61 minutes old, so the next tick is due to
        // fetch. The stopped server makes that fetch fail.
        prefs.put("weather_updateperiod", 0);
        server.stop();
        prefs.put("weatherUpdateTime", System.currentTimeMillis() - 61 * 60 * 1000L);
        long stale = prefs.getLongValue("weatherUpdateTime", 0);
        tick(app);
        // Even the failed fetch rewrites the update time, which is the only sign the test can wait
        // for. Afterwards the widget still shows the Testville data and the broadcast count stays
        // at 1.
        AppProcess.waitFor(() -> prefs.getLongValue("weatherUpdateTime", 0) != stale);
        tick(app);
        assertEquals(overseas, shown(id));
        assertEquals(1, weatherBroadcasts(app));

        // On a Korean network (a new process reads the country afresh) a Seoul position reaches Daum's form.
        startServer(data);
        // Both caches are cleared below, so the country is read again from the network country set
        // here, and the parser singleton is built anew.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        ReflectionHelpers.setStaticField(Util.class, "country", "NA");
        ParseWeatherData.instance = null;
        prefs.put("location_latitude", 37.5f);
        prefs.put("location_longitude", 127.0f);
        // The update time is made 61 minutes old again, so the next tick fetches for the Seoul
        // position.
        prefs.put("weatherUpdateTime", System.currentTimeMillis() - 61 * 60 * 1000L);
        tick(app);
        AppProcess.waitFor(() -> weatherBroadcasts(app) == 2);
        tick(app);
        // These come from the second place block. The location object shows Seoul, not the name
        // written on that place line.
        assertEquals(List.of("Broken clouds", "icon 4", "11℃", "65%", "5.2m/s", "W", "Seoul",
                "Snow", "icon 8", "32℉", "70%"), shown(id));
    }
}
