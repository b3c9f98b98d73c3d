package com.banking.activities.fragment;

import android.view.View;

final class OverpaymentRowClickListener
    implements View.OnClickListener
{
    final TransferAmountFragment fragment;

    OverpaymentRowClickListener(TransferAmountFragment paramTransferAmountFragment)
    {
        this.fragment = paramTransferAmountFragment;
    }

    @Override
    public final void onClick(View paramView)
    {
        // Builds the sheet again on each tap from the type of the selected destination account.
        paramView.requestFocus();
        this.fragment.showBottomSheet(this.fragment.createOverpaymentView());
    }
}
