/*
 * Shows one bill-pay payee's options: a header with the name and masked account, eBill and
 * automatic-payment status buttons, the address and phone, up to three recent payments, and menu
 * items to edit or delete the payee. The payee comes from saved state or from the host intent.
 * onActivityCreated binds views and decides whether to fetch payment rules and history; onStart
 * fills the views and attaches click listeners. Server replies come back through
 * handleResponseMessage for success and onMessage for failure, keyed by the opcode in arg2, and
 * they update the shared payee, viewModel and cached BillPayUtils/SessionState containers. Screens
 * launched from here report back through onActivityResult, keyed by request code.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.banking.activities.fragment.dialogs.TwoButtonConfirmationDialogFragment;
import com.banking.R;
import com.banking.activities.BillPayActivity;
import com.banking.activities.BillPayAutomaticPaymentActivity;
import com.banking.activities.BillPayEBillEnrollmentActivity;
import com.banking.activities.BillPayEditPayeeDetailsActivity;
import com.banking.activities.BillPayManageEBillActivity;
import com.banking.activities.BillPayPayeeHistoryActivity;
import com.banking.activities.BillPayPaymentDetailsActivity;
import com.banking.activities.ScheduledAutomaticPaymentActivity;
import com.banking.adapters.PayeeHistoryAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.components.errorhandler.DefaultErrorHandler;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ErrorResult;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.DialogConfirmationEvent;
import com.banking.events.DialogRejectionEvent;
import com.banking.events.StringValueEvent;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.BillPayPayeeDataContainer;
import com.banking.model.datacontainer.BillPayPayeeHistoryDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.billpay.PaymentRulesDataContainer;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.model.datacontainer.common.Address;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.model.datacontainer.schedulepayment.Payment;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BillPayPayeeInfoObj;
import com.banking.model.request.beans.BillPayPayeePaymentHistoryInfoObj;
import com.banking.model.request.beans.BillPayPaymentRulesInfoObj;
import com.banking.session.SessionState;
import com.banking.tab.components.TextView;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.viewmodel.PaymentItemViewModel;
import com.banking.viewmodel.PayeeItem;

import java.util.List;

/**
 * Lifecycle order matters: view fields are looked up in onActivityCreated and only filled in
 * onStart, so every helper that touches a view field assumes onActivityCreated has already run.
 */
public class BillPayPayeeOptionsFragment extends BaseScreenFragment {

    /**
     * Request code for the edit-payee screen, matched in onActivityResult; the other screens use
     * literal codes (1, 100, 102, 108).
     */
    private static final int REQUEST_CODE_EDIT_PAYEE = 113;

    /**
     * Guard that keeps requestPaymentRules to one outstanding rules request. It is set when the
     * request is sent and cleared on both the success and failure replies. It is saved and
     * restored with the instance state so the guard survives recreation.
     */
    private boolean hasInFlightRulesRequest;

    private TextView payeeNameView;
    private TextView payeeAccountView;
    private TextView ebillStatusView;
    private TextView automaticStatusView;

    private ImageButton ebillButton;
    private ImageButton automaticButton;

    private LinearLayout paymentViewAllLayout;
    private RecyclerView historyList;
    private View noHistoryLayout;
    private View historyLoadingView;
    private View historyErrorLayout;
    /**
     * requestPaymentHistory sends only while this is false; onActivityCreated resets it when
     * cached history for this payee is reused.
     */
    private boolean historyRequested;

    /**
     * Wraps payee for display; each assignment to payee in this class is followed by a new
     * PayeeItem, so both always describe the same payee.
     */
    private PayeeItem viewModel;
    private Payee payee;

    private LinearLayout addressLayout;
    private LinearLayout phoneLayout;
    private TextView phoneView;
    private TextView addressView;
    private ImageView addressIcon;
    private ImageView phoneIcon;
    private View detailsSeparator;

    /**
     * Set when a payment-rules request fails; the next updateAutomaticStatus call consumes it and
     * calls openAutomaticPayments again. onStop clears it.
     */
    private boolean automaticRetryPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu is never called and the edit/delete menu does not
        // appear.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.bill_pay_payee_options_fragment, container, false);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Defaults to false on first creation; a recreated fragment takes the saved value, so a
        // rules request that was outstanding is not sent twice.
        hasInFlightRulesRequest = false;
        if (savedInstanceState != null) {
            hasInFlightRulesRequest = savedInstanceState.getBoolean("HAS_IN_FLIGHT_RULES_REQUEST", false);
            payee = savedInstanceState.getParcelable("selected_payee");
        } else {
            final Intent intent = getHostIntent();

            if (intent.hasExtra("selected_payee")) {
                payee = intent.getParcelableExtra("selected_payee");
                viewModel = new PayeeItem(payee);
            } else {
                //Payee is not passed
                finishHost();
            }
            // The page is tracked only on first creation, not when the fragment is rebuilt from
            // saved state.
            Analytics.trackPage(TrackingPage.TRACK_PAYEE_OPTIONS_LAUNCH);
        }

