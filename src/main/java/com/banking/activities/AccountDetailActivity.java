/*
 * Shows the account list in a prime frame and, in a second frame, either an account's transaction
 * history or an SSO browser fragment. The layout chooses between a single pane, where the two
 * frames take turns, and two panes shown side by side. Event-bus subscriptions, registered from
 * onStart to onStop, drive the second frame: account selections create or rebind the history
 * fragment, BundleEvent extras swap in the browser, and DeviceRegisteredEvent hides the frame.
 * Search text from the SearchView, or from ACTION_SEARCH intents queued as handler messages,
 * reaches filterHistory. filterHistory narrows the shared TransactionHistoryHandler data only
 * after ClearCacheEvent sets historyReady. activeFrameId and searchEnabled survive recreation
 * through the saved state.
 */
package com.banking.activities;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.AnalyticsScreen;
import com.banking.analytics.TrackingPage;
import com.banking.activities.fragment.AccountDetailFragment;
import com.banking.activities.fragment.AccountHistoryFragment;
import com.banking.activities.fragment.SSOBrowserFragment;
import com.banking.controller.HostFragment;
import com.banking.controller.IFSActivityController;
import com.banking.controller.IFSApplication;
import com.banking.events.BundleEvent;
import com.banking.events.BundleFlagEvent;
import com.banking.events.ClearCacheEvent;
import com.banking.events.DeviceRegisteredEvent;
import com.banking.events.SessionRefreshEvent;
import com.banking.listeners.SearchCallbacks;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.datacontainer.history.TransactionHistoryHandler;
import com.banking.navigation.NavigationManager;
import com.banking.utils.AccountUtils;
import com.banking.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class AccountDetailActivity extends IFSActivityController implements SearchCallbacks {

    /**
     * Container for the account list; the AccountDetailFragment is attached to prime_frame.
     */
    private View primeFrame;
    /**
     * Container that holds either the history fragment or the SSO browser. replaceHistoryFragment
     * and showSsoBrowser each remove the other one, so after either call at most one of them is
     * set.
     */
    private View secondFrame;
    private AccountDetailFragment accountDetailFragment;
    private AccountHistoryFragment historyFragment;
    private SSOBrowserFragment ssoBrowserFragment;

    /**
     * Delivers queued search queries (message what 1) back to this activity through a weak
     * reference.
     */
    private SearchHandler searchHandler;
    private SearchView searchView;
    /**
     * Query that arrived while no SearchView existed; attachSearchView sends it again once a view
     * is attached.
     */
    private String pendingQuery;
    /**
     * Whether the transaction filter is shown; it drives the filter item's visibility and is saved
     * under "ENABLE_SEARCH".
     */
    private boolean searchEnabled;

    /**
     * Stays false until ClearCacheEvent arrives. filterHistory does nothing before then.
     */
    private boolean historyReady;

    /**
     * Account arguments bound to the history fragment once on ClearCacheEvent and then cleared; a
     * new account selection discards them.
     */
    private Bundle pendingHistoryArgs;

    /**
     * Id of the frame shown in single-pane mode, prime for the list and second for details;
     * onResume, onKeyDown and onCreateOptionsMenu read it.
     */
    private int activeFrameId;

    /**
     * True when the inflated layout contains an R.id.single_pane view; the mode is detected from
     * the layout itself, not from the phone_only flag.
     */
    private boolean singlePane;

    /**
     * Set by DeviceRegisteredEvent in two-pane mode, so that onResume keeps the second frame gone.
     */
    private boolean noAccounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        DeviceUtils.updateFeatureFlags();

        historyReady = false;

        pendingHistoryArgs = null;

        // The phone_only resource picks the layout, and with it whether the single_pane marker
        // view exists.
        setupLayout(getApplicationContext().getResources().getBoolean(R.bool.phone_only) ? R.layout.account_details_activity_phoneonly : R.layout.account_details_activity, new int[]{R.id.fragment_account_detail});

        singlePane = findViewById(R.id.single_pane) != null;

        primeFrame = findViewById(R.id.prime_frame);

        secondFrame = findViewById(R.id.second_frame);

        searchHandler = new SearchHandler(this);

        searchEnabled = false;

        if (savedInstanceState != null) {
            searchEnabled = savedInstanceState.getBoolean("ENABLE_SEARCH", false);
        }

        // The light or dark menu follows the asset colour. Single-pane mode uses the account menu,
        // which holds the transaction filter widget.
        if (((IFSApplication) getApplicationContext()).colorContainer.assetIsLight()) {
            this.actionBarWrapper.menuResId = singlePane ?
                    R.layout.ab_account_single_pane_menu :
                    R.layout.ab_basic_menu;
        } else {
            this.actionBarWrapper.menuResId = singlePane ?
                    R.layout.ab_account_single_pane_menu_dark :
                    R.layout.ab_basic_menu_dark;
        }

        this.actionBarWrapper.homeItemId = R.id.app_header_notification;

        this.actionBarWrapper.setItemVisible(this.actionBarWrapper.homeItemId, true);

        this.actionBarWrapper.setItemEnabled(this.actionBarWrapper.homeItemId, true);

        // After recreation the fragment manager restores the fragments. Reattaching them here
        // refills the fields, so that later swaps can remove the fragment they replace.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment instanceof AccountDetailFragment) {
                attachFragment((HostFragment) fragment, R.id.prime_frame);
                this.accountDetailFragment = (AccountDetailFragment) fragment;
                // In single-pane mode the list fragment is told to use SSO navigation, because
                // this activity only shows the SSO browser in two-pane mode.
                this.accountDetailFragment.useSsoNavigation = singlePane;
            } else if (fragment instanceof AccountHistoryFragment) {
                replaceHistoryFragment((AccountHistoryFragment) fragment);
            } else if (fragment instanceof SSOBrowserFragment) {
                showSsoBrowser((SSOBrowserFragment) fragment);
            }
        }

        // A fresh start shows the list; a recreated activity returns to the frame it was on.
        if (savedInstanceState != null) {
            this.activeFrameId = savedInstanceState.getInt("ACTIVE_FRAME_ID_KEY");
        } else {
            this.activeFrameId = primeFrame.getId();
        }

        // A search launch intent is not applied directly. It is queued through sendSearchQuery and
        // reaches onQuerySubmitted later; if no SearchView exists by then, the query is kept as
        // pendingQuery.
        Intent intent = getIntent();
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (!TextUtils.isEmpty(query)) {
                sendSearchQuery(query);
            }

            DeviceUtils.checkLogEnabled();
        }

    }

    @Override
    @SuppressLint("SetTextI18n")
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The notification item gets a badge layout as its action view. Clicks on that custom view
        // are forwarded with performIdentifierAction so that they still select the menu item.
        final MenuItem notifications = menu.findItem(R.id.app_header_notification);
        if (notifications != null) {
            MenuItemCompat.setActionView(notifications, R.layout.badge_layout);
            RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(notifications);

            actionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    menu.performIdentifierAction(notifications.getItemId(), 0);
                }
            });

            // A positive count is written into the badge, for example 3 becomes "3". Zero or less
            // hides and disables the item.
            int count = IFSActivityController.getNotificationBadgeCount();
            if (count > 0) {
                TextView textCounter = (TextView) actionView.findViewById(R.id.counter);
                textCounter.setText(Integer.toString(count));
            } else {
                notifications.setVisible(false);
                notifications.setEnabled(false);
            }

            // The home item is made visible only while the list frame is active and there are
            // notifications.
            if (primeFrame.getId() == activeFrameId && count > 0) {
                this.actionBarWrapper.setHomeItemState(View.VISIBLE);
            }
        }

        final MenuItem item = menu.findItem(R.id.transaction_filter_widget);
        if (item != null) {
            // The filter widget's SearchView is wired through attachSearchView. The expand
            // listener then toggles the second action-bar item.
            attachSearchView((SearchView) MenuItemCompat.getActionView(item));

            MenuItemCompat.setOnActionExpandListener(item, this.expandListener);
        }

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // New search intents are handled as in onCreate, and empty queries are ignored.
        if (intent != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);

                if (!TextUtils.isEmpty(query)) {
                    sendSearchQuery(query);
                }
            }
        }
    }

    @Override
    public void onStart() {
        DeviceUtils.checkLogEnabled();
        // Subscriptions are live only between onStart and onStop, so events posted while the
        // activity is stopped are not received here.
        DeviceUtils.getEventBus().register(this);
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);

        // These keys are read back in onCreate.
        outBundle.putInt("ACTIVE_FRAME_ID_KEY", activeFrameId);

        outBundle.putBoolean("ENABLE_SEARCH", searchEnabled);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // In two-pane mode both frames show, with the second hidden once there are no accounts. In
        // single-pane mode only the frame recorded in activeFrameId is restored, and the details
        // path passes null arguments to showHistoryFragment.
        if (!singlePane) {
            primeFrame.setVisibility(View.VISIBLE);
            secondFrame.setVisibility(noAccounts ? View.GONE : View.VISIBLE);
            this.actionBarWrapper.setTitleResId(R.string.accounts_screen_title);
            setDrawerEnabled(true);
        } else {
            if (primeFrame.getId() == activeFrameId) {
                showAccountsScreen();
            } else {
                showAccountDetails(null);
            }
        }

        if (getNotificationBadgeCount() > 0) {
            notifyNewNotification();
        }

        Analytics.start(this);
        Analytics.trackPage(TrackingPage.ACCOUNT_TNX);
        Analytics.setTrackingSection(AnalyticsScreen.ACCOUNTS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back in single-pane mode while details are shown is intercepted. For example, with
        // activeFrameId equal to second_frame, pressing back switches to the list and consumes the
        // key; every other key falls through to the base class.
        if (!(event.getKeyCode() == KeyEvent.KEYCODE_BACK && singlePane
                && secondFrame.getId() == activeFrameId)) {
            return super.onKeyDown(keyCode, event);
        }

        activeFrameId = primeFrame.getId();
        showAccountsScreen();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.flush();
    }

    @Override
    public void onStop() {
        super.onStop();

        DeviceUtils.checkLogEnabled();
        DeviceUtils.getEventBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        if (searchHandler != null) {
            // Drops any queued query so that it is not delivered while the activity is being
            // destroyed.
            searchHandler.removeMessages(1);
        }

        super.onDestroy();
    }

    @Override
    protected final NavigationManager.NavigationDestination getCurrentNavItem() {
        return NavigationManager.NavigationDestination.ACCOUNTS;
    }

    @Subscribe
    public void onAccountSelectedEvent(BundleFlagEvent event) {
        // Events with no data are ignored; any pending history arguments are superseded by the new
        // selection.
        if (null != event && null != event.data) {
            pendingHistoryArgs = null;
            if (!singlePane) {
                showHistoryFragment(event.data);
            } else {
                // An unsuccessful event also marks the details frame active and tracks the summary
                // page. Details are shown in both cases.
                if (!event.success) {
                    activeFrameId = secondFrame.getId();
                    Analytics.trackPage(TrackingPage.ACCOUNT_SUMMARY);
                    Analytics.setTrackingSection(AnalyticsScreen.ACCOUNTS);
                }
                showAccountDetails(event.data);
            }
        }
    }

    @Subscribe
    public void onAccountDetailsSetup(SessionRefreshEvent event) {
        if (!singlePane) {
            AccountDetailFragment fragment = accountDetailFragment;
            if (fragment.accountList != null && !fragment.accountList.isEmpty()) {
                Account account = fragment.accountList.get(fragment.selectedAccountIndex);
                // An account without a TPV reference opens its details. One with a reference, or
                // an empty or null list, shows the empty state instead.
                if (!AccountUtils.hasTpvReference(account)) {
                    fragment.openAccountDetails(false);
                    return;
                }
                fragment.setEmptyState(true);
                return;
            }
            fragment.setEmptyState(true);
        }
    }

    @Subscribe
    public void onAccountHistorySetup(ClearCacheEvent event) {
        // From here on filterHistory applies queries, and pending account arguments are bound
        // once.
        historyReady = true;

        if (pendingHistoryArgs != null && historyFragment != null) {
            historyFragment.bindAccount(pendingHistoryArgs);
            pendingHistoryArgs = null;
        }

        if (singlePane) {
            actionBarWrapper.setHomeItemState(View.GONE);
        }
    }

    @Subscribe
    public void onExternalBrokerAccountSelected(BundleEvent event) {
        // Two-pane only: a new SSO browser built from the event extras replaces the history
        // fragment in the second frame.
        if (null != event && null != event.extras && !singlePane) {

            Bundle arguments = event.extras;

            SSOBrowserFragment fragment = (SSOBrowserFragment) Fragment.instantiate(this,
                    SSOBrowserFragment.class.getName(),
                    arguments);

            showSsoBrowser(fragment);
        }
    }

    @Subscribe
    public void onNoAccounts(DeviceRegisteredEvent event) {
        // Hides the details frame for good, since onResume reads noAccounts.
        if (!singlePane && secondFrame != null) {
            secondFrame.setVisibility(View.GONE);
            noAccounts = true;
        }
    }

    /**
     * The second action-bar item is hidden while the filter is expanded and restored on collapse;
     * returning true lets both changes go ahead.
     */
    private final MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            actionBarWrapper.setSecondItemState(View.GONE);
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            actionBarWrapper.setSecondItemState(View.VISIBLE);
            return true;
        }

    };

    @Override
    public final void onQuerySubmitted(String text, boolean submitted) {
        // Without a SearchView the text is parked in pendingQuery. For example, with a view
        // present, ("rent", true) expands it, calls showSearchView(true), sets "rent" without
        // submitting and clears pendingQuery.
        if (searchView != null) {
            if (!TextUtils.isEmpty(text)) {
                searchView.setIconified(false);
            }

            if (submitted) {
                showSearchView(!TextUtils.isEmpty(text));
            } else {
                searchView.clearFocus();
            }

            searchView.setQuery(text, false);
            pendingQuery = null;
        } else {
            pendingQuery = text;
        }
    }

    @Override
    public final void onQueryTextSubmitted(String text) {
        // A queued query is cancelled so it cannot overwrite the query just submitted.
        searchHandler.removeMessages(1);
        filterHistory(text);
    }

    @Override
    public final void onQueryChanged(String text) {
        filterHistory(text);
    }

    /**
     * Does nothing until historyReady is set and a history fragment exists.
     */
    public final void filterHistory(String query) {
        if (historyReady && historyFragment != null) {
            AccountHistoryFragment fragment = historyFragment;
            DeviceUtils.checkLogEnabled();
            // The filter lives on the shared TransactionHistoryHandler. The list is refreshed only
            // when updateFilter reports a change, and only a non-empty query counts as a
            // successful search.
            TransactionHistoryHandler accountHistoryData = TransactionHistoryHandler.getAccountHistoryData();
            if (accountHistoryData != null && accountHistoryData.updateFilter(query)) {
                fragment.refreshHistoryView();
                if (!TextUtils.isEmpty(query)) {
                    DeviceUtils.markFeatureKnown("transactions_search_feature");
                    Analytics.trackEvent(AnalyticsEvent.TRANSACTION_FILTER_SUCCESS);
                }
            }

            // the list header is only shown while no filter is applied
            if (fragment.headerView != null) {
                if (!TextUtils.isEmpty(query)) {
                    fragment.listView.removeHeaderView(fragment.headerView);
                    return;
                }
                // The header count check keeps the header from being added twice when empty
                // queries repeat.
                if (fragment.listView.getHeaderViewsCount() == 0) {
                    fragment.listView.addHeaderView(fragment.headerView);
                }
            }
        }
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep the activity
     * reachable. Once the activity is collected, messages are dropped.
     */
    private static final class SearchHandler extends Handler {
        private final WeakReference<SearchCallbacks> listenerRef;

        SearchHandler(SearchCallbacks listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public final void handleMessage(Message message) {
            SearchCallbacks listener = listenerRef.get();
            if (listener != null) {
                // Only what 1 is handled. Its "TRANSACTION_SEARCH_QUERY" string is applied as a
                // submitted query.
                if (1 == message.what) {
                    listener.onQuerySubmitted(message.getData().getString("TRANSACTION_SEARCH_QUERY"), true);
                }
            }
        }
    }

    private final SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
        @Override
        public final boolean onClose() {
            // A null query clears the filter and brings the list header back.
            filterHistory(null);
            // Returning true in two-pane mode overrides the SearchView's default close, which
            // would clear and collapse it. Single-pane mode keeps the default.
            return !singlePane;
        }

    };

    @Override
    public final void attachSearchView(SearchView searchView) {

        this.searchView = searchView;

        if (this.searchView != null) {

            SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            // The searchable configuration is taken from this activity's own component.
            this.searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

            this.searchView.setOnQueryTextListener(new QueryTextListener(this));

            this.searchView.setOnCloseListener(this.closeListener);

            // Adds the search IME action and turns off the full-screen extract editor, keeping the
            // other existing IME options.
            this.searchView.setImeOptions(this.searchView.getImeOptions()
                    | EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            // In two-pane mode the view stays expanded but unfocused, and searchEnabled decides
            // whether it is visible.
            if (!singlePane) {
                this.searchView.setVisibility(this.searchEnabled ? View.VISIBLE : View.GONE);
                this.searchView.setIconified(false);
                this.searchView.clearFocus();
            }

            //check if there is pending search query
            if (!TextUtils.isEmpty(pendingQuery)) {
                // The query is queued rather than applied here; onQuerySubmitted clears
                // pendingQuery when the query arrives.
                sendSearchQuery(pendingQuery);
            }
        }

    }

    /**
     * Forwards submits and text changes through a weak reference. Returning false leaves the
     * SearchView's default handling in place.
     */
    private static final class QueryTextListener implements SearchView.OnQueryTextListener {

        private WeakReference<SearchCallbacks> listenerRef;

        QueryTextListener(SearchCallbacks callbacks) {
            listenerRef = new WeakReference<>(callbacks);
        }

        @Override
        public final boolean onQueryTextSubmit(String query) {

            SearchCallbacks callbacks = listenerRef.get();

            if (callbacks != null) {
                callbacks.onQueryTextSubmitted(query);
            }
            return false;
        }

        @Override
        public final boolean onQueryTextChange(String query) {

            SearchCallbacks callbacks = listenerRef.get();

            if (callbacks != null) {
                callbacks.onQueryChanged(query);
            }
            return false;
        }
    }

    @Override
    public final void enableSearch() {
        // Acts only when a SearchView exists, which clearSearchQuery reports. The field is emptied
        // first and then shown unfocused.
        if (clearSearchQuery()) {
            showSearchView(false);
        }
    }

    /**
     * Callers check first that searchView is not null. Two-pane mode always expands the view,
     * while single-pane mode expands it only when isFocused is true and then shows the menu item.
     */
    private void showSearchView(boolean isFocused) {
        searchEnabled = true;

        if (!singlePane) {

            searchView.setEnabled(true);

            searchView.setIconified(false);

            searchView.setVisibility(View.VISIBLE);

            searchView.clearFocus();
        } else {
            searchView.setEnabled(true);

            searchView.setIconified(!isFocused);

            searchView.clearFocus();

            updateActionBarFilter();
        }
    }

    @Override
    public final void disableSearch() {
        // With no SearchView, searchEnabled stays as it was.
        if (clearSearchQuery()) {
            searchEnabled = false;

            if (!singlePane) {

                searchView.setEnabled(false);

                searchView.setVisibility(View.GONE);

            } else {
                searchView.setEnabled(false);

                updateActionBarFilter();
            }
        }
    }

    /**
     * Besides clearing the text, this doubles as the null check for searchView used by its
     * callers.
     */
    private boolean clearSearchQuery() {
        if (searchView != null) {
            searchView.setQuery(null, false);
            return true;
        }
        return false;
    }

    /**
     * Callers set activeFrameId themselves. This method only switches the frames, hides the filter
     * item, restores the title and turns the drawer back on.
     */
    private void showAccountsScreen() {
        primeFrame.setVisibility(View.VISIBLE);
        secondFrame.setVisibility(View.GONE);
        notifyNewNotification();
        actionBarWrapper.setItemVisible(R.id.transaction_filter_widget, false);
        actionBarWrapper.setItemEnabled(R.id.transaction_filter_widget, false);
        actionBarWrapper.setTitleResId(R.string.accounts_screen_title);
        setDrawerEnabled(true);
    }

    private void showAccountDetails(Bundle bundle) {
        // The history fragment is created or rebound before the frames switch. The drawer is
        // disabled while details are shown.
        showHistoryFragment(bundle);
        actionBarWrapper.setTitleResId(R.string.Account_DetailScreen_Title);
        if (singlePane) {
            updateActionBarFilter();
        }
        primeFrame.setVisibility(View.GONE);

        if (singlePane) {
            actionBarWrapper.setHomeItemState(View.GONE);
        }

        secondFrame.setVisibility(View.VISIBLE);

        setDrawerEnabled(false);
    }

    /**
     * The filter item is enabled and made visible together, both following searchEnabled.
     */
    private void updateActionBarFilter() {
        this.actionBarWrapper.setItemEnabled(R.id.transaction_filter_widget, searchEnabled);
        this.actionBarWrapper.setItemVisible(R.id.transaction_filter_widget, searchEnabled);
    }

    private void showHistoryFragment(Bundle bundle) {
        // The first account creates the fragment with the bundle as its arguments. Later accounts
        // rebind the existing fragment through bindAccount.
        if (this.historyFragment == null) {
            AccountHistoryFragment fragment =
                    (AccountHistoryFragment) Fragment.instantiate(this, AccountHistoryFragment.class.getName(),
                            bundle);

            replaceHistoryFragment(fragment);
        } else {
            historyFragment.bindAccount(bundle);
        }
    }

    private void showSsoBrowser(SSOBrowserFragment ssoBrowserFragment) {

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        // The history fragment is removed in the same transaction that puts the browser in
        // second_frame.
        if (historyFragment != null) {
            ft.remove(historyFragment);
            historyFragment = null;
        }

        ft.replace(R.id.second_frame, ssoBrowserFragment);

        ft.commit();

        attachFragment(ssoBrowserFragment, R.id.second_frame);

        this.ssoBrowserFragment = ssoBrowserFragment;

    }

    private void replaceHistoryFragment(AccountHistoryFragment fragment) {

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        // Mirrors showSsoBrowser: the browser is dropped in the same transaction that installs the
        // history fragment.
        if (ssoBrowserFragment != null) {
            ft.remove(ssoBrowserFragment);
            ssoBrowserFragment = null;
        }

        ft.replace(R.id.second_frame, fragment);

        ft.commit();

        attachFragment(fragment, R.id.second_frame);

        this.historyFragment = fragment;
    }

    private void sendSearchQuery(String query) {
        // Queued with what 1 instead of called directly, so onQuerySubmitted runs on a later pass
        // of the main looper. For example, "rent" becomes onQuerySubmitted("rent", true).
        Message message = new Message();

        message.what = 1;

        Bundle data = new Bundle();

        data.putString("TRANSACTION_SEARCH_QUERY", query);

        message.setData(data);
        searchHandler.sendMessage(message);
    }

}
