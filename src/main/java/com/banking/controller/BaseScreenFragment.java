/*
 * Base screen fragment that sends network requests, shows loading, error, logout, call and update
 * dialogs, and handles session timeout and logout. sendRequest stores the request and this
 * fragment in SessionState under the request id and starts NetworkService. handleResponseMessage
 * routes results by arg1 to logout, onSessionDenied or onMessage, which fills errorContainer and
 * calls showError. createDialog builds each dialog by id from errorContainer and loadingMessageId.
 * While the activity is paused or missing, work is deferred in pendingResumeAction or
 * pendingNotification and replayed in onResume.
 */
package com.banking.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.LoginActivity;
import com.banking.activities.XSellActivity;
import com.banking.activities.fragment.AccountDetailFragment;
import com.banking.activities.fragment.CheckImageDisplayFragment;
import com.banking.activities.fragment.EyeprintSettingsFragment;
import com.banking.activities.fragment.LoginBaseFragment;
import com.banking.activities.fragment.LoginFragment;
import com.banking.adapters.MenuAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.components.AppRater;
import com.banking.components.errorhandler.ErrorStatusContainer;
import com.banking.config.FiConfigurationProvider;
import com.banking.config.UserConfigurationProvider;
import com.banking.keystore.VaultManager;
import com.banking.listeners.ProgressListener;
import com.banking.listeners.RefreshListener;
import com.banking.listeners.ResponseListener;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.navigation.NavigationManager;
import com.banking.notifications.MessageCenter;
import com.banking.notifications.PushNotificationManager;
import com.banking.services.LogoutService;
import com.banking.services.NetworkService;
import com.banking.session.SessionState;
import com.banking.tab.components.ReflectiveViewFactory;
import com.banking.utils.CustomTabsManager;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DialogCallListener;
import com.banking.utils.DialogCancelListener;
import com.banking.utils.DialogNoListener;
import com.banking.utils.DialogOkListener;
import com.banking.utils.DialogUtils;
import com.banking.utils.DialogYesListener;
import com.banking.utils.PreferenceStore;
import com.banking.utils.SessionTimer;

/**
 * Provides common handling for server responses, listeners for UI events and logic for ui transitions.
 */
public class BaseScreenFragment extends HostFragment implements View.OnClickListener, ProgressListener, ResponseListener {
    // Actions deferred until the fragment is resumed
    private static final int LOGOUT_ACTION = 1001;
    /**
     * Deferred action codes: LOGOUT_ACTION and LOGOUT_TIMEOUT_ACTION go into the static
     * pendingResumeAction. ERROR_ACTION_DISMISS and ERROR_ACTION_SHOW go into the per-instance
     * pendingNotification. onResume reads both.
     */
    private static final int LOGOUT_TIMEOUT_ACTION = 1002;
    private static final int ERROR_ACTION_DISMISS = 1003;
    private static final int ERROR_ACTION_SHOW = 1004;

    // Dialog ids
    private static final int DIALOG_LOGOUT_CONFIRMATION = 101;
    private static final int DIALOG_LOADING = 102;
    private static final int DIALOG_ERROR = 103;
    private static final int DIALOG_CALL = 106;

    // Listener id used for the logout request
    private static final long LOGOUT_LISTENER_ID = 21112L;

    /**
     * Update dialog ids, checked in createDialog before the other ids. showError picks one of them
     * when errorContainer.updateErrorCode matches the app or OS update error code.
     */
    public final int appUpdateDialogId = 1005;
    public final int osUpdateDialogId = 1006;
    /**
     * Static, so it is shared by every screen: the dialog prepared most recently by any screen,
     * which dismissCurrentDialog removes; -1 means none.
     */
    protected static int lastDialogId = -1;
    /**
     * String resource id for the loading dialog text; 0 or less falls back to the please-wait
     * text. onSaveInstanceState saves it under the key CurrentRequestId.
     */
    public int loadingMessageId;
    public Context context;
    /**
     * Static, so an action deferred by one screen runs in whichever BaseScreenFragment resumes
     * next. -1 means none, and onResume resets it to -1 after every resume.
     */
    private static int pendingResumeAction = -1;
    /**
     * -1 means this fragment is not registered for a request. startRequest sets it to the request
     * id, onResume re-registers under it, and onDestroy removes it.
     */
    protected long listenerId = -1L;
    /**
     * Built by handleDialogId with the timeout extras. navigateToLogin starts it instead of the
     * default login intent when it is not null.
     */
    protected Intent loginIntent;
    @NonNull
    private final DialogUtils dialogHelper = DialogUtils.getInstance();
    private final SessionTimer sessionTimer = SessionTimer.getInstance();
    /**
     * A fresh instance starts at 0, which matches no case in onResume, so nothing runs; afterwards
     * -1 means nothing pending.
     */
    private int pendingNotification;
    /**
     * Holds the content for DIALOG_ERROR and is saved as a parcelable. Fields persist between
     * errors unless overwritten: showError keeps the previous button and icon, while
     * showErrorAndNotify resets both to -1.
     */
    protected ErrorStatusContainer errorContainer;
    /**
     * The host activity, cast in onCreate; startActivity uses it to wrap each start in its before
     * and after callbacks.
     */
    private RefreshListener activityController;
    @NonNull
    private final Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            retryRequest();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        // A bundle passed as the myBundle extra of the host intent seeds the restored fields only
        // when there is no real saved state.
        if (getHostIntent().getBundleExtra("myBundle") != null && saveInstanceState == null) {
            saveInstanceState = getHostIntent().getBundleExtra("myBundle");
        }
        super.onCreate(saveInstanceState);
        context = getHostContext();
        // Tablet layout runs full screen.
        if (DeviceUtils.shouldUseTabletLayout()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        DeviceUtils.setContext(this.context);
        // With saved state, the request, listener and notification values come back from the keys
        // written in onSaveInstanceState; errorData is read only when present.
        if (saveInstanceState != null) {
            this.loadingMessageId = saveInstanceState.getInt("CurrentRequestId");
            this.listenerId = saveInstanceState.getLong("CurrentListenerId");
            this.pendingNotification = saveInstanceState.getInt("CurrentPendingNotification");
            if (saveInstanceState.containsKey("errorData")) {
                this.errorContainer = saveInstanceState.getParcelable("errorData");
            }
        } else {
            // Fresh start: no registered listener, default loading text and an empty error
            // container.
            this.listenerId = -1L;
            this.loadingMessageId = 0;
            this.errorContainer = new ErrorStatusContainer();
        }
        // Throws ClassCastException if the host activity is not an IFSActivityController.
        this.activityController = (IFSActivityController) getActivity();
    }

