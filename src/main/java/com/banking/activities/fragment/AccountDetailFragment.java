/*
 * Shows the summary accounts from the session's stored account-details container in a RecyclerView
 * and routes each click either to account details or to an external broker. Account details are
 * opened by posting a BundleFlagEvent, and brokers are opened either by starting
 * SSOBrowserActivity or by posting a BundleEvent. onCreate restores the selected index and creates
 * helpers; onActivityCreated builds the list, may send an account-details request, and then either
 * starts LoginService to load accounts or shows the empty view and the fingerprint prompt. Service
 * callbacks rebuild the list and set the static navigationState, which decides whether post-login
 * steps run in onServiceSuccess: the quick-balance token, a pending deep link, the fingerprint
 * prompt and push messages. A dialog dismissal requested while the activity is detached is
 * recorded in pendingAction and replayed in onResume.
 */
package com.banking.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.FingerPrintSettingsActivity;
import com.banking.activities.SSOBrowserActivity;
import com.banking.adapters.AccountSummaryAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.controller.BaseScreenFragment;
import com.banking.controller.IFSActivityController;
import com.banking.events.BundleEvent;
import com.banking.events.BundleFlagEvent;
import com.banking.events.DeviceRegisteredEvent;
import com.banking.events.SessionRefreshEvent;
import com.banking.fingerprint.FingerprintLoginManager;
import com.banking.listeners.LifecycleListener;
import com.banking.model.datacontainer.AccountDetailsDataContainer;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.AccountDetailsInfoObj;
import com.banking.pushcampaign.PushService;
import com.banking.pushcampaign.PushServiceProvider;
import com.banking.pushcampaign.marketing.DeepLinkHandler;
import com.banking.pushcampaign.marketing.PendingDeepLink;
import com.banking.services.LoginService;
import com.banking.session.SessionState;
import com.banking.utils.AccountUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MessageContent;
import com.banking.utils.MobileAction;
import com.banking.utils.PreferenceStore;
import com.banking.utils.QuickBalanceManager;
import com.banking.wearplugin.services.SendWearMessageIntentService;
import com.di.mobilesdk.errors.WrappedException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list of the customer's summary accounts.
 */
