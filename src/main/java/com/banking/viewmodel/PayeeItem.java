/*
 * Adapts a Payee to SummaryState for payee lists and supplies null-safe accessors for edit
 * screens. getTitle gives the masked account number, getSubtitle the name, getAmount the formatted
 * last payment date and getDate the last amount text. The address, name, nickname, phone and
 * account getters return empty strings when data is missing. Auto-pay status combines the payee
 * with the shared payment rules container from BillPayUtils.
 */
package com.banking.viewmodel;

import android.text.TextUtils;

import com.banking.R;
import com.banking.model.datacontainer.billpay.PaymentRulesDataContainer;
import com.banking.model.datacontainer.common.Address;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DateUtils;
import com.banking.viewmodel.state.SummaryState;

import java.text.DateFormat;
import java.util.Date;

public final class PayeeItem implements SummaryState {

    public Payee payee;

    public PayeeItem(Payee payee) {
        this.payee = payee;
    }

    @Override
    public String getTitle() {
        String payeeAccNumber = "";
        // Blank account numbers such as "   " count as missing because of the trim. A present
        // number is masked from the untrimmed raw value.
        if (payee != null && payee.getPayeeAccNumber() != null && !TextUtils.isEmpty(payee.getPayeeAccNumber()
                                                                                           .trim())) {
            payeeAccNumber = DeviceUtils.maskAccountNumber(payee.getPayeeAccNumber());
        }

        return payeeAccNumber;
    }

    @Override
    public String getSubtitle() {
        String payeeName = "";
        if (payee != null) {
            payeeName = payee.getPayeeName();
        }

        return payeeName;
    }

    @Override
    public String getAmount() {
        // Despite the SummaryState slot name, this yields the last payment date: a yyyy-MM-dd
        // value is parsed and shown in the device locale's medium style, and an unparseable value
        // leaves the empty string.
        String paymentDate = "";
        if (payee != null && !TextUtils.isEmpty(payee.getLastPaymentDate())) {
            Date date = DateUtils.parseDate(payee.getLastPaymentDate(), "yyyy-MM-dd");
            if (date != null) {
                paymentDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            }
        }

        return paymentDate;
    }

    @Override
    public String getDate() {
        // Yields the last payment amount as formatted currency inside the last-amount string, or
        // the no-recent-payment text when the payee or amount is missing.
        return payee != null && !TextUtils.isEmpty(payee.getLastPaymentAmount()) ? DeviceUtils.getString(
                R.string.bill_pay_last_amount_paid, CurrencyFormatter.formatCurrency(payee.getLastPaymentAmount()))
                : DeviceUtils.getStringResource(R.string.noRecentPayment);
    }

    /**
     * @return PayeeType for this Payee. Returns UNKNOWN if the payee type is empty or is not MANAGED or UNMANAGED.
     */
    public Payee.PayeeType getPayeeType() {
        // The comparison ignores case, so "managed" maps to MANAGED.
        if (payee != null && !TextUtils.isEmpty(payee.getPayeeType())) {
            if (payee.getPayeeType().equalsIgnoreCase(Payee.PayeeType.MANAGED.toString())) {
                return Payee.PayeeType.MANAGED;
            } else if (payee.getPayeeType().equalsIgnoreCase(Payee.PayeeType.UNMANAGED.toString())) {
                return Payee.PayeeType.UNMANAGED;
            }
        }
        return Payee.PayeeType.UNKNOWN;
    }

    /**
     * @return the account number.
     */
    public String getPayeeAccountNumber() {
        // Unlike getTitle, this returns the raw, unmasked number.
        return payee != null && !TextUtils.isEmpty(payee.getPayeeAccNumber()) ? payee.getPayeeAccNumber() : "";
    }

    /**
     * Get the payee name to show in edit screens.
     */
    public String getPayeeNameForEditing() {
        return payee != null && !TextUtils.isEmpty(payee.getPayeeNameForEditing()) ? payee.getPayeeNameForEditing()
                                                                                    : "";
    }

    /**
     * Get the payee Alias
     */
    public String getPayeeNickName() {
        return payee != null && !TextUtils.isEmpty(payee.getPayeeNickName()) ? payee.getPayeeNickName() : "";
    }

    /**
     * Gets the payee address
     */
    private Address getAddress() {
        return payee != null ? payee.getAddress() : null;
    }

