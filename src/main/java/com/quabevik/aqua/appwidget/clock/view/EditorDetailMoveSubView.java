/*
 * Lets the user reposition the widget editor's focused object and change its stacking order. Arrow
 * buttons step the object's left/top by 1, or by 10 with the fast-step box checked, clamped to
 * ±5000. Tapping the coordinate text opens a dialog for typing X and Y, and four depth buttons
 * reorder the object through WidgetData.changeDepth. When the background is focused, the arrows
 * instead shift every object that is neither background nor hotspot. init must supply the
 * WidgetData and preview before the listeners act; arrow and dialog moves refresh the shown
 * coordinates through updateFocusData and then invalidate the preview.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.RepeatListener;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.SafeAlertDialogBuilder;

public class EditorDetailMoveSubView extends RelativeLayout implements EditorSubView {
    /**
     * Step per arrow press while the fast-step box is checked; otherwise the step is 1.
     */
    private final static int FAST_STEP = 10;
    /**
     * Sentinel for the cached left/top meaning no position is shown; it lies below the -5000 floor
     * that arrow and dialog moves clamp to, so after a reset the next clamped position differs
     * from the cache and is written.
     */
    private final int NO_SET = -10000;

    private View depthBtn;
    private TextView textInfo;
    private CheckBox checkBoxFastStep;
    
    /**
     * Shown instead of the depth controls while the background is focused; its visibility also
     * decides whether the coordinate dialog may open.
     */
    private View backGroundMessage;

    /**
     * Mirrors the fast-step checkbox and is read by both the per-object and the background move
     * paths.
     */
    private boolean isFastStep;
    private View btnLeft;
    private View btnRight;
    private View btnUp;
    private View btnDown;
    private View btnAboveObject;
    private View btnUnderObject;
    private View btnFront;
    private View btnBack;

    public EditorDetailMoveSubView(Context context) {
        super(context);
        this.context = context;
    }

    public EditorDetailMoveSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EditorDetailMoveSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    protected void onFinishInflate() {

        // Placeholder text for a focus with no position of its own: none, a background or a
        // hotspot.
        titleString_no_position = "X:?" + "\n" + "Y:?";

        OnClickListener getTextListener = new OnClickListener() {
            public void onClick(View v) {
                // A visible background message means the background is focused, which has no
                // editable position, so no dialog opens.
                if(backGroundMessage.getVisibility() != View.GONE) {
                    return;
                }
                
                
                LayoutInflater inflater = ResourceUtil.getClockConfigureActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.add_position_dialog, null);
                final ClearableEditText editTextX = (ClearableEditText) view.findViewById(R.id.textEditX);
                final ClearableEditText editTextY = (ClearableEditText) view.findViewById(R.id.textEditY);

                editTextX.getEditTextView().setHint(ResourceUtil.getString(R.string.input_number_message));
                editTextY.getEditTextView().setHint(ResourceUtil.getString(R.string.input_number_message));

                editTextX.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                editTextY.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

                // Prefilled from the cached integer position, so any fractional part of the
                // current position is dropped.
                editTextX.getEditTextView().setText(String.valueOf(left));
                editTextY.getEditTextView().setText(String.valueOf(top));

                editTextX.getEditTextView().setSelection(editTextX.getEditTextView().length());
                editTextY.getEditTextView().setSelection(editTextY.getEditTextView().length());

                new SafeAlertDialogBuilder(getContext())
                .setTitle(R.string.edit_move_title)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newLeft = editTextX.getEditTextString();
                        String newTop = editTextY.getEditTextString();

                        // A cleared field keeps that coordinate: an empty X with Y "30" changes
                        // only Y.
                        if (newLeft.equals("")) newLeft = String.valueOf(left);
                        if (newTop.equals("")) newTop = String.valueOf(top);

                        // What is not a number (a lone "-", pasted text) is refused: nothing moves.
                        try {
                            Float.valueOf(newLeft);
                            Float.valueOf(newTop);
                        } catch (NumberFormatException e) {
                            Util.toastMessage(ResourceUtil.getString(R.string.input_number_message));
                            return;
                        }

                        AbsObjectData data = widgetData.getFocusData();

                        if (data != null) {
                            // Clamp the entered position to [MIN_MOVE_VAL, MAX_MOVE_VAL]
                            float tmpLeft = Math.max(MIN_MOVE_VAL, Float.valueOf(newLeft));
                            // The min applies only when the max did not already clamp to the
                            // floor; for example -6000 gives -5000, 7000 gives 5000 and 120.5
                            // stays 120.5.
                            if (tmpLeft > MIN_MOVE_VAL) tmpLeft = Math.min(MAX_MOVE_VAL, Float.valueOf(newLeft));

                            float tmpTop = Math.max(MIN_MOVE_VAL, Float.valueOf(newTop));
                            if (tmpTop > MIN_MOVE_VAL) tmpTop = Math.min(MAX_MOVE_VAL, Float.valueOf(newTop));

                            data.setLeft(tmpLeft);
                            data.setTop(tmpTop);
                            updateFocusData();
                        }
                        // The preview redraws even when no object is focused.
                        preview.invalidate();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();


                // The keyboard request for the X field runs 300 ms later, after show() has
                // returned and the dialog is being displayed.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(editTextX.getEditTextView(), InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 300);
            }
        };

        textInfo = (TextView) findViewById(R.id.textInfo);
        textInfo.setOnClickListener(getTextListener);

        checkBoxFastStep = (CheckBox) findViewById(R.id.checkBoxFastStep);
        checkBoxFastStep.setText(ResourceUtil.getString(R.string.fast_step));
        checkBoxFastStep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFastStep = isChecked;
            }
        });


        // Depth buttons reorder the focused object within WidgetData's list, whose index serves as
        // depth; backgrounds and hotspots are never reordered.
        OnClickListener click = new OnClickListener() {
            public void onClick(View v) {
                if (widgetData == null)
                    return;


                AbsObjectData focusData = widgetData.getFocusData();

                if (focusData == null) {
                    return;
                }

                if (focusData instanceof BackgroundData || focusData instanceof HotspotData) {
                    return;
                }

                // Moves up one slot only while a slot above exists: with 5 objects, an object at
                // index 4 stays put.
                if (btnAboveObject == v) {
                    int focusDataIndex = widgetData.getDataIndex(focusData);
                    int incDepth = focusDataIndex + 1;
                    if(incDepth < widgetData.getDataCount()) {
                        widgetData.changeDepth(focusData, incDepth);
                    }
                } else if (btnUnderObject == v) {
                    int focusDataIndex = widgetData.getDataIndex(focusData);
                    int decDepth = focusDataIndex - 1;
                    // Moving down stops at index 2, the same slot btnBack sends to, so indices 0
                    // and 1 are never targets; pressing down at index 2 computes 1 and nothing
                    // changes.
                    if(decDepth > 1) {
                        widgetData.changeDepth(focusData, decDepth);
                    }
                } else if (btnFront == v) {
                    // To the top: the last index, count-1.
                    widgetData.changeDepth(focusData, widgetData.getDataCount()-1);
                } else if (btnBack == v) {
                    widgetData.changeDepth(focusData, 2);
                }

                preview.invalidate();
            }
        };

        btnAboveObject = findViewById(R.id.btnAboveObject);
        btnAboveObject.setOnClickListener(click);

        btnUnderObject = findViewById(R.id.btnUnderObject);
        btnUnderObject.setOnClickListener(click);

        btnFront = findViewById(R.id.btnFront);
        btnFront.setOnClickListener(click);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(click);

        
        // Arrow buttons move the focused object by one step; a focused background goes to the
        // shift-everything path, and a focused hotspot is ignored.
        OnClickListener listener = new OnClickListener() {
            public void onClick(View v) {
                if (widgetData == null)
                    return;

                AbsObjectData focusData = widgetData.getFocusData();

                if (focusData == null) {
                    return;
                }

                if(focusData instanceof BackgroundData) {
                    onClickMoveBtnAtBackgroundData(v);
                    return;
                }else if (focusData instanceof HotspotData){
                    return;
                }
                if (v.equals(btnLeft)) {
                    // Each direction clamps only the bound it moves toward: left from 3 with fast
                    // step gives -7, and right from 4995 with fast step gives 5000.
                    float val = focusData.getLeft() - (isFastStep ? FAST_STEP : 1);
                    focusData.setLeft(val < MIN_MOVE_VAL ? MIN_MOVE_VAL : val);
                } else if (v.equals(btnRight)) {
                    float val = focusData.getLeft() + (isFastStep ? FAST_STEP : 1);
                    focusData.setLeft(val > MAX_MOVE_VAL ? MAX_MOVE_VAL : val);
                } else if (v.equals(btnDown)) {
                    float val = focusData.getTop() + (isFastStep ? FAST_STEP : 1);
                    focusData.setTop(val > MAX_MOVE_VAL ? MAX_MOVE_VAL : val);
                } else if (v.equals(btnUp)) {
                    float val = focusData.getTop() - (isFastStep ? FAST_STEP : 1);
                    focusData.setTop(val < MIN_MOVE_VAL ? MIN_MOVE_VAL : val);
                }

                // Refreshes the coordinate text before the preview redraws.
                updateFocusData();
                preview.invalidate();
            }
        };

        // One touch listener is shared by all four arrows and drives the click listener above,
        // which finds the direction by comparing the touched view.
        RepeatListener rListener = new RepeatListener(400, 50, listener);

        btnLeft = findViewById(R.id.btnLeft);
        btnLeft.setOnTouchListener(rListener);
        btnLeft.setClickable(true);

        btnRight = findViewById(R.id.btnRight);
        btnRight.setOnTouchListener(rListener);
        btnRight.setClickable(true);

        btnDown = findViewById(R.id.btnDown);
        btnDown.setOnTouchListener(rListener);
        btnDown.setClickable(true);

        btnUp = findViewById(R.id.btnUp);
        btnUp.setOnTouchListener(rListener);
        btnUp.setClickable(true);
        
        // Container toggled against backGroundMessage in updateDepthBtnAndBackGroundMessage.
        depthBtn = findViewById(R.id.depthBtn);
        backGroundMessage = findViewById(R.id.backGroundMessage);
    }


    /**
     * Until this runs, widgetData is null and arrow and depth clicks return early.
     */
    @Override
    public void init(WidgetData widgetData, PreviewWidgetView preview) {
        this.widgetData = widgetData;
        this.preview = preview;
    }

    /**
     * Re-resolves the fast-step label, then refreshes the coordinates and the depth/message
     * visibility for the current focus.
     */
    public void updateFocusData() {
    	checkBoxFastStep.setText(ResourceUtil.getString(R.string.fast_step));
        if (widgetData == null) {
            return;
        }
        AbsObjectData focusData = widgetData.getFocusData();
        updatePosition(focusData);
        updateDepthBtnAndBackGroundMessage(focusData);
    }

    // Moving the background shifts every other movable object instead
    private void onClickMoveBtnAtBackgroundData(View v){
        AbsObjectData data = widgetData.getFocusData();
        if(data instanceof BackgroundData) {
            // Direction as unit signs: left (-1,0), right (1,0), down (0,1), up (0,-1); any other
            // view leaves both at 0 and shifts nothing.
            int signX = 0;
            int signY = 0;
            if (v == btnLeft) {
                signX = -1;
                signY = 0;
            } else if (v == btnRight) {
                signX = 1;
                signY = 0;
            } else if (v == btnDown) {
                signX = 0;
                signY = 1;
            } else if (v == btnUp) {
                signX = 0;
                signY = -1;
            }

            int stepVal = isFastStep ? FAST_STEP : 1;
            int n = widgetData.getDataCount();
            // Adds the same offset to every object except backgrounds and hotspots, with no ±5000
            // clamp; for example fast step right adds 10 to each left.
            for(int i = 0; i < n; i++) {
                AbsObjectData tmp = widgetData.getDataAt(i);
                if(tmp instanceof BackgroundData || tmp instanceof HotspotData) {
                    continue;
                }
                float newLeft = tmp.getLeft() + signX * stepVal;
                float newTop = tmp.getTop() + signY * stepVal;

                tmp.setLeft(newLeft);
                tmp.setTop(newTop);
            }

            // The arrow listener returns right after this call, so the coordinate text is not
            // refreshed on this path.
            preview.invalidate();
        }
    }

    private PreviewWidgetView preview;
    private WidgetData widgetData;
    private String titleString_no_position;
    private Context context;
    /**
     * Last focus handled by updateDepthBtnAndBackGroundMessage, used only to skip redundant
     * visibility updates.
     */
    private AbsObjectData focusData;

    /**
     * Bounds for left/top applied by arrow and dialog moves.
     */
    private int MIN_MOVE_VAL = -5000;
    private int MAX_MOVE_VAL = 5000;

    /**
     * Integer cache of the shown position, or NO_SET while nothing is shown.
     */
    private int left = NO_SET;
    private int top = NO_SET;

    /**
     * Bound to the constructing thread's looper; used only for the delayed keyboard request.
     */
    private Handler mHandler = new Handler();

    public void updatePosition( AbsObjectData data ) {
        int tmp;
        if (data == null || data instanceof BackgroundData || data instanceof HotspotData) {
            left = NO_SET;
            top = NO_SET;
            textInfo.setText(titleString_no_position);
        } else {
            tmp = (int) data.getLeft();
            int t = (int) data.getTop();

            // Skips the text update when the truncated position is unchanged, so a move from 10.2
            // to 10.7 keeps X:10.
            if (left == tmp && top == t) return;

            left = (int) data.getLeft();
            top = (int) data.getTop();

            String buf = "";
            buf += "X:" + left + " " + "\n";
            buf += "Y:" + top + " ";

            textInfo.setText(buf);
        }
    }

    public void updateDepthBtnAndBackGroundMessage(AbsObjectData data) {
        // Identity check: visibility is recomputed only when a different object, or null, takes
        // focus.
        if (focusData == data) return;

        focusData = data;

        // Only a background hides the depth controls; null, a hotspot or any other object shows
        // them.
        if (focusData instanceof BackgroundData) {
            depthBtn.setVisibility(View.GONE);
            backGroundMessage.setVisibility(View.VISIBLE);
        } else {
            depthBtn.setVisibility(View.VISIBLE);
            backGroundMessage.setVisibility(View.GONE);
        }
    }
    
    

}