public class AccountDetailFragment extends BaseScreenFragment implements View.OnClickListener, FingerprintLoginManager.LoginPromptListener, LifecycleListener, QuickBalanceManager.TokenListener {
    /**
     * Id passed to showHostDialog by onPromptAccepted and matched in createDialog, which builds
     * the fingerprint prompt for it.
     */
    private static final int FINGERPRINT_DIALOG_ID = 9002;
    protected PushService pushManager;
    protected DeepLinkHandler deepLinkHandler;
    public List<Account> accountList;
    /**
     * Position within the summary-filtered accountList; restored from SessionState.selectedAccountIndex in
     * onCreate.
     */
    public int selectedAccountIndex;
    /**
     * Read from the saved bundle key VERIFY_SOURCE_FUND_BOOL in onActivityCreated and passed to
     * filterTransferAccounts when openAccountDetails decides whether transfers are available.
     */
    private boolean verifySourceFunds;
    private RecyclerView accountRecyclerView;
    /**
     * Passed to the adapter; refreshAccountCard reloads it and redraws the row just after the last
     * account once it holds a message.
     */
    private MessageContent accountCardLoader;
    /**
     * -1 means nothing is pending; 1000 marks a dialog dismissal deferred by dismissDialogOrDefer
     * until onResume.
     */
    private int pendingAction = -1;
    /**
     * Static, so the value outlives a single fragment instance. -1 means an account load was
     * started; 1000 is set by onAccountsUpdated; 1001 follows an account-details service message
     * and makes onServiceSuccess skip its post-login steps.
     */
    private static int navigationState;
    /**
     * When true, a broker click starts SSOBrowserActivity directly; when false, openExternalBroker
     * posts a BundleEvent instead. The negated value is also handed to the adapter.
     */
    public boolean useSsoNavigation = true;
    /**
     * Opens an external broker for broker accounts, otherwise the details of the clicked account.
     */
    private final AccountSummaryAdapter.AccountClickListener accountClickListener = new AccountSummaryAdapter.AccountClickListener() {
        @Override
        public final void onAccountClick(int position) {
            // position indexes the summary-filtered accountList, the same list
            // selectedAccountIndex refers to in openAccountDetails.
            Account account = accountList.get(position);
            // Accounts with a TPV reference take the broker path; the page tracking and the
            // feature mark below run whichever way that path opens.
            if (AccountUtils.hasTpvReference(account)) {
                selectedAccountIndex = position;
                if (useSsoNavigation) {
                    String url = AccountUtils.getExternalBrokerUrl(account);
                    // When the broker URL is not a valid web URL, the same account opens in the
                    // normal details screen instead.
                    if (DeviceUtils.isValidWebUrlString(url)) {
                        try {
                            Intent intent = new Intent(getActivity(), SSOBrowserActivity.class);
                            intent.putExtra("key_launch_screen", "navigation_screen");
                            intent.putExtra("KEY_SSO_REQUEST_URL", url);
                            intent.putExtra("KEY_SSO_REQUEST_HEADER", DeviceUtils.buildSsoHeaders());

                            intent.putExtra("KEY_SSO_WEBVIEW_TITLE", DeviceUtils.getStringResource(R.string.Account_DetailScreen_Title));
                            intent.putExtra("KEY_SSO_SHOW_CHROME_ALERT", false);

                            startActivity(intent);
                        } catch (WrappedException exception) {
                            DeviceUtils.checkLogEnabled();
                        }

                    } else {
                        openAccountDetails(false);
                    }
                } else {
                    openExternalBroker(account);
                }
                Analytics.trackPage(TrackingPage.ACCOUNT_EXTERNAL_BROKER);
                DeviceUtils.markFeatureKnown("external_broker_feature");
            } else {
                // Header rows change neither the selection nor the screen.
                if (!account.getIsHeader()) {
                    selectedAccountIndex = position;
                    openAccountDetails(false);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        SessionState.getInstance().putView(3000L, this);
        PreferenceStore.putLong("screenId", 2130837866L);
        accountCardLoader = new MessageContent(MobileAction.MOBILE_ACCOUNT_CARD);
        pushManager = PushServiceProvider.getService(getActivity());
        // Restores the selection saved by openAccountDetails, so a recreated fragment keeps the
        // same highlighted account.
        selectedAccountIndex = SessionState.getInstance().selectedAccountIndex;
        deepLinkHandler = new DeepLinkHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the inflater returned by createInflater; attachToRoot is false because the
        // framework adds the returned view to container itself.
        LayoutInflater fragmentInflater = createInflater(inflater);
        rootView = fragmentInflater.inflate(R.layout.account_details_layout,
                container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built first so that showNoAccountView and the click listener see the current
        // accountList.
        setupAccountList();
        requestLogoutVisibility(0);
        // The updateAcc flag triggers a fresh account-details request for this FI id and customer
        // id; onDialogDismissed clears the flag.
        if (PreferenceStore.getBoolean("updateAcc")) {
            AccountDetailsInfoObj infoObj = new AccountDetailsInfoObj();
            infoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
            infoObj.setFICustomerId(SessionState.getInstance().userId);
            sendRequest(infoObj);
        }
        if (savedInstanceState != null) {
            verifySourceFunds = savedInstanceState.getBoolean("VERIFY_SOURCE_FUND_BOOL");
        }
        // Loading starts only on a fresh creation that carries SHOW_LOADING_DIALOG; a recreation
        // with saved state takes the else branch, so the load is not restarted.
        if (getHostIntent().hasExtra("SHOW_LOADING_DIALOG") &&
                savedInstanceState == null) {
            // -1 marks a load in progress, so a later pass through the else branch skips the empty
            // view and the fingerprint prompt until a service callback sets another state.
            navigationState = -1;
            Intent intent = new Intent();
            intent.putExtra("KEY_GET_ACCOUNT", true);
            intent.setClass(getHostContext(), LoginService.class);
            startHostService(intent);
            retryRequest();
        } else {
            if (navigationState != -1) {
                showNoAccountView();
                FingerprintLoginManager fingerprintLoginManager = FingerprintLoginManager.getInstance();
                fingerprintLoginManager.maybeShowLoginPrompt(this);
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public final void onDialogDismissed() {
        // The list is rebuilt only when lastRequestType is 1002, but updateAcc is cleared on every
        // dismissal.
        if (SessionState.getInstance().lastRequestType == BaseRequestCreator.REQUEST_ACCOUNT_DETAILS) {
            setupAccountList();
        }
        PreferenceStore.putBoolean("updateAcc", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays, once, a dialog dismissal that was deferred while the activity was detached.
        if (pendingAction == 1000) {
            pendingAction = -1;
            dismissDialogOrDefer();
        }
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Back is consumed and shows host dialog 101 instead of leaving the screen; other keys
        // fall through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showHostDialog(101);
            return true;
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    @Override
    public final void onAccountsUpdated() {
        // State 1000 lets a later onActivityCreated show the empty view and the prompt.
        navigationState = 1000;
        setupAccountList();
        showNoAccountView();
    }

    @Override
    public final void refreshAccountCard() {
        // Returns when there are no accounts or the card already has a message. For example, with
        // three accounts and no message, it refreshes, and if a message arrives it redraws
        // position 3, one past the last account.
        if (isAccountListEmpty() || (!isAccountListEmpty() && accountCardLoader.hasMessage)) {
            return;
        }

        accountCardLoader.refresh();
        if (accountCardLoader.hasMessage) {
            RecyclerView.Adapter adapter = accountRecyclerView.getAdapter();
            adapter.notifyItemChanged(accountList.size());
        }

    }

    @Override
    public final void onServiceMessage(Message msg) {
        // Every service message refreshes the host, dismisses or defers the dialog and rebuilds
        // the list before the request type is checked.
        requestHostRefresh();
        dismissDialogOrDefer();
        setupAccountList();
        showNoAccountView();

        // The request type travels in arg2; only account-details results set state 1001 and reach
        // the base onMessage.
        int what = msg.arg2;
        if (what == BaseRequestCreator.REQUEST_ACCOUNT_DETAILS) {
            navigationState = 1001;
            super.onMessage(msg);
        }
    }


    @Override
    public final void onServiceSuccess() {
        requestHostRefresh();
        getActivity().invalidateOptionsMenu();

        // After an account-details message, state 1001 skips the dialog dismissal and every
        // post-login step below.
        if (navigationState != 1001) {
            dismissDialogOrDefer();
            // Runs when quick balance is configured and the token status is non-zero, and either
            // quick balance is enabled for this user and switched on, or wear is enabled with
            // permission and either no non-empty qb_enabled_id is stored or the user is enabled.
            if (QuickBalanceManager.getInstance().isQuickBalanceConfigured() && SessionState.getInstance().getQbTokenStatus() != 0 &&
                    ((QuickBalanceManager.getInstance().isEnabledForCurrentUser()
                            && QuickBalanceManager.getInstance().isQuickBalanceOn()) ||
                    (QuickBalanceManager.getInstance().isWearEnabled() && PreferenceStore.getBoolean("isWearPermissionEnabled")
                            && (!(PreferenceStore.containsKey("qb_enabled_id") &&
                            !PreferenceStore.getString("qb_enabled_id").isEmpty())
                            || QuickBalanceManager.getInstance().isEnabledForCurrentUser())))) {
                // The listener is set before fetchOAuthToken so that the result reaches
                // onTokenResult.
                QuickBalanceManager.getInstance().tokenListener = this;
                QuickBalanceManager.getInstance().saveEnabledUser();
                QuickBalanceManager.getInstance().fetchOAuthToken();
                QuickBalanceManager.getInstance().storeRegDdState();
            }
            // A fresh pending deep link takes precedence: when it is routed, the fingerprint
            // prompt and push messages are skipped.
            if (DeepLinkHandler.isPendingDeepLinkFresh()) {
                DeepLinkHandler handler = deepLinkHandler;
                IFSActivityController activity = (IFSActivityController) getActivity();
                if (DeepLinkHandler.isPendingDeepLinkFresh()) {
                    // The link is stored as JSON under LAST_UNAUTHORISED_DEEP_LINK and removed
                    // before routing, so it is routed only once.
                    PendingDeepLink pendingDeepLink = new Gson().fromJson(
                            PreferenceStore.getString("LAST_UNAUTHORISED_DEEP_LINK"), PendingDeepLink.class);
                    PreferenceStore.removeKey("LAST_UNAUTHORISED_DEEP_LINK");
                    handler.route(activity, Uri.parse(pendingDeepLink.url));
                }
            } else {
                FingerprintLoginManager fingerprintLoginManager = FingerprintLoginManager.getInstance();
                // The push messages are shown only when maybeShowLoginPrompt returns false.
                if (!fingerprintLoginManager.maybeShowLoginPrompt(this)) {
                    pushManager.showUnauthorizedMessage();
                    pushManager.showInAppNotification();
                }
            }
        }
    }

    @Override
    public final void onTokenResult(int result) {
        // Result 0 stores the state and asks SendWearMessageIntentService to send message type
        // 1001 on /setPermission; result 1 only stores the state; any other value does nothing.
        if(result == 0) {
            DeviceUtils.checkLogEnabled();
            QuickBalanceManager.getInstance().storeRegDdState();
            Intent intent = new Intent(DeviceUtils.getContext(), SendWearMessageIntentService.class);
            intent.putExtra("message_type", 1001);
            intent.putExtra("message_path", "/setPermission");
            DeviceUtils.getContext().startService(intent);
        }
        if(result == 1){
            DeviceUtils.checkLogEnabled();
            QuickBalanceManager.getInstance().storeRegDdState();
        }
    }

    @Override
    protected final Dialog createDialog(int id) {
        switch (id) {
            case FINGERPRINT_DIALOG_ID:
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                builder.setTitle(R.string.fingerprint_prompt_dialog_title)
                        .setMessage(DeviceUtils.getStringResource(R.string.fingerprint_prompt_dialog_message))
                        .setPositiveButton(R.string.fingerprint_prompt_dialog_positive_btn_text, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int id) {
                                Analytics.trackPage(TrackingPage.TRACK_FINGERPRINT_ID_PROMPT_ENABLE);
                                DeviceUtils.markFeatureKnown("fingerprint_feature");
                                getActivity().invalidateOptionsMenu();
                                Intent intent = new Intent(getActivity(),
                                        FingerPrintSettingsActivity.class);
                                intent.putExtra("fingerprint_prompt_enable", true);
                                // Only the enable button sets FP_LOGIN_PROMPT to 2 and passes
                                // fingerprint_prompt_enable; the neutral button opens the same
                                // settings screen without either.
                                PreferenceStore.putInt("FP_LOGIN_PROMPT", 2);
                                startActivity(intent);
                            }
                        })
                        .setNeutralButton(R.string.fingerprint_prompt_dialog_neutral_btn_text, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int id) {
                                Analytics.trackPage(TrackingPage.TRACK_FINGERPRINT_ID_PROMPT_LEARNMORE);
                                DeviceUtils.markFeatureKnown("fingerprint_feature");
                                getActivity().invalidateOptionsMenu();
                                Intent intent = new Intent(getActivity(), FingerPrintSettingsActivity.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.fingerprint_prompt_dialog_negative_btn_text, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int id) {

                                Analytics.trackEvent(AnalyticsEvent.FINGER_PRINT_PROMPT_DECLINE);
                                dialog.dismiss();
                            }
                        });

                AlertDialog fingerprintDialog = builder.create();
                // Neither back nor an outside touch closes the prompt, so it ends only through one
                // of its three buttons.
                fingerprintDialog.setCancelable(false);
                fingerprintDialog.setCanceledOnTouchOutside(false);
                return fingerprintDialog;
            default:
                return super.createDialog(id);
        }
    }

    private void setupAccountList() {
        // Rebuilds from the session container on every call and installs a new adapter, which gets
        // the current selectedAccountIndex.
        accountRecyclerView = (RecyclerView) findViewInHost(R.id.listAccountList);
        AccountDetailsDataContainer storedDetails = getStoredAccountDetails();
        // With no stored container, accountList becomes null and the view is left as it was;
        // showNoAccountView then shows the error text.
        accountList = (storedDetails != null) ? storedDetails.getSortedList() : null;
        if (accountList != null) {
            List<Account> summaryList = new ArrayList<>();
            // Keeps only summary accounts in their sorted order. For example, sorted [A summary, B
            // not, C summary] gives [A, C], so index 1 now means C.
            for (Account account : accountList) {
                if (account.isSummary()) {
                    summaryList.add(account);
                }
            }
            accountList = summaryList;
            final FragmentActivity activity = getActivity();
            accountRecyclerView.setAdapter(new AccountSummaryAdapter(activity, accountList,
                    selectedAccountIndex, accountCardLoader, accountClickListener, SessionState.getInstance().isRegDDDisplayed(), !useSsoNavigation));
            accountRecyclerView.setContentDescription("\u00a0");

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
            ((LinearLayoutManager) layoutManager).setOrientation(1);
            accountRecyclerView.setLayoutManager(layoutManager);
            // SessionRefreshEvent is posted only when a list was actually built.
            DeviceUtils.getEventBus().post(new SessionRefreshEvent());
        }
    }

    private static AccountDetailsDataContainer getStoredAccountDetails() {
        String className = AccountDetailsDataContainer.class.getName();
        return (AccountDetailsDataContainer) SessionState.getInstance().getDataContainer(className);
    }

    /**
     * Publishes an event to open the details of the selected account.
     */
    public final void openAccountDetails(boolean externalLaunch) {
        // Does nothing when the list is null or empty; otherwise selectedAccountIndex must lie
        // inside the filtered list.
        if (accountList != null && !accountList.isEmpty()) {
            Account account = accountList.get(selectedAccountIndex);
            SessionState.getInstance().selectedAccountIndex = selectedAccountIndex;
            // Finds the first account whose host value hash equals the selected account's
            // overdraft hash and copies its display number onto the selected Account object.
            if (account.hasOverdraftAccountHash()) {
                for (Account accSel : accountList) {
                    if (accSel.hasHostValueHash() &&
                            accSel.getHostValueHash().equals(account.getOverdraftAccountHash())) {
                        account.setDisplayOverdraftAccount(accSel.getDisplayAccNumber());
                        break;
                    }
                }
            }
            Bundle b = new Bundle();
            b.putParcelable("Selected Account", account);
            b.putInt("Current Account Index", selectedAccountIndex);
            b.putInt("KEY_TOTAL_NUMBER_OF_ACCOUNTS", accountList.size());
            List<Account> accountListAllElements = accountList;
            boolean onlyVerifySource = verifySourceFunds;
            // Candidate lists for the from side (100) and the to side (101), both filtered with
            // the verifySourceFunds flag.
            List<Account> fromList = AccountUtils.filterTransferAccounts(accountListAllElements, 100, onlyVerifySource);
            List<Account> toList = AccountUtils.filterTransferAccounts(accountListAllElements, 101, onlyVerifySource);
            // Transfers are unavailable when the account can do neither direction, there is a
            // single account, either side has no candidates, or the account is both the only from
            // and the only to candidate. For example, fromList=[selected] and toList=[selected]
            // gives true.
            b.putBoolean("Transfer Not Available", !account.isTransferFrom() && !account.isTransferTo() || accountListAllElements.size() == 1 || fromList.size() == 0 || toList.size() == 0 || (account.isTransferFrom() && account.isTransferTo() && fromList.size() == 1 && toList.size() == 1));
            // The receiver of this event decides how to open details, using externalLaunch and the
            // bundle.
            BundleFlagEvent event = new BundleFlagEvent(externalLaunch, b);
            DeviceUtils.getEventBus().post(event);
        }
    }

    private boolean isAccountListEmpty() {
        return accountList == null || accountList.isEmpty();
    }

    /**
     * Two-pane: no account details can be shown; with no accounts the list shows its no-account
     * view.
     */
    public final void setEmptyState(boolean empty) {
        // Ignored when empty is false or before setupAccountList has found the RecyclerView.
        if (empty && accountRecyclerView != null) {
            showNoAccountView();
        }
    }

    private void showNoAccountView() {
        // Acts only when empty; with accounts present, no visibility is changed.
        if (isAccountListEmpty()) {
            DeviceUtils.getEventBus().post(new DeviceRegisteredEvent());
            View noAccountLayout = findViewInHost(R.id.no_account_layout);
            if (noAccountLayout != null) {
                TextView textLine1 = (TextView) noAccountLayout.findViewById(R.id.no_data_line_1);
                TextView textLine2 = (TextView) noAccountLayout.findViewById(R.id.no_data_line_2);
                // no_account_error is shown when no container is stored at all, and no_account
                // when the container exists but has no summary accounts.
                textLine2.setText(DeviceUtils.getStringResource(getStoredAccountDetails() == null ? R.string.no_account_error : R.string.no_account));
                noAccountLayout.setVisibility(View.VISIBLE);
                textLine1.setVisibility(View.GONE);
            }
            accountRecyclerView.setVisibility(View.GONE);
        }

    }

    private void dismissDialogOrDefer() {
        // While detached, the dismissal is recorded and replayed once by onResume.
        if (isActivityDetached()) {
            pendingAction = 1000;
        } else {
            dismissCurrentDialog();
        }
    }

    public final void openExternalBroker(Account account) {
        // A null account means the current selection in accountList.
        if (account == null) {
            account = accountList.get(selectedAccountIndex);
        }
        Bundle b = new Bundle();
        String url = AccountUtils.getExternalBrokerUrl(account);
        // With an invalid URL the bundle stays empty, but the event is still posted.
        if (DeviceUtils.isValidWebUrlString(url)) {
            b.putBoolean("IS_EXTERNAL_BROKER_URL", true);
            b.putBoolean("KEY_SSO_SHOW_CHROME_ALERT", false);
            b.putString("key_launch_screen", "navigation_screen");
            b.putString("KEY_SSO_WEBVIEW_TITLE", DeviceUtils.getStringResource(R.string.Account_DetailScreen_Title));
            b.putString("KEY_SSO_REQUEST_URL", url);
        }
        BundleEvent bEvent = new BundleEvent(b);
        DeviceUtils.getEventBus().post(bEvent);

    }

    /**
     * Shows the fingerprint login prompt dialog.
     */
    @Override
    public final void onPromptAccepted() {
        // LoginPromptListener callback reached through maybeShowLoginPrompt(this); it tracks the
        // page, then opens the dialog built in createDialog.
        Analytics.trackPage(TrackingPage.TRACK_FINGERPRINT_ID_PROMPT);
        showHostDialog(FINGERPRINT_DIALOG_ID);
    }

}
