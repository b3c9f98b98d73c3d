/*
 * Lets the user choose an amount up to a maximum, either by tapping one of six preset buttons or
 * by typing into an editor, and posts the chosen amount, formatted, as a SubtitleEvent. The
 * presets and the editor share selectedButtonId and editorActive: picking a preset closes the
 * editor, and opening the editor clears the preset. onFinishInflate sizes the inputs to the
 * maximum read from MobileCashUtils. A typed amount is committed when the field loses focus, and
 * the done action and the Back key both just move focus to the button grid to get there.
 */
package com.banking.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.events.SubtitleEvent;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.MobileCashUtils;

import java.util.HashMap;
import java.util.Map;

public class MCWAmountView extends LinearLayout {

    /**
     * Each value needs a view id dollarN and a string mcw_dollars_N, which onFinishInflate looks
     * up by name.
     */
    private static final int[] PRESET_AMOUNTS = { 20, 40, 60, 80, 100, 200 };
    /**
     * Maps a preset value to its button id for setAmount. The keys are Floats, so only exact
     * values match: 40f finds dollar40, but 40.5f finds nothing.
     */
    private static final Map<Float, Integer> DOLLAR_BUTTON_IDS = new HashMap<>();

    static {
        DOLLAR_BUTTON_IDS.put(20f, R.id.dollar20);
        DOLLAR_BUTTON_IDS.put(40f, R.id.dollar40);
        DOLLAR_BUTTON_IDS.put(60f, R.id.dollar60);
        DOLLAR_BUTTON_IDS.put(80f, R.id.dollar80);
        DOLLAR_BUTTON_IDS.put(100f, R.id.dollar100);
        DOLLAR_BUTTON_IDS.put(200f, R.id.dollar200);
    }

    private Context context;

    /**
     * Read once at construction. It decides which presets are offered, whether the editor exists
     * and how many digits can be typed.
     */
    private int maxAmount;
    private View amountLayout;
    private EditTextWithEventListener amountEditText;

    /**
     * True while the typed-amount editor is open; this is the only state this view saves itself.
     */
    private boolean editorActive;
    /**
     * Id of the highlighted preset button, or -1 when none is selected.
     */
    private int selectedButtonId;

    private EditorOpenListener editorClickListener;
    private MobileCashUtils utils = new MobileCashUtils();

