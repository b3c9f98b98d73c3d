/*
 * Hosts the P2P registration fragment under the pay-people title.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class P2PRegistrationActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarWrapper.setTitleResId(R.string.navigation_paypeople);
		int[] layourIds = new int[] { R.id.fragment_p2p_registration };
		setupLayout(R.layout.p2p_registration_activity_layout, layourIds);
	}
	
	@Override
	public final boolean onActionItemSelected(int item) {
	    
	    // Home hides the keyboard first and still falls through to the superclass.
	    if (android.R.id.home == item) {
	        
	        hideKeyboard();
	    }
	    
	    return super.onActionItemSelected(item);
	}
}
