/*
 * A CheckBox whose left compound padding, below API 17, also counts the intrinsic width of the
 * check_box drawable, so text laid out after the box does not overlap it. On API 17 and up the
 * framework value is returned unchanged, and the drawable is looked up again on every call below
 * 17.
 */
package com.quabevik.aqua.appwidget.clock.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.quabevik.aqua.appwidget.clock.R;

public class CheckBoxButtonWithPaddingFix extends CheckBox {

	public CheckBoxButtonWithPaddingFix(Context context) {
		super(context);
	}

	public CheckBoxButtonWithPaddingFix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CheckBoxButtonWithPaddingFix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getCompoundPaddingLeft() {
		int compoundPadding = super.getCompoundPaddingLeft();

		// Before API 17 the button drawable width is not included in the left padding
		if (Build.VERSION.SDK_INT < 17) {
			Drawable drawable = getResources().getDrawable(R.drawable.check_box);
			compoundPadding += (drawable != null ? drawable.getIntrinsicWidth() : 0);
		}
		return compoundPadding;
	}
}
