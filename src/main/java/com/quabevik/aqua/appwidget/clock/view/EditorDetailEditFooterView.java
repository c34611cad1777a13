/*
 * Lets the user edit the footer text of the focused widget object through a dialog. A button click
 * reads the current footer and shows it in an editable field. On OK the entered text goes to
 * updateText, which stores it on the focused object and redraws the preview. init must supply the
 * widget data and preview before the button is used; updateFocusData is empty because the footer
 * is read fresh at each click.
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

public class EditorDetailEditFooterView extends ScrollView implements EditorSubView {
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	/**
	 * Bound to the looper of the constructing thread; used only to delay showing the keyboard.
	 */
	private Handler mHandler = new Handler();
	private Context context;
	private View btnEditFooter;

	public EditorDetailEditFooterView(Context context) {
		super(context);
		this.context = context;
	}

	public EditorDetailEditFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public EditorDetailEditFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		btnEditFooter	= (View) findViewById(R.id.btnEditFooter);
		
		btnEditFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only objects implementing EditableHeaderFooter open the dialog; for any other
				// focused object the click does nothing.
				AbsObjectData focusData = widgetData.getFocusData();
				if(focusData instanceof EditableHeaderFooter) {
					String value = ((EditableHeaderFooter) focusData).getFooter();
					
					View addView;
					LayoutInflater inflater = ResourceUtil.getClockConfigureActivity().getLayoutInflater();
					addView = inflater.inflate(R.layout.add_text_dialog, null);
					final ClearableEditText editText = (ClearableEditText) addView.findViewById(R.id.textEdit);
					editText.getEditTextView().setText(value);
					// Places the cursor after the existing text, so typing appends to it.
					editText.getEditTextView().setSelection(editText.getEditTextView().length());
				
					SafeAlertDialogBuilder deleteConfirm = new SafeAlertDialogBuilder(getContext());
					deleteConfirm.setTitle(ResourceUtil.getString(R.string.edit_text_title));
					deleteConfirm.setView(addView);
					deleteConfirm.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateText(editText.getEditTextString());
						}
					});
					// Cancel passes no listener, so the footer is left unchanged.
					deleteConfirm.setNegativeButton(R.string.cancel, null);
					deleteConfirm.create().show();
					// The keyboard request is posted 300 ms after the dialog is shown, so the edit
					// field is on screen when it arrives.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) context.getSystemService (Context.INPUT_METHOD_SERVICE); 
							imm.showSoftInput (editText.getEditTextView(), InputMethodManager.SHOW_IMPLICIT);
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
	
	/**
	 * Writes the text only when the focused object supports a footer, but redraws the preview in
	 * either case.
	 */
	private void updateText(String text) {
		if(widgetData == null) {
			return;
		}
		

		AbsObjectData focusData = widgetData.getFocusData();
		if(focusData instanceof EditableHeaderFooter) {
			EditableHeaderFooter header = (EditableHeaderFooter) focusData;
			
			header.setFooter(text);
		}

		preview.invalidate();
	}
	
	@Override
	public void updateFocusData() {

	}
}
