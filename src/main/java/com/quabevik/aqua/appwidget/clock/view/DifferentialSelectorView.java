/*
 * Edits a pair of non-negative offsets, dx and dy, each held between 0 and a maximum set from
 * outside. Four buttons step a value by one through a RepeatListener, and tapping a value's label
 * opens a dialog for typing a number. Every change goes through updateValue, which clamps both
 * values and refreshes the two labels, after which the OnDifferentialSelectListener receives both
 * values together. setMaxDx and setMaxDy should come before setDx and setDy, since the maxima
 * start at zero and clamping uses whatever maximum is current.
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
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.RepeatListener;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.view.dialog.SafeAlertDialogBuilder;

public class DifferentialSelectorView extends LinearLayout {
    public interface OnDifferentialSelectListener {
        void onDifferentialSelect(DifferentialSelectorView self, int dx, int dy);
    }

    /**
     * Reference to this view for the anonymous listeners, passed as self to onDifferentialSelect.
     */
    private DifferentialSelectorView selfRef;
    private Context context;
    private View btnDxMinus;
    private View btnDxPlus;
    private View btnDyMinus;
    private View btnDyPlus;
    private TextView textDxValue;
    private TextView textDyValue;

    private int dx;
    private int dy;
    /**
     * Upper bounds for dx and dy; they are zero until set, so until then every value clamps to 0.
     */
    private int maxDx;
    private int maxDy;

    private OnDifferentialSelectListener listener;
    /**
     * Bound to the looper of the thread that created the view; used only to request the keyboard
     * after a delay.
     */
    private Handler mHandler = new Handler();

    public DifferentialSelectorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DifferentialSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DifferentialSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        this.selfRef = this;
    }

    protected void onFinishInflate() {
        OnClickListener onClickListener = new OnClickListener() {
            public void onClick(View v) {
                // Only the two value labels carry this handler; the dialog edits whichever one was
                // tapped and shows its allowed range in the title, e.g. "(0 ~ 50)" for maxDx 50.
                if(v.equals(textDxValue) || v.equals(textDyValue)){
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.add_text_dialog, null);
                    final ClearableEditText editText = (ClearableEditText)layout.findViewById(R.id.textEdit);
                    editText.getEditTextView().setHint(ResourceUtil.getString(R.string.input_number_message));
                    editText.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
                    editText.getEditTextView().setSelection(editText.getEditTextView().length());
                    String title;
                    if(v.equals(textDxValue)) {
                        title = ResourceUtil.getString(R.string.dx) + "  (0 ~ " + maxDx + ")";
                        editText.getEditTextView().setText(String.valueOf(selfRef.getDx()));
                    }
                    else {
                        title = ResourceUtil.getString(R.string.dy) + "  (0 ~ " + maxDy + ")";
                        editText.getEditTextView().setText(String.valueOf(selfRef.getDy()));
                    }
                    // Puts the cursor after the prefilled value now that the text is set.
                    editText.getEditTextView().setSelection(editText.getEditTextView().length());
                    new SafeAlertDialogBuilder(getContext())
                        .setTitle(title)
                        .setView(layout)                
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        String str = editText.getEditTextString();
                                        // An empty entry closes the dialog with no change and no
                                        // callback.
                                        if (str.equals("")) {
                                            return;
                                        }
                                        // Overlong input is treated as the maximum to avoid int overflow
                                        if(v.equals(textDxValue)) {
                                            // Nine digits always fit in an int; e.g. "1234567890"
                                            // has ten characters and becomes maxDx, while "75"
                                            // with maxDx 50 is clamped to 50.
                                            int i = Integer.valueOf(str.length() > 9 ? String.valueOf(maxDx) : str);
                                            final int value = Math.max(0, Math.min(maxDx, i));
                                            dx = value;
                                            updateValue();
                                        }
                                        else {
                                            int i = Integer.valueOf(str.length() > 9 ? String.valueOf(maxDy) : str);
                                            final int value = Math.max(0, Math.min(maxDy, i));
                                            dy = value;
                                            updateValue();
                                        }

                                        // Both values are reported, even though only one changed.
                                        if (listener != null) {
                                            listener.onDifferentialSelect(selfRef, dx, dy);
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
                    
        
                    // The keyboard is requested 300 ms after show() has run; 1 is the value of
                    // InputMethodManager.SHOW_IMPLICIT.
                    mHandler.postDelayed( new Runnable() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(editText.getEditTextView(), 1);
                        }
                   }, 300);  
                }

                // Runs on every tap of a label, right after the dialog opens and before any input,
                // so the listener receives the current clamped values at that point.
                updateValue();

                if (listener != null) {
                    listener.onDifferentialSelect(selfRef, dx, dy);
                }
            }
        };
        
        // One handler serves all four buttons, told apart by view identity; each step moves by one
        // and is clamped by updateValue, so pressing minus at 0 still reports 0.
        RepeatListener buttonSetListener = new RepeatListener(400, 50, new View.OnClickListener() {
            public void onClick(View view) {
                if (view.equals(btnDxMinus)) {
                    dx--;
                }
                else if (view.equals(btnDxPlus)) {
                    dx++;
                }
                else if (view.equals(btnDyMinus)) {
                    dy--;
                }
                else if (view.equals(btnDyPlus)) {
                    dy++;
                }

                updateValue();

                if (listener != null) {
                    listener.onDifferentialSelect(selfRef, dx, dy);
                }
            }
        });
        
        btnDxMinus = findViewById(R.id.btnDxMinus);
        // Attached as a touch listener rather than a click listener, so RepeatListener receives
        // the raw touch events.
        btnDxMinus.setOnTouchListener(buttonSetListener);
        btnDxPlus = findViewById(R.id.btnDxPlus);
        btnDxPlus.setOnTouchListener(buttonSetListener);
        
        btnDyMinus = findViewById(R.id.btnDyMinus);
        btnDyMinus.setOnTouchListener(buttonSetListener);
        btnDyPlus = findViewById(R.id.btnDyPlus);
        btnDyPlus.setOnTouchListener(buttonSetListener);
    
    
        textDxValue = (TextView) findViewById(R.id.textDxValue);
        textDxValue.setOnClickListener(onClickListener);
        
        textDyValue = (TextView) findViewById(R.id.textDyValue);
        textDyValue.setOnClickListener(onClickListener);
    }

    private void updateValue() {
        // Clamps each value into 0 to its maximum before showing it, e.g. dx 12 with maxDx 10
        // becomes 10.
        if (dx < 0) {
            dx = 0;
        }
        else if (dx > maxDx) {
            dx = maxDx;
        }

        if (dy < 0) {
            dy = 0;
        }
        else if (dy > maxDy) {
            dy = maxDy;
        }

        textDxValue.setText(String.valueOf(dx));
        textDyValue.setText(String.valueOf(dy));
    }

    public void setDx(int dx) {
        this.dx = dx;
        updateValue();
    }

    public int getDx() {
        return this.dx;
    }

    /**
     * Does not re-clamp the current dx; the new bound applies on the next updateValue.
     */
    public void setMaxDx(int maxDx) {
        this.maxDx = maxDx;
    }

    public void setDy(int dy) {
        this.dy = dy;
        updateValue();
    }

    public int getDy() {
        return this.dy;
    }

    /**
     * As with setMaxDx, dy is only re-clamped on the next update.
     */
    public void setMaxDy(int maxDy) {
        this.maxDy = maxDy;
    }

    public void setListener(OnDifferentialSelectListener listener) {
        this.listener = listener;
    }
}
