/*
 * Opens an uninstall survey page when one specific launcher package is removed. onReceive takes
 * the package name from the broadcast's data URI and ignores removals that are part of an update.
 * showSurveyWebPage builds a browsable view intent for the survey URL resource and, when
 * getBrowerComponent finds one, pins it to a system app's activity.
 */
package com.quabevik.aqua.appwidget.clock;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class PackageUninstallMonitor extends BroadcastReceiver {
    private static final String BUZZ_LAUNCHER_PACKAGE = "com.quabevik.aqua.launcher";
	private static final String TAG = "PackageMonotorReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
        // A package broadcast carries a "package:<name>" URI, and the scheme-specific part is just
        // the name.
        String dataString = intent.getData().getSchemeSpecificPart();
		// EXTRA_REPLACING is true when the removal is part of an upgrade, so only a real uninstall
		// triggers the survey.
		if (dataString.equals(BUZZ_LAUNCHER_PACKAGE) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			showSurveyWebPage(context);
        }
	}

	private void showSurveyWebPage(Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // NEW_TASK is needed because the receiver's context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no system app resolves the URL the component is null, and the intent stays
        // implicit, so the system chooses the handler.
        intent.setComponent(getBrowerComponent(context));
        intent.setData(Uri.parse(context.getString(R.string.launcher_uninstall_survey)));
        context.startActivity(intent);
    }

    // Returns the first system app able to open the survey URL, or null if none.
    private static ComponentName getBrowerComponent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent resolverIntent = new Intent(Intent.ACTION_VIEW);
        resolverIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        resolverIntent.setData(Uri.parse(context.getString(R.string.launcher_uninstall_survey)));
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(resolverIntent,0);
        for(ResolveInfo ri : resolveInfoList){
            ApplicationInfo applicationInfo = ri.activityInfo.applicationInfo;
            // Only activities from apps flagged as system apps qualify, and the first match in the
            // resolver's order wins.
            if((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                return new ComponentName(applicationInfo.packageName, ri.activityInfo.name);
        }
        return null;
    }
}
