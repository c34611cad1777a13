/*
 * Shows color, opacity, roundness and border controls for the gauge of the focused battery bar and
 * writes each change into that object's BatteryBarData, then redraws the preview. init(WidgetData,
 * PreviewWidgetView) must be called before any control has effect, and onFinishInflate wires the
 * child selectors from the inflated layout. User input and updateFocusData both go through the
 * private update methods. Each of these compares against a cached value, stores it, pushes it to
 * its selector and the data, and invalidates the preview. updateFocusData loads the cached values
 * from a newly focused object so the selectors show its current gauge settings.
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

public class EditorDetailBatteryBarGaugeView extends ScrollView implements EditorSubView {

    /**
     * Set by init; while it is null every update method returns at once, so selector events
     * arriving before init change nothing.
     */
    private WidgetData widgetData;
    private PreviewWidgetView preview;
    /**
     * Last applied gauge values, all starting at 0; each update method returns early when the
     * incoming value equals its cache, so a first value of 0 is treated as unchanged.
     */
    private int color;
    private int opacity;
    private int radius;
    private int border;
    
    private ColorSelectorView colorSelector;
    private SeekBarSelectorView opacitySelector;
    private SeekBarSelectorView roundnessSelector;
    private SeekBarSelectorView borderSelector;
    
    /**
     * Object last loaded by updateFocusData, compared by identity to skip reloading an unchanged
     * focus.
     */
    private AbsObjectData focusData;
    
    public EditorDetailBatteryBarGaugeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EditorDetailBatteryBarGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorDetailBatteryBarGaugeView(Context context) {
        super(context);
        init();
    }
    
    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        colorSelector = (ColorSelectorView) findViewById(R.id.colorSelector);
        colorSelector.setListener(new ColorSelectorView.OnColorSelectListener() {
            @Override
            public void onColorSelect(ColorSelectorView view, int color) {
                updateColor(color);
            }
            @Override
            public void requestColorPicker(int initColor) {
                // The picker gets the cached color and opacity plus the selector's initial color;
                // on confirm the color is applied first and the second value is applied as
                // opacity, while cancelling leaves the data untouched.
                ResourceUtil.requestColorPicker(color, opacity, initColor, new ResourceUtil.ColorPickerListener() {
                    @Override
                    public void onUpdate(int selectedColor, int anotherValue) {
                        updateColor(selectedColor);
                        updateOpacity(anotherValue);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        // One listener serves all three sliders and routes by comparing the source view with the
        // selector fields, which are all assigned below in this method.
        SeekBarSelectorView.OnSeekBarSelectListener listener  = new SeekBarSelectorView.OnSeekBarSelectListener() {    
            @Override
            public void onSeekBarSelect(SeekBarSelectorView view, int progress, int startValue, int endValue) {
                if (view.equals(opacitySelector)) {
                    updateOpacity(progress);
                } else if (view.equals(roundnessSelector)) {
                    updateRadius(progress);
                } else if (view.equals(borderSelector)) {
                    updateBorder(progress);
                }
            }
        };
        
        opacitySelector = (SeekBarSelectorView) findViewById(R.id.opacitySelector);
        opacitySelector.setListener(listener);
        // Opacity is edited as 0 to 100 percent and converted to alpha only when stored in the
        // data.
        opacitySelector.setMinMaxVaule(0, 100);
        opacitySelector.setValuePostFix("%");
        opacitySelector.setTitle(ResourceUtil.getString(R.string.opacity));
        
        roundnessSelector = (SeekBarSelectorView) findViewById(R.id.roundnessSelector);
        roundnessSelector.setListener(listener);
        roundnessSelector.setMinMaxVaule(0, 100);
        roundnessSelector.setTitle(ResourceUtil.getString(R.string.roundness));

        borderSelector = (SeekBarSelectorView) findViewById(R.id.borderSelector);
        // Border range is 0 to 50, while opacity and roundness use 0 to 100.
        borderSelector.setMinMaxVaule(0, 50);
        borderSelector.setListener(listener);
        borderSelector.setTitle(ResourceUtil.getString(R.string.border));
    }

    @Override
    public void init(WidgetData widgetData, PreviewWidgetView preview) {
        this.widgetData = widgetData;
        this.preview = preview;
    }

    private void updateColor(int color) {
        if (widgetData == null) return;
        // The cache is updated before the type check, so when the focus is not a BatteryBarData
        // the value is remembered but the selector, data and preview are not changed.
        if (this.color == color) return;
        this.color = color;

        AbsObjectData data = widgetData.getFocusData();
        if (data instanceof BatteryBarData) {
            // Setting the selector here makes values loaded by updateFocusData or the picker
            // visible in the control; when the call came from the selector itself it just repeats
            // its own value.
            colorSelector.setColor(color);
            ((BatteryBarData) data).setGaugeColor(color);

            preview.invalidate();
        }
    }

    private void updateOpacity(int opacity) {
        if (widgetData == null) return;
        if (this.opacity == opacity) return;

        this.opacity = opacity;
        AbsObjectData data = widgetData.getFocusData();
        if (data instanceof BatteryBarData) {
            opacitySelector.setValue(opacity);
            colorSelector.setOpacity(opacity);

            ((BatteryBarData) data).setGaugeAlpha(Util.opacityToAlpha(opacity));
            preview.invalidate();
        }
    }

    private void updateRadius(int radius) {
        if (widgetData == null) return;
        if (this.radius == radius) return;

        this.radius = radius;
        AbsObjectData data = widgetData.getFocusData();
        if (data instanceof BatteryBarData) {
            roundnessSelector.setValue(radius);
            ((BatteryBarData) data).setGaugeRadius(radius);

            preview.invalidate();
        }
    }

    private void updateBorder(int border) {
        if (widgetData == null) return;
        if (this.border == border) return;

        this.border = border;
        AbsObjectData data = widgetData.getFocusData();
        if (data instanceof BatteryBarData) {
            borderSelector.setValue(border);
            ((BatteryBarData) data).setGaugeBorder(border);

            preview.invalidate();
        }
    }

    @Override
    public void updateFocusData() {
        if (widgetData == null) return;
        AbsObjectData data = widgetData.getFocusData();
        // Reloading happens only when the focused object has changed by identity.
        if (focusData == data) return;
        this.focusData = data;

        if (data instanceof BatteryBarData) {
            BatteryBarData batteryData = (BatteryBarData) data;
            updateColor(batteryData.getGaugeColor());
            // Stored alpha is converted back to the 0 to 100 opacity scale the slider uses.
            updateOpacity(Util.alphaToOpacity(batteryData.getGaugeAlpha()));
            updateRadius(batteryData.getGaugeRadius());
            updateBorder(batteryData.getGaugeBorder());
        }
    }
}
