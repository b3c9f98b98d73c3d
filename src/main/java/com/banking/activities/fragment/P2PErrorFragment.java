/*
 * Shows one of three message panels, picked by an error type passed in the fragment arguments, and
 * keeps the user on this screen by hiding the tabs and disabling the drawer. The call buttons dial
 * the phone number from the FI data container, asking for the CALL_PHONE permission first when
 * needed; onRequestPermissionsResult finishes that dial. The navigation buttons and the back key
 * all go through goToAccountDetail, which opens the account detail screen and finishes the host.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.P2PActivity;
import com.banking.controller.P2PBaseController;
import com.banking.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.p2p.OobErrorType;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;

public class P2PErrorFragment extends
		P2PBaseController {

	/** Request code for the phone call permission. */
	private static final int PERMISSIONS_CALL_PHONE = 5;

	/**
	 * Set in onActivityCreated; onResume, onDestroyView and goToAccountDetail dereference it, so
	 * they depend on onActivityCreated having run first.
	 */
	private P2PActivity activity;

	/** The heading typeface. */
	private Typeface headingTypeface;

	/** The body typeface. */
	private Typeface bodyTypeface;

	/** The detail typeface. */
	private Typeface detailTypeface;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(
				R.layout.p2p_activities_error_layout, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The activities and pay tab stacks are popped so that only this screen is reachable while it
		// is shown.
		activity = (P2PActivity) getActivity();
		activity.popTabToRoot(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag));
		activity.popTabToRoot(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag));

		requestLogoutVisibility(0);
		final Bundle arguments = getArguments();
		// With no arguments the type stays OOB_ERROR_NONE and the hold panel is shown. If
		// arguments exist but lack the key, getSerializable returns null, no branch below matches,
		// and no panel is made visible.
		OobErrorType errorType = OobErrorType.OOB_ERROR_NONE;
		if (arguments != null) {
			errorType = (OobErrorType) arguments
					.getSerializable("p2p_error_type_key");
		}

		// Each panel is made visible only for its own type: a service error shows error_layout, no
		// destinations shows verify_layout, and none shows hold_layout. Any other value leaves the
		// panels as the layout defines them.
		if (OobErrorType.OOB_SERVICE_ERROR == errorType) {
			findViewInHost(R.id.error_layout).setVisibility(View.VISIBLE);
		} else if (OobErrorType.OOB_NO_DESTINATIONS == errorType) {
			findViewInHost(R.id.verify_layout).setVisibility(View.VISIBLE);
		} else if (OobErrorType.OOB_ERROR_NONE == errorType) {
			findViewInHost(R.id.hold_layout).setVisibility(View.VISIBLE);
		}

		// Each call button gets its own listener instance, but all of them run dialPhoneNumber.
		final Button callUs = (Button) findViewInHost(R.id.Btn_callus);
		callUs.setOnClickListener(createCallUsClickListener());

		final Button callusVerify = (Button) findViewInHost(R.id.Btn_callustoVerify);
		callusVerify.setOnClickListener(createCallUsClickListener());

		final Button viewActivities = (Button) findViewInHost(R.id.Btn_ViewActivities);

		viewActivities.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// no action
			}
		});

		final Button contSummary = (Button) findViewInHost(R.id.Btn_GotoSummary);
		contSummary.setOnClickListener(createAccountsClickListener());

		final Button contAccounts = (Button) findViewInHost(R.id.Btn_GotoAccounts);
		contAccounts.setOnClickListener(createAccountsClickListener());

		final Button verifyTAccounts = (Button) findViewInHost(R.id.Btn_verifyToAccounts);
		verifyTAccounts.setOnClickListener(createAccountsClickListener());

		// The drawer is re-enabled in onDestroyView. The tabs are hidden again in onResume.
		activity.hideTabs();
		activity.setDrawerEnabled(false);

		headingTypeface = FontUtils.loadFontByIndex(context, 13);

		bodyTypeface = FontUtils.loadFontByIndex(context, 11);

		detailTypeface = FontUtils.loadFontByIndex(context, 2);

		final TextView contactTextView = (TextView) findViewInHost(R.id.p2p_detailText);
		contactTextView.setTypeface(detailTypeface);

		final TextView onHoldTextView = (TextView) findViewInHost(R.id.hold_instructions);
		onHoldTextView.setTypeface(headingTypeface);
		
		final TextView errInstructions = (TextView) findViewInHost(R.id.error_instructions);
		errInstructions.setTypeface(headingTypeface);
		
		final TextView verifyInstructions = (TextView) findViewInHost(R.id.verify_instructions);
		verifyInstructions.setTypeface(headingTypeface);

	}

	@Override
	public void onResume() {
		// Hides the tabs on every resume, not just when the view is first created.
		activity.hideTabs();
		super.onResume();
	}

	@Override
	public void onDestroyView() {

		// Undoes the setDrawerEnabled(false) call made in onActivityCreated, so the drawer works
		// again after this screen is gone.
		activity.setDrawerEnabled(true);
		super.onDestroyView();

	}

	@Override
	public final boolean shouldInterceptBack() {

		// Back acts like the navigation buttons, and returning true reports the press as handled.
		goToAccountDetail();
		return true;

	}

	/**
	 * Call Us
	 * 
	 * @return the listener that dials the phone number
	 */
	private View.OnClickListener createCallUsClickListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				dialPhoneNumber();

			}

		};

	}

	/**
	 * Continue to accounts
	 * 
	 * @return the listener that opens the account detail screen
	 */
	private View.OnClickListener createAccountsClickListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				goToAccountDetail();
			}

		};

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Clearing the requested flag lets a later tap ask for the permission again. On a grant,
		// the number is read again from the FI data container because it is not carried through
		// the request. If the container is null, nothing is dialed.
		if (requestCode == PERMISSIONS_CALL_PHONE) {
			PermissionHelper.resetPermissionRequested();
			if (PermissionHelper.allGranted(grantResults)) {
				P2PFIDataContainer fiData = super.getFIDataContainer();
				if (fiData != null) {
					DeviceUtils.dialPhone(fiData.getPhoneNumber());
				}
			} else {
				PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title,
						R.string.error_phonecall_permission_denied);
			}
		}
	}

	private void goToAccountDetail() {
		// The host is marked before AccountDetailActivity is started and the host is finished.
		activity.markClearOnExit();

		// navigate to AccountDetailActivity
		Intent intent = new Intent(context, AccountDetailActivity.class);
		startActivity(intent);

		// finish this activity
		finishHost();
	}

	/*
	 * Dials the phone number, asking for the call permission first if needed.
	 */
	private void dialPhoneNumber() {
		try {
			DeviceUtils.checkLogEnabled();
			P2PFIDataContainer fiData = super.getFIDataContainer();
			String phoneNumber = null;
			if (fiData != null) {
				phoneNumber = fiData.getPhoneNumber();
			}
			// An empty or missing number, or a device without telephony, ends the tap silently
			// with no message.
			if (TextUtils.isEmpty(phoneNumber) || !DeviceUtils.hasTelephony()) {
				return;
			}

			// The permission is requested only when it is denied and no request is already
			// flagged. In every other case the number is dialed directly, and a granted request
			// dials later in onRequestPermissionsResult.
			if (!PermissionHelper.isPermissionRequested()
					&& PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
				PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, PERMISSIONS_CALL_PHONE);
			} else {
				DeviceUtils.dialPhone(phoneNumber);
			}
		} catch (ActivityNotFoundException e) {
			// If dialing throws ActivityNotFoundException, the exception message is appended to
			// "Call failed" and logged. The tap then ends without any message to the user.
			StringBuilder errorMsg = new StringBuilder("Call failed");
			errorMsg.append(e.getMessage());
			DeviceUtils.checkLogEnabled();
			Log.e("P2PErrorFragment", errorMsg.toString(), e);
		}

	}
}