    /**
     * @return address line 1
     */
    public String getAddressLine1() {
        // Each address getter returns an empty string when the payee, its address or the field is
        // missing.
        return getAddress() != null && !TextUtils.isEmpty(getAddress().getAddress1()) ? getAddress().getAddress1() : "";
    }

    /**
     * @return address line2
     */
    public String getAddressLine2() {
        return getAddress() != null && !TextUtils.isEmpty(getAddress().getAddress2()) ? getAddress().getAddress2() : "";
    }

    /**
     * @return City
     */
    public String getCity() {
        return getAddress() != null && !TextUtils.isEmpty(getAddress().getCity()) ? getAddress().getCity() : "";
    }

    /**
     * @return State
     */
    public String getState() {
        return getAddress() != null && !TextUtils.isEmpty(getAddress().getState()) ? getAddress().getState() : "";
    }

    /**
     * @return PostalCode
     */
    public String getPostalCode() {
        return getAddress() != null && !TextUtils.isEmpty(getAddress().getPostalCode()) ? getAddress().getPostalCode()
                                                                                        : "";
    }

    /**
     * @return phone number
     */
    public String getPhoneNumber() {
        return payee != null && !TextUtils.isEmpty(payee.getPhoneNumber()) ? payee.getPhoneNumber() : "";
    }

    public String getPayeeId() {
        // A null payee gives an empty string, while a present payee yields whatever its getPayeeId
        // returns.
        return payee != null ? payee.getPayeeId() : "";
    }

    public Payee.DeliveryMethod getDeliveryMethod() {
        // Delivery method falls back to UNKNOWN only for a null payee.
        return payee != null ? payee.getDeliveryMethod() : Payee.DeliveryMethod.UNKNOWN;
    }

    public boolean isEBillActive() {
        // Each of the three eBill checks compares the status by identity with one EBillStatus
        // constant and is false for a null payee.
        return payee != null && Payee.EBillStatus.ACTIVE == payee.getEBillStatus();
    }

    public boolean isEBillEnrollmentPending() {
        return payee != null && Payee.EBillStatus.ENROLLMENT_PENDING == payee.getEBillStatus();
    }

    public boolean isEBillBillsAvailable() {
        return payee != null && Payee.EBillStatus.BILLS_AVAILABLE == payee.getEBillStatus();
    }

    @Override
    public boolean isEnabled() {
        // Enabled only when both last payment amount and date are present. The payee must be
        // non-null here, as it is dereferenced without a check.
        return !TextUtils.isEmpty(payee.getLastPaymentAmount()) && !TextUtils.isEmpty(payee.getLastPaymentDate());
    }

    @Override
    public String getStatus() {
        return DeviceUtils.getStringResource(R.string.bill_pay_payee_divider_text);
    }

    @Override
    public boolean isVisible() {
        // Visibility follows the eBill ACTIVE status alone.
        return isEBillActive();
    }

    public String getStatusText() {
        // When the shared rules container belongs to this payee, the text is On if that container
        // holds any rules and Off otherwise. For any other payee it is On only if hasPayeeRule
        // finds a rule for it.
        return isAutoPayEnabledForPayee() ? !BillPayUtils.getPaymentRulesContainer().getPaymentRules().isEmpty() ? DeviceUtils.getStringResource(R.string.bill_pay_payee_status_on_text) : DeviceUtils.getStringResource(R.string.bill_pay_payee_status_off_text)
                                          : BillPayUtils.hasPayeeRule(payee)
                                                  ? DeviceUtils.getStringResource(R.string.bill_pay_payee_status_on_text)
                                                  : DeviceUtils.getStringResource(R.string.bill_pay_payee_status_off_text);
    }

    public boolean isAutoPayEnabledForPayee() {
        // Without multiple payment rule support this is always false, so getStatusText falls back
        // to hasPayeeRule.
        if (BillPayUtils.allowsMultiplePaymentRules()) {
            PaymentRulesDataContainer rulesDataContainer = BillPayUtils.getPaymentRulesContainer();
            // True only when the container is present and its payee id equals this payee's id.
            return rulesDataContainer != null && rulesDataContainer.getPayeeId().equals(payee.getPayeeId());
        }

        return false;

    }
}
