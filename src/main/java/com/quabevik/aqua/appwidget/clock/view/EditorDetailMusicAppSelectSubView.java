/*
 * Shows the focused object's date text on a button and, on click, offers a popup listing that text
 * for each of 18 types so the user can switch the type of the focused DateTimeSetData.
 * setTypeArray builds the list by temporarily setting each type on the focused object and
 * restoring the original afterwards. The position chosen in the popup becomes the new type, and
 * the button and preview are refreshed. init must supply widgetData and the preview before clicks
 * do anything, and updateFocusData relabels the button only when the focused object changes.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.DateTimeSetData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.Arrays;

public class EditorDetailMusicAppSelectSubView extends RelativeLayout implements EditorSubView {
	private WidgetData widgetData;
    private PreviewWidgetView preview;
    private Button btnType;
    private String[] typeArray;
    private AbsObjectData focusData;


    public EditorDetailMusicAppSelectSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditorDetailMusicAppSelectSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorDetailMusicAppSelectSubView(Context context) {
        super(context);
    }

    private void showTypePopup() {
        setTypeArray();
        PopupListDialog dialog = new PopupListDialog(getContext(), Arrays.asList(typeArray));
        dialog.setTitle(ResourceUtil.getString(R.string.select_an_object));
        dialog.setListener(new PopupListDialog.onPopupListItemClickListener() {

            @Override
            public void onItemSelect(int position) {
                // The list position equals the type number, since setTypeArray filled index i with
                // the text for type i.
                DateTimeSetData obj = (DateTimeSetData)widgetData.getFocusData();
                obj.setType(position);
                btnType.setText(obj.getDateText());
                preview.invalidate();
            }
        });
        dialog.show();
    }
    
    private void setTypeArray() {
        DateTimeSetData obj = (DateTimeSetData)widgetData.getFocusData();
        // Saved so the loop's temporary types leave the object as found; a type of 5 is restored
        // after types 0 to 17 have been rendered.
        int backupType = obj.getType();
        
        typeArray = new String[18];
        for (int i = 0; i< 18; i++) {
            obj.setType(i);
            typeArray[i] = obj.getDateText();
        }
        obj.setType(backupType);
    }
    
    @Override
    protected void onFinishInflate() {
        final OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before init are ignored.
                if (widgetData == null) {
                    return;
                }

                if (v == btnType) {
                    showTypePopup();
                }
            }
        };

        btnType = (Button)findViewById(R.id.btnType);
        btnType.setOnClickListener(onClickListener);
    }
    
    @Override
    public void init(WidgetData widgetData, PreviewWidgetView preview) {
        this.widgetData = widgetData;
        this.preview = preview;
    }

    @Override
    public void updateFocusData() {
    	if(widgetData == null)
    		return;
    		
        AbsObjectData obj = widgetData.getFocusData();
        // Same non-null object as last time, so the button label is already current.
        if(obj != null && this.focusData == obj)
            return;

        this.focusData = obj;

        DateTimeSetData obj2 = (DateTimeSetData)obj;
        btnType.setText(obj2.getDateText());
    }
}
