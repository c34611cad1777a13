/*
 * Hosts the widget configuration screens, switching between a list view (MainMenuView) and an
 * editor view (EditorView). Each view is added once by a fragment and afterwards only shown or
 * hidden. onCreate calls onNewIntent to pick the screen from the widget id in the intent extras,
 * then runs the startup popups: an update check, an update notice, and, after that notice is
 * dismissed, a launcher download popup. Child screens start other activities through
 * startActivityForResultTemplate, whose per-request callbacks onActivityResult removes and runs.
 * Saving a data name for a widget id returns that id as the result, finishes, and kills the app's
 * own process.
 */
package com.quabevik.aqua.appwidget.clock;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.art.ActivityResultTemplateFragmentActivity;
import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.setting.WidgetUpdateChecker;
import com.quabevik.aqua.appwidget.clock.view.EditorView;
import com.quabevik.aqua.appwidget.clock.view.MainMenuView;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClockConfigureActivity extends ActivityResultTemplateFragmentActivity {
	private static final String TAG = "ClockConfigureActivity";
	private static final boolean DEBUG = false;
	
	public static final int REQUEST_CHOOS_PHOTO_FROM_ALBUM = 0;
	public static final int REQUEST_TAKE_PHOTO_FROM_CAMERA = 1;
	public static final int REQUEST_CROP_PHOTO = 2;
	public static final int REQUEST_COLOR_PICKER = 3;
	public static final int REQUEST_HOTSPOT_PICKER = 4;
	public static final int REQUEST_MUSICPLAYER_INSTALL = 5;
	public static final String BUZZHOME_PACKAGE_NAME = "com.quabevik.aqua.launcher.buzzhome"; 
	public static final String BUZZLAUNCHER_PACKAGE_NAME = "com.quabevik.aqua.launcher"; 
	
	public static final String VIEW_LIST = "main_list";
	public static final String VIEW_EDIT = "main_edit";
	
	private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";
	private static final String GA_PROPERTY_ID = "UA-39694781-15";
		
	/**
	 * Stays INVALID_APPWIDGET_ID when the activity was opened without a widget to configure;
	 * hasAppWidgetId and responseWidgetDataName test against that value.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private boolean blackBg = true;
	/**
	 * Set to true by showEditorView and to false by showMainMenuView, after the fragment switch is
	 * requested.
	 */
	public boolean isEditMode = false;

	// UI. activity_clock_fragment.xml
	private MainMenuView mainMenuView;
	private EditorView editorView;
	
	private InputMethodManager inputMethodManager; 
	
	// data
	private ConfigDataBase configDataBase;
	/**
	 * showEditorView stores this and coachMark before the switch because a newly added
	 * EditFragment reaches setCurrentView later, and setCurrentView reads both from here.
	 */
	private WidgetData editWidgetData; 
	private String coachMark;
	/**
	 * Deadline two seconds after the last back press on the list screen; a second press before it
	 * finishes the activity.
	 */
	private Calendar backPressforFinish;
	private CURRENTBACKGROUND currentIndex = CURRENTBACKGROUND.USERCUSTOM;
	/**
	 * Holds VIEW_LIST or VIEW_EDIT, assigned at the start of fragmentReplace; back, menu key and
	 * popup logic branch on it.
	 */
	public String currentViewStatus = VIEW_LIST;
	
	/**
	 * Keyed by request code, so a second request with the same code overwrites the earlier
	 * callback before its result arrives.
	 */
	private Map<Integer, ActivityResultCallback> activityResultCallbacks = new HashMap<Integer, ActivityResultCallback>();
	private Tracker mTracker;

	/**
	 * Exactly one method runs per delivered result: onResultOK for RESULT_OK, onResultCancelled
	 * for any other result code.
	 */
	public static interface ActivityResultCallback {
		public void onResultOK(Intent data);
		public void onResultCancelled();
	}
	
	public static enum CURRENTBACKGROUND {
		BRIGHT, DARK, USERCUSTOM;
	}
	
	public CURRENTBACKGROUND getBgIndex() {
		return currentIndex;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this instance so fragments and dialogs can reach it through
		// ResourceUtil.getClockConfigureActivity(); onResume and onNewIntent repeat it so the
		// registration follows the live instance.
		ResourceUtil.setClockConfigureActivity(this);
		
		this.configDataBase = ClockApplication.getInstance().getConfigDataBase();
		inputMethodManager = (InputMethodManager)this.getSystemService(Service.INPUT_METHOD_SERVICE);   
		
		// The layout must exist before onNewIntent, because fragmentReplace adds fragments into
		// R.id.fragment_layout_frame.
		setContentView(R.layout.activity_clock_fragment);
		onNewIntent(getIntent());	// to instantiate EditorView
        
		// 기존 업데이트 팝업 업데이트 startTime 저장
        showUpdatedPopup();
		// 업데이트 사용자에게 변경 사항 공지
		updateWidgetNotiPopup();
		// Views added by fragments may not exist yet; they pick up currentIndex when onResume
		// calls setBackground again or when fragmentReplace reuses the editor.
		setBackground(CURRENTBACKGROUND.DARK);
		
		// Google Analytics
		this.setupGoogleAnalytics();
	}

	Map<String, String> getReferrerMapFromUri(Uri uri) {
	    MapBuilder paramsBuilder = new MapBuilder();
	    if(uri == null) {
	        return paramsBuilder.build();
	    }
	    if (uri.getQueryParameter(CAMPAIGN_SOURCE_PARAM) != null) {
	        paramsBuilder.setCampaignParamsFromUrl(uri.toString());
	    } else if (uri.getAuthority() != null) {
	        paramsBuilder.set("&cm", "referral");
	        paramsBuilder.set("&cs", uri.getAuthority());
	    }
	    return paramsBuilder.build();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		ResourceUtil.setClockConfigureActivity(this);
		// Re-applies the stored background so views created since onCreate are coloured to match.
		setBackground(currentIndex);
		
		if ( this.editorView != null ) {
			// Refreshes the editor's music player status, for example on return from
			// REQUEST_MUSICPLAYER_INSTALL, which onActivityResult otherwise ignores.
			this.editorView.updateMusicPlayerInstalledStatus();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Without extras appWidgetId and getIntent keep their previous values, so an intent with
		// no extras does not clear an id set earlier.
		Bundle bundles = intent.getExtras();
		if ( bundles != null ) {
			setIntent(intent);
			// Extras without the id key set the id to INVALID_APPWIDGET_ID, which sends the flow
			// to the list screen below.
			this.appWidgetId = bundles.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		ResourceUtil.setClockConfigureActivity(this);
		
		// A widget with a saved config opens the editor with that data and the
		// "addObjectMessageEdit" coach mark; a widget without one opens the list.
		if ( hasAppWidgetId() ) {
	        ConfigFileData configFileData = configDataBase.loadConfigFileDataByWidgetId(this.appWidgetId);
	        if ( configFileData != null ) {
	        	configDataBase.setLastConfigFileData(configFileData);
	        	WidgetData widgetData = WidgetData.createFromConfigFileData(configFileData);
	        	showEditorView(widgetData, "addObjectMessageEdit");
	        } else {
	            showMainMenuView();
	        }
		} else {
	        // Dropping both views makes fragmentReplace add a fresh ListFragment instead of
	        // reusing the previous list view.
	        if ( this.editorView != null ) {
	        	this.editorView.hideAllDialog();
	        	this.editorView.removeAllViews();
	        	this.editorView = null;
	        }
	        
	        if ( mainMenuView != null ) {
	        	this.mainMenuView.hideAllDialog();
	        	this.mainMenuView.removeAllViews();
	        	this.mainMenuView = null;
	        }
	        
	        showMainMenuView();
		}

    }
	 
	private void setupGoogleAnalytics() {
		// Get tracker.
		EasyTracker.getInstance(this).activityStart(this);
		GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		mTracker = ga.getTracker(GA_PROPERTY_ID);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Load font
		ClockApplication.getInstance().getFontManager().loadFont();
		
		// location
		if (editorView != null) {
			editorView.changeLocationStatus();
		}
		
        /** Flurry Report Location */
    	FlurryAgent.setReportLocation(false);
    	
        /** Google Play referrer Tracking */
    	Intent intent = getIntent();
    	Uri uri = intent.getData();
    	// Sends referral parameters taken from the current intent's data URI; with no data, the
    	// map is empty.
    	EasyTracker.getInstance(this).send(getReferrerMapFromUri(uri));
		
    	// Logs the Flurry launcher event at most once per app version.
    	checkBuzzLauncherInstall();
	}	

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
		
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The touch is dispatched first, so an EditTextTagForSoftInput's onTouch has already run.
		// ACTION_DOWN clears the focused field's flag. On ACTION_UP the keyboard stays only if the
		// lift landed on the focused field, which set its flag again. If another field has focus,
		// the keyboard is hidden. With no focus, the keyboard is hidden through the editor's
		// window token.
		boolean result = super.dispatchTouchEvent(ev);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				View focusView = getCurrentFocus();
				if (focusView != null) {
					Object tag = focusView.getTag();
					if(tag instanceof EditTextTagForSoftInput)
						((EditTextTagForSoftInput)tag).setUnClick();
				}
				break;
				
			case MotionEvent.ACTION_UP:
				View focus = getCurrentFocus();		
				if(focus != null){
					Object tag = focus.getTag();
					if(tag instanceof EditTextTagForSoftInput){
						if(!((EditTextTagForSoftInput)tag).isClicked())
							inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					}
				}
				else if (editorView != null) {
					inputMethodManager.hideSoftInputFromWindow(editorView.getWindowToken(), 0);
				}
				break;
		}
		
		return result;
	}
	
	public void startActivityForResultTemplate(Intent intent, int requestCode, ActivityResultCallback callback) {
		// The callback is stored before the activity starts so it is in the map when the result
		// comes back.
		this.activityResultCallbacks.put(requestCode, callback);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Removing the entry means a callback fires at most once; results with no stored callback
		// go straight to the request-code checks below.
		ActivityResultCallback callback = this.activityResultCallbacks.remove(requestCode);
		if ( callback != null ) {
			if ( resultCode == RESULT_OK ) {
				callback.onResultOK(data);
				
			} else {
				callback.onResultCancelled();
			}
		}
		
		// Codes 1111 and REQUEST_MUSICPLAYER_INSTALL are kept from the superclass; every other
		// code reaches it, including codes that had a callback.
		if ( requestCode == 1111 ) {
			// returning from the location source settings
			Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        }
		else if ( requestCode == REQUEST_MUSICPLAYER_INSTALL )
		{
			// nothing
		}
		else {
	        super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change restarts the activity with the same intent, so the widget id
		// extras carry over.
		restartActivity();
	}
	
	/**
	 * An existing target view is only made visible through setCurrentView. Otherwise a new
	 * fragment is added, and its onCreateView calls setCurrentView. Fragments are added, never
	 * removed, so both screens can sit in the frame at once. commitAllowingStateLoss avoids the
	 * exception a plain commit throws after the state is saved, such as when onNewIntent arrives.
	 */
	private void fragmentReplace(String viewId) {
		Fragment fragment = null;
		this.currentViewStatus = viewId;
		
		if(viewId.equals(VIEW_LIST)) {
			if(this.mainMenuView != null) {
				this.setCurrentView(mainMenuView);
				return;
			}
			fragment = new ListFragment();
		}
		else if(viewId.equals(VIEW_EDIT)) {		
			if(this.editorView != null) {
				this.setCurrentView(editorView);
				// A reused editor repaints because currentIndex may have changed while it was
				// hidden.
				editorView.onUpdateBgColor();
				return;
			}
			fragment = new EditFragment();
		} 
		
	    FragmentManager fragmentManager = this.getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    fragmentTransaction.add(R.id.fragment_layout_frame, fragment);
	    fragmentTransaction.commitAllowingStateLoss();
	}
	
	private void restartActivity() {
		Intent intent = getIntent();
		// finish runs before startActivity so the old instance is closing when the new one opens
		// with the same intent.
		finish();
		startActivity(intent);
	}
	
	/////////////////////////////
	public MainMenuView getMainMenuView() {
		return this.mainMenuView;
	}
	
	public EditorView getEditorView() {
		return editorView;
	}
	
	public void showMainMenuView() {
		fragmentReplace(ClockConfigureActivity.VIEW_LIST);
		this.isEditMode = false;
	}
	
	public void showEditorView(WidgetData widgetData, String coachMark) {
		this.editWidgetData = widgetData;
		this.coachMark = coachMark; 
		fragmentReplace(ClockConfigureActivity.VIEW_EDIT);
		this.isEditMode = true;
	}

	//////////////////////////
	public ConfigDataBase getConfigDataBase() {
		return this.configDataBase;
	}
	
	@Override
    public void onBackPressed() {
		// Example on the list screen: a press at 10:00:00 toasts and sets the deadline to
		// 10:00:02. A press at 10:00:01 finishes the activity. A press at 10:00:03 instead resets
		// the deadline to 10:00:05.
		if(currentViewStatus.equals(VIEW_EDIT))
			editorView.onBackPressed();
		else {
        	Calendar now = Calendar.getInstance();
        	if (backPressforFinish != null && now.before(backPressforFinish)){
        		finish();
        	}else{
        		backPressforFinish = now;
        		this.backPressforFinish.add(Calendar.SECOND, 2);
        		Util.toastMessage(ResourceUtil.getString(R.string.app_exit_toast_message));
        	}
		}
    }
	
	
	///////////////////////////
	public void responseWidgetDataName(String dataname) {
		// Does nothing without a widget id. Otherwise it saves the name for the widget and
		// broadcasts an update. It then returns the id with RESULT_OK and finishes. Finally it
		// kills each running process named after the app's package, which includes this process,
		// so nothing after the loop should be relied on.
		if ( appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID ) {
			
			configDataBase.saveWidget(this.appWidgetId, dataname);
			
			requestUpdateWidgetId(appWidgetId);
			
			Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
            setResult(RESULT_OK, resultValue);
            
            finish();
            
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> apps = am.getRunningAppProcesses();
            for (RunningAppProcessInfo info : apps)
            {
                if (info.processName.equals(ClockApplication.getInstance().getApplicationInfo().packageName))
                    android.os.Process.killProcess(info.pid);
            }
        }
	}
	
	public boolean hasAppWidgetId() {
		return this.appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID;
	}
	
	public void requestUpdateWidgetByName(String widgetDataName) {
		// Broadcasts one update per widget id stored for the name; an empty list sends nothing.
		List<Integer> widgetIdList = this.configDataBase.loadWidgetIDListByName(widgetDataName);
		for ( Integer widgetId : widgetIdList ) {
			this.requestUpdateWidgetId(widgetId);
		}
	}	
	
	public void requestUpdateWidgetId(int appWidgetId) {
		 // Explicit broadcast to ClockAppWidgetProvider with ACTION_APPWIDGET_UPDATE and a
		 // one-element id array.
		 Intent coreIntent = new Intent(this, ClockAppWidgetProvider.class);
		 coreIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		 coreIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
		 sendBroadcast(coreIntent);		
	}
	
	///////////////////////////
	public CURRENTBACKGROUND getCurrentBgIndex() {
		return this.currentIndex;
	}

	public boolean isBlackBg() {
		return blackBg;
	}
	
	/**
	 * Called by the fragments' onCreateView and by fragmentReplace. It stores the view, makes it
	 * visible and hides the other screen if present. The list view is reset each time. The editor
	 * loads the stored widget data and checks its coach mark, or starts with new data when none
	 * was stored.
	 */
	public void setCurrentView(View view) {
		if ( view instanceof MainMenuView ) {
			mainMenuView = ((MainMenuView)view);
			mainMenuView.setVisibility(View.VISIBLE);
			mainMenuView.reset();
			
			if ( this.editorView != null ) {
				this.editorView.setVisibility(View.GONE);
			} 
		} else if ( view instanceof EditorView ) {
			editorView = ((EditorView)view);
			
			if ( this.editWidgetData != null ) { 
				editorView.setWidgetData(editWidgetData);
				editorView.checkAddObjectCoach(this.coachMark);
			} else {
				editorView.setNewWidgetData();
			}			
			
			this.editorView.setVisibility(View.VISIBLE);
			
			if ( mainMenuView != null ) {
				mainMenuView.setVisibility(View.GONE);
			}
		}
	}	
	
	public void setBackground(CURRENTBACKGROUND index) {
		// The index is stored even when no view exists; only views already present are told to
		// repaint here.
		currentIndex = index;
		
		if(mainMenuView != null)
			mainMenuView.onUpdateBgColor();

		if(editorView != null)
			editorView.onUpdateBgColor();
    }	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {	
		// The menu key goes to the view for the current screen and is consumed; other keys go to
		// the superclass.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			if(currentViewStatus.equals(VIEW_LIST)) {
				mainMenuView.onClickMenuKey();
				return true;
			}
			else {
				editorView.onClickMenuKey();
				return true;
			}
		} else
			return super.onKeyUp(keyCode, event);
	}
	
	
	// MOA Popup
	private void showLauncherDownloadPopup(){
		// Runs only on the list screen. In Japan the buzzhome package and its strings are used;
		// elsewhere the launcher package. The dialog appears only if that package is missing and
		// no popup time was ever stored. The time is saved before showing, so it appears at most
		// once. The button opens the market URI with a referrer and falls back to the Play web
		// page when no activity handles it.
		if(this.currentViewStatus.equals(VIEW_LIST)){
			final String packageName;
			int msgTitle = R.string.launcher_download_title;
			int msgContent = R.string.launcher_download_message;
			int msgPositiveButton = R.string.launcher_download_about;
			
			boolean isJapan = Util.getCurrentCountry().equals(Util.COUNTRY_JAPAN);
			if(isJapan) {
				packageName = BUZZHOME_PACKAGE_NAME;
				msgTitle = R.string.launcher_download_title_buzzhome;
				msgContent = R.string.launcher_download_message_buzzhome;
				msgPositiveButton = R.string.launcher_download_about_buzzhome;
			}
			else {
				packageName = BUZZLAUNCHER_PACKAGE_NAME;
			}

			//체크 
			try { 
				getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				SharedPreferencesManager preferences = SharedPreferencesManager.getInstance(this);
				Calendar preCalendar = preferences.getlauncherDownloadPopupTime();
				Calendar currentDate = Calendar.getInstance();
				if(preCalendar != null) {
					// 런처는 한번만 팝업되도록.
					return;
				}
				else {
					preferences.setlauncherDownloadPopupTime(currentDate);
				}
				BuzzAlertDialog.Builder alartDialog = new BuzzAlertDialog.Builder(ResourceUtil.getClockConfigureActivity());
	    		alartDialog.setTitle(ResourceUtil.getString(msgTitle))
	    					.setMessage(ResourceUtil.getString(msgContent))
	    					.setPositiveButton(msgPositiveButton, new DialogInterface.OnClickListener() {
	    													
				    							@Override
				    							public void onClick(DialogInterface dialog, int which) { 
				    								try {
				    									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Util.getMarketString() + "://details?id=" + packageName + "&referrer=utm_source%3Dbuzzcustomwidget")));
				    								} catch (ActivityNotFoundException anfe) {
				    									// if GooglePlay is not installed
				    									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3Dbuzzcustomwidget")));
				    								}
				    							}
				    						});
	    			BuzzAlertDialog dialog = alartDialog.create();
	        		dialog.show();
			} 
		}
	}
	
	// 기존 업데이트 히스토리 팝업 standardTime 갱신
	private void showUpdatedPopup(){
		// The first run only stores the current time. Later runs do nothing until three days after
		// that stored time. After that, on the list screen, each start runs an update check,
		// because the stored time is not changed here. Example: stored on day 1, the checks begin
		// on day 4. A newer version brings up askUpdateWidget.
		SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(this);
		
		Calendar prefStandardTime = prefs.getUpdatePopupTime();
		Calendar currentDate = Calendar.getInstance();
		
		if (prefStandardTime != null) {
			prefStandardTime.add(Calendar.DATE, 3);
			if (currentDate.before(prefStandardTime)) return;
			
			if (this.currentViewStatus.equals(VIEW_LIST)) {
				WidgetUpdateChecker checker = new WidgetUpdateChecker(
						ResourceUtil.getClockConfigureActivity(),
						new WidgetUpdateChecker.OnCheckCompleteListener() {
							@Override
							public void onNewVersionDetected(int versionCode, String versionName, String versionDescription) {
								askUpdateWidget();
							}
							@Override
							public void onCheckFailed(Throwable t) { }
							@Override
							public void onCheckCompleteButSame() { }
						}, false);
				checker.checkUpdate();					
			}
		}
		else {
			prefs.setUpdatePopupTime(currentDate);
		}
	}
	
	private void askUpdateWidget() {
		// "Next time" only closes the dialog; "update now" opens this app's market page with a
		// referrer.
		BuzzAlertDialog.Builder dialog = 
				new BuzzAlertDialog.Builder(ResourceUtil.getClockConfigureActivity())
					.setTitle(R.string.setting_check_newest_version)
					.setMessage(R.string.update_newest_version)
					.setNegativeButton(R.string.next_time, null)
					.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClockConfigureActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Util.getMarketString() + "://details?id=com.quabevik.aqua.appwidget.clock&referrer=utm_source%3Dbuzzcustomwidget")));
						}
					});
		dialog.create().show();
	}

	
	/**
	 * UpdateWidget
	 */
	private void updateWidgetNotiPopup(){
		// Runs only on the list screen. While the preference says to show, both buttons of the
		// custom layout dismiss it. Dismissal marks the notice as shown and then calls
		// showLauncherDownloadPopup, so the two dialogs never overlap. Without the notice, the
		// launcher popup is called directly.
		if(this.currentViewStatus.equals(VIEW_LIST)){
			final SharedPreferencesManager preferences = SharedPreferencesManager.getInstance(this);
			Boolean isShow = preferences.getUpdateNotiShow();
			if(isShow){
				LayoutInflater inflater = this.getLayoutInflater();
	    		BuzzAlertDialog.Builder alertDialog = new BuzzAlertDialog.Builder(ResourceUtil.getClockConfigureActivity());
	    		final View layout = inflater.inflate(R.layout.update_popup, null);
	    		View closeview = layout.findViewById(R.id.btn_close);
				View confirmview = layout.findViewById(R.id.btn_start);
				TextView noticeText = (TextView)layout.findViewById(R.id.notiMessage);
				noticeText.setText(ResourceUtil.getString(R.string.update_notice_1) + "\n\n"
								+ ResourceUtil.getString(R.string.update_notice_2));
	    		alertDialog.setView(layout);

	    		final BuzzAlertDialog dialog = alertDialog.create();
	    		dialog.show();
	    		// The listener is attached after show() and still receives the later dismissal
	    		// from either button.
	    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

	    			@Override
	    			public void onDismiss(DialogInterface arg0) {
	    				preferences.setUpdateNotiShow();

	    				// dismiss 후 MOA Popup 띄운다. 
	    				showLauncherDownloadPopup();
	    			}
					
				});
	    		
	    		View.OnClickListener listener = new View.OnClickListener() {
	    			@Override
	    			public void onClick(View arg0) {
	    				dialog.dismiss();
	    			}
	    		};
				closeview.setOnClickListener(listener);
				confirmview.setOnClickListener(listener);
			}
			else{
				showLauncherDownloadPopup();
			}
		}
	}
	
	
	/**
	 * Acts only when the stored version code is lower than the running one, and stores the new
	 * code first. The launcher package is checked before the buzzhome package. Example: only
	 * buzzhome installed logs "open_widget_app_buzzhome"; neither installed logs
	 * "open_widget_app_others".
	 */
	private void checkBuzzLauncherInstall() {
		SharedPreferencesManager pref = SharedPreferencesManager.getInstance(this);
		
		int prefVersionCode = pref.getVersion();
		int currentVersionCode = ClockApplication.getInstance().getVersionCode();
		
		if (prefVersionCode < currentVersionCode) {
			pref.setVersion(currentVersionCode);
			
			String launcherName = "others";
			try {
				getPackageManager().getPackageInfo(BUZZLAUNCHER_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
				launcherName = "buzzlauncher";
			} catch (PackageManager.NameNotFoundException e) {
				launcherName = "others";
			}	
			
			if (launcherName.equals("others")) {
				try {
					getPackageManager().getPackageInfo(BUZZHOME_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
					launcherName = "buzzhome";
				} catch (PackageManager.NameNotFoundException e) {
					launcherName = "others";
				}	
			}
			String flurryString = "open_widget_app_" + launcherName;
			FlurryAgent.logEvent(flurryString);
		}
	}
}
