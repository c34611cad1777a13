/*
 * Drives the designer, ClockConfigureActivity, through the screens it starts for a result: the
 * colour picker, the image cropper, the hotspot picker, the music player chooser and the call
 * permission screen. The tests then check the saved design and what a tap on the bound widget
 * starts. answer takes the next started-for-result intent, builds that activity from it, lets a
 * lambda work the screen, and feeds the screen's result back to the caller. loaded and rows wait
 * in real time for work done on other threads. MediaStoreStandIn serves picture files under the
 * media store authority from a static map. openDesigner, select, tab, press, click, choose,
 * redrawn, save and str come in by static import from EditorPanelsTest.
 */
package com.quabevik.aqua.appwidget.clock;

import static com.quabevik.aqua.appwidget.clock.EditorPanelsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.ListView;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.colorpicker.ColorPickerActivity;
import com.quabevik.aqua.appwidget.clock.hotspotpicker.HotspotPickerActivity;
import com.quabevik.aqua.appwidget.clock.imagecropper.ImageCropperActivity;
import com.quabevik.aqua.appwidget.clock.model.object.ImageData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPlayPauseData;
import com.quabevik.aqua.appwidget.clock.music.MusicPlayerPackage;
import com.quabevik.aqua.appwidget.clock.model.object.ShapeRectData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.ClearableEditTextForHotSpot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

