/*
 * Lets the user switch the focused album-art object of a widget between a circle mask and a
 * rectangle mask. Taps on the two buttons call updateMask, which stores the cover type on the
 * MusicAlbumArtData, shows the matching selected indicator and redraws the preview.
 * init(WidgetData, PreviewWidgetView) must be called first; until then updateMask returns at once.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicAlbumArtData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailAlbumMaskSubView extends LinearLayout implements EditorSubView {
    private View btnMaskCircle;
    private View btnMaskCircle_selected;
    private View btnMaskRect;
    private View btnMaskRect_selected;
    private PreviewWidgetView preview;
    private WidgetData widgetData;
    /**
     * Sentinel outside the cover types 0 and 1 used here, so the first updateMask call is never
     * skipped as a repeat.
     */
    private final int NO_SET = -10000;
    private int coverType = NO_SET;

public EditorDetailAlbumMaskSubView(Context context) {
    super(context);
    init();
}

public EditorDetailAlbumMaskSubView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
}

public EditorDetailAlbumMaskSubView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
}

protected void onFinishInflate() {
	// Cover type 1 is the circle mask, 0 the rectangle mask
	OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v == btnMaskCircle) {
			    updateMask(1);
            }
			else if (v == btnMaskRect) {
                updateMask(0);
            }
		}
    };
    
	btnMaskCircle = findViewById(R.id.btnMaskCircle);
	btnMaskCircle.setOnClickListener(onClickListener);
	btnMaskRect = findViewById(R.id.btnMaskRect);
	btnMaskRect.setOnClickListener(onClickListener);

	btnMaskCircle_selected = findViewById(R.id.btnMaskCircle_selected);
    btnMaskRect_selected = findViewById(R.id.btnMaskRect_selected);
}

private void init() {

}
public void init(WidgetData widgetData, PreviewWidgetView preview) {
    this.widgetData = widgetData;
    this.preview = preview;
}

/**
 * Assumes the focused object is a MusicAlbumArtData, since it is cast without a check, and shows
 * its stored cover type on the buttons.
 */
public void updateFocusData() {
    if (widgetData == null) return;
    
    AbsObjectData focusData = widgetData.getFocusData();
    if (focusData == null) return;
    
    MusicAlbumArtData obj = (MusicAlbumArtData)focusData;
    updateMask(obj.getCoverType());
}

public void updateMask(int coverType) {
    if (widgetData == null) return;
    // Repeats of the current type are ignored. The type is stored before the focus check, so when
    // nothing has focus it is still recorded and a later call with the same type returns here.
    if (this.coverType == coverType) return;
    
    this.coverType = coverType;
    AbsObjectData focusData = widgetData.getFocusData();
    if (focusData == null) return;

    if(focusData instanceof MusicAlbumArtData){
        MusicAlbumArtData obj = (MusicAlbumArtData)focusData;
        obj.setCoverType(coverType);
        if(coverType == 1) {
            btnMaskCircle_selected.setVisibility(View.VISIBLE);
            btnMaskRect_selected.setVisibility(View.GONE);
        }
        else {
            btnMaskCircle_selected.setVisibility(View.GONE);
            btnMaskRect_selected.setVisibility(View.VISIBLE);
        }
    }
    // The preview is redrawn whenever a focused object exists, whether or not it is album art.
    preview.invalidate();
}
}
