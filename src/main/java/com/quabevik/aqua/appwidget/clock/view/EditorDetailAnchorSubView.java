/*
 * Lets the user pick one of nine anchor positions for the focused widget object, and shows that
 * object's position as whole-number X and Y. Nine toggle buttons share one click listener, which
 * passes each button's tag to updateAnchor. That method stores the anchor in the focused data,
 * refreshes the position text, redraws the preview and leaves only the matching button checked.
 * Nothing takes effect until init(WidgetData, PreviewWidgetView) has supplied the model and
 * preview, and updateFocusData reloads both readouts when focus moves.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailAnchorSubView extends LinearLayout implements EditorSubView {
	/**
	 * Sentinel for the cached position. It is set whenever the placeholder is shown, so the next
	 * real position differs from the cache and gets written, unless that position is exactly
	 * -10000.
	 */
	private final int NO_SET = -10000;
	private int left = NO_SET, top = NO_SET;
	
	private ToggleButton btnLT, btnT, btnRT;
	private ToggleButton btnL, btnC, btnR;
	private ToggleButton btnLB, btnB, btnRB;
	private TextView textInfo;
	private String titleString_no_position;
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	public EditorDetailAnchorSubView(Context context) {
		super(context);
		init();
	}
	public EditorDetailAnchorSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    public EditorDetailAnchorSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
    }
    
    @Override
    protected void onFinishInflate() {
    	titleString_no_position = " X : ?  Y : ? "; 

        OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer i = (Integer)v.getTag();
				updateAnchor(i);
			}
		};
		
        // Tags run left to right, top to bottom: 0 to 2 are the top row, 3 to 5 the middle and 6
        // to 8 the bottom, matching the switch in updateAnchor.
        btnLT = (ToggleButton)findViewById(R.id.btnLT);
        btnLT.setTag(0); btnLT.setOnClickListener(listener); btnLT.setChecked(false);
        
        btnT = (ToggleButton)findViewById(R.id.btnT);
        btnT.setTag(1); btnT.setOnClickListener(listener); btnT.setChecked(false);
        
        btnRT = (ToggleButton)findViewById(R.id.btnRT);
        btnRT.setTag(2); btnRT.setOnClickListener(listener); btnRT.setChecked(false);
        
        btnL = (ToggleButton)findViewById(R.id.btnL);
        btnL.setTag(3); btnL.setOnClickListener(listener); btnL.setChecked(false);
       
        btnC = (ToggleButton)findViewById(R.id.btnC);
        btnC.setTag(4); btnC.setOnClickListener(listener); btnC.setChecked(false);
        
        btnR = (ToggleButton)findViewById(R.id.btnR);
        btnR.setTag(5); btnR.setOnClickListener(listener); btnR.setChecked(false);
        
        btnLB = (ToggleButton)findViewById(R.id.btnLB);
        btnLB.setTag(6); btnLB.setOnClickListener(listener); btnLB.setChecked(false);
        
        btnB = (ToggleButton)findViewById(R.id.btnB);
        btnB.setTag(7); btnB.setOnClickListener(listener); btnB.setChecked(false);
        
        btnRB = (ToggleButton)findViewById(R.id.btnRB);
        btnRB.setTag(8); btnRB.setOnClickListener(listener); btnRB.setChecked(false);
        
        textInfo = (TextView)findViewById(R.id.textInfo);
    }
	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}
	@Override
	public void updateFocusData() {
		if(null == this.widgetData)
    		return;
		AbsObjectData data = widgetData.getFocusData();
		updatePosition(data);
		// Passes the stored anchor back through updateAnchor, which writes the same value again
		// and brings the checked button in line with it.
		updateAnchor(data.getAnchorType());
	}

	public void updateAnchor(int anchorTypeInt){
		if(null == this.widgetData)
    		return;
		AbsObjectData focusData = widgetData.getFocusData();
    	// Null focus and hotspots take no anchor, so returning here leaves the buttons and the
    	// position text untouched.
    	if(null == focusData || focusData instanceof HotspotData)
    		return;
    	focusData.setAnchorType(anchorTypeInt); 
    	updatePosition(focusData);
    	preview.invalidate();		
		
		// All nine are cleared first because a ToggleButton flips its own state on click, and the
		// previous choice would otherwise stay checked; a value outside 0 to 8 leaves none
		// checked.
		btnLT.setChecked(false);btnT.setChecked(false);btnRT.setChecked(false);
		btnL.setChecked(false);btnC.setChecked(false);btnR.setChecked(false);
		btnLB.setChecked(false);btnB.setChecked(false);btnRB.setChecked(false);
		switch(anchorTypeInt){
			case 0: btnLT.setChecked(true); break;
			case 1: btnT.setChecked(true); break;
			case 2: btnRT.setChecked(true); break;
			case 3: btnL.setChecked(true); break;
			case 4: btnC.setChecked(true); break;
			case 5: btnR.setChecked(true); break;
			case 6: btnLB.setChecked(true); break;
			case 7: btnB.setChecked(true); break;
			case 8: btnRB.setChecked(true); break;
		}	
	}
	
	public void updatePosition(AbsObjectData data) {
		// Objects with no position to show reset the cache and display the placeholder.
		if(data == null || data instanceof BackgroundData || data instanceof HotspotData) {
			left = top = NO_SET;
			textInfo.setText(titleString_no_position);
			return;
		}

		// Coordinates are truncated to int, so 12.7 and 30.2 become 12 and 30 and the text reads "
		// X : 12  Y : 30   ". The text is rewritten only when either value differs from the cache.
		int l = (int)data.getLeft(), t = (int)data.getTop();
		if(left == l && top == t)
			return;
		left = l;
		top = t;
		textInfo.setText(new StringBuilder().append(" X : ").append(left).append("  Y : ").append(top).append("   "));
	}
}
