package com.banking.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fading in sets alpha to 0 before making the view VISIBLE, so the view never shows at full
 * opacity before the fade.
 */
public final class ViewAnimationUtils {
    // show a fade in animation to the given view
    public static void fadeIn(final View view) {
        // The object starts with an initial alpha value of 0 (transparent)
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);  // Set the view to visible.
        // translationY sets an absolute offset of 10 px rather than a relative move, so repeated
        // calls end at the same offset. Scale ends at 1 whatever it was before.
        view.animate()
            .alpha(1f) // animate the alpha property to 1 (opaque).
            .setDuration(700) // animation should take 700 milliseconds to run.
            .scaleX(1f).scaleY(1f) // scale the view to its normal size.
            .translationY(10f) // move the view down by 10 pixels.
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    view.clearAnimation();      // clears any animation on the view.
                    view.setVisibility(View.VISIBLE); // Keep the view visible after completion of this animation.
                }
            });
    }

}
