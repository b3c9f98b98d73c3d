package com.banking.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.banking.utils.TransferUtils;

final class OverpaymentItemClickListener
    implements AdapterView.OnItemClickListener
{
    final TransferAmountFragment fragment;

    OverpaymentItemClickListener(TransferAmountFragment paramTransferAmountFragment)
    {
        this.fragment = paramTransferAmountFragment;
    }

    /**
     * Stores the chosen type, updates the row and closes the sheet. The list is built from
     * overpaymentTypesForAccountType, so the cast holds.
     */
    @Override
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        this.fragment.transferType = (TransferUtils.OverpaymentType)paramAdapterView.getItemAtPosition(paramInt);
        this.fragment.showTransferType();
        this.fragment.dismissBottomSheet();
    }
}
