/*
 * Drives per-minute widget refreshes through a one-shot alarm that is re-armed on every tick. init
 * must run first, because it fills the static application, updater, alarm manager and pending
 * intent that onReceive, setAlarm and cancelAlarm use. Time, alarm and battery broadcasts refresh
 * all widgets and schedule the next alarm. Every other action is treated as music data and
 * refreshes the music widget.
 */
package com.quabevik.aqua.appwidget.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.appwidget.clock.music.MusicWidgetDataMap;

import java.util.Calendar;

public class TimeReceiver extends BroadcastReceiver {
    @SuppressWarnings("unused")
	private static final String TAG = "TimeReceiver";
    @SuppressWarnings("unused")
	private static final boolean DEBUG = false;

	public static final String TIME_CHANGE    = "com.quabevik.aqua.appwidget.clock.TIME_CHANGE";
	public static final String TIME_ALARM     = "com.quabevik.aqua.appwidget.clock.TIME_ALARM";
	public static final String BATTERY_CHANGE = "com.quabevik.aqua.appwidget.clock.BATTERY_CHANGE";
	public static final String MUSIC_CHANGE   = "com.quabevik.aqua.appwidget.clock.MUSIC_CHANGE";
	public static final String WEATHER_ALARM  = "com.quabevik.aqua.appwidget.clock.WEATHER_CHANGE";
	
	public static final String MUSIC_INTENT_ACTION  = "com.quabevik.aqua.appwidget.clock.MUSIC_ACTION_TYPE";
	
	/**
	 * These statics are filled lazily by init and stay null until it has run.
	 */
	private static ClockApplication clockApplication;
	private static AlarmManager alarmManager;
	private static PendingIntent alarmIntent;
	private static ClockAppWidgetUpdater updater;
	
	public static boolean isUseAlarm;
	public static boolean isUseWeatherAlarm;
	
	public static void init(){
		if (clockApplication == null)
			clockApplication = ClockApplication.getInstance();
		if (updater == null)
			updater = ClockAppWidgetUpdater.getInstance(clockApplication);
		if (alarmManager == null)
			alarmManager = (AlarmManager)clockApplication.getSystemService(Context.ALARM_SERVICE);
		
		if (alarmIntent == null)
			alarmIntent = PendingIntent.getBroadcast(clockApplication, 0, new Intent(TIME_ALARM).addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES), 0);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every exception is swallowed here, including a NullPointerException when init has not
		// run, so a failed tick does nothing and does not schedule the next one.
		try {
			final String action = intent.getAction();

			if (TIME_ALARM.equals(action) || TIME_CHANGE.equals(action) || BATTERY_CHANGE.equals(action)) {
				updater.updateAllWidget();
                // The alarm fires only once, so it is rescheduled after each refresh to keep the
                // chain going.
                setAlarm();
			} else {
				MusicWidgetDataMap.setData(intent);
		        updater.updateMusicWidget();
			}
		} catch (Exception e) {
		}
	}
	
	// Schedules the next alarm at second 1 of the next minute.
	public static void setAlarm(){
    	final Calendar calendar = Calendar.getInstance();
        // For example, at 10:15:42.300 adding a minute gives 10:16:42, and setting the second and
        // millisecond gives 10:16:01.000.
        calendar.add(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 0);
        isUseAlarm = true;
        // RTC does not wake a sleeping device, so the alarm is delivered when the device next
        // wakes.
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
    }
	
	public static void cancelAlarm(){
		isUseAlarm = false;
        alarmManager.cancel(alarmIntent);
	}
}
