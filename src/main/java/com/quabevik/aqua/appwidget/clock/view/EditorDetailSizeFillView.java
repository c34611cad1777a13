/*
 * Toggles a "fill" mode on a focused background object through one checkbox: checked maps to scale
 * 1 and unchecked to scale 3. updateFocusData reads the scale from a newly focused BackgroundData,
 * and updateScale writes the scale to the model and sets the checkbox to match. Any other kind of
 * focused object is left untouched.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailSizeFillView extends ScrollView implements EditorSubView {
	
	private AbsObjectData focusData;
	private WidgetData widgetData;
	
	private CheckBox checkBoxFill;
	
	/**
	 * Set while updateScale changes the checkbox, so the listener does not treat that change as a
	 * user action.
	 */
	private boolean settingChecked;
	
	/**
	 * Starts at 0, which matches neither constant, so the first scale of 1 or 3 is always applied.
	 */
	private int scale;
	
    private final static int UNCHECK_SCALE = 3;
    private final static int CHECK_SCALE = 1;
	
	public EditorDetailSizeFillView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditorDetailSizeFillView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditorDetailSizeFillView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		
		checkBoxFill = (CheckBox)findViewById(R.id.checkBoxFill);
		checkBoxFill.setText(ResourceUtil.getString(R.string.widget_fill));
		checkBoxFill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (settingChecked) {
					return;
				}
				// Only the two constants reach the model from here; any other scale comes from the
				// object itself.
				if (isChecked) {
					updateScale(CHECK_SCALE);
				} else {
					updateScale(UNCHECK_SCALE);
				}
			}
		});
	}
	
	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
	}
	
	@Override
	public void updateFocusData() {
		
		if (widgetData == null) {
			return;
		}
		
		AbsObjectData focusData = widgetData.getFocusData();
		
		if (this.focusData == focusData) {
			return;
		}
		
		this.focusData = focusData;
		
		if (focusData instanceof BackgroundData) {
			BackgroundData backgroundData = (BackgroundData)focusData;
			updateScale(backgroundData.getScale());
		}
	}
	
	private void updateScale(int scale) {
		
		// Sets the label on every call, including calls made before init.
		checkBoxFill.setText(ResourceUtil.getString(R.string.widget_fill));
		
		if (widgetData == null) {
			return;
		}
		
		// A repeated scale leaves both the model and the checkbox unchanged.
		if (this.scale == scale) {
			return;
		}
		
		this.scale = scale;
		
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof BackgroundData) {
			BackgroundData backgroundData = (BackgroundData)focusData;
			backgroundData.setScale(scale);
			
			// Changing the checked state here fires the listener, which ignores it while
			// settingChecked is set.
			settingChecked = true;
			// Only scale 1 shows as checked; for example, scale 3 and any other value show as
			// unchecked.
			checkBoxFill.setChecked(scale == CHECK_SCALE);
			settingChecked = false;
		}
	}
}
