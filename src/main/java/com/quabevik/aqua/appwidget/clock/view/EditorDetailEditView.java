/*
 * Lets the user replace the text of the widget's focused text object through a dialog. init must
 * supply the widget data and preview before the edit button is clicked, because the click handler
 * reads the focus from the widget data. A click fills the dialog with the current text, OK sends
 * the typed string to updateText, and a delayed task asks for the soft keyboard. The click does
 * nothing unless the focused object is a TextData.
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
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.TextData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.SafeAlertDialogBuilder;

public class EditorDetailEditView extends ScrollView implements EditorSubView {

	private Context context;
	
	private PreviewWidgetView preview;
	private WidgetData widgetData;

	private View btnEdit;
	
	private Handler mHandler = new Handler();
	
	public EditorDetailEditView(Context context) {
		super(context);
		this.context = context;
	}

	public EditorDetailEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EditorDetailEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		
		btnEdit = findViewById(R.id.btnEdit);
		
		btnEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final AbsObjectData focusData = widgetData.getFocusData();				
				if (focusData instanceof TextData) {
					String text = ((TextData) focusData).getText();
					
					LayoutInflater viewInflater = ResourceUtil.getClockConfigureActivity().getLayoutInflater();
					View v2 = viewInflater.inflate(R.layout.add_text_dialog, null);
					
					final ClearableEditText editText = (ClearableEditText) v2.findViewById(R.id.textEdit);
					editText.getEditTextView().setText(text);
					// Moves the cursor to the end, so typing appends to the existing text rather
					// than inserting before it.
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
					
					// Asks for the soft keyboard 300 ms after the dialog is shown, not at once;
					// SHOW_IMPLICIT makes it a request the input method may decline.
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
		// No state is cached, so there is nothing to sync on a focus change; each click reads the
		// focused object itself.
		;
	}
	
	private void updateText(String text) {		
		if (widgetData == null)
			return;
		
		// Focus is read again when OK is pressed, so if it changed while the dialog was open, the
		// new focused TextData receives the text.
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData instanceof TextData) {
			TextData textData = (TextData) focusData;
			textData.setText(text);
		}		
		// The preview is redrawn even when the focus is not a TextData.
		preview.invalidate();
	}
}
