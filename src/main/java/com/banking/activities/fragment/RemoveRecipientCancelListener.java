package com.banking.activities.fragment;

import android.content.DialogInterface;

import com.banking.adapters.transfer.TransferItem;
import com.banking.utils.DeviceUtils;

import java.util.Iterator;

final class RemoveRecipientCancelListener
    implements DialogInterface.OnClickListener
{
    final TransferAmountFragment fragment;

    RemoveRecipientCancelListener(TransferAmountFragment paramTransferAmountFragment)
    {
        this.fragment = paramTransferAmountFragment;
    }

    /**
     * Undoes the swipe. The matching row is un-swiped, unmarked and given back to the adapter.
     * deleteTarget is cleared even when no row is found, for example after the sheet was closed.
     */
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.fragment.onProgressStart();
        if ((null != this.fragment.deleteTarget) && (101 == this.fragment.bottomSheetType) && (null != this.fragment.accountRows))
        {
            TransferItem localTransferItem = null;
            boolean bool = false;
            Iterator<TransferItem> localIterator = this.fragment.accountRows.iterator();
            while ((!bool) && (localIterator.hasNext()))
            {
                localTransferItem = localIterator.next();
                if ((localTransferItem.getViewType() == this.fragment.deleteTarget.rowType) && (localTransferItem.getId().equals(this.fragment.deleteTarget.identifier)))
                    bool = true;
            }
            if (bool)
            {
                localTransferItem.setExpanded(false);
                localTransferItem.setMarkedForRemoval(false);
                new StringBuilder("Denied removal of recipient: ").append(this.fragment.deleteTarget.identifier);
                DeviceUtils.checkLogEnabled();
                this.fragment.accountAdapter.onRowClicked(localTransferItem);
            }
        }
        this.fragment.deleteTarget = null;
    }
}
