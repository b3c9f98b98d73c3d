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

/**
 * RecyclerView adapter for payment options. Each row shows up to four texts and an optional icon,
 * and a tap reports the option.
 */
public final class PaymentOptionAdapter extends RecyclerView.Adapter {
    OptionSelectListener listener;

    /**
     * Positions from the holder index straight into this list, so it must match what the adapter
     * was last notified of.
     */
    List<DetailState> options;

    public PaymentOptionAdapter(List<DetailState> paramList, OptionSelectListener paramOptionSelectListener) {
        this.options = paramList;
        this.listener = paramOptionSelectListener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt) {
        PaymentOptionAdapter.OptionHolder localOptionHolder = (PaymentOptionAdapter.OptionHolder) paramViewHolder;
        if (localOptionHolder != null) {
            DetailState localDetailState = this.options.get(paramInt);
            localOptionHolder.bindText(localOptionHolder.methodView,
                    localDetailState.getTitle());
            localOptionHolder.bindText(localOptionHolder.feeView,
                    localDetailState.getSubtitle());
            // The amount goes into the delivery label view and the status into the delivery date
            // view.
            localOptionHolder.bindText(localOptionHolder.deliveryLabelView,
                    localDetailState.getAmount());
            localOptionHolder.bindText(localOptionHolder.deliveryDateView,
                    localDetailState.getStatus());
            localOptionHolder
                    .setIconVisible(localOptionHolder.iconView, localDetailState.isVisible());
        }
    }

    @Override
    public final int getItemCount() {
        return this.options.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        return new PaymentOptionAdapter.OptionHolder(LayoutInflater.from(paramViewGroup.getContext())
                .inflate(R.layout.bill_pay_payment_option_row,
                        paramViewGroup, false));
    }

    public final class OptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView deliveryDateView;

        TextView deliveryLabelView;

        ImageView iconView;

        TextView feeView;

        TextView methodView;

        public OptionHolder(View paramView) {
            super(paramView);
            paramView.setOnClickListener(this);
            this.feeView = ((TextView) paramView.findViewById(R.id.bill_pay_payment_option_fee));
            this.deliveryDateView = ((TextView) paramView
                    .findViewById(R.id.bill_pay_payment_delivery_date));
            this.deliveryLabelView = ((TextView) paramView
                    .findViewById(R.id.bill_pay_payment_delivery_label));
            this.methodView = ((TextView) paramView
                    .findViewById(R.id.bill_pay_payment_option_method));
            this.iconView = ((ImageView) paramView.findViewById(R.id.payment_option_icon));
        }

        /**
         * Hides the view first so a recycled row never keeps an earlier text. Only non-empty text
         * (not null, not "") is set and shown.
         */
        void bindText(TextView paramTextView, String paramString) {
            paramTextView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(paramString)) {
                paramTextView.setText(paramString);
                paramTextView.setContentDescription(paramString);
                paramTextView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Both branches set visibility because rows are recycled and may have either state.
         */
        void setIconVisible(ImageView paramImageView, boolean paramBoolean) {
            if (paramBoolean) {
                paramImageView.setVisibility(View.VISIBLE);
                return;
            }
            paramImageView.setVisibility(View.GONE);
        }

        @Override
        public final void onClick(View paramView) {
            // When no listener is set, taps are ignored.
            if (PaymentOptionAdapter.this.listener != null) {
                PaymentOptionAdapter.this.listener.onOptionSelected(PaymentOptionAdapter.this.options.get(getLayoutPosition()));
            }
        }
    }

    public static abstract interface OptionSelectListener {
        public abstract void onOptionSelected(DetailState paramDetailState);
    }
}
