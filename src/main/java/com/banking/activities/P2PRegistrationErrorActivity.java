/*
 * Hosts the fragment shown after P2P registration fails, under the pay-people title, with no
 * behavior of its own.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

/**
 * Shown when P2P registration fails
 */
public class P2PRegistrationErrorActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarWrapper.setTitleResId(R.string.navigation_paypeople);
		int[] layourIds = new int[] { R.id.fragment_p2p_registration_fail };
		setupLayout(R.layout.p2p_registration_error_activity_layout, layourIds);
	}

}
