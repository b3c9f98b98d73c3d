/*
 * Wraps an AutomaticRule so screens can view and edit it. The rule's PaymentAction is reached
 * through a PaymentActionDetails, which getDetails builds lazily with the bill pay configuration;
 * that configuration also supplies the selectable action options. The chosen action is stored on
 * the PaymentAction as a PaymentActionType constant name and read back with parseActionType. The
 * pay-less-than amount sits three levels deep (customized payment, less action, fixed amount).
 * setLessAmount creates those levels on demand, and they are dropped whenever the action type
 * changes or a blank amount is set.
 */
package com.banking.viewmodel;

import android.text.TextUtils;

import com.banking.R;
import com.banking.components.KeyValuePair;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.datacontainer.billpay.paymentrules.AutomaticRule;
import com.banking.model.datacontainer.common.Money;
import com.banking.model.datacontainer.payee.PaymentAction;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * View Model to facilitate viewing and editing automatic rules
 */
public final class AutomaticPaymentViewModel {
    /** Payment action mapping to specific Payment Action */
    public enum PaymentActionType {
        /**
         * addOptions has no branch for this constant, so it is never offered as an option, though
         * parseActionType still returns it for a stored "PAY_NOTHING".
         */
        PAY_NOTHING(R.string.bill_pay_payment_action_pay_nothing, "NOT_SET"),
        PAY_MINIMUM(R.string.bill_pay_payment_action_pay_minimum, "MINIMUM_DUE"),
        PAY_FULL(R.string.bill_pay_payment_action_pay_full, "FULL_BALANCE"),
        PAY_AMOUNT_DUE(R.string.bill_pay_payment_action_amount_due, "DUE"),
        PAY_FIXED(R.string.bill_pay_payment_action_pay_fixed, "FIXED");

        /**
         * Matched against the configuration's amount type strings in addOptions; the value written
         * to the PaymentAction is the constant's name, not this code.
         */
        public final String actionCode;
        public final int labelResId;

        PaymentActionType(int resId, String actionCode) {
            this.labelResId = resId;
            this.actionCode = actionCode;
        }

    }

    /**
     * Helper class for getting and setting values within the {@link PaymentAction}
     */
    public final static class PaymentActionDetails {
        public PaymentAction paymentAction;
        /**
         * Entries are keyed by PaymentActionType name with a localized label and follow the
         * configuration's order. Configured strings that match no code are skipped, and duplicate
         * strings add duplicate entries.
         */
        public List<KeyValuePair> options = new ArrayList<>();

        /**
         * The configuration and its amount type list must be non-null, since the list is iterated
         * directly.
         */
        PaymentActionDetails(PaymentAction action, BillPayConfiguration billPayConfiguration) {
            this.paymentAction = action;

            addOptions(billPayConfiguration.getAutomaticPaymentAmountTypes());
        }

        /**
         * Gets the Payment Rule amount from the selected Payment Action
         *
         * @return Rule Amount
         */
        public String getRuleAmount() {
            // Returns null when either the customized payment or its rule amount is absent.
            PaymentAction.CustomizedAutomaticPayment customizedPayment = paymentAction
                    .getCustomizedAutomaticPayment();
            if (customizedPayment != null) {
                Money ruleAmount = customizedPayment.getRuleAmount();
                if (ruleAmount != null) {
                    return ruleAmount.getAmount();
                }
            }

            return null;
        }

        /**
         * Gets the Payment Rule amount from the Fixed Amount set on the Payment Action
         *
         * @return Rule Amount
         */
        public String getLessAmount() {
            // Stays null unless all three nested levels exist.
            String payLessThanAmount = null;
            PaymentAction.CustomizedAutomaticPayment customizedPayment = paymentAction
                    .getCustomizedAutomaticPayment();
            if (customizedPayment != null) {
                PaymentAction.CustomizedPaymentAction lessAction = customizedPayment.getLessAction();
                if (lessAction != null) {
                    Money fixedAmount = lessAction.getFixedAmount();
                    if (fixedAmount != null) {
                        payLessThanAmount = fixedAmount.getAmount();
                    }
                }
            }
            return payLessThanAmount;
        }

        /**
         * Setter for the Fixed amount on the Payment Action
         */
        public void setLessAmount(String amount) {
            // A null or empty amount clears the whole customized payment, so any rule amount held
            // there is lost too.
            if (!TextUtils.isEmpty(amount)) {
                // The amount is stored without currency formatting. The three nested objects below
                // are created only when missing, so existing siblings stay intact.
                String amt = CurrencyFormatter.toPlainAmount(amount);
                PaymentAction.CustomizedAutomaticPayment customizedPayment = paymentAction
                        .getCustomizedAutomaticPayment();
                if (customizedPayment == null) {
                    customizedPayment = new PaymentAction.CustomizedAutomaticPayment();
                    paymentAction.setCustomizedAutomaticPayment(customizedPayment);
                }

                PaymentAction.CustomizedPaymentAction lessAction = customizedPayment.getLessAction();
                if (lessAction == null) {
                    lessAction = new PaymentAction.CustomizedPaymentAction();
                    customizedPayment.setLessAction(lessAction);
                }

                Money fixedAmount = lessAction.getFixedAmount();
                if (fixedAmount == null) {
                    fixedAmount = new Money();
                    lessAction.setFixedAmount(fixedAmount);
                }

                fixedAmount.setAmount(amt);
                // The currency code is always set to USD, overwriting any previous code.
                fixedAmount.setCurrenyCode("USD");
            } else {
                paymentAction.setCustomizedAutomaticPayment(null);
            }
        }

