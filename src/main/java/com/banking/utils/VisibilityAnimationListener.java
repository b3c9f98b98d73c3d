/*
 * Attaches itself to an animation when constructed. The view is made visible when the animation
 * starts and set to the given end visibility, such as GONE, when it ends. Repeats change nothing.
 */
package com.banking.utils;

import android.view.View;
import android.view.animation.Animation;

public class VisibilityAnimationListener implements Animation.AnimationListener {
	private final Animation animation;
	private final View view;
	private final int endVisibility;
	
	public VisibilityAnimationListener(Animation animation, View view, int endVisibility) {
		this.animation = animation;
		this.view = view;
		this.endVisibility = endVisibility;
		this.animation.setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(endVisibility);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}

}
