/*
 * Shows the decoration editor for whichever object is focused in the widget. A sub-tab strip lists
 * the decoration panels that apply to that object, and one child panel is visible at a time.
 * updateFocusData rebuilds the tab list when the focused object changes and initializes each
 * listed panel with the widget data and preview. It keeps the previously selected panel if the new
 * list still has it, then refreshes the visible panel. Tab clicks go through setFcous, which swaps
 * panel visibility and re-enters updateFocusData; init(WidgetData, PreviewWidgetView) must run
 * before updateFocusData does anything.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.ClockConfigureActivity;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableFillStyle;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableFont;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableHeaderFooter;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableOutline;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableShadow;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.AnalogClockData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryBarData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryCircleData;
import com.quabevik.aqua.appwidget.clock.model.object.CircularArcClockData;
import com.quabevik.aqua.appwidget.clock.model.object.ImageData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicAlbumArtData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicNextData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPlayPauseData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPrevData;
import com.quabevik.aqua.appwidget.clock.model.object.TextData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailDecoView extends RelativeLayout implements EditorSubView {
	private SubTabView tabView;
	private String[] subTabItem = new String[0];
	
	/**
	 * Each constant pairs a string resource with the child panel that edits that aspect, and the
	 * text field caches the resolved label. Enum constants are single shared objects, so the view
	 * field is shared by every instance of this class, and the panels of the last inflated
	 * instance win.
	 */
	private enum DECO_TYPE {
		STYLE(R.string.deco_style),
		COLOR(R.string.deco_color),
		OUTLINE(R.string.deco_outline),
		SHADOW(R.string.deco_shadow),
		FONT(R.string.deco_font),
		ANALOG_CLOCK_HOUR(R.string.deco_hour_hand),
		ANALOG_CLOCK_MINUTE(R.string.deco_minute_hand),
		ANALOG_CLOCK_INDEX(R.string.deco_index),
		ANALOG_CLOCK_BEZEL(R.string.deco_bezel),
		ARC_CLOCK_BEZEL(R.string.deco_arc_bezel),
		ARC_CLOCK_HOUR(R.string.deco_arc_hour),
		ARC_CLOCK_MINUTE(R.string.deco_arc_minute),
		BATTERY_BAR_BG(R.string.deco_batterybar_bg),
		BATTERY_BAR_GAUGE(R.string.deco_batterybar_gauge),
		BATTERY_ARC_BG(R.string.deco_batteryarc_bg),
		BATTERY_ARC_GAUGE(R.string.deco_batteryarc_gauge),
		EDIT(R.string.edit),
		EDIT_HEADER(R.string.header),
		EDIT_FOOTER(R.string.footer),
		MUSIC_PLAY(R.string.music_play),
		MUSIC_PAUSE(R.string.music_pause),
		MUSIC_PREV(R.string.music_previous_button),
		MUSIC_NEXT(R.string.music_next_button),
		MUSIC_ALBUM_ART(R.string.music_album_cover),
		MUSIC_ALBUM_ART_MASK(R.string.music_album_type);


		final int id;
		String text;
		EditorSubView view;
		
		DECO_TYPE(int id) {
			this.id = id;
			updateString();
		}
		
		/**
		 * Resolves the label through ResourceUtil. It is called again before each tab rebuild, so
		 * labels follow the current lookup and not only the one made at enum initialization.
		 */
		private void updateString() {
			this.text = ResourceUtil.getString(id);
		}
	}
	
	/**
	 * Tabs currently shown, in tab order; only the first itemCount slots are filled and the rest
	 * stay null.
	 */
	private DECO_TYPE[] decoTypeList;
	/**
	 * Panel type currently visible; null before the first selection or after a rebuild that
	 * produced no tabs.
	 */
	private DECO_TYPE focusType;
	

	private WidgetData widgetData;
	private PreviewWidgetView preview;
	
	public EditorDetailDecoView(Context context) {
		super(context);
		init();
	}

	public EditorDetailDecoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public EditorDetailDecoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	@Override
	protected void onFinishInflate() {
		// Tab positions index straight into decoTypeList, so the adapter's item order must match
		// that array.
		TabView.OnTabClickListener l = new TabView.OnTabClickListener() {
			
			@Override
			public void onClick(TabView view, int position) {
				setFcous(decoTypeList[position]);
			}
		};

		tabView = (SubTabView)findViewById(R.id.decoTab);
		tabView.setOnTabClickListener(l);
		
		
		// Binds each enum constant to its panel in the inflated layout and hides them all;
		// setFcous later makes the chosen one visible.
		DECO_TYPE.STYLE.view = (EditorSubView)findViewById(R.id.decoStyle);
		DECO_TYPE.STYLE.view.setVisibility(View.GONE);
		
		DECO_TYPE.COLOR.view = (EditorSubView)findViewById(R.id.decoColor);
		DECO_TYPE.COLOR.view.setVisibility(View.GONE);
		
		DECO_TYPE.OUTLINE.view = (EditorSubView)findViewById(R.id.decoOutline);
		DECO_TYPE.OUTLINE.view.setVisibility(View.GONE);
		
		DECO_TYPE.FONT.view = (EditorSubView)findViewById(R.id.decoFont);
		DECO_TYPE.FONT.view.setVisibility(View.GONE);
		
		DECO_TYPE.SHADOW.view = (EditorSubView)findViewById(R.id.decoShadow);
		DECO_TYPE.SHADOW.view.setVisibility(View.GONE);

		DECO_TYPE.ANALOG_CLOCK_HOUR.view = (EditorSubView)findViewById(R.id.decoHourHand);
		DECO_TYPE.ANALOG_CLOCK_HOUR.view.setVisibility(View.GONE);
		
		DECO_TYPE.ANALOG_CLOCK_MINUTE.view = (EditorSubView)findViewById(R.id.decoMinuteHand);
		DECO_TYPE.ANALOG_CLOCK_MINUTE.view.setVisibility(View.GONE);

		DECO_TYPE.ANALOG_CLOCK_INDEX.view = (EditorSubView)findViewById(R.id.decoIndex);
		DECO_TYPE.ANALOG_CLOCK_INDEX.view.setVisibility(View.GONE);

		DECO_TYPE.ANALOG_CLOCK_BEZEL.view = (EditorSubView)findViewById(R.id.decoBezel);
		DECO_TYPE.ANALOG_CLOCK_BEZEL.view.setVisibility(View.GONE);
		
		DECO_TYPE.ARC_CLOCK_BEZEL.view = (EditorSubView)findViewById(R.id.decoArcBezel);
		DECO_TYPE.ARC_CLOCK_BEZEL.view.setVisibility(View.GONE);
		
		DECO_TYPE.ARC_CLOCK_HOUR.view = (EditorSubView)findViewById(R.id.decoArcHour);
		DECO_TYPE.ARC_CLOCK_HOUR.view.setVisibility(View.GONE);
		
		DECO_TYPE.ARC_CLOCK_MINUTE.view = (EditorSubView)findViewById(R.id.decoArcMinute);
		DECO_TYPE.ARC_CLOCK_MINUTE.view.setVisibility(View.GONE);
		
		DECO_TYPE.BATTERY_BAR_BG.view = (EditorSubView)findViewById(R.id.decoBatteryBarBg);
		DECO_TYPE.BATTERY_BAR_BG.view.setVisibility(View.GONE);
		
		DECO_TYPE.BATTERY_BAR_GAUGE.view = (EditorSubView)findViewById(R.id.decoBatteryBarGauge);
		DECO_TYPE.BATTERY_BAR_GAUGE.view.setVisibility(View.GONE);
		
		DECO_TYPE.BATTERY_ARC_BG.view = (EditorSubView)findViewById(R.id.decoBatteryArcBg);
		DECO_TYPE.BATTERY_ARC_BG.view.setVisibility(View.GONE);
		
		DECO_TYPE.BATTERY_ARC_GAUGE.view = (EditorSubView)findViewById(R.id.decoBatteryArcGauge);
		DECO_TYPE.BATTERY_ARC_GAUGE.view.setVisibility(View.GONE);

		DECO_TYPE.EDIT.view = (EditorSubView)findViewById(R.id.decoEdit);
		DECO_TYPE.EDIT.view.setVisibility(View.GONE);

		DECO_TYPE.EDIT_HEADER.view = (EditorSubView)findViewById(R.id.decoEditHeader);
		DECO_TYPE.EDIT_HEADER.view.setVisibility(View.GONE);

		DECO_TYPE.EDIT_FOOTER.view = (EditorSubView)findViewById(R.id.decoEditFooter);
		DECO_TYPE.EDIT_FOOTER.view.setVisibility(View.GONE);

		DECO_TYPE.MUSIC_PLAY.view = (EditorSubView)findViewById(R.id.decoMusicPlay);
		DECO_TYPE.MUSIC_PLAY.view.setVisibility(View.GONE);

		DECO_TYPE.MUSIC_PAUSE.view = (EditorSubView)findViewById(R.id.decoMusicPause);
		DECO_TYPE.MUSIC_PAUSE.view.setVisibility(View.GONE);

		DECO_TYPE.MUSIC_PREV.view = (EditorSubView)findViewById(R.id.decoMusicPrev);
		DECO_TYPE.MUSIC_PREV.view.setVisibility(View.GONE);

		DECO_TYPE.MUSIC_NEXT.view = (EditorSubView)findViewById(R.id.decoMusicNext);
		DECO_TYPE.MUSIC_NEXT.view.setVisibility(View.GONE);

		DECO_TYPE.MUSIC_ALBUM_ART.view = (EditorSubView)findViewById(R.id.decoMusicAlbumArt);
		DECO_TYPE.MUSIC_ALBUM_ART.view.setVisibility(View.GONE);

		DECO_TYPE.MUSIC_ALBUM_ART_MASK.view = (EditorSubView)findViewById(R.id.decoMusicAlbumArtMask);
		DECO_TYPE.MUSIC_ALBUM_ART_MASK.view.setVisibility(View.GONE);
	}

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}

	@Override
	public void updateFocusData() {
		// Until init has supplied widget data there is nothing to build or show.
		if(widgetData == null) {
			return;
		}
		
		// Order matters: the tab list and focusType must be settled before the focused panel is
		// asked to refresh.
		updateSubTabAdapter();
		initFocusView();
	}
	
	/**
	 * Object the tabs were last built for, compared by reference, so the tabs are rebuilt only
	 * when a different object gets focus.
	 */
	private AbsObjectData focusData;
	private void updateSubTabAdapter() {
		AbsObjectData focusData = widgetData.getFocusData();
		ClockConfigureActivity context = ResourceUtil.getClockConfigureActivity();
		// The album-cover message is updated on every call, even when the tabs are not rebuilt,
		// because the selected tab may have changed.
		if(focusData instanceof MusicAlbumArtData) {
			context.getEditorView().showAlbumCoverMessage(tabView.getFocusPosition() == 1);
		} else {
			context.getEditorView().showAlbumCoverMessage(false);
		}
		
		// Same object as last time: keep the existing tabs and selection.
		if(this.focusData == focusData) {
			return;
		}
		this.focusData = focusData;
		
		// Each matching rule below initializes its panels and appends entries, so an object
		// implementing several interfaces gets several groups. For example, an object that is both
		// EditableFillStyle and EditableFont gets COLOR, STYLE, FONT in that order.
		this.decoTypeList = new DECO_TYPE[8];
		int itemCount = 0;
		
		// Exact class match, so subclasses of TextData do not get the EDIT tab.
		if(focusData != null && focusData.getClass().equals(TextData.class)) {
			DECO_TYPE.EDIT.view.init(widgetData, preview);
			this.decoTypeList[itemCount++] = DECO_TYPE.EDIT;
		}
		
		if(focusData instanceof EditableFillStyle) {
			DECO_TYPE.COLOR.view.init(widgetData, preview);
			DECO_TYPE.STYLE.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.COLOR;
			this.decoTypeList[itemCount++] = DECO_TYPE.STYLE;
		}

		if(focusData instanceof EditableFont) {
			DECO_TYPE.FONT.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.FONT;
		}
		
		// Images get a color tab, but the two clock types and the music controls are excluded;
		// they get their own panels further down.
		if(focusData instanceof ImageData && !(focusData instanceof AnalogClockData) && !(focusData instanceof CircularArcClockData)
				&& !(focusData instanceof MusicPlayPauseData || focusData instanceof MusicPrevData
				|| focusData instanceof MusicNextData || focusData instanceof MusicAlbumArtData)) {
			DECO_TYPE.COLOR.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.COLOR;
		}

		
		if(focusData instanceof EditableOutline && !(focusData instanceof AnalogClockData) && !(focusData instanceof CircularArcClockData)
					&& !(focusData instanceof MusicPlayPauseData || focusData instanceof MusicPrevData
						|| focusData instanceof MusicNextData || focusData instanceof MusicAlbumArtData)) {
			DECO_TYPE.OUTLINE.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.OUTLINE;
		}
		
		// Shadow applies only to objects that are not images and not one of the two clock types.
		if(focusData instanceof EditableShadow && !(focusData instanceof ImageData) && !(focusData instanceof AnalogClockData) && !(focusData instanceof CircularArcClockData)) {
			DECO_TYPE.SHADOW.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.SHADOW;
		}
		
		if(focusData instanceof EditableHeaderFooter) {
			DECO_TYPE.EDIT_HEADER.view.init(widgetData, preview);
			DECO_TYPE.EDIT_FOOTER.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.EDIT_HEADER;
			this.decoTypeList[itemCount++] = DECO_TYPE.EDIT_FOOTER;
		}

		// At most one of these type-specific groups is added, tested in this order.
		if(focusData instanceof AnalogClockData) {
			DECO_TYPE.ANALOG_CLOCK_HOUR.view.init(widgetData, preview);
			DECO_TYPE.ANALOG_CLOCK_MINUTE.view.init(widgetData, preview);
			DECO_TYPE.ANALOG_CLOCK_INDEX.view.init(widgetData, preview);
			DECO_TYPE.ANALOG_CLOCK_BEZEL.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.ANALOG_CLOCK_HOUR;
			this.decoTypeList[itemCount++] = DECO_TYPE.ANALOG_CLOCK_MINUTE;
			this.decoTypeList[itemCount++] = DECO_TYPE.ANALOG_CLOCK_INDEX;
			this.decoTypeList[itemCount++] = DECO_TYPE.ANALOG_CLOCK_BEZEL;
			
			
		} else if(focusData instanceof CircularArcClockData) {
			DECO_TYPE.ARC_CLOCK_HOUR.view.init(widgetData, preview);
			DECO_TYPE.ARC_CLOCK_MINUTE.view.init(widgetData, preview);
			DECO_TYPE.ARC_CLOCK_BEZEL.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.ARC_CLOCK_HOUR;
			this.decoTypeList[itemCount++] = DECO_TYPE.ARC_CLOCK_MINUTE;
			this.decoTypeList[itemCount++] = DECO_TYPE.ARC_CLOCK_BEZEL;
			
			
		} else if(focusData instanceof MusicPlayPauseData) {
			DECO_TYPE.MUSIC_PLAY.view.init(widgetData, preview);
			DECO_TYPE.MUSIC_PAUSE.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.MUSIC_PLAY;
			this.decoTypeList[itemCount++] = DECO_TYPE.MUSIC_PAUSE;
			
			
		} else if(focusData instanceof MusicPrevData) {
			DECO_TYPE.MUSIC_PREV.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.MUSIC_PREV;
			
			
		} else if(focusData instanceof MusicNextData) {
			DECO_TYPE.MUSIC_NEXT.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.MUSIC_NEXT;
			
			
		} else if(focusData instanceof MusicAlbumArtData) {
			DECO_TYPE.MUSIC_ALBUM_ART_MASK.view.init(widgetData, preview);
			DECO_TYPE.MUSIC_ALBUM_ART.view.init(widgetData, preview);
			
			this.decoTypeList[itemCount++] = DECO_TYPE.MUSIC_ALBUM_ART_MASK;
			this.decoTypeList[itemCount++] = DECO_TYPE.MUSIC_ALBUM_ART;
			
		}

		// Battery objects discard whatever the earlier rules appended and show only their
		// background and gauge panels, with itemCount reset to 2.
		if(focusData instanceof BatteryBarData) {
			decoTypeList = new DECO_TYPE[7];
			DECO_TYPE.BATTERY_BAR_BG.view.init(widgetData, preview);
			DECO_TYPE.BATTERY_BAR_GAUGE.view.init(widgetData, preview);
			
			decoTypeList[0] = DECO_TYPE.BATTERY_BAR_BG;
			decoTypeList[1] = DECO_TYPE.BATTERY_BAR_GAUGE;
			
			itemCount = 2;
		} else if(focusData instanceof BatteryCircleData) {
			decoTypeList = new DECO_TYPE[7];
			DECO_TYPE.BATTERY_ARC_BG.view.init(widgetData, preview);
			DECO_TYPE.BATTERY_ARC_GAUGE.view.init(widgetData, preview);
			
			decoTypeList[0] = DECO_TYPE.BATTERY_ARC_BG;
			decoTypeList[1] = DECO_TYPE.BATTERY_ARC_GAUGE;
			itemCount = 2;
		}

		
		// Background likewise replaces the list with a single COLOR entry; it is checked last, so
		// it also overrides the battery branches.
		if(focusData instanceof BackgroundData) {
			decoTypeList = new DECO_TYPE[7];
			
			DECO_TYPE.COLOR.view.init(widgetData, preview);
			decoTypeList[0] = DECO_TYPE.COLOR;
			
			itemCount = 1;
		}
		
		// Labels are refreshed and copied so the adapter receives exactly itemCount strings.
		subTabItem = new String[itemCount];
		for(int i = 0; i < itemCount; i++) {
			decoTypeList[i].updateString();
			subTabItem[i] = decoTypeList[i].text;
		}
		
		tabView.setAdapter(new TabView.TabAdapter(getContext(), subTabItem));
		
		// Keeps the previously chosen panel type when the new object also offers it; switching
		// between two objects that both list FONT leaves FONT selected. Otherwise focus falls back
		// to the first tab. With no tabs, decoTypeList[0] is null, so setFcous hides the old panel
		// and clears focusType.
		if(focusType != null) {
			boolean headerSet = true;
			for(int i = 0; i < itemCount; i++) {
				if(focusType.equals(decoTypeList[i])) {
					tabView.setFocus(i);
					headerSet = false;
					break;
				}
			}
			
			if(headerSet) {
				setFcous(decoTypeList[0]);
				tabView.setFocus(0);
			}
			
		} else {
			setFcous(decoTypeList[0]);
			tabView.setFocus(0);
		}
		
		// Recomputed after focus is settled, since setFcous may have changed the selected tab. The
		// message appears only for album art with tab position 1 selected.
		context.getEditorView().showAlbumCoverMessage(focusData instanceof MusicAlbumArtData && tabView.getFocusPosition() == 1);
	}
	
	/**
	 * Lets the visible panel reload its values from the focused object.
	 */
	private void initFocusView() {
		if(focusType != null) {
			focusType.view.updateFocusData();
		}
	}
	
	/**
	 * Hides the old panel, shows the new one, then calls updateFocusData. The tab rebuild in that
	 * call returns early because focusData is unchanged, so the call only refreshes the newly
	 * visible panel. Selecting the type that is already current does nothing.
	 */
	private void setFcous(DECO_TYPE type) {
		if(focusType == type) {
			return;
		}
		
		if(focusType != null) {
			focusType.view.setVisibility(View.GONE);
		}
		
		this.focusType = type;
		
		if(this.focusType != null) {
			this.focusType.view.setVisibility(View.VISIBLE);
		}
		
		// Keeps the play and pause panels mutually exclusive whenever either one is chosen.
		if(type == DECO_TYPE.MUSIC_PLAY) {
			DECO_TYPE.MUSIC_PAUSE.view.setVisibility(View.GONE);
			DECO_TYPE.MUSIC_PLAY.view.setVisibility(View.VISIBLE);
		} else if(type == DECO_TYPE.MUSIC_PAUSE) {
			DECO_TYPE.MUSIC_PAUSE.view.setVisibility(View.VISIBLE);
			DECO_TYPE.MUSIC_PLAY.view.setVisibility(View.GONE);
		}
		
		updateFocusData();
	}
	
	private void init() {
	}
}
