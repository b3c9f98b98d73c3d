/*
 * Wraps a PaymentRule with a view model for its kind of rule, and answers alert settings and
 * funding account linking by reading and writing the rule itself.
 */
package com.banking.viewmodel;

import com.banking.R;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.model.datacontainer.fundingaccount.FundingAccount;

/**
 * View model to represent a PaymentRule
 */
public final class PaymentRuleViewModel {
    public final PaymentRule rule;

    /* Normalized View Models */
    public final RecurringPaymentViewModel recurringViewModel;
    public final AutomaticPaymentViewModel automaticViewModel;


    public PaymentRuleViewModel(PaymentRule rule) {
        this.rule = rule;
        // Exactly one of the two view models is built. AUTOMATIC gets an automatic view model over
        // the automatic rule, and every other rule type gets a recurring one, leaving the other
        // field null.
        if (PaymentRule.RuleType.AUTOMATIC == this.rule.getRuleType()) {
            automaticViewModel = new AutomaticPaymentViewModel(this.rule.getAutomaticRule());
            recurringViewModel = null;
        } else {
            recurringViewModel = new RecurringPaymentViewModel(this.rule.getRecurringRule());
            automaticViewModel = null;
        }
    }

    public void linkFundingAccount(FundingAccount account) {
        // A null account leaves the rule unchanged; otherwise the id, nickname and name are copied
        // together.
        if (account != null) {
            rule.setAccountId(account.getFundingAccId());
            rule.setAccountNickname(account.getNickName());
            rule.setAccountName(account.getName());
        }
    }

    public boolean isAlertEnabled(PaymentAlertType type) {
        boolean alertEnabled;
        switch (type) {
            case BEFORE_LAST_PAYMENT:
                // Only recurring rules carry the before-last-payment alert, read from the model
                // expiration flag; an automatic rule reports false.
                if (PaymentRule.RuleType.RECURRING == this.rule.getRuleType()) {
                    alertEnabled =  this.recurringViewModel.rule.isModelExpirationAlert();
                } else {
                    alertEnabled = false;
                }
                break;
            case WHEN_PAYMENT_SCHEDULED:
                // The scheduled and sent alerts are read from the rule directly, whatever its
                // type.
                alertEnabled =  this.rule.isPaymentScheduledAlert();
                break;
            case WHEN_PAYMENT_SENT:
                alertEnabled = this.rule.isPaymentSentAlert();
                break;
            default:
                alertEnabled = false;
        }
        return alertEnabled;
    }

    /**
     * Specifies value for the payment alerts
     */
    public enum PaymentAlertType {
        WHEN_PAYMENT_SCHEDULED(R.string.bill_pay_automatic_payment_email_when_scheduled),
        WHEN_PAYMENT_SENT(R.string.bill_pay_automatic_payment_email_when_sent),
        BEFORE_LAST_PAYMENT(R.string.bill_pay_automatic_payment_email_before_last_payment);

        public final int labelResId;

        PaymentAlertType(int resId) {
            this.labelResId = resId;
        }
    }
}
