/*
 * Checks the state that the application's own start leaves behind when Robolectric creates it from
 * the manifest, before any test code runs: the dynamic receivers that are registered, the alarm
 * that is armed, and a database that is open and still holds no designs.
 */
package com.quabevik.aqua.appwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The application starts through the manifest: receivers registered, minute alarm set, database open. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRegistersReceiversArmsMinuteAlarmOpensDatabase() {
        ClockApplication app = (ClockApplication) RuntimeEnvironment.getApplication();

        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.android.music.metachanged")));

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.getTriggerAtMs());
        // The alarm must fall on second 1 of a minute no more than 61 s ahead. For example, at
        // 12:00:30.5 it fires at 12:01:01, 30.5 s later; the 61 s bound covers a start just after
        // second 1.
        assertEquals(1, next.get(Calendar.SECOND));
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= 61000);
        assertEquals(TimeReceiver.TIME_ALARM, shadowOf(alarm.operation).getSavedIntent().getAction());

        // A first start holds neither saved design names nor placed widgets.
        assertTrue(app.getConfigDataBase().loadWidgetConfigNameList().isEmpty());
        assertEquals(0, app.getConfigDataBase().countWidget());
    }
}
