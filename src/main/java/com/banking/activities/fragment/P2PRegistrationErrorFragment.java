/*
 * Shows an error screen after P2P registration fails, with a button to call support and a button
 * to return to the account summary. The support number comes from the FI configuration. The call
 * button is hidden when that number is empty or the device has no telephony. A tap dials through a
 * CALL_PHONE permission check that uses request code 5. The result of that request arrives in
 * onRequestPermissionsResult, which either dials or shows a settings dialog explaining the denial.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.P2PBaseController;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;

public class P2PRegistrationErrorFragment extends P2PBaseController {

    private Typeface holdInstructionsFont;
    private Typeface headerFont;
    private Typeface detailFont;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = createInflater(inflater);
        rootView = layoutInflater.inflate(R.layout.p2p_registration_error_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        requestLogoutVisibility(0);

        holdInstructionsFont = FontUtils.loadFontByIndex(context, 13);
        headerFont = FontUtils.loadFontByIndex(context, 11);
        detailFont = FontUtils.loadFontByIndex(context, 2);
        TextView detailText = ((TextView) findViewInHost(R.id.p2p_detailText));

        detailText.setTypeface(detailFont);
        ((TextView) findViewInHost(R.id.hold_instructions)).setTypeface(holdInstructionsFont);

        Button callButton = ((Button) findViewInHost(R.id.Btn_callus));
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DeviceUtils.checkLogEnabled();
                    // The number is read again at click time rather than cached, so the dial uses
                    // the current configuration value.
                    String phoneNumber = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
                    DeviceUtils.checkLogEnabled();
                    // This repeats the visibility test made below, so a click dials only when a
                    // number exists and the device can place calls.
                    if (!TextUtils.isEmpty(phoneNumber) && DeviceUtils.hasTelephony()) {
                        // When PermissionHelper reports a request already made, the number is
                        // dialed directly. Otherwise CALL_PHONE is requested with code 5 if
                        // isPermissionDenied says so, and dialed right away if not.
                        if (PermissionHelper.isPermissionRequested()) {
                            dialSupportNumber();
                        } else if (PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                            PermissionHelper.requestPermission(P2PRegistrationErrorFragment.this, Manifest.permission.CALL_PHONE, 5);
                        } else {
                            dialSupportNumber();
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    DeviceUtils.checkLogEnabled();
                }
            }
        });
        Button summaryButton = ((Button) findViewInHost(R.id.Btn_verifyTosummary));
        summaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AccountDetailActivity.class);
                startActivity(intent);
                // The host is finished after starting the summary, so Back from there does not
                // return to this error screen.
                finishHost();
            }
        });
        String phoneNumber = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
        // If either check fails, the call button is hidden, which matches the condition the click
        // handler tests.
        if (TextUtils.isEmpty(phoneNumber) || !DeviceUtils.hasTelephony()) {
            callButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Static and stateless: it reads the number from configuration on each call, so both the click
     * path and the permission callback can use it.
     */
    static void dialSupportNumber() {
        String callNumber = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
        DeviceUtils.dialPhone(callNumber);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 5 is the one passed to requestPermission in the click handler; results for other
        // codes are ignored here.
        if (requestCode == 5) {
            // The requested mark is reset before acting on the result, so a later click goes back
            // through the normal permission check.
            PermissionHelper.resetPermissionRequested();

            if (PermissionHelper.allGranted(grantResults)) {
                dialSupportNumber();
            } else {
                PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
            }
        }
    }
}
