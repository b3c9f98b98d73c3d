/*
 * Shows one bill pay payment's details and lets a scheduled payment be cancelled or edited. The
 * payment comes from the saved bundle or the host intent. onActivityCreated wraps it in a
 * PaymentItemViewModel, and populateView binds each row, hiding rows whose text is empty. When the
 * payment has a bill id, populateView shows a cached eBill that matches it or sends an eBill
 * request; handleResponseMessage or onMessage later swaps the spinner for the eBill or the error
 * view. Cancelling goes through a confirmation dialog, whose event is received only while the
 * fragment is registered on the event bus between onStart and onStop.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.BillPayEditPaymentActivity;
import com.banking.activities.fragment.dialogs.TwoButtonConfirmationDialogFragment;
import com.banking.components.errorhandler.DefaultErrorHandler;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ErrorResult;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.DialogConfirmationEvent;
import com.banking.listeners.ResponseListener;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.datacontainer.BillPayEBillDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.eBill.EBill;
import com.banking.model.datacontainer.schedulepayment.Payment;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BillPayGetEBillInfoObj;
import com.banking.model.request.beans.CancelPaymentInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.BusinessDateUtils;
import com.banking.viewmodel.EBillViewModel;
import com.banking.viewmodel.PaymentItemViewModel;

/**
 * Fragment for displaying a single Bill Pay Payment details.
 */
public class BillPayPaymentDetailsFragment extends BaseScreenFragment {

    /**
     * Request id compared with msg.arg2 in handleResponseMessage and onMessage to tell eBill
     * responses apart from cancel responses.
     */
    private static final int SERVICE_EBILL_GET = 1076;

    /**
     * One key serves the host intent extra, the saved-instance bundle, and the extra passed to and
     * read back from the edit activity.
     */
    private static final String EXTRA_PAYMENT = "PAYMENT";
    private static final String ON_SAVE_INSTANCE_IS_ERROR_STATE = "IS_ERROR_STATE";
    private static final String ON_SAVE_INSTANCE_REQUEST_PENDING = "ON_GOING_REQUEST_ID";

    /**
     * Replaced in onActivityResult when the edit activity returns an edited payment.
     */
    private Payment payment;
    /**
     * Transformed payment data for the view.  Decouple view and business data.
     */
    private PaymentItemViewModel viewModel;

    /**
     * The three eBill section views: showEBill and showErrorState each leave exactly one of them
     * visible, and a fresh fetch shows only the spinner.
     */
    private View loadingSpinner;
    private View displayLayout;
    private View errorView;
    private boolean errorState;
    /**
     * Set just before the eBill request is sent and cleared when any response arrives, so
     * populateView never sends a second eBill request while one is outstanding.
     */
    private boolean requestPending;

    /**
     * Creates view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.bill_pay_payment_details_layout, container, false);
        return rootView;
    }

    /**
     * Sets up view elements.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bundle takes precedence over the intent, so a payment replaced after editing
        // survives recreation instead of reverting to the intent's copy.
        if (savedInstanceState != null) {
            payment = (Payment)savedInstanceState.getParcelable(EXTRA_PAYMENT);
        } else {
            payment = getHostIntent().getParcelableExtra(EXTRA_PAYMENT);
        }

        // Looked up before populateView, which needs them when it binds the eBill section.
        loadingSpinner = findViewInHost(R.id.ebill_loading_spinner);
        displayLayout = findViewInHost(R.id.ebill_display_layout);
        errorView = findViewInHost(R.id.ebill_error);

        // With no payment nothing is bound and viewModel stays null.
        if (payment != null) {
            errorState = false;
            requestPending = false;
            if (savedInstanceState != null) {
                // avoid re-requesting by saving this state in case the call is still pending
                errorState = savedInstanceState.getBoolean(ON_SAVE_INSTANCE_IS_ERROR_STATE, false);
                requestPending = savedInstanceState.getBoolean(ON_SAVE_INSTANCE_REQUEST_PENDING, false);
            }
            viewModel = new PaymentItemViewModel(payment);
            // Passing the bundle lets populateView tell a fresh start (null) from a recreation,
            // which decides between sending the eBill request and showing the error view.
            populateView(savedInstanceState);
        }
    }

    /**
     * Save off the payment.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        super.onSaveInstanceState(savedInstance);
        // Both flags are saved next to the payment, so a recreated fragment knows an earlier eBill
        // request may still answer and does not send it again.
        savedInstance.putParcelable(EXTRA_PAYMENT, payment);
        savedInstance.putBoolean(ON_SAVE_INSTANCE_IS_ERROR_STATE, errorState);
        savedInstance.putBoolean(ON_SAVE_INSTANCE_REQUEST_PENDING, requestPending);
    }

    /**
     * Required implementation that registers this broadcaster with the event bus.
     */
    @Override
    public void onStart() {
        // Registration is what lets onConfirmationEvent receive the cancel dialog's
        // DialogConfirmationEvent.
        DeviceUtils.getEventBus().register(this);

        super.onStart();
    }

