/*
 * Layout that sets up the slide menu grid and the animations that show and hide it. attach copies
 * the grid click listener into the shared TabActionHandler and stores row heights in
 * PreferenceStore for the adapter to read. It then builds show and hide listeners for the current
 * orientation, each of which changes this layout's RelativeLayout rules so that it sits beside the
 * menu while the menu is visible. The state methods do nothing, and menuOpen is never assigned
 * after it is declared, so getMenuState returns false.
 */
package com.banking.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.banking.R;
import com.banking.adapters.MenuAdapter;
import com.banking.listeners.IntentListener;
import com.banking.tab.components.slider.TabActionHandler;
import com.banking.tab.components.slider.grid.GridSliderHost;
import com.banking.tab.components.slider.grid.SliderMarker;
import com.banking.utils.DeviceUtils;
import com.banking.utils.NavTabs;
import com.banking.utils.PreferenceStore;
import com.banking.utils.VisibilityAnimationListener;

/**
 * Layout hosting the slide menu grid and its show/hide animations.
 */
public class MenuAnimationHelper extends RelativeLayout implements GridSliderHost {

	public MenuAnimationHelper(Context context) {
		super(context);
	}

	public MenuAnimationHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuAnimationHelper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean menuOpen = false;

	public boolean getMenuState() {
		return menuOpen;
	}

	public void setSliderEventChangeListener(SliderMarker listener) {
		//no-op
	}

	public void setToDefaultState() {
		//no-op
	}

	public void setMenuState(boolean menuOpen) {
		//no-op
	}

	/**
	 * Must be set through setGridClickListener before attach runs, because attach copies it into
	 * TabActionHandler at that moment.
	 */
	private IntentListener gridClickListener;
	private VisibilityAnimationListener showAnimation;
	private VisibilityAnimationListener hideAnimation;

	@Override
	public void setGridClickListener(final IntentListener listener) {
		this.gridClickListener = listener;
	}

	/**
	 * Sets up the menu grid and its animations for the current orientation
	 *
	 * @param activity Activity containing GridView
	 */
	@Override
	public final void attach(final Activity activity) {
		View slideMenu = activity.findViewById(R.id.slidemenu);

		TabActionHandler handler = TabActionHandler.getInstance();
		handler.listener = gridClickListener;

		GridView loginGrid = (GridView) activity.findViewById(R.id.logingrid);
		// The adapter sizes its rows from these two settings: the slider's button height and the
		// separator line's.
		PreferenceStore.putInt("buttonHeightv35", (int) getResources().getDimension(R.dimen.login_slider_button_height));
		PreferenceStore.putInt("seperatorHeight", (int) getResources().getDimension(R.dimen.separator_line_width));
		MenuAdapter adapter = handler.createAdapter(1006);
		Configuration configuration = activity.getResources().getConfiguration();

		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Both orientations load the same slide animations and differ only in the layout rules
			// they swap and in how the grid's items and columns are set.
			Animation slideInAnimation = AnimationUtils.loadAnimation(DeviceUtils.getContext(), R.anim.slide_in_from_bottom);
			showAnimation = new VisibilityAnimationListener(slideInAnimation, slideMenu, View.VISIBLE) {

				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MenuAnimationHelper.this.getLayoutParams();
					// addRule with 0 removes a rule. After the menu slides in, this layout stops
					// aligning to the parent's right edge and sits left of the menu instead.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.slidemenu);
					MenuAnimationHelper.this.setLayoutParams(layoutParams);
				}
			};
			Animation slideOutAnimation = AnimationUtils.loadAnimation(DeviceUtils.getContext(), R.anim.slide_out_to_bottom);
			hideAnimation = new VisibilityAnimationListener(slideOutAnimation, slideMenu, View.GONE) {

				@Override
				public void onAnimationStart(Animation animation) {
					super.onAnimationStart(animation);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MenuAnimationHelper.this.getLayoutParams();
					// -1 is RelativeLayout.TRUE. The parent-right alignment is restored and
					// LEFT_OF removed at the start of the hide animation, so this layout widens
					// back while the menu slides out.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
					MenuAnimationHelper.this.setLayoutParams(layoutParams);
				}
			};
			// Landscape does not call setNumColumns, so the grid keeps the column count it already
			// has.
			adapter.setMenuItems(NavTabs.getOtherItems());
		}

		else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

			Animation slideInAnimation = AnimationUtils.loadAnimation(DeviceUtils.getContext(), R.anim.slide_in_from_bottom);
			showAnimation = new VisibilityAnimationListener(slideInAnimation, slideMenu, View.VISIBLE) {

				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MenuAnimationHelper.this.getLayoutParams();
					// Same pattern vertically: once the menu is visible, this layout stops
					// aligning to the parent's bottom and stacks above the menu.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					layoutParams.addRule(RelativeLayout.ABOVE, R.id.slidemenu);
					MenuAnimationHelper.this.setLayoutParams(layoutParams);
				}
			};
			Animation slideOutAnimation = AnimationUtils.loadAnimation(DeviceUtils.getContext(), R.anim.slide_out_to_bottom);
			hideAnimation = new VisibilityAnimationListener(slideOutAnimation, slideMenu, View.GONE) {

				@Override
				public void onAnimationStart(Animation animation) {
					super.onAnimationStart(animation);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MenuAnimationHelper.this.getLayoutParams();
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
					layoutParams.addRule(RelativeLayout.ABOVE, 0);
					MenuAnimationHelper.this.setLayoutParams(layoutParams);
				}
			};
			// One column per extra item puts all of them in a single row.
			loginGrid.setNumColumns(NavTabs.getExtraItems().size());
			adapter.setMenuItems(NavTabs.getExtraItems());
		}

		// If the orientation is neither landscape nor portrait, neither branch runs. The animation
		// fields keep their earlier values, and the adapter gets no items from this method.
		loginGrid.setAdapter(adapter);

	}

}