        // Built after both branches so that a payee restored from the bundle also gets a view
        // model.
        viewModel = new PayeeItem(payee);

        final LinearLayout payeeDetailsHeader = rootView.findViewById(R.id.payee_details_header_layout);
        payeeNameView = payeeDetailsHeader.findViewById(R.id.payee_name_title);
        payeeAccountView = payeeDetailsHeader.findViewById(R.id.payee_account_value);

        final LinearLayout ebillStatusContainer = rootView.findViewById(R.id.payee_details_ebill_status_container);
        ebillStatusView = ebillStatusContainer.findViewById(R.id.status_label);
        ebillButton = ebillStatusContainer.findViewById(R.id.image_button);
        TextView buttonLabel = ebillStatusContainer.findViewById(R.id.button_label);
        buttonLabel.setText(R.string.bill_pay_payee_options_e_bill);

        final LinearLayout automaticStatusContainer = rootView.findViewById(R.id.payee_details_automatic_status_container);
        automaticStatusView = automaticStatusContainer.findViewById(R.id.status_label);
        automaticButton = automaticStatusContainer.findViewById(R.id.image_button);
        buttonLabel = automaticStatusContainer.findViewById(R.id.button_label);
        buttonLabel.setText(R.string.bill_pay_payee_options_automatic_payment);

        noHistoryLayout = findViewInHost(R.id.no_payment_history_layout);
        historyLoadingView = findViewInHost(R.id.payment_history_loading);
        historyErrorLayout = findViewInHost(R.id.payment_history_error_layout);
        historyList = (RecyclerView) findViewInHost(R.id.payment_history_list);
        paymentViewAllLayout = rootView.findViewById(R.id.payment_view_all);

        detailsSeparator = rootView.findViewById(R.id.payee_details_layout_separator);
        addressLayout = rootView.findViewById(R.id.payee_details_address_layout);
        addressIcon = addressLayout.findViewById(R.id.address_image_icon);
        addressView = addressLayout.findViewById(R.id.address_value);
        phoneLayout = rootView.findViewById(R.id.payee_details_phone_layout);
        phoneIcon = phoneLayout.findViewById(R.id.phone_image_icon);
        phoneView = phoneLayout.findViewById(R.id.phone_value);

        // Payment rules are fetched only on first creation, when multiple rules are allowed and
        // the payee is not already on autopay. In every other case the status text comes straight
        // from the view model.
        if (!viewModel.isAutoPayEnabledForPayee() && BillPayUtils.allowsMultiplePaymentRules() && savedInstanceState == null) {
            requestPaymentRules();
        } else {
            updateAutomaticStatus(viewModel.getStatusText());
        }

