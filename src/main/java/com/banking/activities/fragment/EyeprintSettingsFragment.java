/*
 * Runs the eyeprint login settings screen. It shows an enroll button or an on/off switch based on
 * the stored "isAlreadyEnabled" flag, and the switch is checked when "eyeprint_id" is stored.
 * Enabling passes through login, remember-device and camera-permission checks before
 * EyeprintManager starts with this fragment as the EyeprintSettings prompt. Server replies to
 * alternate-credential requests reach handleResponseMessage, which either builds the EyeprintVault
 * or calls unenrollEyeprint. Failures open the numbered dialogs built in createDialog. Shared
 * state lives in PreferenceStore keys, mainly "eyeprint_id", "preferred_login_mode" and
 * "login_to_display", plus a per-user NamedPreferenceStore holding "AlternateCredentialID".
 */
package com.banking.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.LoginActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.components.ConditionalCheckedSwitch;
import com.banking.components.IFSButton;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.eyeprint.EyeprintSettings;
import com.banking.keystore.EyeprintVault;
import com.banking.keystore.FingerprintVault;
import com.banking.keystore.UsernameVault;
import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.datacontainer.AlternateCredentialsDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.account.AlternateCredential;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.AlternateCredentialsDeleteInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.EyeprintManager;
import com.banking.utils.PermissionHelper;
import com.banking.utils.PreferenceStore;
import com.banking.utils.NamedPreferenceStore;

/**
 * Settings screen for enabling and disabling eyeprint login.
 */
public class EyeprintSettingsFragment extends BaseScreenFragment implements EyeprintSettings.EyeprintPrompt {

    /**
     * Shown only until eyeprint has been enabled once on this device. After that, updateControls
     * hides it and shows the switch.
     */
    private IFSButton enrollButton;
    /**
     * Package-visible switch. The dialog handlers reset it with setCheckedReal after an enable or
     * disable attempt fails or is declined.
     */
    ConditionalCheckedSwitch eyeprintSwitch;
    /**
     * Key passed to both createVault and openVault when the eyeprint vault is built in
     * handleResponseMessage.
     */
    private String eyeprintKey;
    /**
     * Label whose layout text is replaced by the configured eyeprint label when that label is
     * non-empty.
     */
    private TextView eyeprintLabel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent and keeps the view in rootView, the inherited field the host
        // works with.
        return rootView = createInflater(inflater).inflate(R.layout.eyeprint_settings_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up here rather than in onCreateView, so they exist before onResume
        // calls updateControls.
        super.onActivityCreated(savedInstanceState);
        requestLogoutVisibility(0);
        enrollButton = (IFSButton) findViewInHost(R.id.Btn_Eyeprint_Enable);
        enrollButton.setOnClickListener(enrollClickListener);
        eyeprintSwitch = (ConditionalCheckedSwitch) findViewInHost(R.id.eyeprint_switch);
        eyeprintSwitch.setOnClickListener(switchClickListener);
        eyeprintSwitch.setOnTouchListener(switchTouchListener);
        eyeprintLabel = (TextView) findViewInHost(R.id.textViewwhatisanswer);

        // The configured label wins when present; an empty string leaves the layout's own text in
        // place.
        String eyePrint = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getEyeprintId().getLabel().getString();
        if (!TextUtils.isEmpty(eyePrint)) {
            eyeprintLabel.setText(eyePrint);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the button and switch follow preference changes made by
        // enrollment or unenrollment while the screen was away.
        updateControls();
    }

    @Override
    protected final Dialog createDialog(final int dialogId) {
        // Each dialog is built non-cancelable and cannot be dismissed by an outside touch, so the
        // user must press a button and its handler can set the switch state. Ids not handled here
        // go to the base class.
        switch (dialogId) {
            case 7002: {
                // Opened when enabling is tried while shouldClearKeys is false; OK unchecks the
                // switch because enrollment did not start.
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder.setMessage(DeviceUtils.getStringResource(R.string.eyeprint_remember_device_enable_message))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                eyeprintSwitch.setCheckedReal(false);
                                dialog.dismiss();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                return alert;
            }
            case 7003: {
                // Opened when a logged-out user tries to enable. OK unchecks the switch, opens
                // LoginActivity and finishes the host screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder.setTitle(R.string.keyword_sorry).setMessage(DeviceUtils.getStringResource(R.string.eyeprint_login_to_enable_message))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                eyeprintSwitch.setCheckedReal(false);
                                dialog.dismiss();
                                startActivity(new Intent(context, LoginActivity.class));
                                finishHost();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                return alert;
            }
            case 7004: {
                // Enrollment failure dialog, opened after the alternate-credential create request
                // fails. The switch goes back to unchecked.
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder.setTitle(R.string.keyword_sorry).setMessage(DeviceUtils.getStringResource(R.string.eyeprint_enrollment_error))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                eyeprintSwitch.setCheckedReal(false);
                                dialog.dismiss();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                return alert;
            }
            case 7008: {
                // Confirms turning eyeprint off. OK removes the local enrollment through
                // unenrollEyeprint without sending a delete request; Cancel leaves everything as
                // it was.
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder.setMessage(DeviceUtils.getStringResource(R.string.eyeprint_disableall_message))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                unenrollEyeprint();
                            }
                        })
                        .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                return alert;
            }

