package com.banking.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator listener that sets the view to GONE when the animation ends, so the view stops taking
 * layout space.
 */
public final class HideViewListener extends AnimatorListenerAdapter {
    final View view;

    public HideViewListener(final View aView) {
        super();
        this.view = aView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.clearAnimation();
        view.setVisibility(View.GONE); // Set the visibility to GONE after completion of this animation.
    }
}
