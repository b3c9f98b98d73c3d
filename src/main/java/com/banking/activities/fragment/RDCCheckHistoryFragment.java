/*
 * Shows the user's remote check deposit history as a sorted list and opens a detail screen for a
 * tapped entry. On first creation, if history is not switched off and the session holds no
 * transaction container, it sends one request with the session's RDC id and shows the host's
 * spinner. The request then ends through onDialogDismissed, which loads the list, or
 * handlePendingError, which shows the unavailable message. dataState tracks the request as pending
 * (3), failed (2), available (1) or not yet known (-1); it is saved with the instance so a
 * recreated fragment restores that state without sending again.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.RDCHistoryDetailActivity;
import com.banking.adapters.RemoteDepositHistoryAdapter;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.model.datacontainer.RDC.RDCTransactionDataContainer;
import com.banking.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.model.request.beans.RDCTransactionInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.RemoteDepositUtils;

import java.util.Collections;
import java.util.List;

public class RDCCheckHistoryFragment extends BaseScreenFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView unavailableMessage;
    private List<RemoteDepositTransaction> transactions;
    private ProgressBar progressBar;
    /**
     * Starts at -1, which on restore falls through to loadTransactions like 1.
     */
    private int dataState = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.rdc_check_history_fragment,
                container, false);

        listView = (ListView) rootView.findViewById(R.id.list_check_history);
        listView.setOnItemClickListener(this);
        unavailableMessage = (TextView) rootView.findViewById(R.id.history_unavailable_message);
        // The progress bar belongs to the host screen, not to this fragment's layout.
        progressBar = (ProgressBar) findViewInHost(R.id.transactionPBar);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (SessionState.getInstance().loggedIn) {
            requestLogoutVisibility(0);
        }

        // The shut-off switch is checked first; returning here skips both the request and any
        // restore, so dataState stays -1.
        if (UserConfigurationProvider.getUserConfiguration(RDCConfiguration.class).getDepositHistory().isShutOffSwitch()) {
            showHistoryUnavailable();
            return;
        }

        if (savedInstanceState == null) {
            if (SessionState.getInstance().getDataContainer(RDCTransactionDataContainer.class.getName()) == null) {
                if (!UserConfigurationProvider.getUserConfiguration(RDCConfiguration.class).getDepositHistory().isShutOffSwitch()) {
                    RDCTransactionInfoObj reqObj = new RDCTransactionInfoObj();
                    reqObj.setRDCSessionId(SessionState.getInstance().rdcSessionId);
                    sendRequest(reqObj);

                    // request pending
                    dataState = 3;
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                // A container already in the session is shown directly and no request is sent.
                loadTransactions();
            }
        } else {
            // On recreation no request is sent again. A pending state only shows the spinner and
            // relies on onDialogDismissed or handlePendingError to finish it. Both -1 and 1 fall to
            // loadTransactions.
            dataState = savedInstanceState.getInt("KEY_DATA_STATE", -1);
            switch (dataState) {
                case 3: // request pending
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2: // request failed
                    showHistoryUnavailable();
                    break;
                default:
                    loadTransactions();
                    break;
            }
        }
    }

    private void loadTransactions() {
        // With no container in the session nothing changes and the list stays without an adapter.
        RDCTransactionDataContainer dc = (RDCTransactionDataContainer) SessionState.getInstance().getDataContainer(RDCTransactionDataContainer.class.getName());
        if (dc != null) {
            transactions = dc.getRemoteDepositTransactionsList();
            // A null or empty list shows the no-transaction message in place of the list.
            if (transactions != null && !transactions.isEmpty()) {
                //Sort the transaction list
                Collections.sort(transactions, new RemoteDepositUtils.TransactionComparator());
                //Show Transactions History
                RemoteDepositHistoryAdapter transactionAdapter = new RemoteDepositHistoryAdapter(context, transactions);
                // Adapter positions now match indexes in transactions, which onItemClick relies
                // on.
                listView.setAdapter(transactionAdapter);
            } else {
                unavailableMessage.setText(R.string.RDC_check_history_no_transaction);
                unavailableMessage.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    private void showHistoryUnavailable() {
        unavailableMessage.setText(R.string.history_unavailable);
        unavailableMessage.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the list size, or taps before any data is loaded, are ignored.
        if (transactions != null && position < transactions.size()) {
            RemoteDepositTransaction remoteDepositTransactionSelected = transactions.get(position);
            Intent RDCHistoryDetailActivityIntent = new Intent(getActivity(), RDCHistoryDetailActivity.class);
            // Passed as an intent extra, so RemoteDepositTransaction must be Parcelable or
            // Serializable.
            RDCHistoryDetailActivityIntent.putExtra("RDC_SELECTED_TRANSACTION", remoteDepositTransactionSelected);
            startActivity(RDCHistoryDetailActivityIntent);
        }
    }

    @Override
    public final void onDialogDismissed() {
        progressBar.setVisibility(View.GONE);
        // data available
        dataState = 1;
        loadTransactions();
    }

    @Override
    public final void retryRequest() {
    }

    @Override
    public final boolean handlePendingError() {
        showHistoryUnavailable();
        progressBar.setVisibility(View.GONE);
        // request failed
        dataState = 2;
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated under the same key, with -1 as the default.
        outState.putInt("KEY_DATA_STATE", dataState);
    }
}
