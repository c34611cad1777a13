package com.quabevik.aqua.appwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's removal, as Android broadcasts it, opens the survey page. */
@RunWith(RobolectricTestRunner.class)
public class PackageUninstallMonitorTest {

    private Intent removed(String pkg, boolean replacing) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        return intent;
    }

    /**
     * Robolectric registers the manifest's receivers but drops their data schemes, so an intent with
     * data never matches in sendBroadcast: hand it to the receivers it registered for the action.
     */
    private void broadcast(Application app, Intent intent) {
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(app, intent);
        }
    }

    @Test
    public void launcherRemovedOpensSurveyElseNothing() {
        Application app = RuntimeEnvironment.getApplication();
        broadcast(app, removed("com.quabevik.aqua.launcher", true));
        broadcast(app, removed("com.example.other", false));
        assertNull(shadowOf(app).getNextStartedActivity());

        broadcast(app, removed("com.quabevik.aqua.launcher", false));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(app.getString(R.string.launcher_uninstall_survey), started.getDataString());
    }
}
