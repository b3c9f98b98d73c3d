package com.banking.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.R;
import com.banking.listeners.CountListener;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DateUtils;
import com.banking.viewmodel.AutomaticPaymentViewModel;
import com.banking.viewmodel.PaymentRuleViewModel;
import com.banking.viewmodel.RecurringPaymentViewModel;

import java.util.List;

/**
 * List adapter for bill-pay rules. Each row has a title, a summary of when payment happens, an
 * optional end text, and a turn-off link reported by position.
 */
public final class PaymentRuleAdapter
        extends ArrayAdapter<PaymentRule>
{
    private LayoutInflater inflater;
    private CountListener  listener;

    public PaymentRuleAdapter(Context paramContext, List<PaymentRule> paramList, CountListener paramCountListener)
    {
        super(paramContext, 0, paramList);
        this.inflater = ((LayoutInflater) paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.listener = paramCountListener;
    }

    @Override
    public final View getView(final int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        RuleViewHolder localRuleViewHolder;
        if (paramView == null)
        {
            localRuleViewHolder = new RuleViewHolder();
            paramView = this.inflater.inflate(R.layout.bill_pay_auto_pay_row, paramViewGroup, false);
            localRuleViewHolder.titleView = ((TextView) paramView.findViewById(R.id.auto_pay_rule_title));
            localRuleViewHolder.summaryView = ((TextView) paramView.findViewById(R.id.auto_pay_rule_summary_text));
            localRuleViewHolder.endConfigView = ((TextView) paramView.findViewById(R.id.auto_pay_end_configuration_text));
            localRuleViewHolder.turnOffView = ((TextView) paramView.findViewById(R.id.auto_pay_turn_off));
            paramView.setTag(localRuleViewHolder);
        }
        else
        {
            localRuleViewHolder = (RuleViewHolder) paramView.getTag();
        }
        // Nothing is bound when the item is null.
        PaymentRule localPaymentRule = getItem(paramInt);

        String str1;

        if (localPaymentRule != null)
        {
            // Automatic and recurring rules read from different view models, and each rule-type
            // check below picks one of them.
            PaymentRuleViewModel localPaymentRuleViewModel = new PaymentRuleViewModel(localPaymentRule);
            str1 = "";
            if (paramInt >= 0)
            {
                if (PaymentRule.RuleType.AUTOMATIC == localPaymentRuleViewModel.rule.getRuleType())
                {
                    AutomaticPaymentViewModel localAutomaticViewModel = localPaymentRuleViewModel.automaticViewModel;
                    String amountText = "";
                    AutomaticPaymentViewModel.PaymentActionType amountOption = localAutomaticViewModel.getActionType();
                    if (amountOption != null)
                    {
                        // A fixed amount is shown as currency. Any other option inserts its own
                        // label, lowercased, into the same title string. With no option the amount
                        // text is empty.
                        if (AutomaticPaymentViewModel.PaymentActionType.PAY_FIXED == amountOption)
                        {
                            localAutomaticViewModel.getDetails();
                            amountText = CurrencyFormatter.formatCurrency(localAutomaticViewModel.details.getRuleAmount());
                        }
                        else
                        {
                            amountText = DeviceUtils.getStringResource(amountOption.labelResId).toLowerCase();
                        }
                    }
                    str1 = DeviceUtils.getString2(R.string.automatic_payment_item_title, new Object[] { amountText });
                }
                else
                    str1 = DeviceUtils.getString2(R.string.automatic_payment_item_title, new Object[] { localPaymentRuleViewModel.recurringViewModel.getPaymentAmountText() });
            }
            localRuleViewHolder.titleView.setText(str1);
            localRuleViewHolder.titleView.setContentDescription(str1);

            if (PaymentRule.RuleType.AUTOMATIC == localPaymentRuleViewModel.rule.getRuleType())
            {
                AutomaticPaymentViewModel localAutomaticViewModel = localPaymentRuleViewModel.automaticViewModel;
                // Paying on bill arrival takes priority over the days-before-due setting.
                if (localAutomaticViewModel.rule.isPayWhenBillArrives())
                {
                    str1 = DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_bill_arrival);
                }
                else if (localAutomaticViewModel.rule.getDaysBeforeDueDate() == 0)
                {
                    // Zero days before due means paying on the due date.
                    str1 = DeviceUtils.getStringResource(R.string.bill_pay_summary_payment_date_option_due);
                }
                else
                {
                    String daysText = Integer.toString(localAutomaticViewModel.rule.getDaysBeforeDueDate());
                    int days;
                    if (TextUtils.isEmpty(daysText))
                    {
                        days = 0;
                    }
                    else
                    {
                        days = Integer.parseInt(daysText);
                    }
                    str1 = DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_prior_to_due_title);
                    // For example, 3 days gives the plural text for 3 followed by the prior-to-due
                    // suffix. A negative count leaves only the prior-to-due title.
                    if (days > 0)
                    {
                        str1 = DeviceUtils.getQuantityString2(R.plurals.bill_pay_payment_date_option_n_days_prior_to_due, days,
                                new Object[] { Integer.valueOf(days) })
                                + DeviceUtils.getStringResource(R.string.bill_pay_summary_payment_date_option_prior_to_due_suffix);
                    }
                }
            }
            else
            {
                str1 = localPaymentRuleViewModel.recurringViewModel.getFrequencyLabel();
            }

            localRuleViewHolder.summaryView.setText(str1);
            localRuleViewHolder.summaryView.setContentDescription(str1);
            // Hidden by default and shown below only when some end text was built, so a recycled
            // row never keeps an old one.
            localRuleViewHolder.endConfigView.setVisibility(View.GONE);
            str1 = "";

            if (PaymentRule.RuleType.AUTOMATIC == localPaymentRuleViewModel.rule.getRuleType())
            {
                AutomaticPaymentViewModel localAutomaticViewModel = localPaymentRuleViewModel.automaticViewModel;
                String thresholdText = "";
                AutomaticPaymentViewModel.PaymentActionDetails amountSettings = localAutomaticViewModel.getDetails();
                // The threshold is shown only when its amount is non-empty.
                if (amountSettings != null)
                {
                    thresholdText = amountSettings.getLessAmount();
                }
                if (!TextUtils.isEmpty(thresholdText))
                {
                    str1 = DeviceUtils.getString2(R.string.bill_pay_automatic_payment_threshold_text, new Object[] { DeviceUtils.formatCurrency(thresholdText) });
                }
            }
            else
            {
                RecurringPaymentViewModel localRecurringViewModel = localPaymentRuleViewModel.recurringViewModel;
                str1 = "";
                localRecurringViewModel.getEndDate();
                if (localRecurringViewModel.endDate != null)
                {
                    // Weekday, month and day, ordered for the user's locale.
                    String datePattern = android.text.format.DateFormat.getBestDateTimePattern(DeviceUtils.getSupportedLocale(), "EEE, MMM d");
                    str1 = DeviceUtils.getString2(R.string.bill_pay_summary_payment_rule_until_end_date,
                            new Object[] { DateUtils.formatDate(localRecurringViewModel.endDate, datePattern) });
                }
                // An end date takes priority. The number of payments is used only when no end-date
                // text was built, and only when it is above zero.
                if (TextUtils.isEmpty(str1))
                {
                    int numberOfPayments = localRecurringViewModel.rule.getNumberOfPayments();
                    if (numberOfPayments > 0)
                    {
                        str1 = DeviceUtils.getQuantityString2(R.plurals.bill_pay_automatic_payment_summary_end_no_of_payments_value,
                                numberOfPayments, new Object[] { Integer.valueOf(numberOfPayments) });
                    }
                }
            }

            if (!TextUtils.isEmpty(str1))
            {
                localRuleViewHolder.endConfigView.setVisibility(View.VISIBLE);
                localRuleViewHolder.endConfigView.setText(str1);
                localRuleViewHolder.endConfigView.setContentDescription(str1);
            }

            // Reset on every bind because the row may be recycled for another position. The
            // position captured here is the one reported.
            localRuleViewHolder.turnOffView.setOnClickListener(new View.OnClickListener()
            {
                @Override public final void onClick(View paramView)
                {
                    PaymentRuleAdapter.this.listener.onCountChanged(paramInt);
                }
            });
        }
        return paramView;
    }

    private static final class RuleViewHolder
    {
        TextView titleView;
        TextView summaryView;
        TextView endConfigView;
        TextView turnOffView;
    }
}
