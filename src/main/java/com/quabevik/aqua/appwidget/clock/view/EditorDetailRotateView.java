/*
 * Shows a sub-tab bar that switches between rotate, reverse and anchor panels for the widget's
 * focused object, with one panel visible at a time. onFinishInflate wires the tab bar and hides
 * all three panels, and init passes the widget data and preview to each panel. updateFocusData
 * rebuilds the tab list when the focused object changes, keeps the current tab if it is still
 * offered, and then forwards updateFocusData to the visible panel. Picking a tab goes through
 * setFcous, which swaps panel visibility and refreshes again.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.ImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailRotateView extends RelativeLayout implements EditorSubView {
	
	/**
	 * Each tab's title resource, cached title text and panel are held on its enum constant, not on
	 * this instance.
	 */
	private enum ROTATE_TYPE {
		
		ROTATE_SUB_ROTATE	(R.string.edit_rotate_title),
		ROTATE_SUB_REVERSE	(R.string.edit_reverse_title),
		ROTATE_ANCHOR		(R.string.edit_anchor_title)
		;
		
		final int id;
		String text;
		EditorSubView view;
		
		private ROTATE_TYPE (int id) {
			this.id = id;
			updateString();
		}
		
		private void updateString() {
			text = ResourceUtil.getString(id);
		}
	}
	
	private String[] subTabItem = new String[0];
	private WidgetData widgetData;
	
	private SubTabView tabView;
	private ROTATE_TYPE[] sizeTypeList;
	private ROTATE_TYPE focusType;
	private AbsObjectData focusData;
	
	public EditorDetailRotateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}

	public EditorDetailRotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public EditorDetailRotateView(Context context) {
		super(context);
		
		init();
	}
	
	private void init() {
		
	}
	
	@Override
	protected void onFinishInflate() {
		
		TabView.OnTabClickListener clickListener = new TabView.OnTabClickListener() {
			
			@Override
			public void onClick(TabView view, int id) {
				// The tab id is the index into sizeTypeList, so it follows whatever order
				// updateSubTabAdapter last built.
				setFcous(sizeTypeList[id]);
			}
		};
		
		tabView = (SubTabView) findViewById(R.id.rotateTab);
		tabView.setOnTabClickListener(clickListener);
		
		// The three panels start hidden; setFcous later shows only the focused one.
		ROTATE_TYPE.ROTATE_SUB_ROTATE.view = (EditorSubView) findViewById(R.id.rotateSubRotate);
		ROTATE_TYPE.ROTATE_SUB_ROTATE.view.setVisibility(View.GONE);

		ROTATE_TYPE.ROTATE_SUB_REVERSE.view = (EditorSubView) findViewById(R.id.rotateSubReverse);
		ROTATE_TYPE.ROTATE_SUB_REVERSE.view.setVisibility(View.GONE);
		
		ROTATE_TYPE.ROTATE_ANCHOR.view = (EditorSubView) findViewById(R.id.rotateAnchor);
		ROTATE_TYPE.ROTATE_ANCHOR.view.setVisibility(View.GONE);
	}
	
	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		
		// Requires onFinishInflate to have run first, since the panels are read from the enum
		// constants it filled.
		ROTATE_TYPE.ROTATE_SUB_ROTATE.view.init(widgetData, preview);
		ROTATE_TYPE.ROTATE_SUB_REVERSE.view.init(widgetData, preview);
		ROTATE_TYPE.ROTATE_ANCHOR.view.init(widgetData, preview);
	}
	
	@Override
	public void updateFocusData() {
		if (widgetData == null) {
			return;
		}
		
		updateSubTabAdapter();
		initFocusView();
	}
	
	private void updateSubTabAdapter() {
		
		AbsObjectData focusData = widgetData.getFocusData();
		
		// Returning on the same object also ends the call that setFcous makes back into
		// updateFocusData, because focusData is set before any focus change.
		if (this.focusData == focusData) {
			return;
		}
		
		this.focusData = focusData;
		// Sized for the most tabs possible; count records how many are used. For an ImageData the
		// list is rotate, reverse, anchor (count 3); otherwise it is rotate, anchor (count 2) and
		// slot 2 stays null.
		this.sizeTypeList = new ROTATE_TYPE[3];

		// The reverse tab is only offered for images
		int count = 0;
		sizeTypeList[count++] = ROTATE_TYPE.ROTATE_SUB_ROTATE;
		// Compares the exact class, so a subclass of ImageData gets no reverse tab.
		if (focusData.getClass().equals(ImageData.class)) {
			sizeTypeList[count++] = ROTATE_TYPE.ROTATE_SUB_REVERSE; 
		}
		sizeTypeList[count++] = ROTATE_TYPE.ROTATE_ANCHOR;
		
		String[] newItem = new String[count];
		for (int i=0; i<newItem.length; i++) {
			// Re-reads each title from resources before comparing, so a changed string counts as a
			// change.
			sizeTypeList[i].updateString();
			newItem[i] = sizeTypeList[i].text;
		}
		
		boolean updated = false;
		// If the titles match in count and order, the adapter and tab focus are left as they are.
		if (newItem.length == subTabItem.length) {
			for (int i=0; i<count; i++) {
				if (!newItem[i].equals(subTabItem[i])) {
					updated = true;
					break;
				}
			}
		} else {
			updated = true;
		}
		
		if (!updated) {
			return;
		}
		
		subTabItem = newItem;
		tabView.setAdapter(new TabView.TabAdapter(getContext(), subTabItem));
		
		boolean resetFocus = true;
		// Keeps the previous tab when it is still listed, at its new index. For example, with
		// reverse focused and the focus moving from an image to another kind of object, reverse is
		// gone, so focus falls back to rotate at index 0.
		if (this.focusType != null) {
			for (int i=0; i<count; i++) {
				if (focusType.equals(sizeTypeList[i])) {
					resetFocus = false;
					tabView.setFocus(i);
					break;
				}
			}
			
			if (resetFocus) {
				setFcous(sizeTypeList[0]);
				tabView.setFocus(0);
			}
		} else {
			setFcous(sizeTypeList[0]);
			tabView.setFocus(0);
		}
	}
	
	private void initFocusView() {
		if (focusType != null) {
			focusType.view.updateFocusData();
		}
	}
	
	/**
	 * Hides the old panel before showing the new one, then calls updateFocusData so the shown
	 * panel loads the focused object's values.
	 */
	private void setFcous(ROTATE_TYPE focusType) {
		
		if (this.focusType == focusType) {
			return;
		}
		
		if (this.focusType != null) {
			this.focusType.view.setVisibility(View.GONE);
		}
		
		this.focusType = focusType;
		
		if (this.focusType != null) {
			this.focusType.view.setVisibility(View.VISIBLE);
		}
		
		updateFocusData();
	}
}