    /**
     * Returns an inflater that uses the reflective view factory in tablet mode, otherwise the given one.
     *
     * @param inflater the one which creates the view from the resource
     */
    public final LayoutInflater createInflater(@NonNull final LayoutInflater inflater) {
        // In tablet mode the inflater is cloned before setFactory, so the given inflater keeps its
        // own factory.
        LayoutInflater result = inflater;
        if (IFSActivityController.isTabletMode()) {
            result = inflater.cloneInContext(getActivity());
            result.setFactory(new ReflectiveViewFactory());
            return result;

        }
        return result;
    }

    @Override
    public void onResume() {
        final SessionState state = SessionState.getInstance();
        // LOGOUT_LISTENER_ID is re-pointed only if something is already registered there, that is,
        // after logoutUser registered a screen for a running logout. This way the logout result
        // reaches the screen now in front.
        if (state.hasView(LOGOUT_LISTENER_ID)) {
            state.putView(LOGOUT_LISTENER_ID, this);
        }
        // A request sent before the pause is re-bound to this instance, which matters after the
        // fragment is re-created.
        if (this.listenerId != -1L) {
            state.putView(this.listenerId, this);
        }
        // Points the dialog helper back at this screen, since another screen or
        // dismissCurrentDialog may have changed it.
        this.dialogHelper.host = this;

        final IFSActivityController controller = (IFSActivityController) getActivity();
        // A forced logout replaces any other deferred resume action.
        if (controller.forceLogout) {
            pendingResumeAction = LOGOUT_ACTION;
        }

        // A resume action wins over a pending notification, and both are cleared below. For
        // example, pendingResumeAction LOGOUT_ACTION with pendingNotification ERROR_ACTION_SHOW
        // runs canGoBack, and the error dialog is never shown.
        if (pendingResumeAction >= 0) {
            switch (pendingResumeAction) {
                case LOGOUT_ACTION:
                    canGoBack();
                    break;
                case LOGOUT_TIMEOUT_ACTION:
                    // performLogout already cleared cookies and the login state; this repeats it
                    // now that the activity is attached, so it reaches navigateToLogin.
                    logout();
                    break;
                default:
                    break;
            }
        } else if (this.pendingNotification >= 0) {
            switch (this.pendingNotification) {
                case ERROR_ACTION_DISMISS:
                    onDialogDismissed();
                    break;
                case ERROR_ACTION_SHOW:
                    showPendingDialog();
                    break;
                default:
                    break;
            }
        }
        this.pendingNotification = -1;
        pendingResumeAction = -1;
        // The deferred actions run before the base class resume.
        super.onResume();
    }

