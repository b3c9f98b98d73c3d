/*
 * Lists payment options for a bill in a RecyclerView. Each row is built from a DetailState with up
 * to four text fields and an optional icon. Binding puts the title, subtitle, amount and status
 * into the method, fee, delivery label and delivery date views respectively. Any field whose text
 * is empty is hidden. A tap reports the option at the row's layout position to an
 * OptionSelectListener, if one was given.
 */
package com.banking.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.banking.R;
import com.banking.tab.components.TextView;
import com.banking.viewmodel.state.DetailState;

import java.util.List;

public final class PaymentOptionAdapter extends RecyclerView.Adapter {
    OptionSelectListener listener;

    List<DetailState> options;

    public PaymentOptionAdapter(List<DetailState> paymentOptions, OptionSelectListener selectListener) {
        this.options = paymentOptions;
        this.listener = selectListener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PaymentOptionAdapter.OptionHolder holder = (PaymentOptionAdapter.OptionHolder) viewHolder;
        // Nothing is bound when the holder is null.
        if (holder != null) {
            DetailState option = this.options.get(position);
            holder.bindText(holder.methodView,
                    option.getTitle());
            holder.bindText(holder.feeView,
                    option.getSubtitle());
            // Note the mapping: the amount fills the delivery label and the status fills the
            // delivery date.
            holder.bindText(holder.deliveryLabelView,
                    option.getAmount());
            holder.bindText(holder.deliveryDateView,
                    option.getStatus());
            holder
                    .setIconVisible(holder.iconView, option.isVisible());
        }
    }

    @Override
    public final int getItemCount() {
        // options must not be null, because its size is read without a check.
        return this.options.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentOptionAdapter.OptionHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bill_pay_payment_option_row,
                        parent, false));
    }

    public final class OptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView deliveryDateView;

        TextView deliveryLabelView;

        ImageView iconView;

        TextView feeView;

        TextView methodView;

        public OptionHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.feeView = ((TextView) view.findViewById(R.id.bill_pay_payment_option_fee));
            this.deliveryDateView = ((TextView) view
                    .findViewById(R.id.bill_pay_payment_delivery_date));
            this.deliveryLabelView = ((TextView) view
                    .findViewById(R.id.bill_pay_payment_delivery_label));
            this.methodView = ((TextView) view
                    .findViewById(R.id.bill_pay_payment_option_method));
            this.iconView = ((ImageView) view.findViewById(R.id.payment_option_icon));
        }

        /**
         * Hiding the view first and showing it only for non-empty text stops a recycled row from
         * showing the previous option's value. Both null and "" leave the view gone.
         */
        void bindText(TextView textView, String text) {
            textView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
                textView.setContentDescription(text);
                textView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * GONE is used rather than INVISIBLE, so a hidden icon takes up no layout space.
         */
        void setIconVisible(ImageView imageView, boolean visible) {
            if (visible) {
                imageView.setVisibility(View.VISIBLE);
                return;
            }
            imageView.setVisibility(View.GONE);
        }

        @Override
        public final void onClick(View view) {
            if (PaymentOptionAdapter.this.listener != null) {
                // getLayoutPosition gives the row's position in the latest layout, and the option
                // is looked up in the list at click time. With a null listener the tap is ignored.
                PaymentOptionAdapter.this.listener.onOptionSelected(PaymentOptionAdapter.this.options.get(getLayoutPosition()));
            }
        }
    }

    public static abstract interface OptionSelectListener {
        public abstract void onOptionSelected(DetailState option);
    }
}
