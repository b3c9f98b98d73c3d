/*
 * Builds and runs a dynamic eBill enrollment form on Android. createView turns each token of an
 * EBillEnrollmentViewModel into an input view chosen by its display type, and per-field listeners
 * copy what the user enters into that token's message. Those token messages are the shared state:
 * validation, saveState, restoreState and submission all read them. On submit, fields are checked
 * in order; if all pass, their values and the chosen billing cycle are written into the enrollment
 * data from BillPayUtils and handed to the listener. createView must run before the other methods,
 * since they use the formModel and view it builds.
 */
package com.banking.billpay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.fragment.dialogs.DatePickerDialogFragment;
import com.banking.adapters.TextArrayAdapter;
import com.banking.components.BottomSheetDialog;
import com.banking.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.DateUtils;
import com.banking.viewmodel.EBillEnrollmentViewModel;
import com.banking.viewmodel.EBillEnrollmentViewModel.EBillBillingCycle;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Holds one form at a time: createView replaces formModel and formViewRef, and each inner listener
 * writes to the token it was built with.
 */
public final class EBillEnrollmentHandler implements EBillEnrollmentView {

    /**
     * Bundle key under which saveState stores the billing cycle's enum name and restoreState reads
     * it back.
     */
    private final String cycleKey = "BILLING_CYCLE_KEY";
    private final int displayMode = 1;
    private final String logTag = "DynamicFormEBillEnrollmentHandler";
    /**
     * Weak so the handler does not keep the inflated form alive; the methods that look up field
     * views check get() for null first.
     */
    private WeakReference<View> formViewRef;
    /**
     * Starts as MONTHLY and changes when createView reads it from the model, the user picks a
     * cycle, or restoreState reads a saved one; submit sends its enum name.
     */
    EBillBillingCycle billingCycle = EBillBillingCycle.MONTHLY;
    EBillEnrollmentViewModel formModel;
    /**
     * Set only when the billing cycle row is shown, so it is null when statusCode is not 1; both
     * writers check for null.
     */
    TextView cycleValueView;
    WeakReference<EBillEnrollmentListener> listener;
    /**
     * Holds the billing cycle bottom sheet once it has been opened; it is null before that.
     */
    WeakReference<BottomSheetDialog> dialogRef;
    /**
     * Shared by all dropdown-style fields; those views are not focusable, so a tap is what opens
     * the full option list.
     */
    private View.OnClickListener dropDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (view instanceof AutoCompleteTextView) {
                ((AutoCompleteTextView) view).showDropDown();
            }
        }
    };
    /**
     * Runs when a row in the billing cycle sheet is tapped: the row text is turned back into an
     * enum with fromName, shown in the cycle row, and the sheet is closed. dialogRef is set by
     * then, because the sheet is assigned to it before it is shown.
     */
    TextArrayAdapter.OnItemClickListener cycleSelectedListener = new TextArrayAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Object item) {
            billingCycle = EBillBillingCycle.fromName(item.toString());
            if (cycleValueView != null) {
                cycleValueView.setText(item.toString());
            }
            if (dialogRef.get() != null) {
                dialogRef.get().dismiss();
            }
        }
    };
    /**
     * Validates fields in model order and stops at the first failure, so only that field shows an
     * error. Required fields must have a message (a checked box for checkbox types) and then pass
     * validateField; optional fields pass when empty or valid.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean valid = true;
            for (EBillEnrollmentViewModel.EBillToken field : formModel.tokens) {
                String message;
                if (field.responseRequired) {
                    message = "";
                    // checkboxes only count as answered when checked
                    if ((field.getDisplayType() != BillPayTypes.FormFieldType.CHECKBOX
                            && field.getDisplayType() != BillPayTypes.FormFieldType.TERMS_AND_CONDITIONS)
                            || (!TextUtils.isEmpty(field.message) && field.message.equals("true"))) {
                        // For a required checkbox or terms field, any message but "true" leaves
                        // message empty, so an unchecked box gets the required error below.
                        message = field.message;
                    }
                    if (TextUtils.isEmpty(message)) {
                        message = DeviceUtils.getStringResource(R.string.ebill_enrollment_form_validation_required);
                        showFieldError(field, message, false);
                        valid = false;
                    } else {
                        valid = validateField(field);
                    }
                } else {
                    // An optional field left empty skips the format checks, so a blank phone or
                    // ZIP is accepted.
                    valid = TextUtils.isEmpty(field.message) || validateField(field);
                }

                if (!valid) {
                    break;
                }
            }

            // Nothing is submitted once the listener's referent has been collected, even if every
            // field is valid.
            if (valid && listener.get() != null) {
                EBillEnrollmentListener listener = EBillEnrollmentHandler.this.listener.get();
                EBillEnrollmentHandler source = EBillEnrollmentHandler.this;
                // Map of token id to entered message for every token, display-only ones included.
                ConcurrentHashMap<String, String> tokenValues = collectValues();

                // Values are written into the enrollment data object returned from BillPayUtils,
                // and that same object is passed to onSubmit.
                EBillEnrollmentData enrollmentData = BillPayUtils.getEBillEnrollmentContainer().getEBillEnrollmentData();
                enrollmentData.setBillingCycle(source.billingCycle.name());
                // When the model has no tokens the map is empty, and the tokens' responses are
                // left as they were.
                if (!tokenValues.isEmpty()) {
                    for (EBillEnrollmentData.Token token : enrollmentData.getTokens()) {
                        List<EBillEnrollmentData.Value> responseValues = new ArrayList<>();
                        EBillEnrollmentData.Value tokenValue = new EBillEnrollmentData.Value();
                        // Each token gets a one-element response list; a token id absent from the
                        // map gets a null value.
                        tokenValue.setValue(tokenValues.get(token.getTokenId()));
                        responseValues.add(tokenValue);
                        token.setResponseValue(responseValues);
                    }
                }
                listener.onSubmit(enrollmentData);
            }
        }
    };

    /**
     * The listener is held weakly; submit checks it before use.
     */
    public EBillEnrollmentHandler(WeakReference<EBillEnrollmentListener> listenerReference) {
        listener = listenerReference;
    }

    @Override
    public View createView(Activity activity, BillPayEBillEnrollmentData eBillData) {
        formModel = new EBillEnrollmentViewModel(eBillData.enrollmentData);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, so the caller decides where the returned root is attached.
        CoordinatorLayout rootLayout = (CoordinatorLayout) inflater.inflate(R.layout.ebill_enrollment_dynamic_form_layout, null);
        TextView payeeNameView = rootLayout.findViewById(R.id.ebill_enrollment_payee_name);
        TextView enrollmentInfoView = rootLayout.findViewById(R.id.ebill_enrollment_info);
        payeeNameView.setText(eBillData.accountNumber);
        enrollmentInfoView.setText(DeviceUtils.getStringResource(R.string.ebill_enrollment_form_enrollment_info_desc));

        // The billing cycle row is shown only for status code 1; otherwise it stays hidden,
        // cycleValueView stays null and billingCycle keeps its current value.
        if (eBillData.statusCode == 1) {
            LinearLayout cycleLayout = rootLayout.findViewById(R.id.ebill_billing_cycle);
            View cycleSeparatorView = rootLayout.findViewById(R.id.ebill_billing_cycle_separator);
            cycleLayout.setVisibility(View.VISIBLE);
            cycleLayout.setOnClickListener(new BillingCycleClickListener(activity));
            cycleSeparatorView.setVisibility(View.VISIBLE);
            // Only here is billingCycle taken from the model.
            billingCycle = formModel.getBillingCycle();
            cycleValueView = rootLayout.findViewById(R.id.ebill_billing_cycle_value);
            cycleValueView.setText(billingCycle.toString());
        }

        LinearLayout formLayout = rootLayout.findViewById(R.id.ebill_enrollment_form);
        Button submitButton = rootLayout.findViewById(R.id.ebill_enrollment_form_submit_button);
        submitButton.setOnClickListener(submitClickListener);
        //iterate over the field list and populate the view
        for (EBillEnrollmentViewModel.EBillToken field : formModel.tokens) {
            switch (field.getDisplayType()) {
                // Text-entry types share one layout; the inner switch below then adjusts input
                // type and watchers per type.
                case AMOUNT:
                case DATE:
                case EMAIL:
                case PASSWORD:
                case PHONE:
                case PRE_AUTH_TOKEN:
                case ZIP:
                case OTHER:
                case MULTIPLE_CHOICE_ANSWER_TEXT:
                    // Tag for the outer layout; the same value becomes the inner input's id below.
                    int viewId = fieldViewId(field.tokenId);
                    TextInputLayout textInputLayout = (TextInputLayout) inflater.inflate(R.layout.ebill_enrollment_form_text_input_template, formLayout, false);
                    textInputLayout.setTag(viewId);
                    textInputLayout.setHintEnabled(true);
                    textInputLayout.setHintAnimationEnabled(true);
                    textInputLayout.setHint(field.displayLabel);
                    textInputLayout.setErrorEnabled(false);

                    int generatedId = fieldViewId(field.tokenId);
                    TextInputEditText textInputEditText = textInputLayout.findViewById(R.id.text_input);
                    textInputEditText.setId(generatedId);
                    // The plain watcher mirrors the text into field.message; DATE, PHONE and ZIP
                    // swap it for their own, so their message holds a different form than the
                    // shown text.
                    FieldTextWatcher fieldTextWatcher = new FieldTextWatcher(field);
                    textInputEditText.addTextChangedListener(fieldTextWatcher);
                    // Validates when focus leaves; DATE inputs are not focusable, so it does not
                    // fire for them.
                    textInputEditText.setOnFocusChangeListener(new FieldFocusListener(field));
                    switch (field.getDisplayType()) {
                        case DATE:
                            textInputEditText.setClickable(true);
                            textInputEditText.setFocusable(false);
                            textInputEditText.setTextIsSelectable(false);
                            // The shown date is localized, so the watcher is removed and
                            // field.message is set only by DatePickedListener, in MM/dd/yyyy form.
                            textInputEditText.removeTextChangedListener(fieldTextWatcher);
                            // Outside a FragmentActivity the date input gets no click listener, so
                            // no picker opens.
                            if (activity instanceof FragmentActivity) {
                                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                                DatePickerClickListener pickerClickListener = new DatePickerClickListener(fragmentActivity, generatedId, field);
                                textInputEditText.setOnClickListener(pickerClickListener);
                                // A picker still open when the activity was recreated comes back
                                // without its listener, so it reports to this field again.
                                DatePickerDialogFragment shownPicker = (DatePickerDialogFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(DatePickerDialogFragment.class.getSimpleName() + generatedId);
                                if (shownPicker != null) {
                                    shownPicker.onDateSetListener = new DatePickedListener(fragmentActivity, generatedId, field);
                                }
                            }
                            break;
                        case PHONE:
                            textInputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                            // Only digits, dash, parentheses and space can be typed; 14 characters
                            // fit a formatted ten-digit number such as "(555) 123-4567".
                            textInputEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789-() "));
                            textInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
                            textInputEditText.removeTextChangedListener(fieldTextWatcher);
                            // The phone watcher formats the text and stores only the digits, so
                            // "(555) 123-4567" becomes the message "5551234567", which
                            // validateField checks.
                            textInputEditText.addTextChangedListener(new PhoneFormatWatcher(field));
                            break;
                        case PASSWORD:
                            textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            textInputLayout.setPasswordVisibilityToggleEnabled(true);
                            break;
                        case AMOUNT:
                            textInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            break;
                        case EMAIL:
                            textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            break;
                        case ZIP:
                            textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                            // Digits and dash only; DashInsertWatcher strips the dash from the
                            // message, so validateField sees plain digits.
                            textInputEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
                            textInputEditText.removeTextChangedListener(fieldTextWatcher);
                            textInputEditText.addTextChangedListener(new DashInsertWatcher(field));
                            break;
                        default:
                            textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                            break;
                    }
                    formLayout.addView(textInputLayout);
                    break;
                case DROPDOWN:
                case RADIO_BUTTON:
                case MULTIPLE_CHOICE:
                    // Dropdown, radio and multiple choice fields are all shown as a non-editable
                    // AutoCompleteTextView listing field.values.
                    int viewTag = fieldViewId(field.tokenId);
                    TextInputLayout dropDownInputLayout = (TextInputLayout) inflater.inflate(R.layout.ebill_enrollment_form_dropdown_text_input_template, formLayout, false);
                    dropDownInputLayout.setTag(viewTag);
                    dropDownInputLayout.setHintEnabled(true);
                    dropDownInputLayout.setHintAnimationEnabled(true);
                    dropDownInputLayout.setHint(field.displayLabel);
                    dropDownInputLayout.setErrorEnabled(false);

                    int elementId = fieldViewId(field.tokenId);
                    AutoCompleteTextView autoCompleteTextView = dropDownInputLayout.findViewById(R.id.drop_down_text_input);
                    // Its filter never narrows the list, so every option is shown whatever text
                    // the field holds.
                    OptionArrayAdapter adapter = new OptionArrayAdapter(activity, field.values);
                    autoCompleteTextView.setAdapter(adapter);
                    autoCompleteTextView.setId(elementId);
                    autoCompleteTextView.setClickable(true);
                    autoCompleteTextView.setFocusable(false);
                    autoCompleteTextView.setTextIsSelectable(false);
                    autoCompleteTextView.setOnClickListener(dropDownClickListener);
                    // The chosen option's text becomes field.message.
                    autoCompleteTextView.addTextChangedListener(new FieldTextWatcher(field));
                    formLayout.addView(dropDownInputLayout);
                    break;
                case TERMS_AND_CONDITIONS:
                case CHECKBOX:
                    int checkboxTag = fieldViewId(field.tokenId);
                    LinearLayout checkboxLayout = (LinearLayout) inflater.inflate(R.layout.ebill_enrollment_form_checkbox_template, formLayout, false);
                    checkboxLayout.setTag(checkboxTag);

                    int checkboxId = fieldViewId(field.tokenId);
                    CheckBox checkBox = checkboxLayout.findViewById(R.id.checkbox_input);
                    checkBox.setId(checkboxId);
                    // Lets links in the terms HTML label be tapped.
                    checkBox.setMovementMethod(LinkMovementMethod.getInstance());
                    checkBox.setText(BillPayUtils.getEBillEnrollmentTermsHtml(field.displayLabel));
                    // The message becomes "true" or "false" once the box is toggled; submit treats
                    // only "true" as answered.
                    checkBox.setOnCheckedChangeListener(new CheckboxChangeListener(field));
                    formLayout.addView(checkboxLayout);
                    break;
                // Display-only entries get no id, tag or listener; only TC_URL text is rendered as
                // HTML with tappable links.
                case TC_URL:
                case HELP_TEXT:
                case INSTRUCTION_TEXT:
                case RESTRICT_TEXT:
                    TextView textView = (TextView) inflater.inflate(R.layout.ebill_enrollment_form_text_template, formLayout, false);
                    if (field.getDisplayType() == BillPayTypes.FormFieldType.TC_URL) {
                        textView.setText(BillPayUtils.getEBillEnrollmentTermsHtml(field.displayLabel));
                        textView.setClickable(true);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        textView.setText(field.displayLabel);
                    }
                    formLayout.addView(textView);
                    break;
            }
        }
        formViewRef = new WeakReference<>((View) rootLayout);
        return formViewRef.get();
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (formViewRef.get() != null) {
            ConcurrentHashMap<String, String> formData = null;
            try {
                // The saved name must be an EBillBillingCycle constant name, which saveState
                // writes with name().
                billingCycle = EBillBillingCycle.valueOf(bundle.getString(cycleKey));
                // A value under this key that is not a Map leaves formData null, so no field is
                // restored.
                Serializable savedData = bundle.getSerializable("EBILL_ENROLLMENT_FORM_DATA");
                if (savedData instanceof Map) {
                    formData = new ConcurrentHashMap<>((Map<String, String>) savedData);
                }
            } catch (ClassCastException exc) {
                // On a ClassCastException formData stays null, so no field values are restored.
                DeviceUtils.checkLogEnabled();
            }
            if (cycleValueView != null) {
                cycleValueView.setText(billingCycle.toString());
            }
            if (formData != null) {
                View formView = formViewRef.get();
                for (EBillEnrollmentViewModel.EBillToken token : formModel.tokens) {
                    if (formData.containsKey(token.tokenId)) {
                        // The message is set before the view, and setting view text also fires the
                        // field's watcher, which rewrites the message in its own form: digits only
                        // for PHONE, dashes removed for ZIP.
                        token.message = formData.get(token.tokenId);
                        switch (token.getDisplayType()) {
                            case OTHER:
                            case PHONE:
                            case EMAIL:
                            case AMOUNT:
                            case ZIP:
                            case PASSWORD:
                            case PRE_AUTH_TOKEN:
                            case MULTIPLE_CHOICE_ANSWER_TEXT: {
                                TextInputEditText edtView = formView.findViewById(fieldViewId(token.tokenId));
                                edtView.setText(token.message);
                                break;
                            }
                            case DATE: {
                                TextInputEditText dateView = formView.findViewById(fieldViewId(token.tokenId));
                                // The stored MM/dd/yyyy value is shown as the picker shows it; text that
                                // does not parse is shown as it is.
                                Date date = DateUtils.parseDate(token.message, "MM/dd/yyyy");
                                // DATE inputs have no text watcher, so this only changes the shown
                                // text and the message keeps its MM/dd/yyyy form.
                                dateView.setText(date == null ? token.message
                                        : DateUtils.formatDate(date, DateUtils.getLocalizedDatePattern(DeviceUtils.getContext(), "EEE, MMM d")));
                                break;
                            }
                            case CHECKBOX:
                            case TERMS_AND_CONDITIONS: {
                                CheckBox chkView = formView.findViewById(fieldViewId(token.tokenId));
                                boolean checked = false;
                                try {
                                    // parseBoolean gives true only for "true", ignoring case, so a
                                    // null or other message leaves the box unchecked.
                                    checked = Boolean.parseBoolean(token.message);
                                } catch (Exception ignore) {
                                    //no-op for ignoring parse exception
                                }
                                // If this changes the box state, CheckboxChangeListener fires and
                                // rewrites the message as "true" or "false".
                                chkView.setChecked(checked);
                                break;
                            }
                            case MULTIPLE_CHOICE:
                            case RADIO_BUTTON:
                            case DROPDOWN: {
                                AutoCompleteTextView spinnerView = formView.findViewById(fieldViewId(token.tokenId));
                                // Passing false turns off filtering, so the option list is not
                                // narrowed to the restored text.
                                spinnerView.setText(token.message, false);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Clears the caller's bundle, so the same bundle cannot restore the form twice.
        bundle.clear();
    }

    @Override
    public Bundle saveState() {
        // Stores the billing cycle name and a snapshot of all token messages under the keys
        // restoreState reads.
        Bundle outState = new Bundle();
        outState.putString(cycleKey, billingCycle.name());
        outState.putSerializable("EBILL_ENROLLMENT_FORM_DATA", collectValues());
        return outState;
    }

    /**
     * performs message value validation for different field types.
     * The result is shown or cleared on the field using the helper "showFieldError" method.
     * <p>
     * Validation errors are shown on the particular field views.
     *
     * @param token field instance
     * @return boolean value for success/failure
     */
    final boolean validateField(EBillEnrollmentViewModel.EBillToken token) {
        boolean isValid = false;
        String errorMessage = "";
        // Only PHONE, ZIP, EMAIL and AMOUNT are format-checked; every other type passes and has
        // any shown error cleared.
        switch (token.getDisplayType()) {
            case PHONE:
                // Ten digits not starting with 0 or 1, or eleven digits starting with 1:
                // "5551234567" and "15551234567" pass, while "0551234567" and "1551234567" fail.
                if (!Pattern.matches("^(?!0.)([1][0-9]{10}|(?!1.)[0-9]{10})$", token.message)) {
                    errorMessage = DeviceUtils.getStringResource(R.string.ebill_enrollment_form_validation_invalid_phone);
                } else {
                    isValid = true;
                }
                break;
            case ZIP:
                // Five or nine digits with no dash, since DashInsertWatcher removes it: "12345"
                // and "123456789" pass, "1234" fails.
                if (!Pattern.matches("^[0-9]{5}(?:[0-9]{4})?$", token.message)) {
                    errorMessage = DeviceUtils.getStringResource(R.string.ebill_enrollment_form_validation_invalid_zip);
                } else {
                    isValid = true;
                }
                break;
            case EMAIL:
                // Requires letters, digits, dots, underscores or dashes before the @, then one or
                // more dot-ended domain labels, then a final alphanumeric part of at least two
                // characters.
                if (!Pattern.matches("^([a-zA-Z0-9_.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$", token.message)) {
                    errorMessage = DeviceUtils.getStringResource(R.string.ebill_enrollment_form_validation_invalid_email);
                } else {
                    isValid = true;
                }
                break;
            case AMOUNT:
                // A whole number with an optional decimal part: "12" and "12.50" pass, while "12."
                // and ".5" fail.
                if (!Pattern.matches("^[0-9]\\d*(\\.\\d+)?$", token.message)) {
                    errorMessage = DeviceUtils.getStringResource(R.string.ebill_enrollment_form_validation_invalid_amount);
                } else {
                    isValid = true;
                }
                break;
            default:
                isValid = true;
                break;
        }

        // An empty message together with isValid true clears any error shown for the field.
        showFieldError(token, errorMessage, isValid);
        return isValid;
    }

    /**
     * Finds the field's outer layout by the tag createView gave it and shows or hides its error;
     * nothing happens once the form view is gone or no view carries the tag. Checkbox layouts show
     * the message in their own error TextView, and every other type is treated as a
     * TextInputLayout.
     */
    final void showFieldError(EBillEnrollmentViewModel.EBillToken token, String errorMessage, boolean isValid) {
        View formView = formViewRef.get();
        if (formView != null) {
            View view = formView.findViewWithTag(fieldViewId(token.tokenId));
            if (view != null) {
                switch (token.getDisplayType()) {
                    case CHECKBOX:
                    case TERMS_AND_CONDITIONS: {
                        LinearLayout checkboxLayout = (LinearLayout) view;
                        TextView errorView = checkboxLayout.findViewById(R.id.checkbox_input_error);
                        if (!isValid) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(errorMessage);
                        } else {
                            errorView.setVisibility(View.GONE);
                        }
                        break;
                    }
                    default: {
                        TextInputLayout textInputLayout = (TextInputLayout) view;
                        if (!isValid) {
                            textInputLayout.setErrorEnabled(true);
                            textInputLayout.setError(errorMessage);
                        } else {
                            textInputLayout.setErrorEnabled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * iterates over the field list collection and collects the populated message value dynamically
     *
     * @return ConcurrentHashMap
     */
    final ConcurrentHashMap<String, String> collectValues() {
        // ConcurrentHashMap accepts no null keys or values, so each token needs a non-null tokenId
        // and message when this runs; a later token with the same id overwrites the earlier one.
        ConcurrentHashMap<String, String> collection = new ConcurrentHashMap<>();
        for (EBillEnrollmentViewModel.EBillToken e : formModel.tokens) {
            collection.put(e.tokenId, e.message);
        }
        return collection;
    }

    /**
     * Turns a token id into the int used as both view tag and view id, using the string's
     * hashCode; a null id is treated as an empty string.
     */
    private static int fieldViewId(String tokenId) {
        return (tokenId == null ? "" : tokenId).hashCode();
    }

    /**
     * Lists each billing cycle's toString text in enum order for the bottom sheet;
     * cycleSelectedListener maps the chosen text back with fromName.
     */
    static List<String> billingCycleOptions() {
        List<String> options = new ArrayList<>();
        for (EBillBillingCycle cycle : EBillBillingCycle.values()) {
            options.add(cycle.toString());
        }
        return options;
    }

    /**
     * Opens the billing cycle bottom sheet for the activity given in createView.
     */
    private final class BillingCycleClickListener implements View.OnClickListener {
        private Activity activity;

        BillingCycleClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            showEBillEnrollmentBillingCycleDialog();
        }

        private void showEBillEnrollmentBillingCycleDialog() {
            final LayoutInflater inflater = activity.getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.bottom_sheet_with_title, null);

            TextView dialogTitle = dialogLayout.findViewById(R.id.bottom_sheet_title);
            String title = DeviceUtils.getStringResource(R.string.ebill_enrollment_form_billing_cycle_label);
            // Alpha 80 of 255 makes the header background mostly transparent.
            Drawable titleBg = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dialog_header_gradient_background, null);
            if (titleBg != null) {
                titleBg.setAlpha(80);
            }
            dialogTitle.setBackground(titleBg);
            dialogTitle.setText(title);
            RecyclerView bottomSheetRecyclerView = dialogLayout.findViewById(R.id.bottom_sheet_content);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(bottomSheetRecyclerView.getContext(),
                    layoutManager.getOrientation());
            bottomSheetRecyclerView.setHasFixedSize(true);
            bottomSheetRecyclerView.setLayoutManager(layoutManager);
            bottomSheetRecyclerView.addItemDecoration(dividerItemDecoration);

            // A new adapter is built on each open, and row taps go to cycleSelectedListener.
            TextArrayAdapter adapter = new TextArrayAdapter(billingCycleOptions(), cycleSelectedListener);
            bottomSheetRecyclerView.setAdapter(adapter);

            // The dialog is reused while it is still held, and each open replaces its content view
            // with a fresh list.
            BottomSheetDialog dialog = dialogRef == null ? null : dialogRef.get();
            if (dialog == null) {
                dialog = new BottomSheetDialog(activity);
                dialogRef = new WeakReference<>(dialog);
            }
            dialog.setContentView(dialogLayout);
            dialog.show();
        }
    }

    /**
     * Shows field.values in the dropdown item layout; its filter returns no results and publishes
     * nothing, so the AutoCompleteTextView's list is never narrowed by the text in the field.
     */
    private final class OptionArrayAdapter extends ArrayAdapter<String> {
        public OptionArrayAdapter(Context context, List<String> values) {
            super(context, R.layout.dropdown_item_layout, R.id.dropdown_text, values);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    return null;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    //no-op for implementing Filter.getFilter function
                }
            };
        }
    }

    /**
     * lazy validation on the field on view focus change event.
     * validation is triggered, once user clicks away from a field
     * after populating it with a value.
     */
    private final class FieldFocusListener implements View.OnFocusChangeListener {
        private EBillEnrollmentViewModel.EBillToken field;

        public FieldFocusListener(EBillEnrollmentViewModel.EBillToken field) {
            this.field = field;
        }

        @Override
        public void onFocusChange(View view, boolean isFocusing) {
            // Empty fields are left for submit to flag, so leaving a blank field shows no error.
            if (!isFocusing
                    && !TextUtils.isEmpty(field.message)) {
                validateField(field);
            }
        }
    }

    /**
     * Receives the date picked in the picker; DatePicker's month is zero-based like
     * GregorianCalendar's, so it is passed straight through.
     */
    private final class DatePickedListener implements DatePickerDialog.OnDateSetListener {
        private Activity activity;
        private int viewId;
        private EBillEnrollmentViewModel.EBillToken field;

        public DatePickedListener(Activity a, int v, EBillEnrollmentViewModel.EBillToken f) {
            activity = a;
            viewId = v;
            field = f;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            Date date = new GregorianCalendar(year, month, dayOfMonth).getTime();
            String displayPattern = DateUtils.getLocalizedDatePattern(DeviceUtils.getContext(), "EEE, MMM d");
            // The message keeps MM/dd/yyyy, which restoreState parses, while the field shows the
            // localized "EEE, MMM d" form; setting the text leaves the message alone because DATE
            // inputs have no text watcher.
            field.message = DateUtils.formatDate(date, "MM/dd/yyyy");
            // Looks up the input by the id createView gave it, in the activity this listener was
            // built with.
            TextInputEditText dateInput = activity.findViewById(viewId);
            dateInput.setText(DateUtils.formatDate(date, displayPattern));
        }
    }

    /**
     * Opens a new picker fragment on each tap, tagged with the class name plus the view id, so
     * createView can find it again after the activity is recreated.
     */
    private final class DatePickerClickListener implements View.OnClickListener {
        private FragmentActivity activity;
        private int viewId;
        private EBillEnrollmentViewModel.EBillToken field;

        public DatePickerClickListener(FragmentActivity a, int v, EBillEnrollmentViewModel.EBillToken f) {
            activity = a;
            viewId = v;
            field = f;
        }

        @Override
        public void onClick(View arg0) {
            DatePickerDialogFragment fragment = new DatePickerDialogFragment();
            fragment.onDateSetListener = new DatePickedListener(activity, viewId, field);
            fragment.show(activity.getSupportFragmentManager(), DatePickerDialogFragment.class.getSimpleName() + viewId);
        }
    }

    /**
     * Only a check triggers validation, which passes for these types and clears the error;
     * unchecking stores "false" without showing an error until submit.
     */
    private final class CheckboxChangeListener implements CompoundButton.OnCheckedChangeListener {
        private EBillEnrollmentViewModel.EBillToken field;

        public CheckboxChangeListener(EBillEnrollmentViewModel.EBillToken f) {
            field = f;
        }

        @Override
        public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
            field.message = String.valueOf(isChecked);
            if (isChecked) {
                validateField(field);
            }
        }
    }

    /**
     * Relies on the platform watcher for number formatting, then stores the text with separators
     * stripped as the message.
     */
    private final class PhoneFormatWatcher extends PhoneNumberFormattingTextWatcher {
        private EBillEnrollmentViewModel.EBillToken field;

        public PhoneFormatWatcher(EBillEnrollmentViewModel.EBillToken f) {
            field = f;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Formatting runs first and may change the text, so the digits are read after it.
            super.afterTextChanged(editable);
            field.message = PhoneNumberUtils.stripSeparators(editable.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
        }
    }

    /**
     * Stores the text without dashes and adds one after the fifth digit once more than five
     * characters are typed.
     */
    private final class DashInsertWatcher implements TextWatcher {
        private EBillEnrollmentViewModel.EBillToken field;

        public DashInsertWatcher(EBillEnrollmentViewModel.EBillToken f) {
            field = f;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            field.message = editable.toString().replaceAll("-", "");
            if (!editable.toString().contains("-")
                    && editable.length() > 5) {
                // Inserting re-enters afterTextChanged; the text then contains a dash, so no
                // second dash is added, and the message is set again with dashes removed. For
                // "123456" the field becomes "12345-6" and the message "123456".
                editable.insert(5, "-");
            }
        }
    }

    /**
     * Copies the text unchanged into the message, for text types without a special watcher and for
     * dropdown-style fields.
     */
    private final class FieldTextWatcher implements TextWatcher {
        private EBillEnrollmentViewModel.EBillToken field;

        public FieldTextWatcher(EBillEnrollmentViewModel.EBillToken f) {
            field = f;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            field.message = editable.toString();
        }
    }
}
