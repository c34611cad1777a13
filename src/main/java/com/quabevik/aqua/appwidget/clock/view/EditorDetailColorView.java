/*
 * Edits the fill color and opacity of the focused object in the widget editor. The color applies
 * only to objects that implement EditableFillStyle, while opacity becomes the alpha of any focused
 * AbsObjectData. Choosing a color through the selector or the picker first removes any fill
 * bitmap, and then updateColor runs. updateFocusData reloads both cached values when the focus
 * changes, and init must supply the data and preview before edits take effect.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableFillStyle;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailColorView extends LinearLayout implements EditorSubView {
    
    private WidgetData widgetData;
    private PreviewWidgetView preview;
    /**
     * Cached last-applied color and opacity, both starting at 0, used to skip updates that repeat
     * the current value.
     */
    private int color;
    private int opacity;
    
    private ColorSelectorView colorSelector;
    private SeekBarSelectorView opacitySelector;
    
    private AbsObjectData focusData;
    
    public EditorDetailColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public EditorDetailColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EditorDetailColorView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        colorSelector = (ColorSelectorView) findViewById(R.id.colorSelector);
        colorSelector.setListener(new ColorSelectorView.OnColorSelectListener() {
            @Override
            public void onColorSelect(ColorSelectorView view, int color) {
                // An existing fill bitmap is dropped before the color is applied, and this runs
                // ahead of the equality check in updateColor, so even reselecting the cached color
                // removes the bitmap.
                AbsObjectData objData = widgetData.getFocusData();
                if (objData instanceof EditableFillStyle) {
                    EditableFillStyle data = ((EditableFillStyle) objData);
                    if (data.getBitmap() != null) {
                        data.setBitmap(null);
                        preview.invalidate();
                    }
                }                   
                updateColor(color);
            }
            @Override
            public void requestColorPicker(int initColor) {
                // On confirm, the same bitmap clearing is repeated, and then the color and the
                // second value, as opacity, are applied; cancelling does nothing.
                ResourceUtil.requestColorPicker(color, opacity, initColor, new ResourceUtil.ColorPickerListener() {
                    @Override
                    public void onUpdate(int selectedColor, int anotherValue) {
                        AbsObjectData objData = widgetData.getFocusData();
                        if (objData instanceof EditableFillStyle) {
                            EditableFillStyle data = ((EditableFillStyle) objData);
                            if (data.getBitmap() != null) {
                                data.setBitmap(null);
                                preview.invalidate();
                            }
                        }  
                        updateColor(selectedColor);
                        updateOpacity(anotherValue);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        
        opacitySelector = (SeekBarSelectorView) findViewById(R.id.opacitySelector);
        opacitySelector.setListener(new SeekBarSelectorView.OnSeekBarSelectListener() {    
            @Override
            public void onSeekBarSelect(SeekBarSelectorView view, int progress, int startValue, int endValue) {
                updateOpacity(progress);
            }
        });
        // The slider works in 0 to 100 percent, and conversion to alpha happens in updateOpacity.
        opacitySelector.setMinMaxVaule(0, 100);
        opacitySelector.setValuePostFix("%");
        opacitySelector.setTitle(ResourceUtil.getString(R.string.opacity));
    }

    @Override
    public void init(WidgetData widgetData, PreviewWidgetView preview) {
        this.widgetData = widgetData;
        this.preview = preview;
    }
    
    private void updateOpacity(int opacity) {
        if (widgetData == null) return;
        if (this.opacity == opacity) return;
        
        this.opacity = opacity;
        // Unlike updateColor, this updates the slider and color selector and redraws the preview
        // whatever the focused object is; the instanceof test below only filters out a null focus.
        opacitySelector.setValue(opacity);
        colorSelector.setOpacity(opacity);
        
        AbsObjectData data = widgetData.getFocusData();
        if (data instanceof AbsObjectData) {
            ((AbsObjectData) data).setAlpha(Util.opacityToAlpha(opacity));
        }
        
        preview.invalidate();
    }

    private void updateColor(int color) {
        if (widgetData == null) return;
        if (this.color == color) return;
        
        this.color = color;
        AbsObjectData data = widgetData.getFocusData();
        // The color applies only to EditableFillStyle objects; for others the cache still changes
        // but the selector keeps its old color.
        if (data instanceof EditableFillStyle) {
            colorSelector.setColor(color);
            ((EditableFillStyle) data).setColor(color);
            
            preview.invalidate();
        }
    }
    
    @Override
    public void updateFocusData() {
        if (widgetData == null) return;
        AbsObjectData data = widgetData.getFocusData();
        // Reloading runs only when the focused object has changed by identity.
        if (focusData == data) return;
        this.focusData = data;
        
        if (data instanceof EditableFillStyle) {
            updateColor(((EditableFillStyle) data).getColor());
        }
        
        // Opacity is loaded for any non-null focus, converting the stored alpha back to percent.
        if (data instanceof AbsObjectData) {
            updateOpacity(Util.alphaToOpacity(((AbsObjectData)data).getAlpha()));
        }
    }

}
