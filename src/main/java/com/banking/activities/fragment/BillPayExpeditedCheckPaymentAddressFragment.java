/*
 * Collects the mailing address and phone number for an expedited check payment and keeps one
 * ExpeditedCheckPaymentAddress in step with every edit. On first creation the address comes from
 * the host intent; after recreation it comes from saved state. Text watchers write each field into
 * the model, and focus loss validates most fields. The Done button validates the fields in order
 * and, if all pass, returns the model to the caller with RESULT_OK. One bundle key,
 * KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS, serves the incoming extra, the saved state and the result
 * extra.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.utils.DeviceUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Expedited Check Payment Address Fragment
 *
 */
public class BillPayExpeditedCheckPaymentAddressFragment extends BaseScreenFragment {

    private TextInputLayout line1Layout;
    private TextInputEditText line1Input;

    private TextInputLayout line2Layout;
    private TextInputEditText line2Input;

    private TextInputLayout cityLayout;
    private TextInputEditText cityInput;

    private TextInputLayout stateLayout;
    private AutoCompleteTextView stateInput;

    private TextInputLayout zipLayout;
    private TextInputEditText zipInput;

    private TextInputLayout phoneLayout;
    private TextInputEditText phoneInput;

    private Button doneButton;

    /**
     * Starts as an empty instance so the form works when neither the intent nor saved state
     * supplies one. onActivityCreated may replace it, and every watcher and validator reads or
     * writes whichever instance the field holds at that moment.
     */
    private ExpeditedCheckPaymentAddress address = new ExpeditedCheckPaymentAddress();

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final LayoutInflater contextThemeWrapper = createInflater(inflater);
        // Passing false leaves the view unattached, because the fragment system attaches the
        // returned view itself; rootView is the inherited field that onActivityCreated reads back.
        rootView = contextThemeWrapper.inflate(R.layout.bill_pay_expedited_check_payment_address_fragment_layout, container, false);
        return rootView;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null bundle means first creation, so the intent extra seeds the form. Otherwise the
        // copy written in onSaveInstanceState wins, so edits survive recreation instead of being
        // reset to the caller's original address.
        if (savedInstanceState == null) {
            final Intent intent = getHostIntent();
            if (intent != null) {
                if (intent.hasExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS")) {
                    address = intent.getParcelableExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS");
                }
            }
        } else {
            if (savedInstanceState.containsKey("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS")) {
                address = savedInstanceState.getParcelable("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS");
            }
        }

        final View root = rootView;

        line1Layout = root.findViewById(R.id.overnight_check_address_line1_layout);
        line1Input = root.findViewById(R.id.overnight_check_address_line1);
        // The watcher is registered before the prefill below, so setText also runs
        // afterTextChanged and writes the same value back into the model.
        line1Input.addTextChangedListener(new FieldTextWatcher(R.id.overnight_check_address_line1));
        line1Input.setOnFocusChangeListener(new FieldFocusListener(R.id.overnight_check_address_line1));

        if (!TextUtils.isEmpty(address.address1)) {
            line1Input.setText(address.address1);
        }

        line2Layout = root.findViewById(R.id.overnight_check_address_line2_layout);
        line2Input = root.findViewById(R.id.overnight_check_address_line2);
        line2Input.addTextChangedListener(new FieldTextWatcher(R.id.overnight_check_address_line2));
        line2Input.setOnFocusChangeListener(new FieldFocusListener(R.id.overnight_check_address_line2));

        if (!TextUtils.isEmpty(address.address2)) {
            line2Input.setText(address.address2);
        }

        cityLayout = root.findViewById(R.id.overnight_check_address_city_layout);
        cityInput = root.findViewById(R.id.overnight_check_address_city);
        cityInput.addTextChangedListener(new FieldTextWatcher(R.id.overnight_check_address_city));
        cityInput.setOnFocusChangeListener(new FieldFocusListener(R.id.overnight_check_address_city));

        if (!TextUtils.isEmpty(address.city)) {
            cityInput.setText(address.city);
        }

        stateLayout = root.findViewById(R.id.overnight_check_address_state_layout);
        stateInput = root.findViewById(R.id.overnight_check_address_state);
        // The state field is not focusable, so no keyboard opens and taps only open the list. For
        // the same reason it gets no focus listener and is validated only when Done is pressed.
        stateInput.setClickable(true);
        stateInput.setFocusable(false);
        stateInput.setTextIsSelectable(false);

