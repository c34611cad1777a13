package com.quabevik.aqua.appwidget.clock;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

/**
 * The app keeps its singletons in statics, which live as long as the process on Android but
 * outlive a test under Robolectric (one class loader for all tests of a class). end() forgets them
 * as a process death would; restart() then starts the process again through ClockApplication.onCreate,
 * reading what the last one left on disk (preferences, database).
 */
final class AppProcess {
    private static final String[][] STATICS = {
        { "com.quabevik.aqua.appwidget.clock.ClockApplication", "instance", "context", "isAllReceiverRegistered", "CRASHLYTICS_INITED" },
        { "com.quabevik.aqua.appwidget.clock.ClockAppWidgetUpdater", "instance" },
        { "com.quabevik.aqua.appwidget.clock.TimeReceiver", "clockApplication", "alarmManager", "alarmIntent", "updater", "isUseAlarm" },
        { "com.quabevik.aqua.appwidget.clock.database.ConfigDataBase", "instance" },
        { "com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager", "instance", "cacheWidgetDataMap", "widgetDataNameList", "IsStartDataMoveToDataBase" },
        { "com.quabevik.aqua.appwidget.clock.music.MusicWidgetDataMap", "metaDataMap", "powerAmpAlbumArt", "lastActionPackage" },
        { "com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper", "instance" },
        { "com.quabevik.aqua.appwidget.clock.ParseWeatherData", "instance" },
        { "com.quabevik.aqua.appwidget.clock.font.FontManager", "instance" },
        { "com.quabevik.aqua.appwidget.clock.util.ThreadPoolManager", "networkExecutor" },
    };

    private AppProcess() {
    }

    /** Lets the network tasks already handed to ThreadPoolManager finish (up to 20 s). */
    static void awaitNetwork() throws Exception {
        Field f = field("com.quabevik.aqua.appwidget.clock.util.ThreadPoolManager", "networkExecutor");
        ThreadPoolExecutor executor = (ThreadPoolExecutor) f.get(null);
        if (executor != null) {
            executor.shutdown();
            executor.awaitTermination(20, TimeUnit.SECONDS);
            f.set(null, null);
        }
    }

    /** Drops the dynamic receivers and forgets every singleton, as the end of the process does. */
    static void end() throws Exception {
        ClockApplication app = ClockApplication.getInstance();
        if (app != null) {
            app.unregisterAllReceiver();
            for (String name : new String[] { "configDataBase", "fontManager" }) {
                Field f = ClockApplication.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(app, null);
            }
            app.setBatteryLevelPercent(0);
        }
        // Util reads the network country (and its city) once per process, "NA" meaning not yet
        for (String name : new String[] { "country", "city" })
            field("com.quabevik.aqua.appwidget.clock.Util", name).set(null, "NA");
        for (String[] c : STATICS) {
            for (int i = 1; i < c.length; i++) {
                Field f = field(c[0], c[i]);
                Object value = f.get(null);
                if (value instanceof Collection)
                    ((Collection<?>) value).clear();
                else if (value instanceof Map)
                    ((Map<?, ?>) value).clear();
                else if (value instanceof ThreadPoolExecutor) {
                    ((ThreadPoolExecutor) value).shutdownNow();
                    f.set(null, null);
                } else if (value instanceof android.database.sqlite.SQLiteOpenHelper) {
                    ((android.database.sqlite.SQLiteOpenHelper) value).close();
                    f.set(null, null);
                } else if (f.getType() == boolean.class)
                    f.set(null, false);
                else if (!f.getType().isPrimitive())
                    f.set(null, null);
            }
        }
    }

    /** Ends the process and starts it again through the manifest's Application. */
    static void restart(ClockApplication app) throws Exception {
        end();
        app.onCreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static Field field(String className, String name) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
