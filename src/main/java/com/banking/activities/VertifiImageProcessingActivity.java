/*
 * Hosts the image-processing fragment with the up button turned off, and overrides applyTheme with
 * an empty body.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class VertifiImageProcessingActivity extends IFSActivityController {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarWrapper.setHomeAsUp(false);
		setupLayout(R.layout.vertify_processing_activity,
				new int[] { R.id.fragment_rdcVertifyImageProcessing });
	}

	@Override
	protected final void applyTheme() {
	}
}
