/*
 * Handles the No button of the transfer confirmation dialog. It closes the dialog and re-enables
 * the button that MakeTransferClickListener disabled, without sending any request.
 */
package com.banking.activities.fragment;

import android.content.DialogInterface;

final class TransferConfirmCancelListener
    implements DialogInterface.OnClickListener
{
    final TransferAmountFragment fragment;

    TransferConfirmCancelListener(TransferAmountFragment transferAmountFragment)
    {
        this.fragment = transferAmountFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.dismissCurrentDialog();
        this.fragment.setTransferButtonEnabled(true);
    }
}
