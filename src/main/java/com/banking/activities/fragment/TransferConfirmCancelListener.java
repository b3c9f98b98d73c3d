package com.banking.activities.fragment;

import android.content.DialogInterface;

final class TransferConfirmCancelListener
    implements DialogInterface.OnClickListener
{
    final TransferAmountFragment fragment;

    TransferConfirmCancelListener(TransferAmountFragment paramTransferAmountFragment)
    {
        this.fragment = paramTransferAmountFragment;
    }

    /**
     * No request is sent; the button disabled by MakeTransferClickListener is enabled again.
     */
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.fragment.onProgressStart();
        this.fragment.setTransferButtonEnabled(true);
    }
}
