/*
 * Runs the widget editing screen: a title bar of menu buttons, a touchable preview of the widget
 * being edited, a detail panel for the focused object and a slide-in drawer that lists object
 * types to add. The hosting activity is attached through setActivity, which also fetches the
 * config database; setWidgetData then hands the current WidgetData to the preview and the detail
 * view. Edits go through setFocusData and widgetData before the preview is redrawn. The drawer's
 * adapter holds the checked object labels, and addSelectedItems turns them into object data laid
 * out on a grid computed by setItemArea. Menus and dialogs are tracked so that opening one
 * dismisses the one shown before.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.ClockConfigureActivity;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.font.FontItem;
import com.quabevik.aqua.appwidget.clock.font.FontManager;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.AnalogClockData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryBarData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryCircleData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryTextData;
import com.quabevik.aqua.appwidget.clock.model.object.CircularArcClockData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayNumber_01_31_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayNumber_1_31_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextLongData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextLongLocaleData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextShortData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextShortLocaleData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOrdinalData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthNumber_01_12_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthNumber_0_12_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthTextLongData;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthTextShortData;
import com.quabevik.aqua.appwidget.clock.model.object.DateTimeSetData;
import com.quabevik.aqua.appwidget.clock.model.object.DateWeekOfYearNumber_01_52_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateWeekOfYearNumber_1_52_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateWeekOfYearTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearNumber_00_99_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearNumber_1900_2100_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearTextLongData;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearTextShortData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockAMPMLocaleTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockAMPMTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourImageData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_00_12Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_00_24Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_0_12Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_0_24Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockMinuteNumber_00_60_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockMinuteNumber_0_60_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockMinuteTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockSeparatorTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockSetData;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.ImageData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicAlbumArtData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicAlbumTitleData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicArtistNameData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicNextData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPlayPauseData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPrevData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicSongTitleData;
import com.quabevik.aqua.appwidget.clock.model.object.ShapeOvalData;
import com.quabevik.aqua.appwidget.clock.model.object.ShapeRectData;
import com.quabevik.aqua.appwidget.clock.model.object.TextData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherConditionData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherHumidityData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherIconImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherLocationData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherTemperatureData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindBlowsData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindSpeedData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.music.MusicPlayerPackage;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;
import com.quabevik.aqua.appwidget.clock.view.dialog.SafeAlertDialogBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class EditorView extends FrameLayout {
    private final static String TAG = EditorView.class.getSimpleName();
    private final static boolean DEBUG = false;
    
    private ClockConfigureActivity activity;
    
    private PreferenceHelper helper;
    
    /**
     * Static, so the most recent setActivity call decides which database every EditorView instance
     * saves to and loads from.
     */
    private static ConfigDataBase configDataBase;
    /**
     * Display labels for each object type that can be added, read from string resources when the
     * view is built. addSelectedItems matches drawer entries against these by string equality, so
     * each must equal the matching entry in the category string arrays or that object type is
     * silently skipped.
     */
    final String RECTANGLE = ResourceUtil.getString(R.string.rectangle); 
    final String OVAL = ResourceUtil.getString(R.string.oval); 
    final String TEXT = ResourceUtil.getString(R.string.text); 
    final String IMAGE = ResourceUtil.getString(R.string.image); 
    
    final String BATTERY_CIRCLE = ResourceUtil.getString(R.string.battery_circle);
    final String BATTERY_BAR = ResourceUtil.getString(R.string.battery_bar);
    final String BATTERY_TEXT = ResourceUtil.getString(R.string.battery_text);
    
    final String HANDS_CLOCK = ResourceUtil.getString(R.string.clock_with_hands);
    final String ARC_CLOCK = ResourceUtil.getString(R.string.clock_with_circular_arc);
    final String HOUR = ResourceUtil.getString(R.string.hour);
    final String MINUTE = ResourceUtil.getString(R.string.minute);
    final String AMPM = ResourceUtil.getString(R.string.am_pm);
    final String AMPM_LOCALE = ResourceUtil.getString(R.string.am_pm_locale);
    final String SEPARATOR = ResourceUtil.getString(R.string.separator);
    final String TIME_SET = ResourceUtil.getString(R.string.time_set);
    
    final String YEAR = ResourceUtil.getString(R.string.year);
    final String MONTH = ResourceUtil.getString(R.string.month);
    final String DAY = ResourceUtil.getString(R.string.day);
    final String DAY_OF_WEEK = ResourceUtil.getString(R.string.day_of_week);
    final String WEEK_OF_YEAR = ResourceUtil.getString(R.string.week_of_year);
    final String DATE_SET = ResourceUtil.getString(R.string.date_set);
    
    
    final String TEMPERATURE = ResourceUtil.getString(R.string.temperature);
    final String WEATHER_CONDITION = ResourceUtil.getString(R.string.condition);
    final String WEATHER_ICON = ResourceUtil.getString(R.string.icon);
    final String LOCATION = ResourceUtil.getString(R.string.location);
    final String WIND_SPEED = ResourceUtil.getString(R.string.wind_speed);
    final String WIND_BLOWS = ResourceUtil.getString(R.string.wind_blows);
    final String HUMIDITY = ResourceUtil.getString(R.string.humidity);
    
    final String MUSIC_ALBUM_ART = ResourceUtil.getString(R.string.music_album_cover);
    final String MUSIC_PREV = ResourceUtil.getString(R.string.music_previous_button);      
    final String MUSIC_PLAY_PAUSE = ResourceUtil.getString(R.string.music_play_pause);    
    final String MUSIC_NEXT = ResourceUtil.getString(R.string.music_next_button);      
    final String MUSIC_ARTIST_NAME = ResourceUtil.getString(R.string.music_artist);    
    final String MUSIC_SONG_NAME = ResourceUtil.getString(R.string.music_song_title);    
    final String MUSIC_ALBUM_NAME = ResourceUtil.getString(R.string.music_album_title);
    
    private TextView titleTextView;
    private View titleLogo, btnToggle, btnNewAndLoad, btnFolder, btnAdd, btnDelete;
    private TextView btnSelectItem;
    private PreviewWidgetView preview;
    private FrameLayout editPreviewBg;
    private FrameLayout editPreview;
    private EditorDetailView editorDetailView;
    /**
     * The widget being edited; it owns the object list and the current focus that setFocusData
     * changes.
     */
    private WidgetData widgetData;
    private View editTitleLayout;
    /**
     * The three title-bar menus; prevPopupWindow and preDialog remember the last menu and dialog
     * shown so otherMenuPopupHide and otherDialogHide can dismiss them when another one opens.
     */
    private MenuPopupWindow backgroundPopupWindow, newAndSaveMenuPopup, folderMenuPopup;
    private MenuPopupWindow prevPopupWindow;
    private BuzzAlertDialog preDialog;
    /**
     * True while the add-object drawer is open or sliding in; onBackPressed, onClickMenuKey and
     * the popup helpers change behaviour on it.
     */
    private boolean isListViewShowing = false;
    private ExpandableListView itemAddingListview;
    /**
     * Filled by the collapse listener and emptied by the expand listener, so it holds the groups
     * the user has collapsed; expandListView expands every group only when this set is empty.
     */
    private HashSet<Integer> expandedPositionArr = new HashSet<Integer>();
    private ExpandableItemAdapter adapter;
    private View listviewBGView;
    private View listviewHeaderView;
    private View listviewFooterView;
    private View listviewLayoutView;
    private View addObjectCoachView;
    
    public ExpandableListView getListview() {
    	return itemAddingListview;
    }
    /**
     * Cached result of isMusicAppInstalled; the adapter reads it to lock the music group, and
     * updateMusicPlayerInstalledStatus refreshes it.
     */
    private boolean isMusicAppInstalled = false;
    
    /**
     * Title shown in the bar and in the exit prompt; kept in step with widgetData through setName.
     */
    private String name;

    /**
     * Grid geometry written by setItemArea and read right after by addSelectedItems; it is only
     * meaningful between those two steps.
     */
    private ItemArea itemArea = new ItemArea();
    /**
     * Created on the thread that builds the view; used to post the delayed keyboard request of the
     * save-as dialog.
     */
    private Handler mHandler = new Handler();
    
    public EditorView(Context context) {
        super(context);
        init();
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Builds the three menus before inflation finishes; their listeners read activity and
     * widgetData only when an item is clicked, so those can still be unset here.
     */
    private void init() {
    	preDialog = null;
        helper = PreferenceHelper.getInstance(getContext());
        initNewAndSavePopupWindow();
        initFolderMenuPopup();
        initBackgroundPopupWindow();
        isMusicAppInstalled = isMusicAppInstalled();
    }
    
    private void initBackgroundPopupWindow() {
        final String brightBackground = ResourceUtil.getString(R.string.menu_wallpaper_bright);
        final String darkBackground = ResourceUtil.getString(R.string.menu_wallpaper_dark);
        final String currentBackground = ResourceUtil.getString(R.string.menu_wallpaper_actual);
        String[] texts = {brightBackground, darkBackground, currentBackground};

        List<MenuPopupWindow.Item> itemList = new ArrayList<MenuPopupWindow.Item>();
        for (String text : texts)
            itemList.add(new MenuPopupWindow.DefaultItem(text));

        MenuPopupWindow.Listener listener = new MenuPopupWindow.Listener() {
            @Override
            public void onItemClick(MenuPopupWindow popupWindow, int position,
                    MenuPopupWindow.Item item) {
                String sbTitle = item.getText();
                // Items are told apart by label text, not position. The wallpaper choice does
                // nothing when the user wallpaper is already active; otherwise it either asks
                // first or applies at once, depending on the stored dontshowwallpaperalert flag
                // that the asking dialog writes.
                if(sbTitle.equals(brightBackground)) {
                	activity.setBackground(ClockConfigureActivity.CURRENTBACKGROUND.BRIGHT);
                } else if(sbTitle.equals(darkBackground)) {
                	activity.setBackground(ClockConfigureActivity.CURRENTBACKGROUND.DARK);
                } else if(sbTitle.equals(currentBackground)) {
                	boolean checkbox = helper.getBooleanValue("dontshowwallpaperalert", false);
                	if(!activity.getCurrentBgIndex().equals(ClockConfigureActivity.CURRENTBACKGROUND.USERCUSTOM)){
	                	if(!checkbox){
	                		getCurrentWallpaperDialog(); // getCurrentWallpaper + Setting!
	                	} else {
	                		getCurrentWallpaperAndSetting();
	                	}
                	}
                } else {
                    popupWindow.dismiss();
                }
                popupWindow.dismiss();
            }
        };
        backgroundPopupWindow = new MenuPopupWindow(getContext(), itemList, listener, true);
        // Marks dark as selected at first; the toggle button re-syncs the selection from the
        // activity each time it opens this menu.
        backgroundPopupWindow.setCurrentSelectedItemIndex(ClockConfigureActivity.CURRENTBACKGROUND.DARK.ordinal());
    }
    
    private void initNewAndSavePopupWindow() {
        final String newText = ResourceUtil.getString(R.string.add_a_new_widget); 
        final String openText = ResourceUtil.getString(R.string.open); 
        
        String[] texts = {newText, openText};

        List<MenuPopupWindow.Item> itemList = new ArrayList<MenuPopupWindow.Item>();
        for (String text : texts)
            itemList.add(new MenuPopupWindow.DefaultItem(text));
        
        MenuPopupWindow.Listener listener = new MenuPopupWindow.Listener() {
            @Override
            public void onItemClick(MenuPopupWindow popupWindow, int position,
                    MenuPopupWindow.Item item) {
                String sbTitle = item.getText();
                // Starting a new widget discards unsaved edits, so it goes through an OK/Cancel
                // dialog and only OK calls setNewWidgetData.
                if(sbTitle.equals(newText)) {
                    SafeAlertDialogBuilder b = new SafeAlertDialogBuilder(activity);
                    b.setTitle(newText);
                    b.setMessage(ResourceUtil.getString(R.string.exit_popup_caution)+"\n"+ResourceUtil.getString(R.string.new_popup_notification));
                    b.setPositiveButton(ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setNewWidgetData();
                        }
                    });
                    b.setNegativeButton(ResourceUtil.getString(R.string.cancel), null);
                    BuzzAlertDialog dialog = b.create();
                    dialog.show();
    				otherDialogHide(dialog);
                } else if(sbTitle.equals(openText)) {
                    // Open reuses the back path, which returns to the main menu directly when
                    // nothing changed and asks before discarding otherwise.
                    onBackPressed();
                } else {
                    popupWindow.dismiss();
                }
                popupWindow.dismiss();
            }
        };
        newAndSaveMenuPopup = new MenuPopupWindow(getContext(), itemList, listener, false);
    }
    
    private void initFolderMenuPopup() {
        final String saveText = ResourceUtil.getString(R.string.save); 
        final String saveAsText = ResourceUtil.getString(R.string.save_as); 
        
        final String texts[] = {saveText, saveAsText};
        
        List<MenuPopupWindow.Item> itemList = new ArrayList<MenuPopupWindow.Item>();
        for (String text : texts)
            itemList.add(new MenuPopupWindow.DefaultItem(text));
        
        
        MenuPopupWindow.Listener listener = new MenuPopupWindow.Listener() {
            @Override
            public void onItemClick(MenuPopupWindow popupWindow, int position,
                    MenuPopupWindow.Item item) {
                String sbTitle = item.getText();
                // Save writes under the current name, refreshes the main menu list and any placed
                // widget using this name, reports the name back when the activity was started for
                // a specific app widget, then leaves the editor.
                if(sbTitle.equals(saveText)) {
                    configDataBase.saveWidgetConfigData(widgetData);
                    if (activity.getMainMenuView() != null) {
                        activity.getMainMenuView().onUpdate();
                    }
                    activity.requestUpdateWidgetByName(widgetData.getName());
                    if (activity.hasAppWidgetId()) {
                        activity.responseWidgetDataName(widgetData.getName());
                    }
                    activity.showMainMenuView();
                } else if(sbTitle.equals(saveAsText)){
                    View editView = (View) activity.getLayoutInflater().inflate(R.layout.save_as_dialog, null);
                    // The name field starts with the current name and the cursor placed after its
                    // last character.
                    final ClearableEditText editTextView = (ClearableEditText)editView.findViewById(R.id.textEdit);
                    editTextView.getEditTextView().setText(widgetData.getName());
                    editTextView.getEditTextView().setSelection(editTextView.getEditTextView().length());

                    SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(activity);
                    builder.setTitle(saveAsText);
                	builder.setView(editView);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An empty name is rejected with a message; a name already in the
							// database needs a second confirmation before saveNewName overwrites
							// it. Example: entering the name of another saved widget shows the
							// overwrite prompt, while an unused name saves straight away.
							final String newName = editTextView.getEditTextString().toString();
							final List<String> configList = configDataBase.loadWidgetConfigNameList();
		                	if(newName.equals("")){
								SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(activity);
								builder.setMessage(R.string.invalid_name).setNegativeButton(R.string.ok, null).show();
		                	} else if(configList.contains(newName)){
		                		SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(activity);
		                		builder.setMessage(R.string.overwrite_notification);
		                		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										saveNewName(newName);
									}
								});
		                		builder.setNegativeButton(R.string.cancel, null);
		                		BuzzAlertDialog overwriteDialog = builder.create();
		                		overwriteDialog.show();
		                	} else {
		                		saveNewName(newName);
		                	}
						}
					});
                    builder.setNegativeButton(R.string.cancel, null);
                    BuzzAlertDialog renameDialog = builder.create();
                    renameDialog.show();
    				otherDialogHide(renameDialog);

                    // The keyboard request is delayed by 300 ms, giving the just-shown dialog time
                    // to lay out its edit field before the input method is asked to show it.
                    mHandler.postDelayed(new Runnable(){
						@Override
						public void run() {
			    			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    		    imm.showSoftInput(editTextView.getEditTextView(),InputMethodManager.SHOW_IMPLICIT);
						}
                    }, 300);
                } else if(sbTitle.equals("saveToFile")){
                	saveTofile();
                } else if(sbTitle.equals("loadFromFile")){
                	loadFromFile();
                }
                popupWindow.dismiss();
            }
        };
        folderMenuPopup = new MenuPopupWindow(getContext(), itemList, listener, false);
        
        // Pressing the menu key while the popup has focus closes it on key-up, so the same key
        // that opens it through onClickMenuKey also closes it.
        folderMenuPopup.getContentView().setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			 	if( (keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_UP) ){
			 		folderMenuPopup.dismiss();
			 		return true;
			 	}
			 	return false;
			}
        	
        });
    }
    
    /**
     * Renames the in-memory data and the title first so that the save, the main-menu refresh and
     * the name reported to the widget all use the new name.
     */
    private void saveNewName(String newName){
    	widgetData.setName(newName);
        setName(newName);
        configDataBase.saveWidgetConfigData(widgetData);
        if (activity != null && activity.getMainMenuView() != null) {
            activity.getMainMenuView().onUpdate();
        }
        if (activity.hasAppWidgetId()) {
            activity.responseWidgetDataName(newName);
        }
        activity.showMainMenuView();
    }

    /**
     * Frees the resources of the previously edited data before replacing it. Passing null releases
     * the old data but leaves preview, detail view and title untouched. For non-null data the
     * preview is set up before the detail view, which receives that preview, and focus starts on
     * the hotspot object.
     */
    public void setWidgetData(WidgetData widgetData) {
        if(this.widgetData != null)
            this.widgetData.deleteResorce();
        itemAddingListview.setSelectedGroup(0);
        this.widgetData = widgetData;
        if (widgetData != null) {
            preview.init(widgetData);
            editorDetailView.init(widgetData, preview);
            setFocusData(widgetData.getHotspot());
            setName(widgetData.getName());
            setNeedUpdate();
        }
    }

    /**
     * Swaps the focused object for data at the same index in the object list, so draw order is
     * kept, then moves focus to the replacement and redraws.
     */
    public void changeFocusWidgetData(AbsObjectData data){
        AbsObjectData focus = widgetData.getFocusData();
        int index = widgetData.getDataIndex(focus);
        widgetData.changeDataAt(focus, data, index);
        setFocusData(data);
        setNeedUpdate();
    }

    /**
     * The album-art hint is shown only when the stored preference allows it; otherwise the detail
     * view is told false whatever the playback state.
     */
    public void showAlbumCoverMessage(Boolean currentlyPlaying) {
        if (SharedPreferencesManager.getInstance(getContext()).getMusicAlbumCoverMessageShow())
	    	editorDetailView.showMusicAlbumArtMessage(currentlyPlaying);
	    else
	    	editorDetailView.showMusicAlbumArtMessage(false);
    }
    
    /**
     * Refreshes the location message only when a widget is loaded and it is a weather widget.
     */
    public void changeLocationStatus(){
    	if(widgetData != null && widgetData.isWeatherWidget())
    		gpsSubViewUpdate();
    }
    
    public void setName(String name) {
        this.name = name;
        titleTextView.setText(this.name);
    }
    
    /**
     * Also stores the activity's database in the static field shared by all instances, then
     * applies the current preview background; it must run before any menu action that saves or
     * loads.
     */
    public void setActivity(ClockConfigureActivity activity) {
        this.activity = activity;
        this.configDataBase = this.activity.getConfigDataBase();
        onUpdateBgColor();
    }

    /**
     * Wires the inflated child views. One click listener serves all title-bar buttons, the delete
     * button, the store links in the drawer footer and the hint overlay, dispatching by view
     * identity or id.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editTitleLayout = findViewById(R.id.editTitle);
        titleTextView = (TextView) findViewById(R.id.titleText);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleLogo.equals(v)) {
                    onBackPressed();
                } else if(btnToggle.equals(v)) {
                    // Both dropdowns are anchored on their button and shifted left by twice the
                    // folder button's width; the selected background is refreshed from the
                    // activity on each open, and otherMenuPopupHide then closes any other open
                    // menu.
                    if (!backgroundPopupWindow.isShowing()) {
                    	backgroundPopupWindow.showAsDropDown(btnToggle , -(2*btnFolder.getWidth()), 0);
                        backgroundPopupWindow.setCurrentSelectedItemIndex(activity.getCurrentBgIndex().ordinal());
                        backgroundPopupWindow.update();
        				otherMenuPopupHide(backgroundPopupWindow);
                    }
                } else if(btnNewAndLoad.equals(v)) {
                    if (!newAndSaveMenuPopup.isShowing()) {
                    	newAndSaveMenuPopup.showAsDropDown(btnNewAndLoad , -(2*btnFolder.getWidth()), 0);
                        newAndSaveMenuPopup.update();
        				otherMenuPopupHide(newAndSaveMenuPopup);
                    }                	
                } else if(btnFolder.equals(v)) {
                    if (!folderMenuPopup.isShowing()) {
                    	folderMenuPopup.showAsDropDown(v);
                    	folderMenuPopup.update();
        				otherMenuPopupHide(folderMenuPopup);
                    }
                } else if(btnAdd.equals(v)) {
                    expandListView();
                } else if(btnSelectItem.equals(v)) {
                	onBtnSelectItemClick();
                } else if(btnDelete.equals(v)) {
                	// Background and hotspot objects cannot be deleted, and nothing happens
                	// without a focus; other objects are removed only from the confirmation's OK
                	// button.
                	AbsObjectData focusObject = widgetData.getFocusData();
                	if(focusObject == null || focusObject instanceof BackgroundData || focusObject instanceof HotspotData){
                        return;
                    }
					DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onBtnDeleteClick();								
						}
					};
					DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					};
					BuzzAlertDialog deleteDialog = (new SafeAlertDialogBuilder(activity))
	        				.setTitle(ResourceUtil.getString(R.string.delete_object_title))
	        				.setMessage(String.format(ResourceUtil.getString(R.string.delete_object_notification), focusObject.getName()))
	        				.setPositiveButton(ResourceUtil.getString(R.string.ok), positive)
	        				.setNegativeButton(ResourceUtil.getString(R.string.cancel), negative)
	    					.show();
					otherDialogHide(deleteDialog); 
                } else if(v.getId() == R.id.install_googlemusic_layout) {
    			    // Each store link opens the details page for its package through the scheme
    			    // returned by Util.getMarketString(); the flags start it in a new, cleared
    			    // task.
    			    Intent intent = new Intent(Intent.ACTION_VIEW);
    			    intent.setData(Uri.parse(Util.getMarketString() + "://details?id=com.google.android.music"));
    			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    			    activity.startActivity(intent);
                } else if(v.getId() == R.id.install_poweramp_layout) {
    			    Intent intent = new Intent(Intent.ACTION_VIEW);
    			    intent.setData(Uri.parse(Util.getMarketString() + "://details?id=com.maxmpz.audioplayer"));
    			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    			    activity.startActivity(intent);
                } else if(v.getId() == R.id.install_doubletwist_layout) {
    			    Intent intent = new Intent(Intent.ACTION_VIEW);
    			    intent.setData(Uri.parse(Util.getMarketString() + "://details?id=com.doubleTwist.androidPlayer"));
    			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    			    activity.startActivity(intent);
                }
                // Any click handled by this listener also dismisses the one-time add-object hint.
                if(addObjectCoachView.getVisibility() == View.VISIBLE)
                	addObjectCoachView.setVisibility(View.GONE);
            }
        };

        titleLogo = (View) findViewById(R.id.titleLogo);
        titleLogo.setOnClickListener(listener);

        btnToggle = (View) findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(listener);
        
        btnNewAndLoad = (View) findViewById(R.id.btnNewAndLoad);
        btnNewAndLoad.setOnClickListener(listener);
                
        btnFolder = (View) findViewById(R.id.btnFolder);
        btnFolder.setOnClickListener(listener);

        btnAdd = (View) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(listener);

        btnSelectItem = (TextView) findViewById(R.id.btnSelectItem);
        btnSelectItem.setOnClickListener(listener);

        // Delete starts disabled until setFocusData focuses a removable object.
        btnDelete = (View) findViewById(R.id.btnDelete);
        btnDelete.setClickable(false);
        btnDelete.setEnabled(false);
        btnDelete.setOnClickListener(listener);

        editPreviewBg = (FrameLayout) findViewById(R.id.editPreviewBg);
        editPreview = (FrameLayout) findViewById(R.id.editPreview);
        preview = new PreviewWidgetView(getContext());
        // Down selects the object under the finger. Moves within dragOffset on both axes are
        // ignored; once either axis exceeds it, dragging starts and the reference point is reset
        // so the object does not jump by the threshold distance.
        preview.setOnTouchListener(new OnTouchListener() {
            private final int dragOffset = (int) ResourceUtil.getDimension(R.dimen.mouse_drag_offset);
            private int processedX;
            private int processedY;
            private boolean isDrag = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isDrag = false;
                    processedX = x;
                    processedY = y;
                    
                    AbsObjectData objectData = preview.findHitObjectData(x, y);
                    setFocusData(objectData);
                    break;
                    }
                case MotionEvent.ACTION_MOVE: {
                    // dx and dy are previous minus current position, so after conversion from view
                    // pixels to widget image units they are subtracted from the object's origin.
                    // Example: the finger moves right from x 100 to x 130, dx is -30 and left
                    // grows by the converted 30.
                    int dx = processedX-x;
                    int dy = processedY-y;

                    if(isDrag) {
                        AbsObjectData focusData = widgetData.getFocusData();
                        // Background and hotspot stay fixed; a drag over them only advances the
                        // reference point.
                        if(focusData != null && !(focusData instanceof BackgroundData) && !(focusData instanceof HotspotData)) {
                            float[] dxy = {
                                dx, dy
                            };
                            preview.convertViewDifferentialToImageDifferential(dxy);
                            focusData.setLeft(focusData.getLeft()-dxy[0]);
                            focusData.setTop(focusData.getTop()-dxy[1]);
                            preview.invalidate();
                            // The detail view refreshes so its position fields follow the drag as
                            // it happens.
                            editorDetailView.updateFocusData();
                        }
                        processedX = x;
                        processedY = y;
                    } else {
                        if((Math.abs(dx) > dragOffset || Math.abs(dy) > dragOffset)) {
                            isDrag = true;
                            processedX = x;
                            processedY = y;
                        }
                    }
                    break;
                    }
                case MotionEvent.ACTION_UP: {
                    isDrag = false;
                    break;
                    }
                }

                // Always consumes the event so the preview keeps receiving the move and up events
                // of the same gesture.
                return true;
            }
        });
        FrameLayout.LayoutParams plist = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        preview.setLayoutParams(plist);
        editPreview.addView(preview);

        editorDetailView = (EditorDetailView)findViewById(R.id.editDetail);

        listviewBGView = findViewById(R.id.drawer_listview_background);
        // Tapping the dim backdrop closes the drawer, going through the confirmation when items
        // are checked.
        listviewBGView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				if(isListViewShowing && listviewBGView.getVisibility() == View.VISIBLE){
					closeExpandedListView();
				}
			}
        });
        
        itemAddingListview = (ExpandableListView)findViewById(R.id.drawer_listview);

        itemAddingListview.setDivider(new ColorDrawable(ResourceUtil.getColor(R.color.expand_divider_color)));
        itemAddingListview.setChildDivider(new ColorDrawable(ResourceUtil.getColor(R.color.expand_divider_color)));
        itemAddingListview.setDividerHeight(1);
        adapter = new ExpandableItemAdapter();
        
        listviewLayoutView = findViewById(R.id.drawer_listview_layout);
        
        listviewHeaderView = findViewById(R.id.selected_object_view);
        
        // The footer with music player store links is attached only while no listed music player
        // is installed; updateMusicPlayerInstalledStatus adds or removes it later.
        listviewFooterView = LayoutInflater.from(ClockApplication.getAppContext()).inflate(R.layout.object_music_app_dialog, null, false);
        View googleplayMusic = listviewFooterView.findViewById(R.id.install_googlemusic_layout);
        View PowerAmp = listviewFooterView.findViewById(R.id.install_poweramp_layout);
        View doubleTwistPlayer = listviewFooterView.findViewById(R.id.install_doubletwist_layout);
        googleplayMusic.setOnClickListener(listener);
        PowerAmp.setOnClickListener(listener);
        doubleTwistPlayer.setOnClickListener(listener);
        
        if (isMusicAppInstalled == false)
	        itemAddingListview.addFooterView(listviewFooterView);

        // Starts the drawer shifted 250 dp off the left edge; initialzeExpandedListView later
        // slides it back out by the list's measured width instead.
        if (Build.VERSION.SDK_INT >= 16){
	        float dp = 250.f;
    		float translationDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    		listviewLayoutView.setTranslationX(-translationDistance);
        }
        

        TextView addbtn = (TextView)listviewHeaderView.findViewById(R.id.adding_object_btn);
        // The header's add button turns checked entries into objects and then resets and closes
        // the drawer.
        addbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				addSelectedItems();
				initialzeExpandedListView();
			}    		
        });
        
        itemAddingListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        itemAddingListview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            	expandedPositionArr.remove(groupPosition);
            }
        });
        itemAddingListview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            	expandedPositionArr.add(groupPosition);
            }
        });

		
		// A child tap toggles its check in the adapter and rewrites the header count; returning
		// true marks the click as handled.
		itemAddingListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				adapter.setClicked(groupPosition, childPosition);
				TextView selectedTitle = (TextView)listviewHeaderView.findViewById(R.id.total_added_object);
				selectedTitle.setText(ResourceUtil.getString(R.string.add_object_select_title) + " (" + adapter.getTotalSelectedItemNumber() + ") ");
				return true;
			}
		});
		
		gpssubview = (EditorDetailWeatherGPSSubView)((EditorDetailAttributeView)findViewById(R.id.editDetailAttribute)).findViewById(R.id.attributeGPS);

		addObjectCoachView = findViewById(R.id.add_object_coach);
		addObjectCoachView.setOnClickListener(listener);
		
        // The activity is attached only after every child view has been found, because setActivity
        // redraws the preview background view.
        setActivity(ResourceUtil.getClockConfigureActivity());
    }
    
    EditorDetailWeatherGPSSubView gpssubview;
    /**
     * Shows a placeholder and hides the second line while the saved current location is empty, '-'
     * or 'NA'; any other value is shown with a hint that the button changes it.
     * Util.getCurrentCity() is only the default used when no value is stored.
     */
    public void gpsSubViewUpdate(){
    	TextView locationText = (TextView) gpssubview.findViewById(R.id.deco_weather_gps_message);
    	TextView locationTwoText = (TextView) gpssubview.findViewById(R.id.deco_weather_gps_message_two);
    	String location_current = helper.getStringValue("location_current", Util.getCurrentCity());
    	if (location_current.equals("") || location_current.equals("-") || location_current.equals("NA")) { 
    		locationText.setText(ResourceUtil.getString(R.string.confirming_location_for_data));
    		locationTwoText.setVisibility(View.GONE);
    	} else {
	    	locationText.setText(location_current);
    		locationTwoText.setVisibility(View.VISIBLE);
    		locationTwoText.setText(ResourceUtil.getString(R.string.push_button_for_changing_data));
    		
    	}
    }
    
    /**
     * Acts only when installation state changed since the last check. Group 7 is the music group,
     * the eighth list the adapter builds; it is expanded and the store footer removed when a
     * player appears, and the reverse when none remains. Checked entries and the header count are
     * reset in either case.
     */
    public void updateMusicPlayerInstalledStatus() {
    	boolean installed = isMusicAppInstalled;
    	isMusicAppInstalled = isMusicAppInstalled();
    	if (installed != isMusicAppInstalled) {
    		if (isMusicAppInstalled) {
    			if (itemAddingListview.getFooterViewsCount() > 0)
    				itemAddingListview.removeFooterView(listviewFooterView);
    			itemAddingListview.expandGroup(7);
    		}
    		else {
    			if (itemAddingListview.getFooterViewsCount() == 0)
    				itemAddingListview.addFooterView(listviewFooterView);
    			itemAddingListview.collapseGroup(7);
    		}
    		TextView selectedTitle = (TextView)listviewHeaderView.findViewById(R.id.total_added_object);
			selectedTitle.setText(ResourceUtil.getString(R.string.add_object_select_title));
    		adapter.clear();
            adapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Walks the checked map group by group. Inner index j is used as a key, which works because
     * setClicked fills every child key of a group with false on its first check, so keys run 0 to
     * n-1 and size() equals the child count. Result order follows drawer order, which decides grid
     * placement.
     */
    private ArrayList<String> getCurrentSelectedItemsAll() {
    	SparseArray<SparseBooleanArray> array = adapter.getCheckedPosition();
    	ArrayList<String> selectedItems = new ArrayList<String>();
    	
    	for (int i = 0; i < adapter.getCategoryList().size(); i++)
    	{
    		if (array.get(i) == null)
    			continue;
    		for (int j = 0; j < array.get(i).size(); j++) {
    			if (array.get(i).get(j) != true)
    				continue;
    			String item = adapter.getCategorychildList().get(i).get(j);
    			selectedItems.add(item);
    		}    				
    	}
    	return selectedItems;
    }

    /**
     * Same walk as getCurrentSelectedItemsAll, returning only the count; closeExpandedListView
     * uses it to decide whether to ask before closing.
     */
    private int getCurrentSelectedItemsCount() {
    	SparseArray<SparseBooleanArray> array = adapter.getCheckedPosition();
    	ArrayList<String> selectedItems = new ArrayList<String>();
    	int totalselected = 0;
    	for (int i = 0; i < adapter.getCategoryList().size(); i++)
    	{
    		if (array.get(i) == null)
    			continue;
    		for (int j = 0; j < array.get(i).size(); j++) {
    			if (array.get(i).get(j) != true)
    				continue;
    			String item = adapter.getCategorychildList().get(i).get(j);
    			selectedItems.add(item);
    			totalselected++;
    		}    				
    	}
    	return totalselected;
    }
    
    /**
     * Builds one object for each checked label; variants such as hour or year take their type from
     * stored preferences, and labels or preferences that match nothing yield null and are dropped.
     */
    private void addSelectedItems() {
    	ArrayList<String> currentlySelectedItems = getCurrentSelectedItemsAll();
    	ArrayList<AbsObjectData> addingItems = new ArrayList<AbsObjectData>();
    	
    	for (String item : currentlySelectedItems) {
			AbsObjectData data = null;
    		if (item.equals(RECTANGLE)) {
                data = new ShapeRectData();
            } else if (item.equals(OVAL)) {
                data = new ShapeOvalData();
            } else if (item.equals(IMAGE)) {
                data = addImageData();
            } else if (item.equals(TEXT)) {
                data = addTextData();
            } else if (item.equals(BATTERY_CIRCLE)) {
                data = new BatteryCircleData();
            } else if (item.equals(BATTERY_BAR)) {
                data = new BatteryBarData();
            } else if (item.equals(BATTERY_TEXT)) {
                data = new BatteryTextData();
            } else if (item.equals(HANDS_CLOCK)) {
                data = new AnalogClockData();
            } else if (item.equals(ARC_CLOCK)) {
                data = new CircularArcClockData();
            } else if (item.equals(HOUR)) {
                data = addDigitalClockHour();
            } else if (item.equals(MINUTE)) {
                data = addDigitalClockMinute();
            } else if (item.equals(AMPM)) {
                data = new DigitalClockAMPMTextData();
            } else if (item.equals(AMPM_LOCALE)) {
                data = new DigitalClockAMPMLocaleTextData();
            } else if (item.equals(SEPARATOR)) {
                data = new DigitalClockSeparatorTextData();
            } else if (item.equals(TIME_SET)) {
                data = new DigitalClockSetData();
            } else if (item.equals(YEAR)) {
                data = addDateYear();
            } else if (item.equals(MONTH)) {
                data = addDateMonth();
            } else if (item.equals(DAY)) {
                data = addDateDay();
            } else if (item.equals(DAY_OF_WEEK)) {
                data = addDateDayOfWeek();
            } else if (item.equals(WEEK_OF_YEAR)) {
                data = addDateWeekOfYear();
            } else if (item.equals(DATE_SET)) {
                data = new DateTimeSetData();
            } else if (item.equals(TEMPERATURE)) {
                data = new WeatherTemperatureData();
            } else if (item.equals(WEATHER_CONDITION)) {
                data = new WeatherConditionData();
            } else if (item.equals(WEATHER_ICON)) {
                data = new WeatherIconImageData();
            } else if (item.equals(LOCATION)) {
                data = new WeatherLocationData();
            } else if (item.equals(WIND_SPEED)) {
                data = new WeatherWindSpeedData();
            } else if (item.equals(WIND_BLOWS)) {
                data = new WeatherWindBlowsData();
            } else if (item.equals(HUMIDITY)) {
                data = new WeatherHumidityData();
            } else if(item.equals(MUSIC_ALBUM_ART)) {
        		data = new MusicAlbumArtData();
            } else if(item.equals(MUSIC_PREV)) {
    			data = new MusicPrevData();
            } else if(item.equals(MUSIC_PLAY_PAUSE)) {
    			data = new MusicPlayPauseData();
            } else if(item.equals(MUSIC_NEXT)) {
    			data = new MusicNextData();
            } else if(item.equals(MUSIC_ARTIST_NAME)) {
    			data = new MusicArtistNameData();
            } else if(item.equals(MUSIC_SONG_NAME)) {
    			data = new MusicSongTitleData();
            } else if(item.equals(MUSIC_ALBUM_NAME)) {
    			data = new MusicAlbumTitleData();
            }
			if (data != null)
				addingItems.add(data);
    	}

    	
    	// place the new objects on a grid, in order
    	boolean isMusic = widgetData.isMusicWidget();
    	// isMusic was read before any object is added, so it tells whether the widget already had
    	// music content; newMusic turns true once any added object is music data.
    	Boolean newMusic = false;
    	
        int x = 0, y=0;
        int objectControlViewDialogIndex = 0;
    	int length = addingItems.size();
    	
        // Fills the grid column by column: outer i picks the column, inner j the row. Example with
        // five items on a 400 by 300 widget: setItemArea gives 3 columns of 80 and 2 rows of 90
        // starting at (120, 105), so items land at (120,105), (120,195), (200,105), (200,195) and
        // (280,105). Each added item takes focus in turn, so the last one ends focused.
        setItemArea(length);
    	for(int i=0; i < itemArea.wNum; i++) {
            for(int j=0; j < itemArea.hNum; j++) {
                if(objectControlViewDialogIndex < length) {
                    AbsObjectData addingItem = addingItems.get(objectControlViewDialogIndex);
                    if(addingItem != null) {
                    	if(!newMusic)
                    		newMusic = widgetData.isMusicWidgetData(addingItem);
                        x = itemArea.x+itemArea.width*i;
                        y = itemArea.y+itemArea.height*j;
                        addingItem.setLeft(x);
                        addingItem.setTop(y);
                        widgetData.addData(addingItem);
                        setFocusData(addingItem);
                        setNeedUpdate();
                        objectControlViewDialogIndex++;
                    }
                }
            }
        }
    	// music objects were added: refocus, or ask for a music player on a new music widget
        if(newMusic) {
        	// When the widget had no music content before, focus moves to the hotspot and the
        	// detail view asks the user to pick a music player.
        	if(isMusic){
            	setFocusData(widgetData.getFocusData());
        	} else {
        		setFocusData(widgetData.getHotspot());
        		editorDetailView.showMusicPlayerSelect();
        	}
    	}
    }
    
	/**
	 * Queries launcher activities and returns true when at least one belongs to a package listed
	 * in MusicPlayerPackage.MUSIC_PACKAGE; a package with several launcher entries is counted more
	 * than once, which does not change the result.
	 */
	public boolean isMusicAppInstalled() {
    	Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    	List<ResolveInfo> packages = ClockApplication.getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
    	int count = 0;
    	for(int i=0;i<packages.size();i++)
    	{
    		String packageName = packages.get(i).activityInfo.packageName;
    		for(String pkg : MusicPlayerPackage.MUSIC_PACKAGE) {
    			if (packageName.equals(pkg))
    				count++;
    		}
    	}
    	if (count == 0)
    		return false;
		return true;
    }
	
	/**
	 * Always clears checks and the header count; the slide-out runs only when the panel is on
	 * screen (translationX at least 0) or marked showing. On API 16 and up it animates left by the
	 * list's width, marking it hidden at the start and restoring title and backdrop at the end;
	 * older versions hide it at once.
	 */
	private void initialzeExpandedListView() {
		TextView selectedTitle = (TextView)listviewHeaderView.findViewById(R.id.total_added_object);
		selectedTitle.setText(ResourceUtil.getString(R.string.add_object_select_title));
		adapter.clear();
        adapter.notifyDataSetChanged();
		if(listviewLayoutView.getTranslationX() >= 0 || isListViewShowing == true){
	        
			if(Build.VERSION.SDK_INT >= 16){
				listviewLayoutView.animate().translationX(-itemAddingListview.getWidth()).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator arg0) {
						isListViewShowing = false;
					}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
		        		editTitleLayout.setVisibility(View.VISIBLE);
		        		listviewBGView.setBackgroundColor(Color.TRANSPARENT);
		        		listviewBGView.setVisibility(View.GONE);
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {
					}
					});
			} else {
				isListViewShowing = false;
				listviewLayoutView.setVisibility(View.GONE);
				listviewBGView.setVisibility(View.GONE);
		        editTitleLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
    /**
     * With checked items pending, asks whether to add them: OK adds then closes, Cancel discards
     * them and closes. The dialog is stored as preDialog directly rather than through
     * otherDialogHide, which would dismiss it at once because the drawer is still showing.
     */
    private void closeExpandedListView() {
    	if (getCurrentSelectedItemsCount() > 0)
    	{
    		final BuzzAlertDialog dlg = new BuzzAlertDialog(activity);
        	dlg.setTitle(ResourceUtil.getString(R.string.add_object_select_title));

    		dlg.setMessage(String.format(ResourceUtil.getString(R.string.make_sure_add_objects) , String.valueOf(getCurrentSelectedItemsCount())));
        	dlg.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int arg1) {
    				addSelectedItems();
    				initialzeExpandedListView();
    			}
    		});

        	dlg.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					initialzeExpandedListView();
				}
    		});
        	dlg.show();
        	preDialog = dlg;
    	}
    	else
    	{
    		initialzeExpandedListView();
    	}
	}
    
    /**
     * Expands all groups only when the user has collapsed none, keeps the music group closed with
     * no player installed, and always opens the first group. On API 16 and up the start of the
     * slide-in sets the showing flag, then closes any open dialog or menu through the hide helpers
     * with null; the dim backdrop appears when the slide ends.
     */
    private void expandListView() {
        if (expandedPositionArr.size() <= 0)
        	for (int i = 0; i < adapter.getGroupCount(); i++)
        		itemAddingListview.expandGroup(i);
        if (!isMusicAppInstalled)
        	itemAddingListview.collapseGroup(7);

		if (Build.VERSION.SDK_INT >= 16){
			listviewLayoutView.animate().translationX(0).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {
					listviewLayoutView.setVisibility(View.VISIBLE);
					isListViewShowing = true;
			        otherDialogHide(null);
			        otherMenuPopupHide(null);
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					listviewBGView.setVisibility(View.VISIBLE);
					listviewBGView.setBackgroundColor(EditorView.this.getResources().getColor(R.color.expand_listview_dim));

				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
				}
				});
		} else {
			isListViewShowing = true;
			listviewLayoutView.setVisibility(View.VISIBLE);
			listviewBGView.setVisibility(View.VISIBLE);
		}
		itemAddingListview.expandGroup(0);
        
    }
    
    /**
     * Lists every object by name in data order and preselects the focused one; index stays -1 when
     * nothing is focused. The listener treats positions 0 and 1 as background and hotspot and
     * disables delete for them, and ignores positions past the current object count.
     */
    private void onBtnSelectItemClick() {
    	int dataCount = widgetData.getDataCount();
    	String[] arr = new String[dataCount];
    	
        AbsObjectData focusObject = widgetData.getFocusData();
        int index = -1;
    	for(int i = 0; i < arr.length; i++) {
    		AbsObjectData data = widgetData.getDataAt(i);
    		if(focusObject != null && focusObject.equals(data)) index = i;
    		arr[i] = data.getName();
    	}
   
		PopupListDialog<String> d = new PopupListDialog<String>(activity, Arrays.asList(arr));
    	d.setTitle(ResourceUtil.getString(R.string.select_an_object));
    	d.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    	d.setCurrentSelectedItemIndex(index);
		d.setListener(new PopupListDialog.onPopupListItemClickListener() {
					@Override
					public void onItemSelect(int position) {
						int backgroundIndex = 0;
						int hotspotDataIndex = 1;
                		if(position < widgetData.getDataCount()) {
                		    if (position == backgroundIndex || position == hotspotDataIndex) {
                                btnDelete.setClickable(false);
                                btnDelete.setEnabled(false);
                            } else {
                                btnDelete.setClickable(true);
                                btnDelete.setEnabled(true);
                            }
                			AbsObjectData data = widgetData.getDataAt(position);
                			setFocusData(data);
                		}
						}});
		d.show();
		otherDialogHide(d);
    }
    
    /**
     * Removes only objects that are neither background nor hotspot, but clears focus whenever
     * something was focused.
     */
    private void onBtnDeleteClick() {
        AbsObjectData focusObject = widgetData.getFocusData();
        if(focusObject != null) {
            if(!(focusObject instanceof BackgroundData) && !(focusObject instanceof HotspotData)) widgetData.removeData(focusObject);
            setFocusData(null);
        }
    }
    
    /**
     * Acts only when focus actually changes, so focusing the same object again does nothing. It
     * updates the title-bar label, the detail view and the delete button, then redraws; null shows
     * the select prompt, and background, hotspot and null leave delete disabled.
     */
    private void setFocusData(AbsObjectData data) {
        if(widgetData.getFocusData() != data) {
            widgetData.setFocusData(data);
            if(data == null){
            	btnSelectItem.setText(ResourceUtil.getString(R.string.select_an_object));
            } else {
                btnSelectItem.setText(data.getName());
            }
            editorDetailView.updateFocusData();
            if(data instanceof BackgroundData || data instanceof HotspotData || data == null) {
            	btnDelete.setClickable(true);
            	btnDelete.setEnabled(false);
            } else {
            	btnDelete.setClickable(true);
            	btnDelete.setEnabled(true);
            }
            setNeedUpdate();
        }
    }
    
    private void setNeedUpdate() {
        preview.invalidate();
    }
    
    /**
     * New text objects take font, colour and opacity from stored preferences, falling back to the
     * default font, black and 255; when the named font is not found the TextData keeps its own
     * font.
     */
    private AbsObjectData addTextData() {
        TextData textData = new TextData();
        textData.setText(ResourceUtil.getString(R.string.input_text_message));
        textData.setSize(25f);
        
        FontManager fontManager = ClockApplication.getInstance().getFontManager();
        FontItem defaultFont = fontManager.getDefaultFontItem();
        String fontName = helper.getStringValue("text_font", defaultFont.name);
        
        FontItem fontItem = fontManager.getFontItem(fontName);
        
        if(fontItem != null) {
            textData.setFont(fontItem);
        }

        int textColor = helper.getIntValue("text_textcolor", Color.BLACK);
        int alpha= helper.getIntValue("text_textcolor_opacity", 255);

        textData.setFontColor(textColor);
        textData.setAlpha(alpha);

        return textData;
    }
    
    /**
     * Uses the bundled placeholder bitmap and doubles whatever width and height setBitmap gave the
     * object.
     */
    private AbsObjectData addImageData() {
        ImageData imageData = new ImageData();
        Bitmap defaultImg = ResourceUtil.getBitmap(R.drawable.default_image_temp);
        imageData.isUseDefaultImage = true;
        imageData.setBitmap(defaultImg);
        imageData.setWidth(imageData.getWidth()*2);
        imageData.setHeight(imageData.getHeight()*2);
        return imageData;
    }
    
    /**
     * The preference stores the display label of the chosen variant, so matching is by string; a
     * stored value equal to none of the current labels returns null and addSelectedItems skips the
     * hour. The default is the number_00_24 label.
     */
    private AbsObjectData addDigitalClockHour() {
        final String hourTextStr        = ResourceUtil.getString(R.string.text);
        final String hour024NumberStr   = ResourceUtil.getString(R.string.number_0_24);
        final String hour0024NumberStr  = ResourceUtil.getString(R.string.number_00_24);
        final String hour012NumberStr   = ResourceUtil.getString(R.string.number_0_12);
        final String hour0012NumberStr  = ResourceUtil.getString(R.string.number_00_12);
        final String hourImageStr       = ResourceUtil.getString(R.string.image);
        String hourStr = helper.getStringValue("digitalclock_hour", hour0024NumberStr);
            if    (hourStr.equals(hourTextStr))       return new DigitalClockHourTextData();
        else if (hourStr.equals(hour024NumberStr))   return new DigitalClockHourNumber_0_24Data();
        else if(hourStr.equals(hour0024NumberStr))  return new DigitalClockHourNumber_00_24Data();
        else if(hourStr.equals(hour012NumberStr))   return new DigitalClockHourNumber_0_12Data();
        else if(hourStr.equals(hour0012NumberStr))  return new DigitalClockHourNumber_00_12Data();
        else if(hourStr.equals(hourImageStr))       return new DigitalClockHourImageData();
        else                                        return null;
    }
    
    /**
     * Same label matching as the hour; the default is the number_00_60 label and an unmatched
     * value gives null.
     */
    private AbsObjectData addDigitalClockMinute() {
        final String minuteTextString   = ResourceUtil.getString(R.string.text);
        final String minute0_60String   = ResourceUtil.getString(R.string.number_0_60);
        final String minute00_60String  = ResourceUtil.getString(R.string.number_00_60);
        String minuteString = helper.getStringValue("digitalclock_minute", minute00_60String);
            if    (minuteString.equals(minuteTextString))  return new DigitalClockMinuteTextData();
        else if (minuteString.equals(minute0_60String))   return new DigitalClockMinuteNumber_0_60_Data();
        else if(minuteString.equals(minute00_60String))  return new DigitalClockMinuteNumber_00_60_Data();
        else                                             return null;
    }
    
    /**
     * Same label matching; the default year_number_long label maps to
     * DateYearNumber_1900_2100_Data.
     */
    private AbsObjectData addDateYear() {
        final String yearTextStrLong        = ResourceUtil.getString(R.string.year_text_long);
        final String yearTextStrShort       = ResourceUtil.getString(R.string.year_text_short);
        final String yearNumberStrLong      = ResourceUtil.getString(R.string.year_number_long);
        final String yearNumberStrShort     = ResourceUtil.getString(R.string.year_number_short);
        String yearStr = helper.getStringValue("date_year", yearNumberStrLong);
            if    (yearStr.equals(yearTextStrLong))       return new DateYearTextLongData();
        else if (yearStr.equals(yearTextStrShort))      return new DateYearTextShortData();
        else if (yearStr.equals(yearNumberStrLong))     return new DateYearNumber_1900_2100_Data();
        else if(yearStr.equals(yearNumberStrShort))     return new DateYearNumber_00_99_Data();
        else                                            return null;
    }
    
    /**
     * Same label matching for the month; the default month_number_long label maps to
     * DateMonthNumber_01_12_Data.
     */
    private AbsObjectData addDateMonth() {
        final String monthTextStrLong        = ResourceUtil.getString(R.string.month_text_long);
        final String monthTextStrShort       = ResourceUtil.getString(R.string.month_text_short);
        final String monthNumberStrLong      = ResourceUtil.getString(R.string.month_number_long);
        final String monthNumberStrShort     = ResourceUtil.getString(R.string.month_number_short);
        String yearStr = helper.getStringValue("date_month", monthNumberStrLong);
            if    (yearStr.equals(monthTextStrLong))      return new DateMonthTextLongData();
        else if (yearStr.equals(monthTextStrShort))       return new DateMonthTextShortData();
        else if (yearStr.equals(monthNumberStrLong))      return new DateMonthNumber_01_12_Data();
        else if(yearStr.equals(monthNumberStrShort))      return new DateMonthNumber_0_12_Data();
        else                                              return null;
    }
    
    /**
     * Same label matching for the day; the default day_number_long label maps to
     * DateDayNumber_01_31_Data.
     */
    private AbsObjectData addDateDay() {
        final String dayTextStr               = ResourceUtil.getString(R.string.day_text);
        final String dayNumberStrLong         = ResourceUtil.getString(R.string.day_number_long);
        final String dayNumberStrShort        = ResourceUtil.getString(R.string.day_number_short);
        final String dayOrdinalStr            = ResourceUtil.getString(R.string.day_ordinal);
        String yearStr = helper.getStringValue("date_day", dayNumberStrLong);
            if    (yearStr.equals(dayTextStr))        return new DateDayTextData();
        else if (yearStr.equals(dayNumberStrLong))    return new DateDayNumber_01_31_Data();
        else if(yearStr.equals(dayNumberStrShort))   return new DateDayNumber_1_31_Data();
        else if(yearStr.equals(dayOrdinalStr))       return new DateDayOrdinalData();
        else                                         return null;
    }
    
    /**
     * Same label matching for the weekday; the default is the short text label.
     */
    private AbsObjectData addDateDayOfWeek() {
        final String dayOfWeekTextLongStr           = ResourceUtil.getString(R.string.day_of_week_text_long);
        final String dayOfWeekTextShortStr          = ResourceUtil.getString(R.string.day_of_week_text_short);
        final String dayOfWeekTextLongLocaleStr     = ResourceUtil.getString(R.string.date_day_of_week_locale_text_long);
        final String dayOfWeekTextShortLocaleStr    = ResourceUtil.getString(R.string.date_day_of_week_locale_text_short);
        String yearStr = helper.getStringValue("date_day_of_week", dayOfWeekTextShortStr);
            if    (yearStr.equals(dayOfWeekTextLongStr))          return new DateDayOfWeekTextLongData();
            else if(yearStr.equals(dayOfWeekTextShortStr))        return new DateDayOfWeekTextShortData();
            else if(yearStr.equals(dayOfWeekTextLongLocaleStr))   return new DateDayOfWeekTextLongLocaleData();
            else if(yearStr.equals(dayOfWeekTextShortLocaleStr))  return new DateDayOfWeekTextShortLocaleData();
            else                                                return null;
    }
    
    /**
     * Same label matching for week of year; the default week_of_year_number_long label maps to
     * DateWeekOfYearNumber_01_52_Data.
     */
    private AbsObjectData addDateWeekOfYear() {
        final String weekOfYearTextStr        = ResourceUtil.getString(R.string.week_of_year_text);
        final String weekOfYearNumberStrLong  = ResourceUtil.getString(R.string.week_of_year_number_long);
        final String weekOfYearNumberStrShort = ResourceUtil.getString(R.string.week_of_year_number_short);
        String weekOfYearStr = helper.getStringValue("date_week", weekOfYearNumberStrLong);
            if    (weekOfYearStr.equals(weekOfYearTextStr))       return new DateWeekOfYearTextData();
            else if(weekOfYearStr.equals(weekOfYearNumberStrLong))  return new DateWeekOfYearNumber_01_52_Data();
            else if(weekOfYearStr.equals(weekOfYearNumberStrShort)) return new DateWeekOfYearNumber_1_52_Data();
            else                                                   return null;
    }

    /**
     * An open drawer is closed first instead of leaving. Otherwise saved data returns to the main
     * menu at once, and unsaved edits need confirmation, whose OK also closes the drawer before
     * returning.
     */
    public void onBackPressed() {
        // previous widget data
        ConfigFileData configData = configDataBase.getLastConfigFileData();
        ConfigFileData currentConfigData = widgetData.getConfigureFileData();

        // Identical byte dumps of the database's last config and the current data count as saved;
        // a missing last config counts as unsaved.
        boolean saved = configData != null? Arrays.equals(configData.dumpToByteArray(), currentConfigData.dumpToByteArray()):false;

        if (isListViewShowing) {
        	closeExpandedListView();
        } else {
            if(saved) {
                activity.showMainMenuView();
            } else {
                BuzzAlertDialog d = new BuzzAlertDialog(activity);
                d.setTitle(ResourceUtil.getString(R.string.exit));
                d.setMessage(ResourceUtil.getString(R.string.exit_popup_caution) + "\n" +
                        String.format(ResourceUtil.getString(R.string.exit_popup_notification), name));
                d.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	closeExpandedListView();
                        activity.showMainMenuView();
                    }
                });
                d.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), (DialogInterface.OnClickListener)null);
                d.show();
                otherDialogHide(d);
            }
        }
    }

    /**
     * Creates a 400 by 300 widget. When the default name is taken, suffixes (1), (2) and so on are
     * tried until a free one is found; with the default and '(1)' both saved, the name becomes
     * '(2)'. The last config is then set from a lookup under the new name; after a suffix search
     * that lookup has just returned null, so onBackPressed treats the new widget as unsaved.
     */
    public void setNewWidgetData() {
        WidgetData data = new WidgetData(400, 300);
        String defaultName = ResourceUtil.getString(R.string.default_name);
        
        if(configDataBase.loadWidgetConfigFileData(defaultName) != null) {
            int index = 0;
            do {
                index++;
            } while(configDataBase.loadWidgetConfigFileData(defaultName + "(" + index + ")") != null);
            data.setName(defaultName + "(" + index + ")");
        }
        setWidgetData(data);
        configDataBase.setLastConfigFileData(configDataBase.loadWidgetConfigFileData(data.getName()));
        checkAddObjectCoach("addObjectMessageNew");
    }
    
    /**
     * Returns early before inflation. Bright and dark use bundled drawables; the user option shows
     * the system wallpaper drawable from WallpaperManager.
     */
    public void onUpdateBgColor() {
    	if(editPreviewBg == null) 
    		return;
    	
    	switch (activity.getCurrentBgIndex()) {
			case BRIGHT: 
				editPreviewBg.setBackgroundResource(R.drawable.preview_w_bg_drawable); 
				break;
			case DARK: 
				editPreviewBg.setBackgroundResource(R.drawable.preview_b_bg_drawable);
				break;
			case USERCUSTOM:
				WallpaperManager wm = WallpaperManager.getInstance(getContext());
				editPreviewBg.setBackgroundDrawable(wm.getDrawable());
				break;
		}
    	
    }
    
    /**
     * Ignored while the drawer is open; otherwise toggles the folder menu. It does not call
     * otherMenuPopupHide, so another open menu stays up.
     */
    public void onClickMenuKey() {
    	if(isListViewShowing) return;
    	
		if(!folderMenuPopup.isShowing()){
			folderMenuPopup.showAsDropDown(btnFolder);
	    	folderMenuPopup.update();
		} else {
			folderMenuPopup.dismiss();
		}
    }
    
    /**
     * Writes the current config as name_millis.zip at the external storage root, the millisecond
     * time keeping names apart. Errors are logged and swallowed, so the caller gets no failure
     * signal.
     */
    public void saveTofile(){
        String savedFileName = widgetData.getName()+"_"+String.valueOf(System.currentTimeMillis())+".zip";
        final Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), savedFileName));
        
        ConfigFileData configData = widgetData.getConfigureFileData();
        
        try {
            File f = new File(uri.getPath());
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);
            configData.writeToOutPutStream(fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "Error FileWrite !!" + e.toString(), e);
        }
      }

    /**
     * Asks for a file name under the external storage root, reads the file into a buffer sized by
     * available() and picks the parser from the leading bytes: the zip signature builds
     * ConfigFileData from all bytes, the XML prefix sets them as XML. Other content leaves
     * configData null and nothing changes; any exception, including an empty file, is logged.
     */
    public void loadFromFile(){
        View editView = (View) activity.getLayoutInflater().inflate(R.layout.save_as_dialog, null);
        final EditText editText = (EditText)editView.findViewById(R.id.clearable_edittext);
        editText.setText(".zip");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Load File Name");
        builder.setView(editView);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

		        String loadedFileName = editText.getText().toString();
		        final Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), loadedFileName));

		        File f = new File(uri.getPath());
				try {
			        FileInputStream fis = new FileInputStream(f);
			        ByteArrayBuffer ba = new ByteArrayBuffer(fis.available());
			        fis.read(ba.buffer());
			        fis.close();

			        ConfigFileData configData = null;
			        byte[] bb = ba.buffer();
                    if((char)bb[0] == 'P' && (char)bb[1] == 'K' && (int)bb[2] == 3 && (int)bb[3] == 4) { //packing zip (all image!)
                        configData = new ConfigFileData(bb);
                    } else if((char)bb[0] == '<' && (char)bb[1] == '?' && (int)bb[2] == 120 && (int)bb[3] == 109 && (int)bb[4] == 108) { // xml string!
                    	configData = new ConfigFileData();
                    	configData.setXmlByteArray(bb);
                    	configData.setXmlAppFileVersion();
                    }

			        if(configData != null) {
	                    WidgetData data = WidgetData.createFromConfigFileData(configData);
	                    setWidgetData(data);
			        }
			        
				} catch (Exception e) {
					Log.e(TAG, "Error FileRead !!" + e.toString(), e);
				}
			}
		});
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Shows view in a list dialog; a title resource of 0 means no title. OK is always added,
     * Cancel only on request, and otherDialogHide records it as the current dialog.
     */
    private void showPopupDialog(int titleStringResId, View view,
            DialogInterface.OnClickListener onOkClickListener, boolean hasCancelButton) {
        PopupListDialog<View> alertDialog = new PopupListDialog<View>(activity, view);
        if (titleStringResId != 0)
            alertDialog.setTitle(titleStringResId);
        if (hasCancelButton)
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), (DialogInterface.OnClickListener)null);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtil.getString(R.string.ok), onOkClickListener);
        alertDialog.show();
        otherDialogHide(alertDialog);
    }
    
  
    /**
     * Category names; the adapter's child lists must be added in the same order, since group
     * positions index both.
     */
    private List<String> getObjectCategoryList() {
        return Arrays.asList(getResources().getStringArray(R.array.category_name));
    }
    
    private List<String> getObjectList(int id) {
        return Arrays.asList(getResources().getStringArray(id));
    }
    
    /**
     * The tick box is a plain ImageView whose selected state flips on tap; OK stores it as
     * dontshowwallpaperalert so later wallpaper choices skip this dialog, then applies the
     * wallpaper background.
     */
    private void getCurrentWallpaperDialog(){
    	View v = LayoutInflater.from(getContext()).inflate(R.layout.get_current_wallpaper_layout, null);
    	
    	View checkboxLayout = v.findViewById(R.id.currentwallpaper_notice_layout);
    	final ImageView checkbox = (ImageView)v.findViewById(R.id.currentwallpaper_notice_btn);
    	checkboxLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
		    	checkbox.setSelected(checkbox.isSelected() ? false : true);
			}
    	});

        DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
            	helper.put("dontshowwallpaperalert", checkbox.isSelected());
                getCurrentWallpaperAndSetting();
            }
        };
        showPopupDialog(R.string.app_name, v, onOkClickListener, true);
    }
    
    private void getCurrentWallpaperAndSetting(){
    	activity.setBackground(ClockConfigureActivity.CURRENTBACKGROUND.USERCUSTOM);
    }

    /**
     * Keeps at most one menu open: a different previous menu is dismissed, and while the drawer is
     * open the new menu is dismissed too. Null only dismisses the previous menu and keeps the
     * reference.
     */
    private void otherMenuPopupHide(MenuPopupWindow popup) {
    	if (prevPopupWindow != null && !prevPopupWindow.equals(popup)) {
            prevPopupWindow.dismiss();
    	}
    	if (isListViewShowing && popup != null) {
    		popup.dismiss();
    	}
    	if (popup != null)
    		prevPopupWindow = popup;    	
    }

    /**
     * Dialog counterpart of otherMenuPopupHide, with the same rules for the previous dialog, the
     * open drawer and null.
     */
    private void otherDialogHide(BuzzAlertDialog dlg) {
    	if (preDialog != null && !preDialog.equals(dlg)) {
    		preDialog.dismiss();
    	}
    	if (isListViewShowing && dlg != null) {
    		dlg.dismiss();
    	}
    	if (dlg != null)
    		preDialog = dlg;    	
    }

    // spread "length" new objects over a grid covering the middle 60% of the widget
    private void setItemArea(int length){
    	int widgetw = (int) widgetData.getWidth();
    	int widgeth = (int) widgetData.getHeight();
    	
        // Grows the grid alternately in columns and rows until it holds length cells; i below
        // length caps the loop. Example: 5 gives w 1 to 2, h 1 to 2, w 2 to 3, so 3 by 2. Zero or
        // one item keeps a 1 by 1 grid.
        int w=1, h=1, i=0;
        while(w*h < length && i < length) {
            if(i%2==0) {
                w++;
            } else {
                h++;
            }
            i++;
        }
        
        itemArea.wNum = w;
        itemArea.hNum = h;

        // Cell size is 60% of the widget side, at least 1 before division, split evenly; x and y
        // centre the grid and add half a cell, giving the first cell's centre, which is used as
        // the object's left and top. Example: 400 wide with 3 columns gives width 80 and x =
        // (400-240)/2 + 40 = 120.
        itemArea.width = Math.max(1, (int) (widgetw*0.6))/w ;
        itemArea.height = Math.max(1, (int) (widgeth*0.6))/h;
        itemArea.x = (widgetw-itemArea.width*w)/2 + itemArea.width/2; 
        itemArea.y = (widgeth-itemArea.height*h)/2 + itemArea.height/2;
    }

    /**
     * Grid produced by setItemArea: wNum by hNum cells of width by height, with x and y the first
     * cell's reference point.
     */
    public class ItemArea{
        public int wNum = 1;
    	public int hNum = 1;
        public int x = 0;
        public int y = 0;
        public int width = 0;
        public int height = 0;
    }

    /**
     * Shows the hint overlay only the first time for the given key, clearing the flag at once so
     * later calls hide it.
     */
    public void checkAddObjectCoach(String name){
    	SharedPreferencesManager manager = SharedPreferencesManager.getInstance(getContext());
    	if(manager.getAddObjectMessageShow(name)){
    		addObjectCoachView.setVisibility(View.VISIBLE);
    		manager.setAddObjectMessageShow(name, false);
    	} else {
    		addObjectCoachView.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Closes the drawer without the pending-selection prompt, discarding checks, then dismisses
     * the tracked dialog and menu.
     */
    public void hideAllDialog(){
        initialzeExpandedListView();
        otherDialogHide(null);
        otherMenuPopupHide(null);
    }
    
    /**
     * Supplies the drawer's categories and object labels and keeps checked state in
     * checkedPosition, a map from group to a child-to-boolean map. choiceMode is fixed to
     * multiple, so only that branch of setClicked runs.
     */
    class ExpandableItemAdapter extends BaseExpandableListAdapter {
        public static final int CHOICE_MODE_NONE = 0;
        public static final int CHOICE_MODE_SINGLE_PER_GROUP = 1;
        public static final int CHOICE_MODE_MULTIPLE = 2;
        public static final int CHOICE_MODE_MULTIPLE_MODAL = 3;
        public static final int CHOICE_MODE_SINGLE_ABSOLUTE = 10001;
        
        /**
         * Caches row views in the row's tag; group rows fill only group, child rows only child and
         * childCheck.
         */
        private class ViewHolder {
            public TextView group;
            public CheckedTextView child;
            public View childCheck;
            public ImageButton groupBtn;
        }
        
        private int choiceMode = CHOICE_MODE_MULTIPLE;
        ArrayList<Integer> collpasedArr = new ArrayList<Integer>();

        /**
         * Set in each getGroupView and getChildView call before use, so it only holds the row
         * being bound.
         */
        private ViewHolder holder;

        private List<String> categoryList = getObjectCategoryList();
        private List<List<String>> categorychildList = new ArrayList<List<String>>();
        private SparseArray<SparseBooleanArray> checkedPosition;

        /**
         * Order must match category_name: position 7 is the music list that the editor locks when
         * no player is installed.
         */
        public ExpandableItemAdapter() {
            categorychildList.add(getObjectList(R.array.add_image_and_text));
            categorychildList.add(getObjectList(R.array.add_shape));
            categorychildList.add(getObjectList(R.array.add_battery));
            categorychildList.add(getObjectList(R.array.add_analog_clock));
            categorychildList.add(getObjectList(R.array.add_digital_clock));
            categorychildList.add(getObjectList(R.array.add_date));
            categorychildList.add(getObjectList(R.array.add_weather));
            categorychildList.add(getObjectList(R.array.add_music));
            checkedPosition = new SparseArray<SparseBooleanArray>();
        }

        public List<String> getCategoryList() {
        	return categoryList;
        }

        public List<List<String>> getCategorychildList() {
        	return categorychildList;
        }
        
        @Override
        public int getGroupCount() {
            return categoryList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return categorychildList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return categoryList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return categorychildList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are plain positions, which stay stable because the lists are filled once in the
         * constructor.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
        @Override
        public int getGroupTypeCount() {
        	return 2;
        }
        
        /**
         * Marks group 0 so getGroupView inflates the smaller row layout for it.
         */
        @Override
        public int getGroupType(int groupPosition) {
            switch (groupPosition) {
            case 0:
                return -1;
            default :
                return super.getGroupType(groupPosition);
            }
        }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View currentView;
            if(convertView == null) {
                if(this.getGroupType(groupPosition) == -1) {
                    currentView = LayoutInflater.from(getContext()).inflate(R.layout.category_list_row_smaller, parent, false);
                } else {
                    currentView = LayoutInflater.from(getContext()).inflate(R.layout.category_list_row, parent, false);
                }
                holder = new ViewHolder();
                holder.group = (TextView) currentView.findViewById(R.id.list_row_item);
                
                currentView.setTag(holder);
            } else {
                currentView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // A clickable row takes the tap itself, so the list's expand and collapse handling
            // does not see it: group 0 always, and the music group while no player is installed,
            // cannot be toggled by the user.
            if (groupPosition == 0)
            	currentView.setClickable(true);
            else if (groupPosition == 7){
            	currentView.setClickable(!isMusicAppInstalled);
            }
            else
            	currentView.setClickable(false);
            
            // The indicator is optional per layout; when present it shows the open or closed icon
            // from isExpanded.
            ImageView indicator = (ImageView)currentView.findViewById(R.id.list_row_groupindicator);
            if (indicator != null) {
                if (isExpanded) {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.btn_list_opened));
                } else {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.btn_list_closed));
                }
            }
            holder.group.setText(categoryList.get(groupPosition));
            
            return currentView;
        }
        
        @Override
        public int getChildTypeCount() {
        	return 2;
        }
        
        /**
         * Every child of group 0 is marked so getChildView uses the image-and-text row layout;
         * other groups use the base type.
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            switch (groupPosition) {
            case 0:
                if (childPosition >= 0)
                    return -1;
            default :
                return super.getChildType(groupPosition, childPosition);
            }
        }
        
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View currentView;

            if(convertView == null) {
                if(this.getChildType(groupPosition, childPosition) == -1) {
                    currentView = LayoutInflater.from(getContext()).inflate(R.layout.object_item_list_row_for_imagetext, parent, false);
                } else {
                    currentView = LayoutInflater.from(getContext()).inflate(R.layout.object_item_list_row, parent, false);
                }
                holder = new ViewHolder();
                holder.child = (CheckedTextView) currentView.findViewById(R.id.list_row_item);
                holder.childCheck = currentView.findViewById(R.id.list_row_check_item);
                
                currentView.setTag(holder);
            } else {
                currentView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            // Group 0 children get the category background colour, all others the item background.
            if (groupPosition == 0)
            	currentView.setBackgroundColor(getResources().getColor(R.color.expand_category_background));
            else
            	currentView.setBackgroundColor(getResources().getColor(R.color.expand_item_background));
            
            // Music children are made clickable, which swallows taps, while no player is
            // installed, so they cannot be checked.
            if (groupPosition == 7){
            	currentView.setClickable(!isMusicAppInstalled);
            }
            else
            	currentView.setClickable(false);
            
            
            holder.child.setText(categorychildList.get(groupPosition).get(childPosition));

            // Groups never touched have no entry and show unchecked; SparseBooleanArray.get
            // returns false for a missing child key.
            if(checkedPosition.get(groupPosition) != null){
                boolean clicked = checkedPosition.get(groupPosition).get(childPosition);
                holder.child.setChecked(clicked);
                holder.childCheck.setSelected(clicked);
            } else {
                holder.child.setChecked(false);
                holder.childCheck.setSelected(false);
            }
            
            return currentView;
        }

        /**
         * Counts true entries with the same key walk as the editor's selection helpers.
         */
        public int getTotalSelectedItemNumber() {
        	SparseArray<SparseBooleanArray> array = this.getCheckedPosition();
        	int totalselected = 0;
        	for (int i = 0; i < this.getCategoryList().size(); i++)
        	{
        		if (array.get(i) == null)
        			continue;
        		for (int j = 0; j < array.get(i).size(); j++) {
        			if (array.get(i).get(j) != true)
        				continue;
        			totalselected++;
        		}    				
        	}
        	return totalselected;

        }
        
        @Override
        public void onGroupCollapsed(int groupPosition) {
            if(groupPosition != 0){
                super.onGroupCollapsed(groupPosition);
            }
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }
        
        /**
         * Toggles a child's check according to choiceMode and refreshes rows. Example in multiple
         * mode: the first tap on child 1 of a three-child group stores {0:false, 1:true, 2:false};
         * a second tap flips 1 back to false, leaving the key present. Single-per-group replaces
         * the group's check only when tapping an unchecked child; single-absolute keeps one check
         * across all groups.
         */
        public void setClicked(int groupPosition, int childPosition) {
        	SparseBooleanArray what;
            switch(choiceMode){
            case CHOICE_MODE_NONE: {
                checkedPosition.clear();
                break;
                }
            case CHOICE_MODE_SINGLE_PER_GROUP: {
            	what = checkedPosition.get(groupPosition);
                if(what == null) {
                    what = new SparseBooleanArray();
                    what.put(childPosition, true);
                    checkedPosition.put(groupPosition, what);
                } else {
                    boolean pre = what.get(childPosition);
                    if(pre == false) {
                        what.clear();
                        what.put(childPosition, !pre);
                    }
                }
                
                break;
                }
            case CHOICE_MODE_MULTIPLE: {
            	what = checkedPosition.get(groupPosition);
                if(what == null) {
                    what = new SparseBooleanArray();
                    for (int i = 0; i < categorychildList.get(groupPosition).size(); i++)
                    	what.put(i, false);
                    what.put(childPosition, true);
                    checkedPosition.put(groupPosition, what);
                } else {
                	what.put(childPosition, !what.get(childPosition));
                }
                
                break;
                }
            case CHOICE_MODE_MULTIPLE_MODAL: {
                throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
                }
            case CHOICE_MODE_SINGLE_ABSOLUTE: {
                checkedPosition.clear();
                SparseBooleanArray sba = new SparseBooleanArray();
                sba.put(childPosition, true);
                checkedPosition.put(groupPosition, sba);
                
                break;
                }
            }
            
            notifyDataSetChanged();
        }
        
        public SparseArray<SparseBooleanArray> getCheckedPosition()
        {
        	return checkedPosition;
        }

        /**
         * Drops all checks; used when the drawer closes or the music group's state changes.
         */
        public void clear() {
        	checkedPosition.clear();
        	notifyDataSetChanged();        	
        }
    }
}
