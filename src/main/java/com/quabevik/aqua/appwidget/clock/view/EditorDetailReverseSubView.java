/*
 * Flips the focused image horizontally or vertically from two buttons. onFinishInflate wires both
 * buttons to one listener that calls updateReverse with 0 for left-right and 1 for up-down.
 * updateReverse toggles the matching flag on ImageData and redraws the preview set by init. No
 * state is kept here, because each tap reads the current flag from the model, so updateFocusData
 * has nothing to sync.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.ImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailReverseSubView extends LinearLayout implements EditorSubView{
        private WidgetData widgetData;
        private PreviewWidgetView preview;
        
        private View btnReverseLR;
        private View btnReverseUD;

        public EditorDetailReverseSubView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                init();
        }

        public EditorDetailReverseSubView(Context context, AttributeSet attrs) {
                super(context, attrs);
                init();
        }

        public EditorDetailReverseSubView(Context context) {
                super(context);
                init();
        }
        
        @Override
        protected void onFinishInflate() {
                // Buttons are compared by identity against the fields assigned below; clicks
                // arrive only after those assignments, so the fields are set by then.
                OnClickListener listener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if(v == btnReverseLR) {
                                        updateReverse(0);
                                } else if(v == btnReverseUD) {
                                        updateReverse(1);
                                }
                        }
                };
                
                btnReverseLR = findViewById(R.id.btnReverseLR);
                btnReverseLR.setOnClickListener(listener);
                btnReverseUD = findViewById(R.id.btnReverseUD);
                btnReverseUD.setOnClickListener(listener);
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
                
                
        }
        
        /**
         * A direction of 0 flips left-right and any other value flips up-down. Background and
         * hotspot objects return without redrawing. Any other non-ImageData focus, including none,
         * still reaches the invalidate call below.
         */
        public void updateReverse(int direction) {
                if(widgetData == null)
                        return;
                
                AbsObjectData data = widgetData.getFocusData();
                
                if(data instanceof BackgroundData || data instanceof HotspotData) {
                        return;
                } else if(data instanceof ImageData) {
                        ImageData imageData = (ImageData)data;
                        // Flags are 1 or -1: a value of 1 becomes -1 and anything else becomes 1.
                        // Example: getReverseLR() returns 1, so it is set to -1, and the next tap
                        // sets it back to 1.
                        if(direction == 0) {
                                if(imageData.getReverseLR() == 1)
                                        imageData.setReverseLR(-1);
                                else
                                        imageData.setReverseLR(1);
                        } else {
                                if(imageData.getReverseUD() == 1)
                                        imageData.setReverseUD(-1);
                                else
                                        imageData.setReverseUD(1);
                        }
                }
                
                preview.invalidate();
        }
        
        private void init() {
                
        }
}
