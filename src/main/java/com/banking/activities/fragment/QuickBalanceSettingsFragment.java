/*
 * Drives one on/off switch for QuickBalance. Each tap is routed by login state and by whether the
 * switch is currently checked, and then shows a host dialog, edits preference keys, or starts a
 * token fetch through QuickBalanceManager. The is_quickbalance_on preference decides what the
 * switch shows: every path that changes it then calls syncSwitchWithPreference, and also
 * broadcasts a widget update. The fragment registers as the manager's token listener in
 * onActivityCreated and removes itself in onDestroy. onTokenResult completes any enable that
 * needed a new token.
 */
package com.banking.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.banking.components.ConditionalCheckedSwitch;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.QuickBalanceManager;
import com.banking.widget.QuickBalanceWidgetProvider;

/**
 * Defines the QuickBalance preferences fragment
 */
public class QuickBalanceSettingsFragment extends BaseScreenFragment implements QuickBalanceManager.TokenListener {

    /**
     * In this class the switch is set only through setCheckedReal, from syncSwitchWithPreference and the
     * 8001 dialog, so its state follows the is_quickbalance_on preference.
     */
    ConditionalCheckedSwitch quickBalanceSwitch;

    /**
     * A checked switch is handled as a request to turn QuickBalance off, and an unchecked one as a
     * request to turn it on; the branches below are picked from that state, not from any toggle
     * made by this tap.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
            // When logged out, turning off goes through the 8002 confirmation, while turning on
            // shows 8001, which sends the user to LoginActivity and closes this screen.
            if (!SessionState.getInstance().loggedIn) {
                if (quickBalanceSwitch.isChecked()) {
                    DeviceUtils.checkLogEnabled();
                    showHostDialog(8002);
                } else {
                    showHostDialog(8001);
                }
            } else {
                if (quickBalanceSwitch.isChecked()) {
                    // Only the user recorded as the enabler turns QuickBalance off directly here;
                    // anyone else gets the 8002 confirmation, whose OK clears the keys whoever
                    // owns them.
                    if (QuickBalanceManager.getInstance().isEnabledForCurrentUser()) {

                        // The stored id and token are kept only when isWearPermissionEnabled
                        // exists and is true. If the key is missing or false, both are removed, so
                        // a later enable finds no qb_enabled_id and must fetch a new token.
                        if (!PreferenceStore.containsKey("isWearPermissionEnabled")
                                || !PreferenceStore.getBoolean("isWearPermissionEnabled")) {
                            QuickBalanceManager.getInstance();
                            PreferenceStore.removeKey("qb_enabled_id");
                            PreferenceStore.removeKey("qb_oauth_token");
                        }

                        // The preference is written before syncing so the switch reads the new
                        // value, and the widget is then told to redraw.
                        PreferenceStore.putBoolean("is_quickbalance_on", false);
                        QuickBalanceSettingsFragment.this.syncSwitchWithPreference();

                        refreshWidget();
                    } else {
                        showHostDialog(8002);
                    }
                } else {
                    // The enable checks run in order: feature configured, then existing owner,
                    // then stored token. Example: qb_enabled_id present for the current user with
                    // qb_oauth_token present enables at once with no request; the same owner
                    // without a token falls through to a fresh fetch below.
                    if (!QuickBalanceManager.getInstance().isQuickBalanceConfigured()) {
                        showHostDialog(8004);
                        return;
                    }
                    if (PreferenceStore.containsKey("qb_enabled_id")) {
                        // QuickBalance was already set up on this device, possibly by another user
                        if (!QuickBalanceManager.getInstance().isEnabledForCurrentUser()) {
                            // Another user's id is stored, so the 8005 dialog asks before taking
                            // over; its OK runs the same fetch sequence as below.
                            showHostDialog(8005);
                            return;
                        }
                        if (PreferenceStore.containsKey("qb_oauth_token")) {
                            refreshWidget();
                            enableQuickBalance();
                            return;
                        }
                    }
                    // saveEnabledUser records the current user as owner before the fetch; the
                    // result comes back through onTokenResult, which dismisses whatever dialog the
                    // host is showing.
                    showHostDialog(102);
                    QuickBalanceManager.getInstance().saveEnabledUser();
                    QuickBalanceManager.getInstance().fetchOAuthToken();
                }
            }
        }
    };

    /**
     * Returning false for every non-move action lets the click listener still receive taps.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            // Consume move events so the switch only reacts to clicks
            if (event.getActionMasked() == 2) {
                return true;
            } else {
                return false;
            }
        }
    };

    public QuickBalanceSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater themedInflater = createInflater(inflater);
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied.
        rootView = themedInflater.inflate(R.layout.qb_settings_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        String disclaimerString;

        super.onActivityCreated(savedInstanceState);

        requestLogoutVisibility(0);

        // The switch is looked up through the host here, so the listeners and
        // syncSwitchWithPreference can only run once this method has set quickBalanceSwitch.
        quickBalanceSwitch = (ConditionalCheckedSwitch)findViewInHost(R.id.btn_qb_switch);
        quickBalanceSwitch.setOnClickListener(clickListener);
        quickBalanceSwitch.setOnTouchListener(touchListener);
    	
        // This replaces any listener already set on the shared manager; onDestroy removes it only
        // while it still points at this fragment.
        QuickBalanceManager.getInstance().tokenListener = this;

        syncSwitchWithPreference();
        FISpecificConfiguration configuration = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
        // The layout's disclaimer text is replaced only when a configuration exists and its label
        // string is non-empty.
        if (configuration != null) {
            disclaimerString = configuration.getQuickBalance().getQuickBalanceDisclaimer().getQBDisclaimerLabel().getString();
            if (!TextUtils.isEmpty(disclaimerString)) {
                ((TextView)findViewInHost(R.id.qb_disclaimer)).setText(disclaimerString);
            }
        }

    }

    /**
     * Shared final step for the stored-token shortcut and for a successful token result. It stores
     * state through storeRegDdState, logs the success event, then sets the preference and syncs
     * the switch. It does not refresh the widget, so callers send that broadcast themselves.
     */
    private void enableQuickBalance() {
        QuickBalanceManager.getInstance();
        QuickBalanceManager.storeRegDdState();
        Analytics.trackEvent(AnalyticsEvent.QUICK_BALANCE_ENABLE_SUCCESS);
        PreferenceStore.putBoolean("is_quickbalance_on", true);

        QuickBalanceSettingsFragment.this.syncSwitchWithPreference();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The identity check keeps a listener that a newer instance registered after this one.
        if (QuickBalanceManager.getInstance().tokenListener == this) {
            QuickBalanceManager.getInstance().tokenListener = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the four QuickBalance dialogs by id, and any other id, such as 102, is left to the
     * base class. Each one here is not cancelable and ignores outside taps, so only its buttons
     * close it.
     */
    @Override
    protected final Dialog createDialog(int dialogId) {
        AlertDialog dialog = null;
        switch(dialogId) {
            case 8001:
                // Not logged in: ask the user to log in first
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder.setTitle(R.string.keyword_sorry)
                .setMessage(DeviceUtils.getStringResource(R.string.login_to_enable_qb_message))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Unchecks the switch without touching the preference, then starts login
                        // and closes the host.
                        QuickBalanceSettingsFragment.this.quickBalanceSwitch.setCheckedReal(false);
                        dialog.dismiss();
                        startActivity(new Intent(QuickBalanceSettingsFragment.this.context, LoginActivity.class));
                        finishHost();
                    }
                });
                dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            break;
            case 8002:
                // Confirm disabling QuickBalance
                AlertDialog.Builder builder2 = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder2.setMessage(DeviceUtils.getStringResource(R.string.disable_qb_message))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which){
                        // Clears the owner id, the token and the on flag whichever user enabled
                        // QuickBalance, and also turns isWearPermissionEnabled off so the click
                        // listener's keep-keys case no longer applies.
                        QuickBalanceManager.getInstance();
                        PreferenceStore.removeKey("qb_enabled_id");
                        PreferenceStore.removeKey("qb_oauth_token");
                        PreferenceStore.putBoolean("is_quickbalance_on", false);
                        QuickBalanceSettingsFragment.this.syncSwitchWithPreference();
                        PreferenceStore.putBoolean("isWearPermissionEnabled", false);

                        refreshWidget();
                    }
                })
                .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog = builder2.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            break;
            case 8004:
                // QuickBalance feature is not available
                AlertDialog.Builder builder3 = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder3.setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Sorry));
                builder3.setMessage(DeviceUtils.getStringResource(R.string.qb_feature_disabled_message)).
                setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog = builder3.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            break;
            case 8005:
                // QuickBalance is enabled for another user on this device
                AlertDialog.Builder builder4 = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder4.setMessage(DeviceUtils.getStringResource(R.string.disable_qb_for_others_message))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK hands QuickBalance to the current user: saveEnabledUser replaces the
                        // stored owner, and the token result finishes the enable in onTokenResult.
                        showHostDialog(102);
                        QuickBalanceManager.getInstance().saveEnabledUser();
                        QuickBalanceManager.getInstance().fetchOAuthToken();

                        PreferenceStore.putBoolean("isWearPermissionEnabled", false);
                    }
                }
                )
                .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog = builder4.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            break;
        default:
            return super.createDialog(dialogId);
        }
        return dialog;
    }

    /**
     * Runs once on creation and after each change to is_quickbalance_on in this class, so the
     * switch shows the stored value rather than the last tap.
     */
    final void syncSwitchWithPreference() {
        if (PreferenceStore.getFlag("is_quickbalance_on")) {
            quickBalanceSwitch.setCheckedReal(true);
        } else {
            quickBalanceSwitch.setCheckedReal(false);
        }
    }

    @Override
    public final void onTokenResult(int result) {
        // QuickBalance is marked on only for result 0, which also refreshes the widget; 0
        // and 1 both call checkLogEnabled.
        dismissCurrentDialog();

        // enableQuickBalance runs first so the preference is already true when the widget update
        // is broadcast; any result other than 0 leaves the preference and the switch unchanged.
        if (result == 0) {
            enableQuickBalance();
            DeviceUtils.checkLogEnabled();
            refreshWidget();
        }

        if (result == 1) {
            DeviceUtils.checkLogEnabled();
        }

    }

    /**
     * Relies on getActivity, so the fragment must be attached. The explicit component intent
     * delivers the UPDATE action only to QuickBalanceWidgetProvider.
     */
    final void refreshWidget() {
        Context ctx = getActivity();
        Intent intent = new Intent(ctx, QuickBalanceWidgetProvider.class);
        intent.setAction("com.banking.widget.action.UPDATE");
        ctx.sendBroadcast(intent);
    }

    /**
     * Key code 4 is the Android Back key: it closes the host and consumes the event, and every
     * other key goes to the base class.
     */
    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
        case 4:
            finishHost();
            return true;
        }
        return super.onKeyDownHandled(keyCode, event);
    }
}
