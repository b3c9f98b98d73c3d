package com.banking.activities.fragment;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.view.View;

import com.banking.adapters.TransferAccountsAdapter;

final class RemoveRecipientConfirmListener
    implements DialogInterface.OnClickListener
{
    final TransferAmountFragment fragment;

    RemoveRecipientConfirmListener(TransferAmountFragment paramTransferAmountFragment)
    {
        this.fragment = paramTransferAmountFragment;
    }

    // Collapses the swiped row; the adapter's listener finishes the removal afterwards.
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.fragment.onProgressStart();
        if (this.fragment.accountAdapter != null)
        {
            TransferAccountsAdapter localTransferAccountsAdapter = this.fragment.accountAdapter;
            View localView = localTransferAccountsAdapter.selectedHolder.itemView;
            // With no selected view the removal finishes at once, without animation.
            if (localView == null)
            {
                localTransferAccountsAdapter.listener.onSelectionAnimationEnd();
                return;
            }
            localTransferAccountsAdapter.rootView = localView;
            TransferAccountsAdapter.RowCollapseAnimator localRowCollapseAnimator = localTransferAccountsAdapter.new RowCollapseAnimator(localView);
            // Height goes from the current value to 1 over 200 ms. rootView is recorded so
            // refreshToRows can restore its height.
            ValueAnimator localValueAnimator = ValueAnimator.ofInt(new int[]{localRowCollapseAnimator.view.getHeight(), 1}).setDuration(200L);
            localValueAnimator.addListener(new TransferAccountsAdapter.RowCollapseAnimator.CollapseEndListener(localRowCollapseAnimator));
            localValueAnimator.addUpdateListener(new TransferAccountsAdapter.RowCollapseAnimator.HeightUpdateListener(localRowCollapseAnimator));
            localValueAnimator.start();
        }
    }
}
