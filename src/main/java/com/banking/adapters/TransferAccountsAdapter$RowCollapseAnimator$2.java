package com.banking.adapters;

import android.animation.ValueAnimator;

public final class TransferAccountsAdapter$RowCollapseAnimator$2 implements ValueAnimator.AnimatorUpdateListener {
    final TransferAccountsAdapter.RowCollapseAnimator rowAnimator;

    public TransferAccountsAdapter$RowCollapseAnimator$2(TransferAccountsAdapter.RowCollapseAnimator rowCollapseAnimator) {
        this.rowAnimator = rowCollapseAnimator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.rowAnimator.layoutParams.height = intValue;
        this.rowAnimator.view.setLayoutParams(this.rowAnimator.layoutParams);
    }
}
