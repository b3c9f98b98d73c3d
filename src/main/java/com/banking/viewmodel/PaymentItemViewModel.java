package com.banking.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.banking.R;
import com.banking.billpay.BillPayTypes;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.datacontainer.common.Address;
import com.banking.model.datacontainer.schedulepayment.Payment;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.BusinessDateUtils;
import com.banking.utils.DateUtils;

/**
 * A snapshot of a Payment. Every value is read once in the constructor, so later changes to the
 * Payment are not reflected.
 */
public final class PaymentItemViewModel {

    /** The state of a payment transaction. */
    public static enum PaymentStatus {

        UNKNOWN(R.string.bill_pay_payment_status_unknown),

        SCHEDULED(R.string.bill_pay_payment_status_scheduled),

        IN_PROCESS(R.string.bill_pay_payment_status_in_process),

        INSUFFICIENT_FUNDS(R.string.bill_pay_payment_status_insufficient_funds),

        CANCELED(R.string.bill_pay_payment_status_canceled),

        COMPLETED(R.string.bill_pay_payment_status_completed),

        PENDING(R.string.bill_pay_payment_status_pending),

        CLEARED(R.string.bill_pay_payment_status_cleared),

        SENT(R.string.bill_pay_payment_status_sent),

        DECLINED(R.string.bill_pay_payment_status_declined),

        RETURNED(R.string.bill_pay_payment_status_returned),

        FUNDS_CLEARED(R.string.bill_pay_payment_status_funds_cleared),

        FUNDS_OUTBOUND(R.string.bill_pay_payment_status_funds_outbound),

        HOLD(R.string.bill_pay_payment_status_hold),


        PROCESSED(R.string.bill_pay_payment_status_processed),

        STOPPED(R.string.bill_pay_payment_status_stopped),

        SUSPENDED(R.string.bill_pay_payment_status_suspended),

        REVIEW(R.string.bill_pay_payment_status_review),

        FAILED(R.string.bill_pay_payment_status_failed);

        /** Returns the localized label of the status. */
        @Override
        public final String toString() {
            // The label is localized, so any comparison against toString() depends on the current
            // language.
            return DeviceUtils.getStringResource(labelResId);
        }

        PaymentStatus(int labelResourceId) {
            this.labelResId = labelResourceId;
        }

        final int labelResId;


    }

    /** The underlying model */
    public final Payment payment;

    /** An opaque identifier of a payment. */
    public final String paymentId;

    /**
     * the status label of a payment
     * @see Payment
     */
    public final String statusLabel;

    /** the status of a payment */
    private final String statusCode;

    /** The delivery method of the payment. */
    public final String deliveryMethod;

    /** The eBill type label, or the delivery method of the payment. */
    public final String deliveryMethodLabel;

    /** The revision of a payment. */
    private final String revision;

    /** The date when a payment is scheduled to be processed. */
    public final String paymentDate;

    /** The expected delivery date. */
    public final String expectedDeliveryDate;

    /** The source funding account id. */
    public final String fundingAccountId;

    /** The account nick name. */
    public final String accountNickName;

    /** The payee id. */
    public final String payeeId;

    /** The payee display name . */
    public final String payeeName;

    /** The bill id. */
    public final String billId;

    /** The account number of the payee. */
    public final String payeeAccountNumber;

    /** The amount of payment. */
    public final String amount;

    /** The note of a payment. */
    private final String note;

    /** The memo of a payment. */
    private final String memo;

    /** The confirmation number of a payment. */
    public final String confirmationNumber;

    /** The payment mailing address. */
    public final Address address;

    /** current status of a payment */
    public final PaymentStatus status;

    /** Returns the memo of a payment or empty string. */
    public final String getMemoOrEmpty() {
        return (!TextUtils.isEmpty(memo)) ? memo : "";
    }



    /** @return Returns true if the delivery method text equals the unknown status label. */
    public final boolean isUnknownStatus() {
        // The comparison is against the localized UNKNOWN label, ignoring case, so the result
        // follows the active resources.
        return (!TextUtils.isEmpty(deliveryMethod)) && PaymentStatus.UNKNOWN.toString().equalsIgnoreCase(deliveryMethod);
    }



