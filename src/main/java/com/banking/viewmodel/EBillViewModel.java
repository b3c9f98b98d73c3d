package com.banking.viewmodel;

import android.text.TextUtils;

import com.banking.model.datacontainer.eBill.EBill;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bill Pay EBill view model
 */
public final class EBillViewModel {
    /**
     * Enum representing possible states for a bill. 
     */
    public enum EBillPaymentStatus {
        /**
         * Each text equals its constant name. isPaid compares against it ignoring case.
         */
        PAID("PAID"), UNPAID("UNPAID"), SCHEDULED("SCHEDULED"), FILED_MARKED_PAID(
                "FILED_MARKED_PAID");
        private final String text;

        EBillPaymentStatus(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public EBill bill;
    private List<EBill> bills = new ArrayList<>();

    public String billId;
    public String dueDate;
    private String dueAmount;
    private String minDueAmount;
    public String payeeName;
    public String paymentStatus;
    public String receivedDate;

    /**
     * bill must be non-null. Its fields are copied once here, so later changes to bill are not
     * reflected in them, except in getFormattedDueAmount.
     */
    public EBillViewModel(EBill bill) {
        receivedDate = bill.getReceivedDate();
        this.bill = bill;
        billId = this.bill.getBillId();
        paymentStatus = this.bill.getPaymentStatus();
        dueDate = this.bill.getDueDate();
        minDueAmount = this.bill.getMinDueAmount();
        dueAmount = this.bill.getDueAmount();
        payeeName = this.bill.getPayeeName();
    }
    

    /**
     * Returns boolean value indicating whether or not the Bill has been marked as Paid.
     * <p>
     * The Boolean value is indicated by TRUE if Bill Pay data services have set the pay status
     * as "PAID" or "SCHEDULED" or as "FILED_MARKED_PAID"
     * </p>
     *
     * @return TRUE if the bill is Paid
     */
    public boolean isPaid() {

        // UNPAID and any unrecognised status count as not paid.
        return !TextUtils.isEmpty(paymentStatus) && (EBillPaymentStatus.SCHEDULED.toString().equalsIgnoreCase(paymentStatus) || EBillPaymentStatus.FILED_MARKED_PAID.toString()
                .equalsIgnoreCase(paymentStatus) || EBillPaymentStatus.PAID.toString()
                .equalsIgnoreCase(paymentStatus));

    }

    /**
     * Returns boolean value indicating whether or not the Bill due date is past.
     * <p>
     * The Boolean value is indicated by TRUE if the Due date is less than current date and if bill
     * is not yet be paid on its pay date
     *
     * @return TRUE if the bill is past due.
     */
    public boolean isOverdue() {

        Date today = DateUtils.parseDate(DateUtils.formatIsoDate(new Date()), "yyyy-MM-dd");
        // A bill with no due date is never overdue. The due date must be in yyyy-MM-dd form.
        if (dueDate != null) {

            Date due = DateUtils.parseDate(dueDate, "yyyy-MM-dd");
            // A paid, scheduled or filed-as-paid bill is never overdue, even after its due date.
            return due.before(today) && !isPaid();
        }

        return false;
    }

    public String getFormattedMinDue() {
        return !TextUtils.isEmpty(minDueAmount) ? DeviceUtils.formatCurrency(minDueAmount) : "";
    }

    /**
     * Gets the locale formatted Due Amount of the bill
     *
     * @return Bills due amount
     */
    public String getFormattedDueAmount() {
        // Reads from the bill on each call rather than using the amount copied in the constructor.
        String dueAmount = bill.getDueAmount();
        return !TextUtils.isEmpty(dueAmount) ? DeviceUtils.formatCurrency(dueAmount) : "";
    }

    /**
     * Gets the given date locale formatted as "EEE, MMM d"
     * <p>
     * Example: Tue, Jul 12
     * </p>
     *
     * @return Formatted date string, or an empty string if no date is given
     */
    public static String formatDisplayDate(String date) {
        // Expects an ISO date. The display pattern is localized for the current context.
        return !TextUtils.isEmpty(date) ? DateUtils.reformatIsoDate(date, DateUtils.getLocalizedDatePattern(
                DeviceUtils.getContext(), "EEE, MMM d")) : "";
    }
}
