/*
 * Edits an already scheduled bill payment. On a fresh start it requests the stored payment by id,
 * and when that response arrives it fills the payee, funding account, amount, date and memo rows
 * and locks the payee row. It then attaches watchers; the amount and memo watchers, the date
 * listener and one picker each call updateSubmitState, which enables the update button only while
 * some field differs from the loaded payment. Tapping update validates the form and shows a
 * dialog; the schedulePayment override then copies the form values into the held Payment and sends
 * the edit request. Its response returns the updated payment to the caller with result 205 and
 * closes the screen.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.BillPayPaymentDetailsActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.session.SessionState;
import com.banking.model.datacontainer.SchedulePaymentConfirmationDataContainer;
import com.banking.model.datacontainer.schedulepayment.Payment;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.GetPaymentInfoObj;
import com.banking.model.request.beans.PaymentInfoObj;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.DateUtils;
import com.banking.viewmodel.FundingAccountItem;
import com.banking.viewmodel.PayeeItem;
import com.banking.viewmodel.PaymentItemViewModel;

import java.util.Date;

/**
 Handles the UI for submitting edits to scheduled bill payments.
 */
public class EditBillPaymentFragment extends BillPayFragment {

    /**
     * Starts disabled in bindViews; only updateSubmitState turns it back on.
     */
    private View updateButton;

    /**
     * billId is kept only when the loaded payment had a non-empty one, so schedulePayment sends
     * null otherwise.
     */
    private String paymentId;
    private String billId;
    /**
     * The payment being edited; schedulePayment mutates it in place, and it is what
     * onSaveInstanceState stores under "edit_bill_payment".
     */
    private Payment payment;
    /**
     * View model of the payment as loaded, used as the baseline in updateSubmitState; it must be
     * set before that method runs, since it is dereferenced there unconditionally.
     */
    private PaymentItemViewModel paymentItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound before restoring, because restoreState reaches updateButton through
        // updateSubmitState and attaches a watcher to amountControl.
        bindViews(rootView);

        // On a fresh start the form is filled only when the payment info response arrives (case
        // 1091 of handleResponseMessage), not from the intent extra directly.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            // The intent extra supplies only the id for the request; the payment in the response
            // replaces this object.
            payment = getHostIntent().getParcelableExtra("PAYMENT");
            sendRequest(new GetPaymentInfoObj(payment.getPaymentId()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // When no payment is held, nothing is stored and restoreState skips all form setup.
        if (payment != null) {
            savedInstanceState.putParcelable("edit_bill_payment", payment);
        }
    }

    /**
     @see BillPayFragment#restoreState(Bundle)
     */
    @Override
    protected final void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        applyStoredDate();

        payment = bundle.getParcelable("edit_bill_payment");
        if (payment != null) {
            paymentId = payment.getPaymentId();
            paymentItem = new PaymentItemViewModel(payment);
            selectedPayee = BillPayUtils.findUnfilteredPayee(paymentItem.payeeId);
            // Locks the payee row, so an edit cannot move the payment to another payee.
            getMinimumAmount();
            updateSubmitState();
            if (!TextUtils.isEmpty(paymentItem.billId)) {
                billId = paymentItem.billId;
            }

            // Listeners are not part of saved state, so the amount watcher is attached again after
            // recreation.
            amountControl.addTextChangedListener(buildAmountOptions());
        }
    }

    /**
     * Disables the payee row and dims both payee text views.
     */
    private void getMinimumAmount() {
        payeeRow.setEnabled(false);
        dimTextView(payeeNameView);
        dimTextView(payeeAccountNumberView);
    }

