/*
 * Screen using the askquestion layout whose top-bar title comes from the "askquestion" intent
 * extra, keeping the layout's own text when it is absent. The title logo acts as a back button
 * that finishes the activity.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;

public class AskQuestionSettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askquestion_layout);
		setTopBar();
	}
	
	private void setTopBar() {
		View top_layout = (View)findViewById(R.id.top_bar_layout);
		TextView text_view = (TextView)top_layout.findViewById(R.id.titleText);
		String asking_cooperation = getIntent().getStringExtra("askquestion");
		if(asking_cooperation != null){
			text_view.setText(asking_cooperation);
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
