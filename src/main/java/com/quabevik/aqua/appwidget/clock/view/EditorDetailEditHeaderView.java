/*
 * Lets the user change the header text of the widget's focused object through a text dialog. init
 * must supply the widget data and preview before the edit button is clicked, because the click
 * handler reads the focus from the widget data. A click fills the dialog with the current header
 * and OK hands the typed string to updateText. The click does nothing unless the focused object
 * implements EditableHeaderFooter.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableHeaderFooter;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.SafeAlertDialogBuilder;

public class EditorDetailEditHeaderView extends ScrollView implements EditorSubView {

	private Context context;
	
	private PreviewWidgetView preview;
	private WidgetData widgetData;
	
	private View btnEditHeader;
	
	private Handler mHandler = new Handler();

	public EditorDetailEditHeaderView(Context context) {
		super(context);
		this.context = context;
	}

	public EditorDetailEditHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EditorDetailEditHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {

		btnEditHeader = findViewById(R.id.btnEditHeader);
		
		btnEditHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbsObjectData focusData = widgetData.getFocusData();
				if (focusData instanceof EditableHeaderFooter) {
					String header = ((EditableHeaderFooter) focusData).getHeader();
					
					LayoutInflater viewInflater = ResourceUtil.getClockConfigureActivity().getLayoutInflater();
					View v2 = viewInflater.inflate(R.layout.add_text_dialog, null);
							
					final ClearableEditText editText = (ClearableEditText) v2.findViewById(R.id.textEdit);
					editText.getEditTextView().setText(header);
					// Places the cursor after the last character, so typing continues the existing
					// header instead of starting at its front.
					editText.getEditTextView().setSelection(editText.getEditTextView().length());
					
					new SafeAlertDialogBuilder(getContext())
							.setTitle(ResourceUtil.getString(R.string.edit_text_title))
							.setView(v2)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {				
								@Override
								public void onClick(DialogInterface dialog, int which) {
									updateText(editText.getEditTextString());									
								}
							})
							.setNegativeButton(R.string.cancel, null)
							.create()
							.show();
					
					// The keyboard request is posted to run 300 ms after the dialog is shown, not
					// immediately.
					mHandler.postDelayed(new Runnable() {							
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(editText.getEditTextView(), InputMethodManager.SHOW_IMPLICIT);
						}
					}, 300);
				}					
			}
		});							
	}
		

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData; 
		this.preview = preview;		
	}
	
	@Override
	public void updateFocusData() {
		// Nothing is cached here, so a focus change needs no refresh; each click reads the focused
		// object anew.
		;
	}
	
	private void updateText(String text) {
		if (widgetData == null)
			return;
		
		// Focus is read again when OK is pressed, so the text goes to whichever object is focused
		// then, not necessarily the one whose header filled the dialog.
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof EditableHeaderFooter) {
			((EditableHeaderFooter) focusData).setHeader(text);
		}		
		// Runs even when the focused object cannot take a header and nothing changed.
		preview.invalidate();
	}
}
