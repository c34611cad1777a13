/*
 * Runs the app under Robolectric's Android host with native graphics. It places one clock widget
 * of the size given by the size property, opens ClockConfigureActivity for that widget's id, and
 * writes both views as PNG files into target/screens. The order is fixed: the widget must exist
 * before the configure intent can carry its id, and the main looper is drained after each step so
 * queued broadcasts and lifecycle callbacks have run before anything is drawn.
 */
package com.quabevik.aqua.appwidget.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start, with Robolectric as its Android host: the application starts through the
 * manifest, a widget of the size asked for (-Dsize=WxH, default 4x2) is placed through
 * AppWidgetManager, its configure screen opens with the widget's id, and both are saved as PNG
 * under target/screens/. Not a test: README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The value must have the form WxH with whole numbers, because both providerFor and the
        // pixel size of the saved picture parse it.
        String size = System.getProperty("size", "4x2");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName());

        // createWidget makes a new id bound to the chosen provider and inflates the touch-to-edit
        // layout as the host's view. The configure intent and getViewFor both use the returned id.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(providerFor(size),
                R.layout.clock_appwidget_touch_to_edit);
        // Runs the work the placement queued, so the provider's update has happened before the
        // configure screen opens.
        ShadowLooper.idleMainLooper();
        System.out.println("placed a " + size + " widget, id " + widgetId);

        // The permission is granted before the activity starts, so its setup already sees it held.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, ClockConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // window's decor view exists for the drawing below.
        Activity activity = Robolectric.buildActivity(ClockConfigureActivity.class, configure).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("opened " + activity.getClass().getSimpleName() + " for widget " + widgetId);

        File dir = new File("target/screens");
        dir.mkdirs();
        // The configure screen is drawn at a fixed 480 by 800 pixels, whatever the widget size.
        save(activity.getWindow().getDecorView(), 480, 800, new File(dir, "configure.png"));
        String[] cells = size.split("x");
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        // Each cell counts as 110 pixels, so a 4x2 widget is saved as 440 by 220.
        save(widget, 110 * Integer.parseInt(cells[0]), 110 * Integer.parseInt(cells[1]), new File(dir, "widget_" + size + ".png"));
    }

    /**
     * Maps a size to its provider class. 1x1 uses the base ClockAppWidgetProvider; any other WxH
     * loads the class in the provider package with x replaced by an underscore, so 4x2 loads
     * ClockAppWidgetProvider_4_2. A size with no such class throws ClassNotFoundException.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends AppWidgetProvider> providerFor(String size) throws ClassNotFoundException {
        if ("1x1".equals(size)) {
            return ClockAppWidgetProvider.class;
        }
        return (Class<? extends AppWidgetProvider>) Class.forName(
                "com.quabevik.aqua.appwidget.clock.provider.ClockAppWidgetProvider_" + size.replace('x', '_'));
    }

    /**
     * Renders a view offscreen. Exact measure specs force the given size whatever the view asks
     * for, layout places it at the origin, and it draws into an ARGB_8888 bitmap written as PNG,
     * for which the quality value has no effect.
     */
    private static void save(View view, int width, int height, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }
}
