/*
 * Lets the user pick one of nine anchor positions for the focused widget object, and shows its
 * position under a title read from string resources. Nine toggle buttons tagged 0 to 8 share a
 * click listener that hands the tag to updateAnchor. For objects that accept an anchor, that
 * method stores the value, redraws the preview and checks only the matching button. Then, whatever
 * the focus, it refreshes the position text. init(WidgetData, PreviewWidgetView) must supply the
 * model and preview before clicks or updateFocusData have any effect.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.HotspotData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailAnchorView extends RelativeLayout implements EditorSubView {
	/**
	 * Sentinel for the cached position, set together with the placeholder so the next real
	 * position is written unless it equals -10000.
	 */
	private final int NO_SET = -10000;
	private int left = NO_SET, top = NO_SET;
	
	private ToggleButton btnLT, btnT, btnRT;
	private ToggleButton btnL, btnC, btnR;
	private ToggleButton btnLB, btnB, btnRB;
	private TextView textInfo;
	private String titleString, titleString_no_position;
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	public EditorDetailAnchorView(Context context) {
		super(context);
		init();
	}
	public EditorDetailAnchorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    public EditorDetailAnchorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
    }
    
    @Override
    protected void onFinishInflate() {
    	// The title is resolved once at inflation and prefixes both the placeholder and the
    	// coordinate text.
    	titleString = ResourceUtil.getString(R.string.edit_anchor_title);
    	titleString_no_position = titleString + " x : ?  y : ?"; 

        OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer i = (Integer)v.getTag();
				updateAnchor(i);
			}
		};
		
        // Tag values 0 to 8 run left to right, top to bottom, and are the anchor types matched by
        // the switch in updateAnchor.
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
		// Re-applies the stored anchor so the checked button matches the newly focused object.
		updateAnchor(data.getAnchorType());
	}

	public void updateAnchor(int anchorTypeInt){
		if(null == this.widgetData)
    		return;
		AbsObjectData focusData = widgetData.getFocusData();
    	// Null focus and hotspots take no anchor, so the buttons keep their state. Control still
    	// falls through to updatePosition, which shows the placeholder for them.
    	if(null != focusData && !(focusData instanceof HotspotData)) {
	    	focusData.setAnchorType(anchorTypeInt); 
	    	preview.invalidate();		
			
			// Clearing all nine first undoes the flip a ToggleButton makes on click, so only the
			// case below stays checked; values outside 0 to 8 leave none checked.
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
		updatePosition(focusData);
	}
	
	public void updatePosition(AbsObjectData data) {
		// Null, background and hotspot objects reset the cache and show the title with question
		// marks.
		if(data == null || data instanceof BackgroundData || data instanceof HotspotData) {
			left = top = NO_SET;
			textInfo.setText(titleString_no_position);
			return;
		}

		// Coordinates are truncated to int, so 12.7 and 30.2 give " x : 12  y : 30" after the
		// title. The text is rewritten only when either value changes.
		int l = (int)data.getLeft(), t = (int)data.getTop();
		if(left == l && top == t)
			return;
		left = l;
		top = t;
		textInfo.setText(new StringBuilder().append(titleString).append(" x : ").append(left).append("  y : ").append(top));
	}
}
