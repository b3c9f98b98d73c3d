/*
 * Runs the shared login flow for login-related screens. startLogin or startLoginService registers
 * the fragment with SessionState under startTime and starts LoginService, and the results come
 * back through the ServiceCallbacks methods. onLoginSucceeded marks the session logged in, calls
 * LoginService again with KEY_GET_FI_CUSTOMER and sends the MFA service its kill flag.
 * onPostLoginDataLoaded then opens either the post-login conditions screen or the account detail
 * screen. onMessage routes error messages with arg1 2008 to password reset, adaptive conversion or
 * a sorry dialog, and passes the rest to the base class. The static preLogin and pendingRelogin
 * flags are shared by every instance.
 */
package com.banking.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.AdaptiveConversionActivity;
import com.banking.activities.PasswordResetActivity;
import com.banking.activities.PostLoginConditionsActivity;
import com.banking.adapters.MenuAdapter;
import com.banking.components.AppRater;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.StackedScreenFragment;
import com.banking.listeners.ServiceCallbacks;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.pushcampaign.PushService;
import com.banking.pushcampaign.PushServiceProvider;
import com.banking.services.LoginService;
import com.banking.services.MFADummyService;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.ProfileStatusUtils;
import com.banking.utils.SessionTimer;

/**
 * This abstract class serves as the base of fragments (or controllers) which interact with Login.
 */
public abstract class LoginBaseFragment extends StackedScreenFragment implements ServiceCallbacks {
    /**
     * Computed once when the class loads, so every LoginBaseFragment passes the same key to
     * SessionState.putView in onCreate and startLoginService.
     */
    public static final long startTime = System.currentTimeMillis();

    /**
     * Looked up in onCreate. onPostLoginDataLoaded calls startSession on it, so that callback
     * relies on onCreate having run first.
     */
    protected PushService pushCampaign;
    /**
     * Taken from the SessionTimer singleton in the constructor, so every instance holds the same
     * object.
     */
    protected SessionTimer sessionConfig;

    /**
     * Shared by all instances. Restored in onCreate, cleared by onLoginSucceeded, and set true before the
     * password-reset or adaptive-conversion screen opens.
     */
    static boolean preLogin;

