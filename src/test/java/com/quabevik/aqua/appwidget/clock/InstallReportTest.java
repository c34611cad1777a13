/*
 * Checks the launcher report across three process starts: with the server stopped, with it
 * answering, and again with the launcher unchanged. Each start goes through AppProcess.restart and
 * then awaitNetwork. The report's endpoint is read from a system property that tearDown clears,
 * and tearDown also ends the process and stops the current server. The package manager is set up
 * to resolve the home intent to one installed launcher whose version name is 7.1, so every field
 * of the stored item can be checked against a fixed value.
 */
package com.quabevik.aqua.appwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager;

import java.util.Map;

import libcore.dynamodb.DynamoDBTransferHelper;
import libcore.dynamodb.LauncherInstallationInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.DynamoDBServer;

/** At start the app reports the default launcher and its GCM id to the back end (DynamoDB stand-in). */
@RunWith(RobolectricTestRunner.class)
public class InstallReportTest {
    /**
     * The same package name is used for the resolved home activity and for the installed package,
     * so the version name 7.1 is found for the launcher the home intent resolves to.
     */
    private static final String LAUNCHER = "com.example.launcher";

    /**
     * Kept in a field because the test replaces the server midway, and tearDown must stop
     * whichever one is current.
     */
    private DynamoDBServer server;

    @After
    public void tearDown() throws Exception {
        // JUnit runs this even after a failed test, so the next test still starts with a fresh
        // process.
        AppProcess.end();
        // Cleared so no later test reaches the address of this test's server.
        System.clearProperty(DynamoDBTransferHelper.ENDPOINT_PROPERTY);
        if (server != null)
            server.stop();
    }

    /** Starts the process again and lets its report, if it sends one, be answered. */
    private static void start(ClockApplication app) throws Exception {
        AppProcess.restart(app);
        AppProcess.awaitNetwork();
    }

    @Test
    public void startReportsTheLauncherOnceItIsAnswered() throws Exception {
        ClockApplication app = (ClockApplication) RuntimeEnvironment.getApplication();
        // the GCM registration's AsyncTask runs where it is started, so each start is done when restart returns
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = DynamoDBServer.start(0);
        // The endpoint is taken from the running server's url() rather than from a fixed address.
        System.setProperty(DynamoDBTransferHelper.ENDPOINT_PROPERTY, server.url());

        ActivityInfo home = new ActivityInfo();
        home.packageName = LAUNCHER;
        home.name = LAUNCHER + ".Home";
        ResolveInfo resolved = new ResolveInfo();
        resolved.activityInfo = home;
        // Resolving ACTION_MAIN with CATEGORY_HOME to this activity makes the launcher the
        // device's default home screen.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), resolved);
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = LAUNCHER;
        launcher.versionName = "7.1";
        shadowOf(app.getPackageManager()).installPackage(launcher);

        // no answer: nothing is stored
        server.stop();
        // The server is stopped before this start, so the report gets no answer.
        start(app);
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(app);
        // The installation info still names the launcher. The send time stays null, so the report
        // is not marked as sent.
        assertEquals(LAUNCHER, app.getInstallationInfo().getLauncherPackageName());
        assertNull(prefs.getLauncherInstallationInfoSendTime());
        // The GCM id and the launcher name both read as the same fixed string, which this part of
        // the test treats as nothing stored.
        assertEquals("*&!)~", prefs.getGcmId());
        assertEquals("*&!)~", prefs.getDefaultLauncherPackageName());

        // answered 200: the item is put, and the send time, GCM id and launcher are stored
        server = DynamoDBServer.start(0);
        System.setProperty(DynamoDBTransferHelper.ENDPOINT_PROPERTY, server.url());
        // Read before the start, so a send time at or after it shows that this start set it.
        long before = System.currentTimeMillis();
        start(app);
        prefs = SharedPreferencesManager.getInstance(app);
        // The registration's AsyncTask runs inline, so registering again here gives the id that
        // the stored item and preferences are compared with.
        String gcmId = GoogleCloudMessaging.getInstance(app).register("YOUR_GCM_SENDER_ID");
        assertEquals(1, server.items(LauncherInstallationInfo.TABLE_NAME).size());
        Map<String, Object> item = server.items(LauncherInstallationInfo.TABLE_NAME).get(0);
        // Items come back in DynamoDB's attribute-value form: each attribute maps a type key ("S"
        // for string, "N" for number) to its value, which is why the version code is compared as a
        // string under "N".
        assertEquals(gcmId, ((Map<?, ?>) item.get("gcmId")).get("S"));
        assertEquals(LAUNCHER, ((Map<?, ?>) item.get("launcherPackageName")).get("S"));
        assertEquals("7.1", ((Map<?, ?>) item.get("launcherVersion")).get("S"));
        assertEquals(String.valueOf(app.getVersionCode()), ((Map<?, ?>) item.get("widgetVersion")).get("N"));
        assertNotNull(prefs.getLauncherInstallationInfoSendTime());
        assertTrue(prefs.getLauncherInstallationInfoSendTime().getTimeInMillis() >= before);
        assertEquals(gcmId, prefs.getGcmId());
        assertEquals(LAUNCHER, prefs.getDefaultLauncherPackageName());

        // the same launcher at the next start: nothing is sent
        start(app);
        // An unchanged launcher leaves the installation info without a launcher name. The item
        // count stays at 1, which shows nothing was put.
        assertNull(app.getInstallationInfo().getLauncherPackageName());
        assertEquals(1, server.items(LauncherInstallationInfo.TABLE_NAME).size());
    }
}