            case 7005: {
                // Unenrollment failure dialog. It sets the switch back to checked because the
                // credential is still enrolled.
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder.setTitle(R.string.keyword_sorry).setMessage(DeviceUtils.getStringResource(R.string.eyeprint_unenrollment_error))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                eyeprintSwitch.setCheckedReal(true);
                                dialog.dismiss();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                return alert;
            }
            case 7007: {
                // Shown when the eyeprint native library cannot be loaded. It changes no state.
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder.setMessage(DeviceUtils.getStringResource(R.string.eyeprint_device_unsupported))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                return alert;
            }

            case 7006: {
                // Used when the remembered eyeprint is also the preferred login mode. OK runs
                // unenrollEyeprint, which then logs out because eyeprint was the preferred mode.
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder.setTitle(R.string.terminal_success_screen_title).setMessage(DeviceUtils.getStringResource(R.string.eyeprint_logout))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                unenrollEyeprint();
                            }
                        })
                        .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                return alert;
            }
        }
        return super.createDialog(dialogId);
    }

    private void updateControls() {
        // The switch starts hidden on every call. If "isAlreadyEnabled" is not set, it stays
        // hidden and the enroll button keeps its current visibility.
        eyeprintSwitch.setVisibility(View.GONE);

        if (PreferenceStore.getBoolean("isAlreadyEnabled")) {
            enrollButton.setVisibility(View.GONE);
            eyeprintSwitch.setVisibility(View.VISIBLE);
            // The switch is checked exactly when "eyeprint_id" exists. After unenrollEyeprint
            // removes that key, the switch stays visible but unchecked, because "isAlreadyEnabled"
            // is never cleared here.
            if(PreferenceStore.containsKey("eyeprint_id")){
                eyeprintSwitch.setCheckedReal(true);
            }else {
                eyeprintSwitch.setCheckedReal(false);
            }
        }
    }

    /**
     * Starts eyeprint enrollment; shows the unsupported-device dialog when the native library is missing.
     */
    private void startEnrollment() {
        try {
            // The prompt is registered before initialize and start, so EyeprintSettings callbacks
            // from this session reach this fragment.
            EyeprintSettings.getInstance().prompt = this;
            EyeprintManager.getInstance().initialize();
            EyeprintManager.getInstance().start();
        } catch (UnsatisfiedLinkError e) {
            Analytics.trackPage(TrackingPage.TRACK_EYE_PRINT_UNSUPPORTED_DEVICE);
            showHostDialog(7007);
        }
    }

    /**
     * Shows the error dialog when the failed request reports an expired session.
     */
    @Override
    public final void onMessage(final Message inMsg) {
        super.onMessage(inMsg);

        new StringBuilder("onErrorResponse").append(inMsg.arg1).append("      ").append(inMsg.arg2).append("    ").append(inMsg.toString());
        DeviceUtils.checkLogEnabled();

        // arg2 carries the request type, and the session error stored for that type is what gets
        // checked for expiry.
        final ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(inMsg.arg2);
        if (errorDataContainer != null) {
            new StringBuilder("ErrorDataContainer").append(errorDataContainer.getErrorCode()).append("      ").append(errorDataContainer.getErrorMessage()).append("    ")
                    .append(errorDataContainer.getStatusMessage()).append("     ").append(errorDataContainer.getErrorType());
            DeviceUtils.checkLogEnabled();
            // Only an expired session gets a response here; other errors are left to the base
            // onMessage call above.
            if (isSessionExpired(errorDataContainer)) {
                handleDialogId(2);
            }
        }
    }

    /**
     * Starts enrollment once the camera permission has been granted, otherwise explains why it is needed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 4 is the same code passed to requestPermission by both click listeners, so
        // only the camera request is handled here.
        if (requestCode == 4) {
            // Clears the requested flag so a later click can ask for the permission again instead
            // of skipping the request.
            PermissionHelper.resetPermissionRequested();
            if (PermissionHelper.allGranted(grantResults)) {
                startEnrollment();
            } else {
                // Nothing is enrolled on denial; the dialog points the user to system settings.
                PermissionHelper.showSettingsDialog(getActivity(), R.string.eyeprint_permission_explanation_title, R.string.error_eyeprint_permission_denied);
            }
        }
    }

    @Override
    public final void handleResponseMessage(final Message inMsg) {
        new StringBuilder("sendNotification").append(inMsg.arg1).append("      ").append(inMsg.arg2).append("    ").append(inMsg.toString()).append("         mReqType=")
                .append(inMsg.arg2);
        DeviceUtils.checkLogEnabled();

        // arg1 is the outcome and arg2 is the request type. 2002 completes either a create or a
        // delete, 2004 and 2008 are failures, and any other outcome goes to the base handler.
        switch (inMsg.arg1) {
            case 2002:
                // Called first for every 2002 reply, before the request type is checked.
                onSessionDenied();
                if (inMsg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {

                AlternateCredentialsDataContainer alternateCredentialsDataContainer = (AlternateCredentialsDataContainer) SessionState
                        .getInstance().getDataContainer(AlternateCredentialsDataContainer.class.getName());
                String eyeprintAlternateCredential = "";
                String eyePrintAlternateCredentialId = "";
                // Scans every returned credential. If several have type EYEPRINT_ID, the last
                // one's value and id are kept, and both stay empty when none match.
                if (alternateCredentialsDataContainer.getList() != null) {
                    for (final AlternateCredential alternateCredential : alternateCredentialsDataContainer.getList()) {
                        if (alternateCredential.getType().equals("EYEPRINT_ID")) {
                            eyeprintAlternateCredential = alternateCredential.getValue();
                            eyePrintAlternateCredentialId = alternateCredential.getId();
                        }
                    }
                }

                // Set before the vault work, so the switch replaces the enroll button from now on
                // even if the vault cannot be created.
                PreferenceStore.putBoolean("isAlreadyEnabled", true);
                final EyeprintVault eyeprintVault = VaultManager.getVault(EyeprintVault.class);

                    final Vault savedVault;
                    // The consumer credentials are copied from the vault of the current login
                    // mode: the fingerprint vault for "fingerprint_login", otherwise the username
                    // vault.
                    final String strLoginMode = PreferenceStore.getString("preferred_login_mode");
                    if (strLoginMode.equals("fingerprint_login")) {
                        savedVault = VaultManager.getVault(FingerprintVault.class);
                    } else {
                        savedVault = VaultManager.getVault(UsernameVault.class);
                    }

                // A fresh UUID is made on each enrollment and stored as "eyeprint_uuid"; the same
                // value is then used to create and open the vault.
                final String uuid = DeviceUtils.generateUUID();
                PreferenceStore.putString("eyeprint_uuid", uuid);

                // Any earlier eyeprint vault is deleted first so createVault starts from an empty
                // vault.
                if (eyeprintVault.exists()) {
                    DeviceUtils.checkLogEnabled();
                    eyeprintVault.deleteVault();
                    DeviceUtils.checkLogEnabled();
                }
                if (eyeprintVault.createVault(eyeprintKey, uuid)) {
                    new StringBuilder("Eyeprintkey used for creating the vault - ").append(eyeprintKey);
                    DeviceUtils.checkLogEnabled();

                    // Read from the source vault only after creation succeeds, then written into
                    // the newly opened eyeprint vault together with the credential value. The
                    // vault is closed after the writes.
                    final String consumerKey = savedVault.readValue("ConsumerKey");
                    final String consumerSecret = savedVault.readValue("ConsumerSecret");

                    if (eyeprintVault.openVault(eyeprintKey, uuid)) {
                        eyeprintVault.writeValue("ConsumerKey", consumerKey);
                        eyeprintVault.writeValue("ConsumerSecret", consumerSecret);
                        eyeprintVault.writeValue("AlternateCredential", eyeprintAlternateCredential);
                        eyeprintVault.closeVault();
                    }
                    } else {
                        DeviceUtils.checkLogEnabled();
                    }

                // The store is named by hashDefaultUser, the same value saved below as
                // "eyeprint_id". unenrollEyeprint and the delete request find
                // "AlternateCredentialID" again through that name.
                final NamedPreferenceStore preferenceForAltCredential = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
                preferenceForAltCredential.putString("AlternateCredentialID", eyePrintAlternateCredentialId);

                PreferenceStore.putString("eyeprint_id", VaultHelper.hashDefaultUser());
                // Eyeprint becomes the login option shown next time; unenrollEyeprint switches
                // this back to "username_login" when eyeprint was preferred.
                PreferenceStore.putString("login_to_display", "eyeprint_login");

                Analytics.trackEvent(AnalyticsEvent.EYE_PRINT_ENROLLMENT_SUCCESS);
                // "isAlreadyEnabled" is now true and "eyeprint_id" exists, so this shows the
                // switch in its checked state.
                updateControls();

                } else if (inMsg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
                    // A confirmed server-side delete is finished locally by removing the vault and
                    // preferences.
                    unenrollEyeprint();
                }
                break;
            case 2004:
                // Both failure branches refresh the controls and then show the matching error
                // dialog: 7004 for create, 7005 for delete.
                if (inMsg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {
                    onSessionDenied();
                    updateControls();
                    showHostDialog(7004);
                } else if (inMsg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
                    onSessionDenied();
                    updateControls();
                    showHostDialog(7005);
                }
                break;

            case 2008:
                if (inMsg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {
                    onSessionDenied();
                    updateControls();
                    ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(inMsg.arg2);
                    // An expired session resets EyeprintSettings before the session dialog.
                    // Otherwise only the listed error codes open a dialog; any other code leaves
                    // just the refreshed controls.
                    if (isSessionExpired(errorDataContainer)) {
                        EyeprintSettings.getInstance().reset();
                        handleDialogId(2);
                    } else if (errorDataContainer != null && (errorDataContainer.getErrorCode().equals("25140")
                            || errorDataContainer.getErrorCode().equals("26345") || errorDataContainer.getErrorCode().equals(
                            "25105"))) {
                        showHostDialog(7004);
                    }
                } else if (inMsg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
                    onSessionDenied();
                    updateControls();
                    ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(inMsg.arg2);
                    // The delete branch checks four codes, one more than the create branch. The
                    // expired-session handling is the same.
                    if (isSessionExpired(errorDataContainer)) {
                        EyeprintSettings.getInstance().reset();
                        handleDialogId(2);
                    } else if (errorDataContainer != null && (errorDataContainer.getErrorCode().equals("25141")
                            || errorDataContainer.getErrorCode().equals("26345") || errorDataContainer.getErrorCode().equals(
                            "25140") || errorDataContainer.getErrorCode().equals("25105"))) {
                        showHostDialog(7005);
                    }
                }
                break;
            default:
                // Any outcome other than 2002, 2004 and 2008 is left to the base class.
                super.handleResponseMessage(inMsg);
        }
    }

    @Override
    public final boolean canGoBack() {
        // Back navigation leads to login when the user is logged in, on the pre-login path, or
        // flagged with "FORCE_LOGOUT". In every other case it returns true without doing anything.
        if(SessionState.getInstance().loggedIn || LoginBaseFragment.isPreLogin() || PreferenceStore.getBoolean("FORCE_LOGOUT"))
        {
            // The login intent carries "timeout" and "keyRestartGroup" and clears the task stack
            // above LoginActivity. It is stored in the inherited loginIntent field before logout
            // runs.
            loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            loginIntent.putExtra("keyRestartGroup", true);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if(SessionState.getInstance().loggedIn)
            {
                // Only a logged-in session gets logoutWithSellCheck; performLogout below runs in
                // all three cases.
                logoutWithSellCheck(true, true);
            }
            performLogout();
        }
        return true;
    }

    @Override
    public final void performLogout() {
        clearCookies();
        // The session is marked logged out before navigating, so the login screen does not see a
        // live session.
        SessionState.getInstance().setLoggedIn(false);
        navigateToLogin();
    }

    @Override
	public final boolean onKeyEvent(final KeyEvent inEvent) {
        // Back and Home both close the host and are consumed; any other key returns false and is
        // passed on.
        if (inEvent.getKeyCode() == KeyEvent.KEYCODE_BACK || inEvent.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            finishHost();
            return true;
        }
        return false;
    }

    final void unenrollEyeprint() {
        // Whether eyeprint was the preferred login of a logged-in user is recorded before any
        // state changes. The logout decision at the end depends on this value.
        boolean isPreferredEyeprintLogin = false;
        String preferredLoginMode = PreferenceStore.getString("preferred_login_mode");
        if (SessionState.getInstance().loggedIn && "eyeprint_login".equals(preferredLoginMode)) {
            isPreferredEyeprintLogin = true;
        }
        // The vault is removed before the preferences, so no stored consumer credentials remain
        // even if a later step fails.
        VaultManager.getVault(EyeprintVault.class).deleteVault();
        // eyeprint_id is read before it is removed because it names the per-user NamedPreferenceStore
        // that holds AlternateCredentialID. Removing the key first would leave that entry behind.
        String eyeprintRemeberId = PreferenceStore.getString("eyeprint_id");
        NamedPreferenceStore alternateCredPrefStore = new NamedPreferenceStore(eyeprintRemeberId);
        alternateCredPrefStore.remove("AlternateCredentialID");
        PreferenceStore.removeKey("eyeprint_id");
        // Clears the shared EyeprintSettings state, the same reset used on session expiry.
        EyeprintSettings.getInstance().reset();

        String strLoginMode = "";
        // The key is checked first, so a missing preferred mode leaves strLoginMode empty and
        // skips the fallback.
        if(PreferenceStore.containsKey("preferred_login_mode")){
         strLoginMode = PreferenceStore.getString("preferred_login_mode");
        }
        if (!TextUtils.isEmpty(strLoginMode) && strLoginMode.equals("eyeprint_login")) {
            PreferenceStore.putString("login_to_display", "username_login");
        }
        // Only a logged-in user whose preferred login was eyeprint is logged out; others stay on
        // this screen with refreshed controls.
        if (SessionState.getInstance().loggedIn && isPreferredEyeprintLogin == true) {
            logout(false);
        }
        updateControls();
    }

    /**
     * Handles the enroll button with the same checks as the switch's enable path: logged out leads
     * to the login dialog, a false shouldClearKeys leads to the remember-device dialog, a denied
     * camera permission not yet requested is requested with code 4, and every other case starts
     * enrollment.
     */
    private final android.view.View.OnClickListener enrollClickListener = new android.view.View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            // Not logged in: ask the customer to log in first.
            if (!SessionState.getInstance().loggedIn) {
                showHostDialog(7003);
            } else {
                Analytics.trackEvent(AnalyticsEvent.EYE_PRINT_ENABLE_CLICK);
                // The return value is not used here.
                EyeprintSettings.getInstance().isEyeprintSupported();
                if (!SessionState.getInstance().shouldClearKeys()) {
                    showHostDialog(7002);
                } else if (!PermissionHelper.isPermissionRequested() && PermissionHelper.isPermissionDenied(getContext(), "android.permission.CAMERA")) {
                    PermissionHelper.requestPermission(EyeprintSettingsFragment.this, "android.permission.CAMERA", 4);
                } else {
                    startEnrollment();
                }
            }
        }
    };

    /**
     * Consumes ACTION_MOVE so the switch cannot be dragged to a new state. All other events return
     * false, so the tap still reaches switchClickListener.
     */
    private final android.view.View.OnTouchListener switchTouchListener = new android.view.View.OnTouchListener() {
        @Override
        public final boolean onTouch(final View v, final MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Disable dragging
                return true;
            }
            return false;
        }
    };

    /**
     * Routes switch taps by login state and by whether the switch is checked. A checked switch is
     * treated as eyeprint being on, so the tap leads to one of the disable paths; an unchecked
     * switch follows the enroll checks.
     */
    private final android.view.View.OnClickListener switchClickListener = new android.view.View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            // Not logged in: ask the customer to log in first.
            if (!SessionState.getInstance().loggedIn) {
                // A logged-out user with eyeprint on can still confirm a local disable through
                // 7008; otherwise they are asked to log in.
                if (eyeprintSwitch.isChecked()) {
                    DeviceUtils.checkLogEnabled();
                    showHostDialog(7008);
                } else {
                    showHostDialog(7003);
                }
            } else {
                if (eyeprintSwitch.isChecked()) {
                    String preferredLoginMode = PreferenceStore.getString("preferred_login_mode");
                    // Eyeprint is remembered for the current default user.
                    boolean isRememberedEyeprint = PreferenceStore.containsKey("eyeprint_id")
                            && VaultHelper.hashDefaultUser().equals(PreferenceStore.getString("eyeprint_id"));

                    // When eyeprint is remembered but not the preferred login, a delete request is
                    // sent to the server. Its 2002 reply then runs unenrollEyeprint, and 2004 or
                    // 2008 shows the unenrollment error.
                    if (isRememberedEyeprint && !"eyeprint_login".equals(preferredLoginMode)) {
                        if (SessionState.getInstance().loggedIn) {
                            DeviceUtils.checkLogEnabled();
                            AlternateCredentialsDeleteInfoObj deleteInfoObj = new AlternateCredentialsDeleteInfoObj();
                            deleteInfoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                            deleteInfoObj.setFICustomerId(SessionState.getInstance().userId);
                            // The credential id is read from the per-user store written at
                            // enrollment, named by the same hashDefaultUser value.
                            deleteInfoObj.setmAlternateCredentialId(new NamedPreferenceStore(VaultHelper.hashDefaultUser()).getString("AlternateCredentialID"));
                            DeviceUtils.checkLogEnabled();
                            sendRequest(deleteInfoObj);
                        }
                    } else if (isRememberedEyeprint && "eyeprint_login".equals(preferredLoginMode)) {
                        // Remembered and preferred: the user confirms 7006, and unenrolling then
                        // logs them out.
                        showHostDialog(7006);
                    } else {
                        showHostDialog(7008);
                    }
                } else {
                    // The same enable checks as enrollClickListener, run when the switch is tapped
                    // while unchecked.
                    Analytics.trackEvent(AnalyticsEvent.EYE_PRINT_ENABLE_CLICK);
                    EyeprintSettings.getInstance().isEyeprintSupported();
                    if (!SessionState.getInstance().shouldClearKeys()) {
                        showHostDialog(7002);
                    } else if (!PermissionHelper.isPermissionRequested() && PermissionHelper.isPermissionDenied(getContext(), "android.permission.CAMERA")) {
                        PermissionHelper.requestPermission(EyeprintSettingsFragment.this, "android.permission.CAMERA", 4);
                    } else {
                        startEnrollment();
                    }
                }
            }
        }
    };
}
