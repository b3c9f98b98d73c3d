package com.banking.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TransferAccountsAdapter$RowCollapseAnimator$1 extends AnimatorListenerAdapter {
    final TransferAccountsAdapter.RowCollapseAnimator rowAnimator;

    public TransferAccountsAdapter$RowCollapseAnimator$1(TransferAccountsAdapter.RowCollapseAnimator rowCollapseAnimator) {
        this.rowAnimator = rowCollapseAnimator;
    }

    /**
     * When the collapse ends, the adapter's listener is told; it must be set by then or this call
     * throws.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        this.rowAnimator.adapter.listener.onSelectionAnimationEnd();
    }
}
