/*
 * Shows the location detail fragment under its title; the title is set before setupLayout is
 * called.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

/**
 * This class contains the implementation for location detail screen.
 */
public class LocationDetailActivity extends IFSActivityController {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actionBarWrapper.setTitleResId(R.string.locations_detail_screen_title);
		setupLayout(R.layout.location_detail_activity, new int[] { R.id.fragment_location_detail });
	}
}
