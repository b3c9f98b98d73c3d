/*
 * Handles the confirm button of recipient-removal dialog 99 by collapsing the adapter's selected
 * row. The fragment's onSelectionAnimationEnd then removes the recipient that deleteTarget names
 * and sends the delete request.
 */
package com.banking.activities.fragment;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.view.View;

import com.banking.adapters.TransferAccountsAdapter;

final class RemoveRecipientConfirmListener
    implements DialogInterface.OnClickListener
{
    final TransferAmountFragment fragment;

    RemoveRecipientConfirmListener(TransferAmountFragment transferFragment)
    {
        this.fragment = transferFragment;
    }

    // Collapses the swiped row; the adapter's listener finishes the removal afterwards.
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.dismissCurrentDialog();
        if (this.fragment.accountAdapter != null)
        {
            TransferAccountsAdapter adapter = this.fragment.accountAdapter;
            View rowView = adapter.selectedHolder.itemView;
            // With no row view there is nothing to animate, so the adapter's listener is told
            // straight away that the animation has ended.
            if (rowView == null)
            {
                adapter.listener.onSelectionAnimationEnd();
                return;
            }
            // The adapter remembers the collapsing view so that refreshToRows can later set its
            // height back to MATCH_PARENT when the list is rebuilt.
            adapter.rootView = rowView;
            TransferAccountsAdapter.RowCollapseAnimator rowAnimator = adapter.new RowCollapseAnimator(rowView);
            // Animates the row height from its current value down to 1 pixel over 200 ms. The two
            // listeners receive each height step and the end of the animation.
            ValueAnimator heightAnimator = ValueAnimator.ofInt(new int[]{rowAnimator.view.getHeight(), 1}).setDuration(200L);
            heightAnimator.addListener(new TransferAccountsAdapter.RowCollapseAnimator.CollapseEndListener(rowAnimator));
            heightAnimator.addUpdateListener(new TransferAccountsAdapter.RowCollapseAnimator.HeightUpdateListener(rowAnimator));
            heightAnimator.start();
        }
    }
}
