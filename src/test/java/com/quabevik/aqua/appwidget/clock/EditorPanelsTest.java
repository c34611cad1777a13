/*
 * Robolectric tests of the designer's editor panels (Deco, Size, Move, Rotate, Attribute), run on
 * designs that a test builds in memory. openDesigner() stores the design, binds it to a new widget
 * and opens ClockConfigureActivity with that widget's configure intent. A test then picks an
 * object with select(), switches panels and tabs, and acts with press(), answer() and the
 * list-dialog helpers. redrawn() checks after each change that the preview was invalidated.
 * Finally save() stores the design through the folder menu and reads it back, so the assertions
 * check what was saved rather than what is on screen.
 */
package com.quabevik.aqua.appwidget.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.font.FontManager;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.AnalogClockData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryCircleData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthTextLongData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicNextData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPrevData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicSongTitleData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherHumidityData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherLocationData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindBlowsData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindSpeedData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryBarData;
import com.quabevik.aqua.appwidget.clock.model.object.CircularArcClockData;
import com.quabevik.aqua.appwidget.clock.model.object.ImageData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicAlbumArtData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPlayPauseData;
import com.quabevik.aqua.appwidget.clock.model.object.DateTimeSetData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_00_24Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_0_24Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockSetData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherConditionData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherIconImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherTemperatureData;
import com.quabevik.aqua.appwidget.clock.model.object.ShapeRectData;
import com.quabevik.aqua.appwidget.clock.model.object.TextData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_4_2;
import com.quabevik.aqua.appwidget.clock.view.ClearableEditText;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The editor's detail panels (Deco, Size, Move, Rotate, Attribute) on designs made here. */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {

    /** Each test starts a fresh app: the singletons of the last one are forgotten, as a process death would. */
    @After
    public void endProcess() throws Exception {
        // Runs after every test in this class.
        AppProcess.end();
    }

    /** Saves the design, binds it to a newly placed widget and opens the designer for that widget. */
    static ClockConfigureActivity openDesigner(WidgetData design) {
        // The widget is placed first, so there is an id to bind the design to.
        Application app = RuntimeEnvironment.getApplication();
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClockAppWidgetProvider_4_2.class,
                R.layout.clock_appwidget_touch_to_edit);
        ClockApplication.getInstance().getConfigDataBase().saveWidgetConfigData(design);
        ClockApplication.getInstance().getConfigDataBase().saveWidget(widgetId, design.getName());
        // Granted before opening, so the designer does not finish into the permission gate.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Aimed at the activity by class rather than through the provider's widget info; the
        // widget already has a design, so the designer opens on it.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, ClockConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ClockConfigureActivity activity = Robolectric.buildActivity(ClockConfigureActivity.class, configure).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Chooses the object at that place in the editor's object list (0 tap area, 1 background, then the objects). */
    static void select(ClockConfigureActivity activity, int index) {
        // Rows follow the design's data order, so select(activity, n) picks the object that
        // getDataAt(n) returns after saving.
        activity.findViewById(R.id.btnSelectItem).performClick();
        click((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.popup_listview), index);
    }

    /** Taps an item of a list or grid. */
    static void click(AdapterView<?> list, int position) {
        // A new row view from the adapter is clicked, with the position also as its id, and the
        // looper is then run.
        list.performItemClick(list.getAdapter().getView(position, null, (ViewGroup) list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** True once the editor's preview was asked to redraw since the last call. */
    static boolean redrawn(ClockConfigureActivity activity) {
        // The preview is the first child of editPreview.
        View preview = ((ViewGroup) activity.findViewById(R.id.editPreview)).getChildAt(0);
        boolean invalidated = shadowOf(preview).wasInvalidated();
        // The flag is cleared after being read, so each call reports only invalidations since the
        // call before; tests call it once just to reset it before an action.
        shadowOf(preview).clearWasInvalidated();
        return invalidated;
    }

    /** Saves the design through the editor's folder menu and reads it back from the database. */
    static WidgetData save(ClockConfigureActivity activity, String name) {
        // Row 0 of the folder menu is taken to be Save.
        activity.findViewById(R.id.btnFolder).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click((AdapterView<?>) menu.getContentView(), 0);
        // The design is read back by name, so the name passed must be the design's own name.
        return ClockApplication.getInstance().getConfigDataBase().loadWidgetConfigData(name);
    }

    /** Taps the tab with that label in a panel's tab bar. */
    static void tab(View panel, int tabBar, String label) {
        // Tabs are matched by their label text; the test fails when no tab has it.
        ViewGroup bar = panel.findViewById(tabBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (label.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no tab '" + label + "'");
    }

    /** Presses and lets go of a button that repeats while held. */
    static void press(View button) {
        // Down and up share one down time and are 10 ms apart, and the looper does not run in
        // between, so no repeat step fires; each press moves a value by one step, which is the +1
        // the tests expect.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Types into the latest text dialog and confirms it. */
    static void answer(String text) {
        // The text goes into the EditText inside the ClearableEditText, then the positive button
        // confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ClearableEditText) dialog.findViewById(R.id.textEdit)).getEditTextView().setText(text);
        dialog.findViewById(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first element of that name in the design's saved form. */
    static String element(WidgetData design, String tag) {
        // Decoded with the platform's default charset.
        String xml = new String(design.getConfigureFileData().getXmlByteArray());
        // DOTALL lets an element span lines, and the non-greedy group stops at the first closing
        // tag; for "hourHand" it captures everything between the first <hourHand> and the
        // </hourHand> after it.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", java.util.regex.Pattern.DOTALL).matcher(xml);
        assertTrue("no " + tag + " saved", m.find());
        return m.group(1);
    }

    static String str(int id) {
        // Reads a string resource from the current application.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void decoTabStylesTheSelectedObjectAndSavingKeepsIt() throws Exception {
        WidgetData design = new WidgetData(400, 300);
        design.setName("deco");
        TextData text = new TextData();
        // The text starts as "Hello", so the later assertion shows that the edit dialog replaced
        // it.
        text.setText("Hello");
        design.addData(text);
        design.addData(new ShapeRectData());
        design.addData(new AnalogClockData());
        design.addData(new DigitalClockHourNumber_00_24Data());
        design.addData(new CircularArcClockData());
        design.addData(new BatteryBarData());
        design.addData(new MusicPlayPauseData());
        design.addData(new MusicAlbumArtData());
        ClockConfigureActivity activity = openDesigner(design);
        View deco = activity.findViewById(R.id.editDetailDeco);

        select(activity, 2);            // the text
        assertEquals(View.VISIBLE, deco.getVisibility());
        // Called only to clear the invalidation flag before the first change.
        redrawn(activity);
        tab(deco, R.id.decoTab, str(R.string.edit));
        deco.findViewById(R.id.btnEdit).performClick();
        answer("Good day");
        assertTrue(redrawn(activity));
        tab(deco, R.id.decoTab, str(R.string.deco_font));
        // The font tab's panel; spinner position 3 is saved as the font named "Serif".
        View font = deco.findViewById(R.id.decoFont);
        ((Spinner) font.findViewById(R.id.fontSpinner)).setSelection(3);
        ShadowLooper.idleMainLooper();
        assertTrue(redrawn(activity));
        // One step down on the opacity, saved as opacity 99.
        press(font.findViewById(R.id.opacitySelector).findViewById(R.id.btnMinus));
        assertTrue(redrawn(activity));
        tab(deco, R.id.decoTab, str(R.string.deco_outline));
        // One step up on the outline thickness, saved as a width of 1.
        press(deco.findViewById(R.id.decoOutline).findViewById(R.id.thicknessSelector).findViewById(R.id.btnPlus));
        assertTrue(redrawn(activity));
        tab(deco, R.id.decoTab, str(R.string.deco_shadow));
        press(deco.findViewById(R.id.decoShadow).findViewById(R.id.btnDxPlus));
        assertTrue(redrawn(activity));

        select(activity, 3);            // the box
        tab(deco, R.id.decoTab, str(R.string.deco_style));
        click((AdapterView<?>) deco.findViewById(R.id.decoStyle), 2);
        assertTrue(redrawn(activity));
        tab(deco, R.id.decoTab, str(R.string.deco_color));
        // The background is selected while the Colour tab is still showing, and that tab shows its
        // colour code as #000000.
        select(activity, 1);            // the background, still clear, on the same Colour tab
        activity.findViewById(R.id.btnDeco).performClick();
        assertEquals("#000000", ((TextView) deco.findViewById(R.id.decoColor).findViewById(R.id.colorCodeText)).getText().toString());

        select(activity, 4);            // the analog clock
        tab(deco, R.id.decoTab, str(R.string.deco_hour_hand));
        // Cell 4 of the hour-hand grid, checked after saving against a clock given hour_hand3.
        click((AdapterView<?>) deco.findViewById(R.id.decoHourHand), 4);
        assertTrue(redrawn(activity));

        select(activity, 5);            // the digital hour opens on its Attribute tab
        activity.findViewById(R.id.btnDeco).performClick();
        tab(deco, R.id.decoTab, str(R.string.header));
        deco.findViewById(R.id.btnEditHeader).performClick();
        answer("at ");
        assertTrue(redrawn(activity));

        select(activity, 6);            // the arc clock's hour ring
        tab(deco, R.id.decoTab, str(R.string.deco_arc_hour));
        press(deco.findViewById(R.id.decoArcHour).findViewById(R.id.radiusSelector).findViewById(R.id.btnPlus));
        assertTrue(redrawn(activity));

        select(activity, 7);            // the battery bar's gauge
        tab(deco, R.id.decoTab, str(R.string.deco_batterybar_gauge));
        press(deco.findViewById(R.id.decoBatteryBarGauge).findViewById(R.id.borderSelector).findViewById(R.id.btnPlus));
        assertTrue(redrawn(activity));

        select(activity, 8);            // the play button
        tab(deco, R.id.decoTab, str(R.string.music_play));
        click((AdapterView<?>) deco.findViewById(R.id.decoMusicPlay), 3);
        assertTrue(redrawn(activity));

        select(activity, 9);            // the album art's mask
        tab(deco, R.id.decoTab, str(R.string.music_album_type));
        deco.findViewById(R.id.btnMaskCircle).performClick();
        assertTrue(redrawn(activity));

        // Saved under the design's own name, as save() requires.
        WidgetData saved = save(activity, "deco");
        TextData savedText = (TextData) saved.getDataAt(2);
        assertEquals("Good day", savedText.getText());
        assertEquals("Serif", savedText.getFont().name);
        assertEquals(99, Util.alphaToOpacity(savedText.getAlpha()));
        assertEquals(1f, savedText.getOutLineWidth(), 0f);
        assertEquals(text.getShadowDx() + 1, savedText.getShadowDx(), 0f);
        assertNotNull(((ShapeRectData) saved.getDataAt(3)).getBitmap());
        // The hour hand is a bitmap, so the saved XML element is compared with the one that a
        // fresh clock given hour_hand3 produces.
        AnalogClockData fourth = new AnalogClockData();
        fourth.setHourHand(ResourceUtil.getNoScaledBitmap(R.drawable.hour_hand3));
        WidgetData reference = new WidgetData(400, 300);
        reference.addData(fourth);
        assertEquals(element(reference, "hourHand"), element(saved, "hourHand"));
        assertEquals("at ", ((DigitalClockHourNumber_00_24Data) saved.getDataAt(5)).getHeader());
        // Each value one step above the default of a newly made object, matching a single press.
        assertEquals(new CircularArcClockData().getHourRadius() + 1, ((CircularArcClockData) saved.getDataAt(6)).getHourRadius());
        assertEquals(new BatteryBarData().getGaugeBorder() + 1, ((BatteryBarData) saved.getDataAt(7)).getGaugeBorder());
        // The play button's icon index is the grid position that was clicked.
        assertEquals(3, ((MusicPlayPauseData) saved.getDataAt(8)).getPlayIconIndex());
        assertEquals(MusicAlbumArtData.COVER_CIRCLE, ((MusicAlbumArtData) saved.getDataAt(9)).getCoverType());

        // a closed editor lets go of the font list
        int listening = fontListeners();
        // A second designer from the same intent is taken through its whole lifecycle down to
        // destroy; the listener count must come back to what it was before.
        Robolectric.buildActivity(ClockConfigureActivity.class, activity.getIntent()).setup().pause().stop().destroy();
        assertEquals(listening, fontListeners());
    }

    private static int fontListeners() throws Exception {
        // Reads FontManager's private listener list by reflection and counts its entries.
        Field listeners = FontManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(FontManager.getInstance(RuntimeEnvironment.getApplication()))).size();
    }

    @Test
    public void sizeMoveAndRotateChangeTheObjectAndTypedPositionMustBeANumber() {
        WidgetData design = new WidgetData(400, 300);
        design.setName("place");
        ImageData picture = new ImageData();
        // The picture starts at (100, 100); the drag and the arrows below change that position
        // from there.
        picture.setBitmap(ResourceUtil.getBitmap(R.drawable.default_image_temp));
        picture.setLeft(100);
        picture.setTop(100);
        design.addData(picture);
        TextData tilted = new TextData();
        // A fractional angle that opening the Rotate tab must not round.
        tilted.setRotate(45.5f);
        design.addData(tilted);
        ClockConfigureActivity activity = openDesigner(design);
        View size = activity.findViewById(R.id.editDetailSize);
        View move = activity.findViewById(R.id.editDetailMove);
        View rotate = activity.findViewById(R.id.editDetailRotate);

        select(activity, 1);            // the background: fill the widget
        tab(size, R.id.rotateTab, str(R.string.size_fill));
        // Ticking fill on the background is saved as a scale of 1.
        size.findViewById(R.id.checkBoxFill).performClick();

        select(activity, 2);            // the picture opens on its Size tab
        // Read before the press, so the saved width can be checked as exactly one step wider.
        float width = picture.getWidth();
        press(size.findViewById(R.id.widthSelector).findViewById(R.id.btnPlus));
        tab(size, R.id.rotateTab, str(R.string.edit_anchor_title));
        // The centre anchor, saved as anchor type 4.
        size.findViewById(R.id.btnC).performClick();
        assertTrue(redrawn(activity));

        // dragged on the preview: pressed on the picture, then moved 30 px right
        View preview = ((ViewGroup) activity.findViewById(R.id.editPreview)).getChildAt(0);
        // The 400 x 300 design is fitted into the preview with its shape kept and centred, so a
        // design point maps to (offset + point * scale); (110, 110) lands 10 units inside the
        // picture's corner, and at a scale of 1 it is simply (110, 110).
        float scale = Math.min(preview.getWidth() / 400f, preview.getHeight() / 300f);
        float x = (preview.getWidth() - 400 * scale) / 2 + 110 * scale, y = (preview.getHeight() - 300 * scale) / 2 + 110 * scale;
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves of 30 px each, but the expected X counts only 30 px, so the first move does
        // not move the picture.
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 30, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 60, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + 60, y, 0));
        activity.findViewById(R.id.btnMove).performClick();
        TextView position = move.findViewById(R.id.textInfo);
        // The drag moved the picture by 30 preview pixels, which is 30 / scale design units; Y is
        // unchanged.
        assertEquals("X:" + (int) (100 + 30 / scale) + " \nY:100 ", position.getText().toString());

        // Each arrow press adds one unit, so both X and Y grow by 1.
        press(move.findViewById(R.id.btnRight));
        press(move.findViewById(R.id.btnDown));
        assertEquals("X:" + (int) (101 + 30 / scale) + " \nY:101 ", position.getText().toString());
        position.performClick();
        // Typed numbers set the position exactly.
        answerPosition("120", "80");
        assertEquals("X:120 \nY:80 ", position.getText().toString());
        position.performClick();
        // A value that is not a number leaves the position as it was and shows a toast.
        answerPosition("abc", "5");
        assertEquals("X:120 \nY:80 ", position.getText().toString());
        assertEquals(str(R.string.input_number_message), ShadowToast.getTextOfLatestToast());
        // Brings the picture in front of the text, so after saving the picture is at index 3 and
        // the text at index 2.
        move.findViewById(R.id.btnFront).performClick();

        activity.findViewById(R.id.btnRotate).performClick();
        // One clockwise step, saved as 90 degrees.
        rotate.findViewById(R.id.btnRotate_CW).performClick();
        tab(rotate, R.id.rotateTab, str(R.string.edit_reverse_title));
        // One left-right flip is saved as -1; the two up-down flips cancel out to 1.
        rotate.findViewById(R.id.btnReverseLR).performClick();
        rotate.findViewById(R.id.btnReverseUD).performClick();
        rotate.findViewById(R.id.btnReverseUD).performClick();
        assertTrue(redrawn(activity));
        select(activity, 2);            // the tilted text: its Rotate tab keeps the fraction
        activity.findViewById(R.id.btnRotate).performClick();

        WidgetData saved = save(activity, "place");
        // Fill on the background was saved as a scale of 1.
        assertEquals(1, saved.getBackground().getScale());
        ImageData savedPicture = (ImageData) saved.getDataAt(3);   // brought to the front
        assertTrue(saved.getDataAt(2) instanceof TextData);
        assertEquals(width + 1, savedPicture.getWidth(), 0f);
        assertEquals(4, savedPicture.getAnchorType());
        assertEquals(120f, savedPicture.getLeft(), 0f);
        assertEquals(80f, savedPicture.getTop(), 0f);
        assertEquals(90f, savedPicture.getRotate(), 0f);
        assertEquals(-1, savedPicture.getReverseLR());
        assertEquals(1, savedPicture.getReverseUD());
        assertEquals(45.5f, saved.getDataAt(2).getRotate(), 0f);

        // another design's background, neither filling nor fitted, keeps its scale when selected
        select(activity, 1);
        tab(size, R.id.rotateTab, str(R.string.size_fill));
        // A design that nobody saved, whose background scale is 2, is swapped into the editor
        // directly.
        WidgetData other = new WidgetData(400, 300);
        other.getBackground().setScale(2);
        activity.getEditorView().setWidgetData(other);
        select(activity, 1);
        // Selecting that background while the fill tab is shown leaves its scale at 2.
        assertEquals(2, other.getBackground().getScale());
    }

    static void answerPosition(String x, String y) {
        // Fills both the X and Y fields, then confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ClearableEditText) dialog.findViewById(R.id.textEditX)).getEditTextView().setText(x);
        ((ClearableEditText) dialog.findViewById(R.id.textEditY)).getEditTextView().setText(y);
        dialog.findViewById(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void attributeTabSetsFormatsAndWeatherOptions() {
        WidgetData design = new WidgetData(400, 300);
        design.setName("formats");
        design.addData(new DigitalClockSetData());
        design.addData(new DateTimeSetData());
        design.addData(new DigitalClockHourNumber_0_24Data());
        design.addData(new WeatherTemperatureData());
        design.addData(new WeatherIconImageData());
        design.addData(new WeatherConditionData());
        // A second clock with a gap of 30, used to show that a press steps the selected clock's
        // own gap, to 31, and not the last value shown.
        DigitalClockSetData wide = new DigitalClockSetData();
        wide.setGap(30);
        design.addData(wide);
        ClockConfigureActivity activity = openDesigner(design);
        View attribute = activity.findViewById(R.id.editDetailAttribute);

        select(activity, 2);            // the clock: its format and the gap
        attribute.findViewById(R.id.attributeClockType).findViewById(R.id.btnType).performClick();
        // Row 3 of the format list, saved as type 3.
        choose(3);
        press(attribute.findViewById(R.id.attributeClockType).findViewById(R.id.btnPlus));
        assertTrue(redrawn(activity));
        select(activity, 8);            // another clock: the gap goes on from its own
        press(attribute.findViewById(R.id.attributeClockType).findViewById(R.id.btnPlus));

        select(activity, 3);            // the date: its format
        attribute.findViewById(R.id.attributeDateType).findViewById(R.id.btnType).performClick();
        choose(5);
        assertTrue(redrawn(activity));

        select(activity, 4);            // the hour shown as a word instead of a number
        attribute.findViewById(R.id.attributeClockType).findViewById(R.id.btnType).performClick();
        // Row 0 turns the hour number into an hour word: after saving, the object at this index is
        // a DigitalClockHourTextData.
        choose(0);
        assertTrue(redrawn(activity));

        select(activity, 5);            // the temperature: the day after tomorrow, in Fahrenheit
        attribute.findViewById(R.id.btnViewpoint).performClick();
        // Row 2 is saved as viewpoint 2, and Fahrenheit as unit 1.
        choose(2);
        attribute.findViewById(R.id.radiobtn_fahrenheit).performClick();
        assertTrue(redrawn(activity));

        select(activity, 6);            // the icon: another set, for tomorrow
        attribute.findViewById(R.id.icon_btniconstyle).performClick();
        // Icon set 2, then viewpoint 1 from the second list.
        choose(2);
        attribute.findViewById(R.id.icon_btnViewpoint).performClick();
        choose(1);
        assertTrue(redrawn(activity));

        select(activity, 7);            // the condition: tomorrow's
        attribute.findViewById(R.id.condition_btnViewpoint).performClick();
        choose(1);
        assertTrue(redrawn(activity));

        WidgetData saved = save(activity, "formats");
        // Each saved value is checked against the row or step chosen above.
        assertEquals(3, ((DigitalClockSetData) saved.getDataAt(2)).getType());
        assertEquals(new DigitalClockSetData().getGap() + 1, ((DigitalClockSetData) saved.getDataAt(2)).getGap());
        assertEquals(31, ((DigitalClockSetData) saved.getDataAt(8)).getGap());
        assertEquals(5, ((DateTimeSetData) saved.getDataAt(3)).getType());
        assertEquals(DigitalClockHourTextData.class, saved.getDataAt(4).getClass());
        WeatherTemperatureData temperature = (WeatherTemperatureData) saved.getDataAt(5);
        assertEquals(2, temperature.getViewPoint());
        assertEquals(1, temperature.getUnit());
        assertEquals(2, ((WeatherIconImageData) saved.getDataAt(6)).getIconSet());
        assertEquals(1, ((WeatherIconImageData) saved.getDataAt(6)).getViewPoint());
        assertEquals(1, ((WeatherConditionData) saved.getDataAt(7)).getViewPoint());
    }

    /** Picks a row of the list dialog on screen. */
    static void choose(int position) {
        // Picks from the latest dialog, which must hold the popup_listview.
        click((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.popup_listview), position);
    }

    // RepeatListener
    @Test
    public void holdingAnArrowRepeatsItsStepUntilLetGo() {
        WidgetData design = new WidgetData(400, 300);
        design.setName("hold");
        TextData text = new TextData();
        text.setLeft(100);
        text.setTop(100);
        design.addData(text);
        ClockConfigureActivity activity = openDesigner(design);
        // Index 2 is the only object, the text, which starts at (100, 100).
        select(activity, 2);
        activity.findViewById(R.id.btnMove).performClick();
        View move = activity.findViewById(R.id.editDetailMove);
        View right = move.findViewById(R.id.btnRight);

        // one step on the press, again after 400 ms, then every 50 ms: 14 steps in a second
        long t = SystemClock.uptimeMillis();
        // Only the down event is sent, so the button stays pressed while the clock runs.
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Runs the repeats due within 1000 ms: the press at 0, the step at 400 ms, then the steps
        // at 450 to 1000 ms every 50 ms, which are 12 more, giving 14 in all.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        right.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        // After the release, another second of clock time must add no step, so X stays at 100 + 14
        // = 114.
        assertFalse(right.isPressed());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("X:114 \nY:100 ", ((TextView) move.findViewById(R.id.textInfo)).getText().toString());
    }

    // every EditorDetail* panel shown by its tab
    @Test
    public void everyTabOfEveryObjectKindShowsItsPanel() {
        WidgetData design = new WidgetData(400, 300);
        design.setName("all tabs");
        // One object of each kind, so the loop reaches every panel that each kind shows.
        AbsObjectData[] kinds = { new TextData(), new ShapeRectData(), new ImageData(), new AnalogClockData(),
                new CircularArcClockData(), new BatteryBarData(), new BatteryCircleData(), new BatteryTextData(),
                new DigitalClockSetData(), new DateTimeSetData(), new DateMonthTextLongData(), new WeatherTemperatureData(),
                new WeatherIconImageData(), new WeatherConditionData(), new WeatherLocationData(), new WeatherWindBlowsData(),
                new WeatherWindSpeedData(), new WeatherHumidityData(), new MusicPlayPauseData(), new MusicPrevData(),
                new MusicNextData(), new MusicAlbumArtData(), new MusicSongTitleData() };
        for (AbsObjectData kind : kinds)
            design.addData(kind);
        ClockConfigureActivity activity = openDesigner(design);

        // Each row is {panel button, panel, tab bar}; the second child of the panel holds the
        // sub-panels that its tabs switch between.
        int[][] tabs = { { R.id.btnDeco, R.id.editDetailDeco, R.id.decoTab }, { R.id.btnSize, R.id.editDetailSize, R.id.rotateTab },
                { R.id.btnMove, R.id.editDetailMove, R.id.rotateTab }, { R.id.btnRotate, R.id.editDetailRotate, R.id.rotateTab },
                { R.id.btnAttribute, R.id.editDetailAttribute, R.id.attributeTab } };
        // The tap area and the background at indexes 0 and 1 are included.
        for (int index = 0; index < design.getDataCount(); index++) {
            select(activity, index);
            for (int[] tab : tabs) {
                View button = activity.findViewById(tab[0]);
                // Panels that do not apply to the selected object have their button disabled and
                // are skipped.
                if (!button.isEnabled())
                    continue;
                button.performClick();
                ViewGroup panel = activity.findViewById(tab[1]);
                assertEquals(View.VISIBLE, panel.getVisibility());
                ViewGroup bar = panel.findViewById(tab[2]);
                ViewGroup panels = (ViewGroup) panel.getChildAt(1);
                for (int sub = 0; sub < bar.getChildCount(); sub++) {
                    bar.getChildAt(sub).performClick();
                    ShadowLooper.idleMainLooper();
                    int shown = 0;
                    for (int i = 0; i < panels.getChildCount(); i++)
                        shown += panels.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
                    // Exactly one sub-panel may be visible per tab; the message names the object
                    // and the tab that failed.
                    assertEquals(design.getDataAt(index).getName() + ": " + ((TextView) bar.getChildAt(sub)).getText(), 1, shown);
                }
            }
        }
    }

    // The weather language is offered only on a Korean network, read once per process
    @Test
    public void weatherLanguageIsOfferedOnAKoreanNetwork() throws Exception {
        WidgetData design = new WidgetData(400, 300);
        design.setName("language");
        design.addData(new WeatherConditionData());
        design.addData(new WeatherLocationData());
        design.addData(new WeatherWindBlowsData());
        ClockConfigureActivity activity = openDesigner(design);
        select(activity, 2);
        ViewGroup bar = activity.findViewById(R.id.editDetailAttribute).findViewById(R.id.attributeTab);
        // Without a Korean network there are only these two tabs, none of them for the language.
        assertEquals(2, bar.getChildCount());       // the condition's form and the place
        for (int i = 0; i < bar.getChildCount(); i++)
            assertNotEquals(str(R.string.weather_language), ((TextView) bar.getChildAt(i)).getText().toString());
        // Closes the first designer before the process restarts.
        activity.finish();

        Application app = RuntimeEnvironment.getApplication();
        // The network country is set before the restart, so the value read once per process is
        // read again.
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setNetworkCountryIso("kr");
        // Restarts the application's process, so the designer opened next reads the new network
        // country.
        AppProcess.restart((ClockApplication) app);
        activity = openDesigner(design);
        View attribute = activity.findViewById(R.id.editDetailAttribute);
        for (int index = 2; index <= 4; index++) {
            select(activity, index);
            tab(attribute, R.id.attributeTab, str(R.string.weather_language));
            redrawn(activity);
            // The place is set to English and the other two to Korean; after saving, English reads
            // 1 and Korean 0.
            attribute.findViewById(index == 3 ? R.id.radiobtn_unit_en : R.id.radiobtn_unit_kr).performClick();
            assertTrue(redrawn(activity));
        }
        WidgetData saved = save(activity, "language");
        assertEquals(0, ((WeatherConditionData) saved.getDataAt(2)).getLanguageSetting());
        assertEquals(1, ((WeatherLocationData) saved.getDataAt(3)).getLanguageSetting());
        assertEquals(0, ((WeatherWindBlowsData) saved.getDataAt(4)).getLanguageSetting());
    }
}
