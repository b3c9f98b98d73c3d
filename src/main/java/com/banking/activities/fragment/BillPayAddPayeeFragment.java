/*
 * Collects the details of a new bill-pay payee, checks them as the user types, and sends an
 * add-payee request. One of three form layouts is chosen from the host intent: factor 6 when the
 * intent carries a typed payee name, factor 2 for a merchant whose globe flag is set, and factor 3
 * for any other merchant; a saved factor replaces that choice after recreation. The text watchers
 * show or hide error texts and then call updateAddPayeeButtonState, which treats any visible error
 * text as a failed check. A click builds a tag object for the current factor and runs PayeeService
 * asynchronously; the result arrives on the Otto bus in merchantSearchResponse. On success that
 * handler sends a second request for the payee's details, whose reply reaches
 * handleResponseMessage, which opens the payee options screen.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.BillPayPayeeOptionsActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.components.PhoneNumberEditText;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ResourceErrorHandler;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BillPayPayeeInfoObj;
import com.banking.listeners.ResponseListener.StatusCode;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.RequestHeaders;
import com.di.mobilesdk.bp.addpayee.PayeeService;
import com.di.mobilesdk.bp.addpayee.events.AddPayeeErrorEvent;
import com.di.mobilesdk.bp.addpayee.events.AddPayeeSuccessEvent;
import com.di.mobilesdk.bp.addpayee.events.ErrorEvent;
import com.di.mobilesdk.bp.addpayee.events.NoDataEvent;
import com.di.mobilesdk.bp.addpayee.events.ParserErrorEvent;
import com.di.mobilesdk.bp.addpayee.events.PayeeEvent;
import com.di.mobilesdk.bp.addpayee.dataobjs.Endpoint;
import com.di.mobilesdk.bp.addpayee.dataobjs.Factor2PayeeTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.Factor3AddressTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.Factor3PayeeTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.Factor6AddressTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.Factor6PayeeTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantErrorCodes;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantIdTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.PayeeResponseTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.PhoneNumberTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.PhoneType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BillPayAddPayeeFragment extends BaseScreenFragment implements View.OnClickListener {

    /**
     * Set in onCreateView from BillPayUtils before configureFactorLayout reads it. For factor 6 it
     * makes the phone number a required field in both the phone watcher and the button check; when
     * false, the phone hint gets the optional-text suffix instead.
     */
    private Boolean phoneRequired = false;
    private EditText accountNumberInput;

    private EditText confirmAccountInput;

    private EditText nicknameInput;

    private EditText addressLine1Input;

    private EditText addressLine2Input;

    private EditText cityInput;

    private EditText stateInput;

    private TextView stateFullNameText;

    /**
     * Points at different views over time: the billingzipcode field after onCreateView and for
     * factor 3, and the payee_zipcode field for factor 6. configureFactorLayout, onClick and
     * updateAddPayeeButtonState all reassign it, so read it only after one of them has picked the
     * view for the current factor.
     */
    private EditText zipCodeInput;

    private PhoneNumberEditText phoneInput;

    /**
     * Comes from the add_payee_add_name extra for a typed payee, or from add_merchant_name_key
     * otherwise. It fills the header, the default nickname and the payee name sent in every
     * request tag.
     */
    private String payeeName;

    /**
     * Read only when the intent has no add_payee_add_name extra. On a fresh start a true value
     * selects factor 2, and false selects factor 3.
     */
    private boolean merchantGlobe;

    /**
     * Stays 0 until onActivityCreated sets 2, 3 or 6, or restores it from the "mFactor" key. Every
     * watcher and the button check branch on it, so with 0 the button never becomes enabled. The
     * add-payee error handler can later switch it to 6.
     */
    private int factorType = 0;

    /**
     * Set, together with merchantIdValue, only from the merchant extras, and sent as a
     * MerchantIdTag in the factor 2 and factor 3 requests. Both stay null for a typed payee.
     */
    private String merchantIdDomain;

    private String merchantIdValue;

    private Button addPayeeButton;

    private TextView accountErrorText;

    private TextView confirmAccountErrorText;

    private TextView addressErrorText;

    private TextView cityErrorText;

    private TextView stateErrorText;

    private TextView zipErrorText;

    private TextView phoneErrorText;

    /**
     * The zip error shown under the billingzipcode field; the zip watcher writes to it instead of
     * zipErrorText when factorType is 3.
     */
    private TextView billingZipcodeErrorText;

    /**
     * Created in onActivityCreated and attached to the fields by configureFactorLayout, so they
     * exist before any listener is added. Each one finishes by recomputing the button state.
     */
    private TextWatcher accountWatcher;

    private TextWatcher confirmAccountWatcher;

    private TextWatcher addressWatcher;

    private TextWatcher cityWatcher;

    private TextWatcher stateWatcher;

    private TextWatcher zipWatcher;

    private TextWatcher phoneWatcher;

    /**
     * A new service object is made on each click. merchantSearchResponse checks it for null before
     * it resets PayeeService.lastResult.
     */
    private PayeeService addPayeeRequest;

    /**
     * Taken from DeviceUtils in onCreateView. The fragment registers on it in onStart and
     * unregisters in onStop, so bus events only reach merchantSearchResponse while the fragment is
     * started.
     */
    private com.squareup.otto.Bus eventBus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in rootView and returned at the end. All the views below are
        // cached in fields so that the watchers, onClick and configureFactorLayout can use them
        // without looking them up again.
        rootView = inflater.inflate(R.layout.bill_pay_add_payee_layout, container, false);
        eventBus = DeviceUtils.getEventBus();
        nicknameInput = (EditText) findViewInHost(R.id.nicknameInput);
        accountNumberInput = (EditText) findViewInHost(R.id.your_account_number);
        confirmAccountInput = (EditText) findViewInHost(R.id.confirm_account_number);
        zipCodeInput = (EditText) findViewInHost(R.id.billingzipcode);
        addressLine1Input = (EditText) findViewInHost(R.id.payee_address1);
        addressLine2Input = (EditText) findViewInHost(R.id.payee_address2);
        cityInput = (EditText) findViewInHost(R.id.payee_city);
        stateInput = (EditText) findViewInHost(R.id.payee_state);
        phoneInput = (PhoneNumberEditText) findViewInHost(R.id.payee_phone);
        if (phoneInput != null) {
            // Turns on the component's own number formatting. The phone watcher's pattern accepts
            // both the formatted and the bare ten-digit form.
            phoneInput.setFormattingRequired(true);
        }
        addPayeeButton = (Button) findViewInHost(R.id.Btn_AddPayee);
        addPayeeButton.setOnClickListener(this);
        // Read here, before onActivityCreated runs configureFactorLayout, because that method uses
        // it to choose the phone hint text.
        phoneRequired = BillPayUtils.requiresPayeePhoneNumber();
        accountErrorText = (TextView) findViewInHost(R.id.account_error_text);

        confirmAccountErrorText = (TextView) findViewInHost(R.id.confaccount_error_text);
        addressErrorText = (TextView) findViewInHost(R.id.payee_address1_error_text);
        cityErrorText = (TextView) findViewInHost(R.id.payee_city_error_text);
        stateFullNameText = (TextView) findViewInHost(R.id.payee_statefullname);
        stateErrorText = (TextView) findViewInHost(R.id.payee_state_error_text);
        zipErrorText = (TextView) findViewInHost(R.id.payee_zipcode_error_text);
        phoneErrorText = (TextView) findViewInHost(R.id.payee_phone_error_text);
        billingZipcodeErrorText = (TextView) findViewInHost(R.id.billingzipcode_error_text);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The extras decide the payee name and, through the factor choice below, which fields the
        // form shows.
        Intent intent = getHostIntent();
        if (null != intent) {
            // A typed payee name means the user entered a payee by hand. Otherwise the merchant
            // name, the globe flag and the merchant id parts all come from the merchant extras.
            if (intent.hasExtra("add_payee_add_name")) {
                payeeName = intent.getStringExtra("add_payee_add_name");
            } else {
                payeeName = intent.getStringExtra("add_merchant_name_key");
                merchantGlobe = intent.getBooleanExtra("add_merchant_globe_key", false);
                String idDomain = intent.getStringExtra("add_merchant_id_domain_key");
                String idValue = intent.getStringExtra("add_merchant_id_value_key");
                merchantIdDomain = idDomain;
                merchantIdValue = idValue;
            }
        }
        // The account number field may be empty only for factor 6, where the account is optional.
        // Otherwise the value is compared with the confirm field, ignoring case, but only when the
        // confirm field is not empty. Example: "abc1" against "ABC1" counts as a match, so both
        // account error texts are hidden.
        accountWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String confirmAccountInputValue = confirmAccountInput.getText().toString();
                // An empty account shows the empty-number error for factors 2 and 3. For factor 6
                // an empty account falls through to the mismatch check, and then to clearing, when
                // the confirm field is also empty.
                if (TextUtils.isEmpty(s.toString()) && (factorType == 2 || factorType == 3)) {
                    accountErrorText.setVisibility(View.VISIBLE);
                    String errorTitle = DeviceUtils.getStringResource(R.string.addPayee_emtpy_accountnumber);
                    accountErrorText.setText(errorTitle);
                    accountErrorText.setContentDescription(errorTitle);
                } else if (!TextUtils.isEmpty(confirmAccountInputValue)
                        && !confirmAccountInputValue.equalsIgnoreCase(s.toString())) {
                    accountErrorText.setVisibility(View.VISIBLE);
                    String errorTitle = DeviceUtils.getStringResource(R.string.addPayee_accountnumber_nomatch);
                    accountErrorText.setText(errorTitle);
                    accountErrorText.setContentDescription(errorTitle);
                } else {
                    // A match clears the confirm field's error too, so fixing either field removes
                    // both mismatch messages.
                    accountErrorText.setVisibility(View.GONE);
                    confirmAccountErrorText.setVisibility(View.GONE);
                }
                // set enabled state for add payee button accordingly
                updateAddPayeeButtonState();
            }
        };

        // The confirm value is compared with the account number only when the account number is
        // not empty. Example: account "123" with the confirm field cleared gives "123" against "",
        // which does not match, so the mismatch error shows and the button is disabled.
        confirmAccountWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String accountNumberInputValue = accountNumberInput.getText().toString();
                // The comparison ignores case, the same as in the account watcher, so both
                // watchers agree on what counts as a match.
                if (!accountNumberInputValue.isEmpty() && !accountNumberInputValue.equalsIgnoreCase(s.toString())) {
                    confirmAccountErrorText.setVisibility(View.VISIBLE);
                    String errorTitle = DeviceUtils.getStringResource(R.string.addPayee_accountnumber_nomatch);
                    confirmAccountErrorText.setText(errorTitle);
                    confirmAccountErrorText.setContentDescription(errorTitle);
                } else {
                    confirmAccountErrorText.setVisibility(View.GONE);
                    accountErrorText.setVisibility(View.GONE);
                }
                // set enabled state for add payee button accordingly
                updateAddPayeeButtonState();
            }
        };

        // Acts only for factor 6, where the address is required. For other factors it leaves the
        // error text as it is and only refreshes the button.
        addressWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(addressLine1Input.getText()) && factorType == 6) {
                    addressErrorText.setVisibility(View.VISIBLE);
                    String errorText = DeviceUtils.getStringResource(R.string.addPayee_empty_address);
                    addressErrorText.setText(errorText);
                    addressErrorText.setContentDescription(errorText);
                } else if (factorType == 6) {
                    addressErrorText.setVisibility(View.GONE);
                }
                // set enabled state for add payee button accordingly
                updateAddPayeeButtonState();
            }
        };

        // Same pattern as the address watcher: for factor 6 an empty city shows its error and any
        // text hides it; other factors only refresh the button.
        cityWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()) && factorType == 6) {
                    cityErrorText.setVisibility(View.VISIBLE);
                    String errorText = DeviceUtils.getStringResource(R.string.addPayee_empty_city);
                    cityErrorText.setText(errorText);
                    cityErrorText.setContentDescription(errorText);
                } else if (factorType == 6) {
                    cityErrorText.setVisibility(View.GONE);
                }
                // set enabled state for add payee button accordingly
                updateAddPayeeButtonState();
            }
        };

        // Turns a two-letter state code into its full name, and marks unknown codes as errors.
        stateWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The map is rebuilt on every text change. It is keyed by full name, so the loop
                // searches the values for the entered code, ignoring case.
                String enteredState = s.toString();
                // A marker value that stays in place when no code matches. The check below
                // compares against it to tell whether the lookup found a state.
                String stateFullName = "Invalid State";
                Map<String, String> availableStates = new HashMap<String, String>();
                availableStates.put("Alabama", "AL");
                availableStates.put("Alaska", "AK");
                availableStates.put("American Samoa", "AS");
                availableStates.put("Arizona", "AZ");
                availableStates.put("Arkansas", "AR");
                availableStates.put("Armed Forces (AE)", "AE");
                availableStates.put("Armed Forces Americas", "AA");
                availableStates.put("Armed Forces Pacific", "AP");
                availableStates.put("California", "CA");
                availableStates.put("Colorado", "CO");
                availableStates.put("Connecticut", "CT");
                availableStates.put("Delaware", "DE");
                availableStates.put("District Of Columbia", "DC");
                availableStates.put("Federated States of Micronesia", "FM");
                availableStates.put("Florida", "FL");
                availableStates.put("Georgia", "GA");
                availableStates.put("Guam", "GU");
                availableStates.put("Hawaii", "HI");
                availableStates.put("Idaho", "ID");
                availableStates.put("Illinois", "IL");
                availableStates.put("Indiana", "IN");
                availableStates.put("Iowa", "IA");
                availableStates.put("Kansas", "KS");
                availableStates.put("Kentucky", "KY");
                availableStates.put("Louisiana", "LA");
                availableStates.put("Maine", "ME");
                availableStates.put("Marshall Islands", "MH");
                availableStates.put("Maryland", "MD");
                availableStates.put("Massachusetts", "MA");
                availableStates.put("Michigan", "MI");
                availableStates.put("Minnesota", "MN");
                availableStates.put("Mississippi", "MS");
                availableStates.put("Missouri", "MO");
                availableStates.put("Montana", "MT");
                availableStates.put("Nebraska", "NE");
                availableStates.put("Nevada", "NV");
                availableStates.put("New Hampshire", "NH");
                availableStates.put("New Jersey", "NJ");
                availableStates.put("New Mexico", "NM");
                availableStates.put("Northern Mariana Islands", "MP");
                availableStates.put("New York", "NY");
                availableStates.put("North Carolina", "NC");
                availableStates.put("North Dakota", "ND");
                availableStates.put("Ohio", "OH");
                availableStates.put("Oklahoma", "OK");
                availableStates.put("Oregon", "OR");
                availableStates.put("Palau", "PW");
                availableStates.put("Pennsylvania", "PA");
                availableStates.put("Puerto Rico", "PR");
                availableStates.put("Rhode Island", "RI");
                availableStates.put("South Carolina", "SC");
                availableStates.put("South Dakota", "SD");
                availableStates.put("Tennessee", "TN");
                availableStates.put("Texas", "TX");
                availableStates.put("Utah", "UT");
                availableStates.put("Vermont", "VT");
                availableStates.put("Virgin Islands", "VI");
                availableStates.put("Virginia", "VA");
                availableStates.put("Washington", "WA");
                availableStates.put("West Virginia", "WV");
                availableStates.put("Wisconsin", "WI");
                availableStates.put("Wyoming", "WY");
                // Each code appears only once in the map, so the unspecified HashMap iteration
                // order cannot change which name is found. Example: "ny" matches "NY" and gives
                // "New York".
                Iterator<Map.Entry<String, String>> it = availableStates.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = (Map.Entry<String, String>) it.next();
                    if (pairs.getValue().equalsIgnoreCase(enteredState)) {
                        stateFullName = pairs.getKey();
                        break;
                    }
                }
                // Codes are judged only at exactly two characters: a match shows the full name and
                // hides the error, and a miss shows the error. At one or three characters, for
                // factor 6, only the full name is hidden, and an error shown earlier stays
                // visible.
                if (s.length() == 2) {
                    if (!stateFullName.equals("Invalid State")) {
                        stateFullNameText.setVisibility(View.VISIBLE);
                        stateFullNameText.setText(stateFullName);
                        stateFullNameText.setContentDescription(stateFullName);
                        stateErrorText.setVisibility(View.GONE);
                    } else {
                        stateErrorText.setVisibility(View.VISIBLE);
                        String errorText = DeviceUtils.getStringResource(R.string.addPayee_empty_state);
                        stateErrorText.setText(errorText);
                        stateErrorText.setContentDescription(errorText);
                    }
                } else if (TextUtils.isEmpty(s.toString()) && factorType == 6) {
                    stateErrorText.setVisibility(View.VISIBLE);
                    String errorText = DeviceUtils.getStringResource(R.string.addPayee_empty_state);
                    stateErrorText.setText(errorText);
                    stateErrorText.setContentDescription(errorText);
                } else if (factorType == 6) {
                    stateFullNameText.setVisibility(View.GONE);
                }
                // set enabled state for add payee button accordingly
                updateAddPayeeButtonState();
            }
        };

        // Formats the zip as ZIP+4 and checks it. It inserts a dash after five characters, and
        // when a lone dash is deleted it also deletes the digit next to it. The edits made inside
        // afterTextChanged run the watcher again, and the updating flag makes those calls return
        // at once.
        zipWatcher = new TextWatcher() {

            // True while afterTextChanged is changing the text itself. Both callbacks skip their
            // work while it is set, so the watcher's own delete and insert calls are not handled
            // again.
            private boolean updating;

            // Records, in beforeTextChanged, that the coming change removes a single dash.
            // afterTextChanged uses the next three fields to delete the neighboring digit as well.
            private boolean deleting;

            private int deletePosition;

            // True when the cursor sat just after the dash, as with backspace; false when it sat
            // just before it, as with forward delete.
            private boolean deleteAtSelectionStart;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!updating) {
                    int selStart = Selection.getSelectionStart(s);
                    int selEnd = Selection.getSelectionEnd(s);

                    int textLength = s.length();
                    // Matches only a one-character deletion with no replacement, of a dash, with
                    // no selected range, in text longer than one character. Any other change
                    // clears the deleting flag, so an old value cannot carry over.
                    if (textLength > 1 && count == 1 && after == 0 && s.charAt(start) == '-' && selStart == selEnd) {
                        deleting = true;
                        deletePosition = start;
                        deleteAtSelectionStart = (selStart == start + 1);
                    } else {
                        deleting = false;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                updating = true;
                // The position must be above 0 so that position minus one is a valid index. The
                // length checks keep both delete calls inside the shortened text.
                if (deleting && deletePosition > 0) {
                    // Example for backspace after the dash in "12345-6": the dash goes, giving
                    // "123456"; deletePosition is 5, so the character at index 4 is removed as
                    // well, giving "12346". A forward delete at the same point removes index 5
                    // instead, giving "12345".
                    if (deleteAtSelectionStart) {
                        if ((deletePosition - 1) < s.length()) {
                            s.delete(deletePosition - 1, deletePosition);
                        }
                    } else {
                        if (deletePosition < s.length()) {
                            s.delete(deletePosition, deletePosition + 1);
                        }
                    }
                }
                // Adds the dash only when exactly six characters are present and none is a dash.
                // Example: "123456" becomes "12345-6". A pasted "123456789" is nine characters
                // long, so it gets no dash and fails the pattern below.
                if (s.length() == 6 && s.toString().indexOf("-", 0) == -1) {
                    s.insert(5, "-");
                }
                // Cleared before validation so that the next edit by the user is handled normally.
                updating = false;
                TextView zipFormatErrorView;
                TextView zipErrorTextView;
                // Factor 3 writes its messages to the billing zip error text, and the other
                // factors use the payee zip error text. Both locals always point to the same view.
                if (factorType == 3) {
                    zipFormatErrorView = billingZipcodeErrorText;
                    zipErrorTextView = billingZipcodeErrorText;
                } else {
                    zipFormatErrorView = zipErrorText;
                    zipErrorTextView = zipErrorText;
                }
                if (!TextUtils.isEmpty(s.toString())) {

                    // Accepts five digits, with an optional dash and four more digits. "12345" and
                    // "12345-6789" pass; "12345-6" shows the error until all four digits after the
                    // dash are typed.
                    if (s.toString().matches("\\d{5}(-\\d{4})?")) {
                        zipFormatErrorView.setVisibility(View.GONE);
                    } else {
                        zipFormatErrorView.setVisibility(View.VISIBLE);
                        String errorText = DeviceUtils.getStringResource(R.string.addPayee_empty_zipcode);
                        zipErrorTextView.setText(errorText);
                        zipErrorTextView.setContentDescription(errorText);
                    }
                } else {
                    // An empty zip is an error only for factors 6 and 3. For factor 2 the field is
                    // hidden and its error text is left unchanged.
                    if (factorType == 6 || factorType == 3) {
                        zipFormatErrorView.setVisibility(View.VISIBLE);
                        String errorText = DeviceUtils.getStringResource(R.string.addPayee_empty_zipcode);
                        zipErrorTextView.setText(errorText);
                        zipErrorTextView.setContentDescription(errorText);
                    }
                }
                // set enabled state for add payee button accordingly
                updateAddPayeeButtonState();
            }
        };

        // Checks the phone field. Only factor 6 shows or hides phone errors; other factors only
        // refresh the button.
        phoneWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // a lone leading '1' is cleared from the phone field
                if (s.toString().equalsIgnoreCase("1") && (s.length() == 1)) {
                    // setText runs this watcher again with empty text, and that nested call
                    // applies the empty-field checks below.
                    phoneInput.setText("");
                    phoneInput.setContentDescription("");
                }
                // An empty phone is an error only when phoneRequired is set. When it is not set,
                // an empty phone reaches the else branch and any phone error is hidden.
                if (phoneRequired && TextUtils.isEmpty(s.toString()) && factorType == 6) {
                    phoneErrorText.setVisibility(View.VISIBLE);
                    String errorText = DeviceUtils.getStringResource(R.string.addPayee_empty_phone);
                    phoneErrorText.setText(errorText);
                    phoneErrorText.setContentDescription(errorText);
                } else if (!s.toString().matches("[(]?\\d{3}[)]?\\s?-?\\s?\\d{3}\\s?-?\\s?\\d{4}")
                        && !TextUtils.isEmpty(s.toString()) && factorType == 6) {
                    phoneErrorText.setVisibility(View.VISIBLE);
                    String errorText = DeviceUtils.getStringResource(R.string.addPayee_empty_phone);
                    phoneErrorText.setText(errorText);
                    phoneErrorText.setContentDescription(errorText);
                } else {
                    if (factorType == 6) {
                        phoneErrorText.setVisibility(View.GONE);
                    }
                }
                // set enabled state for add payee button accordingly
                updateAddPayeeButtonState();
            }
        };

        // check for factor
        if (null != savedInstanceState) {
            factorType = savedInstanceState.getInt("mFactor");
            configureFactorLayout();
        } else {
            if (null != intent) {
                // Same test as the extras block above: a typed name gives factor 6, a merchant
                // with the globe flag gives factor 2, and any other merchant gives factor 3. With
                // no intent and no saved state, factorType stays 0.
                if (intent.hasExtra("add_payee_add_name")) {
                    factorType = 6;
                    configureFactorLayout();

                    Analytics.trackPage(TrackingPage.BP_ADD_PAYEE_FACTOR_6);
                } else if (merchantGlobe) {

                    factorType = 2;
                    configureFactorLayout();

                    Analytics.trackPage(TrackingPage.BP_ADD_PAYEE_FACTOR_2);
                } else {

                    factorType = 3;
                    configureFactorLayout();

                    Analytics.trackPage(TrackingPage.BP_ADD_PAYEE_FACTOR_3);
                }
            }
        }

        // font change for controls in layout file
        Typeface tf = FontUtils.loadFontByIndex(context, 13);
        ((TextView) findViewInHost(R.id.add_payee_header)).setTypeface(tf);
        ((TextView) findViewInHost(R.id.nicknameTxt)).setTypeface(tf);
        ((TextView) findViewInHost(R.id.nicknameOptionalTxt)).setTypeface(tf);
        ((TextView) findViewInHost(R.id.youraccountTxt)).setTypeface(tf);
        ((TextView) findViewInHost(R.id.billingaddressTxt)).setTypeface(tf);
        ((TextView) findViewInHost(R.id.billingaddressavailable)).setTypeface(tf);
        ((TextView) findViewInHost(R.id.billingzipcoderequired)).setTypeface(tf);
        ((TextView) findViewInHost(R.id.billingaddresswithnickname)).setTypeface(tf);
        ((TextView) findViewInHost(R.id.billingaddressavailable)).setTypeface(tf);
        ((TextView) findViewInHost(R.id.billingzipcoderequired)).setTypeface(tf);
        ((TextView) findViewInHost(R.id.billingaddresswithnickname)).setTypeface(tf);
        // Gives the same loaded typeface to the labels, inputs and error texts of every factor,
        // including views that are hidden at the moment.
        stateFullNameText.setTypeface(tf);
        ((EditText) findViewInHost(R.id.payee_zipcode)).setTypeface(tf);
        nicknameInput.setTypeface(tf);
        accountNumberInput.setTypeface(tf);
        confirmAccountInput.setTypeface(tf);
        zipCodeInput.setTypeface(tf);
        addressLine1Input.setTypeface(tf);
        addressLine2Input.setTypeface(tf);
        cityInput.setTypeface(tf);
        stateInput.setTypeface(tf);
        phoneInput.setTypeface(tf);
        accountErrorText.setTypeface(tf);
        confirmAccountErrorText.setTypeface(tf);
        billingZipcodeErrorText.setTypeface(tf);
        addressErrorText.setTypeface(tf);
        cityErrorText.setTypeface(tf);
        stateErrorText.setTypeface(tf);
        zipErrorText.setTypeface(tf);
        phoneErrorText.setTypeface(tf);
        // Sets the first button state once the factor and its fields are in place. With factorType
        // still 0 the button stays disabled.
        updateAddPayeeButtonState();
        requestLogoutVisibility(0);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the chosen factor under the key that onActivityCreated reads back, so a recreated
        // form keeps its layout, including a switch to factor 6 made after an error.
        outState.putInt("mFactor", factorType);
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Back closes the host activity directly instead of leaving the key to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishHost();
            return false;
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop. A response that arrives while the fragment is
        // stopped is not delivered to merchantSearchResponse.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Opens host dialog 102. The success, add-payee error and parser error paths of
        // merchantSearchResponse close it with dismissCurrentDialog.
        showHostDialog(102);
        
            try {
                // The endpoint URL and the payment headers both come from the same
                // add_new_payee_url resource. The request is sent with IMMEDIATE priority.
                String addPayeeUrl = DeviceUtils.getStringResource(R.string.add_new_payee_url);
                String url = RequestHeaders.buildUrl(addPayeeUrl);
                Map<String, String> headers = RequestHeaders.getPaymentParams(addPayeeUrl);
                Endpoint serverUrl = new Endpoint(url, com.android.volley.Request.Priority.IMMEDIATE);
                // The service gets the shared bus, so its result events go to
                // merchantSearchResponse. requestConfig must be set before executeAsync is called.
                addPayeeRequest = new PayeeService(this.getActivity(), eventBus, headers);
                addPayeeRequest.requestConfig = serverUrl;
                // The factor 2 request carries the payee name, nickname, account number and
                // merchant id. The confirm value is only used for the on-screen match check and is
                // never sent.
                if (factorType == 2) {
                    String merchantPyeeName = payeeName;
                    String merchantNickName = nicknameInput.getText().toString();
                    String merchantAccountNumber = accountNumberInput.getText().toString();
                    MerchantIdTag idTag = new MerchantIdTag(merchantIdDomain, merchantIdValue);
                    Factor2PayeeTag factorTwoTag = new Factor2PayeeTag(merchantPyeeName, merchantNickName, merchantAccountNumber, idTag);
                    addPayeeRequest.executeAsync(factorTwoTag);
                } else if (factorType == 3) {
                    String merchantPyeeName = payeeName;
                    String merchantNickName = nicknameInput.getText().toString();
                    String merchantAccountNumber = accountNumberInput.getText().toString();
                    String merchantBillZip = zipCodeInput.getText().toString();
                    Factor3AddressTag factorThrreeAddTag = new Factor3AddressTag(merchantBillZip);
                    MerchantIdTag iDTag = new MerchantIdTag(merchantIdDomain, merchantIdValue);
                    Factor3PayeeTag factorThreeTag = new Factor3PayeeTag(merchantPyeeName, merchantNickName, merchantAccountNumber,
                            factorThrreeAddTag, iDTag);
                    addPayeeRequest.executeAsync(factorThreeTag);
                } else if (factorType == 6) {
                    // Switches zipCodeInput back to the payee zip field, because the factor 6
                    // address fields live in a separate part of the layout.
                    zipCodeInput = (EditText) findViewInHost(R.id.payee_zipcode);
                    String merchantPyeeName = payeeName;
                    String nickName = nicknameInput.getText().toString();
                    // The account is optional for factor 6, so a single space is sent in its place
                    // when the field is empty.
                    String billingAcct = " ";
                    if(!TextUtils.isEmpty(accountNumberInput.getText())){
                        billingAcct = accountNumberInput.getText().toString();
                    }
                    // Both address lines are joined with one space. An empty second line leaves a
                    // trailing space, for example "1 Main St ".
                    String billingAddr = addressLine1Input.getText().toString()
                            + " " + addressLine2Input.getText().toString();
                    String billingCity = cityInput.getText().toString();
                    String billingState = stateInput.getText().toString().toUpperCase();
                    // Removes everything except letters and digits, so "12345-6789" is sent as
                    // "123456789".
                    String postalCode = zipCodeInput.getText().toString().replaceAll("[^a-zA-Z0-9]", "");
                    String country = "US";
                    Factor6AddressTag factorSixAddTag = new Factor6AddressTag(billingAddr, billingCity, billingState, country, postalCode);
                    Factor6PayeeTag factorSixTag = null;
                    // A phone tag is sent only when the field has text. The digits are stripped of
                    // punctuation and then reformatted by the platform's PhoneNumberUtils before
                    // being labeled as a work number.
                    if (!TextUtils.isEmpty(phoneInput.getText())) {
                        String phoneNumber = phoneInput.getText().toString().replaceAll("[^a-zA-Z0-9]", "");
                        phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber);
                        PhoneNumberTag phoneNumberTag = new PhoneNumberTag(PhoneType.WORK, phoneNumber);
                        factorSixTag = new Factor6PayeeTag(merchantPyeeName, nickName, billingAcct, factorSixAddTag, phoneNumberTag);
                    } else {
                        factorSixTag = new Factor6PayeeTag(merchantPyeeName, nickName, billingAcct, factorSixAddTag);
                    }
                    addPayeeRequest.executeAsync(factorSixTag);
                }
            } catch (Throwable ex) {
                ex.getMessage();
                DeviceUtils.checkLogEnabled();
            }
        // Tracked on every click, whatever the factor and whether or not the request was started.
        Analytics.trackEvent(AnalyticsEvent.ADD_PAYEE);
    }

    @Override
    public final void handleResponseMessage(Message inputMessage) {
        switch (inputMessage.arg1) {
        case 2002:
            dismissCurrentDialog();
            // Only the payee-details request is handled; any other arg2 under 2002 just closes the
            // dialog.
            switch (inputMessage.arg2) {
            case BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE: {
                // The payee details container has been filled by the completed request. The new
                // payee is added to the payee list container only when that container exists.
                Payee payee = BillPayUtils.getBillPayPayeeContainer().getPayee();
                if (null != BillPayUtils.getPayeeContainer()) {
                    BillPayUtils.getPayeeContainer().addPayee(payee);
                }
                Intent intent = new Intent(getHostContext(), BillPayPayeeOptionsActivity.class);
                intent.putExtra("selected_payee", payee);
                intent.putExtra("from_add_payee", true);
                startActivity(intent);
                // The options activity is started first, and then this host is finished, so back
                // from the options screen does not return to the filled-in form.
                finishHost();
                break;
            }
            }
            break;
        default:
            super.handleResponseMessage(inputMessage);
            break;
        }
    }

    @com.squareup.otto.Subscribe
    public void merchantSearchResponse(PayeeEvent event) {
        StringBuilder logMessage = new StringBuilder("Add Payee Response Received: ");
        logMessage.append(event.getClass().getName());
        DeviceUtils.checkLogEnabled();
        // Once a response has arrived for a request this fragment started, the service's static
        // lastResult is replaced with a NoDataEvent.
        if (null != addPayeeRequest) {
            PayeeService.lastResult = new NoDataEvent();
        }
        switch (event.getType()) {
        case ADD_PAYEE_SUCCESS_EVENT:
            AddPayeeSuccessEvent success = (AddPayeeSuccessEvent) event;
            PayeeResponseTag addPayeeSuccessResponseTag = success.response;
            // Only a response that carries an id leads to the details request. Without an id the
            // dialog closes and the user stays on the form with no message.
            if (addPayeeSuccessResponseTag.getId() != null) {
                sendRequest(new BillPayPayeeInfoObj(BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE,
                        BaseRequestCreator.REQUEST_METHOD_GET, addPayeeSuccessResponseTag.getId().getValue()));
            }
            dismissCurrentDialog();
            break;
        case ADD_PAYEE_ERROR_EVENT:
            AddPayeeErrorEvent addPayeeErrorEvent = (AddPayeeErrorEvent) event;
            dismissCurrentDialog();
            ErrorDataContainer dataContainer = new ErrorDataContainer();
            String errorType = addPayeeErrorEvent.getType().toString();
            String errorCode = addPayeeErrorEvent.error.getErrorCode();
            // Looks up a string resource whose name is the error code; getIdentifier returns 0
            // when there is none.
            int errorCodeMessage = getActivity().getResources().getIdentifier(errorCode, "string", getActivity().getPackageName());
            // With no resource, or an empty one, the server's own message is used. Otherwise the
            // localized text is used. In both branches the second setErrorType call replaces the
            // first value with the event type's string.
            if ((errorCodeMessage == 0) || TextUtils.isEmpty(DeviceUtils.getStringResource(errorCodeMessage))) {
                dataContainer.setErrorType("APP_ERROR");
                dataContainer.setErrorMessage(addPayeeErrorEvent.error.getErrorMessage());
                dataContainer.setErrorCode(errorCode);
                dataContainer.setErrorType(errorType);
            } else {
                dataContainer.setErrorType("USER_ERROR");
                dataContainer.setErrorMessage(DeviceUtils.getStringResource(errorCodeMessage));
                dataContainer.setErrorCode(errorCode);
                dataContainer.setErrorType(errorType);
            }
            // The error dialog's content is built by the resource error handler from the
            // container, with a server-error status.
            ErrorDialogFragment.newInstance(
                    ErrorHandlerFactory.getHandler(ResourceErrorHandler.class).handleError(StatusCode.STATUS_SERVER_ERROR, dataContainer),
                    null).show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());

            String errCode = dataContainer.getErrorCode();
            // For these five codes, and only these, the form switches to factor 6 so the user can
            // enter a full billing address, and the phone error is hidden. The switch happens
            // after the error dialog has been shown.
            boolean isSameError = "IPEMER017".equalsIgnoreCase(errCode) || "IPEMER018".equalsIgnoreCase(errCode)
                    || "IPEMER021".equalsIgnoreCase(errCode) || "IPECPY107".equalsIgnoreCase(errCode) || "IPEMER026".equalsIgnoreCase(errCode);
            if (isSameError) {
                factorType = 6;
                configureFactorLayout();
                phoneErrorText.setVisibility(View.GONE);
            }
            break;
        case PARSER_ERROR_EVENT:
            dismissCurrentDialog();
            ParserErrorEvent parserEvent = (ParserErrorEvent) event;
            // The generic error is shown only for these three codes. For any other code the dialog
            // is closed and nothing else is shown.
            if (parserEvent.getCode() == MerchantErrorCodes.PAYEE_ERROR_RESPONSE
                    || parserEvent.getCode() == MerchantErrorCodes.PAYEE_OPERATION
                    || parserEvent.getCode() == MerchantErrorCodes.MERCHANT_SEARCH) {
                Exception parsError = parserEvent.getException();
                String parsMessage = parsError != null ? parsError.getMessage() : "";
                StringBuilder logMsg = new StringBuilder("ParserErrorEvent");
                logMsg.append(parsMessage != null ? parsMessage : "");
                DeviceUtils.checkLogEnabled();
                showGenericError();
            }
            break;
        case CROSSTALK_ERROR_EVENT:
            // For the same three codes this branch only builds a log message. It neither closes
            // the dialog nor shows an error.
            ErrorEvent crossTalkError = (ErrorEvent) event;
            if (crossTalkError.getCode() == MerchantErrorCodes.PAYEE_ERROR_RESPONSE
                    || crossTalkError.getCode() == MerchantErrorCodes.PAYEE_OPERATION
                    || crossTalkError.getCode() == MerchantErrorCodes.MERCHANT_SEARCH) {
                Exception ctError = crossTalkError.getException();
                String ctMessage = ctError != null ? ctError.getMessage() : "";
                StringBuilder logMsg = new StringBuilder("CrossTalkErrorEvent ");
                logMsg.append(ctMessage != null ? ctMessage : "");
                DeviceUtils.checkLogEnabled();
            }
            break;
        case TIMEOUT_ERROR_EVENT:
            ErrorEvent publSvcError = (ErrorEvent) event;
            if (publSvcError.getCode() == MerchantErrorCodes.PAYEE_ERROR_RESPONSE
                    || publSvcError.getCode() == MerchantErrorCodes.PAYEE_OPERATION
                    || publSvcError.getCode() == MerchantErrorCodes.MERCHANT_SEARCH) {
                Exception pse = publSvcError.getException();
                if (pse != null) {
                    StringBuilder logMsg = new StringBuilder("ErrorEvent cause: ");
                    logMsg.append(pse.getClass().getName());
                    logMsg.append(" : ");
                    logMsg.append(pse.getMessage());
                    DeviceUtils.checkLogEnabled();
                    // When the network error is a Volley NoConnectionError, its cause, if any, is
                    // added to a second log message.
                    if (pse instanceof com.android.volley.NoConnectionError) {
                        Throwable cause = pse.getCause();
                        if (cause != null) {
                            logMsg = new StringBuilder("NoConnectionError cause: ");
                            logMsg.append(cause.getClass().getName());
                            logMsg.append(" : ");
                            logMsg.append(cause.getMessage());
                            DeviceUtils.checkLogEnabled();
                        }
                    }
                }
                // The generic error follows every timeout or service error that has one of the
                // three codes, whether or not an exception is attached.
                showGenericError();
            }
            break;
        case NO_DATA_EVENT:
            // A NoDataEvent only produces a log message and changes nothing on screen.
            StringBuilder logMsg = new StringBuilder("NoDataEvent ");
            logMsg.append(event.getType().toString());
            DeviceUtils.checkLogEnabled();
            break;
        default:
            break;
        }
    }

    /**
     * Hides every optional field and label, then shows the set for the current factor, then
     * attaches the watchers. Called from onActivityCreated and again when an add-payee error
     * switches the form to factor 6.
     */
    private void configureFactorLayout() {
        findViewInHost(R.id.billingaddresswithnickname).setVisibility(View.GONE);
        findViewInHost(R.id.billingaddressTxt).setVisibility(View.GONE);
        findViewInHost(R.id.billingaddressavailable).setVisibility(View.GONE);
        findViewInHost(R.id.billingzipcoderequired).setVisibility(View.GONE);
        findViewInHost(R.id.payee_zipcode).setVisibility(View.GONE);
        addressLine1Input.setVisibility(View.GONE);
        addressLine2Input.setVisibility(View.GONE);
        cityInput.setVisibility(View.GONE);
        stateInput.setVisibility(View.GONE);
        phoneInput.setVisibility(View.GONE);
        zipCodeInput.setVisibility(View.GONE);
        TextView merchantName = (TextView) findViewInHost(R.id.add_payee_header);
        merchantName.setText(payeeName);
        merchantName.setContentDescription(payeeName);
        // The nickname defaults to the payee name only when it is empty, so a nickname the user
        // has typed survives a later reconfiguration.
        if (TextUtils.isEmpty(nicknameInput.getText())) {
            nicknameInput.setText(payeeName);
            nicknameInput.setContentDescription(payeeName);
        }
        if (factorType == 2) {
            findViewInHost(R.id.billingaddressTxt).setVisibility(View.VISIBLE);
            findViewInHost(R.id.billingaddressavailable).setVisibility(View.VISIBLE);
            // The confirm field is the last input in the factor 2 layout, so its keyboard action
            // is Done.
            confirmAccountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if (factorType == 3) {
            findViewInHost(R.id.billingaddressTxt).setVisibility(View.VISIBLE);
            findViewInHost(R.id.billingzipcoderequired).setVisibility(View.VISIBLE);
            findViewInHost(R.id.billingzipcode).setVisibility(View.VISIBLE);
            // From here on zipCodeInput is the billing zip view, which is the field the factor 3
            // request and the button check read.
            zipCodeInput = (EditText) findViewInHost(R.id.billingzipcode);
            zipCodeInput.setVisibility(View.VISIBLE);
            zipCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if (factorType == 6) {
            findViewInHost(R.id.billingaddresswithnickname).setVisibility(View.VISIBLE);
            // From here on zipCodeInput is the payee zip view, which the zip watcher attached
            // below and the factor 6 request use.
            zipCodeInput = (EditText) findViewInHost(R.id.payee_zipcode);
            addressLine1Input.setVisibility(View.VISIBLE);
            addressLine2Input.setVisibility(View.VISIBLE);
            cityInput.setVisibility(View.VISIBLE);
            stateInput.setVisibility(View.VISIBLE);
            phoneInput.setVisibility(View.VISIBLE);
            // Phone input type for the phone field, which is shown only in this layout.
            phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
            zipCodeInput = (EditText) findViewInHost(R.id.payee_zipcode);
            zipCodeInput.setVisibility(View.VISIBLE);
            TextView accountLabelView = (TextView) findViewInHost(R.id.youraccountTxt);
            // The account label gets the optional suffix, matching the factor 6 button check,
            // which does not require an account number.
            String labelValue = DeviceUtils.getStringResource(R.string.addPayee_youraccount) + " "
                    + DeviceUtils.getStringResource(R.string.addPayee_optional_text);
            accountLabelView.setText(labelValue);
            accountLabelView.setContentDescription(labelValue);

            // The billing address heading is the format resource filled with the payee name.
            String billingAddr = String.format(DeviceUtils.getStringResource(R.string.addPayee_billingaddress_withnickname), payeeName);

            TextView billingText = (TextView) findViewInHost(R.id.billingaddresswithnickname);
            billingText.setText(billingAddr);
            billingText.setContentDescription(billingAddr);

            if (!phoneRequired) {
                String phoneOptional = DeviceUtils.getStringResource(R.string.addPayee_phone_helptext) + " "
                        + DeviceUtils.getStringResource(R.string.addPayee_optional_text);
                phoneInput.setHint(phoneOptional);
            }
        }
        // Listeners are added last, after zipCodeInput points at the current factor's zip view, so
        // the zip watcher checks that field. For factor 2 it stays on the hidden billingzipcode
        // view set in onCreateView.
        accountNumberInput.addTextChangedListener(accountWatcher);
        confirmAccountInput.addTextChangedListener(confirmAccountWatcher);
        addressLine1Input.addTextChangedListener(addressWatcher);
        cityInput.addTextChangedListener(cityWatcher);
        stateInput.addTextChangedListener(stateWatcher);
        zipCodeInput.addTextChangedListener(zipWatcher);
        phoneInput.addTextChangedListener(phoneWatcher);
    }

    /**
     * This only enables or disables the add button. The button is disabled
     * first, and enabled only when no error text is visible and the factor's required fields are
     * filled. Factor 2 needs a nickname, the account and the confirm value. Factor 3 also needs
     * the billing zip. Factor 6 needs the address line, city, state and zip, plus the phone when
     * phoneRequired is set, but not the nickname or account. Any other factor leaves the button
     * disabled.
     */
    private void updateAddPayeeButtonState() {
        // Starts disabled, so every path that fails a check, including a factorType that is none
        // of 2, 3 or 6, leaves it that way.
        addPayeeButton.setEnabled(false);
        boolean isMerchantName = TextUtils.isEmpty(nicknameInput.getText()) ? false : true;
        boolean isAccoutnNumber = TextUtils.isEmpty(accountNumberInput.getText()) ? false : true;
        boolean confirmAccount = TextUtils.isEmpty(confirmAccountInput.getText()) ? false : true;
        // The watchers record their results only as error text visibility, so these flags are the
        // validation state. A watcher that hides its error text is what allows the button to be
        // enabled.
        boolean isAccountError = accountErrorText.getVisibility() == View.VISIBLE ? true : false;
        boolean isConfAccountError = confirmAccountErrorText.getVisibility() == View.VISIBLE ? true : false;
        boolean isZipError = zipErrorText.getVisibility() == View.VISIBLE ? true : false;
        boolean isAddress1Error = addressErrorText.getVisibility() == View.VISIBLE ? true : false;
        boolean isCityError = cityErrorText.getVisibility() == View.VISIBLE ? true : false;
        boolean isStateError = stateErrorText.getVisibility() == View.VISIBLE ? true : false;
        boolean isPhoneError = phoneErrorText.getVisibility() == View.VISIBLE ? true : false;
        boolean isErrorLayoutVisible = false;
        if (isAccountError || isConfAccountError || isZipError || isAddress1Error || isCityError || isStateError || isPhoneError) {
            isErrorLayoutVisible = true;
        }
        if (factorType == 2) {
            if (!isErrorLayoutVisible && isMerchantName && isAccoutnNumber && confirmAccount) {
                addPayeeButton.setEnabled(true);
            }
        } else if (factorType == 3) {
            // Fetches the billing zip view again rather than trusting zipCodeInput, which may
            // still point at the other zip field.
            zipCodeInput = (EditText) findViewInHost(R.id.billingzipcode);
            boolean isZipCode1 = TextUtils.isEmpty(zipCodeInput.getText()) ? false : true;
            if (!isErrorLayoutVisible && isMerchantName && isAccoutnNumber && confirmAccount && isZipCode1) {
                addPayeeButton.setEnabled(true);
            }
        } else if (factorType == 6) {
            // Likewise fetches the payee zip view for factor 6 before its emptiness is checked.
            zipCodeInput = (EditText) findViewInHost(R.id.payee_zipcode);
            boolean isAddress1 = TextUtils.isEmpty(addressLine1Input.getText()) ? false : true;
            boolean isCity = TextUtils.isEmpty(cityInput.getText()) ? false : true;
            boolean isState = TextUtils.isEmpty(stateInput.getText()) ? false : true;
            boolean isPhoneNumber = TextUtils.isEmpty(phoneInput.getText()) ? false : true;
            boolean isZipCode = TextUtils.isEmpty(zipCodeInput.getText()) ? false : true;
            // Both branches need an address line, a city, a state, a zip and no visible error. The
            // phone number is added only when phoneRequired is set.
            if (phoneRequired) {
                if (!isErrorLayoutVisible && isAddress1 && isCity && isState && isPhoneNumber && isZipCode) {
                    addPayeeButton.setEnabled(true);
                } else {
                    addPayeeButton.setEnabled(false);
                }
            } else {
                if (!isErrorLayoutVisible && isAddress1 && isCity && isState && isZipCode) {
                    addPayeeButton.setEnabled(true);
                } else {
                    addPayeeButton.setEnabled(false);
                }
            }
        }
    }
}
