/*
 * Shows a single adaptive-conversion fragment with no back icon. The back key logs the user out
 * instead of leaving, and analytics run from resume to pause.
 */
package com.banking.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;

public class AdaptiveConversionActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        setupLayout(R.layout.adaptive_conversion_activity, new int[] { R.id.fragment_adaptive_conversion });

		actionBarWrapper.setTitleResId(R.string.NavBarTitle_AdaptiveConversion);
        actionBarWrapper.setHomeAsUp(false);
        actionBarWrapper.applyNoBackIcon();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		Analytics.start(this);
		Analytics.trackPage(TrackingPage.TRACK_ADAPTIVE_CONVERSION);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		Analytics.flush();
	}
	@Override
    public final boolean onActionItemSelected(int menuItemId) {

        // The keyboard is hidden before the base class handles Up.
        if (android.R.id.home == menuItemId) {
            hideKeyboard();
        }

        return super.onActionItemSelected(menuItemId);
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back logs out, and returning false reports the key as not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.logout();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
