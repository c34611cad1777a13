/*
 * Keeps widget configuration XML strings, and links from widget ids to configuration names, in the
 * "storage" SharedPreferences. A static map caches the values that are read or written, and a
 * static list holds the configuration names, saved as one comma-joined string under "NameList".
 * When an instance is built while "NameList" exists, it loads the names and copies any stored
 * battery level to the ConfigDataBase. It then runs an AsyncTask that turns each stored XML into
 * WidgetData and saves it, and records each widget id of the nine provider classes with its linked
 * name. After that it empties the preferences and refreshes the configure activity's menu.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Widget data stored in SharedPreferences. If old data is found, it is moved
 * into the database in the background.
 */
public class ConfigureDataManager {
	private Context context;
	private SharedPreferences pref;
	
    /**
     * One editor is shared by every setter, and each put or remove is committed straight away.
     */
    private SharedPreferences.Editor prefEditor;
    
    /**
     * 이 맵은, 위젯 엡 데이터에 대한 캐시로도 동작할수 있다.
     */
	private static Map<String, String> cacheWidgetDataMap = new HashMap<String, String>();
	
	/**
	 * Shared by all instances; setWidgetDataXML inserts new names at index 0, so the most recently
	 * added name comes first.
	 */
	private static List<String> widgetDataNameList = new ArrayList<String>();
	
	/**
	 * Set to true when the move to the database starts and reset in onPostExecute, so other code
	 * can tell that a move is still running.
	 */
	public static boolean IsStartDataMoveToDataBase = false;
    
    public ConfigureDataManager(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        pref = this.context.getSharedPreferences("storage", 0);
        prefEditor = pref.edit();
        String defaultArrayString = "*&!)~";
        
        // The move starts only when a NameList key is present; the sentinel default stands for
        // "absent".
        if(!pref.getString("NameList", defaultArrayString).equals(defaultArrayString)) {
        	
        	// Must run before the task starts, because doInBackground reads the names from the
        	// static list that this fills.
        	loadNameList();
        	
        	IsStartDataMoveToDataBase = true;
        	
        	final ConfigDataBase db = ClockApplication.getInstance().getConfigDataBase();
        	// getBatteryLevel maps a missing value to 0, so only a nonzero level is copied to the
        	// database.
        	int level = getBatteryLevel();
        	if(level != 0) {
        		db.saveBatteryLevel(level);
        	}
        	
        	
        	new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					// Runs on the UI thread before the background work begins.
					Util.toastMessageLong(ResourceUtil.getString(R.string.loading_msg));
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					Context context = ClockApplication.getInstance();
					// step #1 widget data
		        	List<String> nameList = getWidgetDataNameList();
		        	
		        	// clone list
		        	List<String> nameListClone = new ArrayList<String>();
		        	// Each name is inserted at index 0, so the copy is reversed, e.g. [b, a]
		        	// becomes [a, b]. A copy is needed because removeWidgetDataXML removes from
		        	// the original list while this loop runs.
		        	for(String name : nameList) nameListClone.add(0, name);
		        	
		        	for(String name : nameListClone) {
		        		// Read before the removal, because removeWidgetDataXML drops both the
		        		// cached and the stored XML for the name.
		        		ConfigFileData config = getWidgetDataConfigFileData(name);
		        		removeWidgetDataXML(name);
		        		
		        		WidgetData widgetData = WidgetData.createFromConfigFileData(config);
		        		db.saveWidgetConfigData(widgetData);
		        	}
		        	
		        	// step #2 widget and widget data matching
		        	int appIds[];
		        	int appId;
		        	String name;
		        	AppWidgetManager manager = AppWidgetManager.getInstance(context);
		        	
		        	// For each provider class, every widget id's linked name is read and its
		        	// preference key removed; a database link is saved only when a name was
		        	// stored.
		        	appIds = manager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider.class));
		        	for (int i=0, count=appIds.length; i<count;i++){   
		        		appId = appIds[i];
		        		name = getWidgetDataName(appId);
		        		removeWidgetId(appId);
		        		if(name != null) db.saveWidget(appId, name);
		        	}
		        	
