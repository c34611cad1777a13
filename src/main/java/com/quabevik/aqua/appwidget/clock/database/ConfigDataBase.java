package com.quabevik.aqua.appwidget.clock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database. It keeps
 * <ul>
 * <li>the saved designs, one row per name: the design's XML, its type (WidgetData.CLOCK_WIDGET ...
 * MUSIC_WIDGET, 0 when none applies) and a preview picture,</li>
 * <li>which design each placed widget shows (widget id to design name),</li>
 * <li>the last battery level.</li>
 * </ul>
 * Name lists come newest design first. Type 0 in the ByType queries means every type.
 */
public class ConfigDataBase extends SQLiteOpenHelper {
	private static final String TAG = "ConfigDataBase";
	private static final boolean DEBUG = false;

	private static final String DATABASE_NAME = "widget_config.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_CONFIG = "widget_config";
	private static final String CONFIG_ID = "_id";
	private static final String CONFIG_NAME = "name";
	private static final String CONFIG_TYPE = "type";
	private static final String CONFIG_DATA = "data";
	private static final String CONFIG_PREVIEW = "preview";

	private static final String TABLE_WIDGET = "widget";
	private static final String WIDGET_ID = "widget_id";
	private static final String WIDGET_NAME = "name";

	private static final String TABLE_BATTERY = "battery";
	private static final String BATTERY_ID = "_id";
	private static final String BATTERY_LEVEL = "level";
	private static final long BATTERY_ROW_ID = 1;

	/**
	 * Number of default designs still being added. MainMenuView shows the loading message while
	 * this is above 0 and no design is saved yet, then clears it. Nothing adds default designs at
	 * present, so it stays 0 unless set.
	 */
	public static int defaultFileCount = 0;

	private static ConfigDataBase instance;

	/**
	 * The design loaded into the editor as it was saved; the editor compares against it to tell
	 * whether there are unsaved changes. Kept in memory only.
	 */
	private ConfigFileData lastConfigFileData;

	public static synchronized ConfigDataBase getInstance(ClockApplication application) {
		if (instance == null) {
			instance = new ConfigDataBase(application);
		}
		return instance;
	}