    /**
     @see BillPayFragment#bindViews(View)
     */
    @Override
    protected final void bindViews(View rootView) {
        super.bindViews(rootView);
        updateButton = rootView.findViewById(R.id.update_payment_btn);
        // Stays disabled until some field differs from the loaded payment.
        updateButton.setEnabled(false);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setOnClickListener(updateClickListener);
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Back or home closes the host at once with no confirmation, and the method returns false;
        // every other key goes to the base handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            finishHost();
            return false;
        } else {
            return super.onKeyDownHandled(keyCode, event);
        }
    }

    @Override
    protected final AdapterView.OnItemClickListener createPickerItemListener(final int pickerId) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // The base behaviour runs first; only the picker with id
                // BILL_PAY_FROM_DIALOG_RETRY, the same id the update button shows, then
                // re-evaluates the button.
                EditBillPaymentFragment.super.createPickerItemListener(pickerId).onItemClick(adapterView, view, position, rowId);

                if (pickerId == BILL_PAY_FROM_DIALOG_RETRY) {
                    updateSubmitState();
                }
            }
        };
    }

    @Override
    protected final DatePicker.OnDateChangedListener createDateChangedListener() {
        return new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The base handling runs before the comparison so that updateSubmitState sees
                // whatever it stores for the new date.
                EditBillPaymentFragment.super.createDateChangedListener().onDateChanged(view, year, monthOfYear, dayOfMonth);

                updateSubmitState();
            }
        };
    }

    @Override
    protected final TextWatcher createMemoWatcher() {
        return new TextWatcher() {
            private CharSequence previousComment;

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                // Snapshot taken before each edit so a rejected edit can be rolled back.
                previousComment = sequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String comment = editable.toString();
                // An empty memo is always accepted; non-empty text must match the memo pattern.
                if (!TextUtils.isEmpty(comment) && !BillPayUtils.matchesMemoPattern(comment)) {
                    // reject the edit and restore the previous memo text
                    memoEntry.removeTextChangedListener(this);
                    // The watcher is detached first so these two edits don't re-enter
                    // afterTextChanged; clearing and then appending leaves the cursor at the end
                    // of the restored text.
                    memoEntry.setText("");
                    memoEntry.append(previousComment);
                    memoEntry.addTextChangedListener(this);
                } else {
                    updateSubmitState();
                }
            }
        };
    }

    /**
     * Each amount change only re-runs updateSubmitState; the text itself is never rejected here.
     */
    private TextWatcher buildAmountOptions() {
        return new TextWatcher() {
            private CharSequence previousTxt;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousTxt = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
    }

    /**
     * Enables the update button if any of payee, funding account, date, amount or memo differs
     * from paymentItem. For example, changing only the memo from "" to "rent" makes the last
     * clause true and enables it, and deleting the memo again disables it.
     */
    private void updateSubmitState() {
        View view = updateButton;
        FundingAccountItem fundingAccountItem = new FundingAccountItem(selectedAccount);
        PayeeItem payeeItem = new PayeeItem(selectedPayee);

        // Both amounts pass through formatCurrency, so they are compared in one format.
        String newAmount = DeviceUtils.formatCurrency(amountControl.getText().toString());
        String newMemo = memoEntry.getText().toString();

        // handleResponseMessage seeds businessDateMillis from this same parsed date, so an
        // untouched date compares equal.
        long date = DateUtils.parseIsoDate(paymentItem.paymentDate).getTime();
        boolean updateNeeded = !paymentItem.payeeId.equals(payeeItem.getPayeeId()) || !paymentItem.fundingAccountId.equals(fundingAccountItem.getFundingAccountId()) || date != businessDateMillis || !DeviceUtils.formatCurrency(paymentItem.amount).equals(newAmount) || !paymentItem.getMemoOrEmpty().equals(newMemo);
        view.setEnabled(updateNeeded);
    }

    /**
     @see BillPayFragment#schedulePayment(String, String, String, Date, String, String)
     */
    @Override
    protected final void schedulePayment(String fundingAccountId, String payeeId, String amount, Date date, String memoText, String pin) {
        // Mutating the held payment means state saved after this point carries the edited values.
        payment.setFundingAccountId(fundingAccountId);
        payment.setPayeeId(payeeId);
        payment.setAmount(amount);
        payment.setPaymentDate(DateUtils.formatIsoDate(date));
        // A null or empty memo is sent as "", and an empty billId as null.
        payment.setMemo(TextUtils.isEmpty(memoText) ? "" : memoText);
        payment.setBillId(!TextUtils.isEmpty(billId) ? billId : null);
        sendRequest(new PaymentInfoObj(payment));
    }

    /**
     @see BillPayFragment#handleResponseMessage(Message)
     */
    @Override
    public final void handleResponseMessage(Message message) {
        // Any open dialog is dismissed for every response, including those passed to the base
        // class.
        dismissCurrentDialog();

        // Only messages with arg1 2002 are handled below; all others go to the base handler.
        if (message.arg1 != 2002) {
            super.handleResponseMessage(message);
            return;
        }

        switch (message.arg2) {
            case BaseRequestCreator.REQUEST_FUNDINGACC:
                // Accounts are loaded and a default is selected only when some exist.
                if (hasFundingAccounts()) {
                    loadFundingAccounts();
                    selectDefaultAccount();
                }
                break;
            case BaseRequestCreator.REQUEST_GET_PAYMENT:
                SchedulePaymentConfirmationDataContainer containers = BillPayUtils.getSchedulePaymentConfirmationContainer();
                // Without a container or payment in it, the form is left unfilled and the button
                // stays disabled.
                if (containers != null && containers.getPayment() != null) {
                    payment = containers.getPayment();
                    if (payment != null) {
                        paymentId = payment.getPaymentId();
                        paymentItem = new PaymentItemViewModel(payment);
                        selectedPayee = BillPayUtils.findUnfilteredPayee(paymentItem.payeeId);
                        // If the payee is not found, its row and the business-date request are
                        // skipped, but the rest of the form is still filled.
                        if (selectedPayee != null) {
                            PayeeItem addItem = new PayeeItem(selectedPayee);
                            showPayee(selectedPayee);
                            dateSelected = true;
                            sendRequest(createBusinessDateInfo(selectedPayee.getPayeeId(), SessionState.getInstance()));
                            showMemoRow(addItem.getDeliveryMethod());
                        }
                        getMinimumAmount();
                        dimTextView((TextView) findViewInHost(R.id.bill_pay_to_label));

                        // When the stored account is not among the loaded ones, the default
                        // account is shown instead.
                        selectedAccount = findFundingAccount(paymentItem.fundingAccountId);
                        if (selectedAccount != null) {
                            showFundingAccount(selectedAccount);
                        } else {
                            showFundingAccount(getDefaultFundingAccount());
                        }

                        setAmountText(DeviceUtils.formatCurrency(paymentItem.amount));
                        // The watcher is attached after the amount is set, so filling the form
                        // doesn't fire it.
                        amountControl.addTextChangedListener(buildAmountOptions());

                        dateRow.setVisibility(View.VISIBLE);
                        dateInformationView.setVisibility(View.GONE);
                        String dateString = paymentItem.getPaymentDateText();
                        dateValueView.setText(dateString);
                        // Sets the date baseline that updateSubmitState compares against.
                        businessDateMillis = DateUtils.parseIsoDate(paymentItem.paymentDate).getTime();
                        // The memo text and its watcher are set up only when the payment already
                        // has a memo.
                        if (paymentItem.hasMemo()) {
                            String memo = paymentItem.getMemoOrEmpty();
                            memoEntry.setText(memo);
                            memoEntry.addTextChangedListener(createMemoWatcher());
                        }
                        if (!TextUtils.isEmpty(paymentItem.billId)) {
                            billId = paymentItem.billId;
                        }
                        // First evaluation; with every field unchanged the button stays disabled.
                        updateSubmitState();
                    }
                }
                break;
            case BaseRequestCreator.REQUEST_EDIT_BILL_PAYMENT:
                Analytics.trackEvent(AnalyticsEvent.EDIT_BILL_PAYMENT);
                // Cached scheduled bills are invalidated so the list reflects the edit.
                BillPayUtils.invalidateScheduledBills();
                SchedulePaymentConfirmationDataContainer container = BillPayUtils.getSchedulePaymentConfirmationContainer();
                if (container != null && container.getPayment() != null) {
                    Payment returnedPayment = container.getPayment();

                    //Go back to BillPayPaymentDetailsActivity
                    Intent intent = new Intent(getActivity(), BillPayPaymentDetailsActivity.class);
                    intent.putExtra("PAYMENT", returnedPayment);
                    // The caller gets result 205 and the updated payment under "PAYMENT", the same
                    // key onActivityCreated reads.
                    getActivity().setResult(205, intent);
                    finishHost();
                }
                break;
        }
    }

    /**
     * Field initializers run at construction, so this listener exists before bindViews attaches
     * it.
     */
    private View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog opens only when validateForm passes.
            if (validateForm()) {
                showHostDialog(BILL_PAY_FROM_DIALOG_RETRY);
            }
        }
    };
}
