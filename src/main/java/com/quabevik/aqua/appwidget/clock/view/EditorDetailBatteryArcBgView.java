/*
 * Edits the background ring of a focused battery circle object: a colour selector and three seek
 * bars (opacity, inside diameter, external diameter) write straight into the BatteryCircleData
 * returned by WidgetData.getFocusData(), then invalidate the preview. onFinishInflate binds the
 * selectors and routes each change into a private update method, and updateFocusData pulls the
 * object's stored values back through those same methods when focus moves. Each update method
 * caches the last value it applied and ignores repeats. The radius and border methods call each
 * other so the inside diameter never ends up above the external one.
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

public class EditorDetailBatteryArcBgView extends ScrollView implements EditorSubView {

	/**
	 * Object last loaded by updateFocusData. It is compared by reference, so repeated calls with
	 * the same focus do not reload the selectors.
	 */
	private AbsObjectData focusData;
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	private ColorSelectorView colorSelector;
	private SeekBarSelectorView opacitySelector;
	private SeekBarSelectorView radiusSelector;
	private SeekBarSelectorView borderSelector;
	
	/**
	 * Last values applied by the update methods. They start at 0 and are kept across focus
	 * changes. The equality checks against them skip redundant writes and stop updateRadius and
	 * updateBorder from calling each other without end.
	 */
	private int color;
	private int opacity;
	private int radius;
	private int border;
	
	public EditorDetailBatteryArcBgView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditorDetailBatteryArcBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditorDetailBatteryArcBgView(Context context) {
		super(context);
		init();
	}
	
	@Override
	protected void onFinishInflate() {
		
		// Requires the inflated layout to contain these ids; each cast fails if a view of another
		// type is found.
		colorSelector = (ColorSelectorView) findViewById(R.id.colorSelector);
		colorSelector.setListener(new ColorSelectorView.OnColorSelectListener() {

			@Override
			public void onColorSelect(ColorSelectorView view, int color) {
				updateColor(color);
			}

			@Override
			public void requestColorPicker(int color) {
				// The picker is seeded with the cached colour and opacity. On confirm, colour is
				// applied before opacity; on cancel, nothing is written.
				ResourceUtil.requestColorPicker(EditorDetailBatteryArcBgView.this.color, opacity, color, new ResourceUtil.ColorPickerListener() {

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
		
		// A single listener serves all three seek bars and dispatches on which view fired. A seek
		// bar that matches none of the three branches has its changes ignored.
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
		// Opacity is edited as a 0–100 percentage and is converted to an alpha value only when it
		// is written to the object.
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
	 * This must run before any edit takes effect, because every update method returns at once
	 * while widgetData is null. Preview is later invalidated without a null check.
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
			((BatteryCircleData) focusData).setBgColor(color);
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
			((BatteryCircleData) focusData).setBgAlpha(Util.opacityToAlpha(opacity));
			preview.invalidate();
		}
	}
	
	private void updateRadius(int radius) {
		if (widgetData == null) return; 
		if (this.radius == radius) return;
		this.radius = radius;
		// Raising the inside diameter past the external one drags the border up with it. With
		// radius 50 and border 80, moving radius to 120 calls updateBorder(120); there the check
		// 120 > 120 is false, so the recursion stops.
		if (radius > border) {
			updateBorder(radius);
		}
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof BatteryCircleData) {
			radiusSelector.setValue(radius);
			((BatteryCircleData) focusData).setBgRadius(radius);
			preview.invalidate();
		}
	}
	private void updateBorder(int border) {
		if (widgetData == null) return; 
		if (this.border == border) return;
		this.border = border;
		// Lowering the border below the inside diameter pulls the radius down. With radius 50, a
		// border of 30 calls updateRadius(30), which sets both to 30 and returns without calling
		// back.
		if (radius > border) {
			updateRadius(border);
		}
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof BatteryCircleData) {
			borderSelector.setValue(border);
			((BatteryCircleData) focusData).setBgBorder(border);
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
			updateColor(focusDataView.getBgColor());
			updateOpacity(Util.alphaToOpacity(focusDataView.getBgAlpha()));
			// Border is loaded before radius so the radius check compares against the new object's
			// border instead of the value cached from the previous object. A stored pair with
			// radius not above border is then written back unchanged.
			updateBorder(focusDataView.getBgBorder());
			updateRadius(focusDataView.getBgRadius());
		}
	}
	
	/**
	 * All constructors call this and it does nothing; the child selectors are only available after
	 * onFinishInflate.
	 */
	private void init() {
	}

}
