/*
 * Snapshots one resolved activity: the constructor loads its label and icon through the
 * PackageManager once, and toString returns the label so list adapters show the app name.
 */
package com.quabevik.aqua.appwidget.clock.model;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class AppData {
	public String label;
	public Drawable icon;
	public ResolveInfo information;
	public ComponentName componentName;

	public AppData(ResolveInfo information, PackageManager pManager) {
		this.information = information;

		label = this.information.loadLabel(pManager).toString();
		icon = this.information.loadIcon(pManager);

		// Needs a non-null activityInfo, meaning the ResolveInfo came from an activity query;
		// otherwise this throws NullPointerException.
		componentName = new ComponentName(
				this.information.activityInfo.packageName,
				this.information.activityInfo.name);
	}

	@Override
	public String toString() {
		return label;
	}
}