        // The cast requires the arrow resource to be a bitmap drawable. It is rescaled to a square
        // of iconDimension pixels and tinted before being placed at the end of the state field.
        final Bitmap dropDownArrowIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.drop_down_arrow_icon)).getBitmap();
        final int iconDimension = getResources().getInteger(R.integer.drop_down_arrow_icon_dimension);
        final Drawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(dropDownArrowIcon, iconDimension, iconDimension, true));
        drawable.setTint(getResources().getColor(R.color.bill_pay_text_secondary_color));

        stateInput.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        stateInput.setOnClickListener(dropDownClickListener);
        // Picking an entry sets the field's text, and this watcher copies that text into
        // address.state.
        stateInput.addTextChangedListener(new FieldTextWatcher(R.id.overnight_check_address_state));

        final StateAdapter stateAdapter = new StateAdapter(getActivity(), ExpeditedCheckPaymentAddress.getStateNameList());
        stateInput.setAdapter(stateAdapter);

        if (!TextUtils.isEmpty(address.state)) {
            // Passing false for filtering keeps the restored value from opening the drop-down
            // list.
            stateInput.setText(address.state, false);
        }

        zipLayout = root.findViewById(R.id.overnight_check_address_zip_layout);
        zipInput = root.findViewById(R.id.overnight_check_address_zip);
        // Only digits and hyphens can be typed; the watcher stores the zip with its hyphens
        // removed.
        zipInput.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
        zipInput.addTextChangedListener(new FieldTextWatcher(R.id.overnight_check_address_zip));
        zipInput.setOnFocusChangeListener(new FieldFocusListener(R.id.overnight_check_address_zip));

        if (!TextUtils.isEmpty(address.zip)) {
            // Because the watcher is already attached, a stored "123456789" is displayed as
            // "12345-6789" while the model keeps "123456789".
            zipInput.setText(address.zip);
        }

        phoneLayout = root.findViewById(R.id.overnight_check_address_phone_layout);
        phoneInput = root.findViewById(R.id.overnight_check_address_phone);
        // Only digits, hyphens, parentheses and spaces can be typed here. PhoneTextWatcher formats
        // the display and keeps only the stripped number in the model.
        phoneInput.setKeyListener(DigitsKeyListener.getInstance("0123456789-() "));
        phoneInput.addTextChangedListener(new PhoneTextWatcher());
        phoneInput.setOnFocusChangeListener(new FieldFocusListener(R.id.overnight_check_address_phone));

        if (!TextUtils.isEmpty(address.phone)) {
            phoneInput.setText(address.phone);
        }

        doneButton = root.findViewById(R.id.overnight_check_address_done_button);
        doneButton.setOnClickListener(doneClickListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the model rather than the views, and onActivityCreated reads it back under the
        // same key.
        outState.putParcelable("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS", address);
    }

    private final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Stops at the first invalid field
            boolean valid = validateField(R.id.overnight_check_address_line1)
                    && validateField(R.id.overnight_check_address_line2)
                    && validateField(R.id.overnight_check_address_city)
                    && validateField(R.id.overnight_check_address_state)
                    && validateField(R.id.overnight_check_address_zip)
                    && validateField(R.id.overnight_check_address_phone);

            if (valid) {
                final Intent resultIntent = new Intent();
                resultIntent.putExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS", address);
                // The result intent carries the edited model back to whichever activity started
                // the host.
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                finishHost();
            }
        }
    };

    private boolean validateField(final int fieldId) {
        switch (fieldId) {
            case R.id.overnight_check_address_line1:
                if (TextUtils.isEmpty(address.address1)) {
                    line1Layout.setErrorEnabled(true);
                    line1Layout.setError(DeviceUtils.getStringResource(R.string.bill_pay_overnight_check_address_is_required));
                    return false;
                }
                line1Layout.setErrorEnabled(false);
                break;
            case R.id.overnight_check_address_city:
                if (TextUtils.isEmpty(address.city)) {
                    cityLayout.setErrorEnabled(true);
                    cityLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_overnight_check_address_is_required));
                    return false;
                }
                cityLayout.setErrorEnabled(false);
                break;
            case R.id.overnight_check_address_state:
                if (TextUtils.isEmpty(address.state)) {
                    stateLayout.setErrorEnabled(true);
                    stateLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_overnight_check_address_is_required));
                    return false;
                }
                stateLayout.setErrorEnabled(false);
                break;
            case R.id.overnight_check_address_zip:
                if (TextUtils.isEmpty(address.zip)) {
                    zipLayout.setErrorEnabled(true);
                    zipLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_overnight_check_address_is_required));
                    return false;
                } else if (!Pattern.matches("^[0-9]{5}(?:[0-9]{4})?$", address.zip)) {
                    zipLayout.setErrorEnabled(true);
                    zipLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_overnight_check_address_invalid_zip));
                    return false;
                }
                zipLayout.setErrorEnabled(false);
                break;
            case R.id.overnight_check_address_phone:
                if (TextUtils.isEmpty(address.phone)) {
                    phoneLayout.setErrorEnabled(true);
                    phoneLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_overnight_check_address_is_required));
                    return false;
                } else if (!Pattern.matches("^(?!0.)([1][0-9]{10}|(?!1.)[0-9]{10})$", address.phone)) {
                    phoneLayout.setErrorEnabled(true);
                    phoneLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_overnight_check_address_invalid_phone));
                    return false;
                }
                phoneLayout.setErrorEnabled(false);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public final boolean onKeyDownHandled(final int keyCode, final KeyEvent event) {
        // Back finishes the host without setting a result here, so no address is returned through
        // this path and any edits are dropped.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishHost();
            return true;
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    private final class FieldFocusListener implements View.OnFocusChangeListener {
        private int fieldId;

        public FieldFocusListener(final int fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public final void onFocusChange(final View v, final boolean hasFocus) {
            if (!hasFocus) {
                validateField(fieldId);
            }
        }
    }

    private final View.OnClickListener dropDownClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            // The guard keeps the cast from failing if this listener is ever attached to a view of
            // another type.
            if (v instanceof AutoCompleteTextView) {
                ((AutoCompleteTextView) v).showDropDown();
            }
        }
    };

    /**
     * The first two overrides only delegate; the formatting behaviour comes from the platform
     * watcher.
     */
    private final class PhoneTextWatcher extends PhoneNumberFormattingTextWatcher {

        @Override
        public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            super.onTextChanged(s, start, before, count);
        }

        @Override
        public final void afterTextChanged(final Editable s) {
            // super formats the text first, which may edit it and re-enter this watcher. Only then
            // is the model updated with separators stripped, so "(555) 123-4567" is stored as
            // "5551234567".
            super.afterTextChanged(s);
            address.phone = PhoneNumberUtils.stripSeparators(s.toString());
        }
    }

    /**
     * Maps the field id given at construction to the model property it writes. The phone field
     * uses PhoneTextWatcher instead.
     */
    private final class FieldTextWatcher implements TextWatcher {
        private int fieldId;

        public FieldTextWatcher(final int fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // Nothing to do on before text changed
        }

        @Override
        public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Nothing to do on text changed, taking advantage of afterTextChanged
        }

        @Override
        public final void afterTextChanged(final Editable s) {
            switch (fieldId) {
                case R.id.overnight_check_address_line1:
                    address.address1 = s.toString();
                    break;
                case R.id.overnight_check_address_line2:
                    address.address2 = s.toString();
                    break;
                case R.id.overnight_check_address_city:
                    address.city = s.toString();
                    break;
                case R.id.overnight_check_address_state:
                    address.state = s.toString();
                    break;
                case R.id.overnight_check_address_zip:
                    // Typing "123456" stores "123456" in the model. Because there is no hyphen and
                    // the length is over 5, a hyphen is inserted, giving "12345-6". That insert
                    // re-enters this watcher, which finds the hyphen and stops, so the recursion
                    // ends after one pass.
                    address.zip = s.toString().replaceAll("-", "");
                    if (!s.toString().contains("-")) {
                        if (s.length() > 5) {
                            s.insert(5, "-");
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Returns a filter that produces nothing and publishes nothing. The drop-down therefore always
     * lists every state, whatever text the field holds.
     */
    private final class StateAdapter extends ArrayAdapter<String> {

        public StateAdapter(Context context, List<String> states) {
            super(context, R.layout.dropdown_item_layout, R.id.dropdown_text, states);
        }

        @Override
        public final Filter getFilter() {
            return new Filter() {
                @Override
                protected final FilterResults performFiltering(CharSequence charSequence) {
                    // The null result is ignored because publishResults does nothing with it.
                    return null;
                }

                @Override
                protected final void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Nothing to filter results, do nothing just preventing setText() from filtering
                }
            };
        }
    }
}