	private ConfigDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CONFIG + " ("
				+ CONFIG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CONFIG_NAME + " TEXT NOT NULL UNIQUE, "
				+ CONFIG_TYPE + " INTEGER NOT NULL DEFAULT 0, "
				+ CONFIG_DATA + " BLOB, "
				+ CONFIG_PREVIEW + " BLOB)");
		db.execSQL("CREATE TABLE " + TABLE_WIDGET + " ("
				+ WIDGET_ID + " INTEGER PRIMARY KEY, "
				+ WIDGET_NAME + " TEXT NOT NULL)");
		db.execSQL("CREATE TABLE " + TABLE_BATTERY + " ("
				+ BATTERY_ID + " INTEGER PRIMARY KEY, "
				+ BATTERY_LEVEL + " INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ConfigFileData getLastConfigFileData() {
		return lastConfigFileData;
	}

	public void setLastConfigFileData(ConfigFileData lastConfigFileData) {
		this.lastConfigFileData = lastConfigFileData;
	}

	//////////////////////////// designs

	/**
	 * Saves the design under its name: an existing row of that name is overwritten in place (it
	 * keeps its position in the lists), otherwise a new row is added. Null is ignored.
	 */
	public void saveWidgetConfigData(WidgetData widgetData) {
		if (widgetData == null)
			return;

		String name = widgetData.getName();
		ConfigFileData configFileData = widgetData.getConfigureFileData();

		ContentValues values = new ContentValues();
		values.put(CONFIG_NAME, name);
		values.put(CONFIG_TYPE, getWidgetType(widgetData));
		values.put(CONFIG_DATA, configFileData.getXmlByteArray());
		values.put(CONFIG_PREVIEW, createPreviewBytes(widgetData));

		SQLiteDatabase db = getWritableDatabase();
		int updated = db.update(TABLE_CONFIG, values, CONFIG_NAME + "=?", new String[] { name });
		if (updated == 0) {
			db.insert(TABLE_CONFIG, null, values);
		}
	}

	/**
	 * @return the saved design of that name, or null when there is none
	 */
	public ConfigFileData loadWidgetConfigFileData(String name) {
		if (name == null)
			return null;

		byte[] data = null;
		Cursor cursor = getReadableDatabase().query(TABLE_CONFIG, new String[] { CONFIG_DATA },
				CONFIG_NAME + "=?", new String[] { name }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				data = cursor.getBlob(0);
			}
		} finally {
			cursor.close();
		}
		return toConfigFileData(data);
	}

	/**
	 * @return the saved design of that name as WidgetData, or null when there is none or it cannot
	 *         be read
	 */
	public WidgetData loadWidgetConfigData(String name) {
		ConfigFileData configFileData = loadWidgetConfigFileData(name);
		if (configFileData == null)
			return null;
		return WidgetData.createFromConfigFileData(configFileData);
	}

	/**
	 * Removes the design. Widgets placed with it keep their binding and show the "touch to edit"
	 * screen from then on.
	 */
	public void removeWidgetConfigFileData(String name) {
		if (name == null)
			return;
		getWritableDatabase().delete(TABLE_CONFIG, CONFIG_NAME + "=?", new String[] { name });
	}

	/**
	 * @return the preview picture stored with the design, or null when there is none
	 */
	public Bitmap loadWidgetConfigPreViewBitmap(String name) {
		if (name == null)
			return null;

		byte[] preview = null;
		Cursor cursor = getReadableDatabase().query(TABLE_CONFIG, new String[] { CONFIG_PREVIEW },
				CONFIG_NAME + "=?", new String[] { name }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				preview = cursor.getBlob(0);
			}
		} finally {
			cursor.close();
		}
		if (preview == null)
			return null;
		return BitmapFactory.decodeByteArray(preview, 0, preview.length);
	}

	/**
	 * Names of all saved designs, newest first.
	 */
	public List<String> loadWidgetConfigNameList() {
		return loadWidgetConfigNameListByType(WidgetData.ALL_WIDGET);
	}

	/**
	 * Names of the saved designs of this type (ALL_WIDGET: every design), newest first.
	 */
	public List<String> loadWidgetConfigNameListByType(int type) {
		String selection = null;
		String[] selectionArgs = null;
		if (type != WidgetData.ALL_WIDGET) {
			selection = CONFIG_TYPE + "=?";
			selectionArgs = new String[] { String.valueOf(type) };
		}

		Cursor cursor = getReadableDatabase().query(TABLE_CONFIG, new String[] { CONFIG_NAME },
				selection, selectionArgs, null, null, CONFIG_ID + " DESC");
		return readStrings(cursor);
	}

	//////////////////////////// placed widgets

	/**
	 * Binds the widget id to the design name, replacing any earlier binding of that id.
	 */
	public void saveWidget(int widgetId, String name) {
		ContentValues values = new ContentValues();
		values.put(WIDGET_ID, widgetId);
		values.put(WIDGET_NAME, name);
		getWritableDatabase().insertWithOnConflict(TABLE_WIDGET, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void removeWidgetByWidgetId(int widgetId) {
		getWritableDatabase().delete(TABLE_WIDGET, WIDGET_ID + "=?", new String[] { String.valueOf(widgetId) });
	}

	/**
	 * Number of bound widgets.
	 */
	public int countWidget() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_WIDGET, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * @return the design name the widget shows, or null when the id is not bound
	 */
	public String loadWidgetNameByWidgetId(int widgetId) {
		Cursor cursor = getReadableDatabase().query(TABLE_WIDGET, new String[] { WIDGET_NAME },
				WIDGET_ID + "=?", new String[] { String.valueOf(widgetId) }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * @return the design the widget shows, or null when the id is not bound or its design is gone
	 */
	public ConfigFileData loadConfigFileDataByWidgetId(int widgetId) {
		return loadWidgetConfigFileData(loadWidgetNameByWidgetId(widgetId));
	}

	/**
	 * Ids of the widgets bound to this name, whether or not the design still exists.
	 */
	public List<Integer> loadWidgetIDListByName(String name) {
		List<Integer> list = new ArrayList<Integer>();
		if (name == null)
			return list;

		Cursor cursor = getReadableDatabase().query(TABLE_WIDGET, new String[] { WIDGET_ID },
				WIDGET_NAME + "=?", new String[] { name }, null, null, WIDGET_ID);
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Names of the saved designs that at least one widget shows, newest first.
	 */
	public List<String> loadWidgetNameList() {
		return loadWidgetNameListByType(WidgetData.ALL_WIDGET);
	}

	/**
	 * Names of the saved designs of this type (ALL_WIDGET: every type) that at least one widget
	 * shows, newest first.
	 */
	public List<String> loadWidgetNameListByType(int type) {
		String sql = "SELECT c." + CONFIG_NAME + " FROM " + TABLE_CONFIG + " c"
				+ " WHERE EXISTS (SELECT 1 FROM " + TABLE_WIDGET + " w WHERE w." + WIDGET_NAME + " = c." + CONFIG_NAME + ")";
		String[] args = null;
		if (type != WidgetData.ALL_WIDGET) {
			sql += " AND c." + CONFIG_TYPE + "=?";
			args = new String[] { String.valueOf(type) };
		}
		sql += " ORDER BY c." + CONFIG_ID + " DESC";

		return readStrings(getReadableDatabase().rawQuery(sql, args));
	}

	//////////////////////////// battery

	public void saveBatteryLevel(int level) {
		ContentValues values = new ContentValues();
		values.put(BATTERY_ID, BATTERY_ROW_ID);
		values.put(BATTERY_LEVEL, level);
		getWritableDatabase().insertWithOnConflict(TABLE_BATTERY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * @return the last saved level, or 0 when none was saved
	 */
	public int loadBatteryLevel() {
		Cursor cursor = getReadableDatabase().query(TABLE_BATTERY, new String[] { BATTERY_LEVEL },
				BATTERY_ID + "=?", new String[] { String.valueOf(BATTERY_ROW_ID) }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	//////////////////////////// helpers

	private static List<String> readStrings(Cursor cursor) {
		List<String> list = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static ConfigFileData toConfigFileData(byte[] data) {
		if (data == null)
			return null;
		ConfigFileData configFileData = new ConfigFileData();
		configFileData.setXmlByteArray(data);
		configFileData.setXmlAppFileVersion();
		return configFileData;
	}

	/**
	 * The preview as PNG bytes, or null when it cannot be drawn; the list then shows no picture
	 * for the design.
	 */
	private static byte[] createPreviewBytes(WidgetData widgetData) {
		Bitmap preview = null;
		try {
			preview = widgetData.createPreViewBitmap();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			preview.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		} catch (Exception e) {
			Log.w(TAG, "preview of " + widgetData.getName() + " not drawn", e);
			return null;
		} finally {
			if (preview != null)
				preview.recycle();
		}
	}

	/**
	 * The list type of a design from the objects it holds. A design with several kinds gets the
	 * first that applies of music, weather, battery, clock, date; one with none of them (only
	 * text, images, shapes) gets 0 and shows only under "all". Clock, date and battery objects are
	 * told apart by their class names (AnalogClock..., CircularArcClock..., DigitalClock...,
	 * Date..., Battery...).
	 */
	private static int getWidgetType(WidgetData widgetData) {
		if (widgetData.isMusicWidget())
			return WidgetData.MUSIC_WIDGET;
		if (widgetData.isWeatherWidget())
			return WidgetData.WEATHER_WIDGET;

		boolean battery = false;
		boolean clock = false;
		boolean date = false;
		for (AbsObjectData objectData : widgetData.data(AbsObjectData.class)) {
			String className = objectData.getClass().getSimpleName();
			if (className.startsWith("Battery")) {
				battery = true;
			} else if (className.startsWith("DigitalClock") || className.startsWith("AnalogClock")
					|| className.startsWith("CircularArcClock")) {
				clock = true;
			} else if (className.startsWith("Date")) {
				date = true;
			}
		}

		if (battery)
			return WidgetData.BATTERY_WIDGET;
		if (clock)
			return WidgetData.CLOCK_WIDGET;
		if (date)
			return WidgetData.DATE_WIDGET;
		return WidgetData.ALL_WIDGET;
	}
}
