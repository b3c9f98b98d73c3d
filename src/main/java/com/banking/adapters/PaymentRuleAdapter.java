/*
 * Renders bill-pay payment rules as rows with a title, a timing summary, an optional end or
 * threshold line and a turn-off control. Each rule is wrapped in a PaymentRuleViewModel, and each
 * text is chosen by rule type. Automatic rules draw on the AutomaticPaymentViewModel: amount
 * option, pay on bill arrival or days before the due date, and threshold amount. Other rules draw
 * on the RecurringPaymentViewModel: amount text, frequency, and end date or payment count. A tap
 * on the turn-off view reports the row position to the CountListener passed in.
 */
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

public final class PaymentRuleAdapter
        extends ArrayAdapter<PaymentRule>
{
    private LayoutInflater inflater;
    /**
     * Receives the position of the rule whose turn-off view was tapped. It is called without a
     * null check.
     */
    private CountListener  listener;

    public PaymentRuleAdapter(Context context, List<PaymentRule> rules, CountListener turnOffListener)
    {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, rules);
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.listener = turnOffListener;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        RuleViewHolder holder;
        if (convertView == null)
        {
            holder = new RuleViewHolder();
            convertView = this.inflater.inflate(R.layout.bill_pay_auto_pay_row, parent, false);
            holder.titleView = ((TextView) convertView.findViewById(R.id.auto_pay_rule_title));
            holder.summaryView = ((TextView) convertView.findViewById(R.id.auto_pay_rule_summary_text));
            holder.endConfigView = ((TextView) convertView.findViewById(R.id.auto_pay_end_configuration_text));
            holder.turnOffView = ((TextView) convertView.findViewById(R.id.auto_pay_turn_off));
            convertView.setTag(holder);
        }
        else
        {
            holder = (RuleViewHolder) convertView.getTag();
        }
        // For a null rule, the recycled row's views are left unchanged and no click listener is
        // set.
        PaymentRule rule = getItem(position);

        String label;

        if (rule != null)
        {
            PaymentRuleViewModel ruleViewModel = new PaymentRuleViewModel(rule);
            label = "";
            if (position >= 0)
            {
                // For an automatic rule, the title placeholder takes the fixed amount when the
                // action is PAY_FIXED, the action's label in lower case for other actions, or ""
                // when no action is set. Other rule types use the recurring model's payment amount
                // text.
                if (PaymentRule.RuleType.AUTOMATIC == ruleViewModel.rule.getRuleType())
                {
                    AutomaticPaymentViewModel automaticViewModel = ruleViewModel.automaticViewModel;
                    String amountText = "";
                    AutomaticPaymentViewModel.PaymentActionType amountOption = automaticViewModel.getActionType();
                    if (amountOption != null)
                    {
                        if (AutomaticPaymentViewModel.PaymentActionType.PAY_FIXED == amountOption)
                        {
                            // The returned value is not used; the amount is then read from the
                            // details field.
                            automaticViewModel.getDetails();
                            amountText = CurrencyFormatter.formatCurrency(automaticViewModel.details.getRuleAmount());
                        }
                        else
                        {
                            // For example, a label "Abc Def" appears as "abc def" inside the
                            // title.
                            amountText = DeviceUtils.getStringResource(amountOption.labelResId).toLowerCase();
                        }
                    }
                    label = DeviceUtils.getString(R.string.automatic_payment_item_title, new Object[] { amountText });
                }
                else
                    label = DeviceUtils.getString(R.string.automatic_payment_item_title, new Object[] { ruleViewModel.recurringViewModel.getPaymentAmountText() });
            }
            holder.titleView.setText(label);
            holder.titleView.setContentDescription(label);

            // Pay on bill arrival takes priority over days before the due date. A value of 0 days
            // selects the on-due-date label.
            if (PaymentRule.RuleType.AUTOMATIC == ruleViewModel.rule.getRuleType())
            {
                AutomaticPaymentViewModel automaticViewModel = ruleViewModel.automaticViewModel;
                if (automaticViewModel.rule.isPayWhenBillArrives())
                {
                    label = DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_bill_arrival);
                }
                else if (automaticViewModel.rule.getDaysBeforeDueDate() == 0)
                {
                    label = DeviceUtils.getStringResource(R.string.bill_pay_summary_payment_date_option_due);
                }
                else
                {
                    String daysText = Integer.toString(automaticViewModel.rule.getDaysBeforeDueDate());
                    int days;
                    if (TextUtils.isEmpty(daysText))
                    {
                        days = 0;
                    }
                    else
                    {
                        days = Integer.parseInt(daysText);
                    }
                    // This generic prior-to-due title stays when the day count is not positive.
                    label = DeviceUtils.getStringResource(R.string.bill_pay_payment_date_option_prior_to_due_title);
                    if (days > 0)
                    {
                        // For example, 3 days gives the plural string for 3 followed by the
                        // prior-to-due suffix.
                        label = DeviceUtils.getQuantityString(R.plurals.bill_pay_payment_date_option_n_days_prior_to_due, days,
                                new Object[] { Integer.valueOf(days) })
                                + DeviceUtils.getStringResource(R.string.bill_pay_summary_payment_date_option_prior_to_due_suffix);
                    }
                }
            }
            else
            {
                // Non-automatic rules show the recurring frequency label as their summary.
                label = ruleViewModel.recurringViewModel.getFrequencyLabel();
            }

            holder.summaryView.setText(label);
            holder.summaryView.setContentDescription(label);
            // The end line is hidden on every bind and shown again only when a non-empty label is
            // found, so a recycled row does not keep an old end line.
            holder.endConfigView.setVisibility(View.GONE);
            label = "";

            if (PaymentRule.RuleType.AUTOMATIC == ruleViewModel.rule.getRuleType())
            {
                AutomaticPaymentViewModel automaticViewModel = ruleViewModel.automaticViewModel;
                String thresholdText = "";
                AutomaticPaymentViewModel.PaymentActionDetails amountSettings = automaticViewModel.getDetails();
                // The threshold is shown only when its amount is non-empty.
                if (amountSettings != null)
                {
                    thresholdText = amountSettings.getLessAmount();
                }
                if (!TextUtils.isEmpty(thresholdText))
                {
                    // The less-amount string is passed through DeviceUtils.formatCurrency before
                    // it fills the threshold text.
                    label = DeviceUtils.getString(R.string.bill_pay_automatic_payment_threshold_text, new Object[] { DeviceUtils.formatCurrency(thresholdText) });
                }
            }
            else
            {
                RecurringPaymentViewModel recurringViewModel = ruleViewModel.recurringViewModel;
                label = "";
                // The return value is not used; the endDate field is read next.
                recurringViewModel.getEndDate();
                if (recurringViewModel.endDate != null)
                {
                    // The platform chooses the locale-appropriate order of weekday, month and day
                    // for the supported locale.
                    String datePattern = android.text.format.DateFormat.getBestDateTimePattern(DeviceUtils.getSupportedLocale(), "EEE, MMM d");
                    label = DeviceUtils.getString(R.string.bill_pay_summary_payment_rule_until_end_date,
                            new Object[] { DateUtils.formatDate(recurringViewModel.endDate, datePattern) });
                }
                // The payment count is used only when the end date gave no label. A count of 0 or
                // less leaves the end line hidden.
                if (TextUtils.isEmpty(label))
                {
                    int numberOfPayments = recurringViewModel.rule.getNumberOfPayments();
                    if (numberOfPayments > 0)
                    {
                        label = DeviceUtils.getQuantityString(R.plurals.bill_pay_automatic_payment_summary_end_no_of_payments_value,
                                numberOfPayments, new Object[] { Integer.valueOf(numberOfPayments) });
                    }
                }
            }

            if (!TextUtils.isEmpty(label))
            {
                holder.endConfigView.setVisibility(View.VISIBLE);
                holder.endConfigView.setText(label);
                holder.endConfigView.setContentDescription(label);
            }

            // The listener is replaced on every bind, so a recycled row reports its current
            // position rather than the one it had when it was created.
            holder.turnOffView.setOnClickListener(new View.OnClickListener()
            {
                @Override public final void onClick(View view)
                {
                    PaymentRuleAdapter.this.listener.onTurnOffClicked(position);
                }
            });
        }
        return convertView;
    }

    private static final class RuleViewHolder
    {
        TextView titleView;
        TextView summaryView;
        TextView endConfigView;
        TextView turnOffView;
    }
}
