/*
 * Attaches itself to an EditText as both its touch listener and its tag, recording whether a touch
 * ended on the field. ClockConfigureActivity clears the flag on ACTION_DOWN and reads it on
 * ACTION_UP to decide whether to hide the keyboard.
 */
package com.quabevik.aqua.appwidget.clock;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextTagForSoftInput implements View.OnTouchListener
{
	private boolean isClicked= false;
	
	public EditTextTagForSoftInput(EditText editText)
	{
		editText.setOnTouchListener(this);
		editText.setTag(this);
	}
	
	public void setUnClick(){isClicked = false;}
	public void setClick(){isClicked = true;}
	public boolean isClicked(){return isClicked;}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_UP:
				setClick();
				break;
		}
		
		// Returning false leaves the touch to the EditText's own handling, so focus and editing
		// still work.
		return false;
	}
}
