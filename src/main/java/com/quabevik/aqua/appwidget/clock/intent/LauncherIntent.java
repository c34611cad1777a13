/*
 * Holds the action, category and extra key strings that name launcher commands, and builds the
 * PendingIntent that opens a page for a notification url. getNotificationPendingIntent takes the
 * intent from getNotificationIntent and wraps it as an immutable activity PendingIntent. That
 * intent names no component, so Android resolves it by its action alone, and only an activity that
 * declares ACTION_SHOW_NOTIFIED_PAGE can receive it. The other constants are shared names that
 * senders and receivers must match exactly.
 */
package com.quabevik.aqua.appwidget.clock.intent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class LauncherIntent {
	
	
	/**
	 * Sets only the action and the url extra under EXTRA_URL; a null url is stored as a null
	 * string extra, not left out.
	 */
	private static Intent getNotificationIntent(String url) {
	    final Intent intent = new Intent().setAction(ACTION_SHOW_NOTIFIED_PAGE)
	        .putExtra(EXTRA_URL, url);
	    return intent;
    }

	/**
	 * Public entry point; the context only resolves the owning package for the PendingIntent and
	 * is not kept.
	 */
	public static PendingIntent getNotificationPendingIntent(Context context, String url) {
	    final Intent intent = getNotificationIntent(url);
	    // The request code is the current time cut to an int, so it may be negative. Calls in
	    // different milliseconds get distinct PendingIntents, and each keeps its own url. Without
	    // FLAG_UPDATE_CURRENT, two calls in the same millisecond match the same PendingIntent, and the url
	    // from the first call stays in use.
	    return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
	            PendingIntent.FLAG_IMMUTABLE);
	}
	
	
	/**
	 * Callback with one method that takes an action string; nothing in this class calls it.
	 */
	public static interface LauncherIntentExecutor {
		public void onLauncherActionExecuted(String action);
	}
	
	/**
	 * Uses a .category. segment where the action constants use .action., so it cannot be mistaken
	 * for any of them.
	 */
	public static final String CATEGORY_LAUNCHER_ACTIONS = "com.quabevik.aqua.launcher.home.intent.category.COMMAND";

    /**
     * getNotificationIntent writes the url under this key, and a receiver must read it under the
     * same key.
     */
    public static final String EXTRA_URL = "url";
    /**
     * Only this action is set on an intent by code in this class; getNotificationIntent uses it.
     */
    public static final String ACTION_SHOW_NOTIFIED_PAGE = "com.quabevik.aqua.launcher.home.intent.action.SHOW_NOTIFIED_PAGE";
    
    public static final String ACTION_SHOW_GESTURE_SETTINGS = "com.quabevik.aqua.launcher.home.intent.action.SHOW_GESTURE_SETTINGS";
    
    public static final String ACTION_HOMEPACKBUZZ = "com.quabevik.aqua.launcher.home.intent.action.HOMEPACKBUZZ";
    
    public static final String ACTION_IMPORT_HOMEPACK_FROM_APK = "com.quabevik.aqua.launcher.home.intent.action.IMPORT_HOMEPACK_APK";
    
    public static final String ACTION_FEEDBACK = "com.quabevik.aqua.launcher.home.intent.action.FEEDBACK";
    
    public static final String ACTION_EMPTY_ACTION = "com.quabevik.aqua.launcher.home.intent.action.EMPTY_ACTION";
    
    public static final String ACTION_SHOW_HELP = "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP";
    public static final String ACTION_SHOW_HELP_IMPORT_USED_APP = "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP_IMPORT_USED_APP";
    
    public static final String ACTION_APPLY_HPB = "com.quabevik.aqua.launcher.home.intent.action.ACTION_APPLY_HPB";
    public static final String ACTION_APPLY_ICON_PACK = "com.quabevik.aqua.launcher.home.intent.action.ACTION_APPLY_ICON_PACK";
    public static final String ACTION_DOWNLOAD_PENDING_HOMEPACK = "com.quabevik.aqua.launcher.home.intent.action.DOWNLOAD_PENDING_HOMEPACK";
    
    public static final String ACTION_LAUNCH_SEARCH = "com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH";
    /**
     * Unlike the other actions, this value has no package prefix, so it is matched exactly as the
     * bare string.
     */
    public static final String ACTION_UPDATE_WORKSPACE_CHILDREN_VIEW = "action_update_workspace_children_view";
    
    public static final String ACTION_SHOW_ICONSTYLE = "com.quabevik.aqua.launcher.home.intent.action.SHOW_ICONSTYLE";
    public static final String ACTION_SHOW_PANEL_PREVIEWS = "com.quabevik.aqua.launcher.home.intent.action.SHOW_PANEL_PREVIEWS";
    public static final String ACTION_SHOW_DECORATION = "com.quabevik.aqua.launcher.home.intent.action.SHOW_DECORATION";
    public static final String ACTION_SHOW_WIDGETPICKER = "com.quabevik.aqua.launcher.home.intent.action.ACTION_SHOW_WIDGETPICKER";
    public static final String ACTION_SHOW_SETTINGS_MENU = "com.quabevik.aqua.launcher.home.intent.action.ACTION_SHOW_SETTINGS_MENU";
    
    /**
     * One action per screen, numbered 1 to 9; the screen number is part of the action string, not
     * carried as an extra.
     */
    public static final String ACTION_SHOW_SCREEN_1 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_1";
    public static final String ACTION_SHOW_SCREEN_2 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_2";
    public static final String ACTION_SHOW_SCREEN_3 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_3";
    public static final String ACTION_SHOW_SCREEN_4 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_4";
    public static final String ACTION_SHOW_SCREEN_5 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_5";
    public static final String ACTION_SHOW_SCREEN_6 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_6";
    public static final String ACTION_SHOW_SCREEN_7 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_7";
    public static final String ACTION_SHOW_SCREEN_8 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_8";
    public static final String ACTION_SHOW_SCREEN_9 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_9";
    public static final String ACTION_SHOW_DEFAULT_PANEL = "com.quabevik.aqua.launcher.home.intent.action.SHOW_DEFAULT_PANEL";
    public static final String ACTION_SHOW_APPDRAWER = "com.quabevik.aqua.launcher.home.intent.action.SHOW_APPDRAWER";
    public static final String ACTION_SHOW_MYPAGE = "com.quabevik.aqua.launcher.home.intent.action.SHOW_MYPAGE";
    public static final String ACTION_SHOW_RECENT_APPS = "com.quabevik.aqua.launcher.home.intent.action.SHOW_RECENT_APPS";
    public static final String ACTION_SHOW_NOTIFICATIONS = "com.quabevik.aqua.launcher.home.intent.action.SHOW_NOTIFICATIONS";
    
    public static final String ACTION_TOGGLE_DOCKBAR = "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_DOCKBAR";
    public static final String ACTION_TOGGLE_INDICATOR = "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_INDICATOR";
    public static final String ACTION_TOGGLE_STATUSBAR = "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_STATUSBAR";
    
    public static final String ACTION_BUZZ_CONTENTS_MENU = "com.quabevik.aqua.launcher.home.intent.action.BUZZ_CONTENTS_MENU";
    public static final String ACTION_BUZZLAUNCHER_MENU = "com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_MENU";
    public static final String ACTION_BUZZLAUNCHER_SETTING = "com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_SETTING";
	
    /**
     * These two keys are plain camel-case names while the icon pack key uses an extra_ prefix, so
     * code on both ends should use the constants rather than retype the strings.
     */
    public static final String EXTRA_HOMEPACK_PACKAGENAME = "packageName";
    public static final String EXTRA_HOMEPACK_ID = "homepackId";
    public static final String EXTRA_ICONPACK_PACKAGENAME = "extra_iconpack_packagename";
    
    public static final String EXTRA_KEY_COMPONENTNAMES_OF_UPDATE_ITEMS = "extra_key_componentnames_of_update_items";
    public static final String ACTION_LOCK_WORKSPACE = "com.quabevik.aqua.launcher.home.intent.action.LOCK_WORKSPACE";
    
    /**
     * Not final, so an assignment anywhere at runtime changes the key for every later sender and
     * receiver.
     */
    public static String EXTRA_FROM_HOMEACTIVITY = "extra_from_homeactivity"; 
    
    public static final String EXTRA_APPLY_ALL_SCREENS = "extra_apply_all_screens";
}
