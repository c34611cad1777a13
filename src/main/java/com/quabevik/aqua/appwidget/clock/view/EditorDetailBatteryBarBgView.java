/*
 * Edits the background of a focused battery bar object through a colour selector plus opacity and
 * roundness seek bars, writing each change into the BatteryBarData returned by
 * WidgetData.getFocusData() and redrawing the preview. onFinishInflate wires the selectors to
 * private update methods. updateFocusData feeds the focused object's stored values through those
 * same methods. Unlike the circle editors, the single radius value has no partner to clamp
 * against.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BatteryBarData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailBatteryBarBgView extends ScrollView implements EditorSubView {

	/**
	 * Last object loaded by updateFocusData, compared by reference to skip reloading the same
	 * focus.
	 */
	private AbsObjectData focusData;
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	private ColorSelectorView colorSelector;
	private SeekBarSelectorView opacitySelector;
	private SeekBarSelectorView roundnessSelector;
	
	/**
	 * Cached last-applied values, starting at 0. An update with an equal value returns early, so
	 * neither the selector nor the object is touched.
	 */
	private int color;
	private int opacity;
	private int radius;
	
	public EditorDetailBatteryBarBgView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditorDetailBatteryBarBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditorDetailBatteryBarBgView(Context context) {
		super(context);
		init();
	}
	
	@Override
	protected void onFinishInflate() {
		
		// The inflated layout must contain these ids with matching view types for the casts to
		// succeed.
		colorSelector = (ColorSelectorView) findViewById(R.id.colorSelector);
		colorSelector.setListener(new ColorSelectorView.OnColorSelectListener() {

			@Override
			public void onColorSelect(ColorSelectorView view, int color) {
				updateColor(color);
			}

			@Override
			public void requestColorPicker(int color) {
				// The picker opens with the cached colour and opacity. onUpdate applies both, and
				// onCancel leaves the bar as it was.
				ResourceUtil.requestColorPicker(EditorDetailBatteryBarBgView.this.color, opacity, color, new ResourceUtil.ColorPickerListener() {
					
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
		
		// Dispatches by which seek bar reported; roundness changes go to updateRadius.
		SeekBarSelectorView.OnSeekBarSelectListener listener = new SeekBarSelectorView.OnSeekBarSelectListener() {
			
			@Override
			public void onSeekBarSelect(SeekBarSelectorView view, int newValue, int fromValue, int toValue) {
				if (view.equals(opacitySelector)) {
					updateOpacity(newValue);
				} else if (view.equals(roundnessSelector)) {
					updateRadius(newValue);
				}
			}
		};
		
		opacitySelector = (SeekBarSelectorView) findViewById(R.id.opacitySelector);
		opacitySelector.setListener(listener);
		// Opacity is a 0–100 percentage here and becomes an alpha value only in updateOpacity.
		opacitySelector.setMinMaxVaule(0, 100);
		opacitySelector.setValuePostFix("%");
		opacitySelector.setTitle(ResourceUtil.getString(R.string.opacity));
		
		roundnessSelector = (SeekBarSelectorView) findViewById(R.id.roundnessSelector);
		roundnessSelector.setListener(listener);
		// Roundness is limited to 0–100, half the range the circle editors allow for their radii.
		roundnessSelector.setMinMaxVaule(0, 100);
		roundnessSelector.setTitle(ResourceUtil.getString(R.string.roundness));
		
	}
	
	/**
	 * Required before editing works: each update method returns immediately while widgetData is
	 * null.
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
		if (focusData instanceof BatteryBarData) {
			colorSelector.setColor(color);
			((BatteryBarData) focusData).setColor(color);
			preview.invalidate();
		}
	}

	private void updateOpacity(int opacity) {
		if (widgetData == null) return; 
		if (this.opacity == opacity) return;
		this.opacity = opacity;
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof BatteryBarData) {
			opacitySelector.setValue(opacity);
			colorSelector.setOpacity(opacity);
			((BatteryBarData) focusData).setAlpha(Util.opacityToAlpha(opacity));
			preview.invalidate();
		}
	}
	
	/**
	 * Unlike the circle editors, this stores the roundness directly, with no cross-check against
	 * another value.
	 */
	private void updateRadius(int radius) {
		if (widgetData == null) return; 
		if (this.radius == radius) return;
		this.radius = radius;
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof BatteryBarData) {
			roundnessSelector.setValue(radius);
			((BatteryBarData) focusData).setRadius(radius);
			preview.invalidate();
		}
	}
	
	@Override
	public void updateFocusData() {
		if (widgetData == null) return; 
		AbsObjectData focusData = widgetData.getFocusData();
		// Reloads only when the focused object is a different instance. A non-bar focus is still
		// recorded, but the cached values and selectors are left as they were.
		if (this.focusData == focusData) return;
		this.focusData = focusData;
		if (focusData instanceof BatteryBarData) {
			BatteryBarData focusDataView = (BatteryBarData) focusData;
			updateColor(focusDataView.getColor());
			updateOpacity(Util.alphaToOpacity(focusDataView.getAlpha()));
			updateRadius(focusDataView.getRadius());
		}
	}
	
	/**
	 * Empty hook shared by the constructors; the selectors are looked up in onFinishInflate.
	 */
	private void init() {
	}

}
