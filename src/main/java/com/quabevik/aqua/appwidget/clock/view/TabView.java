/*
 * A horizontal strip of tabs with an indicator drawn under the focused one. setAdapter turns each
 * adapter string into an equal-width child view, and every child reports clicks to onClick.
 * onClick calls setFocus, which stores the position, marks only that TextView as selected and
 * invalidates. dispatchDraw then places the focus drawable under that tab. Every child must be a
 * TextView, because both setFocus and dispatchDraw cast to it.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;

import junit.framework.Assert;

public class TabView extends LinearLayout implements View.OnClickListener {
	private TabAdapter adapter;
	private OnTabClickListener listener;
	protected LinearLayout.LayoutParams itemLp;
	
	private int focusItemPosition = -1;
	private Drawable focusDrawable;
	private int focusRscId = R.drawable.sub_tab_focus;
	private final float focusMinSize = ResourceUtil.getDimension(R.dimen.sub_tab_focus_min);
	private final float focusPlusSize = ResourceUtil.getDimension(R.dimen.sub_tab_focus_plus);
	private float focusLeft = 0;
	private float focusTop = 0;
	private float focusWidth = focusMinSize;
	protected float focusHeight = ResourceUtil.getDimension(R.dimen.tab_focus_height);

	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		itemLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Width WRAP_CONTENT with weight 1 makes all tabs share the spare width equally.
		itemLp.weight = 1;
		focusDrawable = getResources().getDrawable(focusRscId);
	}
	
	public void setAdapter(TabAdapter adapter) {
		Assert.assertNotNull(adapter);
		
		removeAllViews();
		
		this.adapter = adapter;
		int len = adapter.getCount();
		for(int i=0; i<len; i++) {
			// With a null convertView each tab gets a fresh view, so child index matches adapter
			// position.
			View itemView = adapter.getView(i, null, this);
			itemView.setLayoutParams(itemLp);
			itemView.setOnClickListener(this);
			addView(itemView);
		}
		
		// Moves focus to the first tab when the old position is past the new list; a position of
		// -1 stays -1.
		if(focusItemPosition >= len) setFocus(0);
	}
	
	public void setOnTabClickListener(OnTabClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int index = indexOfChild(v);
		setFocus(index);
		
		if(listener!=null) listener.onClick(this, index);
	}
	
	public void setFocus(int index) {
		focusItemPosition = index;
		int len = getChildCount();
		TextView tv;
		for(int i=0; i<len; i++) {
			tv = (TextView)getChildAt(i);
			if(tv!=null) tv.setSelected(focusItemPosition == i);
		}
		
		// Without this redraw, dispatchDraw would not move the indicator to the new tab.
		invalidate();
	}

	public int getFocusPosition() {
		return focusItemPosition;
	}
	
	// Sizes the focus indicator to the tab's text width, centered horizontally at the bottom of the tab.
	private void getMeasureItemText(TextView focusItemView) {
		String s = focusItemView.getText().toString();
		Paint p = focusItemView.getPaint();
		// For example, 40px of text plus 8px gives 48, which a 60px minimum raises to 60.
		focusWidth = Math.max(focusMinSize, p.measureText(s) + focusPlusSize);
		focusLeft = focusItemView.getX() + (focusItemView.getWidth() - focusWidth)/2;
		focusTop = focusItemView.getHeight() - focusHeight;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if(adapter!=null) {
			// Position -1 means no focus has been set yet, so the indicator still sits under the
			// first tab while no tab is marked selected.
			int index = (focusItemPosition == -1) ? 0 : focusItemPosition;
			TextView focusItem = (TextView)getChildAt(index);
			if(focusItem == null) return;
			getMeasureItemText(focusItem);
			
			focusDrawable.setBounds((int)focusLeft, (int)focusTop, (int)(focusLeft + focusWidth), (int)(focusTop + focusHeight));
			focusDrawable.draw(canvas);
		}
	}
	
	public static class TabAdapter extends ArrayAdapter<String> {

		public TabAdapter(Context context, String[] objects) {
			super(context, R.layout.sub_tab_item, objects);
		}
		
		public TabAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tabItemView = (TextView)super.getView(position, convertView, parent);
			// The tag carries the tab's own string, so code that holds only the view can read it.
			tabItemView.setTag(getItem(position));
			return tabItemView;
		}

	}
	
	public static interface OnTabClickListener {
		public void onClick(TabView tabView, int index);
	}
}
