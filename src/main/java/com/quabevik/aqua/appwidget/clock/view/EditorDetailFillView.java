/*
 * Edits the fill color and opacity of the object that has focus in a WidgetData. A color comes
 * either from the ColorSelectorView or, with its opacity, from the picker opened through
 * ResourceUtil. Opacity comes from a 0 to 100 percent slider. Each change is written to the
 * focused object and the preview is redrawn. init(widgetData, preview) must be called before any
 * selector event or updateFocusData, because every handler uses both.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableFillStyle;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailFillView extends LinearLayout {
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	private int color;
	private int opacity;
	
	private ColorSelectorView colorSelector;
	private SeekBarSelectorView opacitySelector;
	
	public EditorDetailFillView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public EditorDetailFillView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public EditorDetailFillView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		
	}
	
	 /**
     * Called after the view has been inflated from XML.
     */
    @Override
    protected void onFinishInflate() {
    	// The child views are looked up only after inflation, so the layout must contain the
    	// colorSelector and opacitySelector ids.
    	colorSelector = (ColorSelectorView)findViewById(R.id.colorSelector);
    	colorSelector.setListener(new ColorSelectorView.OnColorSelectListener() {
    		@Override
    		public void onColorSelect(ColorSelectorView view, int color) {
    			AbsObjectData focusData = widgetData.getFocusData();
    			if (focusData instanceof EditableFillStyle) {
    				EditableFillStyle d = (EditableFillStyle)focusData;
    				Bitmap bitmap = d.getBitmap();
    				if (bitmap != null) {
    					// The bitmap is cleared so that the chosen color is used for the fill.
    					d.setBitmap(null);
    				}
    			}
    			
    			EditorDetailFillView.this.color = color;
    			updateColor();
			}
    		
    		@Override
    		public void requestColorPicker(int mode) {
    			// The picker starts from the current color and opacity. Cancelling changes
    			// nothing, while onUpdate applies both values.
    			ResourceUtil.requestColorPicker(color, opacity, mode, new ResourceUtil.ColorPickerListener() {
    				@Override
    				public void onCancel() {
    				}
					@Override
					public void onUpdate(int color, int opacity) {
						AbsObjectData focusData = widgetData.getFocusData();
		    			if (focusData instanceof EditableFillStyle) {
		    				EditableFillStyle d = (EditableFillStyle)focusData;
		    				Bitmap bitmap = d.getBitmap();
		    				if (bitmap != null) {
		    					d.setBitmap(null);
		    				}
		    			}
		    			
		    			EditorDetailFillView.this.color = color;
		    			updateColor();
		    			
		    			EditorDetailFillView.this.opacity = opacity;
		    			updateOpacity();
					}
    			});
			}
    	});

    	opacitySelector = (SeekBarSelectorView)findViewById(R.id.opacitySelector);
    	opacitySelector.setListener(new SeekBarSelectorView.OnSeekBarSelectListener() {
			@Override
			public void onSeekBarSelect(SeekBarSelectorView view, int value, int minValue, int maxValue) {
				EditorDetailFillView.this.opacity = value;
				updateOpacity();
			}
		});
    	// The slider value is an opacity percentage, converted to alpha only in updateOpacity.
    	opacitySelector.setMinMaxVaule(0, 100);
    	opacitySelector.setValuePostFix("%");
    	opacitySelector.setTitle(ResourceUtil.getString(R.string.opacity));
    }
    
    public void init(WidgetData widgetData, PreviewWidgetView preview) {
    	this.widgetData = widgetData;
    	this.preview = preview;
    }
    
    private void updateOpacity() {
    	// Sets the slider to the stored value, so changes from the picker are also shown on it.
    	opacitySelector.setValue(opacity);
    	
    	AbsObjectData d = widgetData.getFocusData();
		// Opacity is applied to any focused object, not only to those with a fill style.
		d.setAlpha(Util.opacityToAlpha(opacity));
		
		preview.invalidate();
    }
    
    private void updateColor() {
    	AbsObjectData focusData = widgetData.getFocusData();
		// Focused objects without a fill style get no color, and the selector is left unchanged.
		if (!(focusData instanceof EditableFillStyle)) {
			return;
		}
		colorSelector.setColor(color);
		EditableFillStyle d = (EditableFillStyle)focusData;
		d.setColor(color);
		preview.invalidate();
    }
    
    /**
     * Reloads both values from the newly focused object and writes them back through the two
     * update methods, which also syncs the selectors and redraws the preview.
     */
    public void updateFocusData() {
    	AbsObjectData focusData = widgetData.getFocusData();
    	if (focusData instanceof EditableFillStyle) {
    		EditableFillStyle d = (EditableFillStyle)focusData;
    		// When the focus has no fill style, the previous color is kept.
    		color = d.getColor();
    	}
    	opacity = Util.alphaToOpacity(focusData.getAlpha());
    	
    	updateOpacity();
    	updateColor();
    }
}
