/*
 * Shows an AlertDialog with a custom title and a single text field, and hands the entered text to
 * an InputListener when OK or the keyboard's Done/Enter is pressed. newInstance stores the text
 * values in the argument Bundle, while the listener, input type and filters are kept only as plain
 * fields. The constructor retains the instance across configuration changes, which keeps those
 * fields alive, and onDestroyView stops the retained dialog from being reported as dismissed
 * during that teardown. Cancel only dismisses and never calls the listener.
 */
package com.banking.activities.fragment.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.banking.R;
import com.banking.utils.DeviceUtils;

/**
 * Dialog that displays input field and two buttons: OK and Cancel.
 * It is able to survive through configuration changes.
 */
public class InputDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {

    private int inputType;
    private InputFilter[] filters;

    // Listener object
    // If OK was clicked, onInput will return string value input by user.
    public InputListener listener;

    public InputDialogFragment() {
        // Retaining the instance is what keeps listener, inputType and filters, which are not in
        // the arguments, across a rotation.
        setRetainInstance(true);
    }

    final String getInputText(){
        // getDialog() is null before onCreateDialog has run or after teardown; the method then
        // returns an empty string instead of reading the field.
        if(getDialog() != null){
            return ((TextInputEditText) getDialog().findViewById(R.id.text_input)).getText().toString();
        }
        return "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bundle.getString with a default also returns the default when the stored value is null,
        // so a null label in Params falls back to the string resources and a null hint or default
        // value becomes "".
        String title = getArguments().getString("TITLE", "");
        String positiveLabel = getArguments().getString("POSITIVE_BUTTON_LABEL", DeviceUtils.getStringResource(R.string.dialog_fragment_positive_button));
        String negativeLabel = getArguments().getString("NEGATIVE_BUTTON_LABEL", DeviceUtils.getStringResource(R.string.dialog_fragment_negative_button));
        String hint = getArguments().getString("HINT", "");
        String defaultValue = getArguments().getString("DEFAULT_VALUE", "");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.confirmation_dialog_fragment_title_layout, null);
        View layout = inflater.inflate(R.layout.dialog_fragment_text_input_layout, null);
        ((com.banking.tab.components.TextView) view.findViewById(R.id.title)).setText(title);
        TextInputEditText input = (TextInputEditText) layout.findViewById(R.id.text_input);
        // 0 is the int default in Params and means "not set", which leaves the input type from the
        // layout XML in place.
        if(this.inputType != 0) {
            input.setInputType(this.inputType);
        }
        if (this.filters != null) {
            input.setFilters(this.filters);
        }
        if (!hint.isEmpty()) {
            input.setHint(hint);
        }
        if (!defaultValue.isEmpty()) {
            input.setText(defaultValue);
        }
        // Puts the cursor after any prefilled text; a default value of "abc" leaves the cursor at
        // index 3.
        input.setSelection(input.length());
        // Registering this fragment makes the keyboard's Done action or Enter key behave like the
        // OK button.
        input.setOnEditorActionListener(this);
        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(view)
                .setView(layout)
                .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The listener may be null, for example when Params was built with a null
                        // listener; OK then only closes the dialog.
                        if (listener != null) {
                            listener.onInput(getInputText());
                        }
                        dismiss();
                    }
                }).setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                }).create();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions usually arrive with a null event, hence the null check before reading the
        // key code; returning true consumes the action so the editor does nothing else with it.
        if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (listener != null) {
                listener.onInput(getInputText());
            }
            dismiss();
            return true;
        }
        return false;
    }
    /**
     *
     * Interface definition that should be implemented by caller
     */
    public interface InputListener {
        /**
         * Called when the input is confirmed.
         *
         * @param input Value enter by user.
         */
        void onInput(String input);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if ((dialog != null) && getRetainInstance()) {
            // With a retained instance, the dialog is destroyed along with its view on a
            // configuration change; clearing the dismiss message keeps that from counting as a
            // dismissal, so the fragment survives and builds a new dialog.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Static factory method.
     *
     * @param params Parameters to set
     * @return Dialog fragment
     * @see Params
     */
    public static InputDialogFragment newInstance(Params params) {
        InputDialogFragment fragment = new InputDialogFragment();
        // These three values are not put in the Bundle, so they last only as long as this
        // instance, which setRetainInstance keeps alive.
        fragment.listener = params.listener;
        fragment.inputType = params.inputType;
        fragment.filters = params.filters;
        Bundle arguments = new Bundle();
        arguments.putString("TITLE", params.title);
        arguments.putString("POSITIVE_BUTTON_LABEL", params.positiveLabel);
        arguments.putString("NEGATIVE_BUTTON_LABEL", params.negativeLabel);
        arguments.putString("HINT", params.hint);
        arguments.putString("DEFAULT_VALUE", params.defaultValue);
        fragment.setArguments(arguments);
        fragment.setCancelable(params.cancelable);
        return fragment;
    }

    /**
     * Parameters object that should be used for creating object instance for {@linkplain InputDialogFragment}.
     */
    public static final class Params {
        /**
         * title and listener are package-private and set only through the constructor; the other
         * fields are public and assigned directly, and cancelable defaults to false.
         */
        String title;
        public String positiveLabel;
        public String negativeLabel;
        InputListener listener;
        public String hint;
        public String defaultValue;
        public boolean cancelable;
        public int inputType;
        public InputFilter[] filters;

        /**
         * Default constructor.
         *
         * @param title Dialog title.
         * @param listener {@linkplain InputListener} implementation.
         */
        public Params(String title, InputListener listener) {
            this.title = title;
            this.listener = listener;
        }
    }
}
