package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quabevik.aqua.appwidget.clock.R;

/**
 * Search field of the hotspot picker with a clear button beside it. The field and the button come
 * from R.layout.clearable_edit_text_for_hotspot, inflated into this layout.
 */
public class ClearableEditTextForHotSpot extends LinearLayout {
    private EditText editText;
    private View btnClear;

    public ClearableEditTextForHotSpot(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.clearable_edit_text_for_hotspot, this, true);

        editText = (EditText) findViewById(R.id.clearable_edittext);
        btnClear = findViewById(R.id.clearable_button_clear);
        btnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    public EditText getEditTextView() {
        return editText;
    }
}
