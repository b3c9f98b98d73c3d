/*
 * Shows the user's account balances in a list, with an error panel when the feature is off or a
 * request fails. When the view is ready and the feature is configured, it starts one balance
 * request whose listener wraps each returned account in a container and passes them to
 * showBalances, which builds the list adapter or refreshes it. Per-account transaction results
 * come back through TransactionsCallback into transactionsByAccount and are merged into the
 * containers on the next showBalances. The flags loaded and hasError, along with lastError and
 * adapter, outlive the layout rebuild in onConfigurationChanged, which uses them to restore what
 * was on screen.
 */
package com.banking.activities.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.adapters.QuickBalanceAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.apigeeconnectionmodule.api.AccountListCallback;
import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.api.ApigeeService.ErrorType;
import com.banking.apigeeconnectionmodule.api.ApigeeService.ResultCode;
import com.banking.apigeeconnectionmodule.api.Session;
import com.banking.apigeeconnectionmodule.api.TransactionListCallback;
import com.banking.connection.ConnectionFactory;
import com.banking.model.datacontainer.QuickBalanceDataContainer;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.QuickBalanceManager;
import com.banking.utils.AppConstants.DeviceType;

import di.com.commonmodule.model.AccountBalance;
import di.com.commonmodule.model.TransactionData;

import java.util.ArrayList;
import java.util.HashMap;

public final class QuickBalanceFragment extends Fragment {
    public ArrayList<AccountBalance> quickBalanceData;
    public Session apiClient;
    public ArrayList<QuickBalanceDataContainer> balanceContainers;
    public ArrayList<ApigeeService> balanceResults = new ArrayList<ApigeeService>();
    /**
     * Keyed by account id: a null value marks a failed transaction fetch and an empty list means
     * no transactions; only keys present here change a container's transaction state.
     */
    HashMap<String, ArrayList<TransactionData>> transactionsByAccount = new HashMap<String, ArrayList<TransactionData>>();
    private RelativeLayout errorContainer;
    private ProgressBar progressBar;
    /**
     * list adapter.
     */
    private QuickBalanceAdapter adapter;
    private TextView legalText;

    private ListView listView;
    private ImageView closeButton;

    private TextView errorMessageOne;

    private TextView errorMessageTwo;

    /**
     * tag name for the fragment.
     */
    private final String tag = "QUICK_BALANCE";
    /**
     * boolean to determine if view is loaded.
     */
    private boolean loaded = false;
    /**
     * boolean to determine if user has been shown an error.
     */
    private boolean hasError = false;


