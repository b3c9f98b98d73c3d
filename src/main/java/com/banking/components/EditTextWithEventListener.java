/*
 * EditText that passes each key event it sees before the input method to an optional listener,
 * then applies the normal handling.
 */
package com.banking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * This class extends an android EditText to add in an event listener. Currently it only
 * handles KeyPreIme events.
 */
public class EditTextWithEventListener extends EditText {

	private KeyPreImeListener listener;

	public EditTextWithEventListener(Context context) {
		super(context);
	}

	public EditTextWithEventListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextWithEventListener(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface KeyPreImeListener {
		boolean onKeyPreIme(EditText editText, KeyEvent keyEvent);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		if(listener != null) {
			// The listener's return value is ignored; whether the event is consumed depends only
			// on the superclass.
			listener.onKeyPreIme(this, event);
		}

		if(super.onKeyPreIme(keyCode, event)) {
			return true;
		}

		return false;
	}

	/**
	 * Passing null stops the callbacks.
	 */
	public void setEventListener(KeyPreImeListener listener) {
		this.listener = listener;
	}
}
