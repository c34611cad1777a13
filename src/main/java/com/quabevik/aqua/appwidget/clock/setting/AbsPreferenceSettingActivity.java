/*
 * Base PreferenceActivity for the settings screens; onCreate only defers to the platform.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class AbsPreferenceSettingActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
