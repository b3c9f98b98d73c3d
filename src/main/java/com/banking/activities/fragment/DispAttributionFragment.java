/*
 * Shows the Google Play services open-source license attribution when the device can show maps.
 * Otherwise it requests a host dialog explaining why maps are unavailable, and then leaves the
 * screen. onActivityCreated picks a dialog id from the OpenGL ES 2 check and the Play services
 * status, and createDialog turns that id into a Google error dialog or a local error dialog.
 * navigateAway opens account details or the home screen according to the login state, then
 * finishes the host. Dismissing a Google dialog only sets pendingFinish, so the navigation happens
 * at the next onResume.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.controller.BaseScreenFragment;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.di.mobilesdk.util.DeviceCapabilities;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Shows google service attribution
 * Navigates away after that
 * Shows google play dialog if required
 */
public class DispAttributionFragment extends BaseScreenFragment  {
    /**
     * Set when a Google Play services dialog is dismissed, and consumed once in onResume.
     */
    private boolean pendingFinish                   = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.disp_attribution_common, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The logout control is shown only while a session is logged in.
        if (!SessionState.getInstance().loggedIn) {
            requestLogoutVisibility(View.GONE);
        } else {
            requestLogoutVisibility(View.VISIBLE);
        }

        final TextView textView = (TextView) findViewInHost(R.id.attribution_text);
        //Show google play dialog
        final boolean mapCapable = DeviceCapabilities.isMapCapable(context);

        if (mapCapable) {
            textView.setText(GoogleApiAvailability.getInstance().getOpenSourceSoftwareLicenseInfo(getActivity())); // Show attribution
        } else if (savedInstanceState == null) {
            final int gpStatus = DeviceCapabilities.getPlayServicesStatus(context);
            final boolean playServicesAvailable = DeviceCapabilities.isPlayServicesAvailable(context);
            // The order of these checks decides the dialog. For example, a device without OpenGL
            // ES 2 and with Play services missing gets id 10, not 40.
            if(!DeviceCapabilities.supportsGlEs2(context)) {
                showHostDialog(10);
            } else if (gpStatus == 1) { // service missing
                showHostDialog(40);
            } else if (gpStatus == 3) { // service disabled
                showHostDialog(60);
            } else if (gpStatus == 9) { // service invalid
                showHostDialog(70);
            } else if (gpStatus == 2) { // service update required
                showHostDialog(50);
            } else if (!playServicesAvailable) {
                showHostDialog(20);
            } else if (!mapCapable) {
                showHostDialog(30); //Informative dialog
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Navigate away once the Play Services dialog was dismissed
        if (pendingFinish) {
            navigateAway();
            // Cleared after navigating so that a later resume does not navigate again.
            pendingFinish = false;
        }
    }
    /**
     * Handles keydown
     * @param keyCode Code of key
     * @param event Event of key
     * @return true if back key - handles it
     */
    @Override
    public final boolean onKeyDownHandled(final int keyCode, final KeyEvent event) {
        // Reads the key code from the event rather than the keyCode parameter. Back always leaves
        // through navigateAway, never through normal back navigation.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            navigateAway();
            return true;
        }
        return (super.onKeyDownHandled(keyCode, event));
    }

    @Override
    protected final Dialog createDialog(final int idDialog) {
        switch (idDialog) {
            //Shows informative dialogs about absence google service
            case 10:
            case 30:
                return createErrorDialog(R.string.AlertMessage_gmapv2);
            // Shows Google Play Services error dialogs
            case 20:
            case 60:
            case 40:
            case 50: {
                // The status is read again when the dialog is built, and it decides which Google
                // error dialog is returned, using request code 10.
                final int gpStatus = DeviceCapabilities.getPlayServicesStatus(context);
                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                final Dialog dialog = googleApiAvailability.getErrorDialog((Activity) getActivity(), gpStatus, 10,
                        (DialogInterface.OnCancelListener) null);
                // When Google offers no dialog for the status, the map error dialog is used
                // instead.
                if (dialog != null) {
                    // Dismissal only defers navigation to onResume, since the dialog may start
                    // another activity, while cancelling navigates at once.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            pendingFinish = true;
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            navigateAway();
                        }
                    });
                } else {
                    return createErrorDialog(R.string.AlertMessage_gmapv2);
                }
                return dialog;
            }
            case 70: {//Shows message that google service is invalid
                // An invalid service, status 9 in onActivityCreated, gets a local message rather
                // than a Google dialog.
                return createErrorDialog(R.string.AlertMessage_google_service_invalid);
            }
            default: {
                return super.createDialog(idDialog);
            }
        }
    }

    private Dialog createErrorDialog(final int messageId) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
        // Not cancelable, so the OK button, which navigates away, is the only exit.
        alertDialog.setCancelable(false);

        alertDialog.setNeutralButton(R.string.okStatus, new OkClickListener());
        alertDialog.setTitle(R.string.AlertTitle_Sorry);
        alertDialog.setMessage(messageId);

        return alertDialog.create();
    }

    private final class OkClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            navigateAway();
        }
    }

    /**
     * Navigate according with account state
     */
    public final void navigateAway() {
        // Logged-in users with intent extras go to account details, and logged-out users with
        // extras go to the home screen. Without extras no activity is started, but the host is
        // finished in every case.
        final Intent intent = getActivity().getIntent();
        final Bundle extras = intent.getExtras();
        if (SessionState.getInstance().loggedIn && extras != null) {
            final Intent accountDetailActivityintent = new Intent(context, AccountDetailActivity.class);
            startActivity(accountDetailActivityintent);
            onPrepareFragment();
        } else {
            if (!SessionState.getInstance().loggedIn && extras != null) {
                final Intent loginIntent = LoginBaseFragment.createHomeIntent(context);
                startActivity(loginIntent);
                onPrepareFragment();
            }
        }
        finishHost(); // close activity
    }
}
