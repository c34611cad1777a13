/*
 * Edits the size of the widget object that has focus: either one size value, or a width and height
 * that can keep a fixed ratio, plus a text length limit for the music artist, album and song
 * objects. updateFocusData loads the focused object's values and limits into fields and shows the
 * matching panel. Each seek bar move then changes those fields, and updateSize writes them back to
 * the bars and the object and redraws the preview. Resizing a background also moves the other
 * objects by an amount chosen from the background's anchor. onFinishInflate must run before init
 * and updateFocusData, since they use the views it finds.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableSize;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableWidthHeight;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicAlbumTitleData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicArtistNameData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicSongTitleData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailSizeSubView extends RelativeLayout implements EditorSubView {
	/**
	 * Panels for width-and-height editing and single-size editing; updateFocusData shows at most
	 * one of them at a time.
	 */
	private View editWidthHeight;
	private View editSize;
	
	private SeekBarSelectorView widthSelector;
	private SeekBarSelectorView heightSelector;
	private SeekBarSelectorView sizeSelector;
	
	private CheckBox checkBoxRatio;
	
	private PreviewWidgetView preview;
	private WidgetData widgetData;
	private AbsObjectData focusData;
	
	private View editLength;
	private View lengthTip;
	private SeekBarSelectorView textLengthSelector;
	private CheckBox checkBoxLenth;
	
	/**
	 * Working values in the object's units; the seek bars show and take them as truncated ints.
	 */
	private float width = 0.0f;
	private float height = 0.0f;
	private float size = 0.0f;
	
	/**
	 * Limits read from the focused object; setWidth and setHeight clamp against them, and
	 * updateSize passes them to the bars as their ranges.
	 */
	private float minWidth = 0.0f;
	private float maxWidth = 0.0f;
	
	private float minHeight = 0.0f;
	private float maxHeight = 0.0f;
	
	private float minSize = 0.0f;
	private float maxSize = 0.0f;
	
	private boolean isMaintainRatio;
	/**
	 * Width divided by height, taken when the ratio box is checked or a width-height object is
	 * loaded. It is 0 when height is 0, and then setWidth forces height to 0. For 300 by 150 it is
	 * 2.
	 */
	private float ratio;
	
	/**
	 * Last length applied by updateLimit or loaded from the focused object. A selection equal to it
	 * is ignored.
	 */
	private int length = 1;
	
	public EditorDetailSizeSubView(Context context) {
		super(context);
		init();
	}

	public EditorDetailSizeSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public EditorDetailSizeSubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	protected void onFinishInflate() {
		editWidthHeight = (View)findViewById(R.id.editWidthHeight);
		editWidthHeight.setVisibility(View.GONE);
		editSize = (View)findViewById(R.id.editSize);
		editSize.setVisibility(View.GONE);
		
		editLength = findViewById(R.id.textLengthSelector);
		lengthTip = findViewById(R.id.lengthTip);
		
		// Shared by the three size bars: the moved value is set first, then updateSize pushes
		// every value, including one derived by the ratio, back into the bars and the object.
		SeekBarSelectorView.OnSeekBarSelectListener listener = new SeekBarSelectorView.OnSeekBarSelectListener() {
			@Override
			public void onSeekBarSelect(SeekBarSelectorView selectorView, int value, int max, int min) {
				if(selectorView.equals(widthSelector)) {
					setWidth(value);
				} else if(selectorView.equals(heightSelector)) {
					setHeight(value);
				} else if(selectorView.equals(sizeSelector)) {
					setSize(value);
				}
				
				updateSize();
			}
		};
		
		widthSelector = (SeekBarSelectorView) findViewById(R.id.widthSelector);
		widthSelector.setListener(listener);
		widthSelector.setTitle(ResourceUtil.getString(R.string.width));
		
		heightSelector = (SeekBarSelectorView)findViewById(R.id.heightSelector);
		heightSelector.setListener(listener);
		heightSelector.setTitle(ResourceUtil.getString(R.string.height));
		
		sizeSelector = (SeekBarSelectorView)findViewById(R.id.sizeSelector);
		sizeSelector.setListener(listener);
		sizeSelector.setTitle(ResourceUtil.getString(R.string.size));
		
		checkBoxRatio = (CheckBox)findViewById(R.id.checkBoxRatio);
		checkBoxRatio.setText(ResourceUtil.getString(R.string.maintain_ratio));
		// The ratio is taken again each time the box is checked, so the ratio kept is the one at
		// that moment.
		checkBoxRatio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isMaintainRatio = isChecked;

				if(isChecked) {
					initRatio();
				}
			}
		});
		// setChecked calls the listener only when the state changes, so the flag is also set
		// directly to hold in either case.
		checkBoxRatio.setChecked(true);
		isMaintainRatio = checkBoxRatio.isChecked();
		
		
		SeekBarSelectorView.OnSeekBarSelectListener lengthListener = new SeekBarSelectorView.OnSeekBarSelectListener() {
			@Override
			public void onSeekBarSelect(SeekBarSelectorView selectorView, int value, int max, int min) {
				if(selectorView.equals(textLengthSelector)) {
					updateLimit(value);
				}
			}
		};
		
		textLengthSelector = (SeekBarSelectorView)findViewById(R.id.textLengthSelector);
		textLengthSelector.setListener(lengthListener);
		textLengthSelector.setTitle(ResourceUtil.getString(R.string.length));
		// The length bar runs from 1 to 100; updateFocusData shows 100 when the object has no
		// limit.
		textLengthSelector.setMinMaxVaule(1, 100);

		checkBoxLenth = (CheckBox)findViewById(R.id.checkBoxLength);
		// Toggles a sample message on the focused music object through showTestMessage.
		checkBoxLenth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showTestMessage(isChecked);
			}
		});
	}

	private void init() {
		
	}

	/**
	 * Stores the model and preview; until this runs, widgetData is null and updateSize,
	 * updateLimit and updateFocusData return early.
	 */
	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}
	
	private void initRatio() {
		if(height != 0) {
			ratio = width / height;	
		} else {
			ratio = 0;
		}
	}
	
	/**
	 * Sets width and, when the ratio is kept, derives height from it, truncated to a whole number;
	 * if that height leaves its range, setHeight clamps it and derives width again from the
	 * clamped height. Example: ratio 2 and width 300 give height 150; with maxHeight 100, height
	 * becomes 100 and width 200.
	 */
	private void setWidth(float width) {
		this.width = width;

		if(isMaintainRatio) {
			if(ratio == 0)
				height = 0;
			else
				height = (int)(this.width / ratio);
			
			if(height > maxHeight) {
				setHeight(maxHeight);	
			} else if(minHeight > height) {
				setHeight(minHeight);
			}
		}
	}
	
	/**
	 * Mirror of setWidth: width becomes ratio times height, truncated, and goes through setWidth
	 * when it leaves its range.
	 */
	private void setHeight(float height) {
		this.height = height;
		
		if(isMaintainRatio) {
			width = (int)(ratio * this.height);
			if(width > maxWidth) {
				setWidth(maxWidth);
			} else if(minWidth > width) {
				setWidth(minWidth);
			}
		}
	}
	
	private void setSize(int size) {
		this.size = size;
	}
	
	/**
	 * Pushes the working values to the bars and the focused object. BackgroundData is tested
	 * first, so a background takes that branch even if it is also one of the editable kinds; its
	 * new size is applied by updateSizeAtBackgroundData, which also shifts the other objects.
	 */
	private void updateSize() {
		if(widgetData == null)
			return;
		
		AbsObjectData focusData = widgetData.getFocusData();
		
		if(focusData instanceof BackgroundData) {
			widthSelector.setMinMaxVaule((int)minWidth, (int)maxWidth);
			// Both bars get their values back, so the side changed by the ratio or a clamp is
			// shown too.
			widthSelector.setValue((int)width);
			
			heightSelector.setMinMaxVaule((int)minHeight, (int)maxHeight);
			heightSelector.setValue((int)height);
			
			updateSizeAtBackgroundData();
		} else if(focusData instanceof EditableSize) {
			sizeSelector.setMinMaxVaule((int)minSize, (int)maxSize);
			sizeSelector.setValue((int)size);
			
			EditableSize target = (EditableSize)focusData;
			target.setSize(size);
		} else if(focusData instanceof EditableWidthHeight) {
			widthSelector.setMinMaxVaule((int)minWidth, (int)maxWidth);
			widthSelector.setValue((int)width);
			
			heightSelector.setMinMaxVaule((int)minHeight, (int)maxHeight);
			heightSelector.setValue((int)height);
			
			EditableWidthHeight target = (EditableWidthHeight)focusData;
			
			target.setWidth(width);
			target.setHeight(height);
		}

		// The preview is redrawn only when init supplied one.
		if(preview == null)
			return;
		
		preview.invalidate();
	}
	
	/**
	 * Sets the sample text of the focused music object, or clears it with an empty string, so the
	 * preview shows how the length limit cuts it; other kinds of object are left unchanged, but
	 * the preview is still redrawn.
	 */
	private void showTestMessage(Boolean isChecked) {
		if(widgetData == null)
			return;
		
		AbsObjectData focusData = widgetData.getFocusData();
		
		if(focusData instanceof MusicArtistNameData) {
			MusicArtistNameData target = (MusicArtistNameData)focusData;
			
			if(isChecked) {
				target.setTestMessage(ResourceUtil.getString(R.string.music_test_artist_name));
			} else {
				target.setTestMessage("");
			}
			
		} else if(focusData instanceof MusicAlbumTitleData) {
			MusicAlbumTitleData target = (MusicAlbumTitleData)focusData;
			
			if(isChecked) {
				target.setTestMessage(ResourceUtil.getString(R.string.music_test_album_name));
			} else {
				target.setTestMessage("");
			}
		} else if(focusData instanceof MusicSongTitleData) {
			MusicSongTitleData target = (MusicSongTitleData)focusData;
			
			if(isChecked) {
				target.setTestMessage(ResourceUtil.getString(R.string.music_test_song_title));
			} else {
				target.setTestMessage("");
			}
		}

		preview.invalidate();
	}
	
	/**
	 * Applies a new length limit to the focused music object and shows it on the length bar; a
	 * value equal to length is dropped before anything changes.
	 */
	private void updateLimit(int newLength) {
		if(widgetData == null)
			return;
		
		if(length == newLength)
			return;
		
		length = newLength;
		
		AbsObjectData focusData = widgetData.getFocusData();
		
		if(focusData instanceof MusicArtistNameData) {
			MusicArtistNameData target = (MusicArtistNameData)focusData;
			target.setLimitLength(newLength);
		} else if(focusData instanceof MusicAlbumTitleData) {
			MusicAlbumTitleData target = (MusicAlbumTitleData)focusData;
			target.setLimitLength(newLength);
		} else if(focusData instanceof MusicSongTitleData) {
			MusicSongTitleData target = (MusicSongTitleData)focusData;
			target.setLimitLength(newLength);
		}
		
		textLengthSelector.setValue(length);

		preview.invalidate();
	}
	
	@Override
	public void updateFocusData() {
		// The label is loaded again from its string resource on every focus change.
		checkBoxRatio.setText(ResourceUtil.getString(R.string.maintain_ratio));
		
		if(widgetData == null)
			return;
		
		AbsObjectData focusData = widgetData.getFocusData();
		
		// The previous focus is kept so its sample message can be cleared after the switch.
		AbsObjectData oldData = null;
		
		if(this.focusData != null)
			oldData = this.focusData;
			
		this.focusData = focusData;
		// Unchecking calls showTestMessage only if the box was checked, and that reads the new
		// focus from widgetData, so the old object's message is cleared separately below.
		checkBoxLenth.setChecked(false);
		
		// Zeroing first means an object of neither editable kind keeps no values from the previous
		// object.
		width = 0.0f;
		height = 0.0f;
		size = 0.0f;
		
		minWidth = 0.0f;
		maxWidth = 0.0f;
		
		minHeight = 0.0f;
		maxHeight = 0.0f;
		
		minSize = 0.0f;
		maxSize = 0.0f;

		// EditableSize is tested before EditableWidthHeight, so an object of both kinds is edited
		// by a single size.
		if(focusData instanceof EditableSize) {
			EditableSize target = (EditableSize)focusData;
			
			this.size = target.getSize();
			minSize = target.getMinSize();
			maxSize = target.getMaxSize();
			
			editWidthHeight.setVisibility(View.GONE);
			editSize.setVisibility(View.VISIBLE);
		} else if(focusData instanceof EditableWidthHeight) {
			EditableWidthHeight target = (EditableWidthHeight)focusData;
			
			width = target.getWidth();
			height = target.getHeight();
			
			minWidth = target.getMinWidth();
			maxWidth = target.getMaxWidth();
			
			minHeight = target.getMinHeight();
			maxHeight = target.getMaxHeight();
			// The ratio comes from the loaded width and height, so a kept ratio follows each newly
			// focused object.
			initRatio();
			
			editWidthHeight.setVisibility(View.VISIBLE);
			editSize.setVisibility(View.GONE);
		} else {
			editWidthHeight.setVisibility(View.GONE);
			editSize.setVisibility(View.GONE);
		}
		
		// Sets the bars' ranges and values from the loaded fields and writes the same values back
		// to the object.
		updateSize();
		
		if(oldData != null) {
			if(oldData instanceof MusicArtistNameData) {
				MusicArtistNameData target = (MusicArtistNameData)oldData;
				target.setTestMessage(""); 
			} else if(oldData instanceof MusicAlbumTitleData) {
				MusicAlbumTitleData target = (MusicAlbumTitleData)oldData;
				target.setTestMessage("");
			} else if(oldData instanceof MusicSongTitleData) {
				MusicSongTitleData target = (MusicSongTitleData)oldData;
				target.setTestMessage("");
			}
		}
		
		if(focusData instanceof MusicArtistNameData ||
				focusData instanceof MusicAlbumTitleData ||
				focusData instanceof MusicSongTitleData) {
			String string = "";
			int limitLength = -1;
			
			if(focusData instanceof MusicArtistNameData) {
				MusicArtistNameData target = (MusicArtistNameData)focusData;
				
				limitLength = target.getLimitLength();
				string = ResourceUtil.getString(R.string.music_test_artist_name);
			} else if(focusData instanceof MusicAlbumTitleData){
				MusicAlbumTitleData target = (MusicAlbumTitleData)focusData;
				
				limitLength = target.getLimitLength();
				string = ResourceUtil.getString(R.string.music_test_album_name);
			} else if(focusData instanceof MusicSongTitleData){
				MusicSongTitleData target = (MusicSongTitleData)focusData;
				
				limitLength = target.getLimitLength();
				string = ResourceUtil.getString(R.string.music_test_song_title);
			}
			
			// The checkbox label comes from a format resource with the sample text for this kind
			// of object inserted.
			checkBoxLenth.setText(String.format(ResourceUtil.getString(R.string.music_text_length_test_message), string));
			
			// -1 means no limit and is shown as 100, the top of the bar; length still takes -1, so
			// any later selection differs from it and is applied.
			if(limitLength != -1) {
				textLengthSelector.setValue(limitLength);
			} else {
				textLengthSelector.setValue(100);
			}
			length = limitLength;
			
			editLength.setVisibility(View.VISIBLE);
			// The sample checkbox and tip stay hidden in both branches; only the length bar is
			// ever shown.
			checkBoxLenth.setVisibility(View.GONE);
			lengthTip.setVisibility(View.GONE);
			
		} else {
			editLength.setVisibility(View.GONE);
			checkBoxLenth.setVisibility(View.GONE);
			lengthTip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Moves the other objects so they keep their place relative to the background's anchor as it
	 * grows or shrinks. The change is measured against the background's stored size, so the size
	 * must be written only at the end.
	 */
	private void updateSizeAtBackgroundData() {
		AbsObjectData focusData = widgetData.getFocusData();
		
		if(focusData instanceof BackgroundData == false)
			return;
		
		BackgroundData backgroundData = (BackgroundData)focusData;
		
		float diffWidth = width - backgroundData.getWidth();
		float diffHeight = height - backgroundData.getHeight();
		
		float dx = diffWidth;
		float dy = diffHeight;
		
		// Shift the other objects according to the background's anchor; cases 1 and 3 fall through.
		switch(backgroundData.getAnchorType()) {
		// Per anchor: 0 moves nothing; 1 half width; 2 full width; 3 half height; 6 full height; 4
		// half of each; 5 full width and half height; 7 half width and full height; any other
		// value moves by the full change on both axes. Example: width 200 to 300 with anchor 4
		// moves objects 50 right.
		case 0:
			dx = 0;
			dy = 0;
			break;
		case 1:
			dx /= 2;
		case 2:
			dy = 0;
			break;
		case 3:
			dy /= 2;
		case 6:
			dx = 0;
			break;
		case 4:
			dx /= 2;
			dy /= 2;
			break;
		case 5:
			dy /= 2;
			break;
		case 7:
			dx /= 2;
			break;
		default:
			break;
		}
		
		final int count = widgetData.getDataCount();
		for(int i = 0; i < count; i++) {
			AbsObjectData data = widgetData.getDataAt(i);
		
			// Backgrounds and hotspots are not shifted: the background is resized instead, and
			// hotspots keep their place.
			if(data instanceof BackgroundData || data instanceof HotspotData)
				continue;
			
			data.setLeft(data.getLeft() + dx);
			data.setTop(data.getTop() + dy);
		}
		
		backgroundData.setWidth(width);
		backgroundData.setHeight(height);
	}
}
