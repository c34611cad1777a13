/*
 * Edits the gap and date type of the focused date/time object in the widget editor. A seek bar
 * writes its 0–100 value straight to the object's gap. The type button opens a popup that lists
 * the object's own date text under each of its 22 types and writes the chosen index back. The
 * editor must call init with the model and preview before either control acts, and updateFocusData
 * to load the controls from a newly focused object.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.DateTimeSetData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.Arrays;

public class EditorDetailTimesetSubView extends RelativeLayout implements EditorSubView {
	
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	
	private SeekBarSelectorView gapSelector;
	private Button btnType;
	private String[] typeArray;
	/**
	 * Holds the last object loaded into the controls, so updateFocusData can skip reloading the
	 * same object.
	 */
	private AbsObjectData focusData;
	
	public EditorDetailTimesetSubView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public EditorDetailTimesetSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditorDetailTimesetSubView(Context context) {
		super(context);
	}
	
	private void showTypePopup() {
		setTypeArray();
		
		// The labels are rebuilt every time the popup opens, so they match the focused object's
		// current state.
		if (typeArray == null || typeArray.length == 0)
			return;
		
		
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData == null)
			return;
		
		// The focused object must be a DateTimeSetData here, because the cast is unchecked.
		final DateTimeSetData dateTimeSetData = (DateTimeSetData) focusData;
		
		PopupListDialog<String> dialog = new PopupListDialog<String>(getContext(), Arrays.asList(typeArray));
		dialog.setTitle(ResourceUtil.getString(R.string.date_set));
		// The stored type also serves as the list index, since setTypeArray built entry i from
		// type i.
		dialog.setCurrentSelectedItemIndex(dateTimeSetData.getType());
		dialog.setListener(new PopupListDialog.onPopupListItemClickListener() {					
			@Override
			public void onItemSelect(int whichButton) {
				// The chosen index becomes the new type, and then the button label and the preview
				// are refreshed to match.
				dateTimeSetData.setType(whichButton);
				btnType.setText(dateTimeSetData.getDateText());
				preview.invalidate();
			}
		});
		dialog.show();
	}
	
	// Collects the date text of every type by switching the focused data through them, then restores its type.
	private void setTypeArray() {
		
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData == null)
			return;

		DateTimeSetData dateTimeSetData = (DateTimeSetData) focusData;
		int type = dateTimeSetData.getType();

		// Type values run from 0 to 21, and entry i holds the text produced with type i; for
		// example, typeArray[3] is the date text while type 3 was set.
		typeArray = new String[22];
		
		for (int i=0; i<22; i++) {
			dateTimeSetData.setType(i);
			typeArray[i] = dateTimeSetData.getDateText();
		}
		
		// Restoring the saved type undoes the loop's changes, so opening the popup by itself
		// leaves the data unchanged.
		dateTimeSetData.setType(type);
	}
	
	@Override
	protected void onFinishInflate() {
		
		SeekBarSelectorView.OnSeekBarSelectListener seekbarListener = new SeekBarSelectorView.OnSeekBarSelectListener() {
			
			@Override
			public void onSeekBarSelect(SeekBarSelectorView v, int value, int min, int max) {
				
				if (v.equals(gapSelector)) {
					updateGap();
				}
				
			}
		};
		
		OnClickListener clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks that arrive before init has supplied the model are ignored.
				if (widgetData == null)
					return;
				
				if (v == btnType) {
					showTypePopup();
				}
			}
		};
		
		gapSelector = (SeekBarSelectorView)findViewById(R.id.itemGapSelector);
		// Gap values stay within 0 to 100 and are passed to setGap unchanged.
		gapSelector.setMinMaxVaule(0, 100);
		gapSelector.setListener(seekbarListener);
		gapSelector.setTitle(ResourceUtil.getString(R.string.gap_title));
		
		btnType = (Button)findViewById(R.id.btnType);
		btnType.setOnClickListener(clickListener);

	}
	
	private void updateGap() {
		if (widgetData == null)
			return;
		
		final AbsObjectData focusData = widgetData.getFocusData();
		
		// Without a preview the gap is not written at all, so the model and the drawing never
		// disagree.
		if (preview == null)
			return;
		
		if (focusData instanceof DateTimeSetData) {
       		((DateTimeSetData)focusData).setGap(gapSelector.getValue());
       		preview.invalidate();
		}
	}
	
	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}

	@Override
	public void updateFocusData() {
		
		if (widgetData == null)
			return;
		
		final AbsObjectData focusData = widgetData.getFocusData();
		
		// A null focus never returns here, so it clears the cached object. The same non-null
		// object returns early and keeps the controls as the user left them.
		if (focusData != null && this.focusData == focusData)
			return;
		
		this.focusData = focusData;
		
		if (focusData instanceof DateTimeSetData) {
			DateTimeSetData data = (DateTimeSetData) focusData;
			
			// Controls are loaded only for date/time objects; for any other kind they keep their
			// previous values.
			gapSelector.setValue(data.getGap());
			btnType.setText(data.getDateText());
		}
	}
}
