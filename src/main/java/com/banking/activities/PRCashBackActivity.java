/*
 * Hosts the purchase-rewards cash-back fragment under the rewards title; layout setup is all it
 * does.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class PRCashBackActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.navigation_rewards);
		int[] layourIds = new int[] { R.id.fragment_PRCashBack };
		setupLayout(R.layout.pr_cashback_activity, layourIds);
	}
	
}
