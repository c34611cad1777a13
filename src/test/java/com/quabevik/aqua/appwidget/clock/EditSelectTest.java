/*
 * Robolectric test of a widget whose tap area launches an app that is not installed. The design
 * and its binding are written straight into the ConfigDataBase, and an update broadcast makes the
 * provider draw the widget. With activity checking turned on, tapping the widget fails to resolve
 * the app and starts EditSelectActivity. The test then checks what that screen saves and starts: a
 * cleared tap target, then a target that opens the editor, and finally the editor itself for this
 * widget id.
 */
package com.quabevik.aqua.appwidget.clock;

import static com.quabevik.aqua.appwidget.clock.EditorPanelsTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.AdapterView;

import com.quabevik.aqua.appwidget.clock.database.ConfigDataBase;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.music.EditSelectActivity;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_2_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The widget's edit-select popup, opened when the app its tap starts is gone. */
@RunWith(RobolectricTestRunner.class)
public class EditSelectTest {

    @After
    public void endProcess() throws Exception {
        // Drops the app's singletons after the test, so the next test starts without them.
        AppProcess.end();
    }

    @Test
    public void editSelectPopupChangesTheTapTargetOrOpensTheEditor() {
        ClockApplication app = (ClockApplication) RuntimeEnvironment.getApplication();
        ConfigDataBase db = app.getConfigDataBase();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClockAppWidgetProvider_2_2.class,
                R.layout.clock_appwidget_touch_to_edit);
        WidgetData design = new WidgetData(120, 120);
        design.setName("gone app");
        // Slot 0 of the tap area gets a launcher intent for a component that no installed package
        // provides.
        design.getHotspot().setData(0, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.example.gone", "com.example.gone.Main")), "Gone", null);
        db.saveWidgetConfigData(design);
        db.saveWidget(id, design.getName());
        // The update broadcast makes the provider build the widget's views from the saved design,
        // including its tap action.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ClockAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
        ShadowLooper.idleMainLooper();

        // the tap finds no such app: the widget opens the popup for it, saying the target is gone
        shadowOf(app).checkActivities(true);
        // checkActivities(true), just above, makes the shadow refuse intents that nothing
        // resolves, so this tap meets the missing app.
        assertTrue(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).performClick());
        ShadowLooper.idleMainLooper();
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(EditSelectActivity.class.getName(), popup.getComponent().getClassName());
        // The extra tells the popup that the target was removed; by the time the popup has been
        // set up, the saved tap area has no intent and the removal label.
        assertEquals(1, popup.getIntExtra("removeTargetApp", 0));
        EditSelectActivity activity = Robolectric.buildActivity(EditSelectActivity.class, popup).setup().get();
        HotspotData saved = db.loadWidgetConfigData("gone app").getHotspot();
        assertNull(saved.getIntent());
        assertEquals(app.getString(R.string.hot_spot_remove), saved.getLabel());

        // btnApp: the tap now opens the editor, and the design is saved so
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks that the popup's select dialog is the one shown.
        assertNotNull(dialog.findViewById(R.id.gps_on_text_on_select_dialog));
        dialog.findViewById(R.id.btnApp).performClick();
        // Row 1 of the list dialog opened by btnApp sets the tap to open the editor, as the saved
        // intent's "edit" action and its component show.
        click((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.popup_listview), 1);
        saved = db.loadWidgetConfigData("gone app").getHotspot();
        assertEquals("edit", saved.getIntent().getStringExtra("action"));
        assertEquals(ClockConfigureActivity.class.getName(), saved.getIntent().getComponent().getClassName());

        // btnLayout on the popup shown again: the editor for this widget
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLayout).performClick();
        // btnLayout starts the designer in edit mode for this widget id and closes the popup.
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(ClockConfigureActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("edit", editor.getStringExtra("action"));
        assertEquals(id, editor.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }
}
