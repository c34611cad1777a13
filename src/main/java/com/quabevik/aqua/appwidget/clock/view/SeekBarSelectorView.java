/*
 * Numeric picker row combining a seek bar, plus and minus buttons driven by touch repeats, and a
 * value label that opens a number-entry dialog. User changes go through updateValue(int), which
 * clamps to [minValue, maxValue], or are clamped before updateValue(), which moves the seek bar,
 * redraws the label with the postfix and notifies the listener. setValue and setMinMaxVaule set
 * isEgnoreListener around the refresh, so only user changes reach the listener. The seek bar holds
 * value - minValue, so its progress from 0 to max - min maps back by adding minValue.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.RepeatListener;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.view.dialog.SafeAlertDialogBuilder;

public class SeekBarSelectorView extends LinearLayout {

	public interface OnSeekBarSelectListener {
		void onSeekBarSelect(SeekBarSelectorView seekbar, int value, int min, int max);
	}

	private TextView textTitle;
	private TextView textValue;
	private View btnPlus;
	private View btnMinus;
	private SeekBar seekbar;
	private int value;
	private int maxValue;
	private int minValue;
	private OnSeekBarSelectListener listener;
	/**
	 * True while updateValue moves the seek bar itself, so onProgressChanged does not feed that
	 * change back.
	 */
	private boolean IsIgnoreSeekBarEvent = false;
	private String valuePostFix = "";
	/**
	 * True during programmatic updates so the listener is not called.
	 */
	private boolean isEgnoreListener = false;
	private Context context;
	/**
	 * When true, plus and minus step by 10 instead of 1.
	 */
	private boolean isFast = false;

	private SeekBarSelectorView seekBarSelector = this;

	private Handler mHandler = new Handler();

	public SeekBarSelectorView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SeekBarSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public SeekBarSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {

	}

	public void setEditorUpdateListener() {

	}

	@Override
	protected void onFinishInflate() {
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (view.equals(btnPlus)) {
					updateValue(value + (isFast ? 10 : 1));
		
				} else if (view.equals(btnMinus)) {
					updateValue(value - (isFast ? 10 : 1));
				} else if (view.equals(textValue)) {
					final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View textEntryView = inflater.inflate(R.layout.add_text_dialog, null);

					// Input is limited to the number class, so a minus sign cannot be typed.
					final ClearableEditText editText = (ClearableEditText) textEntryView.findViewById(R.id.textEdit);
					editText.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
					editText.getEditTextView().setHint(ResourceUtil.getString(R.string.input_number_message));

					final SeekBarSelectorView mSeekBarSelectorV = seekBarSelector;
					editText.getEditTextView().setText(String.valueOf(mSeekBarSelectorV.getValue()));
					editText.getEditTextView().setSelection(editText.getEditTextView().length());

					// The title shows the allowed range after the title text, e.g. "Size  (1 ~
					// 100)".
					new SafeAlertDialogBuilder(getContext()).setTitle(textTitle.getText() + "  ("+ minValue + " ~ " + maxValue +")")
							.setView(textEntryView)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									String inputValue = editText.getEditTextString();
									// More than 9 digits could overflow int in Integer.valueOf, so
									// such input becomes maxValue; 9 digits at most is 999999999,
									// which fits.
									if (inputValue.length() > 9)
										inputValue = String.valueOf(maxValue);
									
									// Empty input leaves value unchanged and notifies nothing.
									if (!inputValue.equals("")) {
										value = Integer.valueOf(inputValue);
										// Clamped here because updateValue() does not clamp; the
										// listener is notified, since isEgnoreListener is false
										// here.
										value = Math.max(minValue, value);
										value = Math.min(maxValue, value);
										updateValue();
									}

								}
							})
							.setNegativeButton(R.string.cancel, null).create().show();

					// The keyboard is requested 300 ms later, once the dialog has had time to
					// show; flag 1 is InputMethodManager.SHOW_IMPLICIT.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(editText.getEditTextView(), 1);
						}
					}, 300);

				}
			}
		};

		// Plus and minus are driven by RepeatListener on touch, with 400 and 50 as its timing
		// arguments; each callback it issues steps by 1 or 10 and is clamped in updateValue.
		final RepeatListener buttonListener = new RepeatListener(400, 50, new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.equals(btnPlus))
					updateValue(value + (isFast ? 10 : 1));
				
				else if (view.equals(btnMinus))
					updateValue(value - (isFast ? 10 : 1));
		
			}
		});

		textTitle = (TextView) findViewById(R.id.textTitle);
		textValue = (TextView) findViewById(R.id.textValue);
		textValue.setOnClickListener(clickListener);
		btnPlus = findViewById(R.id.btnPlus);
		btnPlus.setOnTouchListener(buttonListener);
		btnMinus = findViewById(R.id.btnMinus);
		btnMinus.setOnTouchListener(buttonListener);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
	
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
		
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (IsIgnoreSeekBarEvent)
					return;


				// Progress is an offset from minValue; e.g. min 5 and progress 3 give value 8.
				updateValue(progress + minValue);
			}
		});
	}

	/**
	 * Clamps the requested value before refreshing; e.g. with min 0 and max 100, 105 becomes 100
	 * and -3 becomes 0.
	 */
	private void updateValue(int value) {
	
	
		if (value < minValue)
			this.value = minValue;
		else if (value > maxValue)
			this.value = maxValue;
		else
			this.value = value;
		updateValue();
	}

	private void updateValue() {
		// setMax comes before setProgress so progress is not cut by the old max; either call may
		// fire onProgressChanged, which this flag mutes.
		IsIgnoreSeekBarEvent = true;

		seekbar.setMax(maxValue - minValue);
		seekbar.setProgress(value - minValue);
		IsIgnoreSeekBarEvent = false;
		textValue.setText(String.valueOf(value) + valuePostFix);

		if (!isEgnoreListener && listener != null)
			listener.onSeekBarSelect(this, value, minValue, maxValue);
	}

	public void setListener(OnSeekBarSelectListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		textTitle.setText(title);
	}

	public void setFast(boolean fast) {
		this.isFast = fast;
	}

	/**
	 * The current value is not clamped into the new range; the seek bar clamps its own progress,
	 * but value and label keep the old number until the next user change.
	 */
	public void setMinMaxVaule(int min, int max) {
		this.minValue = min;
		this.maxValue = max;

		isEgnoreListener = true;
		updateValue();
		isEgnoreListener = false;
	}

	/**
	 * Sets value as given, without clamping and without notifying the listener; the seek bar range
	 * comes from the last setMinMaxVaule.
	 */
	public void setValue(int value) {

		this.value = value;
		isEgnoreListener = true;
		updateValue();
		isEgnoreListener = false;
	}

	public int getValue() {
		return this.value;
	}

	public void setValuePostFix(String postFix) {
		this.valuePostFix = postFix;
	}
}
