/*
 * Shows the settings fragment and records its launch page once, at creation, not on each resume. A
 * non-empty title passed in the intent replaces the action bar title. The back key finishes the
 * activity directly.
 */
package com.banking.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;

public class MySettingsActivity extends IFSActivityController {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.activity_my_settings, new int[]{R.id.fragment_my_settings_id});
        Analytics.trackPage(TrackingPage.TRACK_MY_SETTINGS_LAUNCH);

        // The starting intent must carry extras. If the title is missing or empty, the default
        // action bar title stays.
        String webViewHeaderTitle = getIntent().getExtras().getString("KEY_SSO_WEBVIEW_TITLE");
        if(webViewHeaderTitle != null && !TextUtils.isEmpty(webViewHeaderTitle)){
        	actionBarWrapper.setTitle(webViewHeaderTitle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes the activity here and returns false, so the base class's key handling
    	// never sees the back key.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		finish();
    		return false;
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