		        	// The same pass repeats for each of the remaining eight provider classes.
		        	appIds = manager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_1_2.class));
		        	for (int i=0, count=appIds.length; i<count;i++){   
		        		appId = appIds[i];
		        		name = getWidgetDataName(appId);
		        		removeWidgetId(appId);
		        		if(name != null) db.saveWidget(appId, name);
		        	}
		        	
		        	appIds = manager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_2_2.class));
		        	for (int i=0, count=appIds.length; i<count;i++){   
		        		appId = appIds[i];
		        		name = getWidgetDataName(appId);
		        		removeWidgetId(appId);
		        		if(name != null) db.saveWidget(appId, name);
		        	}
		        	
		        	appIds = manager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_3_1.class));
		        	for (int i=0, count=appIds.length; i<count;i++){   
		        		appId = appIds[i];
		        		name = getWidgetDataName(appId);
		        		removeWidgetId(appId);
		        		if(name != null) db.saveWidget(appId, name);
		        	}
		        	
		        	appIds = manager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_3_2.class));
		        	for (int i=0, count=appIds.length; i<count;i++){   
		        		appId = appIds[i];
		        		name = getWidgetDataName(appId);
		        		removeWidgetId(appId);
		        		if(name != null) db.saveWidget(appId, name);
		        	}
		        	
		        	appIds = manager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_4_1.class));
		        	for (int i=0, count=appIds.length; i<count;i++){   
		        		appId = appIds[i];
		        		name = getWidgetDataName(appId);
		        		removeWidgetId(appId);
		        		if(name != null) db.saveWidget(appId, name);
		        	}
		        	
		        	appIds = manager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_4_2.class));
		        	for (int i=0, count=appIds.length; i<count;i++){   
		        		appId = appIds[i];
		        		name = getWidgetDataName(appId);
		        		removeWidgetId(appId);
		        		if(name != null) db.saveWidget(appId, name);
		        	}
		        	
		        	appIds = manager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_5_1.class));
		        	for (int i=0, count=appIds.length; i<count;i++){   
		        		appId = appIds[i];
		        		name = getWidgetDataName(appId);
		        		removeWidgetId(appId);
		        		if(name != null) db.saveWidget(appId, name);
		        	}
		        	
		        	appIds = manager.getAppWidgetIds(new ComponentName(context, ClockAppWidgetProvider_5_2.class));
		        	for (int i=0, count=appIds.length; i<count;i++){   
		        		appId = appIds[i];
		        		name = getWidgetDataName(appId);
		        		removeWidgetId(appId);
		        		if(name != null) db.saveWidget(appId, name);
		        	}
		        	
					return null;
				}
        		
				@Override
				protected void onPostExecute(Void result) {
					// clear() followed by commit deletes every remaining key, including the
					// battery level and any widget-id links. The next constructor then finds no
					// "NameList" and starts no move.
					prefEditor.remove("NameList");
					prefEditor.commit();
					prefEditor.clear();
					prefEditor.commit();
					
					IsStartDataMoveToDataBase = false;
					// Any exception from looking up the activity or refreshing its menu is
					// ignored, so the move still finishes when no activity is present.
					try {
						ClockConfigureActivity activity = ResourceUtil.getClockConfigureActivity();
						if(activity != null) {
							activity.getMainMenuView().onUpdate();
						}
					} catch (Exception ignored) {	
					}
				}
            }.execute();
        }
    }

    /**
     * String.split drops trailing empty strings, so "b,a," becomes [b, a]. An empty stored string
     * would split into [""], which is why the empty check adds no names in that case.
     */
    private void loadNameList() {
    	String nameListText;
    	String[] nameList;
    	int countOfName;
    	String defaultArrayString = "*&!)~";
    	String seperator = ",";
    	
    	nameListText = pref.getString("NameList", defaultArrayString);
    	nameList = nameListText.split(seperator);
    	countOfName = nameList.length;
    	widgetDataNameList.clear();
    	if(!nameListText.equals("")) {
	    	for(int i=0; i<countOfName; i++) {
	    		widgetDataNameList.add(nameList[i]);
	    	}
    	}
    }
    
    /**
     * Each name is followed by a comma, e.g. [b, a] becomes "b,a,", and an empty list becomes "".
     * The result is cached and committed at once.
     */
    private void saveNameList() {
    	int countOfName = widgetDataNameList.size();
    	String nameListText = "";
    	String seperator = ",";
    	for(int i=0; i<countOfName; i++) {
    		nameListText = nameListText
    			+ widgetDataNameList.get(i)
    			+ seperator;
    	}
    	
    	cacheWidgetDataMap.put("NameList", nameListText);
    	
        prefEditor.putString("NameList", nameListText);
        prefEditor.commit();    	
    }
    
    /**
     * Returns the shared static list itself, so any change a caller makes also changes this
     * manager's state.
     */
    public List<String> getWidgetDataNameList() {
    	return widgetDataNameList;
    }
    
    /**
     * @param key
     * @return null if no data is stored for the key
     */
    public ConfigFileData getWidgetDataConfigFileData(String key) {
    	String xmlString = null;
    	String defaultString = "*&!)~";
    	
        //
        // 1. 캐시 메모리에 있는것을 먼저 쓴다.
        //
        if(cacheWidgetDataMap.containsKey(key)) {
        	// A cache hit skips the preference read.
        	xmlString = cacheWidgetDataMap.get(key);	
        }
        
        //
        // 2. 캐시 메모리에 없을때
        //
        if(xmlString == null) {
            // Only values that were really stored are cached. A missing key stays uncached and is
            // read from preferences again on each call.
            xmlString = pref.getString(key, defaultString);
            if(defaultString.equals(xmlString)) {
            	xmlString = null;
            } else {
            	cacheWidgetDataMap.put(key, xmlString);
            }
        }
        ConfigFileData configFileData = null;
        if(xmlString == null) {
        	return null;
        } else {
        	configFileData = new ConfigFileData();
    		// getBytes uses the platform default charset, the same charset that new String(data)
    		// in setWidgetDataXML decodes with.
    		configFileData.setXmlByteArray(xmlString.getBytes());
    		configFileData.setXmlAppFileVersion();
        }
        return configFileData;
    }
    
    public void setWidgetDataXML(ConfigFileData configFileData) {
        String key1;
        
        // The storage key is the name taken from the configuration data itself.
        key1 = WidgetData.getNameFromConfigFileData(configFileData);
        setWidgetDataXML(key1, configFileData);
    }

    /**
     * all param is not null !!!
     * @param key1
     * @param configFileData
     */
    public void setWidgetDataXML(String key1, ConfigFileData configFileData) {
    	byte[] data = configFileData.getXmlByteArray();
        String value = new String(data);
        
        //
        // 1. 이름을 문자열로 저장
        //
        if(!widgetDataNameList.contains(key1)) {
        	// Added only when the name is new, so saving the same name again does not duplicate
        	// it. saveNameList persists the list immediately.
        	widgetDataNameList.add(0, key1);
        	saveNameList();
        }
        
        //
        // 2. key1 로, xml 데이터를 저장
        //
        cacheWidgetDataMap.put(key1, value);
        // The cache is updated before the commit, so later reads return the new XML even if the
        // commit fails.
        prefEditor.putString(key1, value);
        prefEditor.commit();
    }
    
    public void removeWidgetDataXML(String key) {
    	//
    	// 1. 이름 목록 제거
    	//
    	widgetDataNameList.remove(key);
    	// The whole list is rewritten even when the key was not in it.
    	saveNameList();
    	
    	//
    	// 2. key 로 저장된 xml 데이터 삭제
    	//
        cacheWidgetDataMap.remove(key);
    	prefEditor.remove(key);
    	prefEditor.commit();
    }
    
    /**
     * The key is a fixed prefix followed by the decimal widget id, so each id gets its own key.
     */
    private String getWidgetIdKey(int widgetId) {
    	return ("&$@$^,"+widgetId);
    }
    
    /**
     * The name is stored as given; it is not checked against the name list.
     */
    public void setWidgetIdAndDataName(int widgetId, String datName) {
    	prefEditor.putString(getWidgetIdKey(widgetId), datName);
    	prefEditor.commit();
    }
    
    public void removeWidgetId(int widgetId) {
    	prefEditor.remove(getWidgetIdKey(widgetId));
    	prefEditor.commit();
    }
    
    /**
     * Yields null when no name is linked to the widget id.
     */
    private String getWidgetDataName(int widgetId) {
    	String name = pref.getString(getWidgetIdKey(widgetId), "*&!)~");
    	
    	if(name == "*&!)~") name = null;
    	
    	return name;
    }
    
    /**
     * Combines the id-to-name lookup with the XML lookup, and returns null when no XML is stored
     * under the resulting name.
     */
    public ConfigFileData getWidgetDataXML(int widgetId) {
    	String name = getWidgetDataName(widgetId);
    	return getWidgetDataConfigFileData(name);
    }
    
    public void setBatteryLevel(int level) {
    	prefEditor.putInt("batteryLevel", level);
    	prefEditor.commit();
    }
    
    public int getBatteryLevel() {
    	// -1 marks a missing value and is reported as 0, so callers cannot tell a stored 0 from no
    	// value.
    	int level = pref.getInt("batteryLevel", -1);
    	if(level == -1) {
    		level = 0;
    	}
    	return level;
    }
}