/** The screens the editor and the widget start for a result, answered as Android would. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /** Each test starts a fresh app: the singletons of the last one are forgotten, as a process death would. */
    @After
    public void endProcess() throws Exception {
        // JUnit runs this even after a failed test, so the next test still starts with a fresh
        // process.
        AppProcess.end();
    }

    /** Runs the screen the designer started, lets the test work it, and hands its result back. */
    interface Screen<T extends Activity> {
        /**
         * Declared to throw Exception so the lambdas can call loaded, crop and rows, which throw
         * checked exceptions.
         */
        void use(T screen) throws Exception;
    }

    /**
     * getNextStartedActivityForResult consumes the intent, so each call must match the next screen
     * the caller started, in order. The activity is built from that same intent, so its extras and
     * data reach the screen. The main looper is idled before and after the work so posted tasks
     * run. The started intent is returned so callers can inspect it, as the cropper check does
     * with getData.
     */
    static <T extends Activity> IntentForResult answer(Activity caller, Class<T> type, int requestCode, Screen<T> work) throws Exception {
        // The asserts below fail at once if the caller started a different screen or used another
        // request code.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        work.use(screen);
        ShadowLooper.idleMainLooper();
        // A screen that has not finished has set no final result, so feeding its result back would
        // prove nothing.
        assertTrue(screen.isFinishing());
        // The caller receives the screen's result code and result intent exactly as that screen
        // set them, including a cancel.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        return started;
    }

    /** A tap at (x, y) in the view, sent through the screen as a finger's would be. */
    static void touch(View view, float x, float y) {
        // (x, y) are relative to the view: its position in the window is added, because the
        // activity dispatches events in window coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Activity screen = (Activity) view.getContext();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // The up event is sent 10 ms after the down at the same point, so the pair forms a tap
        // rather than a move.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    @Test
    public void colourChosenInThePickerRecoloursTheObjectAndCancelChangesNothing() throws Exception {
        WidgetData design = new WidgetData(400, 300);
        design.setName("colours");
        design.addData(new ShapeRectData());
        // The rectangle added here is later read back at index 2, the same index select is given.
        ClockConfigureActivity activity = openDesigner(design);
        View deco = activity.findViewById(R.id.editDetailDeco);
        select(activity, 2);
        tab(deco, R.id.decoTab, str(R.string.deco_color));
        View swatch = deco.findViewById(R.id.decoColor).findViewById(R.id.colorPreview);

        // the bar's middle (cyan), the field's top left (full colour), 2% less opacity
        swatch.performClick();
        answer(activity, ColorPickerActivity.class, ClockConfigureActivity.REQUEST_COLOR_PICKER, picker -> {
            View bar = picker.findViewById(R.id.colorBar);
            touch(bar, bar.getWidth() / 2f, 1);
            touch(picker.findViewById(R.id.colorField), 0, 0);
            press(picker.findViewById(R.id.btnMinus));
            press(picker.findViewById(R.id.btnMinus));
            // Each minus press lowers the opacity, which is checked on the saved design, while the
            // code field shows only the six hex digits.
            assertEquals("#00ffff", ((EditText) picker.findViewById(R.id.colorCodeEditText)).getText().toString());
            picker.findViewById(R.id.btnOk).performClick();
        });
        TextView code = deco.findViewById(R.id.decoColor).findViewById(R.id.colorCodeText);
        assertEquals("#00ffff", code.getText().toString());
        assertTrue(redrawn(activity));

        // a typed code keeps only hexadecimal digits, padded to six
        code.performClick();
        answer(activity, ColorPickerActivity.class, ClockConfigureActivity.REQUEST_COLOR_PICKER, picker -> {
            EditText typed = picker.findViewById(R.id.colorCodeEditText);
            // From "#12zq9x" the field drops z, q and x, leaving "#129".
            typed.setText("#12zq9x");
            assertEquals("#129", typed.getText().toString());
            // On done, "#129" is padded on the left with zeros to "#000129", as the next assert
            // shows.
            typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
            picker.findViewById(R.id.btnOk).performClick();
        });
        assertEquals("#000129", code.getText().toString());

        // cancelled: nothing changes
        swatch.performClick();
        answer(activity, ColorPickerActivity.class, ClockConfigureActivity.REQUEST_COLOR_PICKER, picker -> {
            // This touch would change the colour, but btnLeft cancels, so the designer keeps
            // "#000129".
            touch(picker.findViewById(R.id.colorBar), 1, 1);
            picker.findViewById(R.id.btnLeft).performClick();
        });
        assertEquals("#000129", code.getText().toString());

        WidgetData saved = save(activity, "colours");
        // The colour comes back opaque (top byte ff) while the opacity is kept in the object's own
        // alpha field. That field reads as 98 after the two minus presses.
        assertEquals(0xff000129, ((ShapeRectData) saved.getDataAt(2)).getColor());
        assertEquals(98, Util.alphaToOpacity(saved.getDataAt(2).getAlpha()));
    }

    /** The device's media store, as the gallery and the camera use it: rows of picture files. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static, so add in the test and the provider instance Robolectric creates share the same
         * entries. Ids are the map size plus one, so the first picture gets 1.
         */
        static final Map<Long, File> pictures = new HashMap<>();

        static Uri add(File picture) {
            long id = pictures.size() + 1;
            pictures.put(id, picture);
            // With the id appended to the external images URI, the content resolver routes the
            // picture's URI back to this provider.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Only a cache file name is chosen, photoN.png. The file itself is created when
            // openFile opens it in "w" mode, which ParcelFileDescriptor.parseMode turns into
            // create and truncate.
            return add(new File(getContext().getCacheDir(), "photo" + (pictures.size() + 1) + ".png"));
        }

        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // DATA gives the file path, ORIENTATION 0 means no rotation, and MIME_TYPE is always
            // PNG. An unknown id gives an empty cursor that still has these columns.
            MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.MIME_TYPE });
            File picture = pictures.get(ContentUris.parseId(uri));
            if (picture != null)
                rows.addRow(new Object[] { picture.getPath(), 0, "image/png" });
            return rows;
        }

        @Override public int delete(Uri uri, String where, String[] args) {
            File picture = pictures.remove(ContentUris.parseId(uri));
            // Returns 1 only when the entry existed and its file was deleted. The removed key is
            // what the camera check looks for.
            return picture != null && picture.delete() ? 1 : 0;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string from the caller decides read or write, so the camera's output stream
            // and the cropper's reads use the same path.
            return ParcelFileDescriptor.open(pictures.get(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    static void writePicture(OutputStream out, int width, int height, int colour) throws IOException {
        // Writes a solid colour of the given size as a PNG and closes the stream, so each call
        // needs a fresh stream.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Waits for the cropper to load its picture in the background, then crops or cancels. */
    static void crop(ImageCropperActivity cropper, boolean ok) throws InterruptedException {
        loaded();
        // If the cropper is already finishing after the wait, the load is reported as failed.
        assertFalse("the picture was not loaded", cropper.isFinishing());
        cropper.findViewById(ok ? R.id.btnOk : R.id.btnLeft).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureFromTheGalleryOrCameraIsCroppedIntoTheImageAndCancelKeepsIt() throws Exception {
        // Registered under MediaStore.AUTHORITY, so the app's queries on media URIs reach
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        File wide = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        // A 1600×800 red picture, with a 2:1 ratio, so the saved image's size and colour show
        // which picture was used.
        writePicture(new FileOutputStream(wide), 1600, 800, Color.RED);
        Uri inGallery = MediaStoreStandIn.add(wide);

        WidgetData design = new WidgetData(400, 300);
        design.setName("pictures");
        ImageData image = new ImageData();
        image.isUseDefaultImage = true;
        image.setBitmap(ResourceUtil.getBitmap(R.drawable.default_image_temp));
        design.addData(image);
        ClockConfigureActivity activity = openDesigner(design);
        select(activity, 2);
        tab(activity.findViewById(R.id.editDetailAttribute), R.id.attributeTab, str(R.string.edit));
        View attribute = activity.findViewById(R.id.attributeImage);

        // from the gallery: the picked picture opens in the cropper, the crop replaces the image
        attribute.findViewById(R.id.btnSelectImage).performClick();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery is a system screen, so its answer is given by hand: RESULT_OK with the
        // gallery URI as data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(inGallery));
        ShadowLooper.idleMainLooper();
        IntentForResult cropping = answer(activity, ImageCropperActivity.class, ClockConfigureActivity.REQUEST_CROP_PHOTO, cropper -> crop(cropper, true));
        // The cropper is handed the picked URI unchanged.
        assertEquals(inGallery, cropping.intent.getData());
        assertTrue(redrawn(activity));

        // from the camera, whose button the panel keeps hidden: cancelled in the cropper, nothing changes
        View camera = attribute.findViewById(R.id.btnTakePhoto);
        // The button is hidden, but performClick still runs its listener, so the camera path can
        // be tested.
        assertEquals(View.GONE, camera.getVisibility());
        camera.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();   // replace the picture?
        ShadowLooper.idleMainLooper();
        IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The app names the photo's target URI, which comes from MediaStoreStandIn.insert. The
        // test writes a 300×900 blue picture there, as a camera would.
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(activity.getContentResolver().openOutputStream(photo), 300, 900, Color.BLUE);
        // The result carries no data, because the camera has already written to the URI the app
        // gave it.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        answer(activity, ImageCropperActivity.class, ClockConfigureActivity.REQUEST_CROP_PHOTO, cropper -> crop(cropper, false));
        // Cancelling the crop removes the photo's media entry, so no stray picture is left.
        assertFalse("the photo's media entry is left behind", MediaStoreStandIn.pictures.containsKey(ContentUris.parseId(photo)));

        WidgetData saved = save(activity, "pictures");
        ImageData savedImage = (ImageData) saved.getDataAt(2);
        assertFalse(savedImage.isUseDefaultImage);
        // 720×360 keeps the 2:1 ratio of the red gallery picture. The cancelled 300×900 photo left
        // no trace, and the pixel check confirms the colour.
        assertEquals(720f, savedImage.getWidth(), 0.5f);
        assertEquals(360f, savedImage.getHeight(), 0.5f);
        assertEquals(Color.RED, savedImage.getBitmap().getPixel(10, 10));
    }

    /** Installs an app whose activity answers the given action and category. */
    static ComponentName install(String packageName, String label, String action, String category) {
        // Each app gets an installed package and one resolve entry: its label is what the pickers
        // list, its activity is packageName.Main, and the returned component is compared with the
        // intents the widget starts.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(pm).installPackage(app);
        ResolveInfo activity = new ResolveInfo();
        activity.nonLocalizedLabel = label;
        activity.activityInfo = new ActivityInfo();
        activity.activityInfo.packageName = packageName;
        activity.activityInfo.name = packageName + ".Main";
        activity.activityInfo.applicationInfo = app.applicationInfo;
        Intent answers = new Intent(action);
        // A null category registers the activity for the action alone, as a shortcut maker
        // answering ACTION_CREATE_SHORTCUT is here.
        if (category != null)
            answers.addCategory(category);
        shadowOf(pm).addResolveInfoForIntent(answers, activity);
        return new ComponentName(packageName, activity.activityInfo.name);
    }

    /** Waits for a screen's background loading (its progress dialog) to end. */
    static void loaded() throws InterruptedException {
        // The latest dialog at the moment of the call is taken as the loading one, so this must be
        // called after the screen has shown it.
        Dialog loading = ShadowDialog.getLatestDialog();
        // A 30-second deadline stops the loop from hanging when the dialog never closes. The
        // assert below then reports it.
        long deadline = System.currentTimeMillis() + 30000;
        while (loading.isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);   // real time: the work runs on another thread
            // Idling lets the result that the background thread posted to the main thread run and
            // dismiss the dialog.
            ShadowLooper.idleMainLooper();
        }
        assertFalse("still loading", loading.isShowing());
    }

    /** The labels a list shows, once its filtering (done off the main thread) has settled. */
    static List<String> rows(ListView list) throws InterruptedException {
        List<String> rows = new ArrayList<>();
        // There is no early exit: 25 tries of 20 ms always wait about half a second, long enough
        // for the filter to publish its results.
        for (int tries = 0; tries < 25; tries++) {
            Thread.sleep(20);   // real time: the filter runs on its own thread
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    @Test
    public void tapActionIsSetThroughTheHotspotPickerAndATapOnTheWidgetRunsIt() throws Exception {
        // Two launcher apps are installed for the app list, and one shortcut maker for the
        // shortcut tab.
        ComponentName calculator = install("org.example.calculator", "Calculator", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        install("org.example.camera", "Camera", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        install("org.example.contacts", "Direct dial", Intent.ACTION_CREATE_SHORTCUT, null);

        WidgetData design = new WidgetData(400, 300);
        design.setName("tap");
        ClockConfigureActivity activity = openDesigner(design);    // opens on the tap area
        View hotspot = activity.findViewById(R.id.attributeHotspot);
        TextView label = hotspot.findViewById(R.id.label);

        hotspot.findViewById(R.id.btnChange).performClick();
        choose(1);                                                  // the editor
        assertEquals(str(R.string.hot_spot_widget_editor), label.getText().toString());
        hotspot.findViewById(R.id.btnChange).performClick();
        choose(0);                                                  // nothing
        assertEquals(str(R.string.hot_spot_remove), label.getText().toString());

        // a shortcut: the picker's second tab lists the apps that make shortcuts, and asks the chosen one
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123"));
        hotspot.findViewById(R.id.btnChange).performClick();
        choose(2);
        answer(activity, HotspotPickerActivity.class, ClockConfigureActivity.REQUEST_HOTSPOT_PICKER, picker -> {
            loaded();
            ViewGroup tabs = picker.findViewById(R.id.tab);
            // The tab row's second child is the shortcut tab.
            tabs.getChildAt(1).performClick();
            loaded();
            ListView list = picker.findViewById(R.id.listView);
            assertEquals(Arrays.asList("Direct dial"), rows(list));
            click(list, 0);
            // Choosing a shortcut maker starts it with ACTION_CREATE_SHORTCUT. Its answer gives
            // the intent and the name, and the name becomes the hotspot's label.
            IntentForResult ask = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CREATE_SHORTCUT, ask.intent.getAction());
            shadowOf(picker).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, dial).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call home"));
        });
        assertEquals("Call home", label.getText().toString());

        // an app, found through the picker's search
        hotspot.findViewById(R.id.btnChange).performClick();
        choose(2);
        answer(activity, HotspotPickerActivity.class, ClockConfigureActivity.REQUEST_HOTSPOT_PICKER, picker -> {
            loaded();
            ListView list = picker.findViewById(R.id.listView);
            assertTrue(rows(list).containsAll(Arrays.asList("Calculator", "Camera")));
            ((ClearableEditTextForHotSpot) picker.findViewById(R.id.search_edittext)).getEditTextView().setText("calc");
            // The search "calc" keeps "Calculator", so the filter matches regardless of case.
            assertEquals(Arrays.asList("Calculator"), rows(list));
            click(list, 0);
        });
        assertEquals("Calculator", label.getText().toString());

        // saved and bound to the widget: a tap on the widget opens the app
        save(activity, "tap");
        // The widget id comes from the intent that opened the designer. Saving binds the design to
        // that widget, so its rendered view can be fetched.
        int widgetId = activity.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        View widget = shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(widgetId);
        // The first clickable view in the widget carries the tap action.
        clickable(widget).performClick();
        ShadowLooper.idleMainLooper();
        // The app is started on the application context, so it is read from the application's
        // shadow, not the designer's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(calculator, opened.getComponent());
    }

    /** The first view that reacts to a tap. */
    static View clickable(View view) {
        // Searches depth first, checking the view before its children, and returns null when no
        // view in the tree has a click listener.
        if (view.hasOnClickListeners())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void musicPlayerIsChosenFromTheInstalledOnesOrTheStorePageOpens() throws Exception {
        WidgetData design = new WidgetData(400, 300);
        design.setName("music");
        design.addData(new MusicPlayPauseData());
        ClockConfigureActivity activity = openDesigner(design);    // opens on the tap area
        View hotspot = activity.findViewById(R.id.attributeHotspot);
        // With a music play/pause object in the design, the tap area's button offers a music
        // player choice.
        assertEquals(str(R.string.select_music_player_widget), ((TextView) hotspot.findViewById(R.id.btnChange)).getText().toString());

        // no player installed: the store page of one opens
        hotspot.findViewById(R.id.btnChange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.powerAmpButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With no player installed, the dialog's button opens that player's store page.
        assertEquals(Uri.parse("market://details?id=com.maxmpz.audioplayer"), store.getData());

        // a player installed: it is offered, and chosen as what the widget's music buttons control
        ComponentName player = install(MusicPlayerPackage.POWER_AMP, "Poweramp", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        install("org.example.notes", "Notes", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        hotspot.findViewById(R.id.btnChange).performClick();
        ListView players = ShadowDialog.getLatestDialog().findViewById(R.id.popup_listview);
        // Only the known player is offered; "Notes" is installed with a launcher entry too but is
        // left out.
        assertEquals(Arrays.asList("Poweramp"), rows(players));
        click(players, 0);
        assertEquals("Poweramp", ((TextView) hotspot.findViewById(R.id.label)).getText().toString());

        WidgetData saved = save(activity, "music");
        // The saved hotspot's intent starts the chosen player's activity.
        assertEquals(player, saved.getHotspot().getIntent().getComponent());
    }

    @Test
    public void callWithoutThePermissionAsksForItFirst() throws Exception {
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:123"));
        WidgetData design = new WidgetData(400, 300);
        design.setName("call");
        // The hotspot is preset to the call intent as a shortcut, so no picker is needed.
        design.getHotspot().setData(HotspotPickerActivity.SHORTCUT_PICKER_TYPE, call, "Call home", null);
        ClockConfigureActivity activity = openDesigner(design);
        save(activity, "call");                                     // binds the design to the widget
        int widgetId = activity.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        Application app = RuntimeEnvironment.getApplication();

        // The app does not hold CALL_PHONE yet, so the tap starts the permission screen instead of
        // calling.
        clickable(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId)).performClick();
        ShadowLooper.idleMainLooper();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(CallPhonePermissionGrantActivity.class.getName(), ask.getComponent().getClassName());
        CallPhonePermissionGrantActivity grant = Robolectric.buildActivity(CallPhonePermissionGrantActivity.class, ask).setup().get();
        PermissionsRequest request = shadowOf(grant).getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.CALL_PHONE }, request.requestedPermissions);

        // refused: the notice explains why, and asks again on OK
        grant.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        // After a refusal the screen stays open and shows the notice, which explains the need for
        // the permission.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(str(R.string.request_permission_dlg_call_phone), ((TextView) notice.findViewById(R.id.message)).getText().toString());
        notice.findViewById(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
        // OK requests the permission again. That new request is fetched so the grant below answers
        // it with its own code.
        request = shadowOf(grant).getLastRequestedPermission();
        assertFalse(grant.isFinishing());

        // granted: the screen closes, and the next tap on the widget calls
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        grant.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(grant.isFinishing());
        clickable(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId)).performClick();
        ShadowLooper.idleMainLooper();
        Intent called = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, called.getAction());
        // The call reaches the number the hotspot was set up with.
        assertEquals(call.getData(), called.getData());
    }
}
