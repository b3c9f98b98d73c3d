/*
 * A screen for creating or editing a scheduled recurring transfer. It runs in edit mode when a
 * ScheduledTransferViewModel arrives under "EDIT_SUBSCRIPTION_KEY" or from saved state, and in
 * create mode otherwise. The schedule (configData) comes from
 * SRTCreateSubscriptionConfigurationActivity through request code 1 and is shown by displayConfig.
 * In edit mode, each input listener and updateTransferButtonState compare the current accounts,
 * amount, schedule and memo against the loaded subscription to enable the update button.
 * Submitting goes through validateAmount, an optional fee check and confirmation dialog 104, whose
 * Yes button sends a Subscription built from paymentDetails and subscriptionActions.
 * onDialogDismissed and onMessage then handle the server's success or error.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.banking.R;
import com.banking.activities.SRTCreateSubscriptionConfigurationActivity;
import com.banking.activities.SRTViewActivity;
import com.banking.adapters.transfer.TransferItem;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.listeners.BackPressListener;
import com.banking.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.SRTConfigurationData;
import com.banking.model.datacontainer.SRTEndConfigurationData;
import com.banking.model.datacontainer.SRTRepeatsConfigurationData;
import com.banking.model.datacontainer.TransferDetailDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.SRTSubmitSubscriptionInfoObj;
import com.banking.notifications.SubscriptionFrequencyCondition;
import com.banking.notifications.SubscriptionFrequencyCondition.DayOfWeek;
import com.banking.notifications.SubscriptionFrequencyCondition.FrequencyOption;
import com.banking.notifications.SubscriptionFrequencyCondition.LifeType;
import com.banking.model.datacontainer.config.Entry;
import com.banking.notifications.mais.Subscription;
import com.banking.notifications.mais.SubscriptionAction;
import com.banking.notifications.mais.Subscriptions;
import com.banking.session.SessionState;
import com.banking.tab.components.TextView;
import com.banking.utils.AppConstants;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DateUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.TransferUtils;
import com.banking.viewmodel.ScheduledTransferViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SRTEditSubscriptionFragment extends TransferAmountFragment {

    /**
     * Loaded subscription being edited; null means create mode, and almost every override below
     * branches on it.
     */
    ScheduledTransferViewModel subscription;
    /**
     * Current schedule chosen by the user; null until the configuration screen returns in create
     * mode.
     */
    private SRTConfigurationData configData;
    /**
     * repeatsConfig and endConfig are cached from configData by displayConfig and read by
     * paymentDetails, so displayConfig must run after each change to configData.
     */
    private SRTRepeatsConfigurationData repeatsConfig;
    private SRTEndConfigurationData endConfig;
    private TextView repeatFrequencyDescription;
    private TextView lifeTypeDescription;
    private ConfigRowListener rowListener;
    private FloatingActionButton updateFab;
    /**
     * Memo as last read from the memo field, compared with subscription.memo for change detection
     * and kept across configuration changes.
     */
    private String memoText = null;
    private static final String SAVE_MEMO_TEXT_KEY = "SAVE_MEMO_TEXT_KEY";

    private static final String SAVE_CONFIG_DATA_KEY = "SAVE_CONFIG_DATA_KEY";
    private static final String SAVE_SUBSCRIPTION_KEY = "SAVE_SUBSCRIPTION_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The memo is not read here; restoreState restores it from SAVE_MEMO_TEXT_KEY.
        if (savedInstanceState != null) {
            subscription = savedInstanceState.getParcelable(SAVE_SUBSCRIPTION_KEY);
            configData = savedInstanceState.getParcelable(SAVE_CONFIG_DATA_KEY);
        } else {
            Intent hostIntent = getHostIntent();
            if (hostIntent.hasExtra("EDIT_SUBSCRIPTION_KEY")) {
                subscription = hostIntent.getParcelableExtra("EDIT_SUBSCRIPTION_KEY");
                if (subscription != null) {
                    // Editing starts from the stored schedule, so configData equals
                    // subscription.configuration until the user changes it.
                    configData = subscription.configuration;
                }
            }
        }

        // Mode and host views are resolved before super.onActivityCreated, so this class's
        // overrides (restoreState, setupTransferButton, setTransferButtonEnabled) find them set if
        // the base calls them from there.
        repeatFrequencyDescription = (TextView) findViewInHost(R.id.tr_srt_config_repeat_frequency_description);
        lifeTypeDescription = (TextView) findViewInHost(R.id.tr_srt_config_life_type_description);
        updateFab = (FloatingActionButton) findViewInHost(R.id.update_transfer_fab);
        // Drops touches delivered while another window covers the update button.
        updateFab.setFilterTouchesWhenObscured(true);

        super.onActivityCreated(savedInstanceState);
        rowListener = new ConfigRowListener();
        LinearLayout configRow = (LinearLayout) findViewInHost(R.id.tr_srt_config_row);
        configRow.setVisibility(View.VISIBLE);
        // Both listeners are registered; onTouch turns ACTION_UP into performClick, which reaches
        // onClick.
        configRow.setOnClickListener(rowListener);
        configRow.setOnTouchListener(rowListener);

        // One listener instance serves editor actions, focus loss, keyboard dismissal and text
        // edits of the amount field.
        AmountTextListener amountTextListener = new AmountTextListener(this);
        amountControl.setOnEditorActionListener(amountTextListener);
        amountControl.setOnFocusChangeListener(amountTextListener);
        amountControl.setKeyBoardDismissListener(amountTextListener);
        amountControl.addTextChangedListener(amountTextListener);

        if (memoConfiguration.isScheduledTransferMemoEnabled()) {
            memoRow.setVisibility(View.VISIBLE);
            if (null != subscription) {
                // memoText was filled by restoreState, from subscription.memo on first launch or
                // from the saved bundle on recreation.
                setMemoText(memoText);
            }
        } else {
            memoRow.setVisibility(View.GONE);
        }
        // No-op when configData is null, so create mode shows no schedule until one is chosen.
        displayConfig(configData);

        if (subscription == null) {
            Analytics.trackPage(TrackingPage.TRACK_SRT_CREATE_PAGE);
        } else {
            Analytics.trackPage(TrackingPage.TRACK_SRT_EDIT_PAGE);
        }
    }

    @Override
    public final boolean onKeyDownHandled(final int keyCode, final KeyEvent event) {
        // Back closes the host without any unsaved-changes prompt.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishHost();
            return true;
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // In create mode no subscription is stored, so a restore leaves the field null and the
        // screen stays in create mode.
        if (subscription != null) {
            outState.putParcelable(SAVE_SUBSCRIPTION_KEY, subscription);
        }
        // configData is written even when null; getParcelable then returns null on restore.
        outState.putParcelable(SAVE_CONFIG_DATA_KEY, configData);
        outState.putString(SAVE_MEMO_TEXT_KEY, memoText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the configuration screen with RESULT_OK are used; a cancelled screen
        // keeps the previous schedule.
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                configData = data.getParcelableExtra("CONFIGKEY");
                // Button state is recomputed before displayConfig; in edit mode this compares the
                // new configData with subscription.configuration.
                updateTransferButtonState();
                // Refreshes repeatsConfig and endConfig too, which paymentDetails depends on.
                displayConfig(configData);
            }
        }
    }

    @Override
    public final void onDialogDismissed() {
        // Branches on the request that just finished, as stored in the shared SessionState.
        switch (SessionState.getInstance().lastRequestType) {
            case BaseRequestCreator.REQUEST_FEE_TEST_TRANSFER_MONEY:
                // Fee check finished: the fee, if present, is formatted for display, then the
                // confirmation dialog opens.
                transferInProgress = false;
                TransferDetailDataContainer transferDetailDataContainer = (TransferDetailDataContainer) SessionState.getInstance().getDataContainer(TransferDetailDataContainer.class.getName());
                if (transferDetailDataContainer != null) {
                    final String fee = transferDetailDataContainer.getTransferFee();
                    // An empty fee clears any previous fee rather than keeping a stale one.
                    if (!TextUtils.isEmpty(fee)) transferFee = DeviceUtils.formatCurrency(fee);
                    else transferFee = null;
                }

                showHostDialog(104);
                break;

            case BaseRequestCreator.REQUEST_SRT_SUBMIT_SUBSCRIPTION:

                Subscription newSubscription = (Subscription) (SessionState.getInstance().getDataContainer(Subscription.class.getName()));
                // Only a returned subscription with status "A" counts as success; any other result
                // leaves the screen open.
                if (newSubscription != null && newSubscription.getStatus().equals("A")) {

                    Intent i = new Intent(getHostContext(), SRTViewActivity.class);

                    // Create mode opens the view screen in SUCCESS mode and returns result code
                    // 103 to the caller.
                    if (subscription == null) {
                        Analytics.trackPage(TrackingPage.TRACK_SRT_TERMINAL_SUCCESS_PAGE);
                        i.putExtra("EDIT_SUBSCRIPTION_MODE_KEY", AppConstants.ResultStatus.SUCCESS.toString());
                        ScheduledTransferViewModel scheduledTransferViewModel = new ScheduledTransferViewModel(newSubscription);
                        i.putExtra("EDIT_SUBSCRIPTION_KEY", scheduledTransferViewModel);
                        startActivity(i);
                        Intent resultIntent = new Intent();
                        getActivity().setResult(103, resultIntent);
                        finishHost();
                    } else {
                        Analytics.trackPage(TrackingPage.TRACK_SRT_EDIT_SUCCESS_PAGE);
                        ScheduledTransferViewModel scheduledTransferViewModel = new ScheduledTransferViewModel(newSubscription);
                        i.putExtra("EDIT_SUBSCRIPTION_MODE_KEY", AppConstants.ResultStatus.UPDATED.toString());
                        i.putExtra("EDIT_SUBSCRIPTION_KEY", scheduledTransferViewModel);
                        i.putExtra("EDIT_SUBSCRIPTION_KEY", new ScheduledTransferViewModel(newSubscription));
                        getActivity().setResult(105, i);
                        finishHost();
                    }
                    // Drops the cached Subscriptions container from the session after a successful
                    // submit.
                    SessionState.getInstance().removeDataContainer(Subscriptions.class.getName());
                }
            default:
                break;
        }
    }

    @Override
    public final void onMessage(Message msg) {
        // Any error not handled below is passed to the base handler.
        boolean handledErrorDataContainer = false;
        transferInProgress = false;
        ErrorDataContainer eDataContainer = SessionState.getInstance().getError(msg.arg2);
        if (SessionState.getInstance().lastRequestType == BaseRequestCreator.REQUEST_SRT_SUBMIT_SUBSCRIPTION) {

            // Application errors with a message are shown directly; session-expired errors are
            // excluded so the base handler deals with them.
            if (null != eDataContainer && !isSessionExpired(eDataContainer) && eDataContainer.getErrorType().equalsIgnoreCase("APP_ERROR")) {
                String errorMessage = eDataContainer.getErrorMessage();
                if (!TextUtils.isEmpty(errorMessage)) {
                    showError(errorMessage, R.string.Dialog_Error_Msg_Title);
                    handledErrorDataContainer = true;
                }
            } else if (null != eDataContainer && eDataContainer.getErrorCode().equalsIgnoreCase(DeviceUtils.getStringResource(R.string.USER_ERROR_28013)) && eDataContainer.getErrorType().equalsIgnoreCase("USER_ERROR")) {
                String endDateMessage = DeviceUtils.getStringResource(R.string.srt_invalid_end_date_message);

                if (!TextUtils.isEmpty(endDateMessage)) {
                    showErrorWithButton(endDateMessage, R.string.AlertTitle_Sorry, R.string.AlertButton_OK);
                    handledErrorDataContainer = true;
                }
            }
        }

        if (!handledErrorDataContainer) {
            super.onMessage(msg);
        }
    }

    @Override
    protected final void restoreState(Bundle savedInstanceState) {
        // Only first launch in edit mode pre-fills from the subscription; recreation and create
        // mode use the base restore.
        if ((null != subscription) && (null == savedInstanceState)) {
            // Account rows are matched by id; INVALID_POSITION means the stored account is no
            // longer listed and counts as not selected.
            toItemIndex = findPosition(subscription.toAccountId, getToAccountRows());
            fromItemIndex = findPosition(subscription.fromAccountId, getFromAccountRows());

            toItemSelected = (AdapterView.INVALID_POSITION != toItemIndex);
            fromItemSelected = (AdapterView.INVALID_POSITION != fromItemIndex);

            // Any failure converting the stored amount leaves the amount empty and marked as not
            // entered.
            try {
                amountText = CurrencyFormatter.toPlainAmount(subscription.amount);
            } catch (Throwable throwable) {
                amountText = "";
            }
            amountEntered = (!TextUtils.isEmpty(amountText));
            memoText = subscription.memo;
            // Starts disabled because nothing differs from the subscription yet;
            // updateTransferButtonState turns it on after a change.
            transferButtonEnabled = false;
            transferFee = null;
            dismissBottomSheet();
            initVerifySourceFunds();
        } else {
            super.restoreState(savedInstanceState);
            if (null != savedInstanceState) {
                // Memo from the bundle replaces whatever the base restore left.
                memoText = savedInstanceState.getString(SAVE_MEMO_TEXT_KEY);
            }
        }
    }

    @Override
    protected final void setMemoText(final String memoText) {
        // Listeners are attached after the base sets the text, and updateTransferButtonState then
        // runs, so the state matches the restored memo.
        super.setMemoText(memoText);
        if (null != memoEditText) {
            MemoTextListener memoTextListener = new MemoTextListener(this);
            memoEditText.setOnEditorActionListener(memoTextListener);
            memoEditText.setOnFocusChangeListener(memoTextListener);
            memoEditText.setKeyBoardDismissListener(memoTextListener);
            memoEditText.addTextChangedListener(memoTextListener);
            updateTransferButtonState();
        }
    }
    /**
     * Empty on purpose, so no recipient rows appear on this screen.
     */
    @Override
    protected final void addRecipientRows(List<TransferItem> mItems) {
        // Disable the recipient row.
    }

    @Override
    protected final void setupTransferButton() {
        // Create mode uses the base transfer button with the scheduled-transfer label; edit mode
        // hides it and uses the floating update button.
        if (subscription == null) {
            transferButton.setText(DeviceUtils.getStringResource(R.string.srt_button_label));
            transferButton.setEnabled(transferButtonEnabled);
            transferButton.setOnClickListener(createClickListener);
        } else {
            transferButton.setVisibility(View.GONE);
            setTransferButtonEnabled(transferButtonEnabled);
            updateFab.setVisibility(View.VISIBLE);
            updateFab.setOnClickListener(updateClickListener);
        }
    }

    @Override
    protected final void setTransferButtonEnabled(boolean enabled) {
        // In edit mode the flag is stored and only the update button is toggled.
        if (subscription != null) {
            updateFab.setEnabled(enabled);
            transferButtonEnabled = enabled;
        } else {
            super.setTransferButtonEnabled(enabled);
        }
    }

    @Override
    protected final void hideTransferButton() {
        // In edit mode the FAB is hidden and disabled instead of the base transfer button.
        if (subscription != null) {
            updateFab.setVisibility(View.GONE);
            transferButtonEnabled = false;
        } else {
            super.hideTransferButton();
        }
    }

    @Override
    protected final void updateTransferButtonState() {
        // Base logic runs first; in edit mode its result is then replaced by a fresh change check.
        super.updateTransferButtonState();

        if (subscription != null) {
            // Enabled if anything differs from the subscription. Example: stored to-account at row
            // 2, user picks row 3, so 3 != 2 and the button turns on even if nothing else changed.
            transferButtonEnabled = (toItemIndex != findPosition(subscription.toAccountId, getToAccountRows()));
            transferButtonEnabled |= (fromItemIndex != findPosition(subscription.fromAccountId, getFromAccountRows()));

            // Compares the formatted amount text with the stored amount string.
            boolean amountChanged = !DeviceUtils.formatCurrency(amountText).equals(subscription.amount);
            transferButtonEnabled |= amountChanged;

            boolean frequencyChanged = !configData.equals(subscription.configuration);
            transferButtonEnabled |= frequencyChanged;

            // Folds the memo comparison into transferButtonEnabled.
            showNoAccountIfEmpty();

            setTransferButtonEnabled(transferButtonEnabled);
        }
    }

    private void showNoAccountIfEmpty() {
        // ORs in a memo change. Example: stored memo "rent", field now empty, enabled; stored memo
        // null or empty and field empty, no change.
        if (TextUtils.isEmpty(memoText)) {
            transferButtonEnabled |= !TextUtils.isEmpty(subscription.memo);
        } else {
            transferButtonEnabled |= !memoText.equals(subscription.memo);
        }
    }

    @Override
    protected final boolean validateAmount() {
        if (super.validateAmount()) {
            if (configData == null) {
                Intent i = new Intent(getHostContext(), SRTCreateSubscriptionConfigurationActivity.class);
                i.putExtra("CONFIGKEY", configData);
                startActivityForResult(i, 1);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final Dialog createDialog(final int id) {

        // Records the id for the base class, which builds every dialog except 104.
        BaseScreenFragment.lastDialogId = id;
        if (id != 104) {
            return super.createDialog(id);
        }

        // Dialog 104 is the confirmation showing accounts, amount and schedule before sending.
        Context dialogContext = DeviceUtils.getDialogContext(getActivity());
        int dialogIconId = DeviceUtils.getAlertIcon();
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        LayoutInflater inflater = LayoutInflater.from(dialogContext);

        // Read the layout XML and inflate.
        final View layout = inflater.inflate(R.layout.transfer_dialog, null);

        android.widget.TextView dialogFrom = (android.widget.TextView) layout.findViewById(R.id.Txt_DialogFrom);
        dialogFrom.setText(TransferUtils.accountDisplayName(fromAccount));

        android.widget.TextView fromAccountNumberTextView = (android.widget.TextView) layout.findViewById(R.id.txt_fromAccNumber);
        fromAccountNumberTextView.setText(fromAccount.getDisplayAccNumber());

        // The destination rows are filled only when a to-account is set.
        if (null != toAccount) {
            android.widget.TextView toAccountNumberTextView = (android.widget.TextView) layout.findViewById(R.id.txt_toAccNumber);
            toAccountNumberTextView.setVisibility(View.VISIBLE);
            toAccountNumberTextView.setText(toAccount.getDisplayAccNumber());

            android.widget.TextView dialogTo = (android.widget.TextView) layout.findViewById(R.id.Txt_DialogTo);
            dialogTo.setText(TransferUtils.accountDisplayName(toAccount));
        }



        // Normalizes the amount for display and for the TXNAMOUNT entry. Example: with currency
        // symbol "$", "$1,250.00" becomes "1250.00".
        amountText = getAmountText().replace(DeviceUtils.getCurrencySymbol(), "").replace(",", "").trim();
        android.widget.TextView dialogAmount = (android.widget.TextView) layout.findViewById(R.id.Txt_DialogAmount);
        dialogAmount.setText(DeviceUtils.formatCurrency(amountText));

        layout.findViewById(R.id.srt_repeats_row).setVisibility(View.VISIBLE);

        android.widget.TextView frequencyValueTextView = (android.widget.TextView) layout.findViewById(R.id.srt_frequency_value);
        frequencyValueTextView.setText(TransferUtils.frequencyLabel(configData.getRepeatFrequency()));

        // Same summary as displayConfig; the life-type row is hidden when it is empty.
        String recurrenceSummary = TransferUtils.getRecurrenceSummary(configData);
        android.widget.TextView lifeTypeValueTextView = (android.widget.TextView) layout.findViewById(R.id.srt_life_type_value);

        if (!TextUtils.isEmpty(recurrenceSummary)) {
            lifeTypeValueTextView.setVisibility(View.VISIBLE);
            lifeTypeValueTextView.setText(recurrenceSummary);
        } else {
            lifeTypeValueTextView.setVisibility(View.GONE);
        }

        populateConfirmation(layout, dialogContext);
        builder.setView(layout);
        // Not cancelable, so only Yes or No closes it.
        builder.setCancelable(false);

        builder.setPositiveButton(DeviceUtils.getStringResource(R.string.AlertButton_Yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                SRTSubmitSubscriptionInfoObj transferInfo = new SRTSubmitSubscriptionInfoObj();
                String sourceId = DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid));
                String userId = SessionState.getInstance().userId;
                // This local shadows the field, so the edited subscription is read through
                // SRTEditSubscriptionFragment.this.
                Subscription subscription = null;

                // Edit mode passes the existing subscription id so the request targets it; create
                // mode omits the id.
                if (SRTEditSubscriptionFragment.this.subscription != null) {
                    subscription = new Subscription(SRTEditSubscriptionFragment.this.subscription.id,
                            sourceId,
                            userId,
                            "SCHTRNSFR",
                            paymentDetails(),
                            subscriptionActions());
                } else {
                    subscription = new Subscription(sourceId,
                            userId,
                            "SCHTRNSFR",
                            paymentDetails(),
                            subscriptionActions());
                }
                transferInfo.setSubscription(subscription);
                // The reply arrives in onDialogDismissed (success) or onMessage (error) under
                // REQUEST_SRT_SUBMIT_SUBSCRIPTION.
                sendRequest(transferInfo);
            }
        }).setNegativeButton(DeviceUtils.getStringResource(R.string.AlertButton_No), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }

        });

        // Title differs by mode: confirmation for create, update for edit.
        if (subscription == null) {
            builder.setTitle(DeviceUtils.getStringResource(R.string.schedule_transfer_confirmation_dialog_title));
        } else {
            builder.setTitle(DeviceUtils.getStringResource(R.string.schedule_transfer_update_dialog_title));
        }

        builder.setIcon(DeviceUtils.getTabletDrawable(dialogIconId));

        return builder.create();

    }

    /**
     * Shows the repeat frequency and recurrence summary, and caches repeatsConfig and endConfig
     * for paymentDetails; a null configuration changes nothing.
     */
    private void displayConfig(SRTConfigurationData configuration) {
        if (configuration != null) {
            FrequencyOption frequencyType = configuration.getRepeatFrequency();
            repeatsConfig = configuration.getRepeatsConfig();
            endConfig = configuration.getEndConfig();
            repeatFrequencyDescription.setText(TransferUtils.frequencyLabel(frequencyType));

            String recurrenceSummary = TransferUtils.getRecurrenceSummary(configuration);
            if (!TextUtils.isEmpty(recurrenceSummary)) {
                lifeTypeDescription.setVisibility(View.VISIBLE);
                lifeTypeDescription.setText(recurrenceSummary);
            } else {
                lifeTypeDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles taps on the schedule row by opening the configuration screen with the current
     * schedule.
     */
    private final class ConfigRowListener implements View.OnClickListener, View.OnTouchListener {
        @Override
        public final void onClick(final View view) {
            view.requestFocus();
            // Refreshes the button state before leaving so it reflects any pending amount or memo
            // edit.
            updateTransferButtonState();
            Intent i = new Intent(getHostContext(), SRTCreateSubscriptionConfigurationActivity.class);
            i.putExtra("CONFIGKEY", configData);
            // The result comes back to onActivityResult as request code 1.
            startActivityForResult(i, 1);
        }

        @Override
        public final boolean onTouch(final View view, final MotionEvent motionEvent) {
            boolean handled = false;
            if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                view.performClick();
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Tracks amount edits; holds the fragment through a WeakReference so the listener does not
     * keep it alive.
     */
    private final class AmountTextListener implements TextWatcher, View.OnFocusChangeListener, android.widget.TextView.OnEditorActionListener, BackPressListener {

        private WeakReference<SRTEditSubscriptionFragment> fragmentRef;

        AmountTextListener(final SRTEditSubscriptionFragment fragment) {
            fragmentRef = new WeakReference<SRTEditSubscriptionFragment>(fragment);
        }

        @Override
        public final void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
            /*
             * No implementation required.
             */
        }

        @Override
        public final void afterTextChanged(final Editable editable) {
            SRTEditSubscriptionFragment fragment = fragmentRef.get();
            if ((fragment != null) && (fragment.subscription != null)) {
                amountText = editable.toString();
                boolean amountChanged = !DeviceUtils.formatCurrency(fragment.amountText).equals(subscription.amount);
                fragment.transferButtonEnabled |= amountChanged;
                fragment.setTransferButtonEnabled(fragment.transferButtonEnabled);
            }

        }

        @Override
        public final void beforeTextChanged(final CharSequence sequence, final int start, final int count, final int after) {
            /*
             * No implementation required.
             */
        }

        @Override
        public final boolean onEditorAction(final android.widget.TextView textView, final int actionId, final KeyEvent keyEvent) {
            // On Next or Done with no schedule chosen yet, the configuration screen opens as if
            // the row had been tapped.
            if ((EditorInfo.IME_ACTION_NEXT == actionId) || (EditorInfo.IME_ACTION_DONE == actionId)) {
                SRTEditSubscriptionFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    if (fragment.configData == null) {
                        fragment.rowListener.onClick(textView);
                    }
                    fragment.amountText = fragment.getAmountText();
                    fragment.updateTransferButtonState();
                }
            }

            // Returns false so the keyboard's default action still happens.
            return false;
        }

        @Override
        public final void onFocusChange(final View view, final boolean b) {
            // Reacts only when the amount field loses focus.
            if (!b) {
                SRTEditSubscriptionFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.amountText = fragment.getAmountText();
                    fragment.updateTransferButtonState();
                }
            }
        }

        @Override public final boolean onKeyboardDismiss() {
            boolean handled = false;

            final SRTEditSubscriptionFragment fragment = fragmentRef.get();
            if (null != fragment) {
                fragment.amountText = fragment.getAmountText();
                fragment.updateTransferButtonState();
            }

            // Always false, so dismissal continues normally after the state refresh.
            return handled;
        }
    }

    /**
     * Tracks memo edits like AmountTextListener, comparing against subscription.memo.
     */
    private final class MemoTextListener implements TextWatcher, View.OnFocusChangeListener, android.widget.TextView.OnEditorActionListener, BackPressListener {

        private WeakReference<SRTEditSubscriptionFragment> fragmentRef;

        MemoTextListener(final SRTEditSubscriptionFragment fragment) {
            fragmentRef = new WeakReference<SRTEditSubscriptionFragment>(fragment);
        }

        @Override
        public final void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
            /*
             * No implementation required.
             */
        }

        @Override
        public final void afterTextChanged(final Editable editable) {
            SRTEditSubscriptionFragment fragment = fragmentRef.get();

            if ((fragment != null) && (null != fragment.subscription)) {
                fragment.memoText = editable.toString();
                fragment.showNoAccountIfEmpty();
                fragment.setTransferButtonEnabled(fragment.transferButtonEnabled);
            }
        }

        @Override
        public final void beforeTextChanged(final CharSequence sequence, final int start, final int count, final int after) {
            /*
             * No implementation required.
             */
        }

        @Override
        public final boolean onEditorAction(final android.widget.TextView textView, final int actionId, final KeyEvent keyEvent) {
            SRTEditSubscriptionFragment fragment = fragmentRef.get();
            // On Next or Done the memo is reread and the whole button state recomputed.
            if ((null != fragment) && ((EditorInfo.IME_ACTION_NEXT == actionId) || (EditorInfo.IME_ACTION_DONE == actionId))) {
                fragment.memoText = fragment.memoEditText.getText().toString();
                fragment.updateTransferButtonState();
            }

            return false;
        }

        @Override
        public final void onFocusChange(final View view, final boolean b) {

            final SRTEditSubscriptionFragment fragment = fragmentRef.get();
            // Reacts only when the memo field loses focus.
            if ((null != fragment) && (!b)) {
                fragment.memoText = fragment.memoEditText.getText().toString();
                fragment.updateTransferButtonState();
            }
        }

        @Override public final boolean onKeyboardDismiss() {
            boolean handled = false;

            final SRTEditSubscriptionFragment fragment = fragmentRef.get();
            if (null != fragment) {
                fragment.memoText = fragment.memoEditText.getText().toString();
                fragment.updateTransferButtonState();
            }

            // Always false, so dismissal is not consumed.
            return handled;
        }
    }

    /**
     * Builds the schedule entries for the request. It needs configData non-null and displayConfig
     * already run, since repeatsConfig and endConfig are read directly.
     */
    final List<Entry> paymentDetails() {

        final List<Entry> paymentDetails = new ArrayList<Entry>();

        String srtFrequency = configData.getRepeatFrequency().name();
        // Twice-monthly is sent with FREQUENCY MONTHLY and both days in DAYSOFMONTH.
        if (FrequencyOption.MONTHLYTWICE == configData.getRepeatFrequency()) {
            srtFrequency = FrequencyOption.MONTHLY.name();
        }

        Entry frequencyOptions;
        Entry srtLifeType = new Entry("LIFETYPE", endConfig.getEndsConfigKey());

        // Weekly-style frequencies send a day code, monthly ones send days of month, and any other
        // frequency adds no day entry.
        switch (configData.getRepeatFrequency()) {
            case WEEKLY:
            case BIWEEKLY:
            case EVERY4WEEKS:
            case EVERY8WEEKS:
                // Maps the chosen weekday name to its day code.
                DayOfWeek day = DayOfWeek.fromName(repeatsConfig.getRepeatsOnValue());
                frequencyOptions = new Entry("DAYOFWEEK", day.dayCode);
                paymentDetails.add(frequencyOptions);
                break;
            case MONTHLY:
                String dayOfMonth = SubscriptionFrequencyCondition.parseOrdinalDay(repeatsConfig.getRepeatsOnValue());
                frequencyOptions = new Entry("DAYSOFMONTH", dayOfMonth);
                paymentDetails.add(frequencyOptions);
                break;
            case MONTHLYTWICE:
                // Both ordinal days are joined with a comma, so two chosen days go out as one
                // DAYSOFMONTH entry like "1,15".
                dayOfMonth = SubscriptionFrequencyCondition.parseOrdinalDay(repeatsConfig.getRepeatsOnValue()) + "," + SubscriptionFrequencyCondition.parseOrdinalDay(repeatsConfig.getRepeatsAndValue());
                frequencyOptions = new Entry("DAYSOFMONTH", dayOfMonth);
                paymentDetails.add(frequencyOptions);
                break;
            default:
                break;
        }

        // Only the transactions-count and end-date life types add an end entry; the count is sent
        // as is, the date reformatted.
        if (endConfig.getEndsConfigKey().equals(LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.value)) {
            frequencyOptions = new Entry(endConfig.getEndsConfigKey(), endConfig.getEndsConfigValue());
            paymentDetails.add(frequencyOptions);

        } else if (endConfig.getEndsConfigKey().equals(LifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.value)) {
            String formattedEndDate = formatDateForApi(endConfig.getEndsConfigValue());
            frequencyOptions = new Entry(endConfig.getEndsConfigKey(), formattedEndDate);
            paymentDetails.add(frequencyOptions);
        }

        String formattedStartDate = formatDateForApi(configData.getStartDate());
        Entry startDate = new Entry("STARTDATE", formattedStartDate);
        frequencyOptions = new Entry("FREQUENCY", srtFrequency);


        // LIFETYPE, STARTDATE and FREQUENCY are always appended after the day and end entries.
        paymentDetails.add(srtLifeType);
        paymentDetails.add(startDate);
        paymentDetails.add(frequencyOptions);

        return paymentDetails;
    }

    /**
     * Converts "MMM dd, yyyy" text to "MM/dd/yyyy"; a three-letter month such as "Jan 07" becomes
     * "01/07". Null gives null.
     */
    private static String formatDateForApi(final String date) {
        if (date != null) {
            return DateUtils.formatDate(DateUtils.parseDate(date, "MMM dd, yyyy"), "MM/dd/yyyy");
        }
        return null;
    }

    /**
     * Builds two actions: the transfer itself and an email notification.
     */
    final List<SubscriptionAction> subscriptionActions() {
        final List<SubscriptionAction> actionList = new ArrayList<SubscriptionAction>();
        final List<Entry> transferEntryList = new ArrayList<Entry>();
        final Entry toId = new Entry("TOACCT", toAccount.getAcctIdentifier());
        final Entry fromId = new Entry("FROMACCT", fromAccount.getAcctIdentifier());
        final Entry transferType = new Entry("TRNSFRTYPE", "TRANSFER");
        final Entry paymentOptionType = new Entry("PAYMENTOPTIONTYPE", "DEFAULT");
        // amountText has already been stripped of currency symbol and commas by the click listener
        // or createDialog.
        final Entry amount = new Entry("TXNAMOUNT", amountText);
        transferEntryList.add(toId);
        transferEntryList.add(fromId);
        transferEntryList.add(transferType);
        transferEntryList.add(paymentOptionType);
        transferEntryList.add(amount);
        // Rereads the memo from the field, updating memoText as a side effect before it is sent.
        memoText = memoEditText.getText().toString();
        // The memo is sent only when memos are enabled and the text is non-empty.
        if (memoConfiguration.isScheduledTransferMemoEnabled() && !TextUtils.isEmpty(memoText)) {
            final Entry memo = new Entry("MEMO", memoText);
            transferEntryList.add(memo);
        }
        final SubscriptionAction tranfers = new SubscriptionAction("TRNSFR", transferEntryList);
        actionList.add(tranfers);

        final List<Entry> addNotifyEntryList = new ArrayList<Entry>();
        // The SENDMSG action always carries PROTOCOL EMAIL.
        final Entry protocolName = new Entry("PROTOCOL", "EMAIL");
        addNotifyEntryList.add(protocolName);
        final SubscriptionAction sendMessage = new SubscriptionAction("SENDMSG", addNotifyEntryList);
        actionList.add(sendMessage);
        return actionList;
    }

    @Override
    protected final void setOverpaymentRowVisible(boolean visible) {
        /*
         * Do not display TransferTypeRow; ever.
         */
        transferTypeRow.setVisibility(View.GONE);
        // The argument is ignored; the row stays hidden and overpaymentRowShown stays false.
        overpaymentRowShown = false;
    }

    @Override protected final boolean submitOverpayment() {
        // Base fee check runs only when the configuration asks for fee verification; otherwise
        // false lets the click listener show confirmation at once. When true, the fee-test branch
        // of onDialogDismissed opens the same dialog.
        return UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class)
                .getScheduledRecurringTransfersConfiguration()
                .shouldVerifyFees() &&
                super.submitOverpayment();
    }

    /**
     * Linear scan returning the last row whose id equals accountId, or INVALID_POSITION. Example:
     * ids [A, B, A] and A gives 2. TextUtils.equals lets a null id match only a null item id.
     */
    private static int findPosition(String accountId, List<TransferItem> accountList) {
        int position = AdapterView.INVALID_POSITION;
        for (int index = 0; index < accountList.size(); index += 1) {
            String itemId = accountList.get(index).getId();
            if (TextUtils.equals(accountId, itemId)) {
                position = index;
            }
        }
        return position;
    }

    /**
     * Create-mode submit: normalize the amount, validate (may open the configuration screen), then
     * confirm unless a fee check is pending.
     */
    private final View.OnClickListener createClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(final View view) {
            amountText = getAmountText().replace(DeviceUtils.getCurrencySymbol(), "").replace(",", "").trim();
            if (validateAmount()) {
                if (!submitOverpayment()) {
                    Analytics.trackEvent(AnalyticsEvent.TRACK_SRT_CREATE);
                    showHostDialog(104);
                }
            }
        }
    };

    /**
     * Edit-mode submit on the update button; same flow as create, but tracks the update analytics
     * event.
     */
    private final View.OnClickListener updateClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(final View view) {
            amountText = getAmountText().replace(DeviceUtils.getCurrencySymbol(), "").replace(",", "").trim();
            if (validateAmount()) {
                if (!submitOverpayment()) {
                    Analytics.trackEvent(AnalyticsEvent.TRACK_SRT_UPDATE);
                    showHostDialog(104);
                }
            }
        }
    };
}
