/*
 * Lets the user edit a bill-pay payee's account number and nickname, and for unmanaged payees also
 * the name, address and phone, then sends the update. onActivityCreated takes the payee from saved
 * state or the host intent, wraps it in a PayeeItem, fills the fields and attaches watchers. Each
 * text change reruns payeeDetailsChanged, so the save button is enabled only while some field
 * differs from the model, and leaving a field checks it through validateField. Saving checks the
 * fields for the payee type in order, writes normalized values into the same Payee and sends the
 * update. handleResponseMessage and onMessage then finish the host with the result or show an
 * error dialog.
 */
package com.banking.activities.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.banking.R;
import com.banking.adapters.DropdownAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.components.errorhandler.DefaultErrorHandler;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ErrorResult;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BillPayPayeeUpdateInfoObj;
import com.banking.listeners.ResponseListener.StatusCode;
import com.banking.session.SessionState;
import com.banking.tab.components.TextView;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.ViewAnimationUtils;
import com.banking.viewmodel.PayeeItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class BillPayEditPayeeDetailsFragment extends BaseScreenFragment {

    /**
     * The payee being edited. The save listener writes the edited values into this object before
     * sending it, and a successful response replaces it with the payee from the BillPayUtils
     * container.
     */
    private Payee payee;
    /**
     * Built from payee once in onActivityCreated. Its getters supply both the initial field text
     * and the values that accountNumberChanged and payeeDetailsChanged compare the current fields
     * against.
     */
    private PayeeItem viewModel;

    private TextView headerText;

    private TextInputLayout accountNumberLayout;
    private TextInputEditText accountNumberEditText;

    private TextInputLayout confirmAccountNumberLayout;
    private TextInputEditText confirmAccountNumberEditText;

    private TextInputLayout nameLayout;
    private TextInputEditText nameEditText;

    private TextInputLayout nicknameLayout;
    private TextInputEditText nicknameEditText;

    private TextInputLayout address1Layout;
    private TextInputEditText address1EditText;

    private TextInputLayout address2Layout;
    private TextInputEditText address2EditText;

    private TextInputLayout cityLayout;
    private TextInputEditText cityEditText;

    private TextInputLayout stateLayout;
    private AutoCompleteTextView stateTextView;

    private TextInputLayout zipLayout;
    private TextInputEditText zipEditText;

    private TextInputLayout phoneLayout;
    private TextInputEditText phoneEditText;

    /**
     * Shown only for managed payees, in place of the editable name, address and phone fields.
     */
    private LinearLayout managedAddressLayout;

    /**
     * Enabled only while payeeDetailsChanged reports a difference; the watchers recompute it after
     * every text change.
     */
    private FloatingActionButton saveButton;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // rootView is held by the base class, and onActivityCreated looks up every view through
        // it, so it must be inflated here first.
        rootView = inflater.inflate(R.layout.bill_pay_edit_payee_details_fragment, parent, false);
        return rootView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation the payee comes from the bundle written by onSaveInstanceState, not the
        // host intent. This restores the payee object held at save time, including any edits a
        // save attempt had already written into it.
        if (savedInstanceState != null ) {
            payee = savedInstanceState.getParcelable("selected_payee");
        }
        else {
            Intent intent = getHostIntent();
            // Without the "editing_payee" extra, payee stays null and none of the views below are
            // looked up or wired.
            if (intent.hasExtra("editing_payee")) {
                payee = intent.getParcelableExtra("editing_payee");
            }
        }

        if (payee != null) {
            viewModel = new PayeeItem(payee);

            headerText = (TextView) rootView.findViewById(R.id.bill_pay_payee_header_text);
            accountNumberLayout = (TextInputLayout) rootView.findViewById(R.id.edit_payee_account_number_layout);
            confirmAccountNumberLayout = (TextInputLayout) rootView.findViewById(R.id.edit_payee_confirm_account_number_layout);
            nicknameLayout = (TextInputLayout) rootView.findViewById(R.id.edit_payee_nickname_layout);
            managedAddressLayout = (LinearLayout) rootView.findViewById(R.id.bill_pay_managed_payee_address_layout);
            nameLayout = (TextInputLayout) rootView.findViewById(R.id.edit_payee_name_layout);
            address1Layout = (TextInputLayout) rootView.findViewById(R.id.edit_payee_address1_layout);
            address2Layout = (TextInputLayout) rootView.findViewById(R.id.edit_payee_address2_layout);
            cityLayout = (TextInputLayout) rootView.findViewById(R.id.edit_payee_address_city_layout);
            stateLayout = (TextInputLayout) rootView.findViewById(R.id.edit_payee_address_state_layout);
            zipLayout = (TextInputLayout) rootView.findViewById(R.id.edit_payee_address_zip_layout);
            phoneLayout = (TextInputLayout) rootView.findViewById(R.id.edit_payee_address_phone_layout);

            accountNumberEditText = (TextInputEditText) rootView.findViewById(R.id.edit_payee_account_number_editText);
            confirmAccountNumberEditText = (TextInputEditText) rootView.findViewById(R.id.edit_payee_confirm_account_number_editText);
            nicknameEditText = (TextInputEditText) rootView.findViewById(R.id.edit_payee_nickname_editText);
            nameEditText = (TextInputEditText) rootView.findViewById(R.id.edit_payee_name_editText);
            address1EditText = (TextInputEditText) rootView.findViewById(R.id.edit_payee_address1_editText);
            address2EditText = (TextInputEditText) rootView.findViewById(R.id.edit_payee_address2_editText);
            cityEditText = (TextInputEditText) rootView.findViewById(R.id.edit_payee_address_city_editText);
            stateTextView =  (AutoCompleteTextView) rootView.findViewById(R.id.edit_payee_address_state_textView);
            zipEditText = (TextInputEditText) rootView.findViewById(R.id.edit_payee_address_zip_editText);
            phoneEditText = (TextInputEditText) rootView.findViewById(R.id.edit_payee_address_phone_editText);

            saveButton = (FloatingActionButton) rootView.findViewById(R.id.edit_payee_fab_btn);
            // The save listener reads viewModel and payee, which are both set by this point.
            saveButton.setOnClickListener(saveClickListener);

            headerText.setText(viewModel.getSubtitle());

            // Watchers are attached before setText so the initial text also runs them. The final
            // disable of saveButton below undoes whatever state these intermediate runs leave, for
            // example while the name and address are still empty.
            accountNumberEditText.addTextChangedListener(new FieldTextWatcher(R.id.edit_payee_account_number_editText));
            accountNumberEditText.setOnFocusChangeListener(new FieldFocusListener(R.id.edit_payee_account_number_editText));
            accountNumberEditText.setText(viewModel.getPayeeAccountNumber());
            // Places the cursor after the prefilled number.
            accountNumberEditText.setSelection(viewModel.getPayeeAccountNumber().length());

            confirmAccountNumberEditText.addTextChangedListener(new FieldTextWatcher(R.id.edit_payee_confirm_account_number_editText));
            // The confirm field gets no initial text. The account number watcher reveals it only
            // once the number differs from the model.
            confirmAccountNumberEditText.setOnFocusChangeListener(new FieldFocusListener(R.id.edit_payee_confirm_account_number_editText));

            nicknameEditText.addTextChangedListener(new FieldTextWatcher(R.id.edit_payee_nickname_editText));
            nicknameEditText.setText(viewModel.getPayeeNickName());

            // Managed payees can change only the account number and nickname. Only unmanaged
            // payees get the name, address and phone fields with their watchers and validators.
            switch (viewModel.getPayeeType()) {
                case UNMANAGED:

                    managedAddressLayout.setVisibility(View.GONE);

                    // The account number is optional for unmanaged payees, so the hint gains the
                    // optional label. validateField requires it only for managed payees.
                    accountNumberLayout.setHint(getString(R.string.edit_payee_account_number_label) + " " + getString(R.string.edit_payee_optional_label));

                    nameLayout.setVisibility(View.VISIBLE);
                    nameEditText.addTextChangedListener(new FieldTextWatcher(R.id.edit_payee_name_editText));
                    nameEditText.setOnFocusChangeListener(new FieldFocusListener(R.id.edit_payee_name_editText));
                    nameEditText.setText(viewModel.getPayeeNameForEditing());

                    address1Layout.setVisibility(View.VISIBLE);
                    address1EditText.addTextChangedListener(new FieldTextWatcher(R.id.edit_payee_address1_editText));
                    address1EditText.setOnFocusChangeListener(new FieldFocusListener(R.id.edit_payee_address1_editText));
                    address1EditText.setText(viewModel.getAddressLine1());

                    address2Layout.setVisibility(View.VISIBLE);
                    address2EditText.addTextChangedListener(new FieldTextWatcher(R.id.edit_payee_address2_editText));
                    address2EditText.setText(viewModel.getAddressLine2());

                    cityLayout.setVisibility(View.VISIBLE);
                    cityEditText.addTextChangedListener(new FieldTextWatcher(R.id.edit_payee_address_city_editText));
                    cityEditText.setOnFocusChangeListener(new FieldFocusListener(R.id.edit_payee_address_city_editText));
                    cityEditText.setText(viewModel.getCity());

                    stateLayout.setVisibility(View.VISIBLE);
                    // The state field works as a pick list. It is not focusable or selectable, so
                    // taps go to stateDropDownClickListener, which opens the adapter's list of all
                    // state names.
                    stateTextView.setClickable(true);
                    stateTextView.setFocusable(false);
                    stateTextView.setTextIsSelectable(false);

                    // The drop-down arrow bitmap is scaled to a square whose side is the integer
                    // resource, then tinted and placed at the field's end.
                    Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.drop_down_arrow_icon)).getBitmap();
                    int size = getResources().getInteger(R.integer.drop_down_arrow_icon_dimension);
                    Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(b, size, size, true));
                    d.setTint(getResources().getColor(R.color.bill_pay_text_secondary_color));
                    stateTextView.setCompoundDrawablesWithIntrinsicBounds(null,null, d, null);

                    stateTextView.setOnClickListener(stateDropDownClickListener);

                    ArrayList dropDownList = new ArrayList<>(BillPayUtils.getAllStateNames());
                    stateTextView.setAdapter(new DropdownAdapter(getActivity(), dropDownList));
                    stateTextView.addTextChangedListener(new FieldTextWatcher(R.id.edit_payee_address_state_textView));
                    // The model holds the state abbreviation, but the field shows the full name.
                    // payeeDetailsChanged and the save listener convert it back with
                    // getAbbreviationForAllStates.
                    String fullStateName = BillPayUtils.getStateForAbbreviation(viewModel.getState());
                    stateTextView.setText(fullStateName);

                    zipLayout.setVisibility(View.VISIBLE);
                    // Only digits and hyphens can be typed; the zip watcher inserts the hyphen
                    // itself after five digits.
                    zipEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
                    zipEditText.addTextChangedListener(new FieldTextWatcher(R.id.edit_payee_address_zip_editText));
                    zipEditText.setOnFocusChangeListener(new FieldFocusListener(R.id.edit_payee_address_zip_editText));
                    zipEditText.setText(viewModel.getPostalCode());

                    phoneLayout.setVisibility(View.VISIBLE);
                    // The phone field uses PhoneFormatWatcher instead of FieldTextWatcher, so
                    // typing is formatted by the platform watcher. The stored number is shown in
                    // formatted form as the initial text.
                    phoneEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789-() "));
                    phoneEditText.addTextChangedListener(new PhoneFormatWatcher());
                    phoneEditText.setOnFocusChangeListener(new FieldFocusListener(R.id.edit_payee_address_phone_editText));
                    phoneEditText.setText(DeviceUtils.formatPhoneNumber(viewModel.getPhoneNumber()));
                    break;

                case MANAGED:

                    managedAddressLayout.setVisibility(View.VISIBLE);
                    // The editable name, address and phone fields are hidden along with their
                    // layouts, and their watchers are never attached for managed payees.
                    nameLayout.setVisibility(View.GONE);
                    address1Layout.setVisibility(View.GONE);
                    address2Layout.setVisibility(View.GONE);
                    cityLayout.setVisibility(View.GONE);
                    stateLayout.setVisibility(View.GONE);
                    zipLayout.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.GONE);

                    break;
                default:
                    break;

            }
        }
        else {
            DeviceUtils.checkLogEnabled();
        }

        // saveButton is null when no payee was found. Starting disabled means nothing is sent
        // until an edit makes payeeDetailsChanged true.
        if (saveButton != null) {
            saveButton.setEnabled(false);
        }

        Analytics.trackPage(TrackingPage.TRACK_EDIT_PAYEE);
    }

    @Override
    public void onSaveInstanceState (Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the Payee is saved. The view references and the viewModel are rebuilt from it in
        // onActivityCreated.
        bundle.putParcelable("selected_payee", payee);
    }

    /**
     * Checks one field by its view id, shows or clears that field's error on its layout, and
     * returns false on failure. Ids without a case, such as the nickname, always pass.
     * FieldFocusListener calls it on focus loss, and the save listener calls it in sequence.
     */
    private boolean validateField (int fieldId){
        switch (fieldId){
            case R.id.edit_payee_account_number_editText: {

                // An empty account number is an error only for managed payees; for unmanaged ones
                // it is optional.
                if (payee.getPayeeType().equalsIgnoreCase(Payee.PayeeType.MANAGED.toString())
                        && TextUtils.isEmpty(accountNumberEditText.getText().toString())) {
                    accountNumberLayout.setErrorEnabled(true);
                    accountNumberLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_edit_payee_field_is_required));
                    return false;
                }
                accountNumberLayout.setErrorEnabled(false);

                break;
            }
            case R.id.edit_payee_confirm_account_number_editText: {

                String accountNumberText = accountNumberEditText.getText().toString();
                String confirmNumberText = confirmAccountNumberEditText.getText().toString();

                // && binds tighter than ||, so the check passes in three cases: the number is
                // unchanged, nothing differs from the model, or both entries match ignoring case
                // with the confirm entry non-empty unless the number is empty too. Example: a
                // number changed from 123 to 456 with an empty confirm fails, and both cleared to
                // empty passes.
                boolean match = !accountNumberChanged() || !payeeDetailsChanged()
                || (!TextUtils.isEmpty(confirmNumberText) || TextUtils.isEmpty(accountNumberText))
                    && accountNumberText.equalsIgnoreCase(confirmNumberText);

                if (!match){
                    // The confirm field may still be hidden when the save listener runs this
                    // check, so a mismatch fades it in to make the error visible.
                    if (confirmAccountNumberLayout.getVisibility() == View.GONE) {
                        ViewAnimationUtils.fadeIn(confirmAccountNumberLayout);
                    }
                    confirmAccountNumberLayout.setErrorEnabled(true);
                    confirmAccountNumberLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_edit_payee_account_number_match));
                    return false;
                }
                else {
                    confirmAccountNumberLayout.setErrorEnabled(false);
                }

                break;
            }
            case R.id.edit_payee_name_editText: {

                if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                    nameLayout.setErrorEnabled(true);
                    nameLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_edit_payee_field_is_required));
                    return false;
                } else {
                    nameLayout.setErrorEnabled(false);
                }

                break;
            }
            case R.id.edit_payee_address1_editText: {

                if (TextUtils.isEmpty(address1EditText.getText().toString())) {
                    address1Layout.setErrorEnabled(true);
                    address1Layout.setError(DeviceUtils.getStringResource(R.string.bill_pay_edit_payee_field_is_required));
                    return false;
                } else {
                    address1Layout.setErrorEnabled(false);
                }

                break;
            }
            case R.id.edit_payee_address_city_editText: {

                if (TextUtils.isEmpty(cityEditText.getText().toString())) {
                    cityLayout.setErrorEnabled(true);
                    cityLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_edit_payee_field_is_required));
                    return false;
                } else {
                    cityLayout.setErrorEnabled(false);
                }

                break;
            }
            case R.id.edit_payee_address_state_textView: {

                if (TextUtils.isEmpty(stateTextView.getText().toString())) {
                    stateLayout.setErrorEnabled(true);
                    stateLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_edit_payee_field_is_required));
                    return false;
                } else {
                    stateLayout.setErrorEnabled(false);
                }

                break;
            }
            case R.id.edit_payee_address_zip_editText: {

                String editString = zipEditText.getText().toString();

                if (TextUtils.isEmpty(editString)) {
                    zipLayout.setErrorEnabled(true);
                    zipLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_edit_payee_field_is_required));
                    return false;
                } else {
                    // Hyphens are removed before matching, so exactly five or nine digits pass.
                    // "12345-6789" becomes "123456789" and matches, while "1234" or "123456" fail.
                    if (Pattern.matches("^[0-9]{5}(?:[0-9]{4})?$", editString.replaceAll("-", ""))) {
                        zipLayout.setErrorEnabled(false);
                    }
                    else {
                        zipLayout.setErrorEnabled(true);
                        zipLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_edit_payee_address_invalid_zip));
                        return false;
                    }
                }

                break;
            }
            case R.id.edit_payee_address_phone_editText: {

                String editString = phoneEditText.getText().toString();

                // An empty phone passes because the number is optional. Otherwise separators are
                // stripped and the digits must be either ten not starting with 0 or 1, or eleven
                // starting with 1. "(555) 123-4567" gives "5551234567" and passes; "0551234567"
                // fails.
                if (!TextUtils.isEmpty(editString) && !Pattern.matches("^(?!0.)([1][0-9]{10}|(?!1.)[0-9]{10})$", PhoneNumberUtils.stripSeparators(editString))) {
                    phoneLayout.setErrorEnabled(true);
                    phoneLayout.setError(DeviceUtils.getStringResource(R.string.bill_pay_edit_payee_address_invalid_phone));
                    return false;
                } else {
                    phoneLayout.setErrorEnabled(false);
                }

                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    @Override
    public final void handleResponseMessage (Message message) {
        // Any current dialog is closed before the message is dispatched.
        dismissCurrentDialog();
        switch (message.arg1) {
            // Only arg1 2002 together with an update-payee request is handled here. Other arg2
            // values with 2002 are ignored, and other arg1 values go to the base class.
            case 2002: {
                switch (message.arg2) {
                    case BaseRequestCreator.REQUEST_BILL_PAY_UPDATE_PAYEE: {
                        // The payee is replaced with the one held in the bill-pay payee container
                        // and passed to BillPayUtils.replacePayee. It is then returned to the
                        // caller under the same "editing_payee" key the screen was opened with.
                        payee = BillPayUtils.getBillPayPayeeContainer().getPayee();
                        BillPayUtils.replacePayee(payee);
                        Analytics.trackEvent(AnalyticsEvent.TRACK_EDIT_PAYEE_SUCCESS);
                        Intent intent = new Intent();
                        intent.putExtra("editing_payee", payee);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        finishHost();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default: {
                super.handleResponseMessage(message);
            }
        }
    }

    @Override
    public final void onMessage (Message message) {
        dismissCurrentDialog();
        // The error details are looked up in the session by the request code in arg2, and arg1 is
        // mapped to a StatusCode for the default handler.
        ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(message.arg2);
        ErrorResult errorResult = ErrorHandlerFactory.getHandler(DefaultErrorHandler.class)
                .handleError(StatusCode.fromCode(message.arg1), errorDataContainer);
        // A session timeout is handled through dialog id 2, and no error dialog is shown.
        if (ErrorResult.ErrorAction.SESSION_TIMEOUT == errorResult.action) {
            handleDialogId(2);
            return;
        }
        ErrorDialogFragment errorDialogFragment;
        switch (message.arg2) {
            // Only a failed payee update gets a dismiss listener, which closes the screen on any
            // action; other requests get a dialog without one.
            case BaseRequestCreator.REQUEST_BILL_PAY_UPDATE_PAYEE: {
                errorDialogFragment = ErrorDialogFragment.newInstance(errorResult, new ErrorDismissListener());
                break;
            }
            default: {
                errorDialogFragment = ErrorDialogFragment.newInstance(errorResult, null);
                break;
            }
        }
        errorDialogFragment.show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
    }

    /**
     * Compares the typed account number with the model's using exact equality, so a change in case
     * or whitespace counts as a change.
     */
    private boolean accountNumberChanged (){
        String currentAccountNumber = viewModel.getPayeeAccountNumber();
        String newAccountNumber = accountNumberEditText.getText().toString();
        return !currentAccountNumber.equals(newAccountNumber);
    }

    /**
     * Returns true when any editable field differs from the model; it drives saveButton and the
     * confirm check. Managed payees compare only the account number and nickname, and unmanaged
     * ones compare every field after normalizing to the stored form. Any other payee type returns
     * false.
     */
    private boolean payeeDetailsChanged () {

        String accountNumber = accountNumberEditText.getText().toString();
        String nickname = nicknameEditText.getText().toString();

       if (payee.getPayeeType().equalsIgnoreCase(Payee.PayeeType.MANAGED.toString())){
           if (!viewModel.getPayeeAccountNumber().equals(accountNumber) || !viewModel.getPayeeNickName().equals(nickname)){
               return true;
           }
           else {
               return false;
           }
       }
        else if (payee.getPayeeType().equalsIgnoreCase(Payee.PayeeType.UNMANAGED.toString())){

            String accountNumberText = accountNumberEditText.getText().toString();
            String nameValue = nameEditText.getText().toString();
            String nickNameValue = nicknameEditText.getText().toString();
            String fullAddress1 = address1EditText.getText().toString();
            String fullAddress2 = address2EditText.getText().toString();
            String city = cityEditText.getText().toString();
            String fullStateName = stateTextView.getText().toString();
            // Hyphens and phone separators are stripped, matching what the save listener stores.
            // The zip watcher's inserted hyphen or the phone formatting alone therefore does not
            // count as an edit: "12345-6789" compares as "123456789".
            String zip = zipEditText.getText().toString().replaceAll("-","");
            String phone = PhoneNumberUtils.stripSeparators(phoneEditText.getText().toString());

            // noErrors is true only when every field equals its model value; the state is compared
            // by its abbreviation.
            boolean noErrors = viewModel.getPayeeAccountNumber().equals(accountNumberText)
                    && viewModel.getPayeeNameForEditing().equals(nameValue)
                    && viewModel.getPayeeNickName().equals(nickNameValue)
                    && viewModel.getAddressLine1().equals(fullAddress1)
                    && viewModel.getAddressLine2().equals(fullAddress2)
                    && viewModel.getCity().equals(city)
                    && viewModel.getState().equals(BillPayUtils.getAbbreviationForAllStates(fullStateName))
                    && viewModel.getPostalCode().equals(zip)
                    && viewModel.getPhoneNumber().equals(phone);

            if (!noErrors) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
           return false;
       }
    }

    @Override
    public final boolean onKeyDownHandled (final int keyCode, final KeyEvent event) {
        // Back and Home both close the host screen without sending anything and return false.
        // Other keys go to the base class.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK: {
                finishHost();
                return false;
            }
            case KeyEvent.KEYCODE_HOME:{
                finishHost();
                return false;
            }
            default: {
                return super.onKeyDownHandled(keyCode, event); // we didn't handle it, pass it up
            }
        }
    }

    /* Listeners ----------------------------------------------------------------------------------------------------*/

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {

            // Fields are checked with short-circuit &&, so checking stops at the first invalid
            // field and only that field gets a new error. A payee type other than managed or
            // unmanaged skips validation entirely.
            boolean validValues = false;

            switch (viewModel.getPayeeType()) {
                case MANAGED:

                    validValues = validateField(R.id.edit_payee_account_number_editText) 
                            && validateField(R.id.edit_payee_confirm_account_number_editText);

                    break;
                case UNMANAGED:

                    validValues = validateField(R.id.edit_payee_account_number_editText)
                            && validateField(R.id.edit_payee_confirm_account_number_editText)
                            && validateField(R.id.edit_payee_name_editText)
                            && validateField(R.id.edit_payee_address1_editText)
                            && validateField(R.id.edit_payee_address_city_editText)
                            && validateField(R.id.edit_payee_address_state_textView)
                            && validateField(R.id.edit_payee_address_zip_editText)
                            && validateField(R.id.edit_payee_address_phone_editText);

                    break;
                default: {
                    validValues = true;
                }
            }

            if (validValues) {

                String accountNumber = accountNumberEditText.getText().toString();
                String nickname = nicknameEditText.getText().toString();

                // The edits are written into the payee object itself before the request is built
                // from it.
                payee.setAccountNumber(accountNumber);
                payee.setPayeeNickName(nickname);

                if (viewModel.getPayeeType().equals(Payee.PayeeType.UNMANAGED)) {

                    String name = nameEditText.getText().toString();
                    String address1 = address1EditText.getText().toString();
                    String address2 = address2EditText.getText().toString();
                    String city = cityEditText.getText().toString();
                    String fullStateName = stateTextView.getText().toString();
                    String zip = zipEditText.getText().toString();
                    String phone = phoneEditText.getText().toString();

                    payee.setPayeeName(name);
                    payee.getAddress().setAddress1(address1);
                    payee.getAddress().setAddress2(address2);
                    payee.getAddress().setCity(city);
                    // Stored in the same form that payeeDetailsChanged compares against: state
                    // abbreviation, zip digits only, phone without separators.
                    payee.getAddress().setState(BillPayUtils.getAbbreviationForAllStates(fullStateName));
                    payee.getAddress().setPostalCode(zip.replaceAll("-", ""));
                    payee.setPayeePhoneNumber(PhoneNumberUtils.stripSeparators(phone));
                }

                // The outcome arrives in handleResponseMessage on success or in onMessage on
                // error, both keyed by this request's code in arg2.
                sendRequest(new BillPayPayeeUpdateInfoObj(payee));
            }
        }
    };



    private View.OnClickListener stateDropDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            // Opens the list only when the clicked view is the auto-complete field itself.
            if (v instanceof AutoCompleteTextView)
            {
                ((AutoCompleteTextView) v).showDropDown();
            }
        }
    };

    /* Custom Listeners ---------------------------------------------------------------------------------------------*/

    private final class FieldFocusListener implements View.OnFocusChangeListener{

        /**
         * The view id passed to validateField when the field loses focus.
         */
        private int fieldId;

        public FieldFocusListener(int fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public final void onFocusChange (View v, boolean hasFocus) {
            // Validation runs only when focus leaves the field, not when it arrives.
            if (!hasFocus){
                validateField(fieldId);
            }
        }
    }

    /**
     * Keeps the platform's phone number formatting and adds the save button update after each
     * change; the first two overrides only delegate.
     */
    private final class PhoneFormatWatcher extends PhoneNumberFormattingTextWatcher{

        @Override
        public final void beforeTextChanged (CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public final  void onTextChanged (CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
        }

        @Override
        public final  void afterTextChanged (Editable s) {
            super.afterTextChanged(s);
            // Runs after the platform formatter has rewritten the text, so the comparison sees the
            // formatted number, which payeeDetailsChanged strips back to digits.
            saveButton.setEnabled(payeeDetailsChanged());
        }
    }

    /**
     * A per-field watcher in which the id selects extra handling for the account number and zip
     * fields; every change then refreshes saveButton.
     */
    private final class FieldTextWatcher implements TextWatcher {

        private int fieldId;

        private FieldTextWatcher (int fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public final void afterTextChanged (Editable s) {
            switch (fieldId){
                case R.id.edit_payee_account_number_editText: {

                    // The confirm field appears when the number first differs from the model. When
                    // the number is typed back to the model's value, the confirm field is cleared
                    // and faded out, so a reverted number needs no confirmation.
                    if (accountNumberChanged() && confirmAccountNumberLayout.getVisibility() == View.GONE ){
                        confirmAccountNumberEditText.setFocusableInTouchMode(true);
                        ViewAnimationUtils.fadeIn(confirmAccountNumberLayout);
                    }
                    else if (!accountNumberChanged() && confirmAccountNumberLayout.getVisibility() == View.VISIBLE) {
                        // Clearing the confirm text also runs that field's own watcher, which
                        // refreshes saveButton.
                        confirmAccountNumberEditText.setText("");
                        confirmAccountNumberLayout.setErrorEnabled(false);
                        // fade the confirm field out and hide it once the animation ends
                        final View fadingView = confirmAccountNumberLayout;
                        // Alpha and visibility are reset so the 700 ms fade always starts from
                        // fully shown. Visibility becomes GONE only when the animation ends, so
                        // the checks above still see VISIBLE during the fade.
                        fadingView.setAlpha(1.0f);
                        fadingView.setVisibility(View.VISIBLE);
                        fadingView.animate().alpha(0.0f).setDuration(700L).scaleX(1.0f).scaleY(1.0f).translationY(-10.0f)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd (Animator animation) {
                                        fadingView.setVisibility(View.GONE);
                                    }
                                });
                    }

                    break;
                }
                case R.id.edit_payee_address_zip_editText: {

                    // Inserts the hyphen after the fifth digit once a sixth digit is typed, so
                    // "123456" becomes "12345-6". The insert runs this watcher again, but the text
                    // now contains "-", so it does not loop.
                    if (!s.toString().contains("-") && s.length() > 5) {
                        char hyphen = '-';
                        s.insert(5, Character.toString(hyphen));
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // Runs for every field, including after the zip insert, so saveButton follows the
            // latest text.
            saveButton.setEnabled(payeeDetailsChanged());
        }

        @Override
        public final void beforeTextChanged (CharSequence s, int start, int count, int after) {}

        @Override
        public final void onTextChanged (CharSequence s, int start, int before, int count) {
        }
    }

    /* Error Dialog Actions -----------------------------------------------------------------------------------------*/

    private final class ErrorDismissListener implements ErrorDialogFragment.ErrorActionListener {

        /**
         * Set to the update-payee request code in the constructor and final, so onErrorAction
         * always takes that branch.
         */
        private final int retryCode;

        ErrorDismissListener() {
            this.retryCode = BaseRequestCreator.REQUEST_BILL_PAY_UPDATE_PAYEE;
        }

   /*---------------------------------------------*
    |--------------- Actions ---------------------|
    *---------------------------------------------*/

        @Override
        public final void onErrorAction (ErrorResult.ErrorAction errorAction) {
            // Every error action closes the host screen.
            switch (retryCode) {
                case BaseRequestCreator.REQUEST_BILL_PAY_UPDATE_PAYEE: {
                    finishHost();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
