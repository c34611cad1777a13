/*
 * Edits the gauge arc of a focused battery circle object, using the same controls and flow as the
 * background editor but writing to the gauge colour, alpha, radius and border setters. After
 * inflation, each selector change passes through a private update method. That method stores the
 * value, pushes it to the selector and to the focused BatteryCircleData, and redraws the preview.
 * updateFocusData reloads all four values when the focused object changes. No update applies until
 * init(WidgetData, PreviewWidgetView) has set the model.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryCircleData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailBatteryArcGaugeView extends ScrollView implements EditorSubView {

	/**
	 * Reference to the object whose gauge values were last loaded; an unchanged focus skips the
	 * reload.
	 */
	private AbsObjectData focusData;
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	private ColorSelectorView colorSelector;
	private SeekBarSelectorView opacitySelector;
	private SeekBarSelectorView radiusSelector;
	private SeekBarSelectorView borderSelector;
	
	/**
	 * Cached last-applied values, initially 0 and not reset on focus change. Equal incoming values
	 * return early, which also ends the radius/border back-and-forth.
	 */
	private int color;
	private int opacity;
	private int radius;
	private int border;
	
	public EditorDetailBatteryArcGaugeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditorDetailBatteryArcGaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditorDetailBatteryArcGaugeView(Context context) {
		super(context);
		init();
	}
	
	@Override
	protected void onFinishInflate() {
		
		// The layout must supply views with these ids and of these types, or the casts fail.
		colorSelector = (ColorSelectorView) findViewById(R.id.colorSelector);
		colorSelector.setListener(new ColorSelectorView.OnColorSelectListener() {

			@Override
			public void onColorSelect(ColorSelectorView view, int color) {
				updateColor(color);
			}

			@Override
			public void requestColorPicker(int color) {
				// The cached colour and opacity are passed as the picker's starting values; a
				// confirmed choice updates colour, then opacity.
				ResourceUtil.requestColorPicker(EditorDetailBatteryArcGaugeView.this.color, opacity, color, new ResourceUtil.ColorPickerListener() {
					
					@Override
					public void onUpdate(int color, int opacity) {
						updateColor(color);
						updateOpacity(opacity);
					}
					
					@Override
					public void onCancel() {
					}
				});
			}
		});
		
		// Shared by the opacity, radius and border seek bars; the branch is chosen by comparing
		// the reporting view with each stored selector.
		SeekBarSelectorView.OnSeekBarSelectListener listener = new SeekBarSelectorView.OnSeekBarSelectListener() {
			
			@Override
			public void onSeekBarSelect(SeekBarSelectorView view, int newValue, int fromValue, int toValue) {
				if (view.equals(opacitySelector)) {
					updateOpacity(newValue);
				} else if (view.equals(radiusSelector)) {
					updateRadius(newValue);
				} else if (view.equals(borderSelector)) {
					updateBorder(newValue);
				}
			}
		};
		
		opacitySelector = (SeekBarSelectorView) findViewById(R.id.opacitySelector);
		opacitySelector.setListener(listener);
		// The percentage range 0–100 is converted to alpha by Util.opacityToAlpha in
		// updateOpacity.
		opacitySelector.setMinMaxVaule(0, 100);
		opacitySelector.setValuePostFix("%");
		opacitySelector.setTitle(ResourceUtil.getString(R.string.opacity));
		
		radiusSelector = (SeekBarSelectorView) findViewById(R.id.radiusSelector);
		radiusSelector.setMinMaxVaule(0, 200);
		radiusSelector.setListener(listener);
		radiusSelector.setTitle(ResourceUtil.getString(R.string.inside_diameter));
		
		borderSelector = (SeekBarSelectorView) findViewById(R.id.borderSelector);
		borderSelector.setMinMaxVaule(0, 200);
		borderSelector.setListener(listener);
		borderSelector.setTitle(ResourceUtil.getString(R.string.external_diameter));
		
	}
	
	/**
	 * Until this runs, widgetData is null and every update method is a no-op.
	 */
	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}

	private void updateColor(int color) {
		if (widgetData == null) return; 
		if (this.color == color) return;
		this.color = color;
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof BatteryCircleData) {
			colorSelector.setColor(color);
			((BatteryCircleData) focusData).setGaugeColor(color);
			preview.invalidate();
		}
	}

	private void updateOpacity(int opacity) {
		if (widgetData == null) return; 
		if (this.opacity == opacity) return;
		this.opacity = opacity;
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof BatteryCircleData) {
			opacitySelector.setValue(opacity);
			colorSelector.setOpacity(opacity);
			((BatteryCircleData) focusData).setGaugeAlpha(Util.opacityToAlpha(opacity));
			preview.invalidate();
		}
	}
	
	private void updateRadius(int radius) {
		if (widgetData == null) return; 
		if (this.radius == radius) return;
		this.radius = radius;
		// Keeps the gauge's inside diameter at or below its external one. For example, with border
		// 60, a radius of 90 first raises the border to 90 and then stores radius 90.
		if (radius > border) {
			updateBorder(radius);
		}
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof BatteryCircleData) {
			radiusSelector.setValue(radius);
			((BatteryCircleData) focusData).setGaugeRadius(radius);
			preview.invalidate();
		}
	}
	private void updateBorder(int border) {
		if (widgetData == null) return; 
		if (this.border == border) return;
		this.border = border;
		// The reverse clamp: dropping the border to 40 while radius is 70 lowers radius to 40 as
		// well. The nested call sees 40 > 40 as false and does not recurse again.
		if (radius > border) {
			updateRadius(border);
		}
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof BatteryCircleData) {
			borderSelector.setValue(border);
			((BatteryCircleData) focusData).setGaugeBorder(border);
			preview.invalidate();
		}
	}
	
	@Override
	public void updateFocusData() {
		if (widgetData == null) return; 
		AbsObjectData focusData = widgetData.getFocusData();
		if (this.focusData == focusData) return;
		this.focusData = focusData;
		if (focusData instanceof BatteryCircleData) {
			BatteryCircleData focusDataView = (BatteryCircleData) focusData;
			updateColor(focusDataView.getGaugeColor());
			updateOpacity(Util.alphaToOpacity(focusDataView.getGaugeAlpha()));
			// Loading the border first means the radius comparison uses this object's border, so a
			// stored pair with radius at or below border is not altered while it loads.
			updateBorder(focusDataView.getGaugeBorder());
			updateRadius(focusDataView.getGaugeRadius());
		}
	}

	/**
	 * Empty hook run by every constructor; selector setup happens in onFinishInflate.
	 */
	private void init() {
	}

}
