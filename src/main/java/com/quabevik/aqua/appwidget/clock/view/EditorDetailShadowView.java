/*
 * Edits the shadow radius, offset and color of the widget's focused object when that object
 * implements EditableShadow. The listeners set up in onFinishInflate feed updateRadius,
 * updateDifferential and updateColor. Each of these skips unchanged values, writes to the object,
 * redraws the preview and sets the selector to match. updateFocusData runs the same methods with
 * the values read from a newly focused object. Until init supplies the widget data, every update
 * is ignored.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableShadow;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailShadowView extends ScrollView implements EditorSubView {
	
	private ColorSelectorView colorSelector;
	private SeekBarSelectorView radiusSelector;
	private DifferentialSelectorView differentialSelector;

	/**
	 * Start value for the cached fields, so the first update for each field does not match the
	 * cache and is not skipped.
	 */
	private static final int NO_SET = -10000;
	
	private AbsObjectData focusData;
	private WidgetData widgetData;
	
	private PreviewWidgetView preview;
	
	/**
	 * Last values applied to the model, used to skip repeated updates.
	 */
	private float radius = NO_SET;
	private float dx = NO_SET;
	private float dy = NO_SET;
	private int color = NO_SET;
	
	public EditorDetailShadowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditorDetailShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditorDetailShadowView(Context context) {
		super(context);
		init();
	}
	
	@Override
	protected void onFinishInflate() {
		
		colorSelector = (ColorSelectorView)findViewById(R.id.colorSelector);
		colorSelector.setListener(new ColorSelectorView.OnColorSelectListener() {
			
			@Override
			public void onColorSelect(ColorSelectorView view, final int color) {
				updateColor(color);
			}
			
			@Override
			public void requestColorPicker(int alpha) {
				// Reads the cached shadow color from the outer view, because the parameter name
				// color is not in scope here.
				int color = EditorDetailShadowView.this.color;
				// The picker gets the cached color made opaque, with its alpha turned into an
				// opacity, plus the alpha given by the selector.
				ResourceUtil.requestColorPicker(Color.argb(0xff, Color.red(color), Color.green(color), Color.blue(color)), Util.alphaToOpacity(Color.alpha(color)), alpha, new ResourceUtil.ColorPickerListener() {
					
					@Override
					public void onUpdate(int color, int alpha) {
						// Rebuilds the color from the picked RGB and the picked opacity converted
						// back to alpha.
						color = Color.argb(Util.opacityToAlpha(alpha), Color.red(color), Color.green(color), Color.blue(color));
						updateColor(color);
					}
					
					@Override
					public void onCancel() {}
				});
			}
		});
		
		radiusSelector = (SeekBarSelectorView)findViewById(R.id.radiusSelector);
		radiusSelector.setListener(new SeekBarSelectorView.OnSeekBarSelectListener() {
			
			@Override
			public void onSeekBarSelect(SeekBarSelectorView view, int progress, int min, int max) {
				updateRadius(progress);
			}
		});
		radiusSelector.setTitle(ResourceUtil.getString(R.string.radius));
		
		differentialSelector = (DifferentialSelectorView)findViewById(R.id.differentialSelector);
		differentialSelector.setListener(new DifferentialSelectorView.OnDifferentialSelectListener() {
			
			@Override
			public void onDifferentialSelect(DifferentialSelectorView view, int dx, int dy) {
				updateDifferential(dx, dy);
			}
		});
	}

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}
	
	private void updateRadius(float radius) {
		if (widgetData == null) {
			return;
		}
		
		// An unchanged radius causes no model write and no redraw.
		if (this.radius == radius) {
			return;
		}
		
		this.radius = radius;
		
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof EditableShadow) {
			EditableShadow shadow = (EditableShadow)focusData;
			
			shadow.setShadowRadius(radius);
			preview.invalidate();
			
			// The selector takes whole numbers, so the fractional part is dropped; for example,
			// 2.7 is shown as 2.
			radiusSelector.setValue((int)radius);
		}
	}
	
	private void updateDifferential(float dx, float dy) {
		if (widgetData == null) {
			return;
		}
		
		// Skips only when both offsets are unchanged; if either one differs, both are written.
		if (this.dx == dx && this.dy == dy) {
			return;
		}
		
		this.dx = dx;
		this.dy = dy;
		
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof EditableShadow) {
			EditableShadow shadow = (EditableShadow)focusData;
			
			shadow.setShadowDx(dx);
			shadow.setShadowDy(dy);
			preview.invalidate();
			
			// The offsets are cut to ints for the selector, as with the radius.
			differentialSelector.setDx((int)dx);
			differentialSelector.setDy((int)dy);
		}
	}
	
	private void updateColor(int color) {
		if (widgetData == null) {
			return;
		}
		
		if (this.color == color) {
			return;
		}
		
		this.color = color;
		
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof EditableShadow) {
			EditableShadow shadow = (EditableShadow)focusData;
			shadow.setShadowColor(color);
			preview.invalidate();
			
			// The selector always shows the color with full alpha and opacity 100, while the model
			// keeps the color's own alpha.
			colorSelector.setColor(Color.argb(0xff, Color.red(color), Color.green(color), Color.blue(color)));
			colorSelector.setOpacity(100);
		}
	}
	
	private void init() {

	}

	@Override
	public void updateFocusData() {
		
		if (widgetData == null) {
			return;
		}
		
		AbsObjectData focusData = widgetData.getFocusData();
		
		// Values are reloaded only when a different object takes focus.
		if (this.focusData == focusData) {
			return;
		}
		
		this.focusData = focusData;
		
		if (focusData instanceof EditableShadow) {
			EditableShadow shadow = (EditableShadow)focusData;
			
			// The range is set before the value, so the radius is shown within the object's own
			// maximum.
			radiusSelector.setMinMaxVaule(0, (int)shadow.getShadowMaxRadius());
			updateRadius(shadow.getShadowRadius());
			
			// The offset limits are set before updateDifferential applies the object's dx and dy.
			differentialSelector.setMaxDx((int)shadow.getShadowMaxDx());
			differentialSelector.setMaxDy((int)shadow.getShadowMaxDy());
			updateDifferential(shadow.getShadowDx(), shadow.getShadowDy());
			
			updateColor(shadow.getShadowColor());
		}
	}
}
