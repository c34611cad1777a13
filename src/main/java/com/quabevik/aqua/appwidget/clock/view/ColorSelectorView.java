/*
 * Displays a colour as a preview swatch plus a #RRGGBB code and forwards taps to an
 * OnColorSelectListener as colour-picker requests. setColor and setOpacity push values in from
 * outside, and onColorSelect is held back while setColor refreshes the display.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;

public class ColorSelectorView extends LinearLayout {
    public final static int MODE_NORMAL = 0;
    public final static int MODE_INPUT_TEXT = 1;

    public interface OnColorSelectListener {
        void onColorSelect(ColorSelectorView selector, int color);
        void requestColorPicker(int mode);
    }
    
    private TextView colorCodeText;
    private View colorPreview;
    
    /**
     * Starts as opaque black; opacity is kept apart as a percentage.
     */
    private int color = 0xff000000;
    private int opacity = 100;
    private boolean isEgnoreListener = false;
    private OnColorSelectListener listener;

    public ColorSelectorView(Context context) {
        super(context);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onFinishInflate() {
        // Both views share one handler: a tap on the code text asks for MODE_INPUT_TEXT, any other
        // tap (the preview) for MODE_NORMAL; nothing happens without a listener.
        OnClickListener onClickListener = new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    if (v.equals(colorCodeText)) {
                        listener.requestColorPicker(MODE_INPUT_TEXT);
                    }
                    else {
                        listener.requestColorPicker(MODE_NORMAL);
                    }
                }
            }
        };
        
        colorCodeText = (TextView) findViewById(R.id.colorCodeText);
        colorCodeText.setOnClickListener(onClickListener);

        colorPreview= findViewById(R.id.colorPreview);
        colorPreview.setOnClickListener(onClickListener);
    }

    private void updateColor() {
        colorPreview.setBackgroundColor(color);
        // OR-ing in a full alpha byte keeps toHexString at eight digits, so substring(2) always
        // leaves six: 0x00112233 becomes ff112233, shown as #112233.
        colorCodeText.setText('#' + Integer.toHexString(color | 0xff000000).substring(2));
        if (!isEgnoreListener) {
            if (listener != null) {
                listener.onColorSelect(this, color);
            }
        }
    }

    public void setListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        this.color = color;
        // Set around updateColor so a colour applied from code does not call onColorSelect back.
        isEgnoreListener = true;
        updateColor();
        isEgnoreListener = false;
    }

    public int getColor() {
        return this.color;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        // Maps the percentage to View alpha, e.g. 40 gives 0.4; only the preview fades, and the
        // stored colour is unchanged.
        colorPreview.setAlpha((float)opacity / (float)100);
    }

    public int getOpacity() {
        return this.opacity;
    }
}