        /**
         * @return TRUE if no fixed amount is set or the fixed amount is within the limits
         */
        public boolean isLessAmountValid() {
            String amount = getLessAmount();
            // No amount counts as valid, so an unset less-than amount never fails this check.
            return amount == null || BillPayUtils.isAmountWithinLimits(amount);
        }

        /**
         * Select a new Action Type.  Also resets the Customized Automatic Payment set for the Action
         *
         * @param actionType Type of Action to select
         */
        public void setActionType(PaymentActionType actionType) {
            // Null is ignored, and reselecting the current type keeps the amounts. For example,
            // going from a stored "PAY_FIXED" to PAY_FULL writes "PAY_FULL" and clears the
            // customized payment.
            if (actionType != null && actionType != parseActionType(paymentAction.getAction())) {
                // If a change is detected, need to reset custom payments
                paymentAction.setAction(actionType.name());
                paymentAction.setCustomizedAutomaticPayment(null);
            }
        }

        /**
         * Adds an option for each configured automatic payment amount type
         */
        private void addOptions(List<String> paymentRulesAutomaticPaymentAmountTypes) {
            // Each configured string is compared with four action codes; for example, a list of
            // "FIXED", "DUE" yields options PAY_FIXED then PAY_AMOUNT_DUE.
            for (String option : paymentRulesAutomaticPaymentAmountTypes) {
                if (PaymentActionType.PAY_FULL.actionCode.equals(option)) {
                    options.add(new KeyValuePair(PaymentActionType.PAY_FULL.name(),
                            DeviceUtils.getStringResource(PaymentActionType.PAY_FULL.labelResId)));
                } else if (PaymentActionType.PAY_MINIMUM.actionCode.equals(option)) {
                    options.add(new KeyValuePair(PaymentActionType.PAY_MINIMUM.name(),
                            DeviceUtils.getStringResource(PaymentActionType.PAY_MINIMUM.labelResId)));
                } else if (PaymentActionType.PAY_AMOUNT_DUE.actionCode.equals(option)) {
                    options.add(new KeyValuePair(PaymentActionType.PAY_AMOUNT_DUE.name(),
                            DeviceUtils.getStringResource(PaymentActionType.PAY_AMOUNT_DUE.labelResId)));
                } else if (PaymentActionType.PAY_FIXED.actionCode.equals(option)) {
                    options.add(new KeyValuePair(PaymentActionType.PAY_FIXED.name(),
                            DeviceUtils.getStringResource(PaymentActionType.PAY_FIXED.labelResId)));
                }
            }
        }
    }

    // View Model Functionality
    public final AutomaticRule rule;
    /**
     * Null until getDetails succeeds, then cached, so it keeps wrapping the PaymentAction seen on
     * that call.
     */
    public PaymentActionDetails details;

    /**
     * details starts unset and is filled lazily.
     */
    AutomaticPaymentViewModel(AutomaticRule rule) {
        this.rule = rule;
    }

    public static String getDaysBeforeDueLabel(String days) {
        // Null or empty days counts as zero.
        int selectedDays = TextUtils.isEmpty(days) ? 0 : Integer.parseInt(days);

        String wholePhrase;
        String prePhrase = DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_prior_to_due_title);
        // Above zero, for example "3", the phrase is the plural string for 3 with the suffix
        // appended, and the prefix title is unused. Zero or a negative count gives the prefix
        // title alone.
        if (selectedDays > 0) {
            wholePhrase = DeviceUtils.getQuantityString(R.plurals.bill_pay_payment_date_option_n_days_prior_to_due, selectedDays, selectedDays) + DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_prior_to_due_suffix);
        } else {
            wholePhrase = prePhrase;
        }
        return wholePhrase;
    }

    public void setDaysBeforeDue(int days) {
        // Writes straight to the rule; details is not touched.
        rule.setDaysBeforeDueDate(days);
    }

    public PaymentActionDetails getDetails() {
        // If the rule has no payment action, details stays null and the next call tries again.
        if (details == null) {
            PaymentAction action = rule.getPaymentAction();
            if (action != null) {
                details = new PaymentActionDetails(action, BillPayUtils.getBillPayConfiguration());
            }
        }
        return details;
    }

    public PaymentActionType getActionType() {
        PaymentAction payAction = rule.getPaymentAction();
        // Null when the rule has no payment action or its action is not a constant name.
        return parseActionType(payAction != null ? payAction.getAction() : null);
    }

    public static PaymentActionType parseActionType(String action) {
        PaymentActionType type = null;
        // valueOf is exact and case-sensitive, so "pay_fixed" or an action code such as "FIXED"
        // gives null instead of a type.
        if (!TextUtils.isEmpty(action)) {
            try {
                type = PaymentActionType.valueOf(action);
            } catch (IllegalArgumentException | NullPointerException e) {
                // Not an action can handle.
            }
        }
        return type;
    }
}
