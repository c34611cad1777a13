/*
 * Drives ClockConfigureActivity the way a user does, through helpers shared with DesignerJobsTest.
 * Designs are first stored with design(), the activity is started with launch(), and the editor is
 * reached from a list row or the add button. Each step then goes through click, menu, press and
 * addObjects, and the outcome is read back from the views, from latestDialog() and from the
 * database through db(). The fixed 480x800 dp mdpi screen keeps preview sizes, and so the touch
 * coordinates worked out from them, the same from run to run. DesignerJobsTest.end runs after
 * every test.
 */
package com.quabevik.aqua.appwidget.clock;

import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.addObjects;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.bind;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.click;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.db;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.design;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.draw;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.items;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.latestDialog;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.launch;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.layout;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.menu;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.placeWidget;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.press;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.row;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.rows;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.text;
import static com.quabevik.aqua.appwidget.clock.DesignerJobsTest.widgetView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.AnalogClockData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryCircleData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayNumber_01_31_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_0_12Data;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.ImageData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPlayPauseData;
import com.quabevik.aqua.appwidget.clock.model.object.ShapeRectData;
import com.quabevik.aqua.appwidget.clock.model.object.TextData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherTemperatureData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.music.MusicPlayerPackage;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_2_2;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;
import com.quabevik.aqua.appwidget.clock.view.ClearableEditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The designer's editor (EditorView on PreviewWidgetView), opened from the list as the user opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DesignerEditorJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        DesignerJobsTest.end();
    }

    @Test
    public void newDesignOpensInTheEditorWithTheFirstFreeDefaultName() {
        // Takes the default name first, so a new design must get the first free variant: a default
        // name "X" becomes "X(1)".
        String defaultName = app.getString(R.string.default_name);
        design(defaultName);

        ClockConfigureActivity activity = launch();
        click(activity.findViewById(R.id.btn_addnewwidget));

        // The edit view shows and the main menu hides, and the title carries the chosen name.
        assertEquals(ClockConfigureActivity.VIEW_EDIT, activity.currentViewStatus);
        assertTrue(activity.findViewById(R.id.editView).isShown());
        assertFalse(activity.findViewById(R.id.mainMenuView).isShown());
        assertEquals(defaultName + "(1)", text(activity.findViewById(R.id.editView), R.id.titleText));
    }

    @Test
    public void savedDesignOpensInTheEditorWithAllItsObjects() {
        TextData text = new TextData();
        text.setText("Hello");
        WidgetData saved = design("Full", text, new AnalogClockData(), new ShapeRectData());

        ClockConfigureActivity activity = launch();
        click(row(activity, "Full").findViewById(R.id.btn_editwidget));
        assertEquals("Full", text(activity.findViewById(R.id.editView), R.id.titleText));

        // Opens the dialog that lists the design's objects by name.
        click(activity.findViewById(R.id.btnSelectItem));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < saved.getDataCount(); i++)
            names.add(saved.getDataAt(i).getName());
        // Five names: the three objects given plus two more that the saved design holds, the
        // background and hot spot seen after deleting below. The dialog must list them in the
        // design's own order.
        assertEquals(5, names.size());
        assertEquals(names, items(latestDialog()));
    }

    @Test
    public void addDrawerAddsObjectsOfEveryKindAtOnceWithTheMakingSettings() {
        // Puts a launchable activity under the Google Play Music package into the package manager,
        // so that a player of that package is reported as installed before the play/pause object
        // is added.
        ComponentName player = new ComponentName(MusicPlayerPackage.GOOGLE_PLAY_MUSIC, MusicPlayerPackage.GOOGLE_PLAY_MUSIC + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, launcher);
        // The making settings that new objects take: text objects must come out red, and the hour
        // label must pick the 0–12 hour kind.
        PreferenceHelper making = PreferenceHelper.getInstance(app);
        making.put("text_textcolor", Color.RED);
        making.put("digitalclock_hour", app.getString(R.string.number_0_12));

        ClockConfigureActivity activity = launch();
        click(activity.findViewById(R.id.btn_addnewwidget));
        // image, text, rectangle, battery circle, hands clock, hour, day, temperature, play/pause
        addObjects(activity, new int[] { 0, 0 }, new int[] { 0, 1 }, new int[] { 1, 0 }, new int[] { 2, 0 },
                new int[] { 3, 0 }, new int[] { 4, 0 }, new int[] { 5, 2 }, new int[] { 6, 0 }, new int[] { 7, 2 });
        // A new design has no name of its own yet, so Save stores it under the default name it was
        // given.
        menu(activity.findViewById(R.id.btnFolder), R.string.save);

        WidgetData saved = db().loadWidgetConfigData(app.getString(R.string.default_name));
        // Eleven objects: the nine that were added plus the background and the hot spot, which are
        // left out of the placement check.
        assertEquals(11, saved.getDataCount());
        Set<Class<?>> kinds = new HashSet<>();
        Set<String> places = new HashSet<>();
        for (int i = 0; i < saved.getDataCount(); i++) {
            AbsObjectData object = saved.getDataAt(i);
            kinds.add(object.getClass());
            if (object.getClass() == TextData.class)
                assertEquals(Color.RED, ((TextData) object).getFontColor());
            if (!(object instanceof BackgroundData) && !(object instanceof HotspotData)) {
                // a grid over the middle 60% of the 400 x 300 design
                assertTrue(object.getLeft() >= 80 && object.getLeft() <= 320 && object.getTop() >= 60 && object.getTop() <= 240);
                // Nine distinct positions mean that no two added objects were stacked on the same
                // grid cell.
                places.add(object.getLeft() + "," + object.getTop());
            }
        }
        assertEquals(9, places.size());
        assertTrue(kinds.containsAll(List.of(ImageData.class, TextData.class, ShapeRectData.class, BatteryCircleData.class,
                AnalogClockData.class, DigitalClockHourNumber_0_12Data.class, DateDayNumber_01_31_Data.class,
                WeatherTemperatureData.class, MusicPlayPauseData.class)));

        // an hour format that matches no label makes no hour; the day checked after it is still added
        making.put("digitalclock_hour", "bogus");
        // Reopens the design that was just saved, this time with the hour setting matching no
        // label.
        click(row(activity, app.getString(R.string.default_name)).findViewById(R.id.btn_editwidget));
        addObjects(activity, new int[] { 4, 0 }, new int[] { 5, 2 });
        menu(activity.findViewById(R.id.btnFolder), R.string.save);
        // Twelve is eleven plus the day alone, so the hour row made nothing and did not stop the
        // row checked after it.
        assertEquals(12, db().loadWidgetConfigData(app.getString(R.string.default_name)).getDataCount());
    }

    @Test
    public void objectIsSelectedByTouchDraggedAndDeletedAfterConfirming() {
        // The rectangle's top-left corner at (100, 100) in design units is the point touched
        // below.
        ShapeRectData rect = new ShapeRectData();
        rect.setLeft(100);
        rect.setTop(100);
        design("Shapes", rect);
        ClockConfigureActivity activity = launch();
        click(row(activity, "Shapes").findViewById(R.id.btn_editwidget));
        layout(activity);
        // The preview view, the first child of editPreview, receives the touches.
        View preview = ((ViewGroup) activity.findViewById(R.id.editPreview)).getChildAt(0);
        TextView selected = activity.findViewById(R.id.btnSelectItem);
        // the design is fitted into the preview and centred
        float scale = Math.min(preview.getWidth() / 400f, preview.getHeight() / 300f);
        // Converts the design point (100, 100) to preview pixels. For a 400 x 400 preview, scale =
        // min(1, 1.33) = 1, so x = 0 + 100 = 100 and y = (400 - 300) / 2 + 100 = 150.
        float x = (preview.getWidth() - 400 * scale) / 2 + 100 * scale, y = (preview.getHeight() - 300 * scale) / 2 + 100 * scale;

        // A press on the rectangle selects it: its name shows on the select button and Delete
        // becomes enabled.
        touch(preview, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(rect.getName(), selected.getText().toString());
        assertTrue(activity.findViewById(R.id.btnDelete).isEnabled());
        // past the drag threshold, then 150 design units to the right
        touch(preview, MotionEvent.ACTION_MOVE, x + 40, y);
        // Moves a further 150 * scale pixels, and lifts at the end of the move.
        touch(preview, MotionEvent.ACTION_MOVE, x + 40 + 150 * scale, y);
        touch(preview, MotionEvent.ACTION_UP, x + 40 + 150 * scale, y);
        // A tap on the old spot no longer selects the rectangle, while a tap 150 units to the
        // right selects it again, so it moved by that amount.
        touch(preview, MotionEvent.ACTION_DOWN, x, y);
        touch(preview, MotionEvent.ACTION_UP, x, y);
        assertNotEquals(rect.getName(), selected.getText().toString());
        touch(preview, MotionEvent.ACTION_DOWN, x + 150 * scale, y);
        touch(preview, MotionEvent.ACTION_UP, x + 150 * scale, y);
        assertEquals(rect.getName(), selected.getText().toString());

        // Delete asks first. Confirming removes the rectangle and clears the selection text.
        click(activity.findViewById(R.id.btnDelete));
        assertEquals(app.getString(R.string.delete_object_title), text(latestDialog(), R.id.titleText));
        press(latestDialog(), R.id.positiveButton);
        assertEquals(app.getString(R.string.select_an_object), selected.getText().toString());

        // the background and the hot spot are left, and neither can be deleted
        click(selected);
        Dialog objects = latestDialog();
        assertEquals(2, items(objects).size());
        ListView list = objects.findViewById(R.id.popup_listview);
        // Selects the first remaining object. Delete must then open no dialog, so the object list
        // stays the latest, and the list still has two entries.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(activity.findViewById(R.id.btnDelete));
        assertEquals(objects, latestDialog());
        click(selected);
        assertEquals(2, items(latestDialog()).size());
    }

    /**
     * A single-pointer event whose down time and event time are both now, with no meta state. It
     * is recycled once it has been dispatched.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveRedrawsItsWidgetsAndSaveAsRefusesAnEmptyNameAndAsksBeforeOverwriting() {
        design("Shown");
        design("Other");
        // A 2x2 widget bound to "Shown" is drawn at 220 x 220 before the edit, so a redraw after
        // saving can be compared with it.
        int widgetId = placeWidget(ClockAppWidgetProvider_2_2.class);
        bind(widgetId, "Shown");
        Bitmap before = draw(widgetView(widgetId), 220, 220);

        ClockConfigureActivity activity = launch();
        click(row(activity, "Shown").findViewById(R.id.btn_editwidget));
        // Adds a rectangle (group 1, item 0), so the saved design grows from two objects to three.
        addObjects(activity, new int[] { 1, 0 });
        menu(activity.findViewById(R.id.btnFolder), R.string.save);
        assertEquals(ClockConfigureActivity.VIEW_LIST, activity.currentViewStatus);
        assertEquals(3, db().loadWidgetConfigData("Shown").getDataCount());
        // Saving must redraw the widget that shows the design, so its pixels differ from the
        // earlier picture.
        assertFalse(before.sameAs(draw(widgetView(widgetId), 220, 220)));

        click(row(activity, "Shown").findViewById(R.id.btn_editwidget));
        menu(activity.findViewById(R.id.btnFolder), R.string.save_as);
        Dialog ask = latestDialog();
        ClearableEditText name = ask.findViewById(R.id.textEdit);
        // Save As starts with the current name. Clearing it and pressing OK gives the invalid-name
        // message, and the stored names stay as they were.
        assertEquals("Shown", name.getEditTextString());
        click(name.findViewById(R.id.clearable_button_clear));
        press(ask, R.id.positiveButton);
        assertEquals(app.getString(R.string.invalid_name), text(latestDialog(), R.id.message));
        assertEquals(List.of("Other", "Shown"), db().loadWidgetConfigNameList());

        menu(activity.findViewById(R.id.btnFolder), R.string.save_as);
        ask = latestDialog();
        ((ClearableEditText) ask.findViewById(R.id.textEdit)).getEditTextView().setText("Other");
        press(ask, R.id.positiveButton);
        // "Other" already exists, so Save As asks before overwriting. Confirming copies the
        // three-object design over it and returns to the list.
        assertEquals(app.getString(R.string.overwrite_notification), text(latestDialog(), R.id.message));
        press(latestDialog(), R.id.positiveButton);
        assertEquals(3, db().loadWidgetConfigData("Other").getDataCount());
        assertEquals(ClockConfigureActivity.VIEW_LIST, activity.currentViewStatus);
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirstAndNewAndOpenWorkFromTheEditor() {
        design("Kept");
        ClockConfigureActivity activity = launch();
        // Dialogs shown before this point, so the count checks below look only at new ones.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // nothing changed: back to the list at once
        click(row(activity, "Kept").findViewById(R.id.btn_editwidget));
        // With nothing changed, the title logo returns to the list without showing any dialog.
        click(activity.findViewById(R.id.titleLogo));
        assertEquals(ClockConfigureActivity.VIEW_LIST, activity.currentViewStatus);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // changed: Back asks, and Cancel stays
        click(row(activity, "Kept").findViewById(R.id.btn_editwidget));
        addObjects(activity, new int[] { 1, 1 });
        activity.onBackPressed();
        // The exit question is posted to the main looper, so the looper is idled before the dialog
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.exit), text(latestDialog(), R.id.titleText));
        press(latestDialog(), R.id.negativeButton);
        assertEquals(ClockConfigureActivity.VIEW_EDIT, activity.currentViewStatus);

        // new, after confirming
        menu(activity.findViewById(R.id.btnNewAndLoad), R.string.add_a_new_widget);
        // Confirming drops the unsaved change and starts a design with the default name.
        press(latestDialog(), R.id.positiveButton);
        assertEquals(app.getString(R.string.default_name), text(activity.findViewById(R.id.editView), R.id.titleText));

        // open: the unsaved new design asks before the list shows
        menu(activity.findViewById(R.id.btnNewAndLoad), R.string.open);
        assertEquals(app.getString(R.string.exit), text(latestDialog(), R.id.titleText));
        // After confirming, only "Kept" is listed, and it still has two objects, so neither the
        // added object nor the new design was saved.
        press(latestDialog(), R.id.positiveButton);
        assertEquals(ClockConfigureActivity.VIEW_LIST, activity.currentViewStatus);
        assertEquals(List.of("Kept"), rows(activity));
        assertEquals(2, db().loadWidgetConfigData("Kept").getDataCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewBackgroundSwitchesBetweenBrightDarkAndTheWallpaper() {
        ClockConfigureActivity activity = launch();
        click(activity.findViewById(R.id.btn_addnewwidget));
        View toggle = activity.findViewById(R.id.editView).findViewById(R.id.btnToggle);
        View bg = activity.findViewById(R.id.editPreviewBg);

        // Bright and dark are checked by the colour at the centre of the preview background.
        menu(toggle, R.string.menu_wallpaper_bright);
        assertEquals(0xFFF0F0F0, centre(bg.getBackground()));
        menu(toggle, R.string.menu_wallpaper_dark);
        assertEquals(0xFF303030, centre(bg.getBackground()));

        // the wallpaper, after a notice that can be told not to show again
        menu(toggle, R.string.menu_wallpaper_actual);
        Dialog notice = latestDialog();
        // While the notice is open the dark background stays. Clicking the notice layout sets it
        // not to show again, and confirming switches to the user's wallpaper.
        assertEquals(0xFF303030, centre(bg.getBackground()));
        click(notice.findViewById(R.id.currentwallpaper_notice_layout));
        press(notice, R.id.positiveButton);
        assertEquals(ClockConfigureActivity.CURRENTBACKGROUND.USERCUSTOM, activity.getBgIndex());
        // Robolectric's WallpaperManager hands out no wallpaper picture, so the preview gets none
        assertNull(WallpaperManager.getInstance(app).getDrawable());
        assertNull(bg.getBackground());

        menu(toggle, R.string.menu_wallpaper_dark);
        menu(toggle, R.string.menu_wallpaper_actual);
        // Choosing the wallpaper again opens no new notice, so the latest dialog is still the old
        // one, and the background switches at once.
        assertEquals(notice, latestDialog());
        assertNull(bg.getBackground());
    }

    /**
     * Draws the drawable into a 20 x 20 bitmap and reads its middle pixel. For a plain colour fill
     * that pixel is the fill colour.
     */
    private static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }
}
