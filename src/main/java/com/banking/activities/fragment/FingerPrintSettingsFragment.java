/*
 * Runs the fingerprint-login settings screen, where one switch turns fingerprint login on or off
 * and enrollment happens inside a dialog. A click on the switch picks a path from the login state,
 * the switch's checked state, whether a fingerprint is enrolled and the preferred_login_mode
 * preference. That path may start enrollment, reset fingerprint login at once, or show one of
 * several dialogs that createDialog builds by id. During enrollment this fragment is the manager's
 * result listener, so onEnrollmentResult later updates the enroll dialog's message or closes it.
 * The open-dialog flag, last message, last status and prompt flag are saved in the instance state
 * bundle and replayed in onActivityCreated.
 */
package com.banking.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import com.banking.analytics.TrackingPage;
import com.banking.components.ConditionalCheckedSwitch;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.fingerprint.FingerprintHelper;
import com.banking.fingerprint.FingerprintLoginManager;
import com.banking.fingerprint.FingerprintResult;
import com.banking.fingerprint.FingerprintStatus;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.SessionTimer;

public class FingerPrintSettingsFragment extends BaseScreenFragment implements FingerprintLoginManager.FingerprintEnrollListener {

    /**
     * Dialog ids passed to showHostDialog and matched by the switch in createDialog; each must
     * stay distinct so each case builds the right dialog.
     */
    private final int dialogIdNotEnrolled                       = 8001;
    private final int dialogIdLoginRequired                     = 8002;
    private final int dialogIdEnrollError                       = 8003;
    private final int dialogIdLogout                            = 8005;
    private final int dialogIdUnsupported                       = 8006;
    private final int dialogIdDisableAll                        = 8007;
    private final int dialogIdEnableSettings                    = 8008;
    private final int dialogIdEnroll                            = 8009;
    
    /**
     * Content view of the most recently inflated fingerprint_dialog layout; showMessage writes
     * into it, so it must belong to the dialog on screen.
     */
    private View dialogView;
    /**
     * Set from the fingerprint_prompt_enable intent extra; once true, it stops onActivityCreated
     * from starting another enrollment from the same extra.
     */
    private boolean promptEnable                                = false;

    // Persistent Data Keys
    private final String dialogOpenKey                          = "KEY_FP_DIALOG_OPEN";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onActivityCreated, together with
     * the dialog-open key above.
     */
    private final String dialogMessageKey                       = "KEY_FP_DIALOG_MESSAGE";
    private final String enrollmentStateKey                     = "KEY_FP_ENROLLMENT_STATE";
    private final String promptEnableKey                        = "KEY_FP_PROMPT_ENABLE";
    
    // Persistent Data
    private boolean dialogOpen                                  = false;
    /**
     * Last text passed to showMessage; after recreation it is shown again in the new enroll
     * dialog.
     */
    private String dialogMessage                                = "";
    /**
     * Name of the last FingerprintStatus received, kept as a string so it fits in the bundle and
     * can be compared in showMessage.
     */
    private String enrollmentState                              = "";
    
    /**
     * Enroll dialog opened by startFingerprintEnrollment; onEnrollmentResult dismisses it through
     * this field, and onDestroy dismisses it if it is still showing.
     */
    private Dialog dialog;

    /**
     * Default colors of the message text, captured on the first showMessage call so the green used
     * for partial success can be undone later.
     */
    private ColorStateList messageTextColors;

