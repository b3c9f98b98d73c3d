/*
 * Opens the overpayment option picker when the transfer-type row is tapped. createOverpaymentView
 * also sets the sheet type to 102, so the picker reopens if the fragment is recreated.
 */
package com.banking.activities.fragment;

import android.view.View;

final class OverpaymentRowClickListener
    implements View.OnClickListener
{
    final TransferAmountFragment fragment;

    OverpaymentRowClickListener(TransferAmountFragment transferAmountFragment)
    {
        this.fragment = transferAmountFragment;
    }

    @Override
    public final void onClick(View view)
    {
        view.requestFocus();
        this.fragment.showBottomSheet(this.fragment.createOverpaymentView());
    }
}
