/*
 * Settings screen that inflates its layout, takes its top-bar title from the "makingsetting"
 * intent extra and closes when the logo is tapped. It also handles runtime permission results,
 * answering a refused fine location request with an explanation dialog.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.util.DialogUtils;
import com.quabevik.aqua.appwidget.clock.util.PermissionCheckerCompat;

public class MakingSettingActivity extends AbsPreferenceSettingActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtil.setCurrentActivity(this);
		setContentView(R.layout.making_settings_actiivty);

		View actionBar = findViewById(R.id.actionbarview);
		final TextView titleView = (TextView) actionBar.findViewById(R.id.titleText);

		// Set TopBar title
		String pageTitle = getIntent().getStringExtra("makingsetting");
		// Without the extra, the layout's own title text stays.
		if (pageTitle != null)
			titleView.setText(pageTitle);

		// The logo view in the top bar acts as the back button.
		View backBtn = actionBar.findViewById(R.id.titleLogo);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MakingSettingActivity.this.finish();
			}

		});
	}

	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(final int requestCode, String [] permissions, int[] grantResults) {
		// For the location request, if fine location is still not granted, an explanation
		// dialog appears whose button requests it again with the same code, so each refusal brings
		// the dialog back.
		if (requestCode == PermissionCheckerCompat.REQUEST_CODE_ACCESS_FINE_LOCATION
				&& !PermissionCheckerCompat.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			// The permission is checked again here instead of reading grantResults. Results for
			// other request codes are ignored.
			DialogUtils.safeShow(PermissionCheckerCompat.createRequestPermissionDialog(this, R.string.request_permission_dlg_location,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// requestCode is declared final so this anonymous listener can capture
							// it.
							if (requestCode != -1)
								PermissionCheckerCompat.requestPermission(MakingSettingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, PermissionCheckerCompat.REQUEST_CODE_ACCESS_FINE_LOCATION);
						}
					}));
		}

	}
}
