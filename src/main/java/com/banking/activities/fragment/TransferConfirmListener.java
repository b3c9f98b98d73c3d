/*
 * Handles the Yes button of the transfer confirmation dialog. Regular and loan-option transfers
 * are submitted as final. LOC_PAYDOWN and PAYOFF to an account send a mode 1 request, which
 * submitMoneyTransfer marks TEST_LOC_PAYDOWN; to a recipient they send nothing.
 */
package com.banking.activities.fragment;

import android.content.DialogInterface;

import com.banking.utils.TransferUtils;

final class TransferConfirmListener
    implements DialogInterface.OnClickListener
{
    final TransferAmountFragment fragment;

    TransferConfirmListener(TransferAmountFragment transferAmountFragment)
    {
        this.fragment = transferAmountFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.dismissCurrentDialog();
        if ((this.fragment.transferType != TransferUtils.OverpaymentType.LOC_PAYDOWN) && (this.fragment.transferType != TransferUtils.OverpaymentType.PAYOFF))
        {
            this.fragment.submitTransfer();
        }
        else if (((this.fragment.transferType == TransferUtils.OverpaymentType.LOC_PAYDOWN) || (this.fragment.transferType == TransferUtils.OverpaymentType.PAYOFF)) && (this.fragment.toAccount != null))
        {
            this.fragment.submitMoneyTransfer(1);
        }
        // The button is re-enabled at once, but transferInProgress still blocks another send until
        // a response or an error arrives.
        this.fragment.setTransferButtonEnabled(true);
    }
}
