/*
 * Shows one account's transaction history as a paged list under an account summary header, and
 * fetches further pages as the user scrolls near the end. bindAccount resets the view state when
 * the account differs from the shared history handler's current account, builds the header and
 * adapter once, and then calls refreshHistoryView. refreshHistoryView shows rows, shows a
 * no-result message, or asks for the next page. requestNextPage sends a history request; a reply
 * is merged in onDialogDismissed, and handlePendingError rolls back a page that failed. The error
 * code, error text, details flag and account bundle are saved with the instance state and restored
 * in onCreateView.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.CheckImageDisplayActivity;
import com.banking.activities.TransferActivity;
import com.banking.activities.fragment.dialogs.AccountDetailsDialogFragment;
import com.banking.adapters.TransactionHistoryAdapter;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.ClearCacheEvent;
import com.banking.listeners.SearchCallbacks;
import com.banking.model.datacontainer.TransactionHistoryContainer;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.datacontainer.history.HistoryItem;
import com.banking.model.datacontainer.history.TransactionHistoryHandler;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.TransactionHistoryInfoObj;
import com.banking.session.SessionState;
import com.banking.tab.components.FontUtils;
import com.banking.utils.AccountUtils;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.AccountViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays the transaction history of an account.
 */
public class AccountHistoryFragment extends BaseScreenFragment implements AdapterView.OnItemClickListener {
    /**
     * Read from accountBundle under "Selected Account"; when it is null, bindAccount stops before
     * it builds any views.
     */
    Account account;
    /**
     * The last non-null bundle given to bindAccount. It is saved so that a recreated fragment
     * binds the same account, and its "Transfer Not Available" flag decides whether the transfer
     * button shows.
     */
    private Bundle accountBundle;
    /**
     * Saved and restored with the instance state, and reset to false when a different account is
     * bound.
     */
    private boolean showDetails;
    private boolean loadPending;
    /**
     * Becomes true once any loaded row has a non-empty running balance, and is cleared only when a
     * different account is bound. The adapter's balance display therefore stays on after it first
     * appears.
     */
    private boolean hasRunningBalance;

    /**
     * The account summary header. Null means it has not been built, and that is what makes
     * bindAccount build it. On an account switch it is removed from the list and set back to null.
     */
    public View headerView;
    public ListView listView;
    private TextView noResultView;
    private View noResultLayout;
    private View noResultSeparator;
    private View historyShadow;
    private TransactionHistoryAdapter historyAdapter;
    /**
     * Created once per view. Its ignoreScroll flag is set by refreshHistoryView and
     * requestNextPage to stop page requests once the handler reports nothing more to load.
     */
    private HistoryScrollListener scrollListener;
    // error data
    private int errorCode;
    /**
     * A non-zero errorCode makes refreshHistoryView show errorText, or the generic no-history
     * string when errorText is empty. Both fields are cleared on an account switch and after a
     * rollback.
     */
    private String errorText;
    /**
     * Looked up only while the header is being built, so it can still be null, and every use
     * checks it for null first.
     */
    private ProgressBar progressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before the call to bindAccount at the end, because bindAccount
        // returns without doing anything while rootView is null.
        rootView = createInflater(inflater).inflate(R.layout.transaction_details_layout, container, false);

        listView = (ListView) findViewInHost(R.id.transactionList);
        noResultView = (TextView) findViewInHost(R.id.no_result_view);
        noResultLayout = findViewInHost(R.id.no_result_view_layout);

        // Layouts without a separate container fall back to the text view itself, so the later
        // visibility changes on noResultLayout always have a target.
        if (noResultLayout == null) {
            noResultLayout = noResultView;
        }

        noResultSeparator = findViewInHost(R.id.no_result_separator);

        // The listener holds this fragment only weakly, so a listener left attached to the list
        // does not keep a destroyed fragment reachable.
        scrollListener = new HistoryScrollListener(this, (byte) 0);

        SearchView transactionSearch = (SearchView) findViewInHost(R.id.transaction_search_view);

