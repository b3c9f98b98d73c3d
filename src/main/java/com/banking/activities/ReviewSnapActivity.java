/*
 * Shows the deposit snap review fragment with the action bar hidden and the base class theme step
 * turned off.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class ReviewSnapActivity extends IFSActivityController
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
	    actionBarWrapper.setBarVisible(false);
        setupLayout(R.layout.rdc_reviewsnap_activity, new int[]{R.id.fragment_rdcreviewsnap});
    }

	/**
	 * Skips the base class theme handling.
	 */
    @Override
    protected final void applyTheme()
    {
    }
}
