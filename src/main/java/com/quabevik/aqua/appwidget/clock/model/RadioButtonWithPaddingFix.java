/*
 * A RadioButton whose left compound padding, below API 17, also counts the intrinsic width of the
 * buzz_radio_button_drawable resource, so the label starts after the button. From API 17 the value
 * from RadioButton is returned as is, and below 17 the drawable is loaded again on every call.
 */
package com.quabevik.aqua.appwidget.clock.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.quabevik.aqua.appwidget.clock.R;

public class RadioButtonWithPaddingFix extends RadioButton {

	public RadioButtonWithPaddingFix(Context context) {
		super(context);
	}

	public RadioButtonWithPaddingFix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RadioButtonWithPaddingFix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getCompoundPaddingLeft() {
		int compoundPadding = super.getCompoundPaddingLeft();

		// Before API 17 the button drawable width is not included in the left padding
		if (Build.VERSION.SDK_INT < 17) {
			Drawable drawable = getResources().getDrawable(R.drawable.buzz_radio_button_drawable);
			compoundPadding += (drawable != null ? drawable.getIntrinsicWidth() : 0);
		}
		return compoundPadding;
	}
}
