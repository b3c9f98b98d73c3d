/*
 * Binds unpaid e-bills into a RecyclerView, one row per bill showing payee name, masked payee
 * account number, due amount and due date, and forwards row taps to a listener. Each bind wraps
 * the bill in an EBillViewModel for the text values. It looks up the payee through BillPayUtils to
 * get the account number. It also stores the bill on the holder, so the holder's click handler
 * reports the bill the row currently shows.
 */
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

public final class EBillAdapter extends RecyclerView.Adapter {
    private List<EBill> bills;

    /**
     * Receives row taps; if it is null, taps are ignored.
     */
    EBillClickListener listener;

    public EBillAdapter(List<EBill> eBills, EBillClickListener clickListener) {
        this.bills = eBills;
        this.listener = clickListener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EBillAdapter.EBillHolder holder = (EBillAdapter.EBillHolder) viewHolder;
        EBill bill = this.bills.get(position);
        EBillViewModel billViewModel = new EBillViewModel(bill);
        // Stored so that a later click on this recycled holder reports the bill bound now, not an
        // earlier one.
        holder.bill = bill;
        String str = "";
        // A null payee name is shown as an empty string, so the text from a previously bound bill
        // does not remain.
        if (billViewModel.payeeName != null) {
            str = billViewModel.payeeName;
        }
        holder.payeeNameView.setText(str);
        holder.payeeNameView.setContentDescription(str);
        // Reset so that a bill whose payee cannot be found shows an empty account number instead
        // of the payee name.
        str = "";
        Payee payee = BillPayUtils.findPayee(billViewModel.bill.getPayeeId());
        if (payee != null) {
            str = DeviceUtils.maskAccountNumber(payee.getPayeeAccNumber());
        }
        holder.accountView.setText(str);
        holder.accountView.setContentDescription(str);
        str = billViewModel.getFormattedDueAmount();
        holder.dueAmountView.setText(str);
        holder.dueAmountView.setContentDescription(str);
        // Each text is also set as the content description, so screen readers announce the same
        // value that is shown.
        str = EBillViewModel.formatDisplayDate(billViewModel.dueDate);
        holder.dueDateView.setText(str);
        holder.dueDateView.setContentDescription(str);
    }

    @Override
    public final int getItemCount() {
        return this.bills.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false gives the row its layout params
        // from the RecyclerView and leaves attaching it to the RecyclerView itself.
        return new EBillAdapter.EBillHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.unpaid_ebill_row_layout, parent, false));
    }

    public interface EBillClickListener {
        void onBillClick(EBill bill);
    }

    public final class EBillHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public EBill bill;

        public TextView accountView;

        public TextView dueAmountView;

        public TextView dueDateView;

        public TextView payeeNameView;

        /**
         * The click listener sits on the whole row view, so a tap anywhere in the row reports the
         * bill.
         */
        public EBillHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.payeeNameView = ((TextView) view.findViewById(R.id.bill_pay_payee_name));
            this.accountView = ((TextView) view.findViewById(R.id.bill_pay_payee_account_number));
            this.dueAmountView = ((TextView) view.findViewById(R.id.bill_due_amount));
            this.dueDateView = ((TextView) view.findViewById(R.id.bill_due_date_value));
        }

        @Override
        public final void onClick(View view) {
            if (EBillAdapter.this.listener != null) {
                EBillAdapter.this.listener.onBillClick(this.bill);
            }
        }
    }
}
