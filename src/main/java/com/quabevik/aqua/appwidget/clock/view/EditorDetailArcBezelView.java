/*
 * Edits the bezel of the focused arc clock: its color, its opacity as a percentage, and its inner
 * and outer sizes. The color selector, its picker dialog and three seek bars all feed updateColor,
 * updateOpacity, updateRadius and updateBorder. Each of these skips a value equal to the one
 * cached in its field and stores the new one. Only when the focus is a CircularArcClockData does
 * it also update the matching control and the model and redraw the preview. Radius and border call
 * each other so the radius stays no larger than the border, and updateFocusData loads these values
 * when a different object gains focus.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.CircularArcClockData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailArcBezelView extends ScrollView implements EditorSubView {
	private ColorSelectorView colorSelectorView;
	private SeekBarSelectorView opacitySelector, radiusSelector, borderSelector;
	public EditorDetailArcBezelView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public EditorDetailArcBezelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public EditorDetailArcBezelView(Context context) {
		super(context);
		init();
	}
	private void init(){}
	
	private PreviewWidgetView preview;
	private WidgetData widgetData;
	private AbsObjectData focusData;
    /**
     * Last applied values, starting at 0. They change even when the focus is not arc data, and the
     * equality checks on them are what end the radius and border cross-calls.
     */
    private int color, opacity, radius, border;
	
	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}

	@Override
	protected void onFinishInflate() {
		colorSelectorView = (ColorSelectorView)findViewById(R.id.colorSelector);
		colorSelectorView.setListener(new ColorSelectorView.OnColorSelectListener() {
			@Override
			public void onColorSelect(ColorSelectorView view, int color) {
				updateColor(color);
			}
			@Override
			public void requestColorPicker(int selectedColor) {
				// The picker starts from the cached color and opacity plus the chosen swatch. Its
				// result applies both, and cancelling changes nothing.
				ResourceUtil.requestColorPicker(color, opacity, selectedColor, new ResourceUtil.ColorPickerListener() {
					@Override
					public void onUpdate(int color, int opacity) {
						updateColor(color);
						updateOpacity(opacity);
					}
					@Override
					public void onCancel() { }
				});
			}
		});

		SeekBarSelectorView.OnSeekBarSelectListener l = new SeekBarSelectorView.OnSeekBarSelectListener() {
			@Override
			public void onSeekBarSelect(SeekBarSelectorView seekBarSelectorView, int progress,
					int min, int max) {
				// One listener serves all three bars, which are told apart by comparing the source
				// with each field.
				if(seekBarSelectorView.equals(opacitySelector)) {
					updateOpacity(progress);
				} else if(seekBarSelectorView.equals(radiusSelector)) {
					updateRadius(progress);
				} else if(seekBarSelectorView.equals(borderSelector)) {
					updateBorder(progress);
				}
			}
		};
		opacitySelector = (SeekBarSelectorView)findViewById(R.id.opacitySelector);
		// Opacity runs from 0 to 100 percent and is turned into alpha with Util.opacityToAlpha
		// only when stored in the model.
		opacitySelector.setMinMaxVaule(0, 100);
		opacitySelector.setValuePostFix("%");
		opacitySelector.setListener(l);
		opacitySelector.setTitle(ResourceUtil.getString(R.string.opacity));
		
		radiusSelector = (SeekBarSelectorView)findViewById(R.id.radiusSelector);
		radiusSelector.setMinMaxVaule(0, 200);
		radiusSelector.setListener(l);
		radiusSelector.setTitle(ResourceUtil.getString(R.string.inside_diameter));
		
		borderSelector = (SeekBarSelectorView)findViewById(R.id.borderSelector);
		borderSelector.setMinMaxVaule(0, 200);
		borderSelector.setListener(l);
		borderSelector.setTitle(ResourceUtil.getString(R.string.external_diameter));
	}
	
	
	private void updateColor(int c){
		if(widgetData == null)
			return;
		if(this.color == c)
			return;
		this.color = c;
		
		AbsObjectData data = widgetData.getFocusData();
		if(data instanceof CircularArcClockData) {
			colorSelectorView.setColor(c);
			((CircularArcClockData)data).setBezelColor(c);
			preview.invalidate();
		}
	}

    private void updateOpacity(int po) {
		if(widgetData == null)
			return;
		if(this.opacity == po)
			return;
		this.opacity = po;
		
        AbsObjectData data = widgetData.getFocusData();
		if(data instanceof CircularArcClockData) {
			opacitySelector.setValue(po);
			colorSelectorView.setOpacity(po);
			((CircularArcClockData)data).setBezelAlpha(Util.opacityToAlpha(po));
			preview.invalidate();
		}
    }
	
	private void updateRadius(int r){
		if(widgetData == null)
			return;
		if(this.radius == r)
			return;
		// Storing the radius before the coupled call ends the recursion. With border 40,
		// updateRadius(50) calls updateBorder(50), whose check 50 > 50 fails, leaving both at 50.
		this.radius = r;
		
		// keep the outer diameter at least as large as the inner one
		if(r > border)
			updateBorder(r);
		
		AbsObjectData data = widgetData.getFocusData();
		if(data instanceof CircularArcClockData) {
			radiusSelector.setValue(r);
			((CircularArcClockData)data).setBezelRadius(r);
			preview.invalidate();
		}
    }
	private void updateBorder(int b) {
		if(widgetData == null)
			return;
		if(this.border == b)
			return;
		this.border = b;
		
		// Shrinking the outer size below the inner one pulls the radius down too. With radius 50,
		// updateBorder(30) calls updateRadius(30), so both end at 30.
		if(radius > b)
			updateRadius(b);
		
		AbsObjectData data = widgetData.getFocusData();
		if(data instanceof CircularArcClockData) {
			borderSelector.setValue(b);
			((CircularArcClockData)data).setBezelBorder(b);
			preview.invalidate();
		}
    }
	
	@Override
	public void updateFocusData() {
		if(null == widgetData)
			return;
		AbsObjectData data = widgetData.getFocusData();
		// Reselecting the same object does not reload the controls, and a non-arc focus is still
		// recorded here.
		if(this.focusData == data)
			return;
		this.focusData = data;

		if(data instanceof CircularArcClockData) {
			CircularArcClockData clockData = ((CircularArcClockData)data);
			updateColor(clockData.getBezelColor());
			updateOpacity(Util.alphaToOpacity(clockData.getBezelAlpha()));
			// Border loads before radius, and the coupling may write a clamped value into the new
			// object on the way. With a cached radius of 80, updateBorder(40) first sets the
			// object's radius to 40, then updateRadius(20) writes the stored 20.
			updateBorder(clockData.getBezelBorder());
			updateRadius(clockData.getBezelRadius());
		}
	}
}
