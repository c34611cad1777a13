/*
 * Shows a color picker screen whose opening color, alpha and keyboard flag come from the launching
 * intent, and which returns the chosen color and alpha as an OK result. A hue bar, a
 * saturation/value field, a hex code box and an opacity slider all feed the shared color and
 * opacity fields. updateColor pushes each new color to the preview swatch and the hex box, and
 * updateOpacity pushes opacity to the preview and the slider. Touches outside the code box hide
 * the soft keyboard, and leaving the screen finishes it.
 */
package com.quabevik.aqua.appwidget.clock.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.EditTextTagForSoftInput;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.view.EditorView;
import com.quabevik.aqua.appwidget.clock.view.SeekBarSelectorView;

public class ColorPickerActivity extends Activity {
    /**
     * The color and alpha keys are read in onCreate and written back by response; the input-text
     * key only chooses whether the keyboard opens on start.
     */
    public static final String EXTRA_COLOR = "color";
    public static final String EXTRA_ALPHA = "alpha";
    public static final String EXTRA_INPUT_TEXT = "inputText";
    public static final String EXTRA_BLACK_BG = "blackBg";

    private int color = Color.BLACK;
    /**
     * Opacity is a percentage from 0 to 100, converted from and to an alpha value through Util.
     */
    private int opacity = 100;
	
	private boolean useInputFirst = false;
	private Handler mHandler;

    private View btnLeft;
    private View btnOk;
    private View colorPreview;
    private ColorPickerFieldView colorPickerField;
    private ColorPickerBarView colorPickerBar;
    private EditorView editorView;
    private EditText colorCodeEditText;
    private SeekBarSelectorView opacitySelector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        Bundle bundle = getIntent().getExtras();
		if( bundle != null ) {			
			color = bundle.getInt(EXTRA_COLOR, Color.BLACK);
            // When no alpha extra is given, 100 is passed to alphaToOpacity rather than a
            // percentage.
            opacity = Util.alphaToOpacity(bundle.getInt(EXTRA_ALPHA, 100));
           	useInputFirst = bundle.getBoolean(EXTRA_INPUT_TEXT);
		}
        super.onCreate(savedInstanceState);
		ResourceUtil.setCurrentActivity(this);

        setContentView(R.layout.activity_color_picker);

