/*
 * TabView variant whose items wrap their width and fill the height, with focusHeight taken from
 * the sub_tab_focus_height dimension.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;

public class SubTabView extends TabView {

	public SubTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SubTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SubTabView(Context context) {
		super(context);
		init();
	}

	/**
	 * Runs after the TabView constructor has finished, so these values replace whatever it set for
	 * itemLp and focusHeight.
	 */
	private void init() {
		this.itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.focusHeight = ResourceUtil.getDimension(R.dimen.sub_tab_focus_height);
	}

}
