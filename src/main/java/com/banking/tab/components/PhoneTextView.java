package com.banking.tab.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.banking.utils.DeviceUtils;

/**
 * 
 * This class provides number display, formatting and insertion.
 */
public class PhoneTextView extends TextView {
	/**
	 * Boolean for indicating whether the formatting is required or not. Value
	 * is initialized as false.
	 */
	private boolean formattingRequired;
	/**
	 * Static instance for storing the current number typed in the view. Value
	 * is initialized as an empty string.
	 */
	private static String number = "";
	/** Static instance for storing the pending number */
	private static String pendingNumber = "";

	/**
	 * Keypad input is applied on a later message rather than inline. handleMessage reads the
	 * static pendingNumber at that moment.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			applyNumberText(pendingNumber);
		}
	};

	/**
	 * {@inheritDoc}
	 */
	public PhoneTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Saves the displayed, possibly formatted text. Restore passes it to setText without
		// updating the shared number.
		Bundle bundle = new Bundle();

		// Store the native TextView instance state
		bundle.putParcelable("KEY_INSTANCE_STATE", super.onSaveInstanceState());

		// Store the custom PhoneTextView state
		bundle.putString("KEY_PHONE_VIEW_TEXT", getText().toString());

		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			final Bundle bundle = (Bundle) state;

			// Get the custom PhoneTextView state from the saved state
			// and set it to the instance
			setText(bundle.getString("KEY_PHONE_VIEW_TEXT"));

			super.onRestoreInstanceState((bundle
					.getParcelable("KEY_INSTANCE_STATE")));
			return;
		}
		super.onRestoreInstanceState(state);
	}

	/**
	 * Initializes the view by setting an input filter and text for the view.
	 */
	private void initText() {
		// Setting the input filter for the amount text view
		// by specifying the max length of 14 characters.
		setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(14) });
		// number is static, so a new view starts by showing the number typed in any instance.
		if (number.length() == 0) {
			setText("");
		} else {
			setText(formatNumber(number));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public PhoneTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	/**
	 * {@inheritDoc}
	 */
	public PhoneTextView(Context context) {
		super(context);
		initText();
	}

	/**
	 * Resets the view and reinitializes the text.
	 */
	public final void reset() {
		// Clears the number shared by all instances.
		number = "";
		initText();
	}

	/**
	 * Sets the number in the phone text view.
	 * 
	 * @param number
	 *            String The specified (unformatted) number.
	 */
	public void setNumber(String number) {
		reset();
		setChars(number);
	}

	/**
	 * Sets whether the number should be formatted and updates the text.
	 * 
	 * @param isFormattingRequired
	 *            boolean True if the number should be formatted.
	 */
	public void setFormattingRequired(boolean isFormattingRequired) {
		this.formattingRequired = isFormattingRequired;
		// Rebuilds the display from the digits currently shown, so toggling formatting keeps
		// the same digits.
		number = getOriginalString();
		setText(formattingRequired ? formatNumber(number) : number);
	}

	/**
	 * Alters the behavior of {@link #setText(CharSequence) setText}.
	 * 
	 * If the text's length is 0 then the gravity is set to center vertical
	 * and left. The text is then passed on to
	 * {@link android.widget.TextView#setText(CharSequence,
	 * BufferType) android.widget.TextView.setText()}
	 * 
	 * @param text
	 *            CharSequence The text to be set.
	 * 
	 * @param type
	 *            BufferType The target text view's output type.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Only empty text changes gravity. Non-empty text keeps whatever gravity was set last.
		if (text.length() == 0) {
			setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
		super.setText(text, type);
	}

	/**
	 * Called when the view size changes.
	 * 
	 * Calls the super implementation.
	 * 
	 * Set the text alignment if there is no text.
	 * 
	 * @param w
	 *            int The view new width.
	 * 
	 * @param h
	 *            int The view new height.
	 * 
	 * @param oldw
	 *            int The view old width.
	 * 
	 * @param oldh
	 *            int The view old height.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (getText().length() == 0) {
			setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
	}

	/**
	 * Sets the specified characters into the view.
	 * 
	 * @param characters
	 *            String The speciified characters.
	 */
	private void setChars(String characters) {
		applyNumberText(characters);
	}

	private void applyNumberText(String num) {
		if (TextUtils.isEmpty(num)) {
			number = "";
			setText("");
		} else if (!num.equalsIgnoreCase(number)) {
			String textToSet;
			if (number != null && number.length() > num.length()) {
				// On deletion, raw digits are shown when the selection end equals the new length
				// or formatting is off. Otherwise the number is reformatted.
				if (getSelectionEnd() == num.length() || !formattingRequired) {
					textToSet = num;
				} else {
					textToSet = formatNumber(num);
				}
			} else if (formattingRequired) {
				textToSet = formatNumber(num);
			} else {
				textToSet = num;
			}
			number = num;
			setText(textToSet);
		}
	}

	/**
	 * Called on key input, i.e. when a number key is pressed.
	 * 
	 * @param key
	 *            String The pressed key.
	 * 
	 * @param isKeyboardBackspace
	 *            boolean Boolean indicator for keyboard backspace.
	 * 
	 * @return boolean Always true.
	 */
	public final boolean onKeyInput(String key, boolean isKeyboardBackspace) {
		// textLen counts formatting characters too. With formatting on, "(123) 456-7890" is 14
		// characters and blocks further digits.
		int textLen = getText().length();
		pendingNumber = null;

		if (isKeyboardBackspace) {
			if (number.length() == 0) {
				// Do nothing.
			} else {

				// Removes the last stored digit, not the last displayed character.
				pendingNumber = number.substring(0, number.length() - 1);
				updateHandler.sendEmptyMessage(0);
			}
		} else if (textLen < 14) {
			DeviceUtils.checkLogEnabled();
			pendingNumber = (new StringBuffer(number)).append(key).toString();
			updateHandler.sendEmptyMessage(0);
		}
		return true;
	}

	/**
	 * Formats the number by adding prefixes and delimiters to it.
	 * 
	 * @param number
	 *            String The specified number.
	 * 
	 * @return String The formatted number.
	 */
	private static String formatNumber(String number) {
		StringBuilder buffer;

		// "1234567890" becomes "(123) 456-7890". Inserts fall at fixed positions for digit indices
		// 0, 3 and 6, so "123" gives "(123" and "1234" gives "(123) 4".
		number = number.replace("(", "").replace(")", "").replace("-", "")
				.replace(" ", "").replace("*", "").replace("#", "")
				.replace(",", "").replace(".", "").replace("+", "")
				.replace("$", "");
		buffer = new StringBuilder(number);

		for (int i = 0; i < number.length(); i++) {
			if (i == 0) {
				buffer.insert(i, "(");
			} else if (i == 3) {
				buffer.insert(4, ") ");
			} else if (i == 6) {
				buffer.insert(9, "-");
			}
		}
		String result = buffer.toString();
		// Eleven digits would give 15 characters; the last one is cut.
		if (result.length() > 14) {
			return result.substring(0, 14);
		}

		return result;
	}

	public String getOriginalString() {
		String number = getText().toString();
		// Strips only the characters formatNumber adds. Text of one character or less is returned
		// unchanged. If more than 14 characters remain, the first is dropped.
		if (number.length() > 1) {
			number = number.replace("(", "").replace(")", "").replace("-", "")
					.replace(" ", "");
			if (number.length() > 14) {
				return number.substring(1, number.length());
			}
		}

		return number;
	}
}
