/*
 * Builds the main screen that lists saved clock widget configs and the popup menus around it.
 * After inflation, onFinishInflate wires the buttons and then calls setActivity, which creates the
 * three popups, binds the config database and settles the list message, so the popups and database
 * exist only from then on. Background, sort and option choices go back to the host activity or to
 * the inner list adapter. The adapter loads previews through a size-bounded cache on a background
 * task. At most one popup stays open, tracked in prevPopupWindow, and the isEnterEditMode flag
 * keeps the editor from being opened twice until reset or setActivity clears it.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.ClockConfigureActivity;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.setting.AppSettingActivity;
import com.quabevik.aqua.appwidget.clock.setting.CreditSettingActivity;
import com.quabevik.aqua.appwidget.clock.setting.MakingSettingActivity;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;
import com.quabevik.aqua.appwidget.clock.setting.WebviewActivity;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;
import com.quabevik.aqua.appwidget.clock.view.dialog.SafeAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class MainMenuView extends FrameLayout{

    /**
     * Intent extra keys. Each launched settings screen receives the menu label it was opened from
     * under one of these keys.
     */
    public static final String CREDITSETTING = "creditsetting";
    public static final String MAKINGSETTING = "makingsetting";
    public static final String MAKINGSETTINGWEATHER = "makingsettingweather";
    public static final String APPSETTING = "appsetting";
    public static final String ASKQUESTION = "askquestion";
    public static final String ASKCOOPERATION = "askcooperation";

    private static final boolean DEBUG = false;
    private static final String TAG = MainMenuView.class.getSimpleName();

    /**
     * Bound in onFinishInflate. It is cast to Button whenever the sort label changes, so the
     * layout must supply a Button for this id.
     */
    View btnSort;
    private ClockConfigureActivity activity;
    private ConfigDataBase configDataBase;
    private PreferenceHelper prefHelper;

    /**
     * Current list filter code, 0 to 5, matching the row order of the sorting popup, so it also
     * serves as that popup's highlighted index.
     */
    private int menuSortType = 0;

    /**
     * Popup shown most recently, or null. otherMenuPopupHide uses it to close the old popup when
     * another one opens.
     */
    private MenuPopupWindow prevPopupWindow;
    private MenuPopupWindow backgroundPopupWindow;
    private MenuPopupWindow optionPopupWindow;
    private MenuPopupWindow sortingPopupWindow;
    private ListView widgetListview;
    private WidgetListAdapter widgetListAdapter;
    private View widgetListmessage;
    /**
     * True until the first setActivity finishes, so list refreshes made during setup leave the
     * empty or loading message to updateListMessage(true, 0).
     */
    private Boolean isFirstMessage = true;
    /**
     * Guard that stops the editor opening twice from the add or edit buttons. Only reset and
     * setActivity clear it.
     */
    private Boolean isEnterEditMode = false;

    View btnToggle;
    View btnMenu;

    private View btnAddNewWidget;

    public MainMenuView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MainMenuView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainMenuView(final Context context) {
        super(context);
        init();
    }

    private void init(){
        prefHelper = PreferenceHelper.getInstance(activity);
    }

    private void initBackgroundPopupWindow(){
        // The labels are read once and captured by the listener, which matches the tapped row by
        // its text, not by its position.
        final String BRIGHT = ResourceUtil.getString(R.string.menu_wallpaper_bright);
        final String DARK = ResourceUtil.getString(R.string.menu_wallpaper_dark);
        final String ACTUAL = ResourceUtil.getString(R.string.menu_wallpaper_actual);

        String[] items = {BRIGHT, DARK, ACTUAL};

        List<MenuPopupWindow.Item> menus = new ArrayList<MenuPopupWindow.Item>();
        for (String item : items)
            menus.add(new MenuPopupWindow.DefaultItem(item));

        MenuPopupWindow.Listener listener = new MenuPopupWindow.Listener() {
            public void onItemClick(MenuPopupWindow w, int position, MenuPopupWindow.Item item) {
                String menuText = item.getText();
                if (menuText.equals(BRIGHT)) {
                    activity.setBackground(ClockConfigureActivity.CURRENTBACKGROUND.BRIGHT);
                } else if (menuText.equals(DARK)) {
                    activity.setBackground(ClockConfigureActivity.CURRENTBACKGROUND.DARK);
                } else if (menuText.equals(ACTUAL)) {
                    // Once the notice dialog has been confirmed with its box selected, the
                    // wallpaper is applied directly instead of showing the notice again.
                    boolean isDontShowAgain = prefHelper.getBooleanValue("dontshowwallpaperalert", false);

                    // Nothing happens when the wallpaper background is already active. The popup
                    // is still dismissed below.
                    if (!activity.getCurrentBgIndex().equals(ClockConfigureActivity.CURRENTBACKGROUND.USERCUSTOM)) {
                        if (isDontShowAgain) {
                            getCurrentWallpaperAndSetting();
                        } else {
                            getCurrentWallpaper();
                        }
                    }
                } else
                    w.dismiss();
                w.dismiss();
            }
        };
        // The highlighted row is the enum ordinal, so the row order bright, dark, actual must
        // match the order in which CURRENTBACKGROUND declares its constants.
        backgroundPopupWindow = new MenuPopupWindow(getContext(), menus, listener, true);
        backgroundPopupWindow.setCurrentSelectedItemIndex(activity.getCurrentBgIndex().ordinal());
    }

    private void initOptionPopupWindow(){
        final String MAKING = ResourceUtil.getString(R.string.setting_making);
        final String APPINFO = ResourceUtil.getString(R.string.setting_app);
        final String HELP = ResourceUtil.getString(R.string.menu_help);
        final String CREDIT = ResourceUtil.getString(R.string.setting_credit);
        final String FAQ = ResourceUtil.getString(R.string.faq);

        String[] items = null;
        // Builds flagged as China builds omit the help and FAQ rows, so those branches in the
        // listener are never reached there.
        if(Util.CHINA_BUILD){
            items = new String[] {MAKING, APPINFO, CREDIT};
        } else {
            items = new String[] {MAKING, APPINFO, HELP, CREDIT, FAQ};
        }

        List<MenuPopupWindow.Item> menus = new ArrayList<MenuPopupWindow.Item>();
        for (String item : items)
            menus.add(new MenuPopupWindow.DefaultItem(item));

        MenuPopupWindow.Listener listener = new MenuPopupWindow.Listener() {
            public void onItemClick(MenuPopupWindow w, int position, MenuPopupWindow.Item item) {
                String menuText = item.getText();
                Intent intent;
                // Rows are told apart by label text. If two resource strings had the same text,
                // the earlier branch would always win.
                if (menuText.equals(MAKING)) {
                    intent = new Intent(getContext(), MakingSettingActivity.class);
                    intent.putExtra(MAKINGSETTING, MAKING);
                    getContext().startActivity(intent);
                } else if(menuText.equals(APPINFO)) {
                    intent = new Intent(getContext(), AppSettingActivity.class);
                    intent.putExtra(APPSETTING, APPINFO);
                    getContext().startActivity(intent);
                } else if(menuText.equals(HELP)){
                    gotoHelpPage();
                } else if(menuText.equals(CREDIT)) {
                    intent = new Intent(getContext(), CreditSettingActivity.class);
                    intent.putExtra(CREDITSETTING, CREDIT);
                    getContext().startActivity(intent);
                } else if(menuText.equals(FAQ)) {
                    gotoFAQPage();
                } else {
                    optionPopupWindow.dismiss();
                }
                w.dismiss();
            }
        };
        optionPopupWindow = new MenuPopupWindow(getContext(), menus, listener, false);

        // Pressing the menu key while this popup has focus closes it, so the key toggles the popup
        // shown by onClickMenuKey.
        optionPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener(){

            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                    optionPopupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });
    }

    private void initSortingPopupWindow(){
        final String ALL = ResourceUtil.getString(R.string.all);
        final String CLOCK = ResourceUtil.getString(R.string.clock);
        final String BATTERY = ResourceUtil.getString(R.string.battery);
        final String DATE = ResourceUtil.getString(R.string.date);
        final String WEATHER = ResourceUtil.getString(R.string.weather);
        final String MUSIC = ResourceUtil.getString(R.string.music);

        // The row positions here equal the sort codes passed to onUpdateSortType. For example,
        // Weather is row 4 and sends code 4, which later becomes the highlighted index 4 through
        // menuSortType.
        String[] items = {ALL, CLOCK, BATTERY, DATE, WEATHER, MUSIC};

        List<MenuPopupWindow.Item> menus = new ArrayList<MenuPopupWindow.Item>();
        for (String item : items)
            menus.add(new MenuPopupWindow.DefaultItem(item));

        MenuPopupWindow.Listener listener = new MenuPopupWindow.Listener() {
            public void onItemClick(MenuPopupWindow w, int position, MenuPopupWindow.Item item) {
                String menuText = item.getText();
                // Each branch sets the button label to the chosen filter and then reloads the
                // adapter for that code. The branch order differs from the row order, but the
                // codes still follow the row positions.
                if (menuText.equals(ALL)) {
                    ((Button) btnSort).setText(ResourceUtil.getString(R.string.all));
                    onUpdateSortType(0);
                }else if (menuText.equals(CLOCK)) {
                    ((Button) btnSort).setText(ResourceUtil.getString(R.string.clock));
                    onUpdateSortType(1);
                }else if (menuText.equals(WEATHER)) {
                    ((Button) btnSort).setText(ResourceUtil.getString(R.string.weather));
                    onUpdateSortType(4);
                }else if (menuText.equals(DATE)) {
                    ((Button) btnSort).setText(ResourceUtil.getString(R.string.date));
                    onUpdateSortType(3);
                }else if (menuText.equals(BATTERY)) {
                    ((Button) btnSort).setText(ResourceUtil.getString(R.string.battery));
                    onUpdateSortType(2);
                }else if (menuText.equals(MUSIC)) {
                    ((Button) btnSort).setText(ResourceUtil.getString(R.string.music));
                    onUpdateSortType(5);
                } else {
                    sortingPopupWindow.dismiss();
                }
                w.dismiss();
            }
        };
        sortingPopupWindow = new MenuPopupWindow(getContext(), menus, listener, true);
        sortingPopupWindow.setCurrentSelectedItemIndex(menuSortType);

        // The menu key closes the sort popup when it has focus, as it does for the option popup.
        sortingPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener(){

            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                    sortingPopupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Opens the in-app web view on the help URL from resources. The URL goes in as intent data and
     * the screen title as the "title" extra.
     */
    private void gotoHelpPage(){
        Intent intent = new Intent(activity, WebviewActivity.class);
        ClockConfigureActivity context = (ClockConfigureActivity)activity;
        intent.setData(Uri.parse(ResourceUtil.getString(R.string.help_url)));
        intent.putExtra("title", ResourceUtil.getString(R.string.menu_help));
        context.startActivity(intent);
    }

    /**
     * Same as gotoHelpPage, but for the FAQ URL and title.
     */
    private void gotoFAQPage(){
        Intent intent = new Intent(activity, WebviewActivity.class);
        ClockConfigureActivity context = (ClockConfigureActivity)activity;
        intent.setData(Uri.parse(ResourceUtil.getString(R.string.faq_url)));
        intent.putExtra("title", ResourceUtil.getString(R.string.faq));
        context.startActivity(intent);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // A single listener serves all four header buttons and tells them apart by view identity.
        // Each popup branch only opens its popup, because a popup that is already showing is left
        // alone.
        OnClickListener listener = new OnClickListener() {
            public void onClick(View view) {
                if(btnToggle.equals(view)){
                    if(!backgroundPopupWindow.isShowing()){
                        // The negative x offset moves the dropdown left by twice the button width
                        // so it opens toward the screen's inside edge. The highlight is refreshed
                        // each time because the background can change elsewhere.
                        backgroundPopupWindow.showAsDropDown(btnToggle, -2 * btnToggle.getWidth(), 0);
                        backgroundPopupWindow.setCurrentSelectedItemIndex(activity.getCurrentBgIndex().ordinal());
                        backgroundPopupWindow.update();
                        otherMenuPopupHide(backgroundPopupWindow);
                    }
                } else if(btnAddNewWidget.equals(view)){
                    // 편집모드 진입한 상태?
                    if(isEnterEditMode) return;
                    // Null widget data opens the editor for a new widget. Open popups are closed
                    // and the guard is set so repeated taps are ignored until reset.
                    activity.showEditorView(null, null);
                    otherMenuPopupHide(null);
                    isEnterEditMode = true;
                } else if(btnSort.equals(view)){
                    if(!sortingPopupWindow.isShowing()){
                        // The sort popup is sized to the button's current width so it lines up
                        // under the button.
                        sortingPopupWindow.setWidth(btnSort.getWidth());
                        sortingPopupWindow.showAsDropDown(view);

                        sortingPopupWindow.setCurrentSelectedItemIndex(menuSortType);
                        sortingPopupWindow.update();
                        otherMenuPopupHide(sortingPopupWindow);
                    }
                } else if (btnMenu.equals(view)) {
                    if(!optionPopupWindow.isShowing()){
                        optionPopupWindow.showAsDropDown(view);
                        optionPopupWindow.update();
                        otherMenuPopupHide(optionPopupWindow);
                    }
                }
            }
        };

        btnToggle = findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(listener);
        btnSort = findViewById(R.id.btnSort);
        btnSort.setOnClickListener(listener);
        ((Button)btnSort).setText(ResourceUtil.getString(R.string.all));
        btnMenu = findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(listener);
        btnAddNewWidget = findViewById(R.id.btn_addnewwidget);
        btnAddNewWidget.setOnClickListener(listener);

        // The adapter must exist before setActivity runs, because setActivity refreshes it and
        // updateListMessage reads its count.
        widgetListview = (ListView) findViewById(R.id.widgetConfigListView);

        widgetListmessage = findViewById(R.id.mainListMessage);
        widgetListmessage.setVisibility(GONE);

        widgetListAdapter = new WidgetListAdapter();
        widgetListview.setAdapter(widgetListAdapter);
        // Setup of the popups and the database depends on the activity handed over here, so the
        // click listener above only works after this call.
        setActivity(ResourceUtil.getClockConfigureActivity());

        setBackgroundColor(ResourceUtil.getColor(R.color.default_dark_background));
    }

    /**
     * Keeps at most one popup open. The previous popup is dismissed unless it is the one being
     * kept, and in edit mode both are closed. For example, with the sort popup open, tapping the
     * menu button dismisses the sort popup and records the option popup. Passing null closes
     * whatever was open and clears the record.
     */
    private void otherMenuPopupHide(MenuPopupWindow holdPopupWindow){
        if(prevPopupWindow != null)
            if(!prevPopupWindow.equals(holdPopupWindow)){
                prevPopupWindow.dismiss();
            }

        if (activity.isEditMode) {
            if (holdPopupWindow != null) {
                holdPopupWindow.dismiss();
            }

            if (prevPopupWindow != null) {
                prevPopupWindow.dismiss();
            }
        }

        prevPopupWindow = holdPopupWindow;
    }

    /**
     * Full reload: the adapter override also clears the preview cache and re-queries both name
     * lists.
     */
    public void onUpdate(){
        widgetListAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter may not exist yet, so only its redraw is guarded. The activity must already be
     * set, because its background choice picks the color or wallpaper.
     */
    public void onUpdateBgColor(){
        if (widgetListAdapter != null) {
            widgetListAdapter.notifyBgChanged();
        }

        switch(activity.getCurrentBgIndex()){
            case BRIGHT:
                setBackgroundColor(ResourceUtil.getColor(R.color.default_light_background));
                break;
            case DARK:
                setBackgroundColor(ResourceUtil.getColor(R.color.default_dark_background));
                break;
            case USERCUSTOM:
                // For the wallpaper mode, the system wallpaper drawable becomes this view's
                // background.
                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());

                // Below API 16 the older setBackgroundDrawable call is used. The newer call sits
                // in a separate annotated method so the version check covers it.
                if (Build.VERSION.SDK_INT < 16) {
                    setBackgroundDrawable(wallpaperManager.getDrawable());
                } else {
                    MainMenuView.setBg(this, wallpaperManager.getDrawable());
                }
                break;
        }
    }

    @TargetApi(16)
    private static void setBg(FrameLayout view, Drawable bg){
        view.setBackground(bg);
    }

    /**
     * Stores the code first so the sort popup highlights it the next time it opens, then reloads
     * the list filtered by that code.
     */
    private void onUpdateSortType(int type){
        menuSortType = type;
        widgetListAdapter.notifySortTypeChanged(type);
    }

    /**
     * Runs once after inflation and can run again later. It rebuilds all three popups with fresh
     * listeners, binds the database, refreshes the list and background, and clears both setup
     * flags.
     */
    public void setActivity(ClockConfigureActivity activity){
        this.activity = activity;
        initBackgroundPopupWindow();
        initOptionPopupWindow();
        initSortingPopupWindow();

        configDataBase = this.activity.getConfigDataBase();
        widgetListAdapter.notifyDataSetChanged();

        onUpdateBgColor();
        // The first refresh above skipped the message because isFirstMessage was still true. This
        // call chooses between the loading, empty and hidden states in its place.
        updateListMessage(true, 0);
        isFirstMessage = false;
        isEnterEditMode = false;
    }

    /**
     * With importMessage set, the loading text wins when default files are pending and no config
     * exists yet, or when nCurCount is -1. Java groups the && before the ||. Otherwise the
     * adapter's count decides: a nonzero count hides the message, and zero shows the empty notice.
     * nCurCount is only compared with -1; the visible count always comes from the adapter.
     */
    private void updateListMessage(Boolean importMessage, int nCurCount){
        View messageOoops = widgetListmessage.findViewById(R.id.messageOoops);
        TextView messagetext = (TextView)widgetListmessage.findViewById(R.id.txtMessage);

        if(importMessage){
            if(ConfigDataBase.defaultFileCount > 0 && configDataBase.loadWidgetConfigNameList().size() == 0 || nCurCount == -1){
                widgetListmessage.setVisibility(View.VISIBLE);
                messageOoops.setVisibility(GONE);
                messagetext.setText(ResourceUtil.getString(R.string.loading_msg));
                // The loading text is shown at most once per pending batch, because the counter is
                // zeroed here and later calls fall through to the count checks.
                ConfigDataBase.defaultFileCount = 0;
            } else if(widgetListAdapter.getCount() > 0){
                widgetListmessage.setVisibility(GONE);
            } else {
                widgetListmessage.setVisibility(View.VISIBLE);
                messageOoops.setVisibility(View.VISIBLE);

                messagetext.setText(ResourceUtil.getString(R.string.no_widget_message));
            }
        } else {
            if(widgetListAdapter.getCount() > 0){
                widgetListmessage.setVisibility(GONE);
            } else {
                widgetListmessage.setVisibility(View.VISIBLE);
                messageOoops.setVisibility(View.VISIBLE);

                messagetext.setText(ResourceUtil.getString(R.string.no_widget_message));
            }
        }
    }

    /*
    * Delete Dialog
    * */
    private void deleteCurrentWidget(final String name){
        //Show Dialog
        SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(activity);
        builder.setTitle(ResourceUtil.getString(R.string.delete_widget));
        // Names found in the placed-widget list get a warning that the widget is active. Other
        // names are quoted in the message and cut to 30 characters, so a 35-character name shows
        // its first 30 characters followed by "... ".
        if (configDataBase.loadWidgetNameList().contains(name)) {
            builder.setMessage(ResourceUtil.getString(R.string.delete_active_widget_popup));
        } else {
            String showName = name.length()>30 ? name.substring(0, 30) + "... " : name;
            builder.setMessage(String.format(ResourceUtil.getString(R.string.delete_widget_notification), showName));
        }
        // Cancel does nothing. OK first turns off the click flag for every widget ID that uses
        // this name, then removes the config, reloads the list and asks the activity to refresh
        // home widgets with that name.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (configDataBase.loadWidgetNameList().contains(name)) {
                    SharedPreferencesManager prefManager = SharedPreferencesManager.getInstance(getContext());
                    for (Integer id : configDataBase.loadWidgetIDListByName(name)) {
                        prefManager.setWidgetClick(id, false);
                    }
                }

                configDataBase.removeWidgetConfigFileData(name);
                onUpdate();
                activity.requestUpdateWidgetByName(name);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Returns without opening the editor when no config with this name loads or when it cannot be
     * converted to widget data. Otherwise the loaded data is stored as the last config before the
     * editor opens with the edit message key.
     */
    private void editCurrentWidget(final String name){
        ConfigFileData data = configDataBase.loadWidgetConfigFileData(name);
        if(data == null) return;

        WidgetData widgetData = WidgetData.createFromConfigFileData(data);
        if(widgetData == null) return;
        configDataBase.setLastConfigFileData(data);

        activity.showEditorView(widgetData, "addObjectMessageEdit");
    }

    /**
     * Two lists drive the rows. configNameList holds the saved configs for the current filter and
     * sets the row count. widgetNameList holds names in use by widgets and only decides the active
     * mark.
     */
    private class WidgetListAdapter extends BaseAdapter{
        private ViewHolder holder;
        int sortType = 0;
        int prevSortType = -1;
        int prevCount = -1;
        List<String> widgetNameList;
        List<String> configNameList;

        private class ViewHolder{
            TextView widgetName;
            ImageView previewImage;
            View activeMark;
            ProgressBar progress;
            ViewGroup backgroundlayout;
        }

        @Override
        public int getCount() {
            // Before setActivity binds the database the list is empty, so no row is requested
            // during inflation.
            if (configDataBase == null) {
                return 0;
            } else {
                // prevSortType is only ever set to -1 while sortType stays 0 to 5, so this test
                // passes on every call and the in-use list is queried each time. The config list
                // is re-queried only when the in-use list's size differs from the previous call;
                // after a reset, prevCount of -1 forces that.
                if(prevSortType != sortType){
                    widgetNameList = configDataBase.loadWidgetNameListByType(sortType);
                    if(prevCount != widgetNameList.size()){
                        configNameList = configDataBase.loadWidgetConfigNameListByType(sortType);
                    }
                }
                prevCount = widgetNameList.size();

                return configNameList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows read their names from configNameList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class PreViewItemModel {
            public View convertView;
            public String name;
            public Bitmap previewBitmap;

            /**
             * Carries the row view along with the name so the finished task can check that the row
             * still shows this config.
             */
            public PreViewItemModel(final int position, final String name, final View convertView) {
                this.name = name;
                this.convertView = convertView;
            }
        }

        private class PreViewLoadTask extends AsyncTask<PreViewItemModel, Void, PreViewItemModel> {
            @Override
            protected PreViewItemModel doInBackground(PreViewItemModel... param) {
                PreViewItemModel model = param[0];
                synchronized (preViewBitmapCache) {
                    model.previewBitmap = preViewBitmapCache.get(model.name);
                }
                return model;
            }

            @Override
            protected void onPostExecute(PreViewItemModel model) {
                // A failed load, a recycled bitmap or a missing view leaves the row showing its
                // progress spinner.
                if (model == null ||
                    model.previewBitmap == null ||
                    model.previewBitmap.isRecycled() ||
                    model.convertView == null) {
                    return;
                }

                // A recycled row may now show another config, so the bitmap is dropped then.
                final TextView nameView = (TextView)model.convertView.findViewById(R.id.textName);
                if (nameView == null || !model.name.equals(nameView.getText().toString())) {
                    return;
                }

                // A found preview replaces the spinner.
                final ImageView previewImage = (ImageView)model.convertView.findViewById(R.id.preview);
                final ProgressBar progress = (ProgressBar)model.convertView.findViewById(R.id.progress);

                previewImage.setImageBitmap(model.previewBitmap);
                previewImage.setVisibility(View.VISIBLE);
                progress.setVisibility(GONE);
            }
        }

        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes, counted by bitmap byte size. A 500 x 300 ARGB_8888
         * preview takes 600,000 bytes, so about 17 such previews fit before the least recently
         * used one is dropped.
         */
        private static final int BITMAP_CACHE_SIZE = 1024 * 1024 * 10;
        private final LruCache<String, Bitmap> preViewBitmapCache = new LruCache<String, Bitmap>(BITMAP_CACHE_SIZE) {
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (oldValue != null) {
                    oldValue.isRecycled();
                }
            }

            // Loads the preview from the database on a cache miss. Any exception gives null, and
            // LruCache stores nothing for null, so the next request tries the load again.
            protected Bitmap create(String key) {
                try {
                    return configDataBase.loadWidgetConfigPreViewBitmap(key);
                } catch (Exception e) {
                    return null;
                }
            }
        };

        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows are inflated and tagged with a holder. Reused rows take their holder back,
            // and its views are looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_list_item, parent, false);

                holder = new ViewHolder();
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.backgroundlayout = (RelativeLayout)convertView.findViewById(R.id.list_bg_layout);
            holder.widgetName = (TextView)convertView.findViewById(R.id.textName);
            holder.previewImage = (ImageView)convertView.findViewById(R.id.preview);
            holder.progress = (ProgressBar)convertView.findViewById(R.id.progress);
            holder.activeMark = convertView.findViewById(R.id.active);

            final String name = configNameList.get(position);

            // Reused rows keep the previous state, so each bind first shows the spinner and hides
            // the old preview until the new task finishes.
            holder.previewImage.setVisibility(GONE);
            holder.previewImage.setClickable(false);
            holder.progress.setVisibility(View.VISIBLE);
            holder.backgroundlayout.setBackgroundResource(R.drawable.main_grid_item_b_bg_drawable);
            holder.widgetName.setTextColor(ResourceUtil.getColor(R.color.main_grid_item_text));
            holder.widgetName.setText(name);

            // The active mark shows only when a placed widget uses this config name.
            if(widgetNameList.contains(name)){
                holder.activeMark.setVisibility(View.VISIBLE);
            }else{
                holder.activeMark.setVisibility(GONE);
            }

            PreViewItemModel model = new PreViewItemModel(position, name, convertView);
            // Starts one task per bind. A row recycled before its task ends is protected by the
            // name check in onPostExecute.
            new PreViewLoadTask().execute(model);

            holder.backgroundlayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Row taps do something only when the activity was opened for a widget ID. The
                    // list is re-queried for the current filter and the name at this position is
                    // sent back.
                    if (activity.hasAppWidgetId()) {
                        final List<String> nameList = configDataBase.loadWidgetConfigNameListByType(sortType);
                        String widgetName = nameList.get(position);
                        activity.responseWidgetDataName(widgetName);
                    }
                }
            });

            TextView btnaddtohome = (TextView)convertView.findViewById(R.id.btn_addtohome);
            TextView btneditwidget = (TextView)convertView.findViewById(R.id.btn_editwidget);
            TextView btndeletewidget = (TextView)convertView.findViewById(R.id.btn_deletewidget);
            ImageView btnaddtohomedisable = (ImageView)convertView.findViewById(R.id.btn_addtohome_disable);

            // Without a widget ID, the add button is disabled and a tappable overlay that explains
            // how to add a widget takes its place.
            if  (activity.hasAppWidgetId()) {
                btnaddtohome.setClickable(true);
                btnaddtohome.setEnabled(true);
                btnaddtohomedisable.setClickable(false);
                btnaddtohomedisable.setEnabled(false);
                btnaddtohomedisable.setVisibility(View.GONE);
                holder.backgroundlayout.setEnabled(true);
            } else {
                btnaddtohome.setClickable(false);
                btnaddtohome.setEnabled(false);
                btnaddtohomedisable.setClickable(true);
                btnaddtohomedisable.setEnabled(true);
                btnaddtohomedisable.setVisibility(View.VISIBLE);
                holder.backgroundlayout.setEnabled(false);
            }

            btnaddtohome.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The position is captured at bind time, so the check on the list size skips a
                    // position that no longer exists.
                    if (position == configNameList.size()) return;
                    String name = configNameList.get(position);
                    activity.responseWidgetDataName(name);
                }
            });

            btneditwidget.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The same guard as the add-new button: a second tap is ignored until reset
                    // clears the flag.
                    if (position == configNameList.size()) return;

                    // 편집모드 진입한 상태?
                    if(isEnterEditMode) return;

                    String name = configNameList.get(position);
                    isEnterEditMode = true;
                    editCurrentWidget(name);
                }
            });

            btndeletewidget.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String name = configNameList.get(position);
                    deleteCurrentWidget(name);
                }
            });

            // Shows an informational dialog with only an OK button.
            btnaddtohomedisable.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final BuzzAlertDialog.Builder builder = new BuzzAlertDialog.Builder(activity);
                    builder.setTitle(R.string.add_home_tip_title);

                    final String message = activity.getString(R.string.add_home_message);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.ok, null);

                    builder.show();
                }
            });

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            synchronized (preViewBitmapCache) {
                preViewBitmapCache.evictAll();
            }

            prevCount = -1;
            prevSortType = -1;
            widgetNameList = configDataBase.loadWidgetNameListByType(sortType);
            configNameList = configDataBase.loadWidgetConfigNameListByType(sortType);

            if(!isFirstMessage){
                updateListMessage(false, configNameList.size());
            }
        }

        /**
         * Redraws the rows only; the lists and cached previews stay as they are.
         */
        public void notifyBgChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Stores the new filter, drops cached previews and reloads both lists for it. Unlike
         * notifyDataSetChanged it leaves prevCount and prevSortType unchanged.
         */
        public void notifySortTypeChanged(int sorttype){
            sortType = sorttype;
            super.notifyDataSetChanged();
            synchronized (preViewBitmapCache) {
                preViewBitmapCache.evictAll();
            }

            widgetNameList = configDataBase.loadWidgetNameListByType(sortType);
            configNameList = configDataBase.loadWidgetConfigNameListByType(sortType);
            if(!isFirstMessage){
                updateListMessage(false, configNameList.size());
            }
        }
    }

    /*
     * 배경화면 변경 공지
     * */
    private void getCurrentWallpaper(){
        // Builds the wallpaper notice. Tapping its row toggles the selection of the "don't show
        // again" button.
        View dialogview = LayoutInflater.from(getContext()).inflate(R.layout.get_current_wallpaper_layout, null);
        RelativeLayout noticeLayout = (RelativeLayout)dialogview.findViewById(R.id.currentwallpaper_notice_layout);
        final ImageView noticeBtn = (ImageView)dialogview.findViewById(R.id.currentwallpaper_notice_btn);
        noticeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                noticeBtn.setSelected(!noticeBtn.isSelected());
            }
        });

        // OK stores the button's selection under the same key that the background popup reads,
        // then applies the wallpaper background.
        showPopupDialog(R.string.notice, dialogview, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                prefHelper.put("dontshowwallpaperalert", noticeBtn.isSelected() ? true : false);
                getCurrentWallpaperAndSetting();
            }
        }, new DialogInterface.OnKeyListener() {
            // The listener consumes every key. Releasing back dismisses the notice without storing
            // the choice or changing the background.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.w(TAG, "dialog back key");
                    dialog.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Switches the host to the wallpaper background; the activity is then expected to call
     * onUpdateBgColor.
     */
    private void getCurrentWallpaperAndSetting() {
        activity.setBackground(ClockConfigureActivity.CURRENTBACKGROUND.USERCUSTOM);
    }

    /*
    * Dialog
    * */
    private void showPopupDialog(final int titleResId, View view, DialogInterface.OnClickListener listener, DialogInterface.OnKeyListener listener2) {
        // A title resource ID of 0 means the dialog has no title. Only a positive button is added.
        PopupListDialog dialog = new PopupListDialog(activity, view);
        if (titleResId != 0) dialog.setTitle(titleResId);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtil.getString(R.string.ok), listener);
        dialog.setOnKeyListener(listener2);
        dialog.show();
    }

    /**
     * Closes the last popup and clears the record of it.
     */
    public void hideAllDialog(){
        otherMenuPopupHide(null);
    }

    /*
    * Reset
    * */
    public void reset(){
        isEnterEditMode = false;
    }

    /**
     * Hardware menu key entry point. It acts like tapping the menu button, with the popup anchored
     * under that button.
     */
    public void onClickMenuKey(){
        if(!optionPopupWindow.isShowing()){
            optionPopupWindow.showAsDropDown(btnMenu);
            optionPopupWindow.update();
            otherMenuPopupHide(optionPopupWindow);
        }
    }
}
