/*
 * Shows one payee's payment history as a list. It switches among four panels (loading, list, empty
 * and error) according to request state. On creation it takes the payee id from the host intent
 * and reuses the shared history container when it already holds that payee's data; otherwise it
 * requests the history. The reply arrives in handleResponseMessage, which either renders the
 * container or hands off to onMessage for the error panel. The isErrorState and isRequestOngoing
 * flags are saved across recreation and prevent duplicate requests, and a StringValueEvent
 * carrying a payment id opens that payment's details screen.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.BillPayPaymentDetailsActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.adapters.PayeeHistoryAdapter;
import com.banking.components.errorhandler.DefaultErrorHandler;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ErrorResult;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.StringValueEvent;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.BillPayPayeeHistoryDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.schedulepayment.Payment;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BillPayPayeePaymentHistoryInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.viewmodel.PaymentItemViewModel;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to load, display and handle Payee payment history details.
 */
public class BillPayPayeeHistoryFragment extends BaseScreenFragment {

    private RecyclerView historyList;
    private View historyLayout;
    private View noHistoryLayout;
    private View loadingPanel;
    private View errorLayout;
    private String payeeId;
    /**
     * Set when the payee id is missing or a load failed. The retry button clears it before loading
     * again.
     */
    private boolean isErrorState;
    /**
     * True while a history request is in flight. It is saved and restored so that a recreated
     * fragment does not send the request again.
     */
    private boolean isRequestOngoing;
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry is ignored when there is no payee id, which leaves the error panel up.
            if (!TextUtils.isEmpty(payeeId)) {
                isErrorState = false;
                loadPaymentHistory(payeeId);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.bill_pay_payee_history_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        historyLayout = findViewInHost(R.id.history_layout);
        noHistoryLayout = findViewInHost(R.id.no_payee_history_layout);
        loadingPanel = findViewInHost(R.id.payee_history_loading_panel);
        errorLayout = findViewInHost(R.id.payee_history_error_layout);
        historyList = (RecyclerView) findViewInHost(R.id.history_list);

        ((TextView) findViewInHost(R.id.bill_pay_zero_state_text)).setText(DeviceUtils.getStringResource(R.string.bill_pay_no_payment_history));
        ((TextView) findViewInHost(R.id.bill_pay_error_state_text)).setText(DeviceUtils.getStringResource(R.string.bill_pay_payment_history_load_error));
        findViewInHost(R.id.bill_pay_try_again_icon).setOnClickListener(retryListener);

        Analytics.trackPage(TrackingPage.TRACK_PAYEE_PAYMENT_HISTORY);
        final Intent hostIntent = getHostIntent();
        final String payeeDisplayName = hostIntent.getExtras().getString("PAYEE_DISPLAY_NAME", "");
        TextView payeeNameView = (TextView) findViewInHost(R.id.bill_pay_payee_header_text);
        if (!TextUtils.isEmpty(payeeDisplayName)) {
            payeeNameView.setText(payeeDisplayName);
        } else {
            payeeNameView.setVisibility(View.GONE);
        }
        payeeId = hostIntent.getExtras().getString("PAYEE_ID", "");
        // An empty payee id goes straight to the error panel. Otherwise the saved flags are
        // restored over the defaults.
        if (!TextUtils.isEmpty(payeeId)) {
            isErrorState = false;
            isRequestOngoing = false;
            if (savedInstanceState != null) {
                isErrorState = savedInstanceState.getBoolean("IS_ERROR_STATE", false);
                isRequestOngoing = savedInstanceState.getBoolean("ON_GOING_REQUEST_ID", false);
            }
        } else {
            isErrorState = true;
        }

        if (!isErrorState) {
            BillPayPayeeHistoryDataContainer container = BillPayUtils.getBillPayPayeeHistoryContainer();
            // If there is no container, or it holds another payee's history, a request is made; a
            // matching container is shown directly. For example, history cached for payee A is
            // fetched again when payee B's screen opens.
            if (container == null || !payeeId.equals(container.getPayeeId())) {
                loadPaymentHistory(payeeId);
            } else {
                isRequestOngoing = false;
                showHistory(toPaymentViewModels(container));
            }
        } else {
            showErrorState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IS_ERROR_STATE", isErrorState);
        outState.putBoolean("ON_GOING_REQUEST_ID", isRequestOngoing);
    }

    @Override
    public void onStart() {
        DeviceUtils.getEventBus().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        DeviceUtils.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishHost();
            // Back closes the host but returns false, so the key is reported as unhandled.
            return false;
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    @Subscribe
    public void onPaymentDetailsRequest(StringValueEvent event) {
        final String paymentId = event.value;
        // Empty ids are ignored. Without a container no details screen opens, but the slide
        // transition is still applied.
        if (!TextUtils.isEmpty(paymentId)) {
            Analytics.trackPage(TrackingPage.TRACK_PAYEE_PAYMENT_HISTORY_DETAILS);
            final BillPayPayeeHistoryDataContainer container = BillPayUtils.getBillPayPayeeHistoryContainer();
            if (container != null) {
                // The payment is looked up in the cached container and passed whole under PAYMENT.
                final Payment payment = container.findPaymentById(paymentId);
                final Intent paymentDetails = new Intent(getActivity(), BillPayPaymentDetailsActivity.class);
                paymentDetails.putExtra("PAYMENT", payment);
                startActivity(paymentDetails);
            }
            getActivity().overridePendingTransition(R.anim.activity_right_slide_in, R.anim.activity_right_slide_out);
        }
    }

    private void showHistory(List<PaymentItemViewModel> models) {
        // All panels are hidden first so that exactly one is visible after the branch: the empty
        // panel when there are no payments, otherwise the list.
        loadingPanel.setVisibility(View.GONE);
        noHistoryLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        if (models.isEmpty()) {
            noHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            // Each call builds a new adapter and layout manager for the list.
            PayeeHistoryAdapter adapter = new PayeeHistoryAdapter(getActivity(), models);
            historyList.setAdapter(adapter);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            historyList.setLayoutManager(layoutManager);
            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(historyList.getContext(), layoutManager.getOrientation());
            historyList.addItemDecoration(dividerItemDecoration);
        }
    }

    /**
     * Wraps each payment in a view model, keeping the order. A null container gives an empty list,
     * which showHistory displays as the empty panel.
     */
    private static List<PaymentItemViewModel> toPaymentViewModels(BillPayPayeeHistoryDataContainer container) {
        List<PaymentItemViewModel> viewModels;
        if (container != null) {
            viewModels = new ArrayList<>(container.getPaymentList().size());
            for (Payment item : container.getPaymentList()) {
                viewModels.add(new PaymentItemViewModel(item));
            }
        } else {
            viewModels = new ArrayList<>();
        }
        return viewModels;
    }

    private void loadPaymentHistory(String payeeId) {
        // The flag blocks a second request while one is in flight. It is set before sending and
        // cleared in handleResponseMessage.
        if (!isRequestOngoing) {
            final BillPayPayeePaymentHistoryInfoObj requestObj = new BillPayPayeePaymentHistoryInfoObj();
            requestObj.setPriority(1);
            requestObj.setPayeeId(payeeId);
            isRequestOngoing = true;

            sendRequest(requestObj, true);
        }
        // Show progress bar
        if (isRequestOngoing) {
            loadingPanel.setVisibility(View.VISIBLE);
            noHistoryLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void handleResponseMessage(Message msg) {
        // The flag is cleared first for every reply. For code 2002 the shared container is
        // checked: if it is missing or belongs to another payee the reply goes to onMessage and
        // the error panel, otherwise the list is shown. Other codes go to the base handler.
        isRequestOngoing = false;
        if (msg.arg1 == 2002) {
            BillPayPayeeHistoryDataContainer container = BillPayUtils.getBillPayPayeeHistoryContainer();
            if (container == null || !payeeId.equals(container.getPayeeId())) {
                onMessage(msg);
            } else {
                showHistory(toPaymentViewModels(container));
            }
        } else {
            super.handleResponseMessage(msg);
        }
    }

    @Override
    public final void onMessage(Message msg) {
        // Maps the status in arg1 and the error stored under arg2 to an action. A session timeout
        // goes to dialog id 2; anything else shows the error panel.
        ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(msg.arg2);
        final ErrorResult errorResult = ErrorHandlerFactory.getHandler(DefaultErrorHandler.class)
                .handleError(ResponseListener.StatusCode.fromCode(msg.arg1), errorDataContainer);
        if (ErrorResult.ErrorAction.SESSION_TIMEOUT == errorResult.action) {
            handleDialogId(2);
        } else {
            showErrorState();
            // Error code 1075 is shown only through the error layout, without an alert dialog
            if (errorDataContainer == null || BaseRequestCreator.REQUEST_BILL_PAY_PAYEE_HISTORY != msg.arg2) {
                ErrorDialogFragment.newInstance(errorResult, null).show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Shows only the error panel and sets isErrorState. That flag is saved, so a recreated
     * fragment skips loading and shows this panel again.
     */
    private void showErrorState() {
        loadingPanel.setVisibility(View.GONE);
        noHistoryLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        isErrorState = true;
    }

}
