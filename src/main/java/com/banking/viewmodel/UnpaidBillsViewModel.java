package com.banking.viewmodel;

import android.text.TextUtils;

import com.banking.R;
import com.banking.model.datacontainer.BillPayUnpaidBillsDataContainer;
import com.banking.model.datacontainer.eBill.EBill;
import com.banking.utils.DeviceUtils;

import java.util.List;

/**
 * View Model of unpaid bills.
 */
public final class UnpaidBillsViewModel {

    /** The underlying data model. */
    public BillPayUnpaidBillsDataContainer container = new BillPayUnpaidBillsDataContainer();

    /** ctor. */
    public UnpaidBillsViewModel(BillPayUnpaidBillsDataContainer container) {
        // A null container keeps the empty default, so later calls always have one.
        if (container != null) {
            this.container = container;
        }
    }

    /** Returns the last bill whose payee id matches, ignoring case. */
    public final EBill findBillByPayeeId(String payeeId) {
        EBill ret = null;
        if(!TextUtils.isEmpty(payeeId)) {
            List<EBill> eBills = this.container.geteBills();
            if(eBills!= null && !eBills.isEmpty()) {
                // There is no break, so the last matching bill wins. Null bill ids never match.
                for (EBill bill : eBills) {
                    if (payeeId.equalsIgnoreCase(bill.getPayeeId())) {
                        ret = bill;
                    }
                }
            }
        }

        return ret;
    }

    /** Returns the text to display for the unpaid bills message. */
    public final String getUnpaidBillsMessage() {
        // The count is passed twice: once to pick the plural form and once as the format argument.
        return DeviceUtils.getQuantityString(R.plurals.bill_pay_unpaid_bills_message
                , getBillCount(), getBillCount());
    }

    public final int getBillCount() {
        // geteBills() must not be null here.
        return this.container.geteBills().size();
    }

}