        // The hosting activity is cast to SearchCallbacks here and in bindAccount and
        // refreshHistoryView, so it must implement that interface or a ClassCastException follows.
        if (transactionSearch != null) {
            ((SearchCallbacks) getActivity()).attachSearchView(transactionSearch);
        }

        // The error state is reset before any restore, so a fresh creation starts with no error
        // shown.
        errorCode = 0;
        errorText = null;

        Bundle accountArgs;
        // On recreation the account bundle comes from the saved state rather than from the
        // arguments, so an account bound later through bindAccount outlives the original
        // arguments.
        if (savedInstanceState != null) {
            showDetails = savedInstanceState.getBoolean("DETAILS_SHOW_KEY");
            errorCode = savedInstanceState.getInt("ERROR_CODE_KEY");
            errorText = savedInstanceState.getString("ERROR_TEXT_KEY");
            accountArgs = savedInstanceState.getBundle("ACCOUNT_BUNDLE_KEY");
        } else {
            accountArgs = getArguments();
        }

        bindAccount(accountArgs);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posts a ClearCacheEvent on the app event bus each time the hosting activity is created.
        DeviceUtils.getEventBus().post(new ClearCacheEvent());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("DETAILS_SHOW_KEY", showDetails);
        outState.putBundle("ACCOUNT_BUNDLE_KEY", accountBundle);
        outState.putInt("ERROR_CODE_KEY", errorCode);
        outState.putString("ERROR_TEXT_KEY", errorText);
    }

    @Override
    public final void onDialogDismissed() {
        DeviceUtils.checkLogEnabled();

        TransactionHistoryHandler accountHistoryData;
        // Gets the latest page from the session's TransactionHistoryContainer and merges it only
        // when the handler's account id matches the container's. It then either asks for another
        // page or redraws. For example, a reply that appended nothing while the handler still
        // reports more pages leads to another request and no redraw.
        boolean isAppend = false;
        boolean moreAvailable = false;

        // Get next set of records
        TransactionHistoryContainer historyData = (TransactionHistoryContainer) SessionState.getInstance().getDataContainer(
                TransactionHistoryContainer.class.getName());

        if (historyData != null) {
            accountHistoryData = TransactionHistoryHandler.getAccountHistoryData();

            if (accountHistoryData != null) {
                // Ensure that this transaction history is for the account we're currently
                // viewing
                if (accountHistoryData.matchAccountId(historyData.getAccountId())) {
                    isAppend = accountHistoryData.onNextSetOfData(historyData);
                }

                // This is read even when the ids do not match, so a container for another account
                // can still lead to a new request for this one.
                moreAvailable = accountHistoryData.areMoreTransactionsAvailable();
            }
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Both conditions are needed: a reply that appended rows is redrawn, and a reply with
        // nothing appended and nothing left to fetch is also redrawn, which shows the no-result
        // message.
        if (!isAppend && moreAvailable) {
            requestNextPage();
        } else {
            refreshHistoryView();
        }
    }

    @Override
    protected final void onMessage(Message message) {
        // The error code from arg1 is recorded only while lastRequestType equals 1003. Every
        // message still reaches the base class.
        if (SessionState.getInstance().lastRequestType == BaseRequestCreator.REQUEST_TRANSACTION_HISTORY) {
            // arg1 is stored unchanged; any positive value lets showError keep the following
            // message text for the history area.
            errorCode = message.arg1;

            StringBuilder builder = new StringBuilder();
            builder.append("Error code: ");
            builder.append(errorCode);

            DeviceUtils.checkLogEnabled();
        }

        super.onMessage(message);
    }

    @Override
    protected final void showError(String message, int errorType) {
        // Only positive error codes from history requests make the text stick. Errors for other
        // requests still reach the base class but leave errorText unchanged.
        if (errorCode > 0) {
            errorText = message;

            StringBuilder builder = new StringBuilder();
            builder.append("Error message: ");
            builder.append(errorText);

            DeviceUtils.checkLogEnabled();
        }

        super.showError(message, errorType);
    }

    @Override
    public final boolean handlePendingError() {
        // Acts only when the last request was a transaction-history request. It rolls back the
        // handler's pending page when the account ids match, hides the progress bar and redraws.
        // Because the error is cleared before the redraw, an account with no rows yet and more
        // pages available is asked for the page again.
        if (SessionState.getInstance().lastRequestType == BaseRequestCreator.REQUEST_TRANSACTION_HISTORY) {
            DeviceUtils.checkLogEnabled();
            TransactionHistoryContainer historyData = (TransactionHistoryContainer) SessionState.getInstance().getDataContainer(
                    TransactionHistoryContainer.class.getName());

            if (historyData != null) {
                TransactionHistoryHandler accountHistoryData = TransactionHistoryHandler.getAccountHistoryData();

                if (accountHistoryData != null) {
                    // ensure that it's for the current account
                    if (accountHistoryData.matchAccountId(historyData.getAccountId())) {
                        accountHistoryData.rollback();
                        errorCode = 0;
                        errorText = null;
                    }
                }

            }

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            refreshHistoryView();

            // Both branches return false.
            return false;
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows take the first list positions, so removing their count gives an index into
        // the display list. With one header, a tap at position 3 reads item 2. A tap on the footer
        // gives an index at or past the list size and is ignored by the bounds check.
        position -= listView.getHeaderViewsCount();

        TransactionHistoryHandler accountHistoryData = TransactionHistoryHandler.getAccountHistoryData();

        if (accountHistoryData != null) {
            List<HistoryItem> list = accountHistoryData.getHistoryDisplayList();

            if (position >= 0 && list.size() > position) {
                if (list.get(position).hasCheckImage()) {
                    /*
                     * Open the check image viewer only for items with a check image
                     */

                    HistoryItem item = list.get(position);
                    Intent i = new Intent(getHostContext(), CheckImageDisplayActivity.class);

                    i.putExtra("KEY_ACCOUNT_ID", currentAccountId());
                    // The position passed on is the item's index within the handler's check list,
                    // not within the display list; indexOf gives -1 when the item is not in it.
                    i.putExtra("KEY_POSITION", accountHistoryData.getCheckList().indexOf(item));
                    startActivity(i);
                }
            }
        }
    }

    @Override
    public final void onSessionDenied() {
        super.navigateBack(false);
    }

    /**
     * Bind account details to the UI views.
     * @param bundle Account Data Bundle required for populating fields.
     */
    public final void bindAccount(Bundle bundle) {
        // Does nothing before the view exists or for a null bundle. In that case accountBundle
        // keeps its previous value.
        if (rootView == null || bundle == null) {
            return;
        }

        accountBundle = bundle;
        account = accountBundle.getParcelable("Selected Account");

        if (account == null) {
            return;
        }

        AccountViewModel accountData;
        String accountId = account.getAcctIdentifier();

        // currentAccountId returns null when there is no handler, so equals is false and the full
        // reset runs. This also covers the first bind.
        if (!account.getAcctIdentifier().equals(currentAccountId())) {
            DeviceUtils.checkLogEnabled();
            if (listView != null) {
                if (headerView != null) {
                    listView.removeHeaderView(headerView);
                }

                listView.setOnItemClickListener(null);
                listView.setOnScrollListener(null);
            }

            // Setting the adapter and header to null forces both to be rebuilt below for the new
            // account.
            historyAdapter = null;
            hasRunningBalance = false;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            headerView = null;
            showDetails = false;
            loadPending = false;

            errorCode = 0;
            errorText = null;
        }

        TransactionHistoryHandler accountHistoryData = TransactionHistoryHandler.getAccountHistoryData();
        boolean hasQueryResult = false;

        // The handler already holds this account, so its filter query is replayed to the search
        // view. Otherwise the handler is switched to this account and search is enabled.
        if (accountHistoryData != null && accountHistoryData.matchAccountId(accountId)) {
            // True when any rows are loaded or more pages can still be fetched; the activity
            // receives this together with the handler's saved filter query.
            hasQueryResult = accountHistoryData.hasHistory() || accountHistoryData.areMoreTransactionsAvailable();

            ((SearchCallbacks) getActivity()).onQuerySubmitted(accountHistoryData.getFilterQuery(), hasQueryResult);
        } else {
            DeviceUtils.checkLogEnabled();
            // The handler is read again through getAccountHistoryData() further down rather than
            // reused from the local variable, so later steps see the handler after this switch.
            TransactionHistoryHandler.setAccountHistoryData(accountId);
            ((SearchCallbacks) getActivity()).enableSearch();
        }

        if (headerView == null) {
            /*
             * Header is created here and added to the list view
             */
            LayoutInflater inflater = (LayoutInflater) getHostSystemService("layout_inflater");

            // The list view is passed as the parent only for layout parameters; attachToRoot is
            // false because the header is added with addHeaderView below.
            headerView = inflater.inflate(R.layout.account_history_header, listView, false);

            // Handle account details
            accountData = new AccountViewModel(account);

            TextView name = (TextView) headerView.findViewById(R.id.account_name);

            name.setText(accountData.getDisplayName());
            name.setContentDescription(accountData.getDisplayName());

            TextView accountHolderView = (TextView) headerView.findViewById(R.id.account_holder);
            String accountHolderName = accountData.getAccountHolder();

            if (!TextUtils.isEmpty(accountHolderName)) {
                accountHolderView.setVisibility(View.VISIBLE);
                accountHolderView.setText(accountHolderName);
                accountHolderView.setContentDescription(accountHolderName);
            }

            if (accountData.isPastDue()) {
                headerView.findViewById(R.id.account_past_due_info_layout).setVisibility(View.VISIBLE);
            }

            View loanLayout = headerView.findViewById(R.id.account_list_loan_layout);
            AccountViewModel.AccountAttributeItem accountAttributeItem;

            // Each summary attribute reveals and fills its own row in the header; types without a
            // case fall to default and add nothing. The due amount, due date and statement balance
            // cases also reveal the shared loan section.
            for (AccountViewModel.AccountAttributeItem attributeItem : accountData.getSummaryAttributeItems()) {
                accountAttributeItem = attributeItem;

                switch (accountAttributeItem.attribute.getType()) {
                    case AVAILABLE_BALANCE_AMOUNT: {
                        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.account_available_balance_row);
                        TextView balanceLabel;
                        TextView balanceTextView;

                        layout.setVisibility(View.VISIBLE);
                        balanceLabel = (TextView) layout.findViewById(R.id.account_available_balance_label);
                        balanceTextView = (TextView) layout.findViewById(R.id.account_available_balance_value);

                        balanceLabel.setText(accountAttributeItem.getLabel());
                        balanceLabel.setContentDescription(accountAttributeItem.getDisplayLabel());
                        balanceTextView.setText(AccountViewModel.getFormattedValue(accountAttributeItem.attribute));
                        balanceTextView.setContentDescription(AccountViewModel.getAccessibilityText(accountAttributeItem.attribute));
                        break;
                    }
                    case CURRENT_BALANCE_AMOUNT: {
                        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.account_current_balance_row);
                        TextView balanceLabel;
                        TextView balanceTextView;

                        layout.setVisibility(View.VISIBLE);
                        balanceLabel = (TextView) layout.findViewById(R.id.account_current_balance_label);
                        balanceTextView = (TextView) layout.findViewById(R.id.account_current_balance_value);

                        balanceLabel.setText(accountAttributeItem.getLabel());
                        balanceLabel.setContentDescription(accountAttributeItem.getDisplayLabel());
                        balanceTextView.setText(AccountViewModel.getFormattedValue(accountAttributeItem.attribute));
                        balanceTextView.setContentDescription(AccountViewModel.getAccessibilityText(accountAttributeItem.attribute));
                        // Among the balance rows, only the current balance gets a text color,
                        // taken from the attribute's color resource.
                        balanceTextView.setTextColor(ContextCompat.getColor(getActivity(), accountAttributeItem.getColorResId()));
                        break;
                    }
                    // LOAN ACCOUNT SPECIFIC STARTS
                    case DUE_AMOUNT: {
                        TextView label;

                        loanLayout.setVisibility(View.VISIBLE);

                        View layout = headerView.findViewById(R.id.account_due_amount_row);
                        TextView balanceTextView;

                        layout.setVisibility(View.VISIBLE);
                        label = (TextView) layout.findViewById(R.id.account_due_amount_label);
                        balanceTextView = (TextView) layout.findViewById(R.id.account_due_amount_value);

                        label.setText(accountAttributeItem.getLabel());
                        label.setContentDescription(accountAttributeItem.getDisplayLabel());
                        balanceTextView.setText(AccountViewModel.getFormattedValue(accountAttributeItem.attribute));
                        balanceTextView.setContentDescription(AccountViewModel.getAccessibilityText(accountAttributeItem.attribute));
                        break;
                    }
                    case DUE_DATE: {
                        loanLayout.setVisibility(View.VISIBLE);

                        View layout = headerView.findViewById(R.id.account_due_date_row);
                        TextView balanceLabel;
                        TextView balanceTextView;

                        layout.setVisibility(View.VISIBLE);
                        balanceLabel = (TextView) layout.findViewById(R.id.account_due_date_label);
                        balanceTextView = (TextView) layout.findViewById(R.id.account_due_date_value);

                        balanceLabel.setText(accountAttributeItem.getLabel());
                        balanceLabel.setContentDescription(accountAttributeItem.getDisplayLabel());
                        balanceTextView.setText(AccountViewModel.getFormattedValue(accountAttributeItem.attribute));
                        balanceTextView.setContentDescription(AccountViewModel.getAccessibilityText(accountAttributeItem.attribute));
                        break;
                    }
                    case STATEMENT_BALANCE_AMOUNT: {
                        TextView label;
                        loanLayout.setVisibility(View.VISIBLE);
                        View layout = headerView.findViewById(R.id.account_statement_balance_row);
                        TextView balanceTextView;

                        layout.setVisibility(View.VISIBLE);
                        label = (TextView) layout.findViewById(R.id.account_statement_balance_label);
                        balanceTextView = (TextView) layout.findViewById(R.id.account_statement_balance_value);

                        label.setText(accountAttributeItem.getLabel());
                        label.setContentDescription(accountAttributeItem.getDisplayLabel());
                        balanceTextView.setText(AccountViewModel.getFormattedValue(accountAttributeItem.attribute));
                        balanceTextView.setContentDescription(AccountViewModel.getAccessibilityText(accountAttributeItem.attribute));
                        break;
                    }
                    case PAST_DUE_AMOUNT: {
                        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.account_past_due_amount_row);
                        TextView balanceLabel;
                        TextView balanceTextView;

                        layout.setVisibility(View.VISIBLE);
                        balanceLabel = (TextView) headerView.findViewById(R.id.account_past_due_amount_label);
                        balanceTextView = (TextView) headerView.findViewById(R.id.account_past_due_amount_value);

                        balanceLabel.setText(accountAttributeItem.getLabel());
                        balanceLabel.setContentDescription(accountAttributeItem.getDisplayLabel());
                        balanceTextView.setText(AccountViewModel.getFormattedValue(accountAttributeItem.attribute));
                        balanceTextView.setContentDescription(AccountViewModel.getAccessibilityText(accountAttributeItem.attribute));
                        break;
                    }
                    case PAST_DUE_DATE: {
                        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.account_past_due_date_row);
                        TextView balanceLabel;
                        TextView balanceTextView;

                        layout.setVisibility(View.VISIBLE);
                        balanceLabel = (TextView) headerView.findViewById(R.id.account_past_due_date_label);
                        balanceTextView = (TextView) headerView.findViewById(R.id.account_past_due_date_value);

                        balanceLabel.setText(accountAttributeItem.getLabel());
                        balanceLabel.setContentDescription(accountAttributeItem.getDisplayLabel());
                        balanceTextView.setText(AccountViewModel.getFormattedValue(accountAttributeItem.attribute));
                        balanceTextView.setContentDescription(AccountViewModel.getAccessibilityText(accountAttributeItem.attribute));
                        break;
                    }
                    case SHOW_PAST_DUE_WARNING_ICON: {
                        ((ImageView) headerView.findViewById(R.id.account_past_due_warning_icon)).setVisibility(View.VISIBLE);
                        break;
                    }
                    default:
                        break;
                }
            }

            // The short-circuit chain shows the details button only when the native account has a
            // non-null, non-empty list of additional attribute items.
            boolean hasAdditionalAccountDetails = accountData.nativeAccount != null &&
                    accountData.nativeAccount.getAdditionalAttributes() != null &&
                            accountData.nativeAccount.getAdditionalAttributes().getItems() != null &&
                            !accountData.nativeAccount.getAdditionalAttributes().getItems().isEmpty();

            if (hasAdditionalAccountDetails) {
                View additionalAttributesContainer = headerView.findViewById(R.id.show_additional_account_details);
                additionalAttributesContainer.setVisibility(View.VISIBLE);
                additionalAttributesContainer.findViewById(R.id.show_additional_account_details_button).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                AccountDetailsDialogFragment detailsDialogFragment = AccountDetailsDialogFragment.newInstance(account);
                                FragmentManager fragmentManager = AccountHistoryFragment.this.getActivity().getSupportFragmentManager();

                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.add(detailsDialogFragment, AccountDetailsDialogFragment.class.getSimpleName());
                                // commitAllowingStateLoss lets the dialog open even after the
                                // activity has saved its state, at the cost of the dialog not
                                // being restored in that case.
                                fragmentTransaction.commitAllowingStateLoss();

                                DeviceUtils.markFeatureKnown("account_detail_feature");
                            }
                        }
                );
            }

            FloatingActionButton transferActionButton = (FloatingActionButton) findViewInHost(R.id.pay_transfer_money_btn);
            // getBoolean returns false when the key is missing, so the button is hidden only by an
            // explicit flag in the bundle or when DeviceUtils reports transfer disabled.
            boolean transferDisabled =
                    accountBundle.getBoolean("Transfer Not Available") || !DeviceUtils.isTransferEnabled();

            if (transferDisabled) {
                transferActionButton.setVisibility(View.GONE);
            } else {
                transferActionButton.requestLayout();
                transferActionButton.setVisibility(View.VISIBLE);
                transferActionButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                onPrepareFragment();
                                // onPrepareFragment runs before TransferActivity starts.
                                startActivity(new Intent(context, TransferActivity.class));
                            }
                        });
            }

            // don't show header if there is search result
            accountHistoryData = TransactionHistoryHandler.getAccountHistoryData();
            // The summary header is added only when no query filter is active, so search results
            // appear without it. A header built during a search stays off the list until it is
            // built again.
            if (accountHistoryData == null || !accountHistoryData.hasActiveQueryFilter()) {
                listView.addHeaderView(headerView);
            }

            // The footer is added at most once per list and is not selectable; it is also counted
            // in the totalItemCount that the scroll listener sees.
            if (listView.getFooterViewsCount() == 0) {
                View footerView = inflater.inflate(R.layout.account_history_footer, listView, false);
                listView.addFooterView(footerView, null, false);
            }

            progressBar = (ProgressBar) findViewInHost(R.id.transaction_history_progress);
            historyShadow = findViewInHost(R.id.transaction_history_shadow);
        }

        List<HistoryItem> items;

        // The adapter is built once per account and is given the handler's display list, or an
        // empty list when there is no handler yet.
        if (historyAdapter == null) {
            accountHistoryData = TransactionHistoryHandler.getAccountHistoryData();

            if (accountHistoryData != null) {
                items = accountHistoryData.getHistoryDisplayList();
            } else {
                items = new ArrayList<>();
            }

            historyAdapter = new TransactionHistoryAdapter(context, items, account);
            listView.setAdapter(historyAdapter);
            listView.setContentDescription("\u00a0");       // non-breaking space

            // The click listener is set only when none is present; an account switch clears it, so
            // it is attached again here.
            if (listView.getOnItemClickListener() == null) {
                listView.setOnItemClickListener(this);
            }
        }

        // This is reattached on every bind because an account switch removes it.
        listView.setOnScrollListener(scrollListener);

        if (noResultView != null) {
            Typeface typeface = FontUtils.loadFontByIndex(context, 13);
            noResultView.setTypeface(typeface);
        }

        if (noResultSeparator != null) {
            noResultSeparator.setVisibility(View.VISIBLE);
        }
        // requestLogoutVisibility is called with 0 each time an account is bound.
        requestLogoutVisibility(0);
        refreshHistoryView();
    }

    private static String currentAccountId() {
        // Returns null when no history handler exists.
        TransactionHistoryHandler accountHistoryData = TransactionHistoryHandler.getAccountHistoryData();

        if (accountHistoryData != null) {
            return accountHistoryData.getAccountId();
        }

        return null;
    }

    /**
     * Refresh the list view.
     */
    public final void refreshHistoryView() {
        // Chooses between three outcomes: show the loaded rows, show a message in the no-result
        // area, or request the next page. Scrolling is ignored whenever there is no handler or
        // nothing more to fetch.
        String message = null;
        TransactionHistoryHandler accountHistoryData = TransactionHistoryHandler.getAccountHistoryData();
        scrollListener.ignoreScroll = accountHistoryData == null || !accountHistoryData.areMoreTransactionsAvailable();

        // With any loaded history, the error, broker and history-disabled messages are skipped.
        if (accountHistoryData != null && accountHistoryData.hasHistory()) {    // Don't display error message
            // if we have transactions
            List<HistoryItem> dataItems = accountHistoryData.getHistoryList();

            // The scan stops at the first row with a running balance, and it is skipped entirely
            // once the flag is set.
            if (!hasRunningBalance) {
                int dataSize = dataItems.size();
                for (int counter = 0; counter < dataSize; counter++) {
                    //noinspection ConstantConditions
                    if (!TextUtils.isEmpty(dataItems.get(counter).getAccountRunningBalance())) {
                        hasRunningBalance = true;
                        break;
                    }
                }
            }

            if (historyAdapter != null) {
                historyAdapter.showBalance = hasRunningBalance;
                historyAdapter.notifyDataSetChanged();
            }

            // Every page has been fetched but the display list is empty, for example when a filter
            // matches nothing. The list is then hidden and the "no transactions found" text is
            // shown.
            if (!accountHistoryData.areMoreTransactionsAvailable() && accountHistoryData.getHistoryDisplayList().isEmpty()) {
                noResultView.setText(DeviceUtils.getStringResource(R.string.no_transactions_found));
                noResultLayout.setVisibility(View.VISIBLE);
                if (noResultSeparator != null) {
                    noResultSeparator.setVisibility(View.VISIBLE);
                }

                listView.setVisibility(View.GONE);
                return;
            }

            listView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);

            // An empty display list hides the shadow, because setShadowVisible(true) sets it to
            // GONE.
            setShadowVisible(accountHistoryData.getHistoryDisplayList().isEmpty());
            return;
        }

        // Message order: a recorded error comes first, then accounts with a TPV reference (falling
        // back to a default text when the string resource is empty), then accounts with history
        // disabled.
        if (errorCode != 0) {
            if (TextUtils.isEmpty(errorText)) {
                message = context.getResources().getString(R.string.No_History);
            } else {
                message = errorText;
            }
        } else if (AccountUtils.hasTpvReference(account)) {
            message = context.getResources().getString(R.string.external_broker_account_message);

            if (TextUtils.isEmpty(message)) {
                message = context.getResources().getString(R.string.external_broker_account_message_default);
            }
        } else if (!account.isHistoryEnabled()) {
            message = DeviceUtils.getStringResource(R.string.No_History);
        }

        // With no message, a handler that reports more pages gets a page request and the no-result
        // area stays hidden; otherwise the "no transaction found" text is used.
        if (message == null) {
            if (accountHistoryData != null && accountHistoryData.areMoreTransactionsAvailable()) {
                requestNextPage();
            } else {
                message = context.getResources().getString(R.string.No_transaction_found);
            }
        }

        listView.setVisibility(View.VISIBLE);

        if (message != null) {
            noResultView.setText(message);
            noResultLayout.setVisibility(View.VISIBLE);
            ((SearchCallbacks) getActivity()).disableSearch();
            if (noResultSeparator != null) {
                noResultSeparator.setVisibility(View.GONE);
                setShadowVisible(true);
            }
        } else {
            noResultLayout.setVisibility(View.GONE);
        }
    }

    private void setShadowVisible(boolean visible) {
        // Passing true sets the shadow to GONE and passing false sets it to VISIBLE.
        historyShadow.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Send transaction history refresh request.
     */
    private void requestNextPage() {
        // No request is sent for accounts with a TPV reference or with history disabled.
        if (!AccountUtils.hasTpvReference(account) && account.isHistoryEnabled()) {
            TransactionHistoryHandler accountHistoryData = TransactionHistoryHandler.getAccountHistoryData();
            if (accountHistoryData != null) {
                // A null result means the handler has nothing to request, so the progress bar and
                // scroll flag are left as they are.
                TransactionHistoryInfoObj pendingHistoryInfo = accountHistoryData.getNextSetOfData();
                if (pendingHistoryInfo != null) {
                    // This reads the handler after getNextSetOfData, so scrolling stops when the
                    // page now being fetched is reported as the last.
                    scrollListener.ignoreScroll = !accountHistoryData.areMoreTransactionsAvailable();

                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // The reply to this request is handled in onDialogDismissed, and a failure in
                    // handlePendingError.
                    sendRequest(pendingHistoryInfo, true);
                }
            }
        }
    }


    /**
     * Scroll Listener to handle reaching of end of the list view for continuous scroll.
     */
    private final class HistoryScrollListener implements ListView.OnScrollListener {
        /**
         * Weak, so the listener never keeps the fragment alive; a cleared reference simply skips
         * the request.
         */
        private WeakReference<AccountHistoryFragment> fragmentRef;

        HistoryScrollListener(AccountHistoryFragment fragment, byte ignore) {
            this(fragment);
        }

        /**
         * When set, onScroll returns at once and no page requests are made from scrolling.
         */
        boolean ignoreScroll = false;

        private HistoryScrollListener(AccountHistoryFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onScrollStateChanged(AbsListView listView, int scrollState) {

        }

        @Override
        public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (ignoreScroll) { // Don't handle any scroll action if this view is flagged
                return;
            }

            // A request is made when nothing is visible or when the last visible row is the last
            // item. For example, with firstVisibleItem 10, visibleItemCount 5 and totalItemCount
            // 15, 10 + 5 = 15, so the next page is requested. The total includes the header and
            // footer rows.
            boolean doRequestRefresh = visibleItemCount == 0;

            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                doRequestRefresh = true;
            }

            if (doRequestRefresh) { // Reached Last item of list view
                AccountHistoryFragment nextHistoryFragment = this.fragmentRef.get();

                if (nextHistoryFragment != null) {
                    nextHistoryFragment.requestNextPage();
                }
            }
        }
    }

    /**
     * Enumeration of check image formats.
     */
    public enum CheckImageFormat {
        JPG, JPEG, PNG, GIF;

        /**
         * Each call returns a new list in the fixed order JPG, JPEG, PNG, GIF.
         */
        public static List<CheckImageFormat> getAll() {
            List<CheckImageFormat> list = new ArrayList<>();
            list.add(JPG);
            list.add(JPEG);
            list.add(PNG);
            list.add(GIF);
            return list;
        }
    }
}
