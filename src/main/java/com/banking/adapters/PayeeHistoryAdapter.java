package com.banking.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.events.StringValueEvent;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.PaymentItemViewModel;

import java.util.List;

/**
 * RecyclerView adapter for a payee's past payments. Rows show date, amount and status, and a tap
 * posts the payment id.
 */
public final class PayeeHistoryAdapter
        extends RecyclerView.Adapter
{
    private final List<PaymentItemViewModel> payments;

    private final Context context;

    final class PayeeHistoryHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        TextView dateView;
        TextView amountView;
        TextView statusView;
        /**
         * Set on every bind, so a recycled holder always refers to the row it currently shows.
         */
        PaymentItemViewModel payment;

        PayeeHistoryHolder(View paramView)
        {
            super(paramView);
            this.dateView = ((TextView)paramView.findViewById(R.id.payment_date));
            this.amountView = ((TextView)paramView.findViewById(R.id.payment_amount));
            this.statusView = ((TextView)paramView.findViewById(R.id.payment_status));
            paramView.setOnClickListener(this);
        }

        /**
         * Posts the id of the payment last bound to this holder as a StringValueEvent.
         */
        @Override
        public final void onClick(View paramView)
        {
            DeviceUtils.getSharedClient().post(new StringValueEvent(this.payment.paymentId));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
        PayeeHistoryHolder localPayeeHistoryHolder = (PayeeHistoryHolder)paramViewHolder;
        // A position past the end of the list binds the last payment instead.
        if (paramInt < this.payments.size()) {
            localPayeeHistoryHolder.payment = this.payments.get(paramInt);
        } else {
            localPayeeHistoryHolder.payment = this.payments.get(this.payments.size() - 1);
        }
        String str = localPayeeHistoryHolder.payment.getPaymentDateText();
        localPayeeHistoryHolder.dateView.setText(str);
        localPayeeHistoryHolder.dateView.setContentDescription(str);
        str = DeviceUtils.formatCurrency(localPayeeHistoryHolder.payment.amount);
        localPayeeHistoryHolder.amountView.setText(str);
        // The visible text uses the display currency format, while screen readers get the
        // accessibility format of the same amount.
        localPayeeHistoryHolder.amountView.setContentDescription(AccessibilityUtils.formatCurrency(localPayeeHistoryHolder.payment.amount));
        localPayeeHistoryHolder.statusView.setText(localPayeeHistoryHolder.payment.statusLabel);
        localPayeeHistoryHolder.statusView.setContentDescription(localPayeeHistoryHolder.payment.statusLabel);
    }

    @Override
    public final int getItemCount()
    {
        return this.payments.size();
    }

    public PayeeHistoryAdapter(Context paramContext, List<PaymentItemViewModel> paramList)
    {
        this.payments = paramList;
        this.context = paramContext;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
        // Inflated against the parent for layout params, but not attached; RecyclerView attaches
        // it.
        View localView = LayoutInflater.from(this.context).inflate(R.layout.bill_pay_payee_history_item, paramViewGroup, false);
        return new PayeeHistoryHolder(localView);
    }
}
