/*
 * Wraps an AlertDialog around an inflated layout with one EditText and OK and Cancel buttons. The
 * listener gets the entered text on OK, and is notified when the dialog is shown and when it is
 * dismissed.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quabevik.aqua.appwidget.clock.R;

public class EditTextDialog {
	public interface Listener {
		void onConfirm(String inputText);
		void onShow();
		void onHide();
	};
	
	private Context context;
	
	private View dialogBodyView;
	private EditText editText;
	
	private AlertDialog dialog;
	
	private Listener listener;
	
	public EditTextDialog(Context context) {
	    this.context = context;
	    
	    // Inflated with no parent view, because the AlertDialog hosts it through setView.
	    this.dialogBodyView = LayoutInflater.from(context).inflate(R.layout.edit_text_dialog, null);
	    editText = (EditText)dialogBodyView.findViewById(R.id.textEdit);
	    editText.setText("");
	    
	    final DialogInterface.OnClickListener okButtonClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Unlike the show and dismiss callbacks, this call has no null check, so a
				// listener must be set before OK is pressed.
				listener.onConfirm(getText());
			}
		};
		
		final DialogInterface.OnClickListener cancelButtonClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling also dismisses the dialog, which reaches the dismiss listener and so
				// onHide.
				dialog.cancel();
			}
		};
    
        //
        // dialog
        //
        dialog = new AlertDialog.Builder(context)
            .setView(dialogBodyView)
            .setPositiveButton(R.string.ok, okButtonClick)
            .setNegativeButton(R.string.cancel, cancelButtonClick)
            .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if(listener != null) {
					listener.onShow();
				}
			}
		});
        
        // AlertDialog buttons dismiss the dialog after their click handler runs, so pressing OK
        // calls onConfirm first and then onHide.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(listener != null) {
					listener.onHide();
				}
			}
		});
	}
	
	public void show() {
		dialog.show();
	}
	
	/**
	 * Hiding does not dismiss the dialog, so onHide is not called here.
	 */
	public void hide() {
		dialog.hide();
	}
	
	public void setText(String text) {
		editText.setText(text);
	}
	
	public String getText() {
		return editText.getText().toString();
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}

}