    public final String getPaymentDateText() {
        Context context = DeviceUtils.getContext();
        String pattern = DateUtils.getLocalizedDatePattern(context, "EEE, MMM d");
        // paymentDate is the raw string from the Payment and is formatted as weekday, month and
        // day.
        return DateUtils.reformatIsoDate(paymentDate, pattern);
    }

    /** Returns the text that will display as the "payment date" of the payment. */
    public final String getDeliveryDescription() {
        String text;

        // if payment is "Pending"...
        if (isPending() ) {
            // Pending or in-process payments show a fixed label instead of a date.
            text = DeviceUtils.getStringResource(R.string.Pending);
        } else {
            String paymentDateText = getPaymentDateText();

            // Only the SEND_ON model gets the "send on" wording. Every other model, including
            // null, gets "deliver by".
            if(BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel()) {
                text = DeviceUtils.getString(R.string.bill_payment_send_on_date, paymentDateText);
            } else {
                text = DeviceUtils.getString(R.string.bill_payment_deliver_by_date, paymentDateText);
            }
        }

        return text;
    }

    /** @return true if the payment status is pending or in process, otherwise false. */
    public final boolean isPending() {
        // This checks the raw status code, exactly and case-sensitively, not the mapped status.
        return "PENDING".equals(statusCode) || "IN_PROCESS".equals(statusCode);
    }

    public final boolean hasBillId() {
        return (!TextUtils.isEmpty(billId));
    }

    public final boolean hasMemo() {
        return (!TextUtils.isEmpty(memo));
    }

    private static String getDeliveryMethodLabel(Payment payment) {
        BillPayTypes.DeliveryMethod method = BillPayUtils.getDeliveryMethodOf(payment);
        String name;

        // For the four check methods, the check number is inserted into the label resource as a
        // format argument.
        if(BillPayTypes.DeliveryMethod.DIRECT_CHECK == method || BillPayTypes.DeliveryMethod.TRUST_CHECK == method ||
                BillPayTypes.DeliveryMethod.REMITTANCE_DIRECT_CHECK == method || BillPayTypes.DeliveryMethod.REMITTANCE_TRUST_CHECK == method) {
            String checknumber = payment.getCheckNumber();
            if(!TextUtils.isEmpty(checknumber)) {
                name = DeviceUtils.getString(method.labelResId, checknumber);
            } else {
                // Fallback text when no check number is given.
                name = DeviceUtils.getStringResource(R.string.bill_pay_payment_details_delivery_method_check_payment);
            }
        } else {
            // All other methods use their label with no format arguments.
            name = DeviceUtils.getStringResource(method.labelResId);
        }

        return name;
    }



    /** ctor. */
    public PaymentItemViewModel(Payment payment) {
        // payment must not be null.
        this.paymentId = payment.getPaymentId();
        this.paymentDate = payment.getPaymentDate();
        this.statusCode = payment.getPaymentStatus();
        this.amount = payment.getAmount();
        this.revision = payment.getRevision();
        this.payeeId = payment.getPayeeId();
        this.payeeName = payment.getPayeeName();
        this.payeeAccountNumber = payment.getPayeeAccountNumber();
        this.expectedDeliveryDate = payment.getExpectedDeliveryDate();
        this.confirmationNumber = payment.getConfirmationNumber();
        // getPaymentViewStatus is evaluated here and again for status below.
        this.statusLabel = DeviceUtils.getStringResource(BillPayUtils.getPaymentViewStatus(payment).labelResId);
        // This holds the delivery method label, not a raw code.
        this.deliveryMethod = PaymentItemViewModel.getDeliveryMethodLabel(payment);
        // When a bill id is present, the eBill type label replaces the delivery method label.
        this.deliveryMethodLabel =  (!TextUtils.isEmpty(payment.getBillId())) ? DeviceUtils.getStringResource(R.string.bill_pay_payment_details_type_ebill) : PaymentItemViewModel.getDeliveryMethodLabel(payment);
        this.fundingAccountId = payment.getFundingAccountId();
        this.accountNickName = payment.getAccountNickName();
        this.billId = payment.getBillId();
        this.address = payment.getAddress();
        this.note = payment.getNote();
        this.memo = payment.getMemo();
        this.status = BillPayUtils.getPaymentViewStatus(payment);
        this.payment = payment;
    }

}
