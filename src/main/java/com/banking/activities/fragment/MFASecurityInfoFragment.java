/*
 * Shows the institution's support phone number from the FI configuration. On a device with
 * telephony, tapping the number dials it, after asking for the CALL_PHONE permission when it is
 * denied and no request is already pending. Without a phone number, the number row and its divider
 * line are hidden.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.config.FiConfigurationProvider;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;

@SuppressWarnings("deprecation")
public class MFASecurityInfoFragment extends LoginBaseFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.mfa_static_info_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        clearErrorButtonAndIcon();
        final FISpecificConfiguration fiConfiguration = FiConfigurationProvider
            .getFiConfiguration(FISpecificConfiguration.class);
        final String num = fiConfiguration.getPhone().getPhoneNumber();
        final TextView numberTextView = (TextView) findViewInHost(R.id.txt_phnum);

        if (num != null && num.length() > 0) {
            // Parentheses and dashes are removed before formatting, so "(555) 010-0199" becomes
            // "555 0100199". Spaces are kept.
            numberTextView.setText(DeviceUtils.formatPhoneNumber(num.replace("(", "").replace(")", "").replace("-", "")));

            if (DeviceUtils.hasTelephony()) {
                numberTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        // The permission is requested only when it is denied and no request is
                        // already marked as pending. In every other case the number is dialed
                        // straight away.
                        if (!PermissionHelper.isPermissionRequested()
                                && PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                            // Request code 5 must match the check in onRequestPermissionsResult.
                            PermissionHelper.requestPermission(MFASecurityInfoFragment.this,
                                Manifest.permission.CALL_PHONE, 5);
                        } else {
                            dialPhoneNumber();
                        }
                    }
                });
            } else {
                // Without telephony the number gets no click listener and is shown as plain black
                // text.
                numberTextView.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            LinearLayout layout = (LinearLayout) findViewInHost(R.id.layout_number);
            ImageView lineView = (ImageView) findViewInHost(R.id.img_line);
            lineView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == 5) {
            // Clearing the pending flag lets a later tap ask for the permission again.
            PermissionHelper.resetPermissionRequested();
            boolean allGranted = PermissionHelper.allGranted(grantResults);
            if (allGranted) {
                dialPhoneNumber();
            } else {
                // When the permission is refused, a settings dialog explains that calls need it.
                PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title,
                    R.string.error_phonecall_permission_denied);
            }
        }
    }

    /**
     * Re-reads the configuration and dials the raw configured number, not the formatted text on
     * screen.
     */
    static void dialPhoneNumber() {
        final FISpecificConfiguration fiConfiguration = FiConfigurationProvider
            .getFiConfiguration(FISpecificConfiguration.class);
        final String num = fiConfiguration.getPhone().getPhoneNumber();
        DeviceUtils.dialPhone(num);
    }

}
