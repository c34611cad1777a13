/*
 * Lets the user choose what a hotspot on the widget being edited does: remove its action, open the
 * widget editor, or launch an app, or, for a music widget, launch a chosen music player.
 * updateFocusData copies the focused HotspotData into the cached type, intent, label and icon
 * fields through updateHospotView. updateHotspot then writes those fields back with setData and
 * refreshes the icon and label views. The change button opens either the three-item action menu or
 * the music player list, and each accepted choice updates the cached fields and then calls
 * updateHotspot. init must supply the widget data before updateFocusData or a button click is
 * handled.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.ClockConfigureActivity;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.AppData;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.music.MusicPlayerPackage;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupIconListDialog;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditorDetailHotspotView extends ScrollView
    implements EditorSubView, OnClickListener {

    /**
     * Used both as the hotspot type stored for a chosen music player and as the request code
     * handed to the app picker.
     */
    private static final int TYPE_APP = 0;

    /**
     * Working copy of the focused hotspot's settings; updateHotspot pushes these four fields back
     * into the model, so they must be current before it runs.
     */
    private Intent intent;
    private Bitmap icon;
    private String label;
    private int type;

    private TextView labelView;
    private ImageView iconView;
    private View btn;

    private WidgetData widgetData;
    /**
     * Last dialog this view showed, kept so that opening another one can dismiss it.
     */
    private BuzzAlertDialog prevPopupWindow;

    /**
     * Index of the action menu item to preselect: 0 remove, 1 edit widget, 2 app shortcut,
     * matching the order of dialogItems.
     */
    private int currentPosition = 0;
    
    public EditorDetailHotspotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditorDetailHotspotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorDetailHotspotView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // Views are looked up once after inflation, so the layout must contain btnChange, icon and
        // label; every later update writes into these references.
        btn = findViewById(R.id.btnChange);
        btn.setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.icon);
        labelView = (TextView) findViewById(R.id.label);
    }

    @Override
    public void init(WidgetData widgetData, PreviewWidgetView preview) {
        this.widgetData = widgetData;
    }

    @Override
    public void updateFocusData() {
        if(this.widgetData == null) return;
        
        // The button text follows the widget kind because a click on a music widget goes straight
        // to the player list instead of the action menu.
        if(widgetData.isMusicWidget()) {
            ((Button)btn).setText(ResourceUtil.getString(R.string.select_music_player_widget));
        } else {
            ((Button)btn).setText(ResourceUtil.getString(R.string.change_app_action));
        }
        
        AbsObjectData data = this.widgetData.getFocusData();
        if(data instanceof HotspotData) {
            HotspotData hotspotData = (HotspotData) data;
            
            // Type 2 with no intent maps to the remove entry (0) and type 2 with an intent to the
            // edit-widget entry (1); any other type counts as an app shortcut (2).
            if(hotspotData.getType() == 2) {
                if(hotspotData.getIntent() == null) {
                    currentPosition = 0;
                } else {
                    currentPosition = 1;
                }
            } else {
                currentPosition = 2;
            }
            
            // updateHospotView must run first so the cached fields reflect the model (and any
            // reset) before updateHotspot writes them back.
            updateHospotView(hotspotData);
            updateHotspot();
        }
    }

    private void updateHospotView(HotspotData hotspot) {
        intent = hotspot.getIntent();
        
        // 핫스팟과 연결된 앱이 삭제된 경우 핫스팟을 업데이트
        if(intent != null && intent.getComponent() != null) {
            ComponentName componentName = intent.getComponent();
            // For music widgets the check asks the editor view whether any music app is installed
            // rather than checking the stored component; if the configure activity or its editor
            // view is unavailable, the hotspot is left as is.
            if(widgetData.isMusicWidget()) {
                ClockConfigureActivity clockConfigureActivity = ResourceUtil.getClockConfigureActivity();
                if(clockConfigureActivity != null && clockConfigureActivity.getEditorView() != null) {
                    if(!clockConfigureActivity.getEditorView().isMusicAppInstalled()) {
                        hotspot.initRemoveAction();
                    }
                }
            } else if(!ResourceUtil.isInstalledPackage(componentName.getPackageName())) {
                hotspot.initRemoveAction();
            }
        }

        // Read again after the install check because initRemoveAction may have replaced the
        // hotspot's type, intent, label and icon.
        type = hotspot.getType();
        intent = hotspot.getIntent();
        label = hotspot.getLabel();
        icon = hotspot.getIcon();
    }
    
    public void updateHotspot() {
        if(this.widgetData == null) {
            return;
        }
        
        AbsObjectData data = this.widgetData.getFocusData();
        if(data instanceof HotspotData) {
            HotspotData hotspot = (HotspotData) data;
            // The model is updated before the views, and it is updated even when icon is null; a
            // null icon sets the image view to GONE so it takes no space.
            hotspot.setData(type, intent, label, icon);
            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageBitmap(icon);
            } else {
                iconView.setVisibility(View.GONE);
            }
            labelView.setText(label);
        }
    }

    private void requestHotspotPicker(int requestCode) {
        // A picked app overwrites all four cached fields, marks the app-shortcut entry (2) as
        // current and saves at once; cancelling leaves the hotspot untouched.
        ResourceUtil.requestHotspotPicker(requestCode, new ResourceUtil.HotspotPickerListener() {
            @Override
            public void onUpdate(int type, Intent intent, String label, Bitmap icon) {
                EditorDetailHotspotView.this.type = type;
                EditorDetailHotspotView.this.intent = intent;
                EditorDetailHotspotView.this.label = label;
                EditorDetailHotspotView.this.icon = icon;
                EditorDetailHotspotView.this.currentPosition = 2;
                updateHotspot();
            }
            @Override
            public void onCancel() {
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        showHotspotSelectPopup();
    }
    
    private void showHotspotSelectPopup(){
        final String REMOVE = ResourceUtil.getString(R.string.hot_spot_remove);
        final String EDIT_WIDGET = ResourceUtil.getString(R.string.hot_spot_widget_editor);
        final String APP_SHORTCUT = ResourceUtil.getString(R.string.hot_spot_app_shortcut);
        // The order here must match iconItems and the currentPosition indexes, because the menu
        // preselects by index.
        final String[] dialogItems = new String[]{REMOVE, EDIT_WIDGET, APP_SHORTCUT };
        int[] iconItems = new int[]{R.drawable.action_none_small, R.drawable.action_edit_small,R.drawable.action_app_small};

        // Music widgets skip the action menu entirely and only offer a player choice.
        if(widgetData.isMusicWidget()) {
            requestMusicPicker();
            return;
        }

        PopupListDialog<String> dialog = new PopupListDialog<String>(getContext(), Arrays.asList(dialogItems));
        dialog.setIconList(iconItems);
        dialog.setTitle(ResourceUtil.getString(R.string.select_hot_spot));
        // A null listener means the neutral button only closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, ResourceUtil.getString(R.string.close), (DialogInterface.OnClickListener)null);
        dialog.setListener(new PopupListDialog.onPopupListItemClickListener() {
            @Override
            public void onItemSelect(int index) {
                String item = dialogItems[index];
                AbsObjectData data = EditorDetailHotspotView.this.widgetData.getFocusData();
                if(data instanceof HotspotData) {
                    HotspotData hotspot = (HotspotData) data;
                    // Items are matched by their label text, so if two labels resolved to the same
                    // string the earlier branch would win. Remove and edit-widget apply
                    // immediately and record the index; the app-shortcut entry waits for the
                    // picker, whose callback sets the position itself.
                    if(item.equals(REMOVE)) {
                        hotspot.initRemoveAction();
                        updateHospotView(hotspot);
                        updateHotspot();
                        currentPosition = index;
                    } else if(item.equals(EDIT_WIDGET)) {
                        hotspot.initEditWidgetAction();
                        updateHospotView(hotspot);
                        updateHotspot();
                        currentPosition = index;
                    } else if(item.equals(APP_SHORTCUT)) {
                        requestHotspotPicker(TYPE_APP);
                    }
                }
            }
        });
        // Preselects the entry that matches the hotspot's current action, then the previous dialog
        // is dismissed after this one is shown.
        dialog.setCurrentSelectedItemIndex(currentPosition);
        dialog.show();
        otherMenuPopupHide(dialog);
    }

    /**
     * Lists launcher activities as AppData rows, keeping only packages found in
     * MusicPlayerPackage.MUSIC_PACKAGE when the widget is a music widget and every launcher app
     * otherwise; picking a row stores a launcher intent for that component as the hotspot action.
     */
    public void requestMusicPicker() {
        PackageManager pm = ClockApplication.getInstance().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
        List<AppData> musicAppData = new ArrayList<AppData>();
        int packageSize = MusicPlayerPackage.MUSIC_PACKAGE.length;
        
        for (ResolveInfo info : appList) {
            String packageName = info.activityInfo.packageName;
            // A linear scan over the known package list; break stops at the first match so an app
            // is added at most once per launcher activity.
            if(widgetData.isMusicWidget()) {
                for (int i = 0; i < packageSize; i++) {
                    if(MusicPlayerPackage.MUSIC_PACKAGE[i].equals(packageName)) {
                        musicAppData.add(new AppData(info, pm));
                        break;
                    }
                }
            } else {
                musicAppData.add(new AppData(info, pm));
            }
        }

        // 음악앱이 하나도 없는 경우에는 설치 안내 팝업을 띄운다
        if(widgetData.isMusicWidget() && musicAppData.size() == 0) {
            showMusicAppInstallPopup();
            return;
        }

        PopupIconListDialog<AppData> appListDialog = new PopupIconListDialog<AppData>(getContext(), musicAppData);
        appListDialog.setTitle(ResourceUtil.getString(R.string.select_music_player));
        appListDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), (DialogInterface.OnClickListener)null);
        appListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        appListDialog.setListener(new PopupIconListDialog.onPopupIconListItemClickListener() {
            @Override
            public void onItemSelect(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // The chosen AppData is read from the tag on the row's text view, so this relies
                // on the dialog's row layout setting that tag.
                View textItem = view.findViewById(R.id.text);
                AppData info = (AppData) textItem.getTag();
                
                // Rebuilt as a launcher intent aimed at the chosen component, so tapping the
                // hotspot starts that app's main activity.
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(info.componentName);
                String label = info.label;
                Bitmap icon = ResourceUtil.drawableToIcon(info.icon);
                
                EditorDetailHotspotView.this.type = TYPE_APP;
                EditorDetailHotspotView.this.intent = intent;
                EditorDetailHotspotView.this.label = label;
                EditorDetailHotspotView.this.icon = icon;
                updateHotspot();
            }
        });
        appListDialog.show();
        otherMenuPopupHide(appListDialog);
    }

    private void showMusicAppInstallPopup() {

        // Shown only when a music widget finds no matching player; each button opens a store
        // details page.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.music_player_install_dialog, null);
        View googleMusicButton = (View) view.findViewById(R.id.googlePlayMusicButton);
        View powerAmpButton = (View) view.findViewById(R.id.powerAmpButton);
        View doubleTwistButton = (View) view.findViewById(R.id.doubleTwistButton);
        
        googleMusicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The scheme comes from Util.getMarketString() and is joined with a fixed package
                // id; NEW_TASK with CLEAR_TASK starts the store in a fresh task, which a
                // non-activity context needs.
                intent.setData(Uri.parse(Util.getMarketString()+"://details?id=com.google.android.music"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
            }
        });
        
        powerAmpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Util.getMarketString()+"://details?id=com.maxmpz.audioplayer"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
            }
        });
        
        doubleTwistButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Util.getMarketString()+"://details?id=com.doubleTwist.androidPlayer"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
            }
        });
        
        // This dialog wraps the inflated install view instead of a list of items.
        PopupListDialog<AppData> dialog = new PopupListDialog<AppData>(getContext(), view);
        dialog.setTitle(ResourceUtil.getString(R.string.select_music_player));
        dialog.show();
        otherMenuPopupHide(dialog);
    }
    
    /**
     * Dismisses the previously shown dialog unless it is the same object, then remembers the new
     * one, so only the newest dialog from this view stays open.
     */
    private void otherMenuPopupHide(BuzzAlertDialog popup){
        if (prevPopupWindow != null && !prevPopupWindow.equals(popup)) {
            prevPopupWindow.dismiss();
        }
        prevPopupWindow = popup;
    }
}
