/*
 * Handles the negative button of recipient-removal dialog 99. It closes the dialog. If the to
 * sheet (type 101) is still open, it finds the row named by deleteTarget, clears its expanded and
 * marked-for-removal flags and passes it back to the adapter.
 */
package com.banking.activities.fragment;

import android.content.DialogInterface;

import com.banking.adapters.transfer.TransferItem;
import com.banking.utils.DeviceUtils;

import java.util.Iterator;

final class RemoveRecipientCancelListener
    implements DialogInterface.OnClickListener
{
    final TransferAmountFragment fragment;

    RemoveRecipientCancelListener(TransferAmountFragment transferFragment)
    {
        this.fragment = transferFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.dismissCurrentDialog();
        if ((null != this.fragment.deleteTarget) && (101 == this.fragment.bottomSheetType) && (null != this.fragment.accountRows))
        {
            TransferItem recipient = null;
            boolean found = false;
            Iterator<TransferItem> iterator = this.fragment.accountRows.iterator();
            // Stops at the first row whose view type and id both match. recipient holds that row,
            // and it is only used when found is true.
            while ((!found) && (iterator.hasNext()))
            {
                recipient = iterator.next();
                if ((recipient.getViewType() == this.fragment.deleteTarget.rowType) && (recipient.getId().equals(this.fragment.deleteTarget.identifier)))
                    found = true;
            }
            if (found)
            {
                recipient.setExpanded(false);
                recipient.setMarkedForRemoval(false);
                new StringBuilder("Denied removal of recipient: ").append(this.fragment.deleteTarget.identifier);
                DeviceUtils.checkLogEnabled();
                this.fragment.accountAdapter.onRowClicked(recipient);
            }
        }
        // Always cleared, so a later onSelectionAnimationEnd call finds nothing to remove for this
        // row.
        this.fragment.deleteTarget = null;
    }
}
