package com.banking.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.R;
import com.banking.model.datacontainer.eBill.EBill;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.tab.components.TextView;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.viewmodel.EBillViewModel;

import java.util.List;

/**
 * RecyclerView adapter for unpaid e-bills. Each row shows payee, masked account, due amount and
 * due date, and a tap reports the bill.
 */
public final class EBillAdapter extends RecyclerView.Adapter {
    private List<EBill> bills;

    EBillClickListener listener;

    public EBillAdapter(List<EBill> paramList, EBillClickListener paramEBillClickListener) {
        this.bills = paramList;
        this.listener = paramEBillClickListener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt) {
        EBillAdapter.EBillHolder localEBillHolder = (EBillAdapter.EBillHolder) paramViewHolder;
        EBill localEBill = this.bills.get(paramInt);
        EBillViewModel localEBillViewModel = new EBillViewModel(localEBill);
        // Stored so the click handler reports the bill currently bound, even after the holder is
        // recycled.
        localEBillHolder.bill = localEBill;
        String str = "";
        // A null payee name shows as empty text.
        if (localEBillViewModel.payeeName != null) {
            str = localEBillViewModel.payeeName;
        }
        localEBillHolder.payeeNameView.setText(str);
        localEBillHolder.payeeNameView.setContentDescription(str);
        str = "";
        // The account comes from the payee looked up by id. When no payee is found, the account
        // shows as empty text.
        Payee localPayee = BillPayUtils.findPayee(localEBillViewModel.bill.getPayeeId());
        if (localPayee != null) {
            str = DeviceUtils.maskAccountNumber(localPayee.getPayeeAccNumber());
        }
        localEBillHolder.accountView.setText(str);
        localEBillHolder.accountView.setContentDescription(str);
        str = localEBillViewModel.getFormattedDueAmount();
        localEBillHolder.dueAmountView.setText(str);
        localEBillHolder.dueAmountView.setContentDescription(str);
        str = EBillViewModel.formatDisplayDate(localEBillViewModel.dueDate);
        localEBillHolder.dueDateView.setText(str);
        localEBillHolder.dueDateView.setContentDescription(str);
    }

    @Override
    public final int getItemCount() {
        return this.bills.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        // Inflated against the parent for layout params, but not attached; RecyclerView attaches
        // it.
        return new EBillAdapter.EBillHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.unpaid_ebill_row_layout, paramViewGroup, false));
    }

    public interface EBillClickListener {
        void onBillClick(EBill paramEBill);
    }

    public final class EBillHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public EBill bill;

        public TextView accountView;

        public TextView dueAmountView;

        public TextView dueDateView;

        public TextView payeeNameView;

        public EBillHolder(View paramView) {
            super(paramView);
            paramView.setOnClickListener(this);
            this.payeeNameView = ((TextView) paramView.findViewById(R.id.bill_pay_payee_name));
            this.accountView = ((TextView) paramView.findViewById(R.id.bill_pay_payee_account_number));
            this.dueAmountView = ((TextView) paramView.findViewById(R.id.bill_due_amount));
            this.dueDateView = ((TextView) paramView.findViewById(R.id.bill_due_date_value));
        }

        @Override
        public final void onClick(View paramView) {
            // When no listener is set, taps are ignored.
            if (EBillAdapter.this.listener != null) {
                EBillAdapter.this.listener.onBillClick(this.bill);
            }
        }
    }
}
