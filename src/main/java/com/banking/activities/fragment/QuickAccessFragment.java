/*
 * Quick Access settings screen, with rows that open the quick balance settings, wear settings and
 * balance sorting activities. The quick balance and wear rows appear only when QuickBalanceManager
 * reports those features enabled. Each resume refreshes both status labels from stored preferences
 * and the logged-in user, and shows or hides the sort row. Back always finishes the host.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.QuickBalanceSettingsActivity;
import com.banking.activities.QuickBalanceSortingActivity;
import com.banking.controller.BaseScreenFragment;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.QuickBalanceManager;
import com.banking.wearplugin.activities.AndroidWearSettingsActivity;

/**
 * The Quick Access fragment, extends BaseScreenFragment.
 */
public class QuickAccessFragment extends BaseScreenFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.quick_access_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestLogoutVisibility(0);
		if(SessionState.getInstance().loggedIn){
			requestLogoutVisibility(0);
		}
		// A hidden row gets no click listener, so onClick only receives the ids of rows that were
		// shown.
		final LinearLayout wearLayout = (LinearLayout) findViewInHost(R.id.android_wear_layout);
		QuickBalanceManager.getInstance();
		if(QuickBalanceManager.isWearEnabled()){
			wearLayout.setVisibility(View.VISIBLE);
			wearLayout.setOnClickListener(this);
		}
		else{
			wearLayout.setVisibility(View.GONE);
		}//android_wear_layout
		final LinearLayout layout = (LinearLayout) findViewInHost(R.id.layout_qbsetting);
		QuickBalanceManager.getInstance();
		if(QuickBalanceManager.isQuickBalanceEnabled()){
			layout.setVisibility(View.VISIBLE);
			layout.setOnClickListener(this);
		}
		else{
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		final TextView state = (TextView) findViewInHost(R.id.qb_state);
		QuickBalanceManager.getInstance();
		String states;
		// Logged out, the label reads "in use" when quick balance is on and "off" otherwise.
		// Logged in and on, it reads "on" if the stored enabled id equals the current userId and
		// "in use" if it belongs to another user. Otherwise it reads "off".
		if(!SessionState.getInstance().loggedIn){
			if(PreferenceStore.getBoolean("is_quickbalance_on")){
				states = DeviceUtils.getContext().getResources().getString(R.string.qb_in_use);
			}else{
				states = DeviceUtils.getContext().getResources().getString(R.string.qb_off);
			}
		}
		else if(PreferenceStore.getBoolean("is_quickbalance_on")){
			if(SessionState.getInstance().userId.equals(PreferenceStore.getString("qb_enabled_id"))){
				states = DeviceUtils.getContext().getResources().getString(R.string.qb_on);
			}else{
				states = DeviceUtils.getContext().getResources().getString(R.string.qb_in_use);
			}
		}else  {
			states = DeviceUtils.getContext().getResources().getString(R.string.qb_off);
		}
		state.setText(states);
		state.setContentDescription(states);


		// Same rules keyed on the wear permission flag, still compared against the quick balance
		// enabled id.
		final TextView stateWear = (TextView) findViewInHost(R.id.wear_state);
		QuickBalanceManager.getInstance();
		String statesWear;
		if(!SessionState.getInstance().loggedIn){
			if(PreferenceStore.getBoolean("isWearPermissionEnabled")){
				statesWear = DeviceUtils.getContext().getResources().getString(R.string.qb_in_use);
			}else{
				statesWear = DeviceUtils.getContext().getResources().getString(R.string.qb_off);
			}
		}
		else if(PreferenceStore.getBoolean("isWearPermissionEnabled")){
			if(SessionState.getInstance().userId.equals(PreferenceStore.getString("qb_enabled_id"))){
				statesWear = DeviceUtils.getContext().getResources().getString(R.string.qb_on);
			}else{
				statesWear = DeviceUtils.getContext().getResources().getString(R.string.qb_in_use);
			}
		}else  {
			statesWear = DeviceUtils.getContext().getResources().getString(R.string.qb_off);
		}
		stateWear.setText(statesWear);
		stateWear.setContentDescription(statesWear);

		final View qbOptionDivider=findViewInHost(R.id.qb_sort_option_divider);
		final View qbOption=findViewInHost(R.id.qb_sort_option);
		QuickBalanceManager.getInstance();
		// The sort row requires being logged in and enabled for the current user, with either
		// quick balance on or the wear permission key present and true.
		if (SessionState.getInstance().loggedIn && QuickBalanceManager.isEnabledForCurrentUser() && (QuickBalanceManager.isQuickBalanceOn() || (PreferenceStore.containsKey("isWearPermissionEnabled") && PreferenceStore.getBoolean("isWearPermissionEnabled")))) {
			qbOptionDivider.setVisibility(View.VISIBLE);
			qbOption.setVisibility(View.VISIBLE);
			qbOption.setOnClickListener(this);
		}else{
			qbOptionDivider.setVisibility(View.GONE);
			qbOption.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.layout_qbsetting:
				// The features are marked known only for a logged-in user. The settings activity
				// opens either way.
				if(SessionState.getInstance().loggedIn){
					DeviceUtils.markFeatureKnown("quick_balance_feature");
					DeviceUtils.markFeatureKnown("quick_balance_sort_feature");
				}
				final Intent qbsettingsactivity = new Intent(getHostContext(), QuickBalanceSettingsActivity.class);
				startActivity(qbsettingsactivity);
				break;
			case R.id.android_wear_layout:
				if(SessionState.getInstance().loggedIn) {
					DeviceUtils.markFeatureKnown("wear_feature");
				}
				final Intent wearsettingsactivity = new Intent(getHostContext(), AndroidWearSettingsActivity.class);
				startActivity(wearsettingsactivity);
				break;
			case R.id.qb_sort_option:
				final Intent qbSettingsSorting = new Intent(getHostContext(), QuickBalanceSortingActivity.class);
				startActivity(qbSettingsSorting);
				break;
		}
	}

	@Override
	public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishHost();
			return true;
		} else {
			return super.onKeyDownHandled(keyCode, event);
		}
	}
}