    /**
     * The deferred error dialog is shown only if handlePendingError allows it.
     */
    private void showPendingDialog() {
        // Gated by handlePendingError so subclasses can suppress the error dialog.
        if (handlePendingError()) {
            showHostDialog(DIALOG_ERROR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the request registration; when no request was ever sent, the id is -1.
        SessionState.getInstance().removeView(this.listenerId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only when app ratings are enabled in the FI configuration: a showing rating dialog is
        // dismissed and changed preferences are saved once.
        if (FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getAppRatings().isEnabled()) {
            final AppRater service = AppRater.getInstance(context);
            if (service.ratingDialog != null) {
                service.ratingDialog.dismiss();
            }
            if (service.changed) {
                service.changed = false;
                service.savePreferences();
            }
        }
    }

    @Override
    public final void dismissCurrentDialog() {
        // lastDialogId is static, so this removes the dialog most recently prepared by any screen.
        // Clearing the helper host first stops it targeting this screen until the next prepare or
        // resume.
        DeviceUtils.checkLogEnabled();
        dialogHelper.host = null;
        removeHostDialog(lastDialogId);
        lastDialogId = -1;

    }

    @Override
    public void onDialogButtonClicked(final int id) {
        // Yes on the logout confirmation: while logged in, logout(false) may open the cross-sell
        // screen or show the logout progress; otherwise performLogout runs at once.
        if (id == DIALOG_LOGOUT_CONFIRMATION) {
            if (SessionState.getInstance().loggedIn) {
                logout(false);
            } else {
                logout();
            }
        } else if (id == DIALOG_ERROR) {
            // Closing the error dialog restores the default OK button and no icon for the next
            // error.
            resetErrorButtonAndIcon();
        }
    }

    @Override
    protected boolean isReady() {
        // Logged in users confirm first; otherwise logout happens at once. In both cases it
        // returns true.
        if (SessionState.getInstance().loggedIn) {
            showHostDialog(DIALOG_LOGOUT_CONFIRMATION);
        } else {
            logout();
        }
        return true;
    }

    @Override
    public void handleResponseMessage(@NonNull final Message message) {
        // 2005 clears all session data and logs out if the session still reports logged in. 2002
        // is treated as a denied session. All other codes go to onMessage.
        switch (message.arg1) {
            case 2005:
                clearSessionData();
                if (SessionState.getInstance().loggedIn) {
                    logout();
                    return;
                }
                break;
            case 2002:
                onSessionDenied();
                break;
            default:
                onMessage(message);
                break;
        }
    }

    /**
     * Handles a session timeout of the given type by returning to the login screen, or defers it while the activity is detached.
     *
     * @return always {@code true}.
     */
    @Override
    public final boolean handleDialogId(final int action) {
        // Paused or missing activity: logout is deferred to onResume as LOGOUT_ACTION. Otherwise,
        // when logged in, in pre-login or with FORCE_LOGOUT set, it builds the timeout login
        // intent. If none of these hold, nothing happens.
        if (isActivityDetached()) {
            pendingResumeAction = LOGOUT_ACTION;
        } else if (SessionState.getInstance().loggedIn || LoginBaseFragment.isPreLogin() || PreferenceStore.getBoolean("FORCE_LOGOUT")) {
            this.loginIntent = new Intent(this.context, LoginActivity.class);
            this.loginIntent.putExtra("timeout", true);
            this.loginIntent.putExtra("keyRestartGroup", true);
            this.loginIntent.putExtra("KEY_SESSION_TIMEOUT_TYPE", action);
            this.loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // skipXSell is true, so this goes straight to logoutUser with keepSession:
            // LogoutService starts without a progress dialog.
            if (SessionState.getInstance().loggedIn) {
                logoutWithSellCheck(true, true);
            }
            // Runs whether or not the user was logged in; navigateToLogin then uses loginIntent,
            // so the login screen receives the timeout type.
            logout();
        }
        return true;
    }

    /**
     * Runs through uiHandler; dismissCurrentDialog must run first so the previous dialog is removed
     * before the loading dialog appears.
     */
    public void retryRequest() {
        // The previous dialog must be removed before the loading dialog appears, or it would be
        // left behind.
        dismissCurrentDialog();
        showHostDialog(DIALOG_LOADING);
    }

    /**
     * Handles a denied session response.
     */
    public void onSessionDenied() {
        // Dismisses the current dialog and then calls onDialogDismissed, or defers that if
        // detached.
        navigateBack(true);
    }

    /**
     * Tries to logout and switches to the start screen if possible.
     */
    public void logout() {
        performLogout();
    }

    /**
     * Clears cookies and the logged-in state, then returns to the login screen, or defers that while the activity is detached.
     */
    public void performLogout() {
        // Demo mode, cookies and the logged-in flag are cleared before the detach check, so even a
        // deferred logout has already ended the session.
        IFSApplication.demoMode = false;
        clearCookies();
        SessionState.getInstance().setLoggedIn(false);

        if (isActivityDetached()) {
            pendingResumeAction = LOGOUT_TIMEOUT_ACTION;
            return;
        }
        navigateToLogin();

    }

    @Override
    public boolean onKeyDownHandled(final int keyCode, @NonNull final KeyEvent event) {
        // Back is read from the event itself. AccountDetailFragment, EyeprintSettingsFragment,
        // LoginFragment and CheckImageDisplayFragment keep the inherited handling; every other
        // screen goes home.
        final int icon = event.getKeyCode();
        if (icon == KeyEvent.KEYCODE_BACK) {
            if (this instanceof AccountDetailFragment || this instanceof EyeprintSettingsFragment || this instanceof LoginFragment || this instanceof CheckImageDisplayFragment) {
                return super.onKeyDownHandled(keyCode, event);
            } else {
                onPrepareFragment();
                // Logged in users return to account details. Others get createHomeIntent, which
                // pops the static intent stack or falls back to the login screen; the host is then
                // finished.
                if (SessionState.getInstance().loggedIn) {
                    startActivity(new Intent(this.context, AccountDetailActivity.class));
                } else {
                    final Intent i = StackedScreenFragment.createHomeIntent(this.context);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                finishHost();
                return true;
            }
        } else {
            return super.onKeyDownHandled(keyCode, event);
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
    // Requests
////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Sends the request, either without or with the loading dialog.
     *
     * @param callImmediately {@code true} to send without showing the loading dialog.
     */
    public final void sendRequest(@NonNull final BaseInfoObj obj, final boolean callImmediately) {
        // callImmediately true sends without the loading dialog; false also shows it.
        if (callImmediately) {
            startRequest(obj);
        } else {
            sendRequest(obj);
        }

    }

    /**
     * Registers the request with the session state, starts the network service and shows the loading dialog.
     */
    public final void sendRequest(@NonNull final BaseInfoObj obj) {
        // loadingMessageId is set before the handler runs, so createDialog reads this request's
        // loading text.
        startRequest(obj);
        this.loadingMessageId = obj.getLoadingStatusMessageId();
        uiHandler.sendEmptyMessage(0);
    }

    private void startRequest(@NonNull final BaseInfoObj obj) {
        // Start a request timer
        this.sessionTimer.resetElapsed();
        this.sessionTimer.restartTimer();

        // Get the session
        final SessionState state = SessionState.getInstance();

        // Register view in session
        this.listenerId = obj.getRequestId();
        // The request type is stored in the lastRequestType field of the session state.
        state.lastRequestType = obj.getRequestType();
        // Both the request object and this fragment are stored under the id before the service is
        // started with only that id in its intent.
        state.putInfoObj(obj, obj.getRequestId());
        state.putView(this.listenerId, this);

        final Intent intent = new Intent(this.context, NetworkService.class);
        intent.putExtra("requestId", obj.getRequestId());
        this.context.startService(intent);

    }

////////////////////////////////////////////////////////////////////////////////////////////////////
    // Dialog specific
////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDialogPrepared(final int id, final Dialog dialog) {
        // Records the shown dialog id for dismissCurrentDialog and hides the keyboard. The key
        // listener consumes menu and search keys; other keys return false and get default
        // handling.
        super.onDialogPrepared(id, dialog);
        lastDialogId = id;
        this.dialogHelper.host = this;
        hideKeyboard();
        // Disable search + menu button
        final OnKeyListener listener = new OnKeyListener() {
            @Override
            public final boolean onKey(@Nullable final DialogInterface dialogInterface, final int keyCode, @NonNull final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
                return event.getKeyCode() == KeyEvent.KEYCODE_SEARCH;
            }
        };
        dialog.setOnKeyListener(listener);
    }

    /**
     * Built from the error container and loadingMessageId so that a dialog re-created after an
     * orientation change shows the same content.
     */
    @Override
    protected Dialog createDialog(final int id) {
        // Update dialogs return early, before the helper host and helper.dialog are set, so
        // helper.dialog keeps its previous dialog for these two ids.
        DeviceUtils.checkLogEnabled();
        if (id == appUpdateDialogId) {
            return createAppUpdateDialog();
        } else if (id == osUpdateDialogId) {
            return createOsUpdateDialog();
        }
        // Restore dialog state on orientation change
        this.dialogHelper.host = this;
        final DialogUtils helper = this.dialogHelper;
        final ErrorStatusContainer container = this.errorContainer;
        // A title resource id above 0 wins; otherwise the stored title text is used as the
        // title.
        final String title = container.titleResId > 0 ? DeviceUtils.getStringResource(container.titleResId) : container.titleText;
        final String message = this.errorContainer.getMessage();
        final int loadingId = this.loadingMessageId;
        final int buttonId = this.errorContainer.buttonTextResId;
        final boolean timeStampInvalid = this.errorContainer.timeStampInvalid;
        final int iconId = this.errorContainer.iconResId;
        final Context dialogContext = DeviceUtils.getDialogContext(getActivity());
        final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        Dialog dialog = null;
        switch (id) {
            case DIALOG_LOGOUT_CONFIRMATION:
                Analytics.trackPage(TrackingPage.TRACK_LOGOUT_CONFIRMATION);
                builder.setMessage(DeviceUtils.getStringResource(R.string.Exit_confirmation_temp))
                        .setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Confirmation))
                        .setPositiveButton(R.string.AlertButton_Yes, new DialogYesListener(helper))
                        .setNegativeButton(R.string.AlertButton_No, new DialogNoListener(helper));
                dialog = builder.create();
                break;
            case DIALOG_LOADING:
                // loadingMessageId is a string resource id; 0 or less falls back to the
                // generic please-wait text.
                if (loadingId > 0) {
                    dialog = DialogUtils.createProgressDialog(builder, DeviceUtils.getStringResource(loadingId), dialogContext);
                    break;
                }
                dialog = DialogUtils.createProgressDialog(builder, DeviceUtils.getStringResource(R.string.Please_wait), dialogContext);
                break;
            case DIALOG_ERROR:
                // A null or empty message builds no dialog, and null is returned for DIALOG_ERROR.
                if (message != null && message.length() != 0) {
                    // buttonTextResId holds a button label resource, and -1 means the default OK label.
                    final int button = buttonId == -1 ? R.string.AlertButton_OK : buttonId;
                    builder.setMessage(message).setTitle(title).setCancelable(false)
                            .setPositiveButton(button, new DialogOkListener(helper, timeStampInvalid));
                    // iconResId holds an icon resource, and -1 means no icon.
                    if (iconId != -1) {
                        builder.setIcon(DeviceUtils.getDrawable(iconId));
                    }
                    dialog = builder.create();
                }
                break;
            case DIALOG_CALL:
                // The call dialog shows the FI phone number in a centred text view, with Cancel
                // and Call buttons handled by the shared helper.
                final TextView view = new TextView(dialogContext);
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                view.setText(FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber());
                view.setTextSize(18.0F);
                view.setMinimumWidth(220);
                builder.setView(view);
                builder.setNegativeButton(DeviceUtils.getStringResource(R.string.ActionSheetButton_Cancel), new DialogCancelListener(helper))
                        .setPositiveButton(DeviceUtils.getStringResource(R.string.ActionSheetButton_Call), new DialogCallListener(helper));
                dialog = builder.create();
                break;
            default:
                break;
        }
        // Stored even when null, for example for an unknown id or an empty error message.
        helper.dialog = dialog;
        return dialog;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
    // Error messages
////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Remember to override with your own version in order to trigger reset actions of views in case the dialog was dismissed.
     */
    public void onDialogDismissed() {

    }

    protected void hideKeyboard() {
        // Runs only when the configuration reports a keyboard as available; the window token comes
        // from the activity's decor view.
        if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            InputMethodManager imm = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Saves the request, listener and error state.
     */
    @Override
    public void onSaveInstanceState(@NonNull final Bundle state) {
        // Key names must match the ones read in onCreate; the loading text id is stored under
        // CurrentRequestId.
        state.putInt("CurrentRequestId", this.loadingMessageId);
        state.putLong("CurrentListenerId", this.listenerId);
        state.putInt("CurrentPendingNotification", this.pendingNotification);
        state.putParcelable("errorData", this.errorContainer);

        super.onSaveInstanceState(state);
    }

    /**
     * Show the built up error message with default buttons.
     */
    protected void showError(@NonNull final String message, final int errorTitleId) {
        // Unlike showErrorAndNotify, the button and icon are not reset. Deferral when detached
        // happens here, after the current dialog is already dismissed.
        this.errorContainer.message = message;
        this.errorContainer.titleResId = errorTitleId;
        this.errorContainer.titleText = DeviceUtils.getStringResource(errorTitleId);
        dismissCurrentDialog();
        if (isActivityDetached()) {
            this.pendingNotification = ERROR_ACTION_SHOW;
        } else if (this.errorContainer.updateErrorCode != null && this.errorContainer.updateErrorCode.equals(getResources().getString(R.string.app_update_error_code))) {
            showHostDialog(appUpdateDialogId);
        } else if (this.errorContainer.updateErrorCode != null && this.errorContainer.updateErrorCode.equals(getResources().getString(R.string.os_update_error_code))) {
            showHostDialog(osUpdateDialogId);
        } else {
            showPendingDialog();
        }

    }

    /**
     * Optionally dismisses the progress dialog and then calls {@link #onDialogDismissed()}, or defers that while the activity is
     * detached.
     */
    protected final void navigateBack(final boolean cancel) {
        // With cancel true the current dialog is removed first; the dismiss callback is deferred
        // to onResume while detached.
        if (cancel) {
            dismissCurrentDialog();
        }
        if (isActivityDetached()) {
            this.pendingNotification = ERROR_ACTION_DISMISS;
        } else {
            onDialogDismissed();
        }
    }

    /**
     * Show an error message with standard button.
     */
    protected final void showErrorById(final int messageId, final int errorTitleId) {
        // Resolves the message resource, then resets the button and icon before showing.
        showErrorAndNotify(DeviceUtils.getStringResource(messageId), errorTitleId);
    }

    /**
     * Sets up the internal fields to display a message with an added button.
     */
    protected final void showErrorWithButton(@NonNull final String message, final int errorTitleId, final int errorButtonId) {
        // The title text is read directly from resources; the icon is cleared to -1 so no icon is
        // shown.
        this.errorContainer.message = message;
        this.errorContainer.titleResId = errorTitleId;
        this.errorContainer.titleText = getResources().getString(errorTitleId);
        this.errorContainer.buttonTextResId = errorButtonId;
        this.errorContainer.iconResId = -1;
        // Goes straight to the dialog with no detach check and no handlePendingError gate, unlike
        // showError.
        showErrorDialog();
    }

    protected final void showGenericError() {
        showErrorWithButton(DeviceUtils.getStringResource(R.string.generic_error_message), R.string.addPayee_generic_error_title, R.string.p2p_error_button);
    }

    /**
     * Displays a fixed invalid number error message.
     *
     * @param icon icon
     */
    public final void showInvalidNumberError(final int icon) {
        // Fixed invalid-number message with a try-again button and the caller's icon.
        showErrorFull(DeviceUtils.getStringResource(R.string.mfa_alert_invalid_number), R.string.mfa_alert_title_oops, R.string.mfa_try_again, icon);
    }

    /**
     * Set error notifications, dismiss progress dialog, show error dialog
     */
    protected final void showErrorAndNotify(@NonNull final String message, final int errorTitleId) {
        this.errorContainer.message = message;
        this.errorContainer.titleResId = errorTitleId;
        // Only titleResId decides the shown title, because createDialog uses titleText only when
        // titleResId is 0 or less.
        this.errorContainer.titleText = DeviceUtils.getStringResource(errorTitleId);

        resetErrorButtonAndIcon();
        showErrorDialog();
    }

    /**
     * Dismiss the progress dialog and show an error message dialog
     */
    private void showErrorDialog() {
        // Removes whatever dialog was last prepared, then shows DIALOG_ERROR.
        dismissCurrentDialog();
        showHostDialog(DIALOG_ERROR);
    }

    /**
     * Fully configured error with icon.
     */
    public final void showErrorFull(@NonNull final String message, final int errorTitleId, final int errorButtonId, final int icon) {
        // Sets every error dialog field, including the icon, before showing.
        this.errorContainer.message = message;
        this.errorContainer.titleResId = errorTitleId;
        this.errorContainer.titleText = getResources().getString(errorTitleId);
        this.errorContainer.buttonTextResId = errorButtonId;
        this.errorContainer.iconResId = icon;
        showErrorDialog();
    }

    protected void onMessage(@NonNull final Message message) {
        // 2004 and 2016 give a network error, 2007 an internet error, and 2008 looks up server
        // error details by arg2. Any other code changes nothing, and the message already in the
        // container is shown.
        switch (message.arg1) {
            case 2004:
            case 2016:
                this.errorContainer.message = DeviceUtils.getStringResource(R.string.Network_Error);
                this.errorContainer.titleResId = R.string.AlertTitle_BackendServerError;
                break;
            case 2007:
                this.errorContainer.message = DeviceUtils.getStringResource(R.string.AlertMessage_NetworkErrorInternet);
                this.errorContainer.titleResId = R.string.AlertTitle_Sorry;
                break;
            case 2008:
                final ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(message.arg2);
                if (errorDataContainer != null) {
                    if (isSessionExpired(errorDataContainer)) {
                        // A 401 treated as expired triggers the timeout logout with action 2;
                        // showError at the end of this method still runs afterwards.
                        handleDialogId(2);
                    } else if (!TextUtils.isEmpty(errorDataContainer.getErrorCode())) {
                        this.errorContainer.titleResId = R.string.AlertTitle_Sorry;
                        String errorString = "";
                        // A message resource named ER plus the code, or an empty string when there
                        // is none.
                        errorString = getErrorString(errorDataContainer.getErrorCode());

                        // Both the password change and the invalid params codes are replaced with
                        // the generic change-password text.
                        if (errorDataContainer.getErrorCode().equals(getResources().getString(R.string.invalid_password_change_error)) || errorDataContainer.getErrorCode().equals
                                (getResources().getString(R.string.invalid_params_error))) {
                            errorString = getResources().getString(R.string.change_password_generic_error);
                        }
                        // For the downtime code only the localized label is set; message is not
                        // assigned in this branch.
                        if (errorDataContainer.getErrorCode().equals(getResources().getString(R.string.api_inaccessible_during_fi_downtime_error))) {
                            this.errorContainer.titleResId = R.string.AlertTitle_Sorry;
                            final FISpecificConfiguration fiSpecificConfiguration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
                            this.errorContainer.localizedLabel = fiSpecificConfiguration.getSupportedLocaleErrorCodeLabel(errorDataContainer.getErrorCode());
                        } else if (!errorString.isEmpty()) {
                            this.errorContainer.message = errorString;
                            // Marks app and OS update codes so that showError opens the matching
                            // update dialog.
                            if (errorDataContainer.getErrorCode().equals(getResources().getString(R.string.app_update_error_code))) {
                                this.errorContainer.updateErrorCode = getResources().getString(R.string.app_update_error_code);
                            } else if (errorDataContainer.getErrorCode().equals(getResources().getString(R.string.os_update_error_code))) {
                                this.errorContainer.updateErrorCode = getResources().getString(R.string.os_update_error_code);
                            }
                        } else if (errorDataContainer.getErrorCode().equals(getResources().getString(R.string.invalid_time_stamp_error_code))) {
                            this.errorContainer.message = getResources().getString(R.string.Invalid_time_stamp);
                            // Passed to DialogOkListener through createDialog.
                            this.errorContainer.timeStampInvalid = true;
                        } else if (errorDataContainer.getErrorType().equalsIgnoreCase("USER_ERROR")) {
                            // Reads the same error entry again by arg2.
                            this.errorContainer.message = SessionState.getInstance().getError(message.arg2).getErrorMessage();

                        } else if (DeviceUtils.isSystemErrorMessage(errorDataContainer.getErrorCode())) {
                            this.errorContainer.message = errorDataContainer.getErrorMessage();
                        } else {
                            this.errorContainer.titleResId = R.string.AlertTitle_BackendServerError;
                            this.errorContainer.message = DeviceUtils.getStringResource(R.string.AlertMessage_BackendServerError);
                        }
                    }
                } else {
                    // No stored error for arg2 gives the generic backend error.
                    this.errorContainer.titleResId = R.string.AlertTitle_BackendServerError;
                    this.errorContainer.message = DeviceUtils.getStringResource(R.string.AlertMessage_BackendServerError);
                }
                break;

            default:
                break;
        }

        // showError rebuilds titleText from titleResId, so each branch only needs to set the
        // resource id.
        showError(this.errorContainer.getMessage(), this.errorContainer.titleResId);
    }

    /**
     * Conditions like 401 http status with invalid timestamp error code should be handled normally.
     *
     * @param err Error data container.
     * @return Session expired.
     */
    protected boolean isSessionExpired(final ErrorDataContainer err) {
        // Expired only for HTTP 401 with no timestamp code and no ER string. Example: 401 with the
        // timestamp code gives false and is shown as a normal error. 401 with an unmapped code
        // gives true. Any status other than 401, or a null err, gives false.
        final boolean isUnauthorized = err != null && 401 == err.getHttpStatusCode();
        return isUnauthorized && ((!TextUtils.isEmpty(err.getErrorCode()) && err.getErrorCode().equals(getResources().getString(R.string.invalid_time_stamp_error_code))) || !TextUtils
                .isEmpty(getErrorString(err.getErrorCode()))) ? false : isUnauthorized;
    }

    /**
     * Starts the logout service. Unless {@code keepSession} is set, shows the progress dialog and listens for the logout result.
     *
     * @param keepSession Skip the progress dialog and the logout listener.
     * @param check       Show the logging out message in the progress dialog.
     */
    protected final void logoutUser(final boolean keepSession, final boolean check) {
        // LogoutService always starts, and the selected menu preference is set to the logout item.
        final Intent logoutIntent = new Intent(this.context, LogoutService.class);
        startHostService(logoutIntent);

        PreferenceStore.putInt("currentSelectedMenuId", R.drawable.icon_log);

        // Without keepSession, the loading dialog appears through uiHandler. This screen is
        // registered under LOGOUT_LISTENER_ID, which onResume later re-points to the resumed
        // screen. With check false, the previous loadingMessageId stays.
        if (!keepSession) {
            if (check) {
                this.loadingMessageId = R.string.Loading_Logout_Message;
            }
            uiHandler.sendEmptyMessage(0);
            SessionState.getInstance().putView(LOGOUT_LISTENER_ID, this);
        }
    }

    protected void logout(final boolean keepSession) {
        // The cross-sell screen can be shown first here.
        logoutWithSellCheck(keepSession, false);
    }

    /**
     * Shows the cross-sell screen when it is enabled, otherwise logs out the current {@link SessionState}.
     */
    protected final void logoutWithSellCheck(final boolean keepSession, final boolean skipXSell) {
        // Cross-sell is offered only when enabled, the host is not forcing logout and skipXSell is
        // false; logoutUser is not called in that case.
        if (DeviceUtils.isCrossSellEnabled() && !((IFSActivityController) getActivity()).forceLogout && !skipXSell) {
            final Intent intent = new Intent(getHostContext(), XSellActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("keyRestartGroup", true);
            startActivity(intent);
        } else {
            logoutUser(keepSession, true);
        }
    }

    /**
     * Stops the session timer and starts the login screen.
     */
    protected final void navigateToLogin() {
        // The dialog is dismissed and the timer stopped before the login screen starts, so no
        // timeout fires during the switch.
        dismissCurrentDialog();
        this.sessionTimer.stopTimer();
        onPrepareFragment();

        if (this.loginIntent == null) {
            final Intent intent = new Intent(this.context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("keyRestartGroup", true);
            startActivity(intent);
        } else {
            startActivity(this.loginIntent);
        }
        // Clears the menu selection and stores a fixed screen id for the next start.
        MenuAdapter.setSelectedMenuId(-1);
        PreferenceStore.putLong("screenId", 2130837910L);
    }

    /**
     * Resets the button and icon of the error dialog.
     */
    private void resetErrorButtonAndIcon() {
        this.errorContainer.buttonTextResId = -1;
        this.errorContainer.iconResId = -1;

    }

    /**
     * Called before navigating away from this screen.
     */
    @Override
    public void onPrepareFragment() {
        // nothing to do
    }

    protected final boolean isActivityDetached() {
        boolean flag;
        // True with no activity or while the host reports activityPaused; callers then defer
        // dialog and navigation work until onResume.
        if (getActivity() == null) {
            flag = true;
        } else {
            final IFSActivityController controller = (IFSActivityController) getActivity();

            if (controller == null) {
                flag = true;
            } else {
                flag = controller.activityPaused;

            }
        }

        return flag;
    }

    /**
     * Wraps every start in the activity start callbacks of the host; with no activity the intent is
     * dropped but the callbacks still run.
     */
    @Override
    public void startActivity(final Intent intent) {
        // With no activity the intent is dropped, but both callbacks still run.
        if (this.activityController != null) {
            this.activityController.beforeActivityStart();
        }
        if (getActivity() != null) {
            super.startActivity(intent);
        }
        if (this.activityController != null) {
            this.activityController.afterActivityStart();
        }

    }

    /**
     * Clears the vault, the session state, notifications, custom tab binding and navigation items when the session has to be
     * terminated.
     */
    protected void clearSessionData() {
        // Resets the vault and session state, push notifications when push is enabled, the message
        // center, the custom tab binding and the navigation items.
        VaultManager.reset();
        final SessionState state = SessionState.getInstance();

        state.reset();

        if (DeviceUtils.isPushEnabled()) {
            PushNotificationManager.reset();
        }
        MessageCenter.release();
        CustomTabsManager.resetBinding();
        NavigationManager.getInstance().items.clear();

    }

    /**
     * Overwrite to do something different with the intent.
     */
    @Override
    public boolean handleIntent(@NonNull final Intent intent) {
        boolean load = false;
        // screenId holds drawable ids. Either bill pay icon with the shut-off switch set shows an
        // error and returns true without base handling.
        final int screen = intent.getIntExtra("screenId", 0);
        if (screen == R.drawable.icon_billpay || screen == R.drawable.icons_bil_72_tab) {
            if (isBillPayShutOff()) {
                showErrorAndNotify(DeviceUtils.getStringResource(R.string.AlertMessage_BillNotPresent), R.string.AlertTitle_Sorry);
            } else {
                load = true;
            }
        } else {
            load = true;
        }
        if (load) {
            return super.handleIntent(intent);
        }
        return true;
    }

    public static boolean isBillPayShutOff() {

        final BillPayConfiguration billPayConfiguration = UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class);
        // Read from the user configuration each time, so a changed switch applies to the next
        // intent.
        return billPayConfiguration.isShutOffSwitch();
    }

    // Error messages are string resources named "ER" + error code
    protected final String getErrorString(final String errorCode) {
        String localizedMessageForErrorCode;
        // Example: code 30045 looks up the string named ER30045. If no such resource exists,
        // getIdentifier returns 0 and an empty string is returned.
        final int msgCode = getResources().getIdentifier("ER" + errorCode, "string", getActivity().getPackageName());
        if (msgCode != 0) {
            localizedMessageForErrorCode = getString(msgCode);
        } else {
            localizedMessageForErrorCode = "";
        }
        return localizedMessageForErrorCode;
    }

    @SuppressWarnings("deprecation")
    protected final void clearCookies() {
        // Needs an activity for the cookie sync manager; without one nothing is cleared.
        if (getActivity() != null) {
            CookieSyncManager.createInstance(getActivity());
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Creates the dialog asking the user to update the app from the store.
     *
     * @return target update dialog.
     */
    protected final Dialog createAppUpdateDialog() {

        // Update opens the store page for this package and then dismisses; OK only dismisses.
        final AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
        builder.setMessage(DeviceUtils.getStringResource(R.string.ER30045)).setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Sorry))
                .setPositiveButton(R.string.AlertButton_UPDATE, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The store link resource is a format pattern filled with the app's
                        // package name.
                        final String googlePlayStorelink = String.format(getResources().getString(R.string.google_play_store_link), getHostContext().getPackageName());
                        final Intent appUpdateIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(googlePlayStorelink));
                        startActivity(appUpdateIntent);
                        dismissCurrentDialog();
                    }
                }).setNegativeButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dismissCurrentDialog();

            }

        });
        return builder.create();
    }

    protected final Dialog createOsUpdateDialog() {

        // Only an OK button that dismisses the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
        builder.setMessage(DeviceUtils.getStringResource(R.string.ER30046)).setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Sorry))
                .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dismissCurrentDialog();

                    }
                });
        return builder.create();
    }

    @Override
    public void onClick(final View v) {

    }

    /**
     * Determines whether the pending error dialog is shown. This method returns always TRUE. Override if different behavior is
     * expected.
     *
     * @return boolean value denoting whether to show the dialog.
     */
    public boolean handlePendingError() {
        // Always true, so deferred errors are shown unless a subclass overrides this.
        return true;
    }
}
