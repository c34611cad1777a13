package com.quabevik.aqua.appwidget.clock;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.buzzappwidget.BuzzAppWidgetProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provider of the 1x1 widget and base of the size-specific providers. Widget updates, deletions
 * and the clicks sent by ClockAppWidgetUpdater's PendingIntents (widget id as the data URI) are
 * passed to ClockAppWidgetUpdater; the launcher's config-data broadcasts are answered through
 * BuzzAppWidgetProvider with the widget's design file.
 */
public class ClockAppWidgetProvider extends BuzzAppWidgetProvider {
	public static final String ACTION_CLICK      = "com.quabevik.aqua.appwidget.ON_CLICK";
	public static final String ACTION_PLAY_PAUSE = "com.quabevik.aqua.appwidget.PLAY_PAUSE_CLICK";
	public static final String ACTION_NEXT       = "com.quabevik.aqua.appwidget.NEXT_CLICK";
	public static final String ACTION_PREV       = "com.quabevik.aqua.appwidget.PREV_CLICK";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		
		if (ACTION_CLICK.equals(action)) {
			getUpdater().onClickWidget(getAppWidgetId(intent));
		} else if (ACTION_PLAY_PAUSE.equals(action) || ACTION_NEXT.equals(action) || ACTION_PREV.equals(action)) {
			getUpdater().onClickMusicWidget(getAppWidgetId(intent), action);
		} else {
			super.onReceive(context, intent);
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		getUpdater().updateWidget(appWidgetIds);
		ClockApplication.getInstance().checkAllReceiverRegister();
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		getUpdater().removeWidget(appWidgetIds);
		ClockApplication.getInstance().checkAllReceiverRegister();
	}
	
	/**
	 * Writes the design bound to the widget. Nothing is written when the widget has no design,
	 * which the launcher gets back as a failure.
	 */
	@Override
	public void onGetConfigurationData(Context context, int appWidgetId, OutputStream os) {
		ConfigFileData configFileData = getConfigDataBase().loadConfigFileDataByWidgetId(appWidgetId);
		if (configFileData == null)
			return;
		
		try {
			os.write(configFileData.dumpToByteArray());
		} catch (IOException e) {
		}
	}
	
	/**
	 * Reads a design file (packed zip or plain XML, told apart by their headers as when loading a
	 * file in the editor), stores the design under its name, binds it to the widget and redraws
	 * the widget. Returns false when the data is not a design, so the launcher asks for
	 * configuration instead.
	 */
	@Override
	public boolean onSetConfigurationData(Context context, int appWidgetId, InputStream is) {
		byte[] bb;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = is.read(buffer)) != -1)
				bos.write(buffer, 0, read);
			bb = bos.toByteArray();
		} catch (IOException e) {
			return false;
		}
		
		ConfigFileData configData = null;
		if (bb.length >= 4 && (char)bb[0] == 'P' && (char)bb[1] == 'K' && (int)bb[2] == 3 && (int)bb[3] == 4) {
			configData = new ConfigFileData(bb);
		} else if (bb.length >= 5 && (char)bb[0] == '<' && (char)bb[1] == '?' && (int)bb[2] == 120 && (int)bb[3] == 109 && (int)bb[4] == 108) {
			configData = new ConfigFileData();
			configData.setXmlByteArray(bb);
			configData.setXmlAppFileVersion();
		}
		
		WidgetData widgetData = WidgetData.createFromConfigFileData(configData);
		if (widgetData == null)
			return false;
		
		ConfigDataBase configDataBase = getConfigDataBase();
		configDataBase.saveWidgetConfigData(widgetData);
		configDataBase.saveWidget(appWidgetId, widgetData.getName());
		
		getUpdater().updateWidget(new int[] { appWidgetId });
		ClockApplication.getInstance().checkAllReceiverRegister();
		
		return true;
	}
	
	/**
	 * The updater keeps the first context it is given, so it always gets the application, as in
	 * TimeReceiver.
	 */
	private ClockAppWidgetUpdater getUpdater() {
		return ClockAppWidgetUpdater.getInstance(ClockApplication.getInstance());
	}
	
	private ConfigDataBase getConfigDataBase() {
		return ClockApplication.getInstance().getConfigDataBase();
	}
	
	/**
	 * The click intents carry the widget id as their whole data URI, e.g. "12".
	 */
	private int getAppWidgetId(Intent intent) {
		return Integer.parseInt(intent.getData().toString());
	}
}
