/*
 * Runs when a clock widget is tapped: it shows a popup for changing what the widget's hotspot
 * does, or forwards to ClockConfigureActivity. onCreate reads the widget id and a removed-app flag
 * from the launch extras, then init loads the widget's WidgetData from ConfigDataBase. If the
 * target app is gone, init resets the hotspot to the remove action. Every change (a music player,
 * a hotspot type, a picked shortcut) is written into the shared widgetData and saved, and then
 * showEditModeSelectPopup runs again. The popups therefore chain back to the edit popup until the
 * user confirms, backs out or opens the editor.
 */
package com.quabevik.aqua.appwidget.clock.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.ClockConfigureActivity;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.model.AppData;
import com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.setting.MakingSettingActivity;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupIconListDialog;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditSelectActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "EditSelectActivity";
	private static final boolean DEBUG = false; 
	/**
	 * Hotspot type stored by response; requestHotspotPicker also receives it to ask for an app
	 * shortcut.
	 */
	private static final int TYPE_APP = 0;

	/**
	 * Stays -1 only when the launch intent or its extras are null; onCreate then forwards to the
	 * configure screen.
	 */
	private int appWidgetId = -1;
	private WidgetData widgetData;
	private Bitmap icon;
	private String label;
	
	/**
	 * Set once in onCreate from the removeTargetApp extra. When true, init resets and saves the
	 * hotspot without checking installation.
	 */
	private Boolean isTargetAppRemove = false;
	
	private ConfigDataBase configDataBase;
	private ClockApplication clockApplication;
	
	private View frameView;
	/**
	 * Edit-mode popup, replaced on each showEditModeSelectPopup call; its own buttons dismiss it
	 * before moving on.
	 */
	private PopupListDialog<String> popupDialog;
	/**
	 * Hotspot type list; kept so a picker update can dismiss it before response reopens the edit
	 * popup.
	 */
	private PopupListDialog<String> pickerDialog;

    /**
     * Callbacks keyed by request code; onActivityResult removes each entry, so a callback runs at
     * most once.
     */
    private Map<Integer, ActivityResultCallback> activityResultCallbacks = new HashMap<Integer, ActivityResultCallback>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ResourceUtil.setEditSelectActivity(this);
		setContentView(R.layout.activity_music_player_select);
		frameView = findViewById(R.id.view);
		
		appWidgetId = getAppWidgetId();

		// Read before the click check so that a removed-app launch skips forwarding and always
		// reaches init.
		isTargetAppRemove = isMissingTargetRoot();
		
		if(!isTargetAppRemove){
		// A widget already marked clicked by setWidgetClick, or a launch with no widget id, skips
		// the popup. It opens the main configure screen without a widget id; finish only schedules
		// closing, and the return keeps init from running.
		if(isClicked(frameView.getContext(), appWidgetId) || appWidgetId == -1) {
			finish();
			
			ComponentName componentName = new ComponentName(frameView.getContext(), ClockConfigureActivity.class);
			Intent clickIntent = new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER)
					.setComponent(componentName);
    		clickIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		clickIntent = new Intent(clickIntent);
			// The copy keeps SINGLE_TOP and adds the task flags needed to start from a
			// non-activity context.
			clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    		frameView.getContext().startActivity(clickIntent);
			
			return;
		}
		}

		init();
	}
	
	
	/**
	 * Any missing step leaves the popup unshown and falls through to the forward below: no
	 * application, no database, or no config for the widget's name. Unlike onCreate's forward,
	 * that forward passes the widget id.
	 */
	private void init() {
		clockApplication = ClockApplication.getInstance();
		
		if(clockApplication != null){
			configDataBase = clockApplication.getConfigDataBase();
		}
		
		if(configDataBase != null){
			String widgetName = configDataBase.loadWidgetNameByWidgetId(appWidgetId);
			widgetData = configDataBase.loadWidgetConfigData(widgetName);

			if(widgetData != null){
				HotspotData hotspotData = widgetData.getHotspot();
				// The reset is saved at once so the stored config matches what the popup then
				// shows.
				if(isTargetAppRemove || !isInstalledApp(hotspotData)){
					hotspotData.initRemoveAction();
					configDataBase.saveWidgetConfigData(widgetData);
				}
				// Cached for showEditModeSelectPopup, which reads these fields; every later change
				// refreshes them.
				icon = hotspotData.getIcon();
				label = hotspotData.getLabel();
				showEditModeSelectPopup();
				
				return;
			}
		}
		finish();
		ComponentName componentName = new ComponentName(frameView.getContext(), ClockConfigureActivity.class);
		Intent clickIntent = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(componentName);
		clickIntent.putExtra("appWidgetId", appWidgetId);
		clickIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		clickIntent = new Intent(clickIntent);
		clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		frameView.getContext().startActivity(clickIntent);
	}
	
	/**
	 * True once setWidgetClick has flagged this widget id in SharedPreferencesManager.
	 */
	private boolean isClicked(Context context, int widgetId) {
		SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(context);
		return sharedPreferencesManager.getWidgetClick(widgetId);
	}
	
    private int getAppWidgetId() {
    	Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				// Bundle.getInt yields 0 when the key is absent, so extras without appWidgetId
				// give 0, not -1.
				return bundle.getInt("appWidgetId");
			}
		}
		return -1;
    }

    private Boolean isMissingTargetRoot() {
    	Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				// An absent extra reads as 0, so only an explicit value of 1 returns true.
				if(bundle.getInt("removeTargetApp") == 1 ){
					
					return true;
				}
			}
		}
    	return false;
    }
	
	/**
	 * Compares the package of the hotspot intent's explicit component with the package of every
	 * launcher activity. A hotspot whose component is com.example/.Main counts as installed only
	 * if some launcher activity has package com.example. A null hotspot, intent or component
	 * returns false, which init treats as not installed.
	 */
	private Boolean isInstalledApp(HotspotData hotspotData) {
		if(hotspotData != null){
			Intent intent = hotspotData.getIntent();
			if(intent != null){
				ComponentName componentName = intent.getComponent();
				if(componentName != null){
					String packageName = componentName.getPackageName();

					PackageManager packageManager = this.getPackageManager();
					Intent baseIntent = new Intent(Intent.ACTION_MAIN, null);
					baseIntent.addCategory(Intent.CATEGORY_LAUNCHER);

					List<ResolveInfo> infoList = packageManager.queryIntentActivities(baseIntent, 0);
				    for ( ResolveInfo resolveInfo : infoList ) {
				        if (packageName.equals(resolveInfo.activityInfo.packageName)){
				        	return true;
				        }
				    }
				}
			}
		}
		
		return false;
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Closes a ClockConfigureActivity that ResourceUtil still holds, so it does not stay beneath
	 * this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(ResourceUtil.getClockConfigureActivity() != null) {
			ResourceUtil.getClockConfigureActivity().finish();
		}
	}
	
	/**
	 * The view is inflated anew on each call, so the icon, label and weather row always reflect
	 * the current fields. Three controls lead away: the location setting link, the app button and
	 * the editor layout.
	 */
	private void showEditModeSelectPopup() {
		View v = LayoutInflater.from(frameView.getContext()).inflate(R.layout.music_player_select_dialog, null);
		View gps_on_text_on_select_dialog = (View) v.findViewById(R.id.gps_on_text_on_select_dialog);
		// 언더라인
		TextView text_weather_making_setting = (TextView) v.findViewById(R.id.position_change);
		text_weather_making_setting.setPaintFlags(text_weather_making_setting.getPaintFlags()	| Paint.UNDERLINE_TEXT_FLAG);

		text_weather_making_setting.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View paramView) {
				popupDialog.dismiss();
				String actionbar_menu_making_setting = ResourceUtil.getString(R.string.setting_making);
				Intent intent = new Intent(EditSelectActivity.this, MakingSettingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("makingsetting", actionbar_menu_making_setting);
				intent.putExtra("makingsettingweather", true);
				// The result comes back as request code 2848, and onActivityResult reopens this
				// popup.
				startActivityForResult(intent, 2848);
			}
		});

		if (widgetData != null) {
			if(widgetData.isWeatherWidget()){
				gps_on_text_on_select_dialog.setVisibility(View.VISIBLE);
				TextView current_position = (TextView) v.findViewById(R.id.current_position);
				PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(frameView.getContext());
				// Falls back to the current city when no location is stored, then maps the name
				// through ResourceUtil before display.
				String location_current_name = preferenceHelper.getStringValue("location_current", Util.getCurrentCity());
				location_current_name = ResourceUtil.locationDataMappingInKoreanEnglish(location_current_name, false);

				current_position.setText(ResourceUtil.getString(R.string.current_position)+" "+location_current_name);
			}else{
				gps_on_text_on_select_dialog.setVisibility(View.GONE);
			}
		}

		ImageView iconView = (ImageView) v.findViewById(R.id.icon);
		TextView labelView = (TextView) v.findViewById(R.id.label);
		if(icon != null)
			iconView.setImageBitmap(icon);
		if(labelView != null)
			labelView.setText(label);

		Button button = (Button) v.findViewById(R.id.btnApp);
		// Music widgets get the player-selection caption; all other widgets get the change-app
		// caption.
		if(widgetData.isMusicWidget())
			button.setText(ResourceUtil.getString(R.string.select_music_player_widget));
		else 
			button.setText(ResourceUtil.getString(R.string.change_app));
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupDialog.dismiss();
				// Music widgets choose from installed players; other widgets choose a hotspot type
				// first.
				if(widgetData.isMusicWidget())
					showSelectAppPopup();
				else
					showHotspotSelectPopup();
			}
		});

		View btnLayout = (View) v.findViewById(R.id.btnLayout);
		btnLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupDialog.dismiss();
				// Marks every widget of this name as clicked and finishes, then opens the
				// configure screen in edit mode for this widget id.
				setWidgetClick();
				ClockApplication mApplication = clockApplication;
				ComponentName componentName = new ComponentName(mApplication, ClockConfigureActivity.class);
				
				Intent clickIntent = new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.setComponent(componentName);
				clickIntent.putExtra("action", "edit");
				clickIntent.putExtra("appWidgetId", appWidgetId);
				clickIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				clickIntent = new Intent(clickIntent);
				clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				frameView.getContext().startActivity(clickIntent);
			}
		});
		
		// OK marks the widgets clicked and closes this activity. The key listener returns true for
		// every key, so back is consumed and closes only on release. Cancelling also finishes.
		popupDialog = showPopupDialog(R.string.select_widget_app_message, v, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setWidgetClick();
			}
		}, new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
					dialog.dismiss();
					finish();
				}

				return true;
			}
		}, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		}, true);
	}
	
	/**
	 * isOkBtnVisble picks a neutral OK or a negative Cancel button, and the same listener handles
	 * either. A title id of 0 leaves the title unset. The dialog is already shown when returned.
	 */
	private PopupListDialog<String> showPopupDialog(int titleResId, View view, DialogInterface.OnClickListener listener, DialogInterface.OnKeyListener keyListener, DialogInterface.OnCancelListener cancelListener, Boolean isOkBtnVisble) {
		PopupListDialog<String> dialog = new PopupListDialog<String>(this, view);
		
		if (titleResId != 0) dialog.setTitle(ResourceUtil.getString(titleResId));
		
		if(isOkBtnVisble)
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, ResourceUtil.getString(R.string.ok), listener);
		else
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), listener);
			
		dialog.setOnKeyListener(keyListener);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * Adds only launcher activities whose package is in MusicPlayerPackage.MUSIC_PACKAGE. An app
	 * with two launcher activities appears twice, and the dialog follows the order PackageManager
	 * returns. The inner break stops at the first matching entry.
	 */
	private void showSelectAppPopup() {
		PackageManager packageManager = this.getPackageManager();
		Intent baseIntent = new Intent(Intent.ACTION_MAIN, null);
		baseIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> infoList = packageManager.queryIntentActivities(baseIntent, 0);
		List<AppData> appInfos = new ArrayList<AppData>();
		List<String> appNames = new ArrayList<String>();
		
		Boolean isExistApp = false;
		
		for ( ResolveInfo resolveInfo : infoList ) {
			String packageName = resolveInfo.activityInfo.packageName;
			
			if(widgetData.isMusicWidget()){
				for(int i = 0; i < MusicPlayerPackage.MUSIC_PACKAGE.length; i++){
					if(MusicPlayerPackage.MUSIC_PACKAGE[i].equals(packageName)){
						AppData appData = new AppData( resolveInfo, packageManager);
						appNames.add(appData.label);
						appInfos.add(appData);
						isExistApp = true;
						break;
					}
				}
			} 
			
		}

		if(isExistApp){
			PopupIconListDialog<AppData> dialog = new PopupIconListDialog<AppData>(frameView.getContext(), appInfos);
			dialog.setTitle(ResourceUtil.getString(R.string.select_music_player));
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					showEditModeSelectPopup();
				}
			});
			dialog.setListener(new PopupIconListDialog.onPopupIconListItemClickListener() {
				@Override
				public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
					// The chosen AppData comes from the row's text view tag, not from appInfos by
					// position.
					AppData appData = (AppData)view.findViewById(R.id.text).getTag();
					Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(appData.componentName);
					String label = appData.label;
					Bitmap bitmap = ResourceUtil.drawableToIcon(appData.icon);
					response(intent, label, bitmap);
				}
			});
			dialog.show();
		}
		else{
			// No known player is installed, so offer install links instead.
			showMusicAppInstallPopup();
		} 
	}
	
	/**
	 * Each of the three buttons opens a store details page for one player package. Passing false
	 * gives a Cancel button, and Cancel, back and cancel all return to the edit popup. This
	 * activity stays open behind the store page.
	 */
	private void showMusicAppInstallPopup(){
		View v = LayoutInflater.from(frameView.getContext()).inflate(R.layout.music_player_install_dialog, null);
		final View btnGooglePlayMusic = v.findViewById(R.id.googlePlayMusicButton);
		final View btnPowerAmp = v.findViewById(R.id.powerAmpButton);
		final View btnDoubleTwist = v.findViewById(R.id.doubleTwistButton);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pkg = "";
				if(v.equals(btnGooglePlayMusic)) pkg = MusicPlayerPackage.GOOGLE_PLAY_MUSIC;
				else if(v.equals(btnPowerAmp)) pkg = MusicPlayerPackage.POWER_AMP;
				else if(v.equals(btnDoubleTwist)) pkg = MusicPlayerPackage.DOUBLE_PLAYER;
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Builds a URI such as scheme + "://details?id=" + package, with the scheme taken
				// from Util.getMarketString.
				intent.setData(Uri.parse(Util.getMarketString()+"://details?id="+pkg));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		};
		btnGooglePlayMusic.setOnClickListener(onClickListener);
		btnPowerAmp.setOnClickListener(onClickListener);
		btnDoubleTwist.setOnClickListener(onClickListener);
		showPopupDialog(R.string.select_music_player, v, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showEditModeSelectPopup();
			}
		}, new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
					dialog.dismiss();
					showEditModeSelectPopup();
				}

				return true;
			}
		}, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				showEditModeSelectPopup();
			}
		}, false);
	}
	
	/**
	 * Overwrites label, icon and intent, and sets the type to TYPE_APP. The cached fields are
	 * refreshed and the config is saved when a database exists. The edit popup reopens even when
	 * widgetData is null.
	 */
	private void response(Intent intent, String label, Bitmap bitmap) {
		if(widgetData != null){
			HotspotData hotspotData = widgetData.getHotspot();
			hotspotData.setLabel(label);
			hotspotData.setIcon(bitmap);
			hotspotData.setIntent(intent);
			hotspotData.setType(TYPE_APP);
			icon = hotspotData.getIcon();
			this.label = hotspotData.getLabel();
			
			if(configDataBase != null){
				configDataBase.saveWidgetConfigData(widgetData);
			}
		}
		showEditModeSelectPopup();
	}
	
	/**
	 * Items are matched by their label text, not by position, so reordering the list keeps the
	 * branches correct. REMOVE and EDIT_WIDGET change and save the hotspot at once. APP_SHORTCUT
	 * defers to requestHotspotPicker, whose update path saves through response.
	 */
	private void showHotspotSelectPopup() {
    	final String REMOVE = ResourceUtil.getString(R.string.hot_spot_remove);
		final String EDIT_WIDGET = ResourceUtil.getString(R.string.hot_spot_widget_editor);
		final String APP_SHORTCUT = ResourceUtil.getString(R.string.hot_spot_app_shortcut);
		
		final List<String> items = Arrays.asList(new String[] { REMOVE, EDIT_WIDGET, APP_SHORTCUT });
		
		pickerDialog = new PopupListDialog<String>(frameView.getContext(), items);
		pickerDialog.setIconList(new int[] { R.drawable.action_none_small, R.drawable.action_edit_small, R.drawable.action_app_small });
		pickerDialog.setCurrentSelectedItemIndex(-2);
		pickerDialog.setTitle(ResourceUtil.getString(R.string.select_an_object));
		pickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, ResourceUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showEditModeSelectPopup();
			}
		});
		pickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				showEditModeSelectPopup();
			}
		});
		pickerDialog.setListener(new PopupListDialog.onPopupListItemClickListener() {
			@Override
			public void onItemSelect(int position) {
				String itemStr = items.get(position);
				HotspotData hotspotData = widgetData.getHotspot();

				if (itemStr.equals(REMOVE)) {
					hotspotData.initRemoveAction();
					icon = hotspotData.getIcon();
					label = hotspotData.getLabel();
					if(configDataBase != null){
						configDataBase.saveWidgetConfigData(widgetData);
					}
					showEditModeSelectPopup();
				}
				else if(itemStr.equals(EDIT_WIDGET)) {
					hotspotData.initEditWidgetAction();
					icon = hotspotData.getIcon();
					label = hotspotData.getLabel();
					if(configDataBase != null){
						configDataBase.saveWidgetConfigData(widgetData);
					}
					showEditModeSelectPopup();
				}
				else if(itemStr.equals(APP_SHORTCUT)) {
					requestHotspotPicker(TYPE_APP);
				}
			}
		});
		
		pickerDialog.show();
    }
    
    /**
     * Cancel returns to the list the user came from: the player list for music widgets, otherwise
     * the hotspot type list.
     */
    private void requestHotspotPicker(int type) {
    	ResourceUtil.requestHotspotPickerFromEditSelect(type, new ResourceUtil.HotspotPickerListener() {
			@Override
			public void onCancel() {
				if(widgetData != null && widgetData.isMusicWidget())
					showSelectAppPopup();
				else
					showHotspotSelectPopup();
			}
			
			@Override
			public void onUpdate(int type, Intent intent, String label, Bitmap icon) {
				if(pickerDialog != null) pickerDialog.dismiss();
				response(intent, label, icon);
			}
		});
	}
    
    /**
     * Flags every widget id sharing this widget's name, so onCreate forwards later taps on any of
     * them straight to the configure screen. Nothing is flagged when the name is not in the stored
     * name list, but the activity always finishes.
     */
    private void setWidgetClick() {
    	if(configDataBase != null){
			String widgetName = configDataBase.loadWidgetNameByWidgetId(appWidgetId);
			List<String> widgetNames = configDataBase.loadWidgetNameList();
			if(widgetNames.contains(widgetName)){
				SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(frameView.getContext());
			
				if(sharedPreferencesManager != null){
					List<Integer> widgetIds = configDataBase.loadWidgetIDListByName(widgetName);
					for(Integer widgetId : widgetIds) {
						sharedPreferencesManager.setWidgetClick(widgetId, true);
					}
				}
			}
		}
    	finish();
	}

    /**
     * The callback is stored before the activity starts; reusing a request code replaces the
     * earlier callback.
     */
    public void startActivityForResultTemplate(Intent intent, int requestCode, ActivityResultCallback command) {
        activityResultCallbacks.put(requestCode, command);
        startActivityForResult(intent, requestCode);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ActivityResultCallback command = activityResultCallbacks.remove(requestCode);

		if (command != null) {
			// Any result other than RESULT_OK, including a cancel, goes to onResultCancelled.
			if (resultCode == Activity.RESULT_OK)
				command.onResultOK(data);
			else
				command.onResultCancelled();
		}
		// Both codes reopen the edit popup whatever the result, after any registered callback has
		// run.
		if(requestCode == 1111) { 
			showEditModeSelectPopup();
		} 
		else if (requestCode == 2848) {
			showEditModeSelectPopup();
		}
	}

	/**
	 * Result hooks registered through startActivityForResultTemplate.
	 */
	public static interface ActivityResultCallback {
        public void onResultOK(Intent data);
        public void onResultCancelled();
    }
}
