/*
 * Edits the outline of the focused object through a color selector plus roundness, thickness and
 * opacity seek bars, each set to a 0–100 range. Every control funnels into one of four update
 * methods. Each method keeps the last applied value in a field and returns early when the new
 * value equals it; otherwise it moves the matching control, writes the value to the focused object
 * and redraws the preview. updateFocusData pushes the newly focused object's values through the
 * same methods, so the controls follow the selection. Controls are looked up in onFinishInflate
 * and the data arrives in init, and both must happen before any update runs.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableOutline;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableRadius;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailOutlineView extends ScrollView implements EditorSubView {
        private WidgetData widgetData;
        private AbsObjectData focusData;
        private PreviewWidgetView preview;
        
        private SeekBarSelectorView roundnessSelector;
        private SeekBarSelectorView thicknessSelector;
        private SeekBarSelectorView opacitySelector;
        private ColorSelectorView colorSelector;
        
        /**
         * Last applied values, starting at 0. They let the update methods drop repeats, so a first
         * value of 0 is treated as already applied and its control is not moved.
         */
        private int radius;
        private int outLineWidth;
        private int opacity;
        private int color;
        
        public EditorDetailOutlineView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
        }



        public EditorDetailOutlineView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }



        public EditorDetailOutlineView(Context context) {
                super(context);
        }
        
        @Override
        protected void onFinishInflate() {
                colorSelector = (ColorSelectorView)findViewById(R.id.colorSelector);
                colorSelector.setListener(new ColorSelectorView.OnColorSelectListener() {
                        @Override
                        public void requestColorPicker(int col) {
                                // The picker opens with the current color and opacity and the
                                // value col from the selector. Its result updates color first,
                                // then opacity, each through its own repeat check.
                                ResourceUtil.requestColorPicker(color, opacity, col, new ResourceUtil.ColorPickerListener() {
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
                        
                        @Override
                        public void onColorSelect(ColorSelectorView v, int col) {
                                // A swatch pick changes only the color; opacity stays as it was.
                                updateColor(col);
                        }
                });
                
                SeekBarSelectorView.OnSeekBarSelectListener seekBarListener = new SeekBarSelectorView.OnSeekBarSelectListener() {
                        @Override
                        public void onSeekBarSelect(SeekBarSelectorView v, int value, int maxValue, int minValue) {
                                // One listener serves all three seek bars and dispatches on which
                                // selector fired.
                                if(v.equals(roundnessSelector)) {
                                        updateRadius(value);
                                } else if(v.equals(thicknessSelector)) {
                                        updateOutLineWidth(value);
                                } else if(v.equals(opacitySelector)) {
                                        updateOpacity(value);
                                }
                        }
                };
                
                roundnessSelector = (SeekBarSelectorView)findViewById(R.id.roundnessSelector);
                roundnessSelector.setMinMaxVaule(0, 100);
                roundnessSelector.setListener(seekBarListener);
                roundnessSelector.setTitle(ResourceUtil.getString(R.string.roundness));
                thicknessSelector = (SeekBarSelectorView)findViewById(R.id.thicknessSelector);
                thicknessSelector.setMinMaxVaule(0, 100);
                thicknessSelector.setListener(seekBarListener);
                thicknessSelector.setTitle(ResourceUtil.getString(R.string.thickness));
                opacitySelector = (SeekBarSelectorView)findViewById(R.id.opacitySelector);
                opacitySelector.setMinMaxVaule(0, 100);
                opacitySelector.setValuePostFix("%");
                opacitySelector.setListener(seekBarListener);
                opacitySelector.setTitle(ResourceUtil.getString(R.string.opacity));
        }
        
        @Override
        public void init(WidgetData widgetData, PreviewWidgetView preview) {
                this.widgetData = widgetData;
                this.preview = preview;
        }
        
        /**
         * The cached value is updated before the type check, and the radius is written only when
         * the focused object implements EditableRadius. Example: with a cached radius of 20, a
         * seek bar report of 20 returns without touching the model or the preview.
         */
        private void updateRadius(int radius) {
                if(widgetData == null)
                        return;
                
                if(this.radius == radius) 
                        return ;
                
                this.radius = radius;
                AbsObjectData data = widgetData.getFocusData();
                if(data instanceof EditableRadius) {
                        // Setting the control's value here keeps it in step when the change comes
                        // from updateFocusData rather than from the seek bar itself.
                        roundnessSelector.setValue(radius);
                        ((EditableRadius)data).setRadius(radius);
                        preview.invalidate();
                }
        }
        
        /**
         * Color applies only to objects implementing EditableOutline; the selector is moved so
         * that changes made in code show up in it.
         */
        private void updateColor(int color) {
                if(widgetData == null)
                        return;
                
                if(this.color == color) 
                        return ;
                
                this.color = color;
                AbsObjectData data = widgetData.getFocusData();
                if(data instanceof EditableOutline) {
                        colorSelector.setColor(color);
                        ((EditableOutline)data).setOutlineColor(color);
                        preview.invalidate();
                }
        }
        
        private void updateOutLineWidth(int outLineWidth) {
                if(widgetData == null)
                        return;
                
                if(this.outLineWidth == outLineWidth) 
                        return ;
                
                this.outLineWidth = outLineWidth;
                AbsObjectData data = widgetData.getFocusData();
                if(data instanceof EditableOutline) {
                        thicknessSelector.setValue(outLineWidth);
                        ((EditableOutline)data).setOutLineWidth(outLineWidth);
                        preview.invalidate();
                }
        }
        
        /**
         * Opacity is kept as the seek bar's 0–100 percentage, while the object stores an alpha
         * converted with Util.opacityToAlpha. The color selector is also given the opacity so its
         * display matches.
         */
        private void updateOpacity(int opacity) {
                if(widgetData == null)
                        return;
                
                if(this.opacity == opacity) 
                        return ;
                
                this.opacity = opacity;
                AbsObjectData data = widgetData.getFocusData();
                if(data instanceof EditableOutline) {
                        opacitySelector.setValue(opacity);
                        colorSelector.setOpacity(opacity);
                        ((EditableOutline)data).setOutLineAlpha(Util.opacityToAlpha(opacity));
                        preview.invalidate();
                }
        }

        /**
         * Syncs only when the focused object changes, compared by reference; two nulls in a row
         * also return early.
         */
        @Override
        public void updateFocusData() {
                if(widgetData == null)
                        return;
                
                AbsObjectData data = widgetData.getFocusData();
                if(focusData == data)
                        return ;
                focusData = data;
                
                // An object can implement EditableOutline, EditableRadius, both or neither. Each
                // interface's values are loaded independently, and a type lacking one leaves the
                // corresponding controls at their old values.
                if(data instanceof EditableOutline) {
                        EditableOutline edData = (EditableOutline)data;
                        updateColor(edData.getOutlineColor());
                        updateOutLineWidth((int)edData.getOutLineWidth());
                        // The object's alpha is turned back into a percentage with
                        // Util.alphaToOpacity, the reverse direction of updateOpacity.
                        updateOpacity(Util.alphaToOpacity(edData.getOutLineAlpha()));
                }
                
                if(data instanceof EditableRadius) {
                        EditableRadius radiusData = (EditableRadius)data;
                        updateRadius(radiusData.getRadius());
                }
        }
}
