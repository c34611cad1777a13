/*
 * Renders a saturation/value square for one base hue into a 255×255 bitmap and moves a marker over
 * it. A touch maps x to saturation and y to value at the base hue, and sends the result to a
 * listener. setBaseColor swaps the hue while keeping saturation and value, and marks the field for
 * redraw. The pre-draw hook then repaints the bitmap only when the base color has changed. Marker
 * placement needs view sizes, so it is also redone once after the marker's first layout.
 */
package com.quabevik.aqua.appwidget.clock.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabevik.aqua.appwidget.clock.R;

public class ColorPickerFieldView extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = "ColorPickerFieldView";
    private static final boolean DEBUG = false;

    private static final int BARBITMAP_SIZE = 255;

    public interface OnColorPickerFieldListener {
        void onPickColor(int color);
        void onChangeColor(int color);
    }

    private int color;
    private int baseColor;
    private ImageView colorField;
    private Bitmap fieldBitmap;
    private Canvas fieldCanvas;
    private View colorFocus;
    private FrameLayout.LayoutParams colorFocusParam;

    private OnColorPickerFieldListener listener;
    private Paint mSatValPaint;

    public ColorPickerFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ColorPickerFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerFieldView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        colorField = (ImageView) findViewById(R.id.colorField);
        // Before each draw the bitmap is repainted if the base color changed; returning true lets
        // the draw go on.
        colorField.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                updateBaseColorToField(baseColor);
                return true;
            }

        });
        fieldBitmap = Bitmap.createBitmap(BARBITMAP_SIZE, BARBITMAP_SIZE, Bitmap.Config.ARGB_8888);
        fieldCanvas = new Canvas(fieldBitmap);
        mSatValPaint = new Paint();
        colorField.setImageBitmap(fieldBitmap);
        colorField.setScaleType(ImageView.ScaleType.FIT_XY);
        colorFocus = findViewById(R.id.colorFocus);
        colorFocusParam = (FrameLayout.LayoutParams) colorFocus.getLayoutParams();
        this.setOnTouchListener(this);

        // Sizes are 0 before layout, so the marker is placed again from the stored color once,
        // after its first layout.
        colorFocus.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                colorFocus.removeOnLayoutChangeListener(this);
                updateFocusByColor(color);
                colorField.invalidate();
            }

        });
    }

    /**
     * The last base color painted into the bitmap starts as white, so a white base is never
     * painted.
     */
    private int updatedBaseColor = Color.WHITE;
    private void updateBaseColorToField(int baseColor) {
        if(updatedBaseColor == baseColor) return;
        updatedBaseColor = baseColor;

        // A white-to-black vertical ramp is multiplied by a horizontal ramp from the base color on
        // the left to white on the right. The top-left corner is the pure base color, the
        // top-right is white and the bottom row is black.
        Shader shaderBlackAlpha = new LinearGradient(BARBITMAP_SIZE, 0, BARBITMAP_SIZE, BARBITMAP_SIZE, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP );
        Shader shaderWhite = new LinearGradient(0, 0, BARBITMAP_SIZE, 0, updatedBaseColor, Color.WHITE, Shader.TileMode.CLAMP );
        Shader composed = new ComposeShader( shaderBlackAlpha, shaderWhite, PorterDuff.Mode.MULTIPLY );
        mSatValPaint.setShader( composed );
        fieldCanvas.drawRect( 0, 0, BARBITMAP_SIZE, BARBITMAP_SIZE, mSatValPaint );
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int w = colorField.getWidth();
        int x = (int) event.getX();
        if(x<0) x=0;
        else if(x>w) x=w;

        int h = colorField.getHeight();
        int y = (int) event.getY();
        if(y<0) y=0;
        else if(y>h) y=h;

        float[] hsv = new float[3];
        // The hue comes from the base color; position supplies the other two parts. On a 200×200
        // field, a touch at (50, 150) gives saturation 0.75 and value 0.25.
        Color.colorToHSV(baseColor, hsv);
        hsv[1] = (float)(w-x)/w;
        hsv[2] = (float)(h-y)/h;
        color = Color.HSVToColor(hsv);

        setFocusPosition(x, y);

        if(listener!=null) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_UP:
                    listener.onPickColor(color);
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    listener.onChangeColor(color);
                    break;
            }
        }
        return true;
    }

    public void setColor(int color) {
        this.color = color;

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation and value are forced to 1 so that the base color is this color's pure hue.
        hsv[1] = 1;
        hsv[2] = 1;
        // The marker is placed from the full color before setBaseColor recomputes the color with
        // the same hue.
        updateFocusByColor(color);
        setBaseColor(Color.HSVToColor(hsv));
    }

    public int getColor() {
        return color;
    }

    public void setBaseColor(int baseColor) {
        // Only the hue is copied from the new base; the current saturation and value are kept, and
        // both the color and the base color change.
        float[] hsv = new float[3];
        Color.colorToHSV(this.color, hsv);
        float[] hsv2 = new float[3];
        Color.colorToHSV(baseColor, hsv2);

        hsv[0] = hsv2[0];

        this.color = Color.HSVToColor(hsv);
        this.baseColor = baseColor;

        colorField.invalidate();
    }

    private void updateFocusByColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        int w = colorField.getWidth();
        // This reverses the touch mapping: saturation 0.75 on a 200 px field gives x = 50.
        int x = (int) ((w*(1.0f-hsv[1])) / 1.0f);

        int h = colorField.getHeight();
        int y = (int) ((h*(1.0f-hsv[2])) / 1.0f);

        setFocusPosition(x, y);
    }

    private void setFocusPosition(int x, int y) {
        colorFocusParam.leftMargin = x;
        colorFocusParam.topMargin = y;
        colorFocus.requestLayout();
    }

    public void setListener(OnColorPickerFieldListener listener) {
        this.listener = listener;
    }
}
