/*
 * Hosts the size-related editors as sub-tabs and shows the editor whose tab is chosen. The tabs
 * depend on the focused object: any object that is not a hotspot gets size and anchor, and a
 * background also gets fill, while a hotspot or no object gets none. updateFocusData rebuilds the
 * tabs when the focus changes, then has the visible editor reload from the new focus.
 * onFinishInflate must run before init, which passes the model and preview on to every editor.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicAlbumTitleData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicArtistNameData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicSongTitleData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailSizeView extends RelativeLayout implements EditorSubView {
	/**
	 * Each constant holds its label resource, the loaded label and its editor view; as enum
	 * constants, these fields are shared by every instance of this class, and onFinishInflate
	 * overwrites the views.
	 */
	private enum SIZE_TYPE {
		SIZE_SUB_SIZE(R.string.edit_size_title),
		SIZE_FILL(R.string.size_fill),
		SIZE_ANCHOR(R.string.edit_anchor_title);
		
		final int id;
		String text;
		EditorSubView view;
		
		SIZE_TYPE(int id) {
			this.id = id;
			updateString();
		}
		
		/**
		 * Reloads the label from resources; updateSubTabAdapter calls it before each comparison.
		 */
		private void updateString() {
			this.text = ResourceUtil.getString(id);
		}
		
	}
	
	private SubTabView tabView;
	/**
	 * Labels last given to the tab bar; because it starts empty, a first focus with no tabs
	 * matches it and returns early.
	 */
	private String[] subTabItem = new String[0];
	
	private SIZE_TYPE[] sizeTypeList;
	private SIZE_TYPE focusType;
	
	private WidgetData widgetData;
	private AbsObjectData focusData;
	
	public EditorDetailSizeView(Context context) {
		super(context);
		init();
	}

	public EditorDetailSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public EditorDetailSizeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	protected void onFinishInflate() {
		TabView.OnTabClickListener tabClickListener = new TabView.OnTabClickListener() {
			@Override
			public void onClick(TabView tabView, int position) {
				// position indexes sizeTypeList, which updateSubTabAdapter fills in tab order.
				setFcous(sizeTypeList[position]);
			}
		};
		
		tabView = (SubTabView)findViewById(R.id.rotateTab);
		tabView.setOnTabClickListener(tabClickListener);
		
		SIZE_TYPE.SIZE_SUB_SIZE.view = (EditorSubView)findViewById(R.id.sizeSubSize);
		SIZE_TYPE.SIZE_SUB_SIZE.view.setVisibility(View.GONE);
		
		SIZE_TYPE.SIZE_FILL.view = (EditorSubView)findViewById(R.id.sizeFill);
		SIZE_TYPE.SIZE_FILL.view.setVisibility(View.GONE);
		
		SIZE_TYPE.SIZE_ANCHOR.view = (EditorSubView)findViewById(R.id.sizeAnchor);
		SIZE_TYPE.SIZE_ANCHOR.view.setVisibility(View.GONE);
	}

	private void init() {
		
	}

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		
		SIZE_TYPE.SIZE_SUB_SIZE.view.init(widgetData, preview);
		SIZE_TYPE.SIZE_FILL.view.init(widgetData, preview);
		SIZE_TYPE.SIZE_ANCHOR.view.init(widgetData, preview);
		
		focusData = null;
	}
	
	@Override
	public void updateFocusData() {
		if(widgetData == null)
			return;
		
		updateSubTabAdapter();
		initFocusView();
	}
	
	/**
	 * Returns at once if the focused object is the same instance as before. Otherwise it fills
	 * sizeTypeList, using at most three slots, and resets the tab bar only when the labels differ;
	 * when they match, the current tab and editor are kept.
	 */
	private void updateSubTabAdapter() {
		AbsObjectData focusData = widgetData.getFocusData();
		
		if(this.focusData == focusData)
			return;
		
		this.focusData = focusData;
		
		int subTabCount = 0;
		
		sizeTypeList = new SIZE_TYPE[4];
		
		if(focusData != null) {
			if(focusData instanceof HotspotData == false) {
				sizeTypeList[subTabCount++] = SIZE_TYPE.SIZE_SUB_SIZE;
				sizeTypeList[subTabCount++] = SIZE_TYPE.SIZE_ANCHOR;
			}
			
			if(focusData instanceof BackgroundData) {
				sizeTypeList[subTabCount++] = SIZE_TYPE.SIZE_FILL;
			}
			
			if(focusData instanceof MusicArtistNameData ||
					focusData instanceof MusicSongTitleData ||
					focusData instanceof MusicAlbumTitleData) {
			}
		}
		
		String[] str = new String[subTabCount];
		for(int i = 0; i < subTabCount; i++) {
			sizeTypeList[i].updateString();
			str[i] = sizeTypeList[i].text;
		}
		
		if(str.length == subTabItem.length) {
			boolean isDiff = false;
			for(int i = 0; i < subTabCount; i++) {
				if(str[i].equals(subTabItem[i]) == false) {
					isDiff = true;
					break;
				}
			}
			
			if(isDiff == false)
				return;
		}
		
		subTabItem = str;
		tabView.setAdapter(new TabView.TabAdapter(getContext(), subTabItem));
		
		// Keeps the chosen kind of editor if the new list has it; otherwise the first tab is
		// chosen. With no tabs, sizeTypeList[0] is null, which hides the old editor and leaves
		// none focused.
		if(focusType != null) {
			boolean isPrepareChangeFocusType = true;

			for(int i = 0; i < subTabCount; i++) {
				if(focusType.equals(sizeTypeList[i])) {
					tabView.setFocus(i);
					isPrepareChangeFocusType = false;
					break;
				}
			}
			
			if(isPrepareChangeFocusType) {
				setFcous(sizeTypeList[0]);
				tabView.setFocus(0);
			}
		} else {
			setFcous(sizeTypeList[0]);
			tabView.setFocus(0);
		}
	}
	
	private void initFocusView() {
		if(focusType != null) {
			focusType.view.updateFocusData();			
		}
	}
	
	/**
	 * Hides the old editor, shows the new one, then calls updateFocusData; there
	 * updateSubTabAdapter returns early because this.focusData is already set, so only
	 * initFocusView runs and the new editor loads the focus.
	 */
	private void setFcous(SIZE_TYPE focusType) {
		if(this.focusType == focusType)
			return;
		
		if(this.focusType != null) {
			this.focusType.view.setVisibility(View.GONE);
		}
		
		this.focusType = focusType;
		
		if(this.focusType != null) {
			this.focusType.view.setVisibility(View.VISIBLE);
		}
		
		updateFocusData();
	}
}
