/*
 * Keeps one bitmap-backed render state per home-screen widget id and pushes it to the launcher
 * through AppWidgetManager as RemoteViews. A single process-wide instance is built on the first
 * getInstance call, and it starts a background pass that draws every widget bound to the main
 * provider and to the eight size-specific providers. updateWidget and the click entry points
 * create the per-id RemoteViewData on demand and reload its configuration from the config database
 * with update(). They then draw it or act on the tap, while updateAllWidget redraws every known
 * entry and asks for fresh weather at most once per pass. Access to the id map is serialized on
 * the map itself, and each entry also locks itself while its drawable and bitmap are swapped or
 * read. Taps are sent as broadcasts to the main provider, with the widget id carried in the data
 * URI.
 */
package com.quabevik.aqua.appwidget.clock;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.quabevik.aqua.appwidget.clock.Drawable.WidgetDrawable;
import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicRemoteViewData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.music.EditSelectActivity;
import com.quabevik.aqua.appwidget.clock.music.MusicWidgetDataMap;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_1_2;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_2_2;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_3_1;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_3_2;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_4_1;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_4_2;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_5_1;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_5_2;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;
import com.quabevik.aqua.appwidget.clock.util.PermissionCheckerCompat;
import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ClockAppWidgetUpdater {

    private static final boolean DEBUG = false;

    private static final String TAG = ClockAppWidgetUpdater.class.getSimpleName();

    /**
     * The Context given to the first getInstance call; it serves resources, broadcasts and
     * activity starts for the life of the singleton.
     */
    private Context context;
    private ClockApplication application;
    /**
     * Keyed by app widget id. Entries are added lazily by updateWidget and onClickWidget and
     * dropped by removeWidget. Every read or write is wrapped in synchronized(remoteViewDataMap),
     * because the constructor's background task writes to it as well.
     */
    private Map<Integer, RemoteViewData> remoteViewDataMap = new HashMap<Integer, ClockAppWidgetUpdater.RemoteViewData>();

    /**
     * Set once by getInstance; later calls return it whatever Context they pass.
     */
    public static ClockAppWidgetUpdater instance = null;

    private ConfigDataBase configDataBase = null;
    /**
     * Recorded by updateAllWidget each time it gets past its zero-battery check.
     */
    private Calendar lastUpdate;
    private Calendar nextUpdateWeather;
    private int lastBatteryLevelPercent;

    private AppWidgetManager appWidgetManager;

    /**
     * Screen size in pixels, captured when the singleton is built. doDraw sends a scaled copy of
     * any widget bitmap that is wider or taller than this.
     */
    public static int displayWidth;
    public static int displayHeight;

    /**
     * Double-checked creation under the class lock. Only the first call constructs the instance,
     * and that also triggers a full redraw of all bound widgets.
     */
    public static ClockAppWidgetUpdater getInstance(Context context) {
        if (instance == null) {
            synchronized (ClockAppWidgetUpdater.class) {
                if (instance == null) {
                    instance = new ClockAppWidgetUpdater(context);
                }
            }
        }

        return instance;
    }

    /**
     * Display metrics, the widget manager and the config database are read before the task starts,
     * because updateWidget → doDraw depends on appWidgetManager, displayWidth and configDataBase.
     */
    private ClockAppWidgetUpdater(Context context) {
        this.context = context;
        this.application = ClockApplication.getInstance();

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;

        this.appWidgetManager = AppWidgetManager.getInstance(this.context);
        configDataBase = ClockApplication.getInstance().getConfigDataBase();

        /*
         * AsyncTask for redraw ClockApplication update
         */
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Each getAppWidgetIds call returns the ids bound to one provider class, and
                // updateWidget creates and draws an entry for each of them. An exception ends the
                // whole pass, so providers listed after the failing one are not drawn on this run.
                try {
                    // Normal clock widget update
                    updateWidget(appWidgetManager.getAppWidgetIds(new ComponentName(ClockAppWidgetUpdater.this.context,
                            ClockAppWidgetProvider.class)));

                    // Size-specific provider updates
                    updateWidget(appWidgetManager.getAppWidgetIds(new ComponentName(ClockAppWidgetUpdater.this.context,
                            ClockAppWidgetProvider_1_2.class)));
                    updateWidget(appWidgetManager.getAppWidgetIds(new ComponentName(ClockAppWidgetUpdater.this.context,
                            ClockAppWidgetProvider_2_2.class)));
                    updateWidget(appWidgetManager.getAppWidgetIds(new ComponentName(ClockAppWidgetUpdater.this.context,
                            ClockAppWidgetProvider_3_1.class)));
                    updateWidget(appWidgetManager.getAppWidgetIds(new ComponentName(ClockAppWidgetUpdater.this.context,
                            ClockAppWidgetProvider_3_2.class)));
                    updateWidget(appWidgetManager.getAppWidgetIds(new ComponentName(ClockAppWidgetUpdater.this.context,
                            ClockAppWidgetProvider_4_1.class)));
                    updateWidget(appWidgetManager.getAppWidgetIds(new ComponentName(ClockAppWidgetUpdater.this.context,
                            ClockAppWidgetProvider_4_2.class)));
                    updateWidget(appWidgetManager.getAppWidgetIds(new ComponentName(ClockAppWidgetUpdater.this.context,
                            ClockAppWidgetProvider_5_1.class)));
                    updateWidget(appWidgetManager.getAppWidgetIds(new ComponentName(ClockAppWidgetUpdater.this.context,
                            ClockAppWidgetProvider_5_2.class)));

                } catch (Exception e) {
                }

                return null;
            }
        }.execute();
    }

    /**
     * A null array is ignored.
     */
    public void removeWidget(int[] appWidgetIds) {
        if (appWidgetIds == null)
            return;

        for (int appWidgetId : appWidgetIds)
            removeWidget(appWidgetId);
    }

    /**
     * Frees the entry's data, drawable and bitmaps, and clears its stored click setting. It then
     * deletes the id's configuration even when no entry was in the map, so a widget removed before
     * it was ever drawn still loses its saved config.
     */
    public void removeWidget(int appWidgetId) {
        synchronized (remoteViewDataMap) {
            if (remoteViewDataMap.containsKey(appWidgetId)) {
                // remove returns the entry that left the map, so resources are released on exactly
                // that object.
                remoteViewDataMap.remove(appWidgetId).deleteResorce();
                SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(context);
                if (sharedPreferencesManager != null) {
                    sharedPreferencesManager.removeWidgetClick(appWidgetId);
                }
            }
        }

        configDataBase.removeWidgetByWidgetId(appWidgetId);
    }

    /**
     * A null array is ignored.
     */
    public void updateWidget(int[] appWidgetIds) {
        if (appWidgetIds == null)
            return;

        for (int appWidgetId : appWidgetIds)
            updateWidget(appWidgetId);
    }

    /**
     * Get-or-create, reload config and draw all run under the map lock. Because of this, a
     * concurrent removeWidget cannot recycle the bitmap partway through a draw.
     */
    public void updateWidget(int appWidgetId) {
        RemoteViewData remoteViewData = null;
        synchronized (remoteViewDataMap) {
            if (remoteViewDataMap.containsKey(appWidgetId)) {
                remoteViewData = remoteViewDataMap.get(appWidgetId);
            } else {
                remoteViewData = new RemoteViewData(appWidgetId);
                remoteViewDataMap.put(appWidgetId, remoteViewData);
            }

            remoteViewData.update();
            remoteViewData.doDraw();
        }
    }

    /**
     * Reloading the config before onClick means the tap acts on the most recently saved hotspot
     * rather than the one cached at the last draw.
     */
    public void onClickWidget(int appWidgetId) {
        RemoteViewData remoteViewData = null;
        synchronized (remoteViewDataMap) {
            if (remoteViewDataMap.containsKey(appWidgetId)) {
                remoteViewData = remoteViewDataMap.get(appWidgetId);
            } else {
                remoteViewData = new RemoteViewData(appWidgetId);
                remoteViewDataMap.put(appWidgetId, remoteViewData);
            }

            remoteViewData.update();
            remoteViewData.onClick();
        }
    }

    /**
     * Unlike the other entry points, this never creates an entry. A media tap on an id this
     * process has not yet drawn is dropped.
     */
    public void onClickMusicWidget(int appWidgetId, String action) {

        synchronized (remoteViewDataMap) {
            if (remoteViewDataMap.containsKey(appWidgetId)) {
                RemoteViewData remoteViewData = remoteViewDataMap.get(appWidgetId);
                remoteViewData.update();
                remoteViewData.onClickMusicItem(action);
            }
        }
    }

    /**
     * The analytics check runs first on every call. A battery reading of exactly 0 then ends the
     * pass before lastUpdate is recorded, weather is refreshed, any widget is redrawn or the alarm
     * is scheduled.
     */
    public void updateAllWidget() {
        updateFlurryLog();
        int batteryLevelPercent = ClockApplication.getInstance().getBatteryLevelPercent();
        if (batteryLevelPercent == 0)
            return;

        lastUpdate = Calendar.getInstance();
        lastBatteryLevelPercent = batteryLevelPercent;

        // Runs before the general loop, so a weather widget is drawn twice per pass: once inside
        // doDrawWeather and once below.
        updateWeatherWidget();

        synchronized (remoteViewDataMap) {
            for (RemoteViewData remoteViewData : remoteViewDataMap.values())
                remoteViewData.doDraw();
        }

        // TimeReceiver is initialized and its alarm set only while its isUseAlarm flag reads
        // false.
        if (!TimeReceiver.isUseAlarm) {
            TimeReceiver.init();
            TimeReceiver.setAlarm();
        }

    }

    /**
     * Throttles the active-user event to once per day after the stored time. For example, a stored
     * Monday 10:00 becomes Tuesday 10:00 after add(), so any call before then returns early. A
     * null stored time logs at once, and the current time is saved after logging.
     */
    private void updateFlurryLog() {
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(context);
        Calendar availablePeriodDate = sharedPreferencesManager.getUpdateFlurryForActiveUserTime();
        Calendar currentTime = Calendar.getInstance();
        if (availablePeriodDate != null) {
            availablePeriodDate.add(Calendar.DATE, 1);
            if (currentTime.before(availablePeriodDate))
                return;
        }

        FlurryAgent.logEvent("binding_user");
        updateFlurryLogWeatherMusic();
        sharedPreferencesManager.setUpdateFlurryForActiveUserTime(currentTime);
    }

    /**
     * Sends at most one weather event and one music event per call, taken from the first matching
     * entries in map order. The loop returns as soon as both have been sent.
     */
    private void updateFlurryLogWeatherMusic() {
        synchronized (remoteViewDataMap) {
            boolean isUpdateMusic = false;
            boolean isUpdateWeather = false;

            for (RemoteViewData remoteViewData : remoteViewDataMap.values()) {
                if (remoteViewData.appWidgetData != null) {
                    if (remoteViewData.appWidgetData.isWeatherWidget() && !isUpdateWeather) {

                        // Util.isOverSeas selects which of two weather event names is logged.
                        if (Util.isOverSeas())
                            FlurryAgent.logEvent("weather_widget_bind_openweather");
                        else
                            FlurryAgent.logEvent("weather_widget_bind_daum");

                        isUpdateWeather = true;
                    } else if (remoteViewData.appWidgetData.isMusicWidget() && !isUpdateMusic) {
                        HotspotData hotspotData = remoteViewData.appWidgetData.getHotspot();
                        if (hotspotData != null) {
                            Intent intent = hotspotData.getIntent();
                            if (intent != null) {
                                ComponentName component = intent.getComponent();
                                if (component != null) {
                                    String packageName = component.getPackageName();
                                    if (packageName != null) {
                                        // The event name is the fixed prefix plus the player
                                        // package taken from the hotspot intent's component; for
                                        // package "a.b" it is "music_widget_bind_a.b".
                                        String flurryKey = "music_widget_bind_" + packageName;
                                        FlurryAgent.logEvent(flurryKey);
                                        isUpdateMusic = true;
                                    }
                                }
                            }
                        }
                    }
                }

                if (isUpdateMusic && isUpdateWeather)
                    return;
            }
        }
    }

    /**
     * Returns true when no update time is stored (0L) or when the stored time plus the period lies
     * strictly in the past. With period index 1 (2 hours) and a stored time of 12:00, a check at
     * 13:30 gives 14:00 − 13:30 > 0, so false; a check at 14:01 gives true.
     */
    private boolean isUpdateWeatherPeriod() {

        Calendar calendar = Calendar.getInstance();

        PreferenceHelper prefs = new PreferenceHelper(ClockApplication.getInstance());

        int scaleValue = 1 << prefs.getIntValue("weather_updateperiod", 0);
        // The stored period is the index of the setting's choice: 0 means 1 hour (3,600,000 ms), 1
        // means 2 hours and 2 means 4 hours. The product is computed in int before widening to
        // long, so it only fits while scaleValue is at most 596.
        long updatePeriod = scaleValue * 60 * 60 * 1000;
        long lastUpdateTime = prefs.getLongValue("weatherUpdateTime", 0L);
        Calendar availablePeriodDate = Calendar.getInstance();

        availablePeriodDate.setTimeInMillis(lastUpdateTime + updatePeriod);

        // At exactly the end of the period the difference is 0, which is not < 0, so a refresh
        // starts only strictly after the period has passed.
        if (lastUpdateTime == 0 || availablePeriodDate.getTime().getTime() - calendar.getTime().getTime() < 0) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Fresh weather data is requested at most once per call, and only when at least one weather
     * entry exists and isUpdateWeatherPeriod allows it. Every weather entry is redrawn whether or
     * not data was requested. The appWidgetData null check here is what makes the dereference
     * inside doDrawWeather sound.
     */
    public void updateWeatherWidget() {
        boolean hasUpdated = false;

        synchronized (remoteViewDataMap) {
            for (RemoteViewData remoteViewData : remoteViewDataMap.values()) {
                if (remoteViewData.appWidgetData != null && remoteViewData.appWidgetData.isWeatherWidget()) {

                    if (!hasUpdated && isUpdateWeatherPeriod()) {
                        application.updateWeatherData();
                        hasUpdated = true;
                    }

                    remoteViewData.doDrawWeather();
                }
            }
        }
    }

    /**
     * Visits every entry; doDrawMusic itself skips those that are not music widgets.
     */
    public void updateMusicWidget() {

        synchronized (remoteViewDataMap) {
            for (RemoteViewData remoteViewData : remoteViewDataMap.values()) {
                remoteViewData.doDrawMusic();
            }
        }
    }

    /**
     * Per-widget state: the parsed config, the drawable built from it, an off-screen bitmap with a
     * canvas bound to it, an optional downscaled copy, and four tap intents.
     */
    private class RemoteViewData {

        private final int appWidgetId;
        /**
         * Final and re-bound to each new bitmap in setWidgetData, so drawing into it always writes
         * into the current bitmap.
         */
        private final Canvas bitmapCanvas = new Canvas();

        private WidgetData appWidgetData;
        private WidgetDrawable appWidgetDrawable;
        private Bitmap bitmap;
        /**
         * Set only when the main bitmap exceeds the display size; it is recycled before being
         * replaced.
         */
        private Bitmap reSizeBitmap;
        private PendingIntent pendingIntent;
        private PendingIntent pendingIntentPlay;
        private PendingIntent pendingIntentNext;
        private PendingIntent pendingIntentPrev;

        /**
         * The four broadcasts target the same provider and differ by action. Putting the widget id
         * in the data URI (for example "42") makes the intents of different widgets compare
         * unequal, so getBroadcast with the shared request code 0 yields a separate PendingIntent
         * per widget instead of reusing one across them.
         */
        public RemoteViewData(int appWidgetId) {
            this.appWidgetId = appWidgetId;

            Intent intentClick = new Intent(context, ClockAppWidgetProvider.class);
            intentClick.setAction("com.quabevik.aqua.appwidget.ON_CLICK");
            intentClick.setData(Uri.parse(Integer.toString(appWidgetId)));
            pendingIntent = PendingIntent.getBroadcast(context, 0, intentClick, 0);

            Intent playIntent = new Intent(context, ClockAppWidgetProvider.class);
            playIntent.setAction("com.quabevik.aqua.appwidget.PLAY_PAUSE_CLICK");
            playIntent.setData(Uri.parse(Integer.toString(appWidgetId)));
            pendingIntentPlay = PendingIntent.getBroadcast(context, 0, playIntent, 0);

            Intent nextIntent = new Intent(context, ClockAppWidgetProvider.class);
            nextIntent.setAction("com.quabevik.aqua.appwidget.NEXT_CLICK");
            nextIntent.setData(Uri.parse(Integer.toString(appWidgetId)));
            pendingIntentNext = PendingIntent.getBroadcast(context, 0, nextIntent, 0);

            Intent prevIntent = new Intent(context, ClockAppWidgetProvider.class);
            prevIntent.setAction("com.quabevik.aqua.appwidget.PREV_CLICK");
            prevIntent.setData(Uri.parse(Integer.toString(appWidgetId)));
            pendingIntentPrev = PendingIntent.getBroadcast(context, 0, prevIntent, 0);

        }

        /**
         * Reloads from the database on every call. When the config is gone, the data is freed and
         * set to null so doDraw falls back to the placeholder; the drawable and bitmap are left in
         * place. If createFromConfigFileData returns null, setWidgetData ignores it and the
         * previous data stays.
         */
        public void update() {
            ConfigFileData configFileData = configDataBase.loadConfigFileDataByWidgetId(appWidgetId);
            if (configFileData == null) {
                if (this.appWidgetData != null) {
                    this.appWidgetData.deleteResorce();
                    this.appWidgetData = null;
                }

                return;
            }

            setWidgetData(WidgetData
                    .createFromConfigFileData(configFileData));
        }

        /**
         * Swaps data and drawable under this entry's lock and frees the replaced ones, so readers
         * that also lock this never see a freed drawable.
         */
        public void setWidgetData(WidgetData widgetData) {

            if (widgetData == null)
                return;

            synchronized (this) {
                if (this.appWidgetData != null)
                    this.appWidgetData.deleteResorce();
                this.appWidgetData = widgetData;

                if (this.appWidgetDrawable != null)
                    this.appWidgetDrawable.deleteResorce();

                this.appWidgetDrawable = new WidgetDrawable(widgetData);

                // Sizes are compared after truncation to int. A config width of 300.7 becomes 300,
                // so an existing 300-pixel-wide bitmap is kept rather than reallocated.
                if (bitmap == null || bitmap.getWidth() != (int) widgetData.getWidth()
                        || bitmap.getHeight() != (int) widgetData.getHeight()) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }

                    bitmap = Bitmap.createBitmap((int) widgetData.getWidth(), (int) widgetData.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    // The old bitmap is recycled first and the canvas is re-bound here; without
                    // this, later draws would go to the recycled bitmap.
                    bitmapCanvas.setBitmap(bitmap);
                }

            }

        }

        /**
         * Loads config if needed, shows the placeholder when there is no config or no bitmap, and
         * otherwise paints the drawable into the bitmap. It then builds the container layout, the
         * scale-type child, the image and the touch targets, and pushes them to the launcher.
         */
        public void doDraw() {
            if (appWidgetData == null)
                update();

            if (appWidgetData == null) {
                doDrawDefault();
                return;
            }

            if (bitmap == null) {
                Log.e(TAG, "Error bitmap == null ");
                doDrawDefault();
                return;
            }

            synchronized (this) {
                // Clearing to transparent keeps pixels from the previous frame from showing
                // wherever the drawable does not paint.
                bitmap.eraseColor(Color.TRANSPARENT);
                appWidgetDrawable.draw(bitmapCanvas);
            }

            // The container is emptied and then filled with the child layout chosen by the
            // background scale type, so repeated draws do not stack old children.
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.clock_appwidget_container);
            rv.removeAllViews(R.id.view_container);

            RemoteViews subViews = new RemoteViews(context.getPackageName(), getLayoutId());
            rv.addView(R.id.view_container, subViews);

            // If either dimension exceeds the display, a scaled copy made by ResourceUtil is sent
            // in place of the full bitmap. For example, a 1200×600 bitmap on a 1080×1920 screen is
            // too wide, so the copy is used.
            if (bitmap.getWidth() > displayWidth || bitmap.getHeight() > displayHeight) {
                if (reSizeBitmap != null) {
                    reSizeBitmap.recycle();
                    reSizeBitmap = null;
                }

                reSizeBitmap = ResourceUtil.createScaledOrRotatedBitmap(bitmap, 0,
                        displayWidth, displayHeight);
                subViews.setImageViewBitmap(R.id.imageView, reSizeBitmap);
            } else
                subViews.setImageViewBitmap(R.id.imageView, bitmap);

            // Touch targets are appended to the same container after the image child.
            addHotSpot(rv);

            try {
                appWidgetManager.updateAppWidget(appWidgetId, rv);
            } catch (Exception e) {

            }
        }

        /**
         * Callers must make sure appWidgetData is not null; updateWeatherWidget checks this before
         * calling. The drawable's weather content is refreshed, and then a full draw follows.
         */
        public void doDrawWeather() {
            if (appWidgetData.isWeatherWidget()) {
                appWidgetDrawable.setDataAndUpdateWeatherWidget();

                doDraw();
            }
        }

        /**
         * Entries with no data and non-music widgets are skipped. Nesting this lock around doDraw
         * is allowed because Java monitors are reentrant, and doDraw takes the same lock again.
         */
        public void doDrawMusic() {
            if (appWidgetData == null || !appWidgetData.isMusicWidget())
                return;

            synchronized (this) {
                doDraw();
            }
        }

        /**
         * For a non-music widget, the whole container becomes one tap target for pendingIntent.
         * For a music widget, each item rectangle (in bitmap pixels) is scaled by the factor that
         * fits the bitmap inside the widget's size. It is then shifted to centre along the axis
         * that has slack, and placed as a touch view using padding offsets.
         */
        private void addHotSpot(RemoteViews rv) {
            // add Hot spot
            MusicRemoteViewData[] musicRemoteViewDatas;

            // The item rectangles are read under this entry's lock so a concurrent setWidgetData
            // cannot swap the drawable during the read.
            synchronized (this) {
                musicRemoteViewDatas = appWidgetDrawable.getItemRects();
            }

            int arraySize = musicRemoteViewDatas.length;
            if (appWidgetData.isMusicWidget()) {

                float density = context.getResources().getDisplayMetrics().density;
                Rect widgetSize;

                // On API 16 and later the size comes from the widget options in dp times density;
                // earlier versions use the provider info's minimum sizes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    widgetSize = getWidgetSizeJellyBean(density);
                else
                    widgetSize = getWidgetSize(density);

                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                float bitmapRatio = (float) bitmapWidth / bitmapHeight;
                float widgetSizeRatio = (float) widgetSize.width() / widgetSize.height();

                Point point = new Point(0, 0);
                // Fit-inside scale. For a 400×200 bitmap (ratio 2) in a 600×450 widget (ratio
                // 1.33), the bitmap is relatively wider, so scale = 600/400 = 1.5 and the image
                // fills 600×300. That gives areaWidth = max(600, 600) = 600 and areaHeight =
                // max(450, 300) = 450.
                float scale = bitmapRatio > widgetSizeRatio ? (float) (widgetSize.width()) / bitmapWidth
                        : (float) (widgetSize.height()) / bitmapHeight;

                int areaWidth = (int) Math.max(widgetSize.width(), bitmapWidth * scale);
                int areaHeight = (int) Math.max(widgetSize.height(), bitmapHeight * scale);

                for (int i = 0; i < arraySize; i++) {

                    Rect rect = musicRemoteViewDatas[i].getRect();
                    int type = musicRemoteViewDatas[i].getType();
                    point.y = 0;
                    point.x = 0;

                    rect.left = (int) (rect.left * scale);
                    rect.top = (int) (rect.top * scale);
                    rect.right = (int) (rect.right * scale);
                    rect.bottom = (int) (rect.bottom * scale);

                    // A zero-size item still gets a touch view at least one pixel across.
                    int rWidth = Math.max(rect.width(), 1);
                    int rHeight = Math.max(rect.height(), 1);

                    // The offset centres the image along its slack axis. In the 600×450 example,
                    // point.y = (450 − min(450, 300)) / 2 = 75, and point.x stays 0.
                    if (bitmapRatio > widgetSizeRatio)
                        point.y = (int) ((areaHeight - Math.min(widgetSize.height(), (bitmapHeight * scale))) / 2f);
                    else
                        point.x = (int) ((areaWidth - Math.min(widgetSize.width(), (bitmapWidth * scale))) / 2f);

                    // Continuing the example, an item at bitmap (40,20)–(80,60) scales to
                    // (60,30)–(120,90), giving point (60,105) and a 60×60 touch area. The minimum
                    // of 1 keeps every offset positive.
                    point.x = Math.max(point.x + rect.left, 1);
                    point.y = Math.max(point.y + rect.top, 1);

                    RemoteViews subRemoteViews;
                    // API 16 and later positions the touch area with padding, which in the example
                    // is left 60, top 105, right 600 − 120 = 480 and bottom 450 − 165 = 285. Older
                    // versions place blank bitmaps as spacers instead: the top spacer is point.y
                    // tall, the left spacer is point.x wide, the touch area is rWidth×rHeight, and
                    // the right and bottom spacers are 1×1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        subRemoteViews = addButtonLayoutJellyBean(point.x, point.y, areaWidth - (point.x + rWidth),
                                areaHeight - (point.y + rHeight));
                    else {
                        subRemoteViews = new RemoteViews(context.getPackageName(),
                                R.layout.clock_appwidget_touch_area);

                        subRemoteViews.setImageViewBitmap(R.id.paddingTop, getBitmap(1, point.y, Color.YELLOW));
                        subRemoteViews.setImageViewBitmap(R.id.paddingLeft, getBitmap(point.x, 1, Color.RED));
                        subRemoteViews.setImageViewBitmap(R.id.paddingRight, getBitmap(1, 1, Color.RED));
                        subRemoteViews.setImageViewBitmap(R.id.paddingBottom, getBitmap(1, 1, Color.BLUE));
                        subRemoteViews.setImageViewBitmap(R.id.touchArea, getBitmap(rWidth, rHeight,
                                Color.BLUE));
                    }

                    // An alpha of 20 out of 255 keeps the touch area nearly invisible over the
                    // widget image.
                    subRemoteViews.setInt(R.id.touchArea, "setAlpha", 20);

                    // Item types 1 to 4 map to play/pause, next, previous and the general hotspot.
                    // Any other type gets no click intent.
                    if (type == 1) { // play / pause
                        subRemoteViews.setOnClickPendingIntent(R.id.touchArea, pendingIntentPlay);
                    } else if (type == 2) { // next
                        subRemoteViews.setOnClickPendingIntent(R.id.touchArea, pendingIntentNext);
                    } else if (type == 3) { // previous
                        subRemoteViews.setOnClickPendingIntent(R.id.touchArea, pendingIntentPrev);
                    } else if (type == 4) { // hotspot
                        subRemoteViews.setOnClickPendingIntent(R.id.touchArea, pendingIntent);
                    }

                    // Each item gets its own child appended to the container.
                    rv.addView(R.id.view_container, subRemoteViews);

                }
            } else
                rv.setOnClickPendingIntent(R.id.view_container, pendingIntent);

        }

        /**
         * Padding on r1 positions the touch area, with left and top as the offset and right and
         * bottom as the space left over in the area.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private RemoteViews addButtonLayoutJellyBean(int left, int top, int right, int bottom) {
            RemoteViews subRemoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.clock_appwidget_touch_area_jellybean);
            subRemoteViews.setViewPadding(R.id.r1, left, top, right, bottom);

            return subRemoteViews;
        }

        /**
         * Reads the minimum-width and maximum-height options, which are in dp, and multiplies them
         * by density. At density 2, a 300 dp width becomes 600 px. The origin stays at 0, so
         * width() and height() equal right and bottom.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private Rect getWidgetSizeJellyBean(float density) {
            Rect sizeRect = new Rect(0, 0, 0, 0);

            sizeRect.right = (int) (appWidgetManager.getAppWidgetOptions(appWidgetId)
                    .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) * density);
            sizeRect.bottom = (int) (appWidgetManager.getAppWidgetOptions(appWidgetId)
                    .getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) * density);

            return sizeRect;
        }

        /**
         * Uses the provider info's minWidth and minHeight as the size.
         */
        private Rect getWidgetSize(float density) {
            Rect sizeRect = new Rect(0, 0, 0, 0);

            AppWidgetProviderInfo ai = appWidgetManager.getAppWidgetInfo(appWidgetId);
            sizeRect.right = ai.minWidth;
            sizeRect.bottom = ai.minHeight;

            return sizeRect;
        }

        /**
         * Returns a blank ARGB_8888 bitmap. Sizes of zero or less are raised to 1, because
         * createBitmap rejects non-positive dimensions.
         */
        private Bitmap getBitmap(int width, int height, int color) {
            return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height),
                    Bitmap.Config.ARGB_8888);
        }

        /**
         * Placeholder view whose tap sends the same ON_CLICK broadcast as a configured widget.
         */
        private void doDrawDefault() {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.clock_appwidget_touch_to_edit);
            rv.setOnClickPendingIntent(R.id.item, pendingIntent);

            try {
                appWidgetManager.updateAppWidget(appWidgetId, rv);
            } catch (Exception e) {

            }
        }

        public int getAppWidgetId() {

            return appWidgetId;
        }

        /**
         * Frees data, drawable and both bitmaps, and clears only the main tap intent. If the entry
         * were drawn again, the null bitmap would send doDraw to the placeholder.
         */
        public void deleteResorce() {
            if (appWidgetData != null)
                appWidgetData.deleteResorce();
            if (appWidgetDrawable != null)
                appWidgetDrawable.deleteResorce();

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            if (reSizeBitmap != null) {
                reSizeBitmap.recycle();
                reSizeBitmap = null;
            }

            pendingIntent = null;
        }

        /**
         * With no config, this opens ClockConfigureActivity with action "select" and the widget
         * id. Otherwise it follows the hotspot: types 0 and 1 launch its intent, and type 2 uses
         * the "action" extra, where "edit" opens with the widget id and "update" redraws. Other
         * types, and a type-2 intent with any other action, do nothing.
         */
        public void onClick() {
            if (appWidgetData == null)
                update();

            if (appWidgetData == null) {
                ComponentName componentName = new ComponentName(context, ClockConfigureActivity.class);
                Intent launchIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(componentName);
                launchIntent.putExtra("action", "select");
                launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);

                // startActivitySafely adds the new-task flags on top of this.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivitySafely(launchIntent);

                return;
            }

            HotspotData hotspotData = appWidgetData.getHotspot();

            Intent intent = hotspotData.getIntent();

            if (intent == null)
                return;

            // Working on a copy keeps the flags and extras added below out of the hotspot's stored
            // intent.
            Intent launchIntent = new Intent(intent);

            if (hotspotData.getType() == 0) { // application
                startActivitySafely(launchIntent);
            } else if (hotspotData.getType() == 1) { // activity
                startActivitySafely(launchIntent);
            } else if (hotspotData.getType() == 2) { // others
                String activityAction = launchIntent.getStringExtra("action");

                if ("edit".equals(activityAction)) {

                    launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivitySafely(launchIntent);
                } else if ("update".equals(activityAction)) {
                    try {
                        doDraw();
                    } catch (Exception e) {

                    }

                    return;
                }
            }

        }

        /**
         * Turns the tapped action into a media key and sends it to the player named by the hotspot
         * intent's component package. On the first tap for a package, play/pause is swapped for
         * next. setFirstPlayStatus is then called for that package. Afterwards the package is
         * recorded with MusicWidgetDataMap.setPlayer.
         */
        public void onClickMusicItem(String action) {

            Log.d(TAG, "onClickMusicItem " + action + " appWidgetData " + appWidgetData);

            if (appWidgetData == null)
                update();

            if (appWidgetData == null)
                return;

            int keyCode;

            // Only the play/pause and next actions are matched. Any other string, including null,
            // sends previous, since equals on the literal tolerates null.
            if ("com.quabevik.aqua.appwidget.PLAY_PAUSE_CLICK".equals(action)) {
                keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
            } else if ("com.quabevik.aqua.appwidget.NEXT_CLICK".equals(action)) {
                keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
            } else
                keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;

            HotspotData hotspotData = appWidgetData.getHotspot();

            Log.d(TAG, "onClickMusicItem HotspotData  " + hotspotData);

            Intent intent = hotspotData.getIntent();

            if (intent == null)
                return;

            ComponentName componentName = intent.getComponent();
            if (componentName == null)
                return;

            String packageName = componentName.getPackageName();

            SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager
                    .getInstance(ClockApplication.getInstance());
            // First click on a newly selected player
            if (sharedPreferencesManager.getFirstPlayStatus(packageName)) {
                // On the very first play, send next instead of play/pause
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
                }
                sharedPreferencesManager.setFirstPlayStatus(packageName);
            }

            Log.d(TAG, "onClickMusicItem packageName : " + packageName);

            // google music
            if (packageName.equals("com.google.android.music"))
                onPressMediaButton(context, keyCode, packageName, packageName + ".playback.MediaButtonIntentReceiver");
            else if (packageName.equals("com.sonyericsson.music")) {
                // Sony Mobile phone
                onPressMediaButton(context, keyCode, packageName, packageName + ".proxyservice.MediaButtonReceiver");
            } else if (packageName.equals("com.pantech.app.music")) {
                // For some packages the press is sent to several candidate receiver classes in
                // turn. An explicit broadcast to a component that does not exist reaches no
                // receiver.
                onPressMediaButton(context, keyCode, packageName, packageName + ".common.MusicButtonIntentReceiver");
                onPressMediaButton(context, keyCode, packageName, packageName + ".service.MusicButtonIntentReceiver");
            } else if (packageName.equals("com.motorola.cmp"))
                onPressMediaButton(context, keyCode, packageName, packageName + ".receiver.HeadsetButtonReceiver");
            else if (packageName.equals("com.maxmpz.audioplayer"))
                onPrerssMediaButtonPoweramp(context, keyCode);
            else if (packageName.equals("com.doubleTwist.androidPlayer"))
                onPressMediaButton(context, keyCode, packageName, packageName + ".MediaButtonBaseReceiver");
            else if (packageName.equals("com.sec.android.app.music")) {
                // Four candidates are tried here, and one of them lies outside the package's own
                // name prefix.
                onPressMediaButton(context, keyCode, packageName, packageName + ".playback.MediaButtonIntentReceiver");
                onPressMediaButton(context, keyCode, packageName,
                        "com.samsung.musicplus.service.MediaButtonReceiver");
                onPressMediaButton(context, keyCode, packageName, packageName + ".service.receiver.MediaButtonReceiver");
                onPressMediaButton(context, keyCode, packageName, packageName + ".MediaButtonIntentReceiver");
            } else
                onPressMediaButton(context, keyCode, packageName, packageName + ".MediaButtonIntentReceiver");

            // The player is recorded after the key has been dispatched.
            MusicWidgetDataMap.setPlayer(packageName);
        }

        /**
         * Sends an explicit ACTION_MEDIA_BUTTON down event and then an up event to one receiver
         * component. Each event is stamped with its own uptime and a repeat count of 0, so the
         * player sees a complete key press.
         */
        private void onPressMediaButton(Context context, int keyCode, String packageName, String className) {
            Log.d(TAG, "packageName : " + packageName + "  className : " + className + " key " + keyCode);

            ComponentName componentName = new ComponentName(packageName, className);

            long eventTime = SystemClock.uptimeMillis();

            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);

            downIntent.setComponent(componentName);

            // Sent as an ordered broadcast with no receiver permission required.
            context.sendOrderedBroadcast(downIntent, null);

            /* Up event starts from here */
            eventTime = SystemClock.uptimeMillis();
            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, keyCode, 0);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);

            upIntent.setComponent(componentName);

            context.sendOrderedBroadcast(upIntent, null);
        }

        /**
         * This player takes commands as a start-service intent to its package rather than a media
         * button broadcast. The three handled key codes map to distinct cmd extras, and any other
         * key sends nothing.
         */
        private void onPrerssMediaButtonPoweramp(Context context, int keyCode) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                context.startService(new Intent("com.maxmpz.audioplayer.API_COMMAND").setPackage("com.maxmpz.audioplayer").putExtra("cmd", 1));
            else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT)
                context.startService(new Intent("com.maxmpz.audioplayer.API_COMMAND").setPackage("com.maxmpz.audioplayer").putExtra("cmd", 4));
            else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
                context.startService(new Intent("com.maxmpz.audioplayer.API_COMMAND").setPackage("com.maxmpz.audioplayer").putExtra("cmd", 5));

        }

        /**
         * A call intent without the CALL_PHONE permission opens the permission activity instead,
         * and the original intent is not launched. Any other intent is launched on a copy, and a
         * missing target activity clears the widget's click setting and opens EditSelectActivity.
         */
        private void startActivitySafely(Intent intent) {

            if (Intent.ACTION_CALL.equals(intent.getAction())) {
                if (!PermissionCheckerCompat.hasPermission(
                        ClockApplication.getAppContext(),
                        Manifest.permission.CALL_PHONE)) {
                    Intent requestPermissionIntent = new Intent(context, CallPhonePermissionGrantActivity.class)
                            .addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            );
                    context.startActivity(requestPermissionIntent);
                    return;
                }
            }

            // A launch from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK. Adding
            // it to a copy leaves the caller's intent unchanged.
            Intent launchIntent = new Intent(intent);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            try {
                context.startActivity(launchIntent);
            } catch (ActivityNotFoundException ex) {
                // If the app to be launched was removed, remove clickAction and go to edit activity
                SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(context);
                sharedPreferencesManager.setWidgetClick(appWidgetId, false);

                ComponentName componentName = new ComponentName(context, EditSelectActivity.class);
                Intent intentMain = new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(componentName);

                Intent intentEditAppWidget = new Intent(intentMain);

                intentEditAppWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intentEditAppWidget.putExtra("removeTargetApp", 1);
                intentEditAppWidget.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentEditAppWidget);
            } catch (Exception ex) {
                // On any other failure, an action that begins with ACTION_CALL but differs from it
                // is resent as exactly ACTION_CALL. All other failures are dropped silently.
                String action = launchIntent.getAction();
                if (action != null && action.startsWith(Intent.ACTION_CALL) && !Intent.ACTION_CALL.equals(action)) {
                    launchIntent.setAction(Intent.ACTION_CALL);
                    // The retried action equals ACTION_CALL exactly, so a second failure no longer
                    // meets the condition and the recursion stops after one retry. The retry also
                    // passes through the permission check again.
                    startActivitySafely(launchIntent);
                }
            }
        }

        /**
         * Any exception, such as from a null background, falls back to the fit-center layout, the
         * same result as an unknown scale value.
         */
        private int getLayoutId() {
            try {
                int scaleType = appWidgetData.getBackground().getScale();

                switch (scaleType) {
                    case 5: // center
                        return R.layout.clock_appwidget_center;

                    case 6: // center crop
                        return R.layout.clock_appwidget_centercrop;

                    case 7: // center inside
                        return R.layout.clock_appwidget_centerinside;

                    case 3: // fit center
                        return R.layout.clock_appwidget_fitcenter;

                    case 4: // fit end
                        return R.layout.clock_appwidget_fitend;

                    case 2: // fit start
                        return R.layout.clock_appwidget_fitstart;

                    case 1: // fit xy
                        return R.layout.clock_appwidget_fitxy;

                    case 0: // matrix
                        return R.layout.clock_appwidget_matrix;

                    default:
                        return R.layout.clock_appwidget_fitcenter;
                }

            } catch (Exception e) {
                return R.layout.clock_appwidget_fitcenter;
            }
        }
    }

}
