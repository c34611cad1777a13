/*
 * Drives the clock widget the way Android and a launcher would, under Robolectric with native
 * graphics. It places widgets through the shadow AppWidgetManager, binds saved designs, sends
 * system broadcasts, taps the inflated views, and sends ordered broadcasts with a result receiver.
 * The first group of helpers acts as the launcher. The second builds designs and redraws a saved
 * design object by object, so each test can compare the bitmap the widget shows with a reference
 * drawn the same way. Every helper that sends something ends by draining the main looper, and
 * tearDown restores the default time zone before calling AppProcess.end.
 */
package com.quabevik.aqua.appwidget.clock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.buzz.BuzzConfigDataHelper;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_00_24Data;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicAlbumArtData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicAlbumTitleData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicArtistNameData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicNextData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPlayPauseData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPrevData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicSongTitleData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** The widget's jobs on the home screen, started as Android and the launcher start them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetJobsTest {
    /**
     * Every provider size, written columns x rows with one digit each. everySizeShowsItsDesign
     * reads the digits at index 0 and 2.
     */
    private static final String[] SIZES = { "1x1", "1x2", "2x2", "3x1", "3x2", "4x1", "4x2", "5x1", "5x2" };
    /**
     * The package used as the player in the music tests. Its media-button receiver is expected at
     * this package plus .playback.MediaButtonIntentReceiver.
     */
    private static final String MUSIC = "com.google.android.music";

    /**
     * Captured when the test instance is made, before any test changes the zone, so tearDown can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ClockApplication app;
    private AppWidgetManager widgets;
    private ConfigDataBase db;

    @Before
    public void setUp() {
        app = (ClockApplication) RuntimeEnvironment.getApplication();
        widgets = AppWidgetManager.getInstance(app);
        db = app.getConfigDataBase();
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        AppProcess.end();
    }

    // ---------------------------------------------------------------- the launcher's side

    @SuppressWarnings("unchecked")
    private static Class<? extends AppWidgetProvider> provider(String size) throws ClassNotFoundException {
        // Same mapping as Start.providerFor: 1x1 uses the base provider, and any other size loads
        // ClockAppWidgetProvider_W_H by name.
        if ("1x1".equals(size))
            return ClockAppWidgetProvider.class;
        return (Class<? extends AppWidgetProvider>) Class.forName(
                "com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_" + size.replace('x', '_'));
    }

    private int place(String size) throws Exception {
        // Drains the looper after placing, so the provider's first update has run before the id is
        // used.
        int id = shadowOf(widgets).createWidget(provider(size), R.layout.clock_appwidget_touch_to_edit);
        idle();
        return id;
    }

    /** Saves the design and binds it to the widget, then asks for the redraw as the designer does. */
    private void bind(int id, WidgetData design) {
        // The order matters: the binding refers to the design by name, and the update broadcast
        // then redraws from both.
        db.saveWidgetConfigData(design);
        db.saveWidget(id, design.getName());
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ClockAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
        idle();
    }

    /** The host removes the widget: Android tells its provider with APPWIDGET_DELETED. */
    private void remove(int id, String size) throws Exception {
        // Addressed to the size's own provider class, so the size passed in must be the one the
        // widget was placed with.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, provider(size))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private static void idle() {
        // Delivers queued broadcasts and posted work on the main looper. Without this, the sends
        // above would not yet have reached their receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup view(int id) {
        // The view Robolectric inflated from the RemoteViews last given to the widget. The music
        // tests walk its children by index.
        return (ViewGroup) shadowOf(widgets).getViewFor(id);
    }

    /** The bitmap the widget shows, as the launcher inflates it from the RemoteViews. */
    private Bitmap shown(int id) {
        // The widget's picture is one bitmap in this ImageView, so tests compare pixels rather
        // than child views.
        ImageView image = view(id).findViewById(R.id.imageView);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private void tap(View area) {
        // performClick returns true only when a click listener ran, so the assertion fails for an
        // area with no click action.
        assertTrue(area.performClick());
        idle();
    }

    // ---------------------------------------------------------------- designs

    private static WidgetData design(String name, int width, int height, int color, AbsObjectData... objects) {
        // Width and height are the design's size in pixels. The widget's bitmap takes this size,
        // as everySizeShowsItsDesign checks.
        WidgetData design = new WidgetData(width, height);
        design.setName(name);
        design.getBackground().setColor(color);
        for (AbsObjectData object : objects)
            design.addData(object);
        return design;
    }

    /**
     * Positions an object and returns it, so designs can be built inline.
     */
    private static <T extends AbsObjectData> T at(T object, float left, float top) {
        object.setLeft(left);
        object.setTop(top);
        return object;
    }

    /** The saved design drawn object by object, as WidgetDrawable draws it, after the test's own changes. */
    private Bitmap drawn(String name, Consumer<AbsObjectData> change) {
        // Reloads the design from the database instead of using the object the test built, so the
        // reference shows what was saved. change runs on each object just before it draws, letting
        // a test set the state a broadcast should have put there.
        WidgetData design = db.loadWidgetConfigData(name);
        Bitmap bitmap = Bitmap.createBitmap((int) design.getWidth(), (int) design.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (AbsObjectData object : design.data(AbsObjectData.class)) {
            change.accept(object);
            object.draw(canvas);
        }
        return bitmap;
    }

    private Bitmap drawn(String name) {
        return drawn(name, o -> { });
    }

    private static Bitmap copy(Bitmap bitmap) {
        // An immutable copy, so the picture kept as before stays as it was even if the shown
        // bitmap changes later.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** The next minute alarm is armed for second 1 of the next minute. */
    private void assertNextMinuteAlarm() {
        // The first check allows a minute either way of second 1 of the next minute. The second
        // check requires the trigger to fall exactly on second 1 of a minute: at 10:15:40 the
        // expected trigger is 10:16:01, whose epoch milliseconds leave 1000 modulo 60000.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MINUTE, 1);
        next.set(Calendar.SECOND, 1);
        next.set(Calendar.MILLISECOND, 0);
        assertTrue(Math.abs(alarm.getTriggerAtMs() - next.getTimeInMillis()) <= 60000);
        assertEquals(1000, alarm.getTriggerAtMs() % 60000);
    }

    private void battery(int level, int scale) {
        // The app reads level and scale from the extras, so 25 of 50 means the same 50 percent as
        // 50 of 100.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    private int sent(String action) {
        // Counts every broadcast with this action that the app has sent since the test began.
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                n++;
        return n;
    }

    // ---------------------------------------------------------------- the jobs

    /** A widget of each of the nine sizes shows its own design, drawn at the design's size. */
    @Test
    public void everySizeShowsItsDesign() throws Exception {
        for (int i = 0; i < SIZES.length; i++) {
            // The digits at index 0 and 2 are columns and rows: for 3x2, w is 3 and h is 2, so the
            // design is 180 by 120.
            int w = SIZES[i].charAt(0) - '0', h = SIZES[i].charAt(2) - '0';
            // Each size gets its own colour: index 2 gives rgb(50, 205, 100).
            int color = Color.rgb(25 * i, 255 - 25 * i, 100);
            int id = place(SIZES[i]);
            bind(id, design("size " + SIZES[i], 60 * w, 60 * h, color));

            Bitmap shown = shown(id);
            assertEquals(SIZES[i], 60 * w, shown.getWidth());
            assertEquals(SIZES[i], 60 * h, shown.getHeight());
            // The centre pixel, (90, 60) for 3x2, must be the design's background colour.
            assertEquals(SIZES[i], color, shown.getPixel(30 * w, 30 * h));
        }
    }

    /** Minute tick, time change, time-zone change and the minute alarm redraw every widget and arm the next alarm. */
    @Test
    public void timeEventsRedrawEveryWidgetAndArmNextAlarm() throws Exception {
        // Every event below runs in a zone a whole number of hours away from the one before it, so
        // the hour shown changes each time, which the assertFalse checks.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
        int small = place("2x2"), wide = place("4x1");
        bind(small, design("hours", 120, 120, Color.WHITE, at(new DigitalClockHourNumber_00_24Data(), 60, 60)));
        bind(wide, design("wide hours", 240, 60, Color.YELLOW, at(new DigitalClockHourNumber_00_24Data(), 120, 30)));
        battery(50, 100);

        // The fourth event fires the alarm the earlier events armed, so it also relies on their
        // having armed one.
        Runnable[] events = {
            () -> broadcast(new Intent(Intent.ACTION_TIME_TICK)),
            () -> broadcast(new Intent(Intent.ACTION_TIME_CHANGED)),
            () -> broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED)),
            () -> { shadowOf(alarms()).fireAlarm(shadowOf(alarms()).peekNextScheduledAlarm()); idle(); },
        };
        String[] zones = { "GMT", "GMT+06:00", "GMT+12:00", "GMT-06:00" };
        Bitmap before = copy(shown(small));
        for (int i = 0; i < events.length; i++) {
            TimeZone.setDefault(TimeZone.getTimeZone(zones[i]));
            events[i].run();
            // Both widgets are redrawn by each event and match a fresh drawing of their saved
            // designs in the new zone.
            assertTrue(zones[i], shown(small).sameAs(drawn("hours")));
            assertTrue(zones[i], shown(wide).sameAs(drawn("wide hours")));
            assertFalse(zones[i], shown(small).sameAs(before));
            before = copy(shown(small));
            // Every one of the four events re-arms the next-minute alarm.
            assertNextMinuteAlarm();
        }
    }

    /** A battery change to a new level is saved and redrawn; the same level again sends nothing. */
    @Test
    public void batteryChangeSavesAndRedrawsOnlyANewLevel() throws Exception {
        int id = place("2x2");
        bind(id, design("battery", 120, 120, Color.WHITE, at(new BatteryTextData(), 60, 60)));
        // 25 of 50 is 50 percent. The later 40 of 50 is 80 percent, the level already stored by 80
        // of 100, which is why it sends no change.
        battery(25, 50);
        Bitmap half = copy(shown(id));

        battery(80, 100);
        // 80 of 100 is stored as 80.
        assertEquals(80, db.loadBatteryLevel());
        assertTrue(shown(id).sameAs(drawn("battery")));
        assertFalse(shown(id).sameAs(half));
        // The count so far, so the next step can show that no change broadcast is added.
        int changes = sent(TimeReceiver.BATTERY_CHANGE);

        battery(40, 50);
        assertEquals(changes, sent(TimeReceiver.BATTERY_CHANGE));
    }

    /** A tap runs the widget's hot spot: an app, a shortcut, the editor for it, nothing; no design opens the designer. */
    @Test
    public void tapRunsTheHotSpot() throws Exception {
        // A 1x1 widget with no design bound: tapping its item area starts the designer with this
        // widget's id.
        int bare = place("1x1");
        tap(view(bare).findViewById(R.id.item));
        Intent designer = shadowOf(app).getNextStartedActivity();
        assertEquals(ClockConfigureActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals(bare, designer.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        Intent appLaunch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.example.notes", "com.example.notes.Main"));
        Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/today"));
        // One spot per kind of action, each placed in its own widget with its own design.
        HotspotData[] spots = { new HotspotData(), new HotspotData(), new HotspotData(), new HotspotData() };
        spots[0].setData(0, appLaunch, "Notes", null);
        spots[1].setData(1, shortcut, "Today", null);
        spots[2].initEditWidgetAction();
        spots[3].initRemoveAction();
        // null marks the two spots whose result is checked another way in the loop.
        Intent[] expected = { appLaunch, shortcut, null, null };
        for (int i = 0; i < spots.length; i++) {
            int id = place("2x2");
            WidgetData d = design("spot " + i, 120, 120, Color.BLUE);
            d.setHotspot(spots[i]);
            bind(id, d);
            // Tapping the whole container reaches the hot spot.
            tap(view(id));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (i < 2) {
                // Flags are cleared before the comparison, so flags the started intent carries are
                // ignored. The rest of the intent must match as a URI string.
                assertEquals(expected[i].toUri(0), new Intent(started).setFlags(0).toUri(0));
            } else if (i == 2) {
                assertEquals(ClockConfigureActivity.class.getName(), started.getComponent().getClassName());
                assertEquals("edit", started.getStringExtra("action"));
                assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            } else {
                // The remove action starts no activity.
                assertNull(started);
            }
        }
    }

    /** Removal drops the binding; the last one also the receivers and the alarm; placing one again brings them back. */
    @Test
    public void removingTheLastWidgetStopsTheClockUntilOneIsPlacedAgain() throws Exception {
        int first = place("1x1"), second = place("3x2");
        bind(first, design("first", 60, 60, Color.RED));
        bind(second, design("second", 180, 120, Color.GREEN));

        remove(first, "1x1");
        assertNull(db.loadWidgetNameByWidgetId(first));
        assertEquals("second", db.loadWidgetNameByWidgetId(second));
        // One widget remains, so the time-tick receiver and the alarm are still in place.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        assertNotNull(shadowOf(alarms()).peekNextScheduledAlarm());

        remove(second, "3x2");
        // With the last widget gone, the binding table is empty, the time, battery and player
        // receivers are unregistered, and no alarm is left.
        assertEquals(0, db.countWidget());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.android.music.metachanged")));
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());

        int again = place("5x1");
        bind(again, design("again", 300, 60, Color.BLUE));
        // Placing and binding another widget registers the receivers again and re-arms the
        // next-minute alarm.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.android.music.metachanged")));
        assertNextMinuteAlarm();
    }

    /** The device's media store as ResourceUtil.getAlbumArt asks it: one song with its album's id. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static so the test can set the one song before Robolectric creates the provider. query
         * answers only a two-argument selection equal to this album and title.
         */
        static String album, title;
        static long albumId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has whatever columns were asked for, and a matching query adds one row
            // holding albumId, so the projection must have exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (args != null && args.length == 2 && args[0].equals(album) && args[1].equals(title))
                cursor.addRow(new Object[] { albumId });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // This and the remaining operations answer nothing. Only query is used.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A hot spot that launches pkg's Main activity. The music tests use it to name the widget's
     * player by package.
     */
    private static HotspotData player(String pkg) {
        HotspotData spot = new HotspotData();
        spot.setData(0, new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, pkg + ".Main")), "Player", null);
        return spot;
    }

    /** A player's broadcast fills the music objects (title, artist, album, art, playing) and redraws the widget. */
    @Test
    public void playerBroadcastFillsTheMusicObjects() throws Exception {
        // A solid magenta 40 by 40 cover, served as PNG bytes at the album-art URI for album id 7,
        // which is the id the query answers for this album and title.
        Bitmap art = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        art.compress(Bitmap.CompressFormat.PNG, 100, png);
        MediaStoreStandIn.album = "Blue Record";
        MediaStoreStandIn.title = "Slow Song";
        MediaStoreStandIn.albumId = 7;
        // Registered under the media authority, so the app's media store queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/external/audio/albumart/7"),
                new ByteArrayInputStream(png.toByteArray()));

        int id = place("4x2");
        WidgetData d = design("music", 240, 120, Color.BLACK, at(new MusicSongTitleData(), 160, 20),
                at(new MusicArtistNameData(), 160, 50), at(new MusicAlbumTitleData(), 160, 80),
                at(new MusicAlbumArtData(), 50, 60), at(new MusicPlayPauseData(), 220, 100));
        d.setHotspot(player(MUSIC));
        bind(id, d);
        Bitmap before = copy(shown(id));

        // The broadcast carries track, artist, album and playing state. The expected picture below
        // sets each object to these values by hand.
        broadcast(new Intent("com.android.music.metachanged").putExtra("currentContainerName", "Mix")
                .putExtra("track", "Slow Song").putExtra("artist", "The Band").putExtra("album", "Blue Record")
                .putExtra("playing", true));

        // Decoded from the same PNG bytes the resolver serves, so the reference cover matches
        // pixel for pixel.
        Bitmap cover = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        Bitmap expected = drawn("music", o -> {
            if (o instanceof MusicSongTitleData) ((MusicSongTitleData) o).setInfo("Slow Song");
            if (o instanceof MusicArtistNameData) ((MusicArtistNameData) o).setInfo("The Band");
            if (o instanceof MusicAlbumTitleData) ((MusicAlbumTitleData) o).setInfo("Blue Record");
            if (o instanceof MusicAlbumArtData) ((MusicAlbumArtData) o).setIcon(cover.copy(Bitmap.Config.ARGB_8888, true));
            if (o instanceof MusicPlayPauseData) ((MusicPlayPauseData) o).setPlayStatus(true);
        });
        assertTrue(shown(id).sameAs(expected));
        assertFalse(shown(id).sameAs(before));

        // a broadcast that names no known player, while none was used yet, is stored under no player;
        // a Samsung player's broadcast then fills that player's widget once the widget has used it
        String samsung = "com.sec.android.app.music";
        broadcast(new Intent("com.lge.music.metachanged").putExtra("track", "Other Song"));
        int other = place("3x1");
        WidgetData controls = design("samsung", 180, 60, Color.WHITE, at(new MusicSongTitleData(), 90, 20),
                at(new MusicPlayPauseData(), 150, 40));
        controls.setHotspot(player(samsung));
        bind(other, controls);
        // Child 4 is the play/pause area: child 0 is the bitmap, 1 the hot spot, 2 the background,
        // then the objects in design order, so the song title is child 3.
        tap(view(other).getChildAt(4).findViewById(R.id.touchArea));
        // The broadcast action is the player's package plus .metachanged.
        broadcast(new Intent(samsung + ".metachanged").putExtra("track", "Third Song"));
        assertTrue(shown(other).sameAs(drawn("samsung", o -> {
            if (o instanceof MusicSongTitleData) ((MusicSongTitleData) o).setInfo("Third Song");
        })));
    }

    /** The play/pause, next and previous areas send the media button to the widget's player. */
    @Test
    public void musicAreasSendTheMediaButtonToThePlayer() throws Exception {
        int id = place("3x1");
        WidgetData d = design("controls", 180, 60, Color.DKGRAY, at(new MusicPlayPauseData(), 30, 30),
                at(new MusicNextData(), 90, 30), at(new MusicPrevData(), 150, 30));
        d.setHotspot(player(MUSIC));
        bind(id, d);

        // the container holds the bitmap, then one touch area per object: hot spot, background, play, next, previous
        ViewGroup container = view(id);
        // Children 3 to 5 are the three objects' areas, in the order they were added to the
        // design.
        View play = container.getChildAt(3).findViewById(R.id.touchArea);
        View next = container.getChildAt(4).findViewById(R.id.touchArea);
        View prev = container.getChildAt(5).findViewById(R.id.touchArea);
        // Clears earlier broadcasts, so only the media buttons from these taps are counted.
        shadowOf(app).clearBroadcastIntents();
        tap(play);
        tap(play);
        tap(next);
        tap(prev);

        List<Integer> keys = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only key-down events are collected, so each tap counts once even if a key-up is sent
            // too.
            if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
                continue;
            assertEquals(new ComponentName(MUSIC, MUSIC + ".playback.MediaButtonIntentReceiver"), intent.getComponent());
            KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (key.getAction() == KeyEvent.ACTION_DOWN)
                keys.add(key.getKeyCode());
        }
        // a player's first play press is sent as next, as the widget's rule has it
        assertArrayEquals(new Object[] { KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS }, keys.toArray());

        // Poweramp takes its commands as a service intent that names its package
        String poweramp = "com.maxmpz.audioplayer";
        // Rebinding the same widget with another player's hot spot changes where the next press
        // goes.
        d.setHotspot(player(poweramp));
        bind(id, d);
        // Child 4 is the next area. For this player the command is started as a service carrying
        // cmd 4, not broadcast.
        tap(view(id).getChildAt(4).findViewById(R.id.touchArea));
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(poweramp, command.getPackage());
        assertEquals(poweramp + ".API_COMMAND", command.getAction());
        assertEquals(4, command.getIntExtra("cmd", 0));
    }

    /** The daily analytics events reach the Flurry stand-in once a day. */
    @Test
    public void dailyAnalyticsOncePerDay() throws Exception {
        int id = place("2x2");
        WidgetData d = design("daily", 120, 120, Color.WHITE, at(new MusicPlayPauseData(), 60, 60));
        d.setHotspot(player(MUSIC));
        bind(id, d);
        // Drops log lines from placing and binding, so only the ticks' events are counted.
        ShadowLog.clear();

        broadcast(new Intent(Intent.ACTION_TIME_TICK));
        broadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Two ticks on the same day log each daily event only once.
        assertEquals(1, logged("logEvent binding_user"));
        assertEquals(1, logged("logEvent music_widget_bind_" + MUSIC));

        SharedPreferences storage = app.getSharedPreferences("storage", Context.MODE_PRIVATE);
        // Moving the last active time back 25 hours makes the day due again, so the next tick logs
        // the binding event a second time.
        storage.edit().putLong("activeWidgetUserTime", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        broadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(2, logged("logEvent binding_user"));
    }

    private static int logged(String message) {
        int n = 0;
        // Counts the lines under the analytics log tag whose message matches exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
            if (message.equals(item.msg))
                n++;
        return n;
    }

    /** What the launcher gets back from an ordered config-data broadcast. */
    static class Answer extends BroadcastReceiver {
        /**
         * volatile so a value set in onReceive is seen by the polling loop in launcher. code stays
         * null until a result arrives, and launcher waits for that.
         */
        volatile Integer code;
        volatile Bundle extras;

        @Override
        public void onReceive(Context context, Intent intent) {
            // false means no empty bundle is made, so extras is null when no receiver set any.
            extras = getResultExtras(false);
            code = getResultCode();
        }
    }

    private Answer launcher(Intent intent) throws InterruptedException {
        Answer answer = new Answer();
        // Sent ordered, with answer as the final receiver, an initial code of 0 and no extras, so
        // answer sees the code and extras the provider left.
        app.sendOrderedBroadcast(intent, null, answer, null, 0, null, null);
        AppProcess.waitFor(() -> answer.code != null);
        return answer;
    }

    /** The launcher asks the version, reads the widget's design, writes another, and moves it. */
    @Test
    public void launcherReadsAndWritesTheWidgetsDesign() throws Exception {
        int id = place("4x2");
        ComponentName provider = new ComponentName(app, provider("4x2"));
        bind(id, design("lake", 240, 120, Color.CYAN));

        // GET_VERSION answers with the version in the result extras.
        assertEquals(4160, launcher(new Intent(BuzzConfigDataHelper.ACTION_GET_VERSION).setComponent(provider))
                .extras.getInt(BuzzConfigDataHelper.EXTRA_VERSION));

        File read = new File(app.getCacheDir(), "read.xml");
        // GET_CONFIG_DATA writes the widget's design to the file named by the data URI. The bytes
        // must equal the stored design's XML.
        Answer got = launcher(new Intent(BuzzConfigDataHelper.ACTION_GET_CONFIG_DATA).setComponent(provider)
                .setData(Uri.fromFile(read)).putExtra(BuzzConfigDataHelper.EXTRA_APP_ID, id));
        assertEquals(BuzzConfigDataHelper.RESULT_SUCCESS, (int) got.code);
        assertArrayEquals(db.loadWidgetConfigFileData("lake").getXmlByteArray(), Files.readAllBytes(read.toPath()));

        File forest = new File(app.getCacheDir(), "forest.zip");
        try (FileOutputStream out = new FileOutputStream(forest)) {
            // The new design exists only in this file, not in the database, so the SET call must
            // take its name and content from the file.
            design("forest", 240, 120, Color.GREEN).getConfigureFileData().writeToOutPutStream(out);
        }
        Answer set = launcher(new Intent(BuzzConfigDataHelper.ACTION_SET_CONFIG_DATA).setComponent(provider)
                .setData(Uri.fromFile(forest)).putExtra(BuzzConfigDataHelper.EXTRA_APP_ID, id));
        assertEquals(BuzzConfigDataHelper.RESULT_CONFIG_COMPLETE, (int) set.code);
        assertEquals("forest", db.loadWidgetNameByWidgetId(id));
        // The centre pixel shows the new design's colour, so the widget was redrawn after the set.
        assertEquals(Color.GREEN, shown(id).getPixel(120, 60));

        // a link with no path is answered at once rather than left to time out
        assertEquals(BuzzConfigDataHelper.RESULT_FAIL, (int) launcher(new Intent(BuzzConfigDataHelper.ACTION_GET_CONFIG_DATA)
                .setComponent(provider).setData(Uri.parse("mailto:x")).putExtra(BuzzConfigDataHelper.EXTRA_APP_ID, id)).code);
        // A SET with an unusable URI answers CONFIG_NEEDED and leaves the binding unchanged, as
        // the next line checks.
        assertEquals(BuzzConfigDataHelper.RESULT_CONFIG_NEEDED, (int) launcher(new Intent(BuzzConfigDataHelper.ACTION_SET_CONFIG_DATA)
                .setComponent(provider).setData(Uri.parse("mailto:x")).putExtra(BuzzConfigDataHelper.EXTRA_APP_ID, id)).code);
        assertEquals("forest", db.loadWidgetNameByWidgetId(id));

        Intent move = new Intent(BuzzConfigDataHelper.ACTION_CHANGE_SOURCE_BOUNDS).setComponent(provider)
                .putExtra(BuzzConfigDataHelper.EXTRA_APP_ID, id);
        // The move carries the new bounds. The answer returns the widget id and the same version
        // as GET_VERSION.
        move.setSourceBounds(new Rect(10, 20, 250, 140));
        Answer moved = launcher(move);
        assertEquals(id, moved.extras.getInt(BuzzConfigDataHelper.EXTRA_APP_ID));
        assertEquals(4160, moved.extras.getInt(BuzzConfigDataHelper.EXTRA_VERSION));
    }

    /** Designs in the old preferences move into the database once, with their bindings; the old preferences are cleared. */
    @Test
    public void oldPreferencesMoveIntoTheDatabaseOnce() throws Exception {
        int small = place("1x1"), wide = place("4x2");
        // The two designs turned into the XML strings the old preferences held.
        String a = new String(design("old a", 60, 60, Color.RED).getConfigureFileData().getXmlByteArray());
        String b = new String(design("old b", 240, 120, Color.BLUE).getConfigureFileData().getXmlByteArray());
        SharedPreferences storage = app.getSharedPreferences("storage", Context.MODE_PRIVATE);
        // The old store: a comma-ended list of names, each design's XML under its name, one
        // binding key per widget made from a fixed prefix plus the id, and the battery level.
        storage.edit().putString("NameList", "old b,old a,").putString("old a", a).putString("old b", b)
                .putString("&$@$^," + small, "old a").putString("&$@$^," + wide, "old b").putInt("batteryLevel", 64).commit();

        // The restart runs the move at startup. The test waits until the app's flag shows it has
        // finished, then takes the database object again.
        AppProcess.restart(app);
        AppProcess.waitFor(() -> !SharedPreferencesManager.IsStartDataMoveToDataBase);
        db = app.getConfigDataBase();

        // The names keep the order of the old list, not alphabetical order.
        assertEquals(Arrays.asList("old b", "old a"), db.loadWidgetConfigNameList());
        assertEquals("old a", db.loadWidgetNameByWidgetId(small));
        assertEquals("old b", db.loadWidgetNameByWidgetId(wide));
        assertEquals(64, db.loadBatteryLevel());
        assertTrue(storage.getAll().isEmpty());

        // A second restart finds nothing left to move and adds no designs, so the count stays at
        // 2.
        AppProcess.restart(app);
        assertTrue(storage.getAll().isEmpty());
        assertEquals(2, app.getConfigDataBase().loadWidgetConfigNameList().size());
    }
}
