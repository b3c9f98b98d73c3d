/*
 * Hosts one fragment with the up button turned off. The home action hides the keyboard before the
 * base controller handles it.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class XSellActivity extends IFSActivityController{

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		actionBarWrapper.setHomeAsUp(false);
		setupLayout(R.layout.activity_xsell,
				new int[] { R.id.fragment_xsell });
	}
	
	@Override
	public final boolean onActionItemSelected(int id) {
	    if (android.R.id.home == id) {
	        hideKeyboard();
        }
	    return super.onActionItemSelected(id);
	}
	
}