    private ApigeeService balanceService;
    /**
     * Kept so onConfigurationChanged can show the same error again after the layout is rebuilt.
     */
    private ErrorType lastError;
    private boolean callbackReceived = false;
    /**
     * Receives the result of the fetchData call made in onActivityCreated.
     */
    private TransactionListCallback balanceListener = new TransactionListCallback() {

        @Override
        public void onListResult(ArrayList<AccountBalance> returnResult) {
            // The legal footer is set from the account types before the list is stored.
            updateLegalText(returnResult);
            quickBalanceData = returnResult;
            // One container per account, in response order, so adapter rows follow the order the
            // server returned.
            for (AccountBalance QuickBalanceData : quickBalanceData) {
                QuickBalanceDataContainer contain = new QuickBalanceDataContainer();
                contain.setmQuickBalanceData(QuickBalanceData);
                balanceContainers.add(contain);
            }
            // One connection per account is created with the current user mode and kept at the
            // same index as its account; for example three accounts yield three entries in
            // balanceResults.
            for (int j = 0; j < quickBalanceData.size(); j++) {
                String mode = QuickBalanceManager.getInstance().getUserMode();
                ApigeeService serviceRequest = ConnectionFactory.createConnection(mode, DeviceUtils.getContext());

                balanceResults.add(serviceRequest);
            }
            showBalances(balanceContainers);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onError(ErrorType result) {
            // Setting loaded with no adapter lets onConfigurationChanged call showError(lastError)
            // and show this error again.
            loaded = true;
            callbackReceived = true;
            lastError = result;
            progressBar.setVisibility(View.GONE);
            showError(result);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request so the balance listener has a list to append to.
        this.balanceContainers = new ArrayList<QuickBalanceDataContainer>();
        // The session uses the device's local IP address and two newly generated UUIDs, and is
        // passed to fetchData.
        this.apiClient = new Session(DeviceUtils.getLocalIpAddress(), DeviceUtils.generateUUID(), DeviceUtils.generateUUID());
        String userMode = QuickBalanceManager.getInstance().getUserMode();
        // A single service per fragment instance; onDestroy cancels its requests.
        balanceService = ConnectionFactory.createConnection(userMode, DeviceUtils.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_balance_fragment, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because getView() returns the
        // inflated root only after that method has returned.
        listView = (ListView) getView().findViewById(R.id.quick_balance_list_view);
        View footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.quick_balance_listview_footer, null, false);
        // The footer is added before any adapter is set, which older ListView versions required.
        listView.addFooterView(footerView);

        closeButton = (ImageView) getView().findViewById(R.id.closeButtonImage);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) getView().findViewById(R.id.quick_balance_progress);
        errorContainer = (RelativeLayout) getView().findViewById(R.id.quick_balance_error_container);
        errorMessageOne = (TextView) getView().findViewById(R.id.error_message_one);
        errorMessageTwo = (TextView) getView().findViewById(R.id.error_message_two);

        legalText = (TextView) footerView.findViewById(R.id.qb_legal_text);

        // Feature not configured: the disabled message is shown and no request is sent, so the
        // spinner stays hidden.
        if (!QuickBalanceManager.getInstance().isQuickBalanceConfigured()) {
            errorContainer.setVisibility(View.VISIBLE);
            errorMessageOne.setText(getString(R.string.qb_feature_disabled_message_partial));
        } else {
            progressBar.setVisibility(View.VISIBLE);
            String mAccessToken = PreferenceStore.getString("qb_oauth_token");
            DeviceUtils.checkLogEnabled();

            try {
                // Built from the base URL plus the get_accounts_url format filled with the fiid
                // resource and the stored qb_enabled_id.
                String accountsUrl = DeviceUtils.getStringResource(R.string.apigee_base_url)
                        + DeviceUtils.getString(R.string.get_accounts_url, DeviceUtils
                        .getStringResource(R.string.fiid), PreferenceStore
                        .getString("qb_enabled_id"));

                // fetchData returns a ResultCode straight away while the balances arrive later
                // through balanceListener; only FAILURE counts as an error here.
                ApigeeService.ResultCode resultObj = balanceService.fetchData(getActivity(), apiClient, DeviceUtils.getStringResource(R.string.intuit_offeringid_val), mAccessToken, accountsUrl, DeviceUtils.getStringResource(R.string.fiid), PreferenceStore.getString("qb_enabled_id"), DeviceUtils.getUserAgent(DeviceType.MOBILE), balanceListener);
                new StringBuilder("getBalance ReturnType").append(resultObj);
                DeviceUtils.checkLogEnabled();
                if (resultObj == ResultCode.FAILURE) {
                    hasError = true;
                }
            } catch (Exception ex) {
                hasError = true;
                new StringBuilder("getBalance ").append(ex.getMessage());
                DeviceUtils.checkLogEnabled();
            }
        }
        // A failed start shows the error panel with its default text and sets loaded, so a
        // configuration change keeps that state.
        if (hasError) {
            errorContainer.setVisibility(View.VISIBLE);
            loaded = true;
            progressBar.setVisibility(View.GONE);
        }

        // The launch page is tracked on every call, including disabled and failed starts.
        Analytics.trackPage(TrackingPage.TRACK_QUICKBALANCE_LAUNCH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressBar.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        // Pending requests on balanceService are cancelled, with the hosting activity passed in,
        // as the fragment is destroyed.
        balanceService.cancelAll(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The root's children are swapped for a freshly inflated layout, so every view field is
        // looked up again and the existing adapter is reattached instead of fetching again.
        super.onConfigurationChanged(newConfig);
        LayoutInflater li = LayoutInflater.from(getActivity());
        ViewGroup rootView = (ViewGroup) getView();
        rootView.removeAllViewsInLayout();
        li.inflate(R.layout.quick_balance_fragment, rootView);
        listView = (ListView) getView().findViewById(R.id.quick_balance_list_view);
        View footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.quick_balance_listview_footer, null, false);
        listView.addFooterView(footerView);

        closeButton = (ImageView) getView().findViewById(R.id.closeButtonImage);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) getView().findViewById(R.id.quick_balance_progress);
        errorContainer = (RelativeLayout) getView().findViewById(R.id.quick_balance_error_container);
        errorMessageOne = (TextView) getView().findViewById(R.id.error_message_one);
        errorMessageTwo = (TextView) getView().findViewById(R.id.error_message_two);

        legalText = (TextView) footerView.findViewById(R.id.qb_legal_text);

        // The new footer starts with its default text, so the legal text is rebuilt from the last
        // balance list.
        if (quickBalanceData != null) {
            updateLegalText(quickBalanceData);
        }
        if (!QuickBalanceManager.getInstance().isQuickBalanceConfigured()) {
            errorContainer.setVisibility(View.VISIBLE);
            errorMessageOne.setText(getString(R.string.qb_feature_disabled_message_partial));
        } else {
            // The spinner comes back only while the balance request is still outstanding, that is,
            // while loaded is false.
            if (progressBar.getVisibility() != View.VISIBLE && !loaded) {
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        if (hasError) {
            errorContainer.setVisibility(View.VISIBLE);
            loaded = true;
            progressBar.setVisibility(View.GONE);
        }
        // Loaded with an adapter means balances were shown. Loaded without one means an error was
        // recorded, and its message is shown again; after a failed start lastError is null, so
        // only the default text appears.
        if (loaded) {
            if (adapter != null) {
                listView.setAdapter(adapter);
            } else {
                showError(lastError);
            }
        }
    }

    /**
     * Copies any transaction results into the matching containers and then shows them. For
     * example, with the map {A: list, B: null} and containers A, B, C: A gets its list, B gets a
     * null list and the error flag, C is left alone, and both A and B have showTransactions set to
     * false.
     */
    public void showBalances(ArrayList<QuickBalanceDataContainer> balances) {
        for(int i = 0; i < balances.size(); i++){
            String accountID = balances.get(i).getmQuickBalanceData().id;
            if(transactionsByAccount.containsKey(accountID)) {
                balances.get(i).setShowTransactions(false);
                if (transactionsByAccount.get(accountID) != null) {
                    balances.get(i).setmTransactionList(transactionsByAccount.get(accountID));
                } else {
                    balances.get(i).setmTransactionList(transactionsByAccount.get(accountID));
                    balances.get(i).setShowTransactionError(true);
                }
            }
        }

        // No adapter on the current listView means this is the first display since the layout was
        // inflated, so a new adapter is created and kept in the field.
        if(listView.getAdapter() == null){
            adapter = new QuickBalanceAdapter(getActivity(), balanceContainers, this);
            listView.setAdapter(adapter);
        } else {
            QuickBalanceAdapter adapter = this.adapter;
            // The adapter gets the balanceContainers field; every caller shown passes that same
            // list.
            adapter.quickBalances = balanceContainers;
            adapter.notifyDataSetChanged();
        }

        loaded = true;
    }

    /**
     * The panel is always made visible. Only FORBIDDEN_ACCESS and NO_ACCOUNTS replace the first
     * message and hide the second; every other type, and null, keeps the layout's default text.
     */
    private void showError(ErrorType err) {
        errorContainer.setVisibility(View.VISIBLE);
        if (err == ErrorType.DELAYED_RESPONSE || err == ErrorType.UNAUTHORIZED_ACCESS || err == ErrorType.SERVER_DOWN) {
            // the error container is shown with its default message
        } else if (err == ErrorType.FORBIDDEN_ACCESS) {
            String errorMessage = getString(R.string.qb_oauth_token_expired_message);
            errorMessageOne.setText(errorMessage);
            errorMessageOne.setContentDescription(errorMessage);
            errorMessageTwo.setVisibility(View.GONE);
        } else if (err == ErrorType.NO_ACCOUNTS) {
            String errorMessage = getString(R.string.qb_no_accounts_message);
            errorMessageOne.setText(errorMessage);
            errorMessageOne.setContentDescription(errorMessage);
            errorMessageTwo.setVisibility(View.GONE);
        } else if (err == ErrorType.TIMEOUT_ERROR || err == ErrorType.GENERIC_ERROR) {
            // the error container is shown with its default message
        }
    }

    /**
     * The footer shows the double-asterisk string plus the stored reg_dd_text only if
     * qb_reg_dd_enabled is true and at least one account type equals DEPOSIT, ignoring case; an
     * empty list hides it.
     */
    private void updateLegalText(ArrayList<AccountBalance> balances) {

        boolean hasDepositAccounts = false;
        for (AccountBalance account : balances) {
            String accountType = account.accountType;

            if (accountType.equalsIgnoreCase("DEPOSIT"))
                hasDepositAccounts = true;

        }
        if (PreferenceStore.getBoolean("qb_reg_dd_enabled")
                && hasDepositAccounts)
            legalText.setText(getString(R.string.double_asterisk) +
                    PreferenceStore.getString("reg_dd_text"));
        else
            legalText.setVisibility(View.GONE);
    }

    /**
     * Receives the transactions of the account with the given id.
     */
    public final class TransactionsCallback implements AccountListCallback {

        /**
         * Must be set to the account's id before the callback is used, because results are stored
         * under this key.
         */
        public String accountId = "";

        @Override
        public void onAccountsResult(ArrayList<TransactionData> returnResult) {
            // The result is stored first, then every container is merged again, so rows already
            // filled keep their lists.
            transactionsByAccount.put(accountId, returnResult);
            showBalances(balanceContainers);
        }

        @Override
        public void onError(ErrorType result) {
            // Null is stored first so any error marks the account as failed; only NO_TRANSACTIONS
            // replaces it with an empty list, so that account shows as having no transactions and
            // not as an error.
            transactionsByAccount.put(accountId, null);
            if(result == ErrorType.DELAYED_RESPONSE){

            } else if(result == ErrorType.UNAUTHORIZED_ACCESS){

            } else if(result == ErrorType.SERVER_DOWN){

            } else if(result == ErrorType.FORBIDDEN_ACCESS){

            } else if(result == ErrorType.NO_ACCOUNTS){

            } else if(result == ErrorType.NO_TRANSACTIONS) {
                transactionsByAccount.put(accountId, new ArrayList<TransactionData>());
            } else if(result == ErrorType.GENERIC_ERROR) {

            } else if(result == ErrorType.TIMEOUT_ERROR) {

            }
            showBalances(balanceContainers);
        }
    }
}
