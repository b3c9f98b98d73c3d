/*
 * Fills the header with a formatted string resource and offers call and email contact buttons
 * taken from the FI configuration. Each contact option is hidden, along with its shadow view, when
 * its value or label is null or blank. On a device without telephony, the number is shown as text
 * instead of as a call button. onClick handles logout through the base class, opens an email
 * chooser, or opens the dialer.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;

public class RDCNoCameraFragment extends BaseScreenFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.rdc_nocamera_layout, null);
		return rootView;
	}

	@Override
	public void onResume() {

		super.onResume();
		// Runs on every resume, recording the check drawer icon id under "currentSelectedMenuId"
		// in preferences.
		PreferenceStore.putInt("currentSelectedMenuId", R.drawable.icon_drawer_check);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The check_deposit_header string is passed as the format argument of the title resource.
		String error_msg = DeviceUtils.getString(R.string.Title_CheckDepositUnavailable, new Object[] { DeviceUtils.getStringResource(R.string.check_deposit_header) });
		TextView desc = (TextView) findViewInHost(R.id.header_text1);
		desc.setText(error_msg);

		requestLogoutVisibility(0);
		
		FISpecificConfiguration fiConfiguration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);		
		
		Button callus = (Button)findViewInHost(R.id.call);
		String phoneNumberLabel = fiConfiguration.getPhone().getLabel().getString();
		String phoneNumber = fiConfiguration.getPhone().getPhoneNumber();
		
		// Whitespace-only values count as missing, so neither the number nor the button is shown.
		if (phoneNumber == null || phoneNumber.trim().length() <= 0 || phoneNumberLabel == null || phoneNumberLabel.trim().length() <= 0) {
			callus.setVisibility(View.GONE);
			findViewInHost(R.id.shadow2_callus).setVisibility(View.GONE);
		} else if (!DeviceUtils.hasTelephony()) {
			callus.setVisibility(View.GONE);
			findViewInHost(R.id.shadow2_callus).setVisibility(View.GONE);
			// Without telephony the number is still displayed, but only as plain text.
			TextView txt_number = (TextView) findViewInHost(R.id.txt_number);
			txt_number.setText(phoneNumber);

		} else {
			callus.setText(phoneNumberLabel);
			// Clicks reach this fragment's onClick, which matches the view id.
			callus.setOnClickListener(this);
		}
		
		String emailAddress = fiConfiguration.getEmail().getAddress();
		String emailLabel = fiConfiguration.getEmail().getLabel().getString();
		if (emailAddress == null || emailAddress.trim().length() <= 0|| emailLabel == null || emailLabel.trim().length() <= 0) {
			findViewInHost(R.id.email).setVisibility(View.GONE);
			findViewInHost(R.id.shadow3_email).setVisibility(View.GONE);
		}
		else{
			Button email = (Button)findViewInHost(R.id.email);
			email.setText(emailLabel);
			email.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Clicks on any other view id are ignored.
		final int id = view.getId();		
		if (id == R.id.Btn_Logout) {
			super.onClick(view);
		}
		else if(id == R.id.email) {			
			// The configuration is read again at click time instead of being kept from
			// onActivityCreated.
			FISpecificConfiguration fiConfiguration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
			String emailAddress = fiConfiguration.getEmail().getAddress();
			DeviceUtils.checkLogEnabled();
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });

			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.emailsub));
			emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.emailbody));
			// ACTION_SEND with text/plain through a chooser lets the user pick the mail app, with
			// the subject and body taken from string resources.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
		else if (id == R.id.call) {
			FISpecificConfiguration fiConfiguration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
			// ACTION_DIAL only opens the dialer with the trimmed number filled in; it does not
			// place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fiConfiguration.getPhone().getPhoneNumber().trim())));
		}

		return;
	}

}
