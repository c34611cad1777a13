/*
 * Rotates the focused object in 90-degree steps from two buttons, or to any angle from a 0–360
 * seek bar, with a checkbox that switches the seek bar's fast mode. The buttons, the seek bar and
 * updateFocusData all go through updateRotate. updateRotate skips repeats, background, hotspot and
 * empty focus, writes the angle to the object, then copies the object's stored angle into the
 * cache and the seek bar. init must supply the widget data and preview before any rotation is
 * applied.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailRotateSubView extends LinearLayout implements EditorSubView{
                /**
                 * Sentinel meaning no real angle has been applied yet, so the first updateRotate
                 * call is not dropped as a repeat.
                 */
                private final int NO_SET = -10000;
    
        private WidgetData widgetData;
        private PreviewWidgetView preview;
        
        private View btnRotate_cw;
        private View btnRotate_rcw;
        private CheckBox checkBoxFastStep;
        
        private SeekBarSelectorView degreeSelector;
        
        /**
         * Angle as last read back from the focused object; the ±90 buttons step from this value.
         */
        private float rotate = NO_SET;
        private boolean isFastStep;
        
        public EditorDetailRotateSubView(Context context) {
                super(context);
                init();
        }
        
        public EditorDetailRotateSubView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                init();
        }

        public EditorDetailRotateSubView(Context context, AttributeSet attrs) {
                super(context, attrs);
                init();
        }

        @Override
        protected void onFinishInflate() {
                OnClickListener listener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if(v == btnRotate_cw) {
                                        // Example: with rotate at 90, the clockwise button
                                        // requests 180 and the counter-clockwise one 0. Whatever
                                        // the object stores is read back in updateRotate.
                                        updateRotate(rotate + 90);
                                } else if(v == btnRotate_rcw) {
                                        updateRotate(rotate - 90);
                                }
                        }
                };
                btnRotate_cw = findViewById(R.id.btnRotate_CW);
                btnRotate_cw.setOnClickListener(listener);
                btnRotate_rcw = findViewById(R.id.btnRotate_RCW);
                btnRotate_rcw.setOnClickListener(listener);
                
                degreeSelector = (SeekBarSelectorView)findViewById(R.id.degreeSelector);
                degreeSelector.setTitle(ResourceUtil.getString(R.string.angle));
                degreeSelector.setMinMaxVaule(0, 360);
                degreeSelector.setListener(new SeekBarSelectorView.OnSeekBarSelectListener() {
                        @Override
                        public void onSeekBarSelect(SeekBarSelectorView v, int value, int maxValue, int minValue) {
                                updateRotate(value);
                        }
                });
                
                checkBoxFastStep = (CheckBox)findViewById(R.id.checkBoxFastStep);
                checkBoxFastStep.setText(ResourceUtil.getString(R.string.fast_rotate));
                checkBoxFastStep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                // The checked state is passed straight to the seek bar's fast
                                // mode.
                                isFastStep = isChecked;
                                degreeSelector.setFast(isFastStep);
                        }
                });
        }
        
        @Override
        public void init(WidgetData widgetData, PreviewWidgetView preview) {
                this.widgetData = widgetData;
                this.preview = preview;
        }

        @Override
        public void updateFocusData() {
                if(widgetData == null)
                        return;
                
                // The stored angle is applied as it is, fraction included.
                float rotate = widgetData.getFocusData().getRotate();
                updateRotate(rotate);
        }
        
        /**
         * The checkbox label is reset before the guards, so this runs even when the rest of the
         * method returns early.
         */
        public void updateRotate(float rotate) {
                checkBoxFastStep.setText(ResourceUtil.getString(R.string.fast_rotate));
                
                if(widgetData == null)
                        return;
                
                // Exact float comparison: 90.5 after 90 is applied, but repeating the cached angle
                // returns early.
                if(this.rotate == rotate) 
                        return ;
                
                AbsObjectData data = widgetData.getFocusData();
                
                if(data == null || data instanceof BackgroundData || data instanceof HotspotData) {
                        return;
                }
                
                // The angle is read back from the object after setting it, so the cache and seek
                // bar reflect what the object stored rather than the requested value.
                data.setRotate(rotate);
                this.rotate = data.getRotate();
                
                preview.invalidate();
                // The seek bar takes an int, so the fraction is dropped: 45.7 shows as 45 while
                // this.rotate keeps 45.7.
                degreeSelector.setValue((int)this.rotate);
        }
        
        private void init() {
                
        }
}
