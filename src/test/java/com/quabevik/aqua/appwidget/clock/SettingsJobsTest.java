/*
 * Robolectric tests that drive the app's settings screens, web help pages and push message
 * handling, each starting from an intent. Each test builds an activity and acts through helpers
 * that click preference rows, list dialog rows, dialog buttons or popup menu items. Every helper
 * idles the main looper afterwards so that posted work runs before the assertions. The tests then
 * check the started intents, dialog messages, preference summaries, web pages and notifications.
 * Two tests run local HTTP servers, reached by the app through system properties and held in
 * fields so that tearDown stops them. Background results are awaited with AppProcess.waitFor.
 */
package com.quabevik.aqua.appwidget.clock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.intent.LauncherIntent;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherIconImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherTemperatureData;
import com.quabevik.aqua.appwidget.clock.setting.AppSettingActivity;
import com.quabevik.aqua.appwidget.clock.setting.CreditSettingActivity;
import com.quabevik.aqua.appwidget.clock.setting.MakingSettingActivity;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;
import com.quabevik.aqua.appwidget.clock.setting.WebviewActivity;
import com.quabevik.aqua.appwidget.clock.util.PermissionCheckerCompat;
import com.quabevik.aqua.appwidget.clock.view.MenuPopupWindow;

import java.io.InputStream;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.UpdateCheckServer;
import stubs.WeatherServer;