        btnLeft = findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response();
            }
        });

        colorPreview = findViewById(R.id.colorPreview);

        colorCodeEditText = (EditText) findViewById(R.id.colorCodeEditText);
        colorCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the Editable here fires this watcher again, so each step must leave text
                // that passes the checks on the next pass: a leading '#' is forced first.
                if(s.length() == 0 || s.charAt(0) != '#') {
                    s.insert(0, "#");
                }

                // Only hex digits may follow the '#'; any other character is removed in place.
                for(int i=1; i<s.length(); i++) {
                    char c = s.charAt(i);
                    if('a'<=c && c<='f');
                    else if('A'<=c && c<='F');
                    else if('0'<=c && c<='9');
                    else {
                        s.delete(i, i+1);
                    }
                }

                // The text is capped at '#' plus six digits, e.g. "#12345678" becomes "#123456".
                if(s.length() > 7) {
                    s.delete(7, s.length());
                }
            }
        });
        colorCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                completedColorIme();
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the code is applied.
                return false;
            }
        });
        new EditTextTagForSoftInput(colorCodeEditText);

        opacitySelector = (SeekBarSelectorView) findViewById(R.id.opacitySelector);
        opacitySelector.setListener(new SeekBarSelectorView.OnSeekBarSelectListener() {
            @Override
            public void onSeekBarSelect(SeekBarSelectorView selectorView, int value, int progress, int maxProgress) {
                opacity = value;
                updateOpacity();
            }
        });
        // The slider runs from 0 to 100 percent to match the opacity field.
        opacitySelector.setMinMaxVaule(0, 100);
        opacitySelector.setValuePostFix("%");
        opacitySelector.setTitle(ResourceUtil.getString(R.string.opacity));

        colorPickerField = (ColorPickerFieldView) findViewById(R.id.colorField);
        colorPickerField.setListener(new ColorPickerFieldView.OnColorPickerFieldListener() {
            @Override
            public void onPickColor(int pickedColor) {
                updateColor(pickedColor);
            }

            @Override
            public void onChangeColor(int color) {
                updateColor(color);
            }
        });
        colorPickerField.setColor(color);
        colorPickerBar = (ColorPickerBarView) findViewById(R.id.colorBar);
        colorPickerBar.setListener(new ColorPickerBarView.OnColorPickerBarListener() {
            @Override
            public void onPickColor(int pickedColor) {
                // The bar sets only the hue; the field keeps its saturation and value, and its
                // recomputed color is the one shown.
                colorPickerField.setBaseColor(pickedColor);
                updateColor(colorPickerField.getColor());
            }

            @Override
            public void onChangeColor(int color) {
                colorPickerField.setBaseColor(color);
                updateColor(colorPickerField.getColor());
            }
        });
        colorPickerBar.setColor(color);

        // Runs once after the first layout, when the views have sizes, to fill the preview, the
        // code box and the slider from the starting values.
        colorPickerBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                colorPickerBar.removeOnLayoutChangeListener(this);
                updateColor(color);
                updateOpacity();
            }
        });

		// With the input-text extra set, the keyboard is requested 300 ms later for the code box.
		if( useInputFirst ){
			mHandler = new Handler();
			mHandler.postDelayed( new Runnable(){
				public void run(){
					((InputMethodManager) ColorPickerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(colorCodeEditText, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 300);
		}

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen closes the picker; with no setResult call, the caller gets a
        // cancelled result.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The views handle the touch first, so any click marking on the focused box happens before
        // the checks below.
        boolean ret = super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
        // A new touch clears the click mark on a focused box whose tag is an
        // EditTextTagForSoftInput.
        case MotionEvent.ACTION_DOWN:
            View v = getCurrentFocus();
            if( v != null  ) {
                Object tag = v.getTag();
                if( tag != null && tag instanceof EditTextTagForSoftInput ) {		
                    EditTextTagForSoftInput st = (EditTextTagForSoftInput)tag;
                    st.setUnClick();
                }
            }		
            break;
        case MotionEvent.ACTION_UP:
            v = getCurrentFocus();
            if( v != null ) {
                Object tag = v.getTag();
                if( tag != null && tag instanceof EditTextTagForSoftInput ) {
                    EditTextTagForSoftInput st = (EditTextTagForSoftInput) tag;
                    // On release, the keyboard is hidden unless the tag reports that the box
                    // itself was clicked.
                    if (!st.isClicked())
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            } else {
                // With no focused view, the window's decor view supplies the token for hiding the
                // keyboard.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            break;
        }
        return ret;
    }

    /**
     * Holds the last value applied by updateColor and starts at 0; a repeat value returns early,
     * so setText does not run again for the same color.
     */
    private int updatedColor;
    private void updateColor(int updateColor) {
        if(updatedColor == updateColor) return;
        updatedColor = updateColor;

        color = updateColor;
        colorPreview.setBackgroundColor(updateColor);
        // The alpha byte is made ff and dropped: 0x001A2B3C gives "ff1a2b3c", which is shown as
        // "#1a2b3c".
        String colorCode = Integer.toHexString(updateColor | 0xff000000);
        colorCode = "#" + colorCode.substring(2, colorCode.length());
        colorCodeEditText.setText(colorCode);
        // Setting the text moves the caret, so it is put back at the end for further typing.
        colorCodeEditText.setSelection(colorCodeEditText.length());
    }

    private void updateOpacity() {
        // Opacity 50 gives a preview alpha of 0.5f; the slider is set too, so both agree after the
        // first layout.
        colorPreview.setAlpha(opacity/100.0f);
        opacitySelector.setValue(opacity);
    }

    private void completedColorIme() {
        Editable s = colorCodeEditText.getText();
        if(s.length() < 7) {
            // Missing digits are padded with zeros after the '#': "#abc" (length 4) gets the first
            // three of "000000" and becomes "#000abc".
            s.insert(1, "000000", 0, 7-s.length());
        }
        colorCodeEditText.setText(s);

        // The padded code is applied to the field, the bar and the preview, so all three show the
        // typed color.
        int color = Color.parseColor(s.toString());
        colorPickerField.setColor(color);
        colorPickerBar.setColor(color);
        updateColor(color);
    }



    private void response() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_COLOR, this.color);
        // Opacity is converted back to an alpha value for the caller.
        intent.putExtra(EXTRA_ALPHA, Util.opacityToAlpha(opacity));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    // Soft Input
    private InputMethodManager imm;
}
