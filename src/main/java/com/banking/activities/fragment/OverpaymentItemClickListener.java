/*
 * Applies the overpayment option picked from the bottom-sheet list. It stores the option on the
 * fragment, where submitMoneyTransfer reads it later, shows it in the transfer-type row and closes
 * the sheet.
 */
package com.banking.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.banking.utils.TransferUtils;

final class OverpaymentItemClickListener
    implements AdapterView.OnItemClickListener
{
    final TransferAmountFragment fragment;

    OverpaymentItemClickListener(TransferAmountFragment transferAmountFragment)
    {
        this.fragment = transferAmountFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        this.fragment.transferType = (TransferUtils.OverpaymentType)parent.getItemAtPosition(position);
        this.fragment.showTransferType();
        this.fragment.dismissBottomSheet();
    }
}
