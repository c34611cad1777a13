/*
 * Settings screen that loads the app settings layout. It takes its top-bar title from the
 * "appsetting" intent extra, falling back to the layout's own text, and uses the title logo as a
 * back button that finishes the activity.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;

public class AppSettingActivity extends AbsPreferenceSettingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ResourceUtil before the content view is set.
		ResourceUtil.setCurrentActivity(this);
		setContentView(R.layout.app_settings_actiivty);
		setTopBar();
	}
	
	private void setTopBar() {
		View top_layout = (View)findViewById(R.id.top_bar_layout);
		TextView text_view = (TextView)top_layout.findViewById(R.id.titleText);
		String app_setting = getIntent().getStringExtra("appsetting");
		if(app_setting != null){
			text_view.setText(app_setting);
		}
		View back_img = top_layout.findViewById(R.id.titleLogo);
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