/** The settings screens, help pages and push messages, each from its intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Shadowed through shadowOf for permissions, started activities and services, toasts and
     * popups; nextStarted reads its queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless a test started a server; tearDown relies on that.
     */
    private WeatherServer weather;
    private UpdateCheckServer updates;

    /**
     * Runs after every test, failed ones too, so a server never outlives its test; only two tests
     * start one, hence the null checks.
     */
    @After
    public void tearDown() {
        if (weather != null)
            weather.stop();
        if (updates != null)
            updates.stop();
    }

    /**
     * Looks the fragment up by the tag its activity registered; yields null for an unknown tag.
     */
    private static PreferenceFragment fragment(Activity activity, String tag) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the preference's row in the fragment's list. */
    private static void tap(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Adapter items of a preference list are the Preference objects themselves, so the row is
        // found by identity.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // Clicking through the ListView with the row's own view, position and id triggers
                // the same dispatch as a real tap.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                // Idling lets dialogs or activity starts posted by the click happen before the
                // caller asserts.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when the key names no preference or the preference has no visible row.
        fail("no row " + key);
    }

    /** Picks a row of the latest list dialog (PopupListDialog, IconItemListDialog). */
    private static void pick(int position) {
        // Throws NullPointerException if the latest dialog has no popup_listview.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.popup_listview);
        // The position doubles as the item id, as the tests never read ids.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void press(Dialog dialog, int buttonId) {
        // Rejects a dismissed dialog, so an earlier step that closed it shows up here.
        assertTrue(dialog.isShowing());
        // performClick returns true only when a click listener ran, so a button without one fails
        // the test.
        assertTrue(dialog.findViewById(buttonId).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The message of an app dialog (BuzzAlertDialog); null for other dialogs. */
    private static String message(Dialog dialog) {
        // Returns null instead of throwing, so waitFor predicates simply stay false until the
        // expected dialog appears.
        TextView message = dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private Intent nextStarted() {
        // Each call removes the intent from the queue; null when nothing else was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Delivers a GCM message as GCM does: its broadcast, then the service that the receiver starts. */
    private void push(Intent message) {
        // The action and a category equal to the package name let the app's GCM receiver match the
        // broadcast.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // The receiver must have started GCMIntentService; the assertion proves that step.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread with the intent the receiver
        // built.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.titleText)).getText().toString();
    }

    private static String loadedUrl(Activity webviewActivity) {
        // The shadow records the last URL passed to loadUrl.
        return shadowOf((WebView) webviewActivity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** A phone on that network country, read afresh as a newly started process does. */
    private void networkCountry(String iso) {
        // Sets the ISO code that TelephonyManager reports.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
        // Writing "NA" into Util's static country field drops the value cached by earlier reads,
        // so the next activity looks the country up again.
        ReflectionHelpers.setStaticField(Util.class, "country", "NA");
    }

    @Test
    public void gpsLocationAsksConsentAndPermissionThenShowsThePlaceOfItsWeather() throws Exception {
        // Serves weather data from DEFAULT_DATA; the system property below points the app's
        // OpenWeatherMap requests at it.
        weather = WeatherServer.start(0, Paths.get(WeatherServer.DEFAULT_DATA));
        System.setProperty("weather.openweathermap.url", weather.openWeatherMapUrl());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location services and the network provider are switched on so the app may ask for a
        // position.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MakingSettingActivity activity = Robolectric.buildActivity(MakingSettingActivity.class).setup().get();
        PreferenceFragment making = fragment(activity, "making_settings");
        Preference place = making.findPreference("weather_locaton_gps_on");
        // The summary before any fetch shows the stored place.
        assertEquals("New York", place.getSummary());

        // Consent, then the permission; refused: the request is explained again, the old place stays.
        tap(making, "weather_locaton_gps_on");
        // Accepts the consent dialog, which leads to the permission request.
        press(ShadowDialog.getLatestDialog(), R.id.positiveButton);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric does not answer permission requests, so the refusal is delivered by hand
        // with the app's request code.
        activity.onRequestPermissionsResult(PermissionCheckerCompat.REQUEST_CODE_ACCESS_FINE_LOCATION, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        // A refusal brings up the app dialog explaining why location is needed.
        assertEquals(app.getString(R.string.request_permission_dlg_location), message(ShadowDialog.getLatestDialog()));
        assertEquals("New York", place.getSummary());

        // Granted but no position known: nothing is fetched, the old place stays.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted now, yet the provider has no last known location.
        tap(making, "weather_locaton_gps_on");
        assertEquals("New York", place.getSummary());
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        // A latitude still at its default of 0 shows nothing was stored.
        assertEquals(0f, prefs.getFloatValue("location_latitude", 0f), 0f);

        // A position near London: stored, its weather fetched from the stand-in, its place shown.
        Location london = new Location(LocationManager.NETWORK_PROVIDER);
        // A fix at 51.49, -0.11, stamped with the current time.
        london.setLatitude(51.49);
        london.setLongitude(-0.11);
        london.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, london);
        tap(making, "weather_locaton_gps_on");
        // The weather fetch finishes off the main thread, so the summary is polled; contentEquals
        // compares the CharSequence summary with the string.
        AppProcess.waitFor(() -> "London".contentEquals(place.getSummary()));
        // Stored as a float, hence the 0.001 tolerance.
        assertEquals(51.49f, prefs.getFloatValue("location_latitude", 0f), 0.001f);
        assertEquals("London", prefs.getStringValue("location1", null));
    }

    @Test
    public void makingSettingsSetTheDefaultsNewObjectsTake() {
        MakingSettingActivity activity = Robolectric.buildActivity(MakingSettingActivity.class).setup().get();
        PreferenceFragment making = fragment(activity, "making_settings");

        // Row 1 of the unit list is Fahrenheit; row 2 of the icon list is icon set 2.
        tap(making, "weather_temperature_unit");
        pick(1);
        tap(making, "weather_icon");
        pick(2);
        assertEquals(app.getString(R.string.fahrenheit), making.findPreference("weather_temperature_unit").getSummary());
        assertEquals(app.getString(R.string.icon_set_2), making.findPreference("weather_icon").getSummary());
        // Objects created afterwards take the chosen values as defaults: unit 1 and icon set 2.
        assertEquals(1, new WeatherTemperatureData().getUnit());
        assertEquals(2, new WeatherIconImageData().getIconSet());
    }

    @Test
    public void appInfoChecksForUpdatesRatesMailsAndShowsTheOpenSourceNotice() throws Exception {
        String pkg = app.getPackageName();
        // The server reports version code 2 named "2.0" for this package; the installed app has
        // version code 1.
        updates = UpdateCheckServer.start(0, 2, "2.0", pkg);
        System.setProperty("update.checker.url", updates.url());
        AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        PreferenceFragment info = fragment(activity, "app_settings");
        // Both the update offer and the rating row open this store page.
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + pkg));

        // Newer version (2 > 1): offered, and the store page opens.
        tap(info, "confirm_newest_version");
        // The check runs in the background, so the latest dialog is polled until it shows the
        // update offer.
        AppProcess.waitFor(() -> app.getString(R.string.update_newest_version).equals(message(ShadowDialog.getLatestDialog())));
        press(ShadowDialog.getLatestDialog(), R.id.positiveButton);
        assertEquals(market.getData(), nextStarted().getData());

        // The same version: says it is the newest.
        updates.setNewestVersion(1, "1.0");
        // With the server now reporting version code 1, equal to the installed one, the dialog
        // says the app is up to date.
        tap(info, "confirm_newest_version");
        AppProcess.waitFor(() -> app.getString(R.string.using_newest_version).equals(message(ShadowDialog.getLatestDialog())));

        // The check fails (stand-in gone): says so.
        updates.stop();
        // Cleared so tearDown does not stop the same server twice.
        updates = null;
        tap(info, "confirm_newest_version");
        // A failed check appears as a toast, not as a dialog.
        AppProcess.waitFor(() -> app.getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast()));

        tap(info, "rating");
        assertEquals(market.getData(), nextStarted().getData());

        // This row opens a list; row 0 starts a mail to the help address.
        tap(info, "asking");
        pick(0);
        assertEquals("mailto:help@support.example", nextStarted().getDataString());
        tap(info, "asking");
        // Row 1 sends a suggestion through ACTION_SENDTO to a different address.
        pick(1);
        Intent suggestion = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, suggestion.getAction());
        assertEquals("mailto:contacts@support.example", suggestion.getDataString());
        // This row starts its mail straight away, with no list.
        tap(info, "cooperation");
        assertEquals("mailto:marketing@support.example", nextStarted().getDataString());

        tap(info, "open_source");
        Intent notice = nextStarted();
        assertEquals(WebviewActivity.class.getName(), notice.getComponent().getClassName());
        // The captured intent is replayed into a real WebviewActivity to check its title and page.
        Activity page = Robolectric.buildActivity(WebviewActivity.class, notice).setup().get();
        assertEquals(app.getString(R.string.setting_open_source_license), title(page));
        assertEquals("file:///android_asset/doc/oss_notice.html", loadedUrl(page));
        // The page is packaged as an asset; read returns -1 on an empty stream, so a value above 0
        // proves the file has content.
        try (InputStream asset = app.getAssets().open("doc/oss_notice.html")) {
            assertTrue(asset.read() > 0);
        }
    }

    @Test
    public void creditsLinkTheWeatherProviderOfTheCountryAndPreviewTheIconSets() {
        Activity credits = Robolectric.buildActivity(CreditSettingActivity.class).setup().get();
        // With no network country set, the provider shown is OpenWeatherMap.
        assertEquals(app.getString(R.string.openweathermap), ((TextView) credits.findViewById(R.id.weather_provider_text)).getText().toString());
        credits.findViewById(R.id.weather_provider_layout).performClick();
        assertEquals("http://openweathermap.org", nextStarted().getDataString());

        ListView sets = credits.findViewById(R.id.iconset_listview);
        // One row per icon set, five in all.
        assertEquals(5, sets.getAdapter().getCount());
        // Row 0 opens a preview dialog titled with the set name plus the word for icon, with two
        // children in its scroll container.
        sets.performItemClick(sets.getAdapter().getView(0, null, sets), 0, 0);
        ShadowLooper.idleMainLooper();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertEquals(app.getString(R.string.icon_typea) + ". " + app.getString(R.string.icon),
                ((TextView) preview.findViewById(R.id.topCustomPanel).findViewById(R.id.titleText)).getText().toString());
        assertEquals(2, ((android.view.ViewGroup) preview.findViewById(R.id.iconset_scrollcontainerview)).getChildCount());

        networkCountry("kr");
        // A new activity is needed because the provider is chosen when the screen is built.
        Activity korean = Robolectric.buildActivity(CreditSettingActivity.class).setup().get();
        assertEquals(app.getString(R.string.daum_weather), ((TextView) korean.findViewById(R.id.weather_provider_text)).getText().toString());
        korean.findViewById(R.id.weather_provider_layout).performClick();
        assertEquals("http://m.weather.media.daum.net", nextStarted().getDataString());
    }

    @Test
    public void helpAndFaqOpenTheirPagesFromTheDesignersMenu() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The designer is started with the package's launch intent.
        Activity designer = Robolectric.buildActivity(ClockConfigureActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowLooper.idleMainLooper();
        // Each pair holds a menu item title and the URL resource its page must load.
        int[][] pages = {{R.string.menu_help, R.string.help_url}, {R.string.faq, R.string.faq_url}};
        for (int[] page : pages) {
            // The menu is opened again for each page.
            designer.findViewById(R.id.btnMenu).performClick();
            ShadowLooper.idleMainLooper();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            ListView menu = (ListView) popup.getContentView();
            // Items are matched by text, so the test does not depend on the menu's order.
            for (int i = 0; i < menu.getAdapter().getCount(); i++)
                if (((MenuPopupWindow.Item) menu.getAdapter().getItem(i)).getText().equals(app.getString(page[0])))
                    menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            ShadowLooper.idleMainLooper();
            // The page is started by the designer activity, so the intent is read from its shadow.
            Intent started = shadowOf(designer).getNextStartedActivity();
            Activity web = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
            assertEquals(app.getString(page[0]), title(web));
            assertEquals(app.getString(page[1]), loadedUrl(web));
        }
    }

    @Test
    public void pushMessageOpensItsIntentUriOrShowsItsUrlAsNotification() throws Exception {
        // The intent URI carries host, path, scheme and action; the app must turn it into a VIEW
        // intent.
        Intent withUri = new Intent().putExtra("message_type", "gcm")
                .putExtra("intentUri", "intent://news.example/today#Intent;scheme=https;action=android.intent.action.VIEW;end");
        push(withUri);
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example/today", opened.getDataString());
        // The URI holds no such category, so it comes from the app.
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));

        String url = "https://news.example/offer?ua_c=push&ua_a=open";
        // A message with only a URL is shown as a notification instead of opening a page.
        Intent withUrl = new Intent().putExtra("message_type", "gcm").putExtra("url", url);
        push(withUrl);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting is awaited because it may finish off the test thread.
        AppProcess.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(url, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification sends ACTION_SHOW_NOTIFIED_PAGE carrying the same URL.
        Intent page = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LauncherIntent.ACTION_SHOW_NOTIFIED_PAGE, page.getAction());
        assertEquals(url, page.getStringExtra(LauncherIntent.EXTRA_URL));
        // No activity was started directly for the URL message.
        assertNull(nextStarted());
    }
}
