/*
 * Hosts the add-recipient fragment and reports the outcome to the caller through result codes.
 * Success returns 3, with the new recipient id under "ADD_INTRA_FI_RECIPIENT_ID_KEY"; failure and
 * back both return 2. Bus events are received only while the activity is resumed.
 */
package com.banking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.events.MessageFlagEvent;
import com.banking.utils.DeviceUtils;

public class AddIntraFIRecipientActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		actionBarWrapper.setTitleResId(R.string.add_recipient_screen_title);

		setupLayout(R.layout.add_intra_fi_recipient_activity,
                new int[] { R.id.fragment_add_recipient });

		Analytics.trackPage(TrackingPage.TRANSFER_RECIPIENT_ADD);
	}

	@Override
    public void onPause() {
        DeviceUtils.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceUtils.getEventBus().register(this);
    }

	@Override
    public final boolean onActionItemSelected(int menuItemId) {

        if (android.R.id.home == menuItemId) {
            hideKeyboard();
        }

        return super.onActionItemSelected(menuItemId);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back lets the fragments leave, returns result 2 with an empty intent, finishes and
        // consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onFragmentsLeave();
            setResult(2, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Subscribe
    public void onIntraFIAddSuccessEvent(MessageFlagEvent event) {
        // An enabled event means the recipient was added, and event.message carries its id;
        // otherwise result 2 is returned.
        if (event.enabled) {
        	Analytics.trackPage(TrackingPage.TRANSFER_RECIPIENT_ADDED);
        	
        	String recipientId = event.message;
        	
            Intent intent = new Intent();
            intent.putExtra("ADD_INTRA_FI_RECIPIENT_ID_KEY", recipientId);
        	
            setResult(3, intent);
            finish();
        } else {
            setResult(2, new Intent());
            finish();
        }
    }
}
