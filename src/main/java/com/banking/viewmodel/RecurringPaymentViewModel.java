package com.banking.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.banking.R;
import com.banking.components.KeyValuePair;
import com.banking.model.datacontainer.billpay.paymentrules.RecurringRule;
import com.banking.model.datacontainer.common.Money;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * View Model of a Recurring Payment
 */
public final class RecurringPaymentViewModel {

    /** The recurring payment frequencies. */
    public static enum RecurringFrequency {

        // This order is important. The {@link #getSelectableFrequencies} routine reverses this order.
        // The order should be largest duration first, ie. YEAR before MONTH.
        ANNUALLY(R.string.bill_pay_recurring_payment_freq_annually),
        SEMI_ANNUALLY(R.string.bill_pay_recurring_payment_freq_semi_annually),
        QUATERLY(R.string.bill_pay_recurring_payment_freq_quarterly),
        EVERY_4_MONTHS(R.string.bill_pay_recurring_payment_freq_four_months),
        BI_MONTHLY(R.string.bill_pay_recurring_payment_freq_bi_monthly),
        MONTHLY(R.string.bill_pay_recurring_payment_freq_monthly),
        EVERY_4_WEEKS(R.string.bill_pay_recurring_payment_freq_every_four_weeks),
        SEMI_MONTHLY(R.string.bill_pay_recurring_payment_freq_semi_monthly),
        BI_WEEKLY(R.string.bill_pay_recurring_payment_freq_bi_weekly),
        WEEKLY(R.string.bill_pay_recurring_payment_freq_weekly),
        ONE_TIME(R.string.bill_pay_recurring_payment_freq_once);

        /**
         * Returns the {@link RecurringFrequency} values that are selectable, in reverse declaration order.
         *
         * @return a list of {@link RecurringFrequency}s
         */
        public static List<RecurringFrequency> getSelectableFrequencies() {
            RecurringFrequency[] frequencies = RecurringFrequency.values();
            // A LinkedList is used because every entry is inserted at the head.
            List<RecurringFrequency> selectable = new LinkedList<>();

            // Only return those frequencies that are selectable from the UI.
            for(RecurringFrequency frequency : frequencies) {
                // ONE_TIME and EVERY_4_MONTHS never appear in the UI list, but parseFrequency can
                // still return them.
                if(ONE_TIME == frequency || EVERY_4_MONTHS == frequency) {
                    continue;
                }

                // Inserting at index 0 reverses declaration order. The result runs from WEEKLY
                // first to ANNUALLY last, nine entries in all.
                selectable.add(0, frequency);
            }
            return selectable;
        }

        /** The string resource id of the text label for this frequency for displaying in views. */
        public final int labelResId;

        private RecurringFrequency(int labelResourceId) {
            this.labelResId = labelResourceId;
        }

    }

    /** The end options of a recurring payment. */
    public static enum RecurringEndOption {
        AUTO_PAY_I_CANCEL(R.string.bill_pay_automatic_payment_end_configuration_i_cancel),
        AUTO_PAY_NUMBER_OF_PAYMENT(R.string.bill_pay_automatic_payment_end_configuration_no_of_payments),
        AUTO_PAY_END_DATE(R.string.bill_pay_automatic_payment_end_configuration_end_date);

        /** The string resource id of the text label for this end option for displaying in views. */
        public final int labelResId;

        private RecurringEndOption(int labelResourceId) {
            this.labelResId = labelResourceId;
        }
    }

    /** the recurring rule */
    public final RecurringRule rule;

    /** the recurring payment frequency */
    public RecurringFrequency frequency;

    /** the recurring payment amount */
    public String paymentAmountText;

    /** the recurring payment final amount */
    public String finalPaymentAmountText;

    /** the recurring payment start date */
    public Date startDate;

    /** the recurring payment end date */
    public Date endDate;

    /** ctor */
    RecurringPaymentViewModel(RecurringRule rule) {
        this.rule = rule;
    }

    /** Returns the friendly label of the frequency. */
    public final String getFrequencyLabel() {
        if(frequency == null) {
            // The parsed frequency is cached. If the rule holds no matching name, it stays null
            // and is parsed again on the next call.
            frequency = parseFrequency(rule);
        }

        // Null when the rule's frequency does not name a constant.
        return(frequency != null) ? DeviceUtils.getStringResource(frequency.labelResId) : null;
    }

    /** Returns the friendly label of the payment amount. */
    public final String getPaymentAmountText() {
        // An empty or null cache is refilled from the rule. A rule with no amount keeps returning
        // null.
        if(TextUtils.isEmpty(paymentAmountText)) {
            Money amount = rule.getPaymentAmount();
            paymentAmountText = amount !=null ? DeviceUtils.formatCurrency(amount.getAmount()) : null;
        }

        return paymentAmountText;
    }

    /** Returns the friendly label of the final payment amount. */
    public final String getFinalPaymentAmountText() {
        if(TextUtils.isEmpty(finalPaymentAmountText)) {
            Money amount = rule.getFinalPaymentAmount();
            finalPaymentAmountText = amount !=null ? DeviceUtils.formatCurrency(amount.getAmount()) : null;
        }

        return finalPaymentAmountText;
    }