    public MCWAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mcw_amount_layout, this);
        maxAmount = MobileCashUtils.getMaxWithdrawalAmount();
        selectedButtonId = -1;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        amountLayout = findViewById(R.id.mcw_amnt_layout);
        amountEditText = (EditTextWithEventListener) findViewById(R.id.mcw_amnt_edit);
        amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The digit count of the maximum goes to the filter; for example, a maximum of 500 gives
        // 3.
        int maxDisplayLength = Integer.toString(maxAmount).length();
        amountEditText.setFilters(new InputFilter[] { new DigitLengthFilter(maxDisplayLength) });
        amountEditText.addTextChangedListener(new LeadingZeroWatcher());
        setAmountEditorText(0);

        // Presets above the maximum are not offered. With a maximum of 90, the buttons for 20 to
        // 80 get text and listeners. With 50, only 20 and 40 do, and row 2 is hidden because 50 is
        // below 80.
        int longestButtonAmount = Math.min(maxAmount, 200);
        boolean hasRow2 = longestButtonAmount >= 80;
        if (!hasRow2) {
            findViewById(R.id.mcw_amnt_row_2).setVisibility(View.GONE);
        }

        AmountButtonListener amountClickListener = new AmountButtonListener();
        for (int amount : PRESET_AMOUNTS) {
            TextView button = (TextView) findViewById(getResources().getIdentifier("id/dollar" + amount, null, context.getPackageName()));
            button.setVisibility(View.VISIBLE);
            if (amount <= longestButtonAmount) {
                int id = getResources().getIdentifier("string/mcw_dollars_" + amount, null, context.getPackageName());
                String text = DeviceUtils.getStringResource(id);
                text = MobileCashUtils.formatCurrencyString(text);
                button.setText(text);
                button.setOnClickListener(amountClickListener);
            } else if (amount < 100) {
                button.setVisibility(View.GONE);
            }
        }

        // The editor and its other-amount entry exist only for a maximum of at least 120; below
        // that, editorClickListener stays null.
        boolean validMaxAmount = maxAmount >= 120;
        if (!validMaxAmount) {
            findViewById(R.id.mcw_other_amt).setVisibility(View.GONE);
            findViewById(R.id.mcw_amnt_layout).setVisibility(View.GONE);

        } else {
            View bottomButton = findViewById(R.id.mcw_amnt_row);
            editorClickListener = new EditorOpenListener();
            bottomButton.setOnClickListener(editorClickListener);
            // Reopens the editor if editorActive was already true when inflation finished.
            if (editorActive) {
                editorClickListener.onClick(bottomButton);
            }
        }
    }

    private void setAmountEditorText(float amount) {
        String text = CurrencyFormatter.toPlainAmount(Float.toString(amount));
        // The last three characters of toPlainAmount's result are cut, so a form like "40.00" from
        // Float "40.0" leaves "40". The caret then moves to the end so that typing continues after
        // the digits.
        text = text.substring(0,text.length() - 3);
        amountEditText.setText(text);
        amountEditText.setSelection(text.length());
    }

    public void setAmount(float amount) {
        // Float autoboxing makes this an exact-value lookup; see DOLLAR_BUTTON_IDS.
        boolean hasMatchingAmount = DOLLAR_BUTTON_IDS.get(amount) != null;
        if (hasMatchingAmount) {
            // Goes through the button's click handler. Because that handler toggles, it is skipped
            // when the amount is already selected.
            if (selectedButtonId != DOLLAR_BUTTON_IDS.get(amount)) {
                findViewById(DOLLAR_BUTTON_IDS.get(amount)).callOnClick();
            }
            // Only the background is set again here; the text color comes from the click handler.
            boolean isButtonSelected = selectedButtonId >= 0;
            if (isButtonSelected) {
                findViewById(selectedButtonId).setBackground(ContextCompat.getDrawable(context, R.drawable.mcw_amount_select));
            }
        } else if (amount > 0) {
            selectedButtonId = -1;
            resetButtonStyles();
            setAmountEditorText(amount);
            amountLayout.setVisibility(View.VISIBLE);
        } else {
            // Zero or a negative amount clears both inputs. If the editor was open, its open
            // handler runs again, which re-enables the field and posts a subtitle for the zero
            // amount.
            selectedButtonId = -1;
            resetButtonStyles();
            setAmountEditorText(0);
            if (editorActive && editorClickListener != null) {
                editorClickListener.onClick(findViewById(R.id.mcw_amnt_row));
            }
        }
    }

    /**
     * Gives all six presets the unselected background and text color; callers then restyle
     * whichever button is selected.
     */
    private void resetButtonStyles() {
        Drawable unselectedBackground = ContextCompat.getDrawable(context, R.drawable.mcw_amount_unselect);
        int unselectedText = ContextCompat.getColor(context, R.color.mcw_amount_text);

        styleButton(R.id.dollar20, unselectedBackground, unselectedText);
        styleButton(R.id.dollar40, unselectedBackground, unselectedText);
        styleButton(R.id.dollar60, unselectedBackground, unselectedText);
        styleButton(R.id.dollar80, unselectedBackground, unselectedText);
        styleButton(R.id.dollar100, unselectedBackground, unselectedText);
        styleButton(R.id.dollar200, unselectedBackground, unselectedText);
    }

    private void styleButton(int id, Drawable background, int text) {
        TextView button = (TextView) findViewById(id);
        button.setBackground(background);
        button.setTextColor(text);
    }

    //----------------------------------
    // State preservation methods
    //----------------------------------

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the editor flag is saved alongside the superclass state, not the selected preset.
        // Android calls this only for views that have an id.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SuperclassState", super.onSaveInstanceState());
        bundle.putBoolean("EditorActive", editorActive);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle did not come from onSaveInstanceState above, so it goes
        // straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("SuperclassState"));
            editorActive = bundle.getBoolean("EditorActive", false);
            // Reopening goes through the same handler as a tap, which restores focus, the keyboard
            // and the editor listeners.
            if (editorActive) {
                editorClickListener.onClick(findViewById(R.id.mcw_amnt_row));
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    //----------------------------------
    // Listener definitions
    //----------------------------------

    private final class AmountButtonListener implements View.OnClickListener {

        /**
         * Toggles the selection. A tap on the selected button deselects it (id -1); any other tap
         * selects the tapped button with the selected background and white text. Either way, the
         * editor is then closed and zeroed.
         */
        @Override
        public final void onClick(View v) {
            resetButtonStyles();
            if (v != null && selectedButtonId != v.getId()) {
                selectedButtonId = v.getId();
                if (context != null) {
                    int id = selectedButtonId;
                    Drawable background = ContextCompat.getDrawable(context, R.drawable.mcw_amount_select);
                    int text = ContextCompat.getColor(context, R.color.white);
                    styleButton(id, background, text);
                }
            } else {
                selectedButtonId = -1;
            }

            // The editor is hidden as INVISIBLE, which keeps its space, and its listeners are
            // removed before focus moves to the grid. That way the focus-loss handler cannot post
            // the typed amount over this button's subtitle.
            if (amountEditText != null) {
                if (View.VISIBLE == amountLayout.getVisibility()) {
                    amountLayout.setVisibility(View.INVISIBLE);
                }
                editorActive = false;
                amountEditText.setClickable(false);
                amountEditText.setEnabled(false);
                amountEditText.setOnFocusChangeListener(null);
                amountEditText.setOnEditorActionListener(null);
                amountEditText.setEventListener(null);
                setAmountEditorText(0);
            }
            findViewById(R.id.mcw_amnt_grid).requestFocus();

            // The subtitle comes from the button's own string resource. After a deselect it is the
            // formatted "0.0", so tapping the same preset twice ends with a zero subtitle.
            String selectedAmount;
            switch (selectedButtonId) {
                case R.id.dollar20:
                    selectedAmount = DeviceUtils.getStringResource(R.string.mcw_dollars_20);
                    break;
                case R.id.dollar40:
                    selectedAmount = DeviceUtils.getStringResource(R.string.mcw_dollars_40);
                    break;
                case R.id.dollar60:
                    selectedAmount = DeviceUtils.getStringResource(R.string.mcw_dollars_60);
                    break;
                case R.id.dollar80:
                    selectedAmount = DeviceUtils.getStringResource(R.string.mcw_dollars_80);
                    break;
                case R.id.dollar100:
                    selectedAmount = DeviceUtils.getStringResource(R.string.mcw_dollars_100);
                    break;
                case R.id.dollar200:
                    selectedAmount = DeviceUtils.getStringResource(R.string.mcw_dollars_200);
                    break;
                default:
                    selectedAmount = Float.toString(0f);
            }
            String formattedAmount = CurrencyFormatter.formatCurrency(selectedAmount);
            DeviceUtils.getEventBus().post(new SubtitleEvent(formattedAmount));
        }
    }

    private final class EditorOpenListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            // Opening clears any preset, then shows, enables and focuses the field and asks for
            // the soft keyboard.
            if (amountEditText != null) {
                resetButtonStyles();
                selectedButtonId = -1;

                amountLayout.setVisibility(View.VISIBLE);

                editorActive = true;

                amountEditText.setClickable(true);
                amountEditText.setEnabled(true);
                amountEditText.requestFocus();

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(amountEditText, 0);

                // The listener is installed only after requestFocus, and its focus handler acts
                // only on focus loss, so gaining focus above posts nothing.
                FocusAndEditorListener focusAndEditorListener = new FocusAndEditorListener();
                amountEditText.setOnFocusChangeListener(focusAndEditorListener);
                amountEditText.setOnEditorActionListener(focusAndEditorListener);
                amountEditText.setEventListener(focusAndEditorListener);

                // Normalizes whatever text is already in the field through parseAmount and posts
                // it, so opening the editor announces the typed amount at once, 0 for a fresh
                // field.
                String amount = amountEditText.getText().toString();
                float amountValue = MobileCashUtils.parseAmount(amount);
                setAmountEditorText(amountValue);
                amount = CurrencyFormatter.formatCurrency(Float.toString(amountValue));
                DeviceUtils.getEventBus().post(new SubtitleEvent(amount));
            }
        }
    }

    private final class FocusAndEditorListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener, EditTextWithEventListener.KeyPreImeListener {

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            // Focus loss commits the amount: the field is rewritten in normalized form and the
            // subtitle is updated. The done action and the Back key both end up here by moving
            // focus to the grid.
            if (!hasFocus) {
                String amount = amountEditText.getText().toString();
                float amountValue = MobileCashUtils.parseAmount(amount);
                setAmountEditorText(amountValue);
                amount = CurrencyFormatter.formatCurrency(Float.toString(amountValue));
                DeviceUtils.getEventBus().post(new SubtitleEvent(amount));
            }
        }

        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves the default editor-action handling in place after the
            // keyboard is hidden.
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);

                findViewById(R.id.mcw_amnt_grid).requestFocus();
            }
            return false;
        }

        @Override
        public final boolean onKeyPreIme(EditText editText, KeyEvent event) {
            // Acts only on the release of Back; returning false still lets the input method handle
            // the key.
            if (editText != null && event != null) {
                boolean isBackButton = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                boolean isActionUp = event.getAction() == KeyEvent.ACTION_UP;
                if (isBackButton && isActionUp) {
                    findViewById(R.id.mcw_amnt_grid).requestFocus();
                }
            }
            return false;
        }
    }

    private final class LeadingZeroWatcher implements TextWatcher {

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Scans past zeros and any non-digits up to the first non-zero digit. The text is cut
            // there only when a zero was skipped and a non-zero digit was found: "0050" becomes
            // "50", while "0" or "000" stays as it is.
            CharSequence cs = s.toString();
            int i = 0;

            boolean hasZeros = false;
            boolean hasDigits = false;

            while (cs.length() > i && !hasDigits) {
                char c = cs.charAt(i);
                if (Character.isDigit(c)) {
                    if ('0' == c) {
                        hasZeros = true;
                        i++;
                    } else {
                        hasDigits = true;
                    }
                } else {
                    i++;
                }
            }

            if (hasZeros && hasDigits) {
                String text = s.subSequence(i, s.length()).toString();
                // Replacing the text fires afterTextChanged again. The new text has no leading
                // zero, so the second pass changes nothing and the recursion ends.
                s.delete(0, s.length()).append(text);
            }
        }

    }

}
