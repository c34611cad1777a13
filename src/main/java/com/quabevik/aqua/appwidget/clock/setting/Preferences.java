/*
 * A settings row that shows a color swatch. It keeps a color and an opacity and paints them onto
 * the view with id colorPreview_setting when the row is bound. Once that view exists, each
 * setColor or setOpacity call repaints it. The listener is only stored and returned; nothing in
 * this class calls onColorChanged.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.Util;

public class Preferences extends Preference {

	private OnColorChangedListener listener;
	public View currentview;
	private int colorCode;
	private int opacity;
	/**
	 * Stays null until onBindView runs, so setters called earlier only store their values, and
	 * those values are painted at bind time.
	 */
	View colorView = null;

	public Preferences(Context context) {
		super(context);
	}

	public Preferences(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Preferences(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OnColorChangedListener getListener() {
		return listener;
	}

	public void setListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public int getColor() {
		return colorCode;
	}

	public void setColor(int colorCode) {
		this.colorCode = colorCode;
		if (colorView != null) {
			colorView.setBackgroundColor(colorCode);
		}
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
		if (colorView != null) {
			// View.setAlpha takes 0 to 1, so the converted value is scaled by 1/100; a converted
			// 50 gives 0.5f.
			colorView.setAlpha(Util.alphaToOpacity(opacity) / 100f);
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The bound layout must contain colorPreview_setting; otherwise findViewById returns null
		// and the next line throws.
		colorView = view.findViewById(R.id.colorPreview_setting);
		colorView.setBackgroundColor(colorCode);
		colorView.setAlpha(Util.alphaToOpacity(opacity) / 100f);
	}

	@Override
	public void setSummary(CharSequence summary) {
		super.setSummary(summary);
	}

	public interface OnColorChangedListener {
		void onColorChanged(int colorCode, int opacity);
	}

}
