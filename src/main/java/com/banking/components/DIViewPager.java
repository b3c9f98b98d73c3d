/*
 * ViewPager whose swiping can be switched off. While it is disabled, both touch hooks return
 * false, so the pager neither intercepts its children's touches nor handles its own, and pages
 * change only through code.
 */
package com.banking.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * This class extends the ViewPager class to allow swipe paging to be turned off.
 */
public class DIViewPager extends ViewPager {

	private boolean pagingEnabled;

	public DIViewPager(Context context) {
		super(context);
		// Swiping starts enabled in both constructors.
		pagingEnabled = true;
	}

	public DIViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		pagingEnabled = true;
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!this.pagingEnabled) {
			return false;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!this.pagingEnabled) {
			return false;
		}

		return super.onTouchEvent(ev);
	}
}
