/*
 * Robolectric tests that drive the designer (ClockConfigureActivity) and its storage permission
 * gate through the intents a launcher or widget host would send, plus static helpers that other
 * test classes reuse. A test saves designs straight into the ConfigDataBase with design(), places
 * widgets through the shadow AppWidgetManager and binds them with bind(). It then opens the
 * activity with launch() or open(), which run the main looper and lay the window out at 480 x 800
 * so rows, dialogs and popups can be read. Click helpers always run the looper afterwards, so
 * posted work has happened before the next assertion. After each test, end() drains the preview
 * tasks before the process's singletons are dropped.
 */
package com.quabevik.aqua.appwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.AnalogClockData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryCircleData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayNumber_01_31_Data;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPlayPauseData;
import com.quabevik.aqua.appwidget.clock.model.object.ShapeRectData;
import com.quabevik.aqua.appwidget.clock.model.object.TextData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherTemperatureData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_2_2;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_4_2;
import com.quabevik.aqua.appwidget.clock.view.MenuPopupWindow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

/**
 * The designer started by the launcher or by the widget host: its permission gate, the list of
 * designs (MainMenuView) and the configure step. The editor's jobs are in DesignerEditorJobsTest,
 * which drives the screens with the helpers at the end of this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DesignerJobsTest {

    /**
     * The Robolectric application shared by the instance tests; the static helpers fetch it again
     * themselves because they cannot see this field.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Runs the same teardown the helpers offer to other test classes, so preview tasks from
        // this test finish before the singletons go.
        end();
    }

    @Test
    public void withoutStorageThePermissionScreenComesFirstAndGrantingOpensTheDesigner() {
        // Without the storage permission, setup() alone is enough for the launcher's activity to
        // finish and start the gate in its place.
        ActivityController<ClockConfigureActivity> designer = Robolectric.buildActivity(ClockConfigureActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        assertTrue(designer.get().isFinishing());
        // getNextStartedActivity pops the shadow's queue of started intents, so each call sees a
        // new start, and a later null means nothing more was started.
        Intent gateIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MustHavePermissionGrantActivity.class.getName(), gateIntent.getComponent().getClassName());
        ActivityController<MustHavePermissionGrantActivity> gate = Robolectric.buildActivity(MustHavePermissionGrantActivity.class, gateIntent).setup();
        // Compared as lists further on, because arrays have no value equality.
        String[] storage = { android.Manifest.permission.READ_EXTERNAL_STORAGE };

        // refused (for good): the gate stays and points to the app's settings
        click(gate.get().findViewById(R.id.btn_permission_grant));
        // The shadow records the request, and its code is fed back into onRequestPermissionsResult
        // by hand, because Robolectric shows no real system dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(gate.get()).getLastRequestedPermission();
        assertEquals(List.of(storage), List.of(request.requestedPermissions));
        // Popped here so that the null check after the denial sees only what the gate itself
        // starts.
        assertNotNull(shadowOf(app).getNextStartedActivity()); // the system's permission dialog
        // The shadow still lacks the permission, so any check the gate makes on resume agrees with
        // this denial.
        gate.get().onRequestPermissionsResult(request.requestCode, storage, new int[] { PackageManager.PERMISSION_DENIED });
        // The pause and resume give the gate's resume logic a chance to react to the result, as
        // after a real dialog closes.
        gate.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(gate.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.title_for_permission_always_deny_popup), text(latestDialog(), R.id.titleText));

        // granted: the designer opens in a task of its own
        click(gate.get().findViewById(R.id.btn_permission_grant));
        // Granted in the shadow before the result is delivered, so the real permission state and
        // the result array agree.
        shadowOf(app).grantPermissions(storage);
        gate.get().onRequestPermissionsResult(request.requestCode, storage, new int[] { PackageManager.PERMISSION_GRANTED });
        gate.pause().resume();
        assertTrue(gate.get().isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(ClockConfigureActivity.class.getName(), main.getComponent().getClassName());
        // Tested as a bit mask: other flags may be set, but CLEAR_TASK must be among them.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The permission is now granted, so the designer opened by this intent stays and shows its
        // list.
        ClockConfigureActivity opened = open(main);
        assertFalse(opened.isFinishing());
        assertTrue(opened.findViewById(R.id.mainMenuView).isShown());
    }

    @Test
    public void launcherIconOpensTheListOfDesignsAndBackTwiceLeaves() {
        // Saved in this order; the expected list puts the later one, Evening, first.
        design("Morning");
        design("Evening");

        ClockConfigureActivity activity = launch();
        assertEquals(ClockConfigureActivity.VIEW_LIST, activity.currentViewStatus);
        assertTrue(activity.findViewById(R.id.mainMenuView).isShown());
        assertEquals(List.of("Evening", "Morning"), rows(activity));

        // Only the second back press finishes the designer; the first leaves it open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listSortsByTypeShowsPreviewsAndMarksTheDesignsWidgetsShow() throws Exception {
        // Six designs, each with one object of a different kind, so every type filter below should
        // leave exactly one row.
        design("Plain", new TextData());
        design("Clock", new AnalogClockData());
        design("Battery", new BatteryCircleData());
        design("Date", new DateDayNumber_01_31_Data());
        design("Weather", new WeatherTemperatureData());
        design("Music", new MusicPlayPauseData());
        // Only Date is bound to a widget, so only its row should show the active mark.
        bind(placeWidget(ClockAppWidgetProvider_2_2.class), "Date");

        ClockConfigureActivity activity = launch();
        assertEquals(List.of("Music", "Weather", "Date", "Battery", "Clock", "Plain"), rows(activity));
        // The rows are built before the wait, so the adapter's getView calls have already queued
        // their preview tasks; the loop then checks these same row views once those tasks have set
        // their drawables.
        List<View> rows = rowViews(activity);
        waitForPreviews();
        for (View row : rows) {
            boolean shown = text(row, R.id.textName).equals("Date");
            assertEquals(shown ? View.VISIBLE : View.GONE, row.findViewById(R.id.active).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.preview).getVisibility());
            assertNotNull(((ImageView) row.findViewById(R.id.preview)).getDrawable());
        }

        TextView sort = activity.findViewById(R.id.btnSort);
        // Parallel arrays: picking types[i] should show that label on the button and leave only
        // only[i]; for example R.string.battery leaves just "Battery".
        int[] types = { R.string.clock, R.string.battery, R.string.date, R.string.weather, R.string.music };
        String[] only = { "Clock", "Battery", "Date", "Weather", "Music" };
        for (int i = 0; i < types.length; i++) {
            menu(sort, types[i]);
            assertEquals(app.getString(types[i]), sort.getText().toString());
            assertEquals(List.of(only[i]), rows(activity));
        }
        menu(sort, R.string.all);
        // "All" brings every one of the six designs back.
        assertEquals(6, rows(activity).size());
    }

    @Test
    public void designIsDeletedAfterConfirmingAndItsWidgetsFallBackToTouchToEdit() {
        design("Doomed", new ShapeRectData());
        // Longer than 30 characters, so the confirmation message shows only its first 30
        // characters followed by "... ".
        String longName = "A design whose name is longer than thirty letters";
        design(longName);
        int widgetId = placeWidget(ClockAppWidgetProvider_2_2.class);
        bind(widgetId, "Doomed");
        // Confirms that the bind took effect, so the touch-to-edit view seen after the delete is
        // caused by the delete.
        assertTrue(drawnWithDesign(widgetId));

        ClockConfigureActivity activity = launch();
        click(row(activity, longName).findViewById(R.id.btn_deletewidget));
        assertEquals(app.getString(R.string.delete_widget_notification, longName.substring(0, 30) + "... "), text(latestDialog(), R.id.message));
        // Cancelling leaves both designs in the list.
        press(latestDialog(), R.id.negativeButton);
        assertEquals(List.of(longName, "Doomed"), rows(activity));

        click(row(activity, "Doomed").findViewById(R.id.btn_deletewidget));
        // A design that a widget shows is confirmed with a different message than an unbound one.
        assertEquals(app.getString(R.string.delete_active_widget_popup), text(latestDialog(), R.id.message));
        press(latestDialog(), R.id.positiveButton);
        assertEquals(List.of(longName), rows(activity));
        assertNull(db().loadWidgetConfigFileData("Doomed"));
        // R.id.item is present again, so the widget is back on the touch-to-edit layout it was
        // placed with.
        assertNotNull(widgetView(widgetId).findViewById(R.id.item));
    }

    @Test
    public void placedWidgetIsBoundByChoosingOrSavingADesign() throws Exception {
        design("Ready", new ShapeRectData());

        // chosen from the list
        int first = placeWidget(ClockAppWidgetProvider_4_2.class);
        // Built the way a host builds it: the action, the configure component read from the
        // provider's widget info, and the widget id.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(configureActivityOf(ClockAppWidgetProvider_4_2.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, first);
        ClockConfigureActivity activity = open(configure);
        assertEquals(ClockConfigureActivity.VIEW_LIST, activity.currentViewStatus);
        // Adding a design from its row binds it to the widget and finishes with the result the
        // host expects.
        click(row(activity, "Ready").findViewById(R.id.btn_addtohome));
        assertConfigured(activity, first, "Ready");

        // saved from the editor
        int second = placeWidget(ClockAppWidgetProvider_4_2.class);
        activity = open(new Intent(configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, second));
        // A new design saved from the editor without renaming is stored under the default name.
        click(activity.findViewById(R.id.btn_addnewwidget));
        menu(activity.findViewById(R.id.btnFolder), R.string.save);
        assertConfigured(activity, second, app.getString(R.string.default_name));

        // a widget that has a design opens it in the editor
        activity = open(new Intent(configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, first));
        // The first widget already shows Ready, so the designer opens in edit mode on that design
        // rather than on the list.
        assertEquals(ClockConfigureActivity.VIEW_EDIT, activity.currentViewStatus);
        assertEquals("Ready", text(activity.findViewById(R.id.editView), R.id.titleText));

        // another widget's configure intent reaches the open screen, which then restarts
        ActivityController<ClockConfigureActivity> open = Robolectric.buildActivity(ClockConfigureActivity.class,
                new Intent(configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, first)).setup();
        // The second widget's intent reaches the running designer through onNewIntent; the
        // configuration change called by hand then makes it start itself again, carrying the new
        // id.
        open.newIntent(new Intent(configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, second));
        open.get().onConfigurationChanged(open.get().getResources().getConfiguration());
        assertEquals(second, shadowOf(open.get()).getNextStartedActivity().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    private static void assertConfigured(Activity activity, int widgetId, String design) {
        // Checks the finish, a RESULT_OK result holding the same widget id, and the stored
        // widget-to-design mapping.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(design, db().loadWidgetNameByWidgetId(widgetId));
        // Runs the work posted after finishing, such as the provider's redraw, before the widget's
        // view is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(drawnWithDesign(widgetId));
    }

    /** The configure screen that the provider's widget info names, as the host reads it. */
    private ComponentName configureActivityOf(Class<?> provider) throws Exception {
        // Reads the appwidget-provider meta-data of the receiver as a parser over its XML.
        PackageManager pm = app.getPackageManager();
        XmlResourceParser xml = pm.getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA)
                .loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Empty body: next() is called until the first start tag, the root element that holds the
        // configure attribute.
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        // The attribute value is used as the class name as it stands, so it must be fully
        // qualified for the component to match the activity.
        return new ComponentName(app.getPackageName(), xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
    }

    // ---------------------------------------------------------------- helpers, also for DesignerEditorJobsTest

    /** Lets the list's preview tasks end, then ends the app's process (its singletons). */
    static void end() throws Exception {
        // The previews are drained first, so no task is still running when the singletons it may
        // use are dropped.
        waitForPreviews();
        AppProcess.end();
    }

    /** The list's previews load in AsyncTasks, one after another: waits for those queued so far. */
    static void waitForPreviews() throws InterruptedException {
        // SERIAL_EXECUTOR runs its tasks one at a time in the order they were queued, so this
        // countDown runs only after every earlier preview task has finished; tasks queued later
        // are not waited for.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The 10 second limit makes a stuck task fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Delivers the results that the finished tasks posted back to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the designer from the launcher's icon, the storage permission given. */
    static ClockConfigureActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before opening, so the designer does not finish into the permission gate as in
        // the first test.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static ClockConfigureActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ClockConfigureActivity activity = Robolectric.buildActivity(ClockConfigureActivity.class, intent).setup().get();
        layout(activity);
        return activity;
    }

    /** Lets the main thread run (animations too), then lays the screen out at the display's size. */
    static void layout(Activity activity) {
        // Moves the clock forward by one second, so delayed posts shorter than that also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        // 480 x 800 matches the class's w480dp-h800dp qualifiers at mdpi, where one dp is one
        // pixel.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** Saves a 400 x 300 design with the objects, as the editor does. */
    static WidgetData design(String name, AbsObjectData... objects) {
        // Written straight to the database with no editor screen involved; the objects keep the
        // order given.
        WidgetData data = new WidgetData(400, 300);
        data.setName(name);
        for (AbsObjectData object : objects)
            data.addData(object);
        db().saveWidgetConfigData(data);
        return data;
    }

    static ConfigDataBase db() {
        // Fetched on every call rather than kept, so helpers always use the database of the
        // current application instance.
        return ClockApplication.getInstance().getConfigDataBase();
    }

    /** The list's rows, one per design, as its adapter makes them (the ListView shows only a few). */
    static List<View> rowViews(Activity activity) {
        // Lays the screen out first, so the list and its adapter reflect the activity's current
        // state.
        layout(activity);
        ListView list = activity.findViewById(R.id.widgetConfigListView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    static List<String> rows(Activity activity) {
        // The names in adapter order, which is the order the list shows them.
        List<String> names = new ArrayList<>();
        for (View row : rowViews(activity))
            names.add(text(row, R.id.textName));
        return names;
    }

    static View row(Activity activity, String name) {
        // Returns the first row with that name and fails the test, naming it, when none has it.
        for (View row : rowViews(activity))
            if (text(row, R.id.textName).equals(name))
                return row;
        throw new AssertionError("no row " + name);
    }

    static String text(View parent, int id) {
        // Throws if the view found under that id is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        // Looks the id up in the dialog's window decor view.
        return text(dialog.getWindow().getDecorView(), id);
    }

    static void click(View view) {
        // performClick returns true only when a click listener ran, so a button without a handler
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Dialog latestDialog() {
        // The last dialog created, which may already be dismissed; press() checks that it is still
        // showing.
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int buttonId) {
        // A dismissed dialog fails here before its button is clicked.
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(buttonId));
    }

    /** Opens the popup menu behind the button and picks the item with that text. */
    static void menu(View button, int textId) {
        // The latest popup window after the click is taken to be the one this button opened; its
        // content is a ListView of MenuPopupWindow.Item.
        click(button);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        String wanted = RuntimeEnvironment.getApplication().getString(textId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their text against the string resource, so the order of the
            // menu does not matter.
            if (((MenuPopupWindow.Item) list.getAdapter().getItem(i)).getText().equals(wanted)) {
                // The position is passed as the id as well.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no menu item " + wanted);
    }

    /** The items of a list dialog (PopupListDialog), as text. */
    static List<String> items(Dialog dialog) {
        // Each item's toString(), in adapter order.
        ListView list = dialog.findViewById(R.id.popup_listview);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            items.add(list.getAdapter().getItem(i).toString());
        return items;
    }

    /** Opens the editor's add drawer, ticks the {group, child} items, and adds them. */
    static void addObjects(Activity activity, int[]... picks) {
        // Each pick is a {group, child} pair: it is packed, turned into the drawer's flat list
        // position and clicked, with the child index as the id; every click must be handled.
        click(activity.findViewById(R.id.btnAdd));
        ExpandableListView drawer = activity.findViewById(R.id.drawer_listview);
        assertTrue(drawer.isShown());
        for (int[] pick : picks)
            assertTrue(drawer.performItemClick(null,
                    drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(pick[0], pick[1])), pick[1]));
        click(activity.findViewById(R.id.adding_object_btn));
    }

    static int placeWidget(Class<? extends AppWidgetProvider> provider) {
        // The widget starts on the touch-to-edit layout, the view a widget shows before it has a
        // design.
        int id = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(provider, R.layout.clock_appwidget_touch_to_edit);
        // Runs whatever the new widget's creation posted before its id is handed back.
        ShadowLooper.idleMainLooper();
        return id;
    }

    static View widgetView(int widgetId) {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widgetId);
    }

    /** Binds the widget to the design and has the provider redraw it, as the designer does. */
    static void bind(int widgetId, String design) {
        Application app = RuntimeEnvironment.getApplication();
        // The mapping is stored first, so the provider finds the design when the update arrives.
        db().saveWidget(widgetId, design);
        // An explicit update broadcast for just this widget id; running the looper afterwards lets
        // the receiver run and apply its new views.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ClockAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
        ShadowLooper.idleMainLooper();
    }

    static boolean drawnWithDesign(int widgetId) {
        View view = widgetView(widgetId);
        // Both conditions together: the design's container is present and the touch-to-edit item
        // is gone.
        return view.findViewById(R.id.view_container) != null && view.findViewById(R.id.item) == null;
    }

    static Bitmap draw(View view, int width, int height) {
        // Measured exactly, laid out at the origin and drawn onto a new ARGB bitmap, so a view
        // that is not in any window can be rendered.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
