/*
 * Hosts the mobile cash withdrawal fragment and routes the back key, touch events, stopping and
 * session timeout to it. The fragment reference is captured in onAttachFragment when the fragment
 * with the container id attaches, and the other handlers rely on it being set. While resumed, the
 * activity listens on the event bus: a ReloadEvent opens account detail and a RetryEvent opens QR
 * setup, and each finishes this screen.
 */
package com.banking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsScreen;
import com.banking.activities.fragment.MCWFragment;
import com.banking.controller.IFSActivityController;
import com.banking.events.ReloadEvent;
import com.banking.events.RetryEvent;
import com.banking.navigation.NavigationManager;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MobileCashUtils;

public class MCWActivity extends IFSActivityController {

	/**
	 * Assigned in onAttachFragment. onKeyDown, dispatchTouchEvent, stopFragments and
	 * onSessionTimeout use it without a null check.
	 */
	private MCWFragment mcwFragment;
	private final MobileCashUtils mcwSession = new MobileCashUtils();
	private boolean isRegistered;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.mcw_title);
		actionBarWrapper.setNavigationMode(-1);

		setLogoutVisibility(0);

		setupLayout(R.layout.mcw_activity, new int[]{ R.id.fragment_mobile_cash_account });

		DeviceUtils.markFeatureKnown("mcw_feature");
		Analytics.start(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Clears the scan timeout each time the activity becomes visible.
		MobileCashUtils.clearMcwScanTimeout();
	}

	@Override
	public void onAttachFragment(final Fragment fragment) {
		super.onAttachFragment(fragment);
		// Only the fragment placed in the mobile cash container is kept. Other attached fragments
		// are ignored.
		if (R.id.fragment_mobile_cash_account == fragment.getId()) {
			mcwFragment = (MCWFragment) fragment;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag limits registration with the event bus to one per resume; onPause undoes it
		// before super.onPause.
		if (!isRegistered) {
			DeviceUtils.getEventBus().register(this);
			isRegistered = true;
		}

		Analytics.setTrackingSection(AnalyticsScreen.MCW);
	}

	@Override
	public void onPause() {
		Analytics.flush();
		if (isRegistered) {
			isRegistered = false;
			DeviceUtils.getEventBus().unregister(this);
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// State 0 with a positive amount is marked 99 and cancelled, and state 1 is saved. Any
			// other state is passed to the fragment's own back handling.
			if (mcwFragment.state == 0 && 0 < mcwFragment.amount) {
				mcwFragment.state = 99;
				mcwFragment.onMCWCancel(null);
			} else {
				if (1 == mcwFragment.state) {
					mcwFragment.onMCWSave(null);
				} else {
					mcwFragment.handleBackPressed();
				}
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final NavigationManager.NavigationDestination getCurrentNavItem() {
		return NavigationManager.NavigationDestination.MOBILE_CASH;
	}

	@Override
	protected final boolean stopFragments() {
		// The fragment logs its saved transaction before the base class stops fragments.
		// onSessionTimeout does the same before its base handling.
		mcwFragment.logSavedTransaction();
		return super.stopFragments();
	}

	@Override
	public final void onSessionTimeout(final int timeoutType) {
		mcwFragment.logSavedTransaction();
		super.onSessionTimeout(timeoutType);
	}

	@Subscribe
	public void onExit(final ReloadEvent event) {
		final Intent intent = new Intent(this, AccountDetailActivity.class);
		startActivity(intent);
		finish();
	}

	@Subscribe
	public void onProceed(final RetryEvent event) {
		final Intent intent = new Intent(this, MCWQRSetupActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch is first shown to the fragment, then dispatched as usual.
		mcwFragment.onMotionEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