    /**
     * Required implementation that unregisters this broadcaster with the event bus.
     */
    @Override
    public void onStop() {
        // Confirmations posted after this point are not delivered here until the next onStart.
        DeviceUtils.getEventBus().unregister(this);

        super.onStop();
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Back always closes the host through finishHost, which adds the slide animation, and
        // reports false; other keys go to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishHost();
            return false;
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    @Override
    public final void handleResponseMessage(Message msg) {
        // Cleared on every response, whatever its status or request id, so a later populateView
        // may send the eBill request again.
        requestPending = false;
        // Any arg1 other than 2002 is handed to the base class handler; only 2002 is dispatched
        // below by the request id in arg2.
        if (msg.arg1 != 2002) {
            super.handleResponseMessage(msg);
        } // wait for a success response, else handle the error
        else {
            switch (msg.arg2) {
                case SERVICE_EBILL_GET:
                    // If for current payment, show EBill and if not, error handle.
                    BillPayEBillDataContainer ebillDataContainer = BillPayUtils.getBillPayEBillContainer();
                    // A cached eBill for a different bill, such as one left over from another
                    // payment, is treated like a failure: onMessage then shows the eBill error
                    // view, because arg2 is SERVICE_EBILL_GET.
                    if (ebillDataContainer == null || ebillDataContainer.getEBill() == null
                            || !TextUtils.equals(payment.getBillId(), ebillDataContainer.getEBill().getBillId())) {
                        onMessage(msg);
                    } else {
                        showEBill(ebillDataContainer.getEBill());
                    }
                    break;
                case BaseRequestCreator.REQUEST_CANCEL_PAYMENT:
                    dismissCurrentDialog();
                    onRequestFinished();

                    // Scheduled bills are always invalidated before closing; unpaid bills are
                    // invalidated too, but only when the cancelled payment has a bill id.
                    BillPayUtils.invalidateScheduledBills();
                    // if payment was for an unpaid bill, clear cache
                    if (viewModel.hasBillId()) {
                        BillPayUtils.invalidateUnpaidBills();
                    }

                    finishHost();
                    break;
            }
        }
    }

    @Override
    public final void onMessage(Message msg) {
        dismissCurrentDialog();
        // The stored error for the request id in arg2 and the status in arg1 are mapped by the
        // default handler to an ErrorResult, whose action picks one of three outcomes.
        ErrorDataContainer errorRsp = SessionState.getInstance().getError(msg.arg2);
        ErrorResult er = ErrorHandlerFactory.getHandler(DefaultErrorHandler.class).handleError(
                ResponseListener.StatusCode.fromCode(msg.arg1), errorRsp);
        // A session timeout goes to handleDialogId(2). An eBill failure only switches the eBill
        // section to its error view and keeps the rest of the page. Any other failure, such as a
        // cancel request, opens an ErrorDialogFragment.
        if (ErrorResult.ErrorAction.SESSION_TIMEOUT == er.action) {
            handleDialogId(2);
        } else if (SERVICE_EBILL_GET == msg.arg2) {
            showErrorState();
        } else {
            ErrorDialogFragment.newInstance(er, null).show(getActivity().getSupportFragmentManager(),
                    ErrorDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Properly transition the host device.
     */
    @Override
    public final void finishHost() {
        super.finishHost();
        // Called right after finishing, so these animations replace the default exit transition.
        getActivity().overridePendingTransition(R.anim.activity_left_slide_out, R.anim.activity_left_slide_in);
    }

    /**
     * Binds data to the view.
     */
    private void populateView(Bundle bundle) {

        // big bold top line
        String customPayeeTitle = TextUtils.isEmpty(DeviceUtils.maskAccountNumber(this.viewModel.payeeAccountNumber)) ? this.viewModel.payeeName : DeviceUtils.getString(R.string.bill_pay_payment_details_top_line, new Object[]{this.viewModel.payeeName, DeviceUtils.maskAccountNumber(this.viewModel.payeeAccountNumber)});
        // The title is the payee name alone when the masked account number is empty; otherwise it
        // is the formatted top line with name and masked number. Because payee_name is both the
        // text view and the row, an empty title hides it.
        bindOptionalRow(R.id.payee_name, R.id.payee_name, customPayeeTitle);


        // For an unknown status the delivery method header is not bound at all, so it keeps
        // whatever visibility the layout gave it.
        if (!this.viewModel.isUnknownStatus()) {
            bindOptionalRow(R.id.payment_delivery_method_header, R.id.payment_delivery_method_header, this.viewModel.deliveryMethodLabel);
        }

        bindLabeledRow(R.id.payment_to_layout, R.string.bill_pay_payment_details_to_label, this.viewModel.payeeName);
        bindOptionalRow(R.id.payment_account_number, R.id.payment_account_number, DeviceUtils.maskAccountNumber(this.viewModel.payeeAccountNumber));
        bindLabeledRow(R.id.payment_from_layout, R.string.bill_pay_payment_details_from_label, this.viewModel.accountNickName);

        // label depends on status now
        int dateRowResId = R.string.bill_pay_payment_details_delivered_on_label;
        // The default delivered-on label only stays when there is no date text, and then
        // bindLabeledRow hides the row anyway. Otherwise the SEND_ON model picks the send-on
        // labels and other models the deliver-on labels, with the past form only for COMPLETED.
        // For example, a SCHEDULED payment under SEND_ON gets the send-on label.
        if (!TextUtils.isEmpty(this.viewModel.getPaymentDateText())) {
            PaymentItemViewModel.PaymentStatus status = BillPayUtils.getPaymentViewStatus(payment);
            if (BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel()) {
                dateRowResId = (PaymentItemViewModel.PaymentStatus.COMPLETED == status) ?
                        R.string.bill_pay_payment_details_sent_on_label :
                        R.string.bill_pay_payment_details_send_on_label;
            } else {
                dateRowResId = (PaymentItemViewModel.PaymentStatus.COMPLETED == status) ?
                        R.string.bill_pay_payment_details_delivered_on_label :
                        R.string.bill_pay_payment_details_deliver_on_label;
            }
        }
        bindLabeledRow(R.id.payment_deliver_on_layout, dateRowResId, this.viewModel.getPaymentDateText());

        bindLabeledRow(R.id.payment_amount_layout, R.string.bill_pay_payment_details_amount_label, DeviceUtils
                .formatCurrency(this.viewModel.amount));
        bindLabeledRow(R.id.payment_confirmation_number_layout, R.string.bill_pay_payment_details_confirmation_number_label, this.viewModel.confirmationNumber);
        bindLabeledRow(R.id.payment_status_layout, R.string.bill_pay_payment_details_status_label, this.viewModel
                .statusLabel);
        // display status as none, if status is unknown
        if (!this.viewModel.isUnknownStatus()) {
            bindLabeledRow(R.id.payment_type_layout, R.string.bill_pay_payment_details_type_label, this.viewModel
                    .deliveryMethod);
        }
        //address for overnight check payment
        if (BillPayUtils.isOvernightCheck(payment) && viewModel.address != null) {
            // The block appears only for overnight checks with an address. Each address line hides
            // itself when empty, while the location line is always formatted from city, state and
            // postal code.
            findViewInHost(R.id.payment_check_address_layout).setVisibility(View.VISIBLE);
            setTextOrHide(R.id.payment_check_address_row_one, this.viewModel.address != null ? this.viewModel
                    .address.getAddress1() : "");
            setTextOrHide(R.id.payment_check_address_row_two, this.viewModel.address != null ? this.viewModel
                    .address.getAddress2() : "");
            setTextOrHide(R.id.payment_check_address_row_location, DeviceUtils.getString(R.string
                            .bill_pay_payment_details_address_location,
                    new Object[]{this.viewModel.address.getCity(),
                    this.viewModel.address.getState(),
                    this.viewModel.address.getPostalCode()}));
            setTextOrHide(R.id.payment_check_address_row_country, this.viewModel.address != null ? this.viewModel
                    .address.getCountry() : "");
        }

        // Payment memo
        View paymentMemoLayout = findViewInHost(R.id.payment_memo_layout);
        // The memo row is shown or hidden explicitly on every call, so rebinding after an edit
        // that removes the memo hides it again.
        if (this.viewModel.hasMemo()) {
            paymentMemoLayout.setVisibility(View.VISIBLE);
            TextView paymentMemoText = (TextView) findViewInHost(R.id.payment_memo_text);
            setTextWithDescription(paymentMemoText, this.viewModel.getMemoOrEmpty());
        } else {
            paymentMemoLayout.setVisibility(View.GONE);
        }

        // ebill stuff
        if (this.viewModel.hasBillId()) {
            // The cached container is reused only when its eBill's bill id equals this payment's;
            // any other content leads to a fetch or to the error view.
            View ebillInfoLayout = findViewInHost(R.id.ebill_information_layout);
            ebillInfoLayout.setVisibility(View.VISIBLE);

            BillPayEBillDataContainer ebillDataContainer = BillPayUtils.getBillPayEBillContainer();
            if (ebillDataContainer != null && ebillDataContainer.getEBill() != null && ebillDataContainer.getEBill()
                    .getBillId().equals(payment.getBillId())) {
                showEBill(ebillDataContainer.getEBill());
            } else {
                // rotation handling
                if (bundle == null) {
                    // A null bundle means a fresh start, and onActivityResult also passes null
                    // after an edit. The spinner is shown, and the response later calls showEBill
                    // or onMessage.
                    String billId = this.viewModel.billId;
                    loadingSpinner.setVisibility(View.VISIBLE);
                    displayLayout.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    // Skips sending when an earlier eBill request has not answered yet, for
                    // example when an edit returns while the first fetch is still out.
                    if (!requestPending) {
                        BillPayGetEBillInfoObj ebillServiceObj = new BillPayGetEBillInfoObj(billId);
                        ebillServiceObj.setPriority(1);
                        // Marked before sendRequest; handleResponseMessage clears it when the
                        // response arrives.
                        requestPending = true;
                        sendRequest(ebillServiceObj, true);
                    }
                } else {
                    // restored after rotation without an ebill, show the error state
                    showErrorState();
                }
            }
        }

        // scheduled payments can be cancelled
        boolean isScheduledPayment = this.viewModel.status == PaymentItemViewModel.PaymentStatus.SCHEDULED ?
                          true : false;
        // The cancel and edit buttons appear only for SCHEDULED payments. The null checks tolerate
        // layouts that lack a button.
        if (isScheduledPayment) {
            View cancelButton = findViewInHost(R.id.bill_pay_details_cancel_button);
            if (cancelButton != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(cancelClickListener);
            }
        }

        boolean isEdittable = this.viewModel.status == PaymentItemViewModel.PaymentStatus.SCHEDULED ? true : false;
        if (isEdittable) {
            View editBtn = (View) findViewInHost(R.id.edit_payment_btn);
            if (editBtn != null) {
                editBtn.setVisibility(View.VISIBLE);
                editBtn.setOnClickListener(editClickListener);
            }
        }
    }

    /**
     * Opens a yes/no dialog. The DialogConfirmationEvent given with the Yes button is the event
     * onConfirmationEvent subscribes to, and No carries no event.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            TwoButtonConfirmationDialogFragment.newInstanceWithNegative(
                    DeviceUtils.getStringResource(R.string.bill_pay_cancel_confirmation_title),
                    DeviceUtils.getStringResource(R.string.bill_pay_cancel_confirmation),
                    DeviceUtils.getStringResource(R.string.AlertButton_Yes),
                    new DialogConfirmationEvent(),
                    DeviceUtils.getStringResource(R.string.AlertButton_No),
                    null).show(fm, BillPayPaymentDetailsFragment.this.getClass().getName());
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The current payment goes under EXTRA_PAYMENT, the same key onActivityResult reads
            // the edited payment back from.
            Intent intent = new Intent(getHostContext(), BillPayEditPaymentActivity.class);
            intent.putExtra(EXTRA_PAYMENT, payment);
            startActivityForResult(intent, 205);
        }
    };

    @SuppressWarnings("unused")
    @com.squareup.otto.Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent event) {
        // Built from the view model's payment id; its success is handled in the
        // REQUEST_CANCEL_PAYMENT case of handleResponseMessage.
        CancelPaymentInfoObj cancelPaymentInfoObj = new CancelPaymentInfoObj();
        cancelPaymentInfoObj.setPayment(viewModel.paymentId);
        sendRequest(cancelPaymentInfoObj);
    }

    /**
     * The row layout must contain bpd_row_label and bpd_row_value children. Null or empty text
     * hides the whole row, and a missing row is silently skipped.
     */
    private void bindLabeledRow(int rowLayout, int label, String text) {
        View row = findViewInHost(rowLayout);
        if (row != null) {
            if (!TextUtils.isEmpty(text)) {
                row.setVisibility(View.VISIBLE);

                TextView labelView = (TextView) row.findViewById(R.id.bpd_row_label);
                TextView textView = (TextView) row.findViewById(R.id.bpd_row_value);

                setTextWithDescription(labelView, DeviceUtils.getStringResource(label));
                setTextWithDescription(textView, text);
            } else {
                row.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike bindLabeledRow, this has no null check, so both ids must exist in the host. The same
     * id may be passed for text and row.
     */
    private void bindOptionalRow(int textView, int rowlayout, String text) {
        TextView activityPayeNameView = (TextView) findViewInHost(textView);
        View rowLayout = findViewInHost(rowlayout);
        if (!TextUtils.isEmpty(text)) {
            setTextWithDescription(activityPayeNameView, text);
            rowLayout.setVisibility(View.VISIBLE);
        } else {
            rowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides just this one line; otherwise it is set and made visible.
     */
    private void setTextOrHide(int viewId, String text) {
        TextView view = (TextView) findViewInHost(viewId);
        if (!TextUtils.isEmpty(text)) {
            setTextWithDescription(view, text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void showEBill(EBill eBill) {
        // This local view model shadows the payment view model field; amounts and dates are
        // formatted through it, and any empty result hides its row.
        EBillViewModel viewModel = new EBillViewModel(eBill);
        loadingSpinner.setVisibility(View.GONE);
        displayLayout.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        bindLabeledRow(R.id.ebill_total_layout, R.string.bill_pay_payment_details_total_label, viewModel.getFormattedDueAmount());
        bindLabeledRow(R.id.ebil_min_due_layout, R.string.bill_pay_payment_details_min_due_label, viewModel.getFormattedMinDue());
        bindLabeledRow(R.id.ebill_due_date_layout, R.string.bill_pay_payment_details_due_date_label, EBillViewModel.formatDisplayDate(viewModel.dueDate));
        bindLabeledRow(R.id.ebill_date_received_layout, R.string.bill_pay_payment_details_date_received_label, EBillViewModel.formatDisplayDate(viewModel.receivedDate));
    }

    private static void setTextWithDescription(TextView textView, String text) {
        textView.setText(text);
        // The content description mirrors the text, so accessibility services read the shown
        // value.
        textView.setContentDescription(text);
    }

    /**
     * Ends the request bookkeeping, so no request counts as outstanding.
     */
    private void onRequestFinished() {
        // Called when a cancel succeeds, clearing the same flag handleResponseMessage already
        // reset.
        requestPending = false;
    }

    /**
     * On the ebill fetch, display the error message.
     */
    private void showErrorState() {
        // Hides the spinner and the eBill rows, leaving only the error view in the eBill section.
        loadingSpinner.setVisibility(View.GONE);
        displayLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is compared with 205. An edited payment replaces the current one, and
        // the screen is rebound as on a fresh start, so the eBill is fetched again unless it is
        // cached or a fetch is pending.
        if (resultCode == 205) {
            Payment editedPayment = data.getParcelableExtra(EXTRA_PAYMENT);
            if (editedPayment != null) {
                payment = editedPayment;
                viewModel = new PaymentItemViewModel(payment);
                populateView(null);
            }
        }
    }
}
