/*
 * Stores clock widget configuration and assorted app flags in a private SharedPreferences file
 * named "storage", and moves stored widget data into a ConfigDataBase the first time the singleton
 * is built. The constructor reads the comma-joined name list. If that key is absent it returns at
 * once; otherwise it copies the battery level and starts a background task. That task moves each
 * parseable named config, and the widget-id mappings for nine provider classes, into the database,
 * then wipes the file. Widget configs are XML strings keyed by name, mirrored in a static cache
 * map and a static name list kept newest first. The other accessors each store one value with an
 * immediate commit.
 */
package com.quabevik.aqua.appwidget.clock.model;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quabevik.aqua.appwidget.clock.ClockAppWidgetProvider;
import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.ClockConfigureActivity;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_1_2;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_2_2;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_3_1;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_3_2;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_4_1;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_4_2;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_5_1;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_5_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedPreferencesManager {
    /**
     * Built once by getInstance; the context passed on that first call is the one the preferences
     * are opened with for the life of the process.
     */
    private static SharedPreferencesManager instance = null;

    private SharedPreferences pref;
    /**
     * Left null when the constructor returns early, so most setters below create an editor on
     * demand before writing.
     */
    private SharedPreferences.Editor prefEditor;
    /**
     * Caches the XML string of each widget config by its name; saveNameList also puts the joined
     * list here under "NameList", so that key shares the map with config names.
     */
    private static Map<String, String> cacheWidgetDataMap = new HashMap<String, String>();

    /**
     * Config names ordered newest first, because setWidgetDataXML inserts new names at index 0; it
     * is static and is the list getWidgetDataNameList hands out directly.
     */
    private static List<String> widgetDataNameList = new ArrayList<String>();

    public static final int currentDefaultFileVersion = 2;
    public static int defaultFileVersion = -1;

    /**
     * Set to true before the background move starts and reset to false in onPostExecute, so it
     * reads true only while the move is in flight.
     */
    public static boolean IsStartDataMoveToDataBase;

    /**
     * Double-checked creation under the class lock, so the constructor, and with it the data move,
     * runs at most once per process.
     */
    public static SharedPreferencesManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferencesManager.class) {
                if (instance == null) {
                    instance = new SharedPreferencesManager(context);
                }
            }
        }

        return instance;
    }

    private SharedPreferencesManager(Context context) {
        // All keys in this class live in this one file, so the clear in onPostExecute also drops
        // the popup times, music values and other flags stored here.
        pref = context.getSharedPreferences("storage", Context.MODE_PRIVATE);
        // The odd default is a marker for a missing key: a file with no name list holds no widget
        // data to move, so construction stops here with prefEditor still null.
        String namelist = pref.getString("NameList", "*&!)~");
        if (namelist.equals("*&!)~")) { //DataBase file
            return;
        }

        prefEditor = pref.edit();
        loadNameList();
        IsStartDataMoveToDataBase = true;
        
        final ConfigDataBase db = ClockApplication.getInstance().getConfigDataBase();
        // getBatteryLevel returns 0 when nothing is stored, so only a level that was actually
        // saved is copied; this must happen before onPostExecute clears the file.
        int batteryLevel = getBatteryLevel();
        if (batteryLevel != 0) db.saveBatteryLevel(batteryLevel);
        
        final AsyncTask<Void, Void, Void> autoSyncStartMoveDataBase = new AsyncTask<Void, Void, Void>() {
            // Runs on the thread that calls execute, before the background work, so the loading
            // toast appears while the move is running.
            protected void onPreExecute() {
                Util.toastMessageLong(ResourceUtil.getString(R.string.loading_msg));
            };

            @Override
            protected Void doInBackground(Void... params) {
                Context context = ClockApplication.getInstance();
                // This returns the live static list, which removeWidgetDataXML shrinks inside the
                // loop below, so iterating a separate copy avoids modifying the list being walked.
                List<String> nameList = getWidgetDataNameList();
                List<String> refineNameList = new ArrayList<String>();
                // get nameList from SharedPreferences DB with oldest element
                for(String name : nameList) {
                    // Inserting each name at index 0 reverses the newest-first order. For example
                    // [c, b, a] becomes [a, b, c], so the oldest config is saved to the database
                    // first.
                    refineNameList.add(0, name);
                }

                for (String name : refineNameList) {
                    ConfigFileData item = getWidgetDataConfigFileData(name);
                    // The prefs entry, its cache entry and its place in the name list are removed
                    // before the null checks, so a config that cannot be read or converted is
                    // dropped rather than kept.
                    removeWidgetDataXML(name);
                    if (item == null) {
                        continue;
                    }
                    WidgetData data = WidgetData.createFromConfigFileData(item);
                    if (data == null) {
                        continue;
                    }
                    
                    db.saveWidgetConfigData(data);
                }

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Each provider class has its own set of widget ids, so the lookup is repeated for
                // each class; every id's name mapping is removed from the prefs, and only ids that
                // had a name are saved with it to the database.
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider.class));
                for (int appWidgetId : appWidgetIds) {
                    // Read the mapping before removeWidgetId deletes it; the order of these two
                    // calls matters.
                    String name = getWidgetDataName(appWidgetId);
                    removeWidgetId(appWidgetId);

                    if (name == null) {
                        continue;
                    }
                    db.saveWidget(appWidgetId, name);
                }

                // The same read, remove and save steps are applied to each remaining provider
                // class in turn.
                appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_1_2.class));
                for (int appWidgetId : appWidgetIds) {
                    String name = getWidgetDataName(appWidgetId);
                    removeWidgetId(appWidgetId);

                    if (name == null) {
                        continue;
                    }
                    db.saveWidget(appWidgetId, name);
                }

                appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_2_2.class));
                for (int appWidgetId : appWidgetIds) {
                    String name = getWidgetDataName(appWidgetId);
                    removeWidgetId(appWidgetId);

                    if (name == null) {
                        continue;
                    }
                    db.saveWidget(appWidgetId, name);
                }

                appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_3_1.class));
                for (int appWidgetId : appWidgetIds) {
                    String name = getWidgetDataName(appWidgetId);
                    removeWidgetId(appWidgetId);

                    if (name == null) {
                        continue;
                    }
                    db.saveWidget(appWidgetId, name);
                }
                appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_3_2.class));
                for (int appWidgetId : appWidgetIds) {
                    String name = getWidgetDataName(appWidgetId);
                    removeWidgetId(appWidgetId);

                    if (name == null) {
                        continue;
                    }
                    db.saveWidget(appWidgetId, name);
                }

                appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_4_1.class));
                for (int appWidgetId : appWidgetIds) {
                    String name = getWidgetDataName(appWidgetId);
                    removeWidgetId(appWidgetId);

                    if (name == null) {
                        continue;
                    }
                    db.saveWidget(appWidgetId, name);
                }                
                appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_4_2.class));
                for (int appWidgetId : appWidgetIds) {
                    String name = getWidgetDataName(appWidgetId);
                    removeWidgetId(appWidgetId);

                    if (name == null) {
                        continue;
                    }
                    db.saveWidget(appWidgetId, name);
                }

                appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_5_1.class));
                for (int appWidgetId : appWidgetIds) {
                    String name = getWidgetDataName(appWidgetId);
                    removeWidgetId(appWidgetId);

                    if (name == null) {
                        continue;
                    }
                    db.saveWidget(appWidgetId, name);
                }
                appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_5_2.class));
                for (int appWidgetId : appWidgetIds) {
                    String name = getWidgetDataName(appWidgetId);
                    removeWidgetId(appWidgetId);

                    if (name == null) {
                        continue;
                    }
                    db.saveWidget(appWidgetId, name);
                }

                return null;
            }
            protected void onPostExecute(Void result) {
                // NameList is removed and committed before the full clear, so even if the clear
                // does not complete, the next constructor finds no name list and skips the move.
                prefEditor.remove("NameList");
                prefEditor.commit();
                // Empties the whole "storage" file, including keys that were not moved, such as
                // the popup times and music values.
                prefEditor.clear();
                prefEditor.commit();
                IsStartDataMoveToDataBase = false;
                // Refreshes the configure screen's menu if one is open; any exception thrown by
                // this refresh is caught and ignored, so the flag above is already reset either
                // way.
                try {
                    ClockConfigureActivity activity = ResourceUtil.getClockConfigureActivity();
                    if (activity != null) activity.getMainMenuView().onUpdate();
                } catch(Exception e) {
                    // do not anything
                }
            };
        };
        // Started from the constructor, so the first getInstance call both creates the instance
        // and starts the move.
        autoSyncStartMoveDataBase.execute();
    }
    
    /**
     * Fills the static list from the stored comma-joined string. Because saveNameList leaves a
     * trailing comma, "a,b," splits into [a, b]; Java's split drops trailing empty pieces.
     */
    private void loadNameList() {
        String namelist = pref.getString("NameList", "*&!)~");
        String[] splitedNameList = namelist.split(",");
        int length = splitedNameList.length;
        widgetDataNameList.clear();

        // A stored empty string would split into one empty element, so this return keeps the list
        // empty instead of holding a blank name.
        if (namelist.equals("")) return;

        for (int i = 0; i < length; i++) {
            widgetDataNameList.add(splitedNameList[i]);
        }

    }

    /**
     * Joins names with a comma after each one, so [a, b] is stored as "a,b," and an empty list as
     * "". It writes both the cache map and the prefs and commits.
     */
    private void saveNameList() {
        String groupedNameList = "";
        int length = widgetDataNameList.size();

        for (int i = 0; i < length; i++) {
            groupedNameList += widgetDataNameList.get(i) + ",";
        }

        cacheWidgetDataMap.put("NameList", groupedNameList);
        prefEditor.putString("NameList", groupedNameList);
        prefEditor.commit();
    }

    /**
     * Returns the shared mutable list itself, not a copy, so changes made by callers affect what
     * saveNameList writes next.
     */
    public List<String> getWidgetDataNameList() {
        return widgetDataNameList;
    }

    public ConfigFileData getWidgetDataConfigFileData(String name) {
        // The cache is checked first; a miss falls back to the prefs file, and a hit there is
        // cached for later calls.
        String strValue = cacheWidgetDataMap.containsKey(name) ? cacheWidgetDataMap.get(name) : null;
        if (strValue == null) {
            strValue = pref.getString(name, "*&!)~");
            // The marker default means the key is absent, so the method returns null rather than
            // wrapping the marker text.
            if("*&!)~".equals(strValue)) {
                strValue = null;
            } else {
                cacheWidgetDataMap.put(name, strValue);
            }
        }

        if (strValue == null) return null;

        ConfigFileData configFileData = new ConfigFileData();
        // The XML is rebuilt from the string using the platform default charset, the same one
        // setWidgetDataXML uses when turning the bytes into a string.
        configFileData.setXmlByteArray(strValue.getBytes());
        configFileData.setXmlAppFileVersion();
        return configFileData;
    }

    public void setWidgetDataXML(ConfigFileData configFileData) {
        // The name comes from the config's own contents, so saving under a different key needs the
        // two-argument overload.
        setWidgetDataXML(WidgetData.getNameFromConfigFileData(configFileData), configFileData);
    }

    public void setWidgetDataXML(String name, ConfigFileData configFileData) {
        byte[] byteValue = configFileData.getXmlByteArray();
        String strValue = new String(byteValue);

        // Names already listed keep their position. A new name goes to the front and the list is
        // saved at once, before the config itself is written.
        if (!widgetDataNameList.contains(name)) {
            widgetDataNameList.add(0, name);
            saveNameList();
        }

        cacheWidgetDataMap.put(name, strValue);
        prefEditor.putString(name, strValue);
        prefEditor.commit();
    }

    /**
     * Undoes all three places setWidgetDataXML writes to: the name list, the cache and the prefs
     * entry. List.remove on an absent name changes nothing, but the list is still saved again.
     */
    public void removeWidgetDataXML(String name) {
        widgetDataNameList.remove(name);
        saveNameList();
        cacheWidgetDataMap.remove(name);
        prefEditor.remove(name);
        prefEditor.commit();
    }

    /**
     * Builds the key for one widget id from a fixed prefix plus the id, so id 7 yields the prefix
     * followed by "7".
     */
    private String getWidgetIdKey(int wID) {
        return "&$@$^," + wID;
    }

    /**
     * Links a widget id to the name of its config; getWidgetDataXML follows this link to load the
     * XML.
     */
    public void setWidgetIdAndDataName(int wID, String name) {
        prefEditor.putString(getWidgetIdKey(wID), name);
        prefEditor.commit();
    }

    public void removeWidgetId(int wID) {
        prefEditor.remove(getWidgetIdKey(wID));
        prefEditor.commit();
    }

    private String getWidgetDataName(int wID) {
        // The marker default stands for no mapping for this widget id.
        String dataName = pref.getString(getWidgetIdKey(wID), "*&!)~");
        return dataName != "*&!)~" ? dataName : null;
    }

    /**
     * Two-step lookup: widget id to config name, then config name to XML through the cache and
     * prefs. The result is null when the name has no stored config.
     */
    public ConfigFileData getWidgetDataXML(int wID) {
        String name = getWidgetDataName(wID);
        return getWidgetDataConfigFileData(name);
    }

    public void setBatteryLevel(int batteryLevel) {
        prefEditor.putInt("batteryLevel", batteryLevel);
        prefEditor.commit();
    }

    public int getBatteryLevel() {
        // A stored -1 and a missing key both come back as 0, which the constructor treats as no
        // level to copy.
        int batteryLevel = pref.getInt("batteryLevel", -1);
        return batteryLevel != -1 ? batteryLevel : 0;
    }
    
    /**
     * Stored as epoch milliseconds, so the time zone is not kept; the getter rebuilds the Calendar
     * in the default zone.
     */
    public void setlauncherDownloadPopupTime(Calendar calendar) {
        if(prefEditor == null) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putLong("launcherDownloadPopupTime", calendar.getTimeInMillis());
        prefEditor.commit();
    }

    public Calendar getlauncherDownloadPopupTime() {
        // -1 means never set, and the getter then returns null. The same scheme is used by the
        // three other time getters below.
        long timeInMillis = pref.getLong("launcherDownloadPopupTime", -1);
        if (timeInMillis != -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            return calendar;
        }
        return null;
    }
    public void setUpdatePopupTime(Calendar calendar) {
    	if(prefEditor == null) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putLong("widgetUpdateCheckPopupTime", calendar.getTimeInMillis());
        prefEditor.commit();
    }

    public Calendar getUpdatePopupTime() {
        long getTimeInMillis = pref.getLong("widgetUpdateCheckPopupTime", -1);
        if (getTimeInMillis != -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getTimeInMillis);
            return calendar;
        }
        return null;
    }

    public void setUpdateFlurryForActiveUserTime(Calendar calendar) {
    	if(prefEditor == null) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putLong("activeWidgetUserTime", calendar.getTimeInMillis());
        prefEditor.commit();
    }

    public Calendar getUpdateFlurryForActiveUserTime() {
        long timeInMillis = pref.getLong("activeWidgetUserTime", -1);
        if (timeInMillis != -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            return calendar;
        }
        return null;
    }

    public void setLauncherInstallationInfoSendTime(Calendar calendar) {
    	if(prefEditor == null) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putLong("launcherInstallationInfoSendTime", calendar.getTimeInMillis());
        prefEditor.commit();
    }

    public Calendar getLauncherInstallationInfoSendTime() {
        long timeInMillis = pref.getLong("launcherInstallationInfoSendTime", -1);
        if (timeInMillis != -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            return calendar;
        }
        return null;
    }
    /**
     * Key is the fixed prefix plus the decimal id, so id 12 uses "widgetFirstClick12"; reads
     * default to false when the key is missing.
     */
    public void setWidgetClick(int id, boolean value) {
        if(prefEditor == null) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putBoolean("widgetFirstClick" + String.valueOf(id), value);
        prefEditor.commit();
    }
    
    public boolean getWidgetClick(int id) {
    	boolean getValue = pref.getBoolean("widgetFirstClick" + String.valueOf(id), false);
        return getValue;
    }
    /**
     * Writes false and commits, then deletes the key and commits again, leaving the key absent;
     * getWidgetClick reads false in both states.
     */
    public void removeWidgetClick(int id) {
        setWidgetClick(id, false);

        prefEditor.remove("widgetFirstClick" + String.valueOf(id));
        prefEditor.commit();
    }
    
    /**
     * Can only store false; the getter defaults to true, so it reads true until this has been
     * called once, after which only removing the key restores true.
     */
    public void setUpdateNotiShow() {
        if(prefEditor == null) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putBoolean("widgetUpdateNoti", false);
        prefEditor.commit();
    }
    
    public boolean getUpdateNotiShow() {
    	boolean getValue = pref.getBoolean("widgetUpdateNoti", true);
        return getValue;
    }
    
    /**
     * One flag per object string, stored as prefix plus strObject, and reading true until set. A
     * null Boolean value would fail when unboxed here.
     */
    public void setAddObjectMessageShow(String strObject, Boolean value) {
        if(prefEditor == null) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putBoolean("addObjectMessageShow" + strObject, value);
        prefEditor.commit();
    }
    
    public boolean getAddObjectMessageShow(String strObject) {
        boolean getValue = pref.getBoolean("addObjectMessageShow" + strObject, true);
        return getValue;
    }

    /**
     * The music values below are keyed per player by appending stringId to a fixed prefix, so
     * different ids never overwrite each other.
     */
    public void setAlbum(String stringId, String album) {
        if( prefEditor == null ) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putString("musicAlbumTitle" + stringId, album);
        prefEditor.commit();
    }
    
    public String getAlbum(String stringId, String defaultValue) {
    	String album = pref.getString("musicAlbumTitle" + stringId, defaultValue);
        return album;
    }
    
    public void setArtist(String stringId, String artist) {
        if( prefEditor == null ) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putString("musicArtist" + stringId, artist);
        prefEditor.commit();
    }
    
    public String getArtist(String stringId, String defaultValue) {
    	String artist = pref.getString("musicArtist" + stringId, defaultValue);
        return artist;
    }
    
    public void setTrack(String stringId, String track) {
        if( prefEditor == null ) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putString("musicSongTitle" + stringId, track);
        prefEditor.commit();
    }
    public String getTrack(String stringId, String defaultValue) {
    	String track = pref.getString("musicSongTitle" + stringId, defaultValue);
        return track;
    }
    
    /**
     * Stores whether the player for stringId is playing, despite the parameter name; reads default
     * to false.
     */
    public void setPlayStatus(String stringId, boolean track) {
        if( prefEditor == null ) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putBoolean("musicPlayPause" + stringId, track);
        prefEditor.commit();
    }
    public boolean getPlayStatus(String stringId) {
    	boolean track = pref.getBoolean("musicPlayPause" + stringId, false);
        return track;
    }
    
    /**
     * Like setUpdateNotiShow, it only stores false, and the getter defaults to true, so the
     * first-play flag turns off once per player id.
     */
    public void setFirstPlayStatus(String stringId) {
    	 if( prefEditor == null ) {
         	prefEditor = pref.edit();
     	}
         prefEditor.putBoolean("musicFirstPlayPause" + stringId, false);
         prefEditor.commit();
    }
    public boolean getFirstPlayStatus(String stringId) {
    	boolean FirstPlay = pref.getBoolean("musicFirstPlayPause" + stringId, true);
		return FirstPlay;
    }
    /**
     * Returns the constant 2 when nothing has been stored yet.
     */
    public int getCurrentDefaultFileVersion() {
    	int version = pref.getInt("defaultFileVer", currentDefaultFileVersion);
		return version;
    }
    /**
     * Always writes the constant plus one, that is 3, not the stored value plus one, so repeated
     * calls keep storing 3. This method, setVersion, setGcmId and setDefaultLauncherPackageName
     * always replace prefEditor with a fresh editor.
     */
    public void setNextDefaultFileVersion() {
    	prefEditor = pref.edit();
    	prefEditor.putInt("defaultFileVer", currentDefaultFileVersion+1);
        prefEditor.commit();
    }    
    /**
     * Reads true until a value is stored; as with the other boxed-Boolean setter, passing null
     * fails when unboxed.
     */
    public void setMusicAlbumCoverMessageShow(Boolean value) {
        if(prefEditor == null) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putBoolean("musicAlbumCoverMessageEdit", value);
        prefEditor.commit();
    }
    
    public boolean getMusicAlbumCoverMessageShow() {
        boolean getValue = pref.getBoolean("musicAlbumCoverMessageEdit", true);
        return getValue;
    }
    public void setLastPlayer(String stringId) {
        if( prefEditor == null ) {
        	prefEditor = pref.edit();
    	}
        prefEditor.putString("musicLastPlayer", stringId);
        prefEditor.commit();
    }
    /**
     * Returns an empty string when no player has been recorded.
     */
    public String getLastPlayer() {
    	String LastPlayer = pref.getString("musicLastPlayer", "");
        return LastPlayer;
    }
    public void setVersion(int aVersion) { 
    	prefEditor = pref.edit();
    	prefEditor.putInt("appVersion", aVersion);
    	prefEditor.commit();
    }
    
    /**
     * A missing key and a stored -1 both come back as 0.
     */
    public int getVersion() {
    	int version = pref.getInt("appVersion", -1);
		return version != -1 ? version : 0;
    }
    public void setGcmId(String GcmId) { 
    	prefEditor = pref.edit();
    	prefEditor.putString("gcmId", GcmId);
    	prefEditor.commit();
    }
    /**
     * When nothing is stored this returns the marker default itself, not null, so callers must
     * compare against that marker.
     */
    public String getGcmId() {
    	String gmcId = pref.getString("gcmId", "*&!)~");
		return gmcId;
    }
    
    public void setDefaultLauncherPackageName(String defLauncherPackage) { 
    	prefEditor = pref.edit();
    	prefEditor.putString("default_launcher_package", defLauncherPackage);
    	prefEditor.commit();
    }
    /**
     * Like getGcmId, it returns the marker string rather than null when no package name has been
     * stored.
     */
    public String getDefaultLauncherPackageName() {
    	return  pref.getString("default_launcher_package", "*&!)~");
    }
}