        final BillPayPayeeHistoryDataContainer dataContainer = BillPayUtils.getBillPayPayeeHistoryContainer();
        // Cached history is reused only when it belongs to this payee. For example, a cache
        // holding payee A's payments while payee B is shown leads to a fresh request for B.
        if (dataContainer != null && viewModel.getPayeeId().equals(dataContainer.getPayeeId())) {
            historyRequested = false;
            List<PaymentItemViewModel> payments = BillPayUtils.toPaymentViewModels(dataContainer);

            showPaymentHistory(payments);
        } else {
            requestPaymentHistory();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.billpay_payee_options_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.payee_options_edit_item:
                // Edit
                final Intent intent = new Intent(getActivity(), BillPayEditPayeeDetailsActivity.class);
                // The current payee goes to the edit screen; the edited copy comes back under the
                // same key in onActivityResult.
                intent.putExtra("editing_payee", payee);
                startActivityForResult(intent, REQUEST_CODE_EDIT_PAYEE);
                return true;
            case R.id.payee_options_delete_item:
                // Remove
                String negativeButton = DeviceUtils.getStringResource(R.string.AlertButton_No);

                // Choosing Yes posts a DialogConfirmationEvent on the event bus, which
                // onConfirmationEvent receives while the fragment is started.
                final TwoButtonConfirmationDialogFragment dialogFragment = TwoButtonConfirmationDialogFragment
                        .newInstanceWithNegative(DeviceUtils.getStringResource(R.string.bill_payee_delete_confirmation),
                                DeviceUtils.getStringResource(R.string.bill_payee_delete_info),
                                DeviceUtils.getStringResource(R.string.AlertButton_Yes),
                                new DialogConfirmationEvent(),
                                negativeButton, new DialogRejectionEvent()
                        );
                dialogFragment.setCancelable(true);
                dialogFragment.show(getFragmentManager(), getClass().getName());
                return true;
            default:
                break;
        }
        // Unhandled items return false so other menu handlers can still process them.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two values are exactly what onActivityCreated reads back when savedInstanceState
        // is non-null.
        outState.putBoolean("HAS_IN_FLIGHT_RULES_REQUEST", hasInFlightRulesRequest);
        outState.putParcelable("selected_payee", payee);
    }

    @Override
    public void onStart() {
        // Registration happens here and unregistration in onStop, so the @Subscribe methods
        // receive events only while the fragment is started.
        DeviceUtils.getEventBus().register(this);
        super.onStart();

        // The views are refilled from the current viewModel on every start, so a payee replaced
        // while the fragment was stopped shows up here.
        setPayeeHeader(viewModel.getSubtitle(), viewModel.getTitle());
        updateEbillStatus();
        updateAutomaticStatus(viewModel.getStatusText());

        // A missing address becomes null and a missing phone becomes an empty string;
        // updateAddressAndPhone hides the matching row for either.
        Address address = viewModel.payee != null && viewModel.payee.getAddress() != null ? viewModel.payee.getAddress() : null;
        String phoneNumber = viewModel.payee != null && viewModel.payee.getPhoneNumber() != null ? viewModel.payee.getPhoneNumber() : "";
        updateAddressAndPhone(address, phoneNumber);

        ebillButton.setOnClickListener(ebillClickListener);
        automaticButton.setOnClickListener(automaticClickListener);
        paymentViewAllLayout.setOnClickListener(historyClickListener);
        rootView.findViewById(R.id.Btn_Make_Payment).setOnClickListener(makePaymentClickListener);
    }

    @Override
    public void onStop() {
        DeviceUtils.getEventBus().unregister(this);

        automaticRetryPending = false;
        super.onStop();
    }

    /**
     * A null or whitespace-only account number such as "   " hides the account line; any other
     * value is shown masked.
     */
    private void setPayeeHeader(String payeeName, String accountNumber) {
        payeeNameView.setText(payeeName);
        if (accountNumber == null || TextUtils.isEmpty(accountNumber.trim())) {
            payeeAccountView.setVisibility(View.GONE);
        } else {
            payeeAccountView.setText(DeviceUtils.maskAccountNumber(accountNumber));
            payeeAccountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ACTIVE shows "on", ENROLLMENT_PENDING shows "pending", NOT_AVAILABLE shows "not available",
     * and every other status shows "off". With no payee the label is left empty.
     */
    private void updateEbillStatus() {
        String statusText = "";
        if (viewModel.payee != null) {
            switch (viewModel.payee.getEBillStatus()) {
                case ACTIVE:
                    statusText = DeviceUtils.getStringResource(R.string.bill_pay_payee_status_on_text);
                    break;
                case ENROLLMENT_PENDING:
                    statusText = DeviceUtils.getStringResource(R.string.bill_pay_payee_status_pending_text);
                    break;
                case ENROLLMENT_FAILED:
                case BILLS_AVAILABLE:
                case UNENROLLMENT_PENDING:
                case UNENROLLMENT_FAILED:
                    statusText = DeviceUtils.getStringResource(R.string.bill_pay_payee_status_off_text);
                    break;
                case NOT_AVAILABLE:
                    statusText = DeviceUtils.getStringResource(R.string.bill_pay_payee_status_not_available_text);
                    break;
                default:
                    statusText = DeviceUtils.getStringResource(R.string.bill_pay_payee_status_off_text);
                    break;
            }
        }
        ebillStatusView.setText(statusText);

        ebillButton.setImageResource(R.drawable.ebills);

        //disable  ebill button for payee not eligible
        Payee.EBillStatus ebillStatus = viewModel.payee != null ? viewModel.payee.getEBillStatus() : Payee.EBillStatus.NOT_AVAILABLE;
        if(Payee.EBillStatus.NOT_AVAILABLE == ebillStatus){
            ebillButton.setEnabled(false);
            ebillButton.setAlpha(0.5f);
        }
    }

    /**
     * An empty status text means automatic payments are unavailable: the button is disabled at
     * half opacity and the label reads "not available".
     */
    private void updateAutomaticStatus(String statusText) {
        automaticButton.setImageResource(R.drawable.auto_pay);

        if (!TextUtils.isEmpty(statusText)) {
            automaticButton.setEnabled(true);
            automaticButton.setAlpha(1f);
            automaticStatusView.setText(statusText);
        } else {
            automaticButton.setEnabled(false);
            automaticButton.setAlpha(0.5f);
            automaticStatusView.setText(getString(R.string.bill_pay_payee_status_not_available_text));
        }

        // The flag is cleared before the call, so each failed rules request triggers at most one
        // retry of openAutomaticPayments.
        if (automaticRetryPending) {
            automaticRetryPending = false;
            openAutomaticPayments();
        }
    }

    private void requestPaymentRules() {
        if (!hasInFlightRulesRequest) {
            hasInFlightRulesRequest = true;
            // The reply arrives as REQUEST_PAYMENT_RULES_PAYEE in handleResponseMessage on
            // success, or in onMessage on failure; both clear the guard flag.
            sendRequest(new BillPayPaymentRulesInfoObj(payee.getPayeeId()));
        }
    }

    private void updateAddressAndPhone(Address address, String phoneNumber) {

        // All three rows start hidden, and each is shown only if its data exists. The separator
        // shows when either row is visible.
        addressLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        detailsSeparator.setVisibility(View.GONE);

        String addressAsString = DeviceUtils.formatAddress(address);
        // The address is shown only for unmanaged payees, compared case-insensitively with the
        // enum name; a managed payee's address stays hidden even when it is present.
        if (!TextUtils.isEmpty(addressAsString) && Payee.PayeeType.UNMANAGED.toString().equalsIgnoreCase(payee.getPayeeType())) {

            setIconWithTint(addressIcon, R.drawable.location_icon, DeviceUtils.getStringResource(R.string.bill_pay_payee_details_payee_address));

            ((TextView) addressLayout.findViewById(R.id.address_label)).setText(R.string.bill_pay_payee_details_payee_address);
            addressView.setText(addressAsString);
            ((LinearLayout) addressLayout.findViewById(R.id.payee_details_address_layout)).setOnClickListener(addressClickListener);
            // This filter replaces the one set in setIconWithTint, so the icon is finally drawn in
            // button_color.
            addressIcon.setColorFilter(getContext().getResources().getColor(R.color.button_color));
            addressLayout.setVisibility(View.VISIBLE);
            detailsSeparator.setVisibility(View.VISIBLE);
        }

        phoneView = phoneLayout.findViewById(R.id.phone_value);
        if (!TextUtils.isEmpty(phoneNumber)) {

            setIconWithTint(phoneIcon, R.drawable.call_icon, DeviceUtils.getStringResource(R.string.bill_pay_payee_details_payee_phone_number));

            ((TextView) phoneLayout.findViewById(R.id.phone_label)).setText(R.string.bill_pay_payee_details_payee_phone_number);
            // The displayed number is formatted from the payee's own phone number; the phoneNumber
            // parameter only decides whether the row is visible.
            phoneView.setText(DeviceUtils.formatPhoneNumber(payee.getPhoneNumber()));
            phoneIcon.setColorFilter(getContext().getResources().getColor(R.color.button_color));
            detailsSeparator.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In multi-rule mode there are three outcomes. With non-empty cached rules, the
     * scheduled-payments list opens (code 102). With a container that holds no rules, the setup
     * screen opens. With no container at all, only a rules request is sent. In single-rule mode,
     * the setup screen opens with code 100, carrying a rule built from the payee when one exists.
     */
    private void openAutomaticPayments() {
        boolean existingPayments = true;
        if (BillPayUtils.allowsMultiplePaymentRules()) {
            PaymentRulesDataContainer container = BillPayUtils.getPaymentRulesContainer();
            if (container == null || container.getPaymentRules().isEmpty()) {
                existingPayments = false;
            }
            if (existingPayments) {
                Intent intent = new Intent(getActivity(), ScheduledAutomaticPaymentActivity.class);
                intent.putExtra("selected_payee", payee);
                startActivityForResult(intent, 102);
            } else {
                if (container != null) {
                    //Request succeeded but no payment rules were found
                    Intent intent = new Intent(getActivity(), BillPayAutomaticPaymentActivity.class);
                    intent.putExtra("selected_payee", payee);
                    // This launch uses startActivity, so no onActivityResult arrives for it.
                    BillPayPayeeOptionsFragment.this.startActivity(intent);
                } else {
                    // Nothing opens on this click. A screen opens later only if a failed reply
                    // sets automaticRetryPending and a later status update consumes it.
                    requestPaymentRules();
                }
            }

        } else {
            PaymentRule paymentRule = BillPayUtils.buildRuleFromPayee(payee);
            Intent intent = new Intent(getActivity(), BillPayAutomaticPaymentActivity.class);
            intent.putExtra("selected_payee", payee);
            if (paymentRule != null) {
                intent.putExtra("KEY_PAYMENT_RULE", paymentRule);
            }
            startActivityForResult(intent, 100);
        }
    }

    @com.squareup.otto.Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent event) {
        dismissCurrentDialog();

        if (payee != null) {
            sendRequest(new BillPayPayeeInfoObj(BaseRequestCreator.REQUEST_DELETE_BILL_PAY_PAYEE, BaseRequestCreator.REQUEST_METHOD_DELETE, payee.getPayeeId()));
        }
    }

    @Override
    public final void handleResponseMessage(final Message msg) {
        // dismissCurrentDialog runs for every message, on both the success path and the failure path.
        dismissCurrentDialog();

        // arg1 holds the message type and arg2 the request opcode. Only type 2002 is handled here;
        // every other type goes to the base class.
        final int messageType = msg.arg1;
        final int opCode = msg.arg2;
        if (messageType != 2002) {
            super.handleResponseMessage(msg);
        } else {
            switch (opCode) {
                case BaseRequestCreator.REQUEST_DELETE_BILL_PAY_PAYEE:
                    Analytics.trackEvent(AnalyticsEvent.DELETE_PAYEE);
                    // The id is read from the payee container first, before the payee data is
                    // cleared and its BillPayPayeeDataContainer is removed from the session.
                    String payeeId = BillPayUtils.getBillPayPayeeContainer().getPayee().getPayeeId();
                    BillPayUtils.removePayee(payeeId);
                    BillPayUtils.clearPayeeData();

                    SessionState.getInstance().removeDataContainer(BillPayPayeeDataContainer.class.getName());
                    final Intent intent = getHostIntent();
                    if (intent != null) {
                        Intent i = new Intent(getActivity(), BillPayActivity.class);
                        if (intent.getBooleanExtra("from_add_payee", false)) {
                            // replay retained params
                            i.putExtra("from_add_payee", true);
                        }
                        i.putExtra("payeeId", payeeId);
                        i.putExtra("DELETE_PAYEE_KEY", true);
                        // With CLEAR_TOP, an existing BillPayActivity on the back stack is brought
                        // forward and the activities above it are removed. This screen also
                        // finishes itself.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finishHost();
                    }
                    break;

                case BaseRequestCreator.REQUEST_BILL_PAY_PAYEE_HISTORY:
                    BillPayPayeeHistoryDataContainer dataContainer = BillPayUtils.getBillPayPayeeHistoryContainer();
                    // A history reply for a different payee than the one shown is ignored.
                    if (dataContainer != null && payee.getPayeeId().equals(dataContainer.getPayeeId())) {
                        List<PaymentItemViewModel> models = BillPayUtils.toPaymentViewModels(dataContainer);
                        showPaymentHistory(models);
                    }
                    break;

                case BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE:
                    // The refreshed payee replaces the field and the model, and it is written back
                    // to the cached payee list. The automatic-status decision is the same as in
                    // onActivityCreated, minus the first-creation condition.
                    payee = BillPayUtils.getBillPayPayeeContainer().getPayee();
                    viewModel = new PayeeItem(payee);

                    updateEbillStatus();
                    if (BillPayUtils.allowsMultiplePaymentRules() && !viewModel.isAutoPayEnabledForPayee()) {
                        requestPaymentRules();
                    } else {
                        updateAutomaticStatus(viewModel.getStatusText());
                    }
                    BillPayUtils.replacePayee(payee);
                    break;
                case BaseRequestCreator.REQUEST_PAYMENT_RULES_PAYEE:
                    // The guard is cleared first so that the requestPaymentRules call below can
                    // send. If multi-rule mode still applies and autopay is still off, another
                    // rules request goes out; otherwise the status is refreshed, which also
                    // consumes any pending retry.
                    hasInFlightRulesRequest = false;
                    if (BillPayUtils.allowsMultiplePaymentRules() && !viewModel.isAutoPayEnabledForPayee()) {
                        requestPaymentRules();
                    } else {
                        updateAutomaticStatus(viewModel.getStatusText());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onMessage(final Message msg) {
        dismissCurrentDialog();

        final int statusCode = msg.arg1;
        final int opCode = msg.arg2;
        // The error stored for this opcode and the status code in arg1 are turned into an
        // ErrorResult by the default handler. A session timeout takes precedence over every
        // opcode-specific branch.
        ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(opCode);
        ErrorResult errorResult = ErrorHandlerFactory.getHandler(DefaultErrorHandler.class)
                .handleError(ResponseListener.StatusCode.fromCode(statusCode), errorDataContainer);

        if (ErrorResult.ErrorAction.SESSION_TIMEOUT == errorResult.action) {
            handleDialogId(2);
        } else if (opCode == BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE) {
            // A failed payee fetch shows a dialog whose ErrorDismissListener finishes the host
            // when the user acts on it.
            ErrorDialogFragment.newInstance(errorResult, new ErrorDismissListener())
                    .show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
        } else if (opCode == BaseRequestCreator.REQUEST_BILL_PAY_PAYEE_HISTORY) {
            // A history failure switches the history area to the error layout, whose retry icon is
            // wired in showHistoryState.
            showHistoryState(historyErrorLayout);
        } else if (opCode == BaseRequestCreator.REQUEST_PAYMENT_RULES_PAYEE) {
            // Cleared on failure so that requestPaymentRules can send the rules request again.
            hasInFlightRulesRequest = false;
            if (!automaticRetryPending) {
                // Dropping the cached rules makes openAutomaticPayments find no container, so the
                // retry sends the rules request again instead of opening a screen.
                SessionState.getInstance().removeDataContainer(PaymentRulesDataContainer.class.getName());
                // The status is shown as unavailable first, and the flag is set only after this
                // call, so the call does not consume the retry it is about to request.
                updateAutomaticStatus("");
                automaticRetryPending = true;
            }
        } else {
            // Every other failure shows the error dialog with no action listener.
            ErrorDialogFragment.newInstance(errorResult, null)
                    .show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDownHandled(final int keyCode, final KeyEvent event) {
        // Back and Home both finish the host. When this screen was reached from adding a payee,
        // the BillPay screen is relaunched with CLEAR_TOP. The method returns false in this
        // branch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            finishHost();

            final Intent intent = getHostIntent();
            if (intent != null) {
                if (intent.getBooleanExtra("from_add_payee", false)) {
                    Intent i = new Intent(getActivity(), BillPayActivity.class);
                    i.putExtra("from_add_payee", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
            return false;
        } else {
            return super.onKeyDownHandled(keyCode, event);
        }
    }

    /**
     * Finishes the host when the user acts on the error dialog for a failed payee fetch.
     */
    private final class ErrorDismissListener implements ErrorDialogFragment.ErrorActionListener {

        private final int requestCode;

        ErrorDismissListener() {
            // The code is fixed to REQUEST_GET_BILL_PAY_PAYEE here, so the check in onErrorAction
            // always passes and any action finishes the host.
            requestCode = BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE;
        }

        @Override
        public final void onErrorAction(final ErrorResult.ErrorAction action) {
            if (this.requestCode == BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE) {
                finishHost();
            }
        }
    }

    /**
     * Sets the icon, tints it with FI_Color using SRC_ATOP, and gives it a content description for
     * accessibility services.
     */
    private void setIconWithTint(ImageView imageView, int imageResource, String contentDescription) {
        imageView.setImageResource(imageResource);
        imageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.FI_Color), PorterDuff.Mode.SRC_ATOP);
        imageView.setContentDescription(contentDescription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 1 is the eBill enrollment launch. On OK, cached payment data is dropped and the
            // payee is fetched again. Any other result breaks out of the switch without reaching
            // super.
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    BillPayUtils.clearPaymentData();
                    requestPayeeInfo();
                    return;
                }
            }
            break;

            // Code 100 is the single-rule automatic-payment screen. An updated payee in the result
            // is used directly; otherwise the payee is refetched. Both paths then clear the cached
            // payee and payment data.
            case 100: {
                if (resultCode == Activity.RESULT_OK) {
                    Payee updatedPayeeParcel = data.getParcelableExtra("KEY_UPDATED_PAYEE");
                    if (updatedPayeeParcel == null) {
                        requestPayeeInfo();
                    } else {
                        payee = updatedPayeeParcel;
                        viewModel = new PayeeItem(payee);
                        BillPayUtils.replacePayee(payee);
                    }
                    BillPayUtils.clearPayeeData();
                    BillPayUtils.clearPaymentData();
                    return;
                }
            }
            break;

            case REQUEST_CODE_EDIT_PAYEE: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data.hasExtra("editing_payee")) {
                        payee = data.getParcelableExtra("editing_payee");
                        viewModel = new PayeeItem(payee);
                    }
                    // The snackbar shows the name and masked account joined by a space, formatted
                    // into bill_pay_payee_updated. The header and address are refreshed at once,
                    // and a refetch follows.
                    String payeedetails = DeviceUtils.getString(R.string.bill_pay_payee_updated,
                            new Object[]{payee.getPayeeName() + " " + DeviceUtils.maskAccountNumber(payee.getPayeeAccNumber())});

                    Snackbar.make(rootView, payeedetails, Snackbar.LENGTH_LONG).show();
                    setPayeeHeader(payee.getPayeeName(), payee.getPayeeAccNumber());
                    updateAddressAndPhone(payee.getAddress(), payee.getPhoneNumber());
                    requestPayeeInfo();
                    return;
                }
            }
            break;

            // Code 102 is the scheduled-payments list; on OK, only the cached payment data is
            // cleared.
            case 102: {
                if (resultCode == Activity.RESULT_OK) {
                    BillPayUtils.clearPaymentData();
                    return;
                }
            }
            break;

            // Code 108 is the manage-eBill screen. Result 112 passes the payee id and the returned
            // eBill id to the host's result and finishes. Result 107 refetches the payee. Any
            // other result adopts the cached container's payee, but only if its id matches
            // case-insensitively. Every path returns without calling super.
            case 108: {
                if (resultCode == 112) {
                    Intent intent = new Intent();
                    intent.putExtra("payeeId", payee.getPayeeId());
                    intent.putExtra("KEY_EBILL_ID", data.getStringExtra("KEY_EBILL_ID"));
                    getActivity().setResult(112, intent);
                    finishHost();
                } else if (resultCode == 107) {
                    requestPayeeInfo();
                } else {
                    BillPayPayeeDataContainer payeeDataContainer = BillPayUtils.getBillPayPayeeContainer();
                    if (payeeDataContainer != null) {
                        Payee updatedPayee = payeeDataContainer.getPayee();
                        if (updatedPayee != null && payee.getPayeeId().equalsIgnoreCase(updatedPayee.getPayeeId())) {
                            payee = updatedPayee;
                            viewModel = new PayeeItem(payee);
                        }
                    }
                }
                return;
            }
            default:
                // Only unrecognised request codes reach the base class.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestPaymentHistory() {
        // The loading view is shown before sending. The reply is handled under
        // REQUEST_BILL_PAY_PAYEE_HISTORY in handleResponseMessage or onMessage.
        if (!historyRequested) {
            BillPayPayeePaymentHistoryInfoObj obj = new BillPayPayeePaymentHistoryInfoObj();
            obj.setPriority(1);
            obj.setPayeeId(payee.getPayeeId());
            showHistoryState(historyLoadingView);

            sendRequest(obj, true);
        }
    }

    private void showHistoryState(View stateView) {
        // All five history views are hidden first, so exactly one state view, or none when
        // stateView is null, is left visible.
        historyLoadingView.setVisibility(View.GONE);
        noHistoryLayout.setVisibility(View.GONE);
        historyErrorLayout.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        paymentViewAllLayout.setVisibility(View.GONE);

        if (stateView != null) {
            stateView.setVisibility(View.VISIBLE);
        }

        // The retry icon is tinted and wired on every call, so it works whichever state was shown
        // before.
        if (historyErrorLayout != null) {
            ImageView retryButton = historyErrorLayout.findViewById(R.id.payment_try_again_icon);
            retryButton.setColorFilter(getContext().getResources().getColor(R.color.button_color));
            retryButton.setOnClickListener(retryClickListener);
        }
    }

    private void showPaymentHistory(List<PaymentItemViewModel> payments) {
        // An empty list shows the no-history layout. Otherwise at most three payments are listed:
        // five payments, for example, show the first three plus the "view all" link. With three or
        // fewer, the link stays hidden by showHistoryState.
        if (payments.isEmpty()) {
            showHistoryState(noHistoryLayout);
        } else {
            showHistoryState(null);
            historyList.setVisibility(View.VISIBLE);

            if (payments.size() > 3) {
                payments = payments.subList(0, 3);
                paymentViewAllLayout.setVisibility(View.VISIBLE);
            }
            // A new adapter and layout manager are set on each call, replacing any previous list
            // content.
            PayeeHistoryAdapter adapter = new PayeeHistoryAdapter(getActivity(), payments);
            historyList.setAdapter(adapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            historyList.setLayoutManager(mLayoutManager);
        }
    }

    @com.squareup.otto.Subscribe
    public void onPaymentDetailsRequest(StringValueEvent event) {
        // The event value is treated as a payment id; an empty id is ignored. Details open only if
        // the history cache exists, yet the slide transition is applied in either case.
        String paymentId = event.value;
        if (!TextUtils.isEmpty(paymentId)) {
            Analytics.trackPage(TrackingPage.TRACK_PAYEE_PAYMENT_HISTORY_DETAILS);

            BillPayPayeeHistoryDataContainer dataContainer = BillPayUtils.getBillPayPayeeHistoryContainer();
            if (dataContainer != null) {
                final Payment payment = dataContainer.findPaymentById(paymentId);
                final Intent intent = new Intent(getActivity(), BillPayPaymentDetailsActivity.class);
                intent.putExtra("PAYMENT", payment);
                startActivity(intent);
            }
            getActivity().overridePendingTransition(R.anim.activity_right_slide_in, R.anim.activity_right_slide_out);
        }
    }

    private final View.OnClickListener ebillClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // ACTIVE and ENROLLMENT_PENDING open eBill management (code 108). BILLS_AVAILABLE and
            // ENROLLMENT_FAILED open enrollment (code 1). Any other status leaves the click with
            // no effect.
            if (Payee.EBillStatus.ACTIVE == payee.getEBillStatus() || Payee.EBillStatus.ENROLLMENT_PENDING == payee.getEBillStatus()) {
                Intent ebillInfoIntent = new Intent(getActivity(), BillPayManageEBillActivity.class);
                ebillInfoIntent.putExtra("PAYEE_ID", payee.getPayeeId());
                ebillInfoIntent.putExtra("PAYEE_DISPLAY_NAME", payee.getPayeeName());

                startActivityForResult(ebillInfoIntent, 108);
            } else if (payee.getEBillStatus() == Payee.EBillStatus.BILLS_AVAILABLE || payee.getEBillStatus() == Payee.EBillStatus.ENROLLMENT_FAILED) {
                Intent eBillIntent = new Intent(getActivity(), BillPayEBillEnrollmentActivity.class);
                eBillIntent.putExtra("PAYEE_ID", payee.getPayeeId());
                eBillIntent.putExtra("PAYEE_DISPLAY_NAME", payee.getPayeeName());
                startActivityForResult(eBillIntent, 1);
            }
        }
    };

    private final View.OnClickListener automaticClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            openAutomaticPayments();
        }
    };

    private final View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final Intent paymentHistoryIntent = new Intent(getActivity(), BillPayPayeeHistoryActivity.class);
            // Only the name and id are passed; the history screen is started without a result.
            paymentHistoryIntent.putExtra("PAYEE_DISPLAY_NAME", payee.getPayeeName());
            paymentHistoryIntent.putExtra("PAYEE_ID", payee.getPayeeId());
            startActivity(paymentHistoryIntent);
        }
    };

    private final View.OnClickListener makePaymentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens when the host has no intent. Otherwise the BillPay screen opens
            // preselected to this payee in make-a-payment mode, and this screen finishes.
            final Intent intent = getHostIntent();
            if (intent != null) {

                Intent i = new Intent(getActivity(), BillPayActivity.class);
                if (intent.getBooleanExtra("from_add_payee", false)) {
                    // replay retained params
                    i.putExtra("from_add_payee", true);
                }

                i.putExtra("payeeId", payee.getPayeeId());
                i.putExtra("MAKE_A_PAYMENT_KEY", true);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finishHost();
            }
        }
    };

    private void requestPayeeInfo() {
        // The reply rebuilds payee and viewModel under REQUEST_GET_BILL_PAY_PAYEE; a failure shows
        // a dialog that finishes the host.
        if (payee != null) {
            sendRequest(new BillPayPayeeInfoObj(BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE, BaseRequestCreator.REQUEST_METHOD_GET, payee.getPayeeId()));
        }
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A retry is attempted only when the payee has a non-empty id; the loading state then
            // replaces the error layout.
            if (!TextUtils.isEmpty(payee.getPayeeId())) {
                showHistoryState(historyLoadingView);
                requestPaymentHistory();
            }
        }
    };

    // initiate maps
    private View.OnClickListener addressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(addressView.getText())) {
                // A geo URI with 0,0 coordinates and the encoded address as the q query asks a
                // maps app to search for that address text.
                Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(addressView.getText().toString()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    };

}