    private boolean loginStarted = false;
    /**
     * Handler() binds to the looper of the thread that builds the fragment. Posting through it
     * runs dismissCurrentDialog after the current callback returns.
     */
    private final Handler handler2 = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            dismissCurrentDialog();
        }
    };
    /**
     * Shared across instances. An onLoginSucceeded that arrives while detached sets it, and the next
     * onResume of any LoginBaseFragment replays it.
     */
    private static boolean pendingRelogin;

    public LoginBaseFragment() {
        sessionConfig = SessionTimer.getInstance();
    }

    /**
     * Resets the button and icon of the error dialog, as the base screen does.
     */
    protected void clearErrorButtonAndIcon() {
        this.errorContainer.buttonTextResId = -1;
        this.errorContainer.iconResId = -1;
    }


    /**
     * Reads the static flag, so the answer reflects the last instance that changed it, not
     * necessarily this one.
     */
    public static boolean isPreLogin() {
        return preLogin;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as soon as it is created. startLoginService registers it again
        // just before the service starts.
        SessionState.getInstance().putView(startTime, this);
        // Only a recreated fragment restores the flag. On a fresh start the static value left by
        // earlier instances stays as it is.
        if (savedInstanceState != null) {
            preLogin = savedInstanceState.getBoolean("IS_PRE_LOGIN_KEY");
        }
        // Must run before onPostLoginDataLoaded, which starts the push session on this service.
        pushCampaign = PushServiceProvider.getService(context);
    }

    /**
     * Asks the host to show its logout button
     */
    protected final void showLogoutButton() {
        requestLogoutVisibility(0);
    }

    /**
     * Launch a activity and finishing off current one
     *
     * @param intent to be Launched
     */
    public final void launchAndFinish(final Intent intent) {
        // Finishes the host without popping the intent stack, so onPostLaunch is not called on
        // this path.
        launchScreen(intent, true, false);
    }

    /**
     * Launch a activity and finishing off current one
     *
     * @param intent         to be Launched
     * @param optionalFinish true if current activity has to be finished else false
     */
    protected final void launchOptionalFinish(final Intent intent, final boolean optionalFinish) {
        launchScreen(intent, optionalFinish, false);
    }

    /**
     * With addIntent true, the stack is first popped back to this intent, and onPostLaunch runs
     * before the launch if the host is also to finish. The new activity always starts before
     * finishHost, and pushCurrentIntent runs last in every case. Example: launchScreen(i, true,
     * false) starts i, finishes the host and pushes, without calling popUntilIntent or
     * onPostLaunch.
     */
    protected final void launchScreen(final Intent intent, final boolean optionalFinish, final boolean addIntent) {
        if (addIntent) {
            popUntilIntent(intent);
            if (optionalFinish) {
                onPostLaunch();
            }
        }

        startActivity(intent);
        if (optionalFinish) {
            finishHost();
        }
        pushCurrentIntent();
    }

    /**
     * Override this Method to carry out any post launch activities
     */
    protected void onPostLaunch() {

    }

    protected final void resetMfaService() {
        sendMfaServiceCommand(false);
    }

    /**
     * resetMfaService sends false. A successful login and logout send true. The flag travels as the
     * KEY_KILL_SERVICE extra.
     */
    private void sendMfaServiceCommand(final boolean kill) {
        // A new explicit intent carries only the kill extra, so the service receives no other data
        // from this call.
        final Intent intent = new Intent();
        intent.putExtra("KEY_KILL_SERVICE", kill);
        intent.setClass(getHostContext(), MFADummyService.class);
        startHostService(intent);
    }

    protected final void startLogin() {
        // The empty intent carries no KEY_GET_FI_CUSTOMER, unlike the follow-up call that
        // onLoginSucceeded makes.
        startLoginService(new Intent());
    }

    protected final void startLoginService(final Intent intent) {

        SessionState.getInstance().putView(startTime, this);
        // setClass replaces the component on the caller's intent but keeps any extras the caller
        // put on it.
        intent.setClass(getHostContext(), LoginService.class);
        startHostService(intent);
    }

    @Override
    public void onResume() {
        // A deferred login success is replayed before the menu selection is written and before
        // super.onResume.
        if (pendingRelogin) {
            pendingRelogin = false;
            onLoginSucceeded();
        }
        // The stored preference and the adapter get the same id, icon_log, on every resume.
        PreferenceStore.putInt("currentSelectedMenuId", R.drawable.icon_log);
        MenuAdapter.setSelectedMenuId(R.drawable.icon_log);
        super.onResume();
    }

    @Override
    public final void onLoginSucceeded() {
        // The login success cannot navigate without an attached activity, so it waits for onResume.
        if (isActivityDetached()) {
            // Nothing else runs now. The next onResume calls this method again, and it takes the
            // else branch once an activity is attached.
            pendingRelogin = true;
        } else {
            /* Record the login for app ratings */
            if (FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getAppRatings().isEnabled()) {
                AppRater.getInstance(getHostContext()).recordEvent("LOGIN_EVENT");
            }

            final SessionState sessionState = SessionState.getInstance();
            sessionState.setLoggedIn(true);
            // Cleared here so that isPreLogin reports false for every instance after a login.
            preLogin = false;

            // Reset on each successful login: the list selection goes back to index 0 and
            // updateAcc to false.
            PreferenceStore.putInt("LIST_SELECTED_INDEX", 0);
            PreferenceStore.putBoolean("updateAcc", false);

            Intent intent;

            // Starts LoginService a second time, now with KEY_GET_FI_CUSTOMER set to true.
            intent = new Intent();
            intent.putExtra("KEY_GET_FI_CUSTOMER", true);
            intent.setClass(getHostContext(), LoginService.class);
            startHostService(intent);

            // Sends the same kill flag, true, that logout sends.
            sendMfaServiceCommand(true);

            // Subclass hook. The base implementation does nothing.
            onPostLaunch();
        }
    }

    @Override
    public final void onPostLoginDataLoaded() {
        final SessionState sessionState = SessionState.getInstance();
        // Uses the userId already stored in SessionState and the push service from onCreate.
        pushCampaign.startSession(sessionState.userId);

        // Any actionable profile item sends the user to PostLoginConditionsActivity first. With
        // none, AccountDetailActivity opens and is asked to show a loading dialog.
        if (!ProfileStatusUtils.getActionableItems().isEmpty()) {
            startActivity(new Intent(DeviceUtils.getContext(), PostLoginConditionsActivity.class));
        } else {
            Intent intent = new Intent(context, AccountDetailActivity.class);
            intent.putExtra("SHOW_LOADING_DIALOG", true);
            startActivity(intent);
        }

        // close the Screen
        if (!(this instanceof LoginFragment)
                && !(this instanceof EyeprintLoginFragment)
                && !(this instanceof FingerprintLoginFragment)) {
            // Reached only for subclasses other than LoginFragment, EyeprintLoginFragment and
            // FingerprintLoginFragment, whose hosts stay open after the launch.
            finishHost();
        }

        // The message content is ignored, because handleMessage dismisses the dialog for any
        // message.
        handler2.sendEmptyMessage(0);
    }

    @Override
    public void onMessage(final Message msg) {
        // The current dialog is dismissed for every message, before the error is inspected.
        dismissCurrentDialog();
        // Only arg1 2008 is examined, with arg2 as the key passed to SessionState.getError. Every
        // other message goes straight to super.onMessage.
        if (msg.arg1 == 2008) {
            final SessionState sessionState = SessionState.getInstance();
            final ErrorDataContainer errorData = sessionState.getError(msg.arg2);
            // A missing container, type or code becomes an empty string, which matches no case and
            // falls through to super. The type is upper-cased for the switch, and codes are
            // compared with equalsIgnoreCase.
            final String errorType = errorData != null && errorData.getErrorType() != null ?
                    errorData.getErrorType().toUpperCase() : "";
            final String errorCode = errorData != null && errorData.getErrorCode() != null ?
                    errorData.getErrorCode().toUpperCase() : "";
            switch (errorType) {
                case "USER_ERROR":
                    if (errorCode.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.must_change_password_error))) {
                        // Denies the session and sets preLogin before opening
                        // PasswordResetActivity without finishing the host. The return skips
                        // super.onMessage.
                        onSessionDenied();
                        preLogin = true;
                        launchScreen(new Intent(context, PasswordResetActivity.class), false, false);
                        return;
                    } else if (errorCode.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.legacy_user_error_code))) {
                        // With a conversion URL, the adaptive conversion screen opens. Without
                        // one, a sorry dialog shows the server's message, or the legacy message
                        // resource when the server sent none.
                        if (DeviceUtils.getAdaptiveConversionUrl() != null) {
                            preLogin = true;
                            launchScreen(new Intent(context, AdaptiveConversionActivity.class), false, false);
                        } else {
                            String errMsg = (errorData == null || errorData.getErrorMessage() == null) ?
                                    DeviceUtils.getStringResource(R.string.legacy_user_error_message) : errorData.getErrorMessage();
                            createSorryDialog(errMsg).show();
                        }
                        return;
                    } else if (errorCode.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.no_phone_destinations_error_code))) {
                        // Shows a fixed message from resources rather than the server text.
                        createSorryDialog(DeviceUtils.getStringResource(R.string.no_phone_destinations_error_message)).show();
                        return;
                    }
                    // Any other USER_ERROR code falls through to super.onMessage.
                    break;
                case "APP_ERROR":
                    if (errorCode.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.mfa_invalid_state_handle))) {
                        // Calls canGoBack and returns, so super.onMessage is not reached for this
                        // code.
                        canGoBack();
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        super.onMessage(msg);
    }

    @Override
    public final boolean isSessionExpired(final ErrorDataContainer error) {
        // Always false, so no error counts as an expired session on these screens.
        return false;
    }

    @Override
    protected boolean isReady() {
        // Every call shows dialog 113, the start-over confirmation built in createDialog, and then
        // reports ready.
        showHostDialog(113);
        return true;
    }

    @Override
    protected Dialog createDialog(final int dialogId) {

        // Id 113 builds the start-over dialog: the positive button logs out and the negative one
        // only dismisses. Ids not matched here go to the base class.
        if (dialogId == 113) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
            builder.setMessage(DeviceUtils.getStringResource(R.string.mfa_start_over_msg))
                    .setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Are_you))
                    .setPositiveButton(R.string.mfa_start_over, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Calls this class's logout override, so the MFA service gets its kill
                            // flag and the session data is cleared.
                            logout();
                        }
                    })
                    .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissCurrentDialog();
                        }
                    });
            return builder.create();
        } else if (dialogId == appUpdateDialogId) {
            return createAppUpdateDialog();
        } else if (dialogId == osUpdateDialogId) {
            return createOsUpdateDialog();
        } else {
            return super.createDialog(dialogId);
        }
    }

    @Override
    public void logout() {
        // Order: stop the MFA service, drop loginPassword, clear session data, then let super log
        // out.
        sendMfaServiceCommand(true);
        SessionState.getInstance().loginPassword = null;
        clearSessionData();
        super.logout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super under the key that onCreate reads back, so the flag survives
        // recreation.
        outState.putBoolean("IS_PRE_LOGIN_KEY", preLogin);
        super.onSaveInstanceState(outState);
    }

    private Dialog createSorryDialog(final String textBody) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
        builder.setMessage(textBody)
                .setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Sorry))
                .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismissCurrentDialog();
                    }
                });
        final AlertDialog dialog = builder.create();
        // Neither Back nor a touch outside closes the dialog. Only the OK button does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDialogDismissed() {
        // When the session's lastRequestType equals 1028, the login service starts again after a
        // dialog closes.
        if (SessionState.getInstance().lastRequestType == BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL) {
            startLoginService(new Intent());
        }
    }

    /**
     * True only when the error has a code that, after trimming, equals the errorcode_nomfa
     * resource ignoring case. A null error or a null code gives false rather than throwing.
     */
    protected static boolean hasNoMfaError(final ErrorDataContainer error) {
        return error != null && error.getErrorCode() != null && error.getErrorCode().trim().equalsIgnoreCase(
                DeviceUtils.getStringResource(R.string.errorcode_nomfa));
    }

}
