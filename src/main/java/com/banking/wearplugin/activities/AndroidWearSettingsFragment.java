/*
 * Drives the Android Wear quick balance switch. Each click is routed by login state, the switch's
 * checked state, the device type and the stored quick balance keys, either to a dialog built by id
 * in createDialog or to direct preference changes. Every enable or disable writes
 * isWearPermissionEnabled and starts SendWearMessageIntentService with message type 1001 on path
 * /setPermission. A token fetch started here reports back through onTokenResult. A broadcast
 * receiver, registered only between onResume and onPause, re-syncs the switch when a
 * com.banking.peer_enable broadcast arrives.
 */
package com.banking.wearplugin.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.banking.R;
import com.banking.activities.LoginActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.components.ConditionalCheckedSwitch;
import com.banking.controller.BaseScreenFragment;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.QuickBalanceManager;
import com.banking.wearplugin.services.SendWearMessageIntentService;

/**
 * The switch never holds its own state. updateSwitchFromPreference always resets it from the stored
 * isWearPermissionEnabled flag after a change.
 */
public class AndroidWearSettingsFragment extends BaseScreenFragment implements QuickBalanceManager.TokenListener {
    /**
     * Assigned in onActivityCreated, so updateSwitchFromPreference and the dialog handlers must
     * not run before that.
     */
    ConditionalCheckedSwitch quickBalanceSwitch;
    private WearPermissionReceiver receiver;
    private IntentFilter intentFilter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.android_wear_settings_fragment_layout, null);
        receiver = new WearPermissionReceiver();
        // Only the action string is matched; the receiver ignores the intent contents and just
        // re-reads the preference.
        intentFilter = new IntentFilter("com.banking.peer_enable");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        quickBalanceSwitch = (ConditionalCheckedSwitch) findViewInHost(R.id.btn_qb_switch);
        quickBalanceSwitch.setOnClickListener(clickListener);
        // The touch listener is added beside the click listener so dragging cannot flip the switch
        // without passing through the click routing.
        quickBalanceSwitch.setOnTouchListener(touchListener);
        Analytics.trackPage(TrackingPage.TRACK_ANDROID_WEAR_QUICK_BALANCE_SETTINGS);
        // Registers for token results from fetchOAuthToken; onDestroy clears this only if the
        // listener still points here.
        QuickBalanceManager.getInstance().tokenListener = this;
        updateSwitchFromPreference();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        public final void onClick(final View arg0) {
            // When logged out, a checked switch leads to dialog 8002, which clears the tokens and
            // turns the permission off. An unchecked switch shows 8006 on Amazon devices and
            // otherwise 8001, which sends the user to log in.
            if (!SessionState.getInstance().loggedIn) {
                if (quickBalanceSwitch.isChecked()) {
                    DeviceUtils.checkLogEnabled();
                    showHostDialog(8002);
                } else {
                    if (DeviceUtils.isAmazon()) {
                        showHostDialog(8006);
                    } else {
                        showHostDialog(8001);
                    }
                }
            } else if (quickBalanceSwitch.isChecked()) {
                if (QuickBalanceManager.getInstance().isEnabledForCurrentUser()) {
                    // Tokens are kept only while is_quickbalance_on is both present and true,
                    // because the phone's own quick balance still needs them.
                    if (!(PreferenceStore.containsKey("is_quickbalance_on") && PreferenceStore.getBoolean("is_quickbalance_on"))) {
                        // QB is not enabled on phone remove the tokens .
                        QuickBalanceManager.getInstance();
                        PreferenceStore.removeKey("qb_enabled_id");
                        PreferenceStore.removeKey("qb_oauth_token");
                    }
                    PreferenceStore.putBoolean("isWearPermissionEnabled", false);
                    final Intent intent = new Intent(AndroidWearSettingsFragment.this.getHostContext(), SendWearMessageIntentService.class);
                    intent.putExtra("message_type", 1001);
                    intent.putExtra("message_path", "/setPermission");
                    startHostService(intent);
                    Analytics.trackPage(TrackingPage.TRACK_ANDROID_WEAR_QUICK_BALANCE_DISABLED);
                    // Re-reads the flag just written (false) so the switch shows off no matter
                    // what state the click left it in.
                    updateSwitchFromPreference();
                } else {
                    showHostDialog(8002);
                }
            } else {
                if (DeviceUtils.isAmazon()) {
                    showHostDialog(8006);
                } else {

                    // Enabling path. Example: stored qb_enabled_id for this user plus
                    // qb_oauth_token enables at once; an id for another user asks via 8005; no id,
                    // or no token, falls through to a new fetch.
                    if (!QuickBalanceManager.getInstance().isQuickBalanceConfigured()) {
                        showHostDialog(8004);
                    } else {
                        if (PreferenceStore.containsKey("qb_enabled_id")) {
                            if (!QuickBalanceManager.getInstance().isEnabledForCurrentUser()) {
                                showHostDialog(8005);
                                return;
                            } else {
                                if (PreferenceStore.containsKey("qb_oauth_token")) {
                                    enableWearPermission();
                                    return;
                                }
                            }
                        }
                        // Dialog 102 stays open during the fetch; onTokenResult dismisses it
                        // through dismissCurrentDialog.
                        showHostDialog(102);
                        QuickBalanceManager.getInstance().saveEnabledUser();
                        QuickBalanceManager.getInstance().fetchOAuthToken();
                    }
                }
            }
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        public final boolean onTouch(final View arg0, final MotionEvent event) {
            // Move events are consumed so dragging the thumb cannot toggle; every other action
            // returns false and reaches the click listener.
            boolean handled = false;
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Shared by the direct enable in the click listener and by a successful token result; it
     * writes true, tells the wear side, then syncs the switch from that flag.
     */
    private void enableWearPermission() {
        QuickBalanceManager.getInstance().storeRegDdState();
        PreferenceStore.putBoolean("isWearPermissionEnabled", true);
        final Intent intent = new Intent(AndroidWearSettingsFragment.this.getHostContext(), SendWearMessageIntentService.class);
        intent.putExtra("message_type", 1001);
        intent.putExtra("message_path", "/setPermission");
        startHostService(intent);
        // To trigger Analytics
        Analytics.trackPage(TrackingPage.TRACK_ANDROID_WEAR_QUICK_BALANCE_ENABLED);
        updateSwitchFromPreference();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is registered only while this
        // fragment is resumed and each unregister matches one register.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Another screen may have taken the listener slot since, so only this fragment's own
        // registration is cleared.
        if (QuickBalanceManager.getInstance().tokenListener == this) {
            QuickBalanceManager.getInstance().tokenListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected final Dialog createDialog(final int dialogId) {
        Dialog dialog = null;
        switch (dialogId) {
            case 8006:
                dialog = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()))
                        .setTitle(DeviceUtils.getStringResource(R.string.wear_not_supported_heading))
                        .setMessage(DeviceUtils.getStringResource(R.string.wear_not_supported_text)).setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;
            case 8004:
                dialog = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()))
                        .setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Sorry))
                        .setMessage(DeviceUtils.getStringResource(R.string.qb_feature_disabled_message)).setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;
            case 8005:
                dialog = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()))
                        .setMessage(DeviceUtils.getStringResource(R.string.disable_qb_for_others_message))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialog, final int which) {
                                // Confirming takes quick balance over for the current user: shows
                                // progress dialog 102, saves this user, fetches a new token and
                                // turns phone quick balance off.
                                AndroidWearSettingsFragment.this.showHostDialog(102);
                                QuickBalanceManager.getInstance().saveEnabledUser();
                                QuickBalanceManager.getInstance().fetchOAuthToken();
                                PreferenceStore.putBoolean("is_quickbalance_on", false);
                            }
                        }).setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;

            case 8001:
                dialog = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity())).setTitle(R.string.keyword_sorry).setMessage(DeviceUtils.getStringResource(R.string.login_to_enable_qb_wear_message))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialog, final int which) {
                                // Unchecks the switch before leaving, then opens the login screen
                                // and finishes the host, so settings are not left behind login.
                                quickBalanceSwitch.setCheckedReal(false);
                                dialog.dismiss();
                                final Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                finishHost();
                            }
                        }).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;

            case 8002:
                dialog = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity())).setMessage(DeviceUtils.getStringResource(R.string.disable_qb_wear_message))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialog, final int which) {
                                // Confirming clears the quick balance id and token, turns off both
                                // the phone and wear flags, tells the wear side, and resyncs the
                                // switch to off.
                                QuickBalanceManager.getInstance();
                                PreferenceStore.removeKey("qb_enabled_id");
                                PreferenceStore.removeKey("qb_oauth_token");
                                PreferenceStore.putBoolean("is_quickbalance_on", false);
                                PreferenceStore.putBoolean("isWearPermissionEnabled", false);
                                final Intent intent = new Intent(AndroidWearSettingsFragment.this.getHostContext(), SendWearMessageIntentService.class);
                                intent.putExtra("message_type", 1001);
                                intent.putExtra("message_path", "/setPermission");
                                startHostService(intent);
                                updateSwitchFromPreference();
                            }
                        }).setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {

                            public final void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;
            default:
                return super.createDialog(dialogId);
        }

    }

    private final class WearPermissionReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // The broadcast carries no data used here; the stored flag alone decides the switch
            // state.
            updateSwitchFromPreference();
        }
    }

    final void updateSwitchFromPreference() {
        // The switch is set only through setCheckedReal, so the stored flag, not the click,
        // decides what the user sees.
        if (PreferenceStore.getFlag("isWearPermissionEnabled")) {
            quickBalanceSwitch.setCheckedReal(true);
        } else {
            quickBalanceSwitch.setCheckedReal(false);
        }
    }

    @Override
    public final void onTokenResult(final int response) {
        // The progress dialog is closed for every response, but only 0 enables the permission; 1
        // only runs checkLogEnabled, and any other value changes nothing.
        dismissCurrentDialog();
        if (response == 0) {
            enableWearPermission();
            DeviceUtils.checkLogEnabled();
        }
        if (response == 1) {
            DeviceUtils.checkLogEnabled();
        }
    }

    @Override
    public final boolean onKeyDownHandled(final int keyCode, final KeyEvent event) {
        switch (event.getKeyCode()) {
            // Back closes the host activity outright instead of going through the base fragment's
            // handling.
            case KeyEvent.KEYCODE_BACK:
                finishHost();
                return true;
            default:
                return super.onKeyDownHandled(keyCode, event);
        }
    }
}
