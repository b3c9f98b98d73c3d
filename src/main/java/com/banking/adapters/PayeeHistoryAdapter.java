/*
 * Shows a payee's past payments in a RecyclerView, one row per payment with date, formatted amount
 * and status label. Binding stores the payment view model on the holder. A tap on the row posts a
 * StringValueEvent carrying that payment's id on the shared event bus, so subscribers decide what
 * happens next rather than this adapter.
 */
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
        PaymentItemViewModel payment;

        PayeeHistoryHolder(View view)
        {
            super(view);
            this.dateView = ((TextView)view.findViewById(R.id.payment_date));
            this.amountView = ((TextView)view.findViewById(R.id.payment_amount));
            this.statusView = ((TextView)view.findViewById(R.id.payment_status));
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view)
        {
            // Uses the payment stored at bind time, so the event names the payment this row
            // currently shows.
            DeviceUtils.getEventBus().post(new StringValueEvent(this.payment.paymentId));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        PayeeHistoryHolder holder = (PayeeHistoryHolder)viewHolder;
        // A position past the end of the list falls back to the last payment; for example,
        // position 5 in a list of 3 binds item 2.
        if (position < this.payments.size()) {
            holder.payment = this.payments.get(position);
        } else {
            holder.payment = this.payments.get(this.payments.size() - 1);
        }
        String str = holder.payment.getPaymentDateText();
        holder.dateView.setText(str);
        holder.dateView.setContentDescription(str);
        str = DeviceUtils.formatCurrency(holder.payment.amount);
        holder.amountView.setText(str);
        // The visible amount uses the DeviceUtils formatter, while the spoken description uses the
        // AccessibilityUtils formatter.
        holder.amountView.setContentDescription(AccessibilityUtils.formatCurrency(holder.payment.amount));
        holder.statusView.setText(holder.payment.statusLabel);
        holder.statusView.setContentDescription(holder.payment.statusLabel);
    }

    @Override
    public final int getItemCount()
    {
        return this.payments.size();
    }

    public PayeeHistoryAdapter(Context ctx, List<PaymentItemViewModel> paymentItems)
    {
        this.payments = paymentItems;
        this.context = ctx;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates with the stored context rather than the parent's context. attachToRoot is
        // false, so the RecyclerView attaches the row.
        return new PayeeHistoryHolder(LayoutInflater.from(this.context).inflate(R.layout.bill_pay_payee_history_item, parent, false));
    }
}