    public final void setFinalPaymentAmount(String amount) {
        // The amount must be non-empty and parse to zero or more, so zero is accepted. Any other
        // input removes the final payment from the rule.
        if(!TextUtils.isEmpty(amount) && 0 <= CurrencyFormatter.parseFloatAmount(amount)) {
            Money finalPayment = rule.getFinalPaymentAmount();
            // The Money object is attached to the rule before it is filled, so the rule holds the
            // same instance that is updated below.
            if(finalPayment == null) {
                finalPayment = new Money();
                rule.setFinalPaymentAmount(finalPayment);
            }

            finalPayment.setAmount(amount);
            // The currency code is always USD, whatever the previous value was.
            finalPayment.setCurrenyCode("USD");

            finalPaymentAmountText = DeviceUtils.formatCurrency(amount);
        } else {
            rule.setFinalPaymentAmount(null);
            finalPaymentAmountText = null;
        }
    }


    /** Returns the start date. */
    public final Date getStartDate() {
        if(startDate == null) {
            startDate = DateUtils.parseIsoDate(rule.getStartDate());
        }

        return startDate;
    }

    /** Sets the start date. */
    public final void setStartDate(Date date) {
        // A null date is ignored, so the previous start date is kept rather than cleared.
        if(date != null) {
            startDate = date;
            rule.setStartDate(DateUtils.formatIsoDate(startDate));
        }
    }

    /** Returns the end date. */
    public final Date getEndDate() {
        // When end dates are not allowed, the rule is not consulted, and the field is returned
        // exactly as set.
        if(BillPayUtils.allowsPaymentEndDate()) {
            if(endDate == null) {
                endDate = DateUtils.parseIsoDate(rule.getEndDate());
            }
        }

        return endDate;
    }

    /** Returns the text of the end date, or null when there is no end date. */
    public final String getEndDateText() {
        // This call is made only for its side effect of filling endDate.
        getEndDate();

        String text = null;
        if(endDate != null) {
            Context context = DeviceUtils.getContext();
            String pattern = DateUtils.getLocalizedDatePattern(context, "EEE, MMM d");

            String formatted = DateUtils.formatDate(endDate, pattern);
            text = DeviceUtils.getString(R.string.bill_pay_payment_rule_until_end_date, formatted);
        }

        return text;
    }




    /**
     * valueOf matches exact, case-sensitive constant names. Unknown names give null, and so does a
     * null name, which makes valueOf throw.
     */
    private static RecurringFrequency parseFrequency(RecurringRule rule) {
        RecurringFrequency f = null;
        try {
            f = RecurringFrequency.valueOf(rule.getFrequency());
        } catch(IllegalArgumentException | NullPointerException e) {
            // Ignore
        }
        return f;
    }


    /**
     * Returns the first pair whose key matches name, ignoring case. Null pairs and null keys are
     * skipped. The result is null for an empty name or list, and values_list must not be null.
     */
    public static KeyValuePair findByName(String name, ArrayList<KeyValuePair> values_list) {
        KeyValuePair ret = null;
        if(!TextUtils.isEmpty(name) && !values_list.isEmpty()) {
            for (int i = 0; i < values_list.size(); i++) {
                KeyValuePair pair = values_list.get(i);
                if (pair == null || pair.key == null) {
                    continue;
                }
                if (pair.key.equalsIgnoreCase(name)) {
                    ret = pair;
                    break;
                }
            }
        }
        return ret;
    }


    public final String getNumberOfPaymentsString() {
        int num = rule.getNumberOfPayments();
        // A count of zero or less is shown as an empty string.
        return num > 0 ? String.valueOf(num) : "";
    }

    /**
     * End condition option text for the "No. of payments" option.
     *
     *  - If a number of payments is given and there is no end date, the highlighted
     *    "End after %d payments" text is returned.
     *  - Otherwise the plain "No. of payments" label is returned.
     */
    public final String getNumberOfPaymentsText(String value) {
        String text;

        // value must be empty or a plain integer, since parseInt throws on any other text.
        int num = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);

        // An end date takes precedence, so the count is highlighted only when no end date exists.
        if ((num > 0)  && (getEndDate() == null)){
            text = DeviceUtils.getQuantityString(R.plurals.bill_pay_automatic_payment_end_configuration_no_of_payments_value_highlighted,
                    num, num);
        } else {
            text = DeviceUtils.getStringResource(RecurringEndOption.AUTO_PAY_NUMBER_OF_PAYMENT.labelResId);
        }

        return text;
    }

    public final String getEndConditionText() {
        String text = getEndDateText();
        // Falls back to the plain option label when there is no end date text.
        if(TextUtils.isEmpty(text)) {
            text = DeviceUtils.getStringResource(RecurringEndOption.AUTO_PAY_END_DATE.labelResId);
        }
        return text;
    }

}