    ConditionalCheckedSwitch fingerprintSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState )
    {
        rootView = createInflater( inflater ).inflate( R.layout.fingerprint_settings_layout, null );

        return rootView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        requestLogoutVisibility( View.VISIBLE );

        // The touch listener only blocks drags; taps still reach the click listener, which decides
        // what the toggle does.
        fingerprintSwitch = (ConditionalCheckedSwitch) findViewInHost( R.id.fingerprint_switch );
        fingerprintSwitch.setOnClickListener( clickListener );
        fingerprintSwitch.setOnTouchListener( touchListener );

        final FISpecificConfiguration fiConfiguration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
        // The disclaimer text from the configuration replaces the layout's text only when a
        // configuration exists and its label is not empty.
        if (fiConfiguration != null) {
            final String disclaimer = fiConfiguration.getFingerPrint().getLabel().getString();
            if (!TextUtils.isEmpty(disclaimer)) {
                ((TextView) findViewInHost(R.id.fp_disclaimer)).setText(disclaimer);
            }
        }

        // The switch is first set from stored preferences, then any saved dialog state is replayed
        // on top of it.
        updateSwitchFromPreference();
        if(savedInstanceState != null) {
            dialogOpen = savedInstanceState.getBoolean(dialogOpenKey, false);
            dialogMessage = savedInstanceState.getString(dialogMessageKey, "");
            enrollmentState = savedInstanceState.getString(enrollmentStateKey, "");
            promptEnable = savedInstanceState.getBoolean(promptEnableKey, false);
            // If an enroll dialog was open before recreation, enrollment starts again, which
            // builds a fresh dialog and dialogView, and then the saved message and its status
            // color are shown in it.
            if(dialogOpen) {
                startFingerprintEnrollment();
                showMessage(dialogMessage, enrollmentState);

            }
        }

        /* Check for extras */
        if(getActivity() != null && !promptEnable && getActivity().getIntent().getExtras() != null) {
            // This block runs only when promptEnable was not already restored as true, so
            // recreating the fragment does not start a second enrollment from the same extra.
            promptEnable = getActivity().getIntent().getExtras().getBoolean("fingerprint_prompt_enable");
            if(promptEnable) {
                startFingerprintEnrollment();
            }
        }

        Analytics.trackPage(TrackingPage.TRACK_FINGERPRINT_ID_SETTINGS_PAGE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the dialog and cancelling authentication in the helper keeps neither running
        // after the fragment is destroyed.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        FingerprintLoginManager.getInstance();
        FingerprintHelper.getInstance().cancelAuthentication();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four values are what onActivityCreated needs to reopen the enroll dialog with the
        // same message.
        outState.putBoolean(dialogOpenKey, dialogOpen);
        outState.putString(dialogMessageKey, dialogMessage);
        outState.putString(enrollmentStateKey, enrollmentState);
        outState.putBoolean(promptEnableKey, promptEnable);
    }

    final void updateSwitchFromPreference() {
        // Only the presence of the fingerprint_id key counts, not its value; every enable and
        // disable path calls this method again to sync the switch.
        if( PreferenceStore.containsKey( "fingerprint_id" ) ) {
            fingerprintSwitch.setCheckedReal( true );
        }else {
            fingerprintSwitch.setCheckedReal( false );
        }
    }


    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // When logged out, the user cannot enroll: an unchecked switch leads to the
            // login-required dialog, and a checked switch offers to disable fingerprint login
            // everywhere.
            if( !SessionState.getInstance().loggedIn ) {
                if( !fingerprintSwitch.isChecked() ) {
                    showHostDialog( dialogIdLoginRequired );
                } else {
                    DeviceUtils.checkLogEnabled();
                    showHostDialog( dialogIdDisableAll );
                }

                return;
            }

            /* If fingerprint is enabled*/
            if( fingerprintSwitch.isChecked() ) {

                // Both checks read the stored preference at click time. For example, enrolled with
                // the preferred mode username_login resets at once, enrolled with
                // fingerprint_login asks first because the session may end, and not enrolled shows
                // the disable-all dialog.
                final String preferredMode = PreferenceStore.getString( "preferred_login_mode" );
                final boolean preferredModeIsFingerprint = "fingerprint_login".equals( preferredMode );

                if( FingerprintLoginManager.getInstance().isFingerprintEnrolled() && !preferredModeIsFingerprint ) {
                    FingerprintLoginManager.getInstance().resetFingerprintLogin();
                    updateSwitchFromPreference();
                }else if( FingerprintLoginManager.getInstance().isFingerprintEnrolled() && preferredModeIsFingerprint ) {
                    showHostDialog( dialogIdLogout );
                } else {
                    showHostDialog( dialogIdDisableAll );
                }

            }else {
                // An unchecked switch while logged in means the user wants to turn fingerprint
                // login on.
                startFingerprintEnrollment();
            }
        }
    };


    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {

            // Consuming ACTION_MOVE stops the switch from being dragged to a new state; returning
            // false for other actions leaves taps to the normal click handling.
            if( event.getActionMasked() == MotionEvent.ACTION_MOVE ) {
                return true;
            }
            return false;
        }
    };

    // Fingerprint login
    private void startFingerprintEnrollment()
    {
        // Without shouldClearKeys the not-enrolled dialog is shown; with it, but with no
        // fingerprints set up on the device, the dialog offering system settings is shown instead.
        if (SessionState.getInstance().shouldClearKeys()) {
            if (FingerprintHelper.getInstance().hasEnrolledFingerprints()) {
                // The dialog is created and shown before authentication starts, so dialogView
                // exists before any result reaches showMessage.
                dialog = createEnrollDialog();
                dialog.show();
                final FingerprintLoginManager loginManager = FingerprintLoginManager.getInstance();
                loginManager.resultListener = this;
                loginManager.mode = 1;
                // A new random key is made for each enrollment: the helper encrypts it with the
                // fingerprint key and the manager creates the fingerprint vault with it.
                loginManager.username = FingerprintLoginManager.generateRandomKey();
                final FingerprintHelper helper = FingerprintHelper.getInstance();
                helper.plainText = loginManager.username;
                helper.authListener = loginManager;
                // The cipher is set up only when key generation succeeds, and authentication
                // starts only when the cipher is ready and the device runs API 23 or later, where
                // FingerprintManager.CryptoObject exists.
                if (helper.generateKey()) {
                    helper.mode = 1;
                    if (helper.initCipher(helper.mode, null) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        helper.cryptoObject = new FingerprintManager.CryptoObject(helper.cipher);
                        helper.authenticate(helper.cryptoObject);
                    }
                }
                // Resetting the elapsed time and restarting the session timer means the time spent
                // in the enrollment dialog is counted from a fresh start.
                SessionTimer.getInstance().resetElapsed();
                SessionTimer.getInstance().restartTimer();
            } else {
                showHostDialog(dialogIdEnableSettings);
            }
        } else {
            showHostDialog(dialogIdNotEnrolled);
        }
    }


    @Override
    protected Dialog createDialog(final int dialogId)
    {
        // Every dialog built here turns off back-button cancel and outside-touch cancel, so only
        // its buttons close it and each button's effect on the switch always runs. The local named
        // dialog, declared in the first case, stays in scope for the later cases, so they assign
        // that local and not the field.
        switch( dialogId ) {
            case dialogIdNotEnrolled:
                AlertDialog.Builder notEnrolledDialogBuilder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                notEnrolledDialogBuilder.setMessage( DeviceUtils.getStringResource(R.string.fingerprint_remember_device_enable_message) )
                        .setPositiveButton( R.string.AlertButton_OK, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                // Forcing the switch off keeps it from showing enabled when
                                // enrollment could not start.
                                fingerprintSwitch.setCheckedReal( false );
                                dialog.dismiss();
                            }
                        }
                        );
                Dialog dialog = notEnrolledDialogBuilder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;

            case dialogIdLoginRequired:
                AlertDialog.Builder loginRequiredDialogBuilder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                loginRequiredDialogBuilder
                        .setTitle( R.string.keyword_sorry )
                        .setMessage( DeviceUtils.getStringResource(R.string.fingerprint_login_to_enable_message) )
                        .setPositiveButton( R.string.AlertButton_OK, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                // OK sends the user to LoginActivity and closes the host screen,
                                // because enabling needs a logged-in session.
                                fingerprintSwitch.setCheckedReal( false );
                                dialog.dismiss();
                                startActivity( new Intent( context, LoginActivity.class ) );
                                finishHost();
                            }
                        }
                        );
                dialog = loginRequiredDialogBuilder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;

            case dialogIdEnrollError:
                AlertDialog.Builder enrollErrorDialogBuilder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                enrollErrorDialogBuilder
                        .setTitle( R.string.keyword_sorry )
                        .setMessage( DeviceUtils.getStringResource(R.string.fingerprint_enrollment_error) )
                        .setPositiveButton( R.string.AlertButton_OK, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                // After a failed enrollment the switch is forced back off.
                                fingerprintSwitch.setCheckedReal( false );
                                dialog.dismiss();
                            }
                        }
                        );
                dialog = enrollErrorDialogBuilder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;

            case dialogIdLogout:
                AlertDialog.Builder disableLogoutDialogBuilder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                disableLogoutDialogBuilder
                        .setTitle( R.string.fingerprint_dialog_disable_title )
                        .setMessage( DeviceUtils.getStringResource(R.string.fingerprint_logout) )
                        .setPositiveButton( R.string.AlertButton_OK, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which ) {
                                final String preferredMode = PreferenceStore.getString( "preferred_login_mode" );

                                final boolean preferredModeIsFingerprint = SessionState.getInstance().loggedIn && "fingerprint_login".equals( preferredMode );

                                if ( SessionState.getInstance().loggedIn && preferredModeIsFingerprint ) {
                                    // Disabling fingerprint while it was the preferred login mode
                                    // ends the session. The session signs its requests with the
                                    // fingerprint vault, so the sign-out goes first and
                                    // LogoutService turns fingerprint login off on its reply.
                                    PreferenceStore.putString( "login_to_display", "username_login" );
                                    logout( false );
                                } else {
                                    // When the session is not using fingerprint login, turning it
                                    // off only needs a reset and a switch resync.
                                    FingerprintLoginManager.getInstance().resetFingerprintLogin();
                                    updateSwitchFromPreference();
                                }
                            }
                        })
                        .setNegativeButton( R.string.ActionSheetButton_Cancel, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });

                dialog = disableLogoutDialogBuilder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;

            case dialogIdUnsupported:
                AlertDialog.Builder unsupportedDialogBuilder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                unsupportedDialogBuilder.setMessage( DeviceUtils.getStringResource(R.string.fingerprint_device_unsupported) )
                        .setPositiveButton( R.string.AlertButton_OK, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                dialog.dismiss();
                            }
                        }
                        );
                dialog = unsupportedDialogBuilder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;

            case dialogIdDisableAll:
                AlertDialog.Builder disableAlllDialogBuilder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                disableAlllDialogBuilder
                        .setMessage( DeviceUtils.getStringResource(R.string.fingerprint_disableall_message) )
                        .setPositiveButton( R.string.AlertButton_OK, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which ) {
                                // The preferred mode is read before resetFingerprintLogin, so the
                                // decision to log out is based on the mode in use when the user
                                // pressed OK.
                                final String preferredMode = PreferenceStore.getString( "preferred_login_mode" );

                                final boolean preferredModeIsFingerprint = SessionState.getInstance().loggedIn && "fingerprint_login".equals( preferredMode );

                                FingerprintLoginManager.getInstance().resetFingerprintLogin();
                                updateSwitchFromPreference();
                                if ( SessionState.getInstance().loggedIn && preferredModeIsFingerprint ) {
                                    logout( false );
                                }

                            }
                        })
                        .setNegativeButton( R.string.ActionSheetButton_Cancel, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                dialog = disableAlllDialogBuilder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;

            case dialogIdEnroll:
                // The host can rebuild the enroll dialog by id, using the same builder that
                // startFingerprintEnrollment uses.
                return createEnrollDialog();

            case dialogIdEnableSettings:
                AlertDialog.Builder enableSettingsDialogBuilder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                // This dialog reuses the fingerprint_dialog layout and replaces dialogView, with a
                // message telling the user to set up fingerprints.
                dialogView = getLayoutInflater().inflate( R.layout.fingerprint_dialog, null );
                ((TextView) dialogView.findViewById( R.id.fingerprint_help_message )).setText( DeviceUtils.getStringResource( R.string.fingerprint_enable_settings_message ) );
                enableSettingsDialogBuilder.setView( dialogView );
                enableSettingsDialogBuilder.setTitle(R.string.fingerprint_dialog_enroll_title);
                enableSettingsDialogBuilder.setPositiveButton( R.string.fingerprint_dialog_button_settings, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        // The general system Settings screen opens with request code 0; the dialog
                        // closes without changing the switch.
                        startActivityForResult( new Intent( Settings.ACTION_SETTINGS ), 0 );
                        dialog.dismiss();
                    }
                });
                enableSettingsDialogBuilder.setNegativeButton( R.string.fingerprint_dialog_button_cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        dialog.dismiss();
                    }
                });
                dialog = enableSettingsDialogBuilder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;

            default:
                return super.createDialog( dialogId );
        }
    }

    @Override
    public void onEnrollmentResult(FingerprintResult result) {
        // The status string is stored first, so showMessage and the saved state both see the
        // current status.
        enrollmentState = result.status.toString();
     switch(result.status) {
       // On success the dialog closes and the switch is resynced, so it turns on only if the
       // fingerprint_id key now exists.
       case ENROLLMENT_SUCCESS:
         dialog.dismiss();
         dialogOpen = false;
         updateSwitchFromPreference();
         break;

       // Enrollment and system errors both close the dialog, clear dialogOpen and show the
       // enroll-error dialog, whose OK sets the switch off.
       case ENROLLMENT_ERROR:
         dialog.dismiss();
         dialogOpen = false;
         showHostDialog(dialogIdEnrollError);
         break;

       case AUTHENTICATION_ERROR:
         // On lockout, authentication is cancelled and a too-many-attempts message is shown. A
         // canceled error shows nothing, and any other error shows the message it carries.
         if(result.errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT ) {
           FingerprintLoginManager.getInstance();
           FingerprintHelper.getInstance().cancelAuthentication();
           showMessage(DeviceUtils.getStringResource(R.string.fingerprint_too_many_attempts), enrollmentState);
         }else if (result.errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
           showMessage(result.errorMessage, enrollmentState);
         }
         break;

       // Help, failure and partial-success results only change the message, so the dialog stays
       // open and the user can try again.
       case AUTHENTICATION_HELP:
         showMessage(result.errorMessage, enrollmentState);
         break;

       case AUTHENTICATION_FAILED:
         showMessage(DeviceUtils.getStringResource(R.string.fingerprint_authentication_failure), enrollmentState);
         break;

       case AUTHENTICATION_PARTIAL_SUCCESS:
         showMessage(DeviceUtils.getStringResource(R.string.fingerprint_authentication_partial_success), enrollmentState);
         break;

       case SYSTEM_ERROR :
         dialog.dismiss();
         dialogOpen = false;
         showHostDialog(dialogIdEnrollError);
         break;

       case TIMEOUT_ERROR :
         // A timeout passes 2 to handleDialogId and does not touch the enroll dialog or dialogOpen
         // here.
         handleDialogId(2);
         break;

       default:
         break;
     }

    }


    private void showMessage(final String message, final String state) {
       // Writes into the current dialogView, so it requires that an enroll dialog has been
       // inflated first.
       final TextView txtView =  (TextView) dialogView.findViewById( R.id.fingerprint_message );
       txtView.setText(message);
      // The first call saves the default colors before any green is applied, so they can be
      // restored later.
      if(messageTextColors == null) {
        messageTextColors = txtView.getTextColors();
      }
      // Only the partial-success status turns the text green. For example,
      // AUTHENTICATION_PARTIAL_SUCCESS shows green, and a following AUTHENTICATION_FAILED goes
      // back to the saved default colors.
      if(state!= null && state.equals(FingerprintStatus.AUTHENTICATION_PARTIAL_SUCCESS.toString())) {
        txtView.setTextColor((getResources().getColor(R.color.green ) ) );
      } else {
        txtView.setTextColor(messageTextColors);
      }
      // Saving the text here lets onSaveInstanceState keep the latest message for recreation.
      dialogMessage = message;
    }
    private Dialog createEnrollDialog() {
        // dialogOpen becomes true as soon as the dialog is built, before it is shown, so a save
        // right after creation still records it as open.
        dialogOpen = true;
        AlertDialog.Builder enrollDialogBuilder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
        dialogView = getLayoutInflater().inflate( R.layout.fingerprint_dialog, null );
        ((TextView) dialogView.findViewById( R.id.fingerprint_help_message )).setText(DeviceUtils.getStringResource(R.string.fingerprint_enroll_message));
        enrollDialogBuilder.setView(dialogView);
        enrollDialogBuilder.setTitle(R.string.fingerprint_dialog_enroll_title);
        enrollDialogBuilder.setPositiveButton(R.string.fingerprint_dialog_button_cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The only button is labeled cancel; it stops the pending authentication and
                // clears dialogOpen so recreation does not reopen the dialog.
                FingerprintLoginManager.getInstance();
                FingerprintHelper.getInstance().cancelAuthentication();
                dialog.dismiss();
                dialogOpen = false;
            }
        });
        Dialog enrollDialog = enrollDialogBuilder.create();
        enrollDialog.setCancelable(false);
        enrollDialog.setCanceledOnTouchOutside(false);
        return enrollDialog;
    }
    @Override
    public final boolean onKeyEvent( final KeyEvent event )
    {
        final int eventKeyCode = event.getKeyCode();
        // Back and Home both close the host screen and report the key as handled; any other key is
        // left to the caller.
        if( eventKeyCode == KeyEvent.KEYCODE_BACK || eventKeyCode == KeyEvent.KEYCODE_HOME ) {
            finishHost();
            return true;
        } else {
            return false;
        }
    }
}
