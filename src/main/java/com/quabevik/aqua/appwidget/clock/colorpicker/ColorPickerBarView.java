/*
 * Draws a horizontal hue strip and moves a marker view along it. A touch maps its x position to a
 * fully saturated, full-value hue, moves the marker there and reports the color to a listener.
 * setColor goes the other way, placing the marker by the hue of any color. Marker positions depend
 * on view widths, so placement is repeated once after the marker is first laid out.
 */
package com.quabevik.aqua.appwidget.clock.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabevik.aqua.appwidget.clock.R;

public class ColorPickerBarView extends FrameLayout implements View.OnTouchListener {
    /**
     * The strip is a 255×1 bitmap stretched with FIT_XY to the bar's size.
     */
    private static final int BARBITMAP_SIZE = 255;

    public interface OnColorPickerBarListener {
        void onPickColor(int color);
        void onChangeColor(int color);
    }

    private int color = Color.BLACK;

    private ImageView colorBar;
    private Bitmap barBitmap;
    private View colorFocus;
    private FrameLayout.LayoutParams colorFocusParam;

    private OnColorPickerBarListener listener;

    public ColorPickerBarView(Context context) {
        super(context);
        init();
    }

    public ColorPickerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        colorBar = (ImageView) findViewById(R.id.colorBar);
        barBitmap = Bitmap.createBitmap(BARBITMAP_SIZE, 1, Bitmap.Config.ARGB_8888);
        initBarBitmap();
        colorBar.setImageBitmap(barBitmap);
        colorBar.setScaleType(ImageView.ScaleType.FIT_XY);
        colorFocus = findViewById(R.id.colorFocus);
        colorFocusParam = (FrameLayout.LayoutParams) colorFocus.getLayoutParams();
        this.setOnTouchListener(this);

        colorFocus.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // Widths are 0 before layout, so the marker is placed again from the stored color
                // once, after the marker is first laid out.
                colorFocus.removeOnLayoutChangeListener(this);
                setColor(color);
            }

        });
    }


    private void initBarBitmap() {
        float[] hsv = new float[] {0,1,1};

        for(int i=0; i<BARBITMAP_SIZE; i++) {
            // Integer division fixes the hue: pixel 127 gives 360*127/254 = 180, and pixel 254
            // gives 360.
            hsv[0] = 360*i/(BARBITMAP_SIZE-1);
            barBitmap.setPixel(i, 0, Color.HSVToColor(hsv));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int colorBarWidth = colorBar.getWidth();
        int x = (int) event.getX();
        // x is clamped to the bar, so drags past either end give hue 0 or 360.
        if(x<0) x=0;
        else if(x>colorBarWidth) x=colorBarWidth;

        // Hue is 360*x/width in integer math: a 720 px bar touched at x = 360 gives hue 180, which
        // is cyan.
        color = Color.HSVToColor(new float[] {360*x/colorBarWidth, 1, 1});
        // The marker's travel is the bar width minus its own width, so at hue 360 its right edge
        // meets the bar's end.
        setFocusLeft((int) (((colorBarWidth - colorFocus.getWidth()) * (360*x/colorBarWidth)) / 360.0f));

        if(listener!=null) {
            // Release reports a pick and down or move reports a change; other actions, such as
            // cancel, report nothing.
            switch(event.getAction()) {
                case MotionEvent.ACTION_UP:
                    listener.onPickColor(color);
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    listener.onChangeColor(color);
            }
        }

        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        // The full color is stored, but only its hue places the marker.
        this.color = color;
        updateFocusByColor(color);
    }

    private void updateFocusByColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        int barWidth = colorBar.getWidth() - colorFocus.getWidth();
        setFocusLeft((int) ((barWidth*hsv[0]) / 360.0f));
    }

    private void setFocusLeft(int x) {
        colorFocusParam.leftMargin = x;
        colorFocus.requestLayout();
    }

    public void setListener(OnColorPickerBarListener listener) {
        this.listener = listener;
    }
}
