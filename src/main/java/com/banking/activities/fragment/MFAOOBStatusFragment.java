/*
 * Shows the result of an OOB login check. The status string comes from the host intent extra
 * "mfaKeySuccess" and is matched case-insensitively against ACCEPTED, DENIED and EXCEEDED. Each
 * match sets the button, header, info text, attention icon and analytics page. The institution's
 * phone number from the FI configuration is formatted and shown, and tapping it dials only after
 * any needed CALL_PHONE permission request, whose result returns through
 * onRequestPermissionsResult. On success the button shows a wait dialog and starts login, while
 * both failure states make the button log out.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.config.FiConfigurationProvider;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;

/**
 * Fragment that is used to let the end user know if the login attempt was successful or has failed and to also display the fi's contact number.
 */
public class MFAOOBStatusFragment extends LoginBaseFragment {

    /**
     * Shared by the DENIED and EXCEEDED states.
     */
    private final View.OnClickListener restartListener = new View.OnClickListener() {

        @Override
        public final void onClick(final View v) {
            logout();
        }
    };

    /**
     * OOB status taken from the host intent.
     */
    private String oobStatus;

    @Override
    public View onCreateView(final LayoutInflater aInflater, final ViewGroup aContainer, final Bundle aSavedState) {
        rootView = createInflater(aInflater).inflate(R.layout.mfa_response_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle aSavedInstanceState) {
        super.onActivityCreated(aSavedInstanceState);

        if (getHostIntent().hasExtra("mfaKeySuccess")) {
            // If the extra is absent, oobStatus stays null and no status branch below matches, so
            // the layout's default texts remain.
            oobStatus = getHostIntent().getStringExtra("mfaKeySuccess");
        }

        clearErrorButtonAndIcon();

        final Button button = (Button) findViewInHost(R.id.btn_common);
        final TextView txtHeader = (TextView) findViewInHost(R.id.txt_header_text);
        final TextView txtInfo = (TextView) findViewInHost(R.id.txt_info);

        final FISpecificConfiguration configuration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
        final String phoneNumber = configuration.getPhone().getPhoneNumber();

        final TextView txtPhNum = (TextView) findViewInHost(R.id.txt_phnum);
        final ImageView headerImage = (ImageView) this.findViewInHost(R.id.img_header);
        if (headerImage != null) {
            // Hidden for every status here. Only showSuccessState makes it visible again.
            headerImage.setVisibility(View.GONE);
        }

        // The number block is handled only when the layout contains layout_number. A null or empty
        // configured number hides the whole block.
        if (this.findViewInHost(R.id.layout_number) != null) {
            LinearLayout layout_number = (LinearLayout) this.findViewInHost(R.id.layout_number);
            // Phone Number
            if (phoneNumber != null && phoneNumber.length() > 0) {
                txtPhNum.setText(DeviceUtils.formatPhoneNumber(phoneNumber));
                // On devices without telephony the number gets no click listener and is shown in
                // plain black text.
                if (DeviceUtils.hasTelephony()) {
                    txtPhNum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Permission is requested only when no request is already pending and
                            // CALL_PHONE is denied. Request code 5 must match the check in
                            // onRequestPermissionsResult. In all other cases the number is dialed
                            // at once.
                            if (!PermissionHelper.isPermissionRequested() && PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                                PermissionHelper.requestPermission(MFAOOBStatusFragment.this, Manifest.permission.CALL_PHONE, 5);
                                return;
                            }
                            callPhoneNumber();
                        }
                    });
                } else {
                    txtPhNum.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                layout_number.setVisibility(View.GONE);
            }
        }

        // Calling equalsIgnoreCase on the literal keeps a null status from throwing.
        if ("ACCEPTED".equalsIgnoreCase(oobStatus)) {
            showSuccessState();
            Analytics.trackPage(TrackingPage.MFA_SUCCESS);
        } else if ("DENIED".equalsIgnoreCase(oobStatus)) {
            // Login has failed
            button.setOnClickListener(restartListener);
            button.setText(R.string.mfa_log_in_again);
            txtHeader.setText(R.string.mfa_login_denied);
            txtInfo.setText(R.string.mfa_denied_access);

            ImageView iconImage = (ImageView) findViewInHost(R.id.img_attention);
            iconImage.setVisibility(View.VISIBLE);
            Analytics.trackPage(TrackingPage.MFA_LOGIN_DENIED);
        } else if ("EXCEEDED".equalsIgnoreCase(oobStatus)) {
            // Too many failed attempts
            button.setOnClickListener(restartListener);

            txtHeader.setText(R.string.mfa_to_many_attempt);
            txtInfo.setText(R.string.mfa_login_again_info);
            ImageView iconImage = (ImageView) findViewInHost(R.id.img_attention);
            iconImage.setVisibility(View.VISIBLE);
            Analytics.trackPage(TrackingPage.MFA_TOO_MANY_INVALID);
        }
        // Back navigation is disabled and logout is hidden whatever the status.
        backEnabled = false;
        this.requestLogoutVisibility(View.INVISIBLE);
    }

    protected void showSuccessState() {
        final Button button = (Button) findViewInHost(R.id.btn_common);
        final TextView txtHeader = (TextView) findViewInHost(R.id.txt_header_text);
        final TextView txtInfo = (TextView) findViewInHost(R.id.txt_info);
        final ImageView headerImage = (ImageView) this.findViewInHost(R.id.img_header);

        // The number block is hidden below even if it was shown earlier, so a successful login
        // never offers the call option.
        button.setOnClickListener(goToAccountListener);

        button.setText(R.string.mfa_go_to_account);
        txtHeader.setText(R.string.mfa_success);
        txtInfo.setText(Html.fromHtml(DeviceUtils.getStringResource(R.string.mfa_important_info_1)));
        headerImage.setVisibility(View.VISIBLE);
        final LinearLayout layout_number = (LinearLayout) this.findViewInHost(R.id.layout_number);
        layout_number.setVisibility(View.GONE);
    }

    protected View.OnClickListener goToAccountListener = new View.OnClickListener() {

        @Override
        public final void onClick(final View v) {
            // The loading text is set before showHostDialog(102) so the dialog can pick it up,
            // then login starts.
            loadingMessageId = R.string.Please_wait;
            showHostDialog(102);
            startLogin();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 5) {
            // Clearing the pending flag lets the next tap on the number request permission again.
            PermissionHelper.resetPermissionRequested();

            if (PermissionHelper.allGranted(grantResults)) {
                callPhoneNumber();
            } else {
                // On denial, a dialog with the permission explanation is shown instead of dialing.
                PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
            }
        }
    }

    /**
     * Reads the number from the configuration again, so the permission-result path needs no state
     * kept from onActivityCreated.
     */
    static void callPhoneNumber() {
        final FISpecificConfiguration configuration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
        final String phoneNumber = configuration.getPhone().getPhoneNumber();
        DeviceUtils.dialPhone(phoneNumber);
    }
}
