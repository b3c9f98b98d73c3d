/*
 * Drives fingerprint login on a login screen: the login button or a saved preference opens a
 * non-cancelable scan dialog, sets up the cipher with a stored IV and registers this fragment as
 * the FingerprintLoginManager's result sink. Scan outcomes arrive in onResult, which updates the
 * dialog text or, on success, opens the fingerprint vault and sends the stored alternate
 * credential to the server. Server replies are handled in handleResponseMessage and onMessage,
 * which start login or show one of two error dialogs built in createDialog. The dialogOpen flag
 * and the dialog message survive recreation through the saved instance state.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.controller.IFSApplication;
import com.banking.fingerprint.FingerprintHelper;
import com.banking.fingerprint.FingerprintLoginManager;
import com.banking.fingerprint.FingerprintResult;
import com.banking.fingerprint.FingerprintStatus;
import com.banking.keystore.FingerprintVault;
import com.banking.keystore.VaultManager;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.account.AlternateCredential;
import com.banking.model.request.beans.AuthTokenAlternateInfoObj;
import com.banking.model.request.beans.ClientCredentialInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;

public class FingerprintLoginFragment extends LoginBaseFragment implements FingerprintLoginManager.FingerprintResultSink {

    /**
     * Used as both the credential type and the request type when the stored credential is
     * submitted.
     */
    private final String authType = "ANDROID_FINGERPRINT";

    private Button loginButton;

    /**
     * Bundle keys under which onSaveInstanceState stores dialogOpen and dialogMessage for
     * onActivityCreated to restore.
     */
    private final String dialogOpenKey = "KEY_FP_DIALOG_OPEN";
    private final String dialogMessageKey = "KEY_FP_DIALOG_MESSAGE";

    /**
     * Ids passed to showHostDialog; createDialog builds the matching dialog for each and hands any
     * other id to the base class.
     */
    private final int errorDialogId = 9002;
    private final int removeCredentialDialogId = 9003;

    /**
     * Normally -1; onResult sets it to 7 on the too-many-attempts error so DialogCancelListener
     * can report the lockout, which puts it back to -1.
     */
    int attemptCount = -1;
    /**
     * True while the scan dialog should be on screen; set in startFingerprintAuth and cleared
     * whenever onResult or the Cancel button closes the dialog.
     */
    boolean dialogOpen = false;
    /**
     * The hosting activity, cast in onAttach; package-visible so the dialog button listeners can
     * report results through it.
     */
    FingerprintLoginListener listener;
    private String dialogMessage = "";
    /**
     * The scan dialog and its inflated content view; both stay null until startFingerprintAuth
     * runs.
     */
    private Dialog dialog;
    private View dialogView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement FingerprintLoginListener the cast fails and listener
        // stays null.
        try {
            listener = (FingerprintLoginListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // open the fingerprint dialog right away when fingerprint is the preferred login mode
        if (listener.isLoginAllowed() && PreferenceStore.containsKey("preferred_login_mode") && PreferenceStore.getString("preferred_login_mode").equals("fingerprint_login")) {
            startFingerprintAuth();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.fingerprint_login_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // A true restored flag means the scan dialog was open when the state was saved, so it
            // is reopened below.
            dialogOpen = savedInstanceState.getBoolean(dialogOpenKey, false);
            dialogMessage = savedInstanceState.getString(dialogMessageKey, "");

            if (dialogOpen) {
                // Must run before setDialogMessage, because it inflates the dialogView that the
                // restored message is written into. Skipped when onCreate already opened it.
                if (dialog == null) {
                    startFingerprintAuth();
                }
                // Set dialog message
                if (dialogView != null) {
                    setDialogMessage(dialogMessage);
                }
            }
        }
        loginButton = (Button) findViewInHost(R.id.fingerprint_login);
        loginButton.setOnClickListener(loginClickListener);
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        FingerprintLoginManager mgr = FingerprintLoginManager.getInstance();
        // The scan is cancelled and the sink cleared only while this fragment is still the
        // registered sink, so a sink registered later is left in place.
        if (mgr.resultSink == this) {
            FingerprintHelper.getInstance().cancelAuthentication();
            mgr.resultSink = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(dialogOpenKey, dialogOpen);
        outState.putString(dialogMessageKey, dialogMessage);
    }

    /**
     * Implemented by the hosting activity: isLoginAllowed gates the automatic dialog in onCreate,
     * and onAuthResult receives the results this fragment and its dialog listeners pass up.
     */
    public interface FingerprintLoginListener {
        boolean isLoginAllowed();
        void onAuthResult(FingerprintResult result);
    }

    private void startFingerprintAuth() {
        // With no enrolled fingerprint the flow goes straight to the
        // AUTHENTICATION_KEY_INVALIDATED branch of onResult, which resets fingerprint login and
        // informs the listener without opening a dialog.
        if (!FingerprintHelper.getInstance().hasEnrolledFingerprints()) {
            onResult(new FingerprintResult(null, null, null, FingerprintStatus.AUTHENTICATION_KEY_INVALIDATED, null, -1));
            return;
        }
        // Set before the dialog is shown, so a state save during the scan records it as open.
        dialogOpen = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
        dialogView = getLayoutInflater().inflate(R.layout.fingerprint_dialog, null);
        builder.setView(dialogView);
        builder.setTitle(R.string.fingerprint_dialog_login_title);
        builder.setPositiveButton(R.string.fingerprint_dialog_button_cancel, new DialogCancelListener(this));
        final AlertDialog alertDialog = builder.create();
        // Back press and outside touches can't close it, so the user closes it with the Cancel
        // button, which also stops the scan.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        dialog = alertDialog;
        dialog.show();
        // Points the helper's authListener at the manager and the manager's resultSink at this
        // fragment, whose onResult receives the scan outcomes; both get the same mode value.
        FingerprintLoginManager mgr = FingerprintLoginManager.getInstance();
        mgr.resultSink = this;
        mgr.mode = 2;
        FingerprintHelper helper = FingerprintHelper.getInstance();
        helper.authListener = mgr;
        helper.mode = 2;
        // initialize the cipher with the stored IV
        if (helper.initCipher(helper.mode, Base64.decode(PreferenceStore.getString("fp_iv"), Base64.DEFAULT))) {
            // FingerprintManager.CryptoObject exists only from API 23, hence the version check
            // before wrapping the cipher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                helper.cryptoObject = new FingerprintManager.CryptoObject(helper.cipher);
                // start authentication
                helper.authenticate(helper.cryptoObject);
            }
        }
    }

    @Override
    protected final Dialog createDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder;
        switch (id) {
            // Generic error dialog; its OK button sends SERVER_ERROR to the listener through
            // ErrorDialogOkListener.
            case errorDialogId:
                removeHostDialog(102);
                builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder.setTitle(DeviceUtils.getStringResource(R.string.fingerprint_authentication_error))
                        .setMessage(DeviceUtils.getStringResource(R.string.fingerprint_verification_error_message))
                        .setPositiveButton(R.string.AlertButton_OK, new ErrorDialogOkListener(this));
                final AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                dialog = alertDialog;
                break;
            case removeCredentialDialogId:
                removeHostDialog(102);
                FingerprintLoginManager.getInstance();
                // Fingerprint login is reset as soon as this dialog is built, before the user
                // presses OK; the OK button then only reports ALTERNATE_CREDENTIALS_DELETE.
                FingerprintLoginManager.resetFingerprintLogin();
                builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder.setTitle(DeviceUtils.getStringResource(R.string.fingerprint_authentication_error))
                        .setMessage(DeviceUtils.getStringResource(R.string.fingerprint_verification_error_message_remove_eyeprint))
                        .setPositiveButton(R.string.AlertButton_OK, new RemoveCredentialListener(this));

                final AlertDialog removeCredentialDialog = builder.create();
                removeCredentialDialog.setCancelable(false);
                removeCredentialDialog.setCanceledOnTouchOutside(false);
                dialog = removeCredentialDialog;
                break;
            default:
                dialog = super.createDialog(id);
        }
        return dialog;
    }

    @Override
    public final void onResult(FingerprintResult result) {
        switch (result.status) {
            case VERIFICATION_SUCCESS:
                dialogOpen = false;
                dismissDialog();
                // The value decrypted by the fingerprint-unlocked cipher is the key that opens the
                // vault, together with the stored uuid.
                String iv = result.decryptedValue;
                VaultManager.initialize(context);
                FingerprintVault fingerprintVault = VaultManager.getVault(FingerprintVault.class);
                String uuid = PreferenceStore.getString("fingerprint_uuid");
                // With an empty stored uuid the case ends after dismissing the dialog and shows
                // nothing further.
                if (!TextUtils.isEmpty(uuid)) {
                    // A vault that won't open leads to the generic error dialog, and nothing is
                    // sent.
                    if (!fingerprintVault.openVault(iv, uuid)) {
                        DeviceUtils.checkLogEnabled();
                        showHostDialog(errorDialogId);
                        break;
                    }
                    String value = fingerprintVault.readValue("AlternateCredential");
                    // An empty stored credential also ends in the generic error dialog.
                    if (!TextUtils.isEmpty(value)) {
                        AuthTokenAlternateInfoObj alternateInfoObj = new AuthTokenAlternateInfoObj();
                        AlternateCredential alternateCredential = new AlternateCredential();
                        alternateCredential.setType(authType);
                        alternateCredential.setValue(value);

                        alternateInfoObj.setFiId(DeviceUtils.getStringResource(R.string.fiid));
                        alternateInfoObj.setType(authType);
                        alternateInfoObj.setValue(alternateCredential.getValue());
                        // A demo credential loads simulator responses only while demo mode is not
                        // already on. demoMode then takes the returned value.
                        if (!IFSApplication.demoMode
                                && DeviceUtils.getStringResource(R.string.demo_user_alternate_credential).equals(alternateCredential.getValue())) {
                            IFSApplication.demoMode = DeviceUtils.loadSimulatorResponses();
                        }
                        // Returns right after sending, skipping the error dialog below.
                        sendRequest(alternateInfoObj);
                        return;
                    }
                    DeviceUtils.checkLogEnabled();
                    showHostDialog(errorDialogId);
                }
                break;
            // Help messages and ordinary failures only change the dialog text; the dialog stays
            // open.
            case AUTHENTICATION_HELP:
                setDialogMessage(result.errorMessage);
                break;
            case AUTHENTICATION_ERROR:
                // 7: too many attempts, 5: canceled (nothing shown)
                if (result.errorCode == 7) {
                    // Recorded so the Cancel button later reports the lockout to the listener.
                    attemptCount = 7;
                    FingerprintLoginManager.getInstance();
                    FingerprintHelper.getInstance().cancelAuthentication();
                    setDialogMessage(DeviceUtils.getStringResource(R.string.fingerprint_too_many_attempts));
                } else if (result.errorCode == 5) {
                } else {
                    setDialogMessage(result.errorMessage);
                }
                break;
            case AUTHENTICATION_FAILED:
                setDialogMessage(DeviceUtils.getStringResource(R.string.fingerprint_authentication_failure));
                break;
            // Closes the dialog without telling the listener or showing any error.
            case VERIFICATION_ERROR:
                dialogOpen = false;
                dismissDialog();
                break;
            case AUTHENTICATION_KEY_INVALIDATED:
                FingerprintLoginManager.getInstance();
                FingerprintLoginManager.resetFingerprintLogin();
                FingerprintHelper fphelper = FingerprintHelper.getInstance();
                // Check if user has enrolled another fingerprint for authentication
                if (fphelper.hasEnrolledFingerprints()) {
                    result.errorMessage = DeviceUtils.getStringResource(R.string.fingerprint_authentication_key_invalidated_new_enroll);
                } else {
                    result.errorMessage = DeviceUtils.getStringResource(R.string.fingerprint_authentication_key_invalidated_none);
                }
                dialogOpen = false;
                dismissDialog();
                listener.onAuthResult(result);
                break;
            case SYSTEM_ERROR:
                dialogOpen = false;
                dismissDialog();
                showHostDialog(errorDialogId);
                break;
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void setDialogMessage(String text) {
        // Needs dialogView, so it can run only after startFingerprintAuth; the text is also kept
        // in dialogMessage for onSaveInstanceState.
        TextView tv = (TextView) dialogView.findViewById(R.id.fingerprint_message);
        tv.setText(text);
        dialogMessage = text;
    }

    @Override
    public final void handleResponseMessage(Message msg) {
        new StringBuilder().append("sendNotification").append(msg.arg1).append("      ").append(msg.arg2).append("    ").append(msg.toString());
        DeviceUtils.checkLogEnabled();
        // Example: arg1 2004 has no break and falls into default, so it shows the generic error
        // dialog like any unlisted code, while 2008, though it follows default, still matches and
        // goes to onMessage.
        switch (msg.arg1) {
            case 2002:
                // successfully validated and started flow
                Analytics.trackEvent(AnalyticsEvent.FINGER_PRINT_LOGIN_SUCCESS);
                startLogin();
                break;
            case 2004:
                DeviceUtils.checkLogEnabled();
            default:
                showHostDialog(errorDialogId);
                break;
            case 2008:
                onMessage(msg);
                break;
        }
    }

    @Override
    public final void onMessage(Message msg) {
        removeHostDialog(102);
        new StringBuilder().append("onErrorResponse").append(msg.arg1).append("      ").append(msg.arg2).append("    ").append(msg.toString());
        DeviceUtils.checkLogEnabled();
        // error may be null; the two error-code checks below test for that before calling
        // getErrorCode.
        final ErrorDataContainer error = SessionState.getInstance().getError(msg.arg2);
        // Checks run in order: demo mode with a no-MFA error resends with client credentials, an
        // ignorable error shows the dialog that resets fingerprint login, the downtime code and
        // 25108 go to the base handler, and anything else shows the generic error dialog.
        if (IFSApplication.demoMode && hasNoMfaError(error)) {
            final ClientCredentialInfoObj clientCredentialObj = new ClientCredentialInfoObj();
            sendRequest(clientCredentialObj, true);
        } else if (DeviceUtils.isIgnorableError(error)) {
            DeviceUtils.checkLogEnabled();
            showHostDialog(removeCredentialDialogId);
        } else if (error != null && error.getErrorCode().equals(getResources().getString(R.string.api_inaccessible_during_fi_downtime_error))) {
            super.onMessage(msg);
        } else if (error != null && error.getErrorCode().equals("25108")) {
            super.onMessage(msg);
        } else {
            DeviceUtils.checkLogEnabled();
            showHostDialog(errorDialogId);
        }
    }


    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DeviceUtils.checkLogEnabled();
            // Saving fingerprint as the preferred mode makes onCreate open the scan dialog by
            // itself the next time this fragment is created, if the listener allows login.
            PreferenceStore.putString("preferred_login_mode", "fingerprint_login");
            startFingerprintAuth();
        }
    };

}
