/*
 * Drives the screen for one payee's e-bill. It reads the payee id, the display name and an
 * optional unpaid bill from the host intent. It then shows either a pending-enrollment panel or
 * the bill details, and fetches the payee's bills from the server when no bill was passed in or
 * cached. Buttons and menu items send view, file, stop and payee-refresh requests or open
 * confirmation dialogs, whose confirm events arrive through the event bus only while the fragment
 * is started. Server replies come back through onDialogDismissed, which branches on the session's
 * last request type and reads results from the shared BillPayUtils containers; failures go to
 * onMessage. The fields ebill, ebillId, payee and viewModel are written by the load paths and read
 * by the click handlers.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.banking.R;
import com.banking.activities.BillPayActivity;
import com.banking.activities.BillPayEBillEnrollmentActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.activities.fragment.dialogs.TwoButtonConfirmationDialogFragment;
import com.banking.components.errorhandler.DefaultErrorHandler;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ErrorResult;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.BillPayFileEBillConfirmationEvent;
import com.banking.events.BillPayFileEBillRejectEvent;
import com.banking.events.BillPayStopEBillConfirmationEvent;
import com.banking.events.BillPayStopEBillRejectEvent;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.BillPayPayeeDataContainer;
import com.banking.model.datacontainer.EBillsDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.billpay.BillQuery;
import com.banking.model.datacontainer.eBill.EBill;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BillPayEBillInfoObj;
import com.banking.model.request.beans.BillPayFileEBillInfoObj;
import com.banking.model.request.beans.BillPayPayeeInfoObj;
import com.banking.model.request.beans.BillPayStopEBillInfoObj;
import com.banking.model.request.beans.BillPayViewEBillInfoObj;
import com.banking.session.SessionState;
import com.banking.tab.components.TextView;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.DateUtils;
import com.banking.viewmodel.EBillViewModel;
import com.banking.viewmodel.PayeeItem;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold fragment code for handling all aspects of Billpay Manage EBill Screen.
 */

public class BillPayManageEBillFragment extends BaseScreenFragment {
    private Button payBillButton;
    private Button fileEBillButton;
    private Button viewBillButton;
    private TextView paymentStatusView;
    private TextView pendingStatusView;
    private LinearLayout dueOnRow;
    private LinearLayout minimumRow;
    private LinearLayout totalAmountRow;
    private View activeContainer;
    private View pendingContainer;
    private View ebillContainer;
    private String payeeId;
    private String payeeDisplayName;
    /**
     * Payee-level state built from payee. It is null until onActivityCreated runs, which is why
     * onPrepareOptionsMenu checks it for null.
     */
    private PayeeItem viewModel;
    private Payee payee;
    /**
     * The bill on screen. It is restored from saved state when the host intent carried
     * UNPAID_BILL, and it is the payload of the file request.
     */
    private EBill ebill;

    /**
     * Id of the bill on screen, set by showEBillDetails (empty when the bill has none). It is sent
     * with view-bill requests and returned in the pay result.
     */
    private String ebillId;

    /**
     * Pay button: returns payeeId and ebillId to the calling activity with result code 112 and
     * closes the host, so the caller handles the payment.
     */
    private final View.OnClickListener resultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("payeeId", payeeId);
            resultIntent.putExtra("KEY_EBILL_ID", ebillId);
            getActivity().setResult(112, resultIntent);
            finishHost();
        }
    };

    /**
     * File button: opens a confirm/cancel dialog. Confirming posts
     * BillPayFileEBillConfirmationEvent, which onBillPayFileConfirmationClick receives only while
     * the fragment is registered, between onStart and onStop.
     */
    private final View.OnClickListener fileEBillListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TwoButtonConfirmationDialogFragment
                    .newInstanceWithNegative(
                            DeviceUtils.getStringResource(R.string.bill_pay_file_ebill_confirmation_title),
                            DeviceUtils.getStringResource(R.string.bill_pay_file_ebill_confirmation_message),
                            DeviceUtils.getStringResource(R.string.bill_pay_ebill_stop_confirmation_confirm),
                            new BillPayFileEBillConfirmationEvent(),
                            DeviceUtils.getStringResource(R.string.bill_pay_ebill_stop_confirmation_cancel),
                            new BillPayFileEBillRejectEvent())
                    .show(getFragmentManager(), BillPayManageEBillFragment.this.getClass().getName());
        }
    };

    /**
     * View button: asks the server for the bill image. The reply is handled in the
     * REQUEST_BILL_PAY_VIEW_EBILL branch of onDialogDismissed.
     */
    private final View.OnClickListener viewBillListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BillPayViewEBillInfoObj requestObj = new BillPayViewEBillInfoObj();
            requestObj.setBillId(ebillId);
            sendRequest(requestObj);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.bill_pay_manage_ebill_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ebillContainer = findViewInHost(R.id.ebill_container);
        pendingContainer = findViewInHost(R.id.pending_ebill_container);
        activeContainer = findViewInHost(R.id.active_ebill_container);
        minimumRow = (LinearLayout) findViewInHost(R.id.ebill_minimum_row);
        // Each row layout reuses the same label and value ids. The label is set here once, and
        // showEBillDetails later fills the ts_account_name value inside the same row.
        TextView minimumRowLabel = (TextView) minimumRow.findViewById(R.id.ts_label);
        minimumRowLabel.setText(DeviceUtils.getStringResource(R.string.bill_pay_ebill_minimum));
        dueOnRow = (LinearLayout) findViewInHost(R.id.ebill_due_on_row);
        TextView dueOnLabel = (TextView) dueOnRow.findViewById(R.id.ts_label);
        dueOnLabel.setText(DeviceUtils.getStringResource(R.string.bill_pay_ebill_due_on));
        totalAmountRow = (LinearLayout) findViewInHost(R.id.ebill_total_amount_row);
        TextView totalAmountLabel = (TextView) totalAmountRow.findViewById(R.id.ts_label);
        totalAmountLabel.setText(DeviceUtils.getStringResource(R.string.bill_pay_ebill_total_amount));
        payBillButton = (Button) findViewInHost(R.id.ebill_pay_bill_button);
        fileEBillButton = (Button) findViewInHost(R.id.file_ebill_button);
        viewBillButton = (Button) findViewInHost(R.id.ebill_view_bill_button);
        paymentStatusView = (TextView) findViewInHost(R.id.ebill_payment_status);
        pendingStatusView = (TextView) findViewInHost(R.id.pending_ebill_status);


        Analytics.trackPage(TrackingPage.TRACK_MANAGE_EBILL);
        requestLogoutVisibility(0);

        Intent hostIntent = getHostIntent();
        // Missing extras default to empty strings. An empty payeeId makes loadBill skip the server
        // fetch.
        payeeId = hostIntent.getExtras().getString("PAYEE_ID", "");
        payeeDisplayName = hostIntent.getExtras().getString("PAYEE_DISPLAY_NAME", "");
        // On first creation the bill comes from the intent. After recreation the copy saved in
        // onSaveInstanceState is used instead, so a bill replaced later in the screen's life is
        // kept. Without UNPAID_BILL in the intent, ebill stays null and loadBill looks elsewhere.
        if (hostIntent.hasExtra("UNPAID_BILL") && savedInstanceState == null) {
            ebill = hostIntent.getParcelableExtra("UNPAID_BILL");
        } else if (hostIntent.hasExtra("UNPAID_BILL") && savedInstanceState != null) {
            ebill = savedInstanceState.getParcelable("KEY_EBILL_ID");
        }
        if (!TextUtils.isEmpty(payeeDisplayName)) {
            ((TextView) findViewInHost(R.id.ebill_payee_name)).setText(payeeDisplayName);
        }
        // The payee is looked up in the shared payee list. PayeeItem then decides between the
        // pending panel and the bill flow.
        payee = BillPayUtils.findPayee(payeeId);
        viewModel = new PayeeItem(payee);
        if (viewModel.isEBillEnrollmentPending()) {
            showPendingStatus();
        } else {
            loadBill();
        }
    }

    /**
     * Picks the bill from three sources, in order: the bill already held; the latest bill in the
     * shared container, if it belongs to this payee; or a server query filtered to this payee id.
     * The query is sent only when the payee id is non-empty and e-bill is active, and its reply
     * arrives in onDialogDismissed. If none of the three applies, nothing is shown.
     */
    private void loadBill() {
        if (ebill != null) {
            EBillViewModel viewModel = new EBillViewModel(ebill);
            showEBillDetails(viewModel);
        } else if (hasLatestEBillForPayee()) {
            ebill = BillPayUtils.getEBillsContainer().getLatestEBill();
            EBillViewModel viewModel = new EBillViewModel(ebill);
            showEBillDetails(viewModel);
        } else if (!TextUtils.isEmpty(payeeId) && viewModel.isEBillActive()) {
            BillQuery query = new BillQuery();
            BillQuery.Filter filter = new BillQuery.Filter();
            List<BillQuery.Filter.Id> ids = new ArrayList<>();
            ids.add(new BillQuery.Filter.Id(payeeId));
            filter.setPayeeIds(ids);
            query.setFilter(filter);
            BillPayEBillInfoObj requestObj = new BillPayEBillInfoObj(BaseRequestCreator.REQUEST_BILL_PAY_EBILLS, query);
            requestObj.setPriority(1);
            sendRequest(requestObj);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.billpay_manage_ebill_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items start hidden, so they stay hidden while the payee is unknown or enrollment is
        // pending. super is still called on that early return.
        menu.findItem(R.id.ebill_update_info_item).setVisible(false);
        menu.findItem(R.id.ebill_stop_bill_item).setVisible(false);

        if (viewModel == null || viewModel.isEBillEnrollmentPending()) {
            super.onPrepareOptionsMenu(menu);
            return;
        }
        // Update info is offered only when the payee allows editing. Stop is offered for any payee
        // whose enrollment is not pending.
        if (viewModel.payee != null && viewModel.payee.isEbillEditable()) {
            menu.findItem(R.id.ebill_update_info_item).setVisible(true);
        } else {
            menu.findItem(R.id.ebill_update_info_item).setVisible(false);
        }
        menu.findItem(R.id.ebill_stop_bill_item).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ebill_update_info_item:
                Analytics.trackPage(TrackingPage.TRACK_UPDATE_EBILL_INFO);
                Intent eBillInfoIntent = new Intent(getHostContext(), BillPayEBillEnrollmentActivity.class);
                eBillInfoIntent.putExtra("PAYEE_ID", payeeId);
                eBillInfoIntent.putExtra("PAYEE_DISPLAY_NAME", payeeDisplayName);
                // Request code 1 is matched in onActivityResult, which refetches the payee after a
                // successful update.
                startActivityForResult(eBillInfoIntent, 1);
                return true;
            case R.id.ebill_stop_bill_item:
                // Confirming posts BillPayStopEBillConfirmationEvent, which
                // onBillPayStopConfirmationClick turns into a stop request.
                TwoButtonConfirmationDialogFragment
                        .newInstanceWithNegative(
                                DeviceUtils.getStringResource(R.string.bill_pay_ebill_stop_confirmation_title),
                                DeviceUtils.getStringResource(R.string.bill_pay_ebill_stop_confirmation_message),
                                DeviceUtils.getStringResource(R.string.bill_pay_ebill_stop_confirmation_confirm),
                                new BillPayStopEBillConfirmationEvent(),
                                DeviceUtils.getStringResource(R.string.bill_pay_ebill_stop_confirmation_cancel),
                                new BillPayStopEBillRejectEvent())
                        .show(getFragmentManager(), getClass().getName());
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole bill is stored so onActivityCreated can restore it without a new request.
        outState.putParcelable("KEY_EBILL_ID", ebill);
    }

    private boolean hasLatestEBillForPayee() {
        EBillsDataContainer eBillsDataContainer = BillPayUtils.getEBillsContainer();
        // Reads the shared container filled by the bills request, so the result is false before
        // that reply arrives and after clearEBillsContainer.
        return eBillsDataContainer != null
                && !eBillsDataContainer.geteBills().isEmpty()
                // The latest loaded ebill must belong to this payee.
                && payeeId.equals(eBillsDataContainer.getLatestEBill().getPayeeId());
    }

    @Override
    public void onStart() {
        // Registration covers only the started state, so confirmation events posted while the
        // fragment is stopped are not received here.
        DeviceUtils.getEventBus().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        DeviceUtils.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Keeps the shared eBills container across a configuration change so loadBill can reuse it
        // through hasLatestEBillForPayee. Otherwise it is cleared so another payee's bills are not picked
        // up.
        if (!getActivity().isChangingConfigurations()) {
            BillPayUtils.clearEBillsContainer();
        }
        super.onDestroy();
    }

    private void showPendingStatus() {
        // Shows the status panel in place of bill details, with the error icon and action buttons
        // hidden. The texts are the pending messages while enrollment is pending, the waiting
        // messages when bills are available or e-bill is active, and empty otherwise. The panel is
        // also the fallback for a paid bill or a bills reply without a matching bill.
        ebillContainer.setVisibility(View.VISIBLE);
        findViewInHost(R.id.errorIcon).setVisibility(View.GONE);
        findViewInHost(R.id.ebill_active_actions_container).setVisibility(View.GONE);
        pendingContainer.setVisibility(View.VISIBLE);
        activeContainer.setVisibility(View.GONE);

        paymentStatusView.setText(viewModel.isEBillEnrollmentPending() ?
                DeviceUtils.getStringResource(R.string.bill_pay_ebill_pending_info) :
                viewModel.isEBillBillsAvailable() || viewModel.isEBillActive() ?
                        DeviceUtils.getStringResource(R.string.bill_pay_ebill_waiting_info) : "");
        pendingStatusView.setText(viewModel.isEBillEnrollmentPending() ?
                DeviceUtils.getStringResource(R.string.bill_pay_ebill_pending_msg) :
                viewModel.isEBillBillsAvailable() || viewModel.isEBillActive() ?
                        DeviceUtils.getStringResource(R.string.bill_pay_ebill_waiting_msg) : "");
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Back closes the host without setting a result and reports the key as handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishHost();
            return true;
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    @Override
    public final void onDialogDismissed() {
        // Dispatches on the type of the last request sent, because every server reply arrives here
        // after the progress dialog closes.
        switch (SessionState.getInstance().lastRequestType) {
            case BaseRequestCreator.REQUEST_BILL_PAY_EBILLS:
                // An empty reply, or one whose latest bill belongs to another payee, shows the
                // status panel instead of details.
                if (hasLatestEBillForPayee()) {
                    ebill = BillPayUtils.getEBillsContainer().getLatestEBill();
                    EBillViewModel viewModel = new EBillViewModel(ebill);
                    showEBillDetails(viewModel);
                } else {
                    showPendingStatus();
                }
                break;
            case BaseRequestCreator.REQUEST_BILL_PAY_FILE_EBILL:
                Analytics.trackEvent(AnalyticsEvent.FILE_EBILL_SUCCESS);
                // Drops the cached unpaid bills for this payee and the scheduled bills, so they
                // are fetched again after filing.
                BillPayUtils.invalidateUnpaidBillsFor(payeeId);
                BillPayUtils.invalidateScheduledBills();
                finishHost();
                break;
            case BaseRequestCreator.REQUEST_BILL_PAY_STOP_EBILL:
                // Only a COMPLETE status, in any letter case, clears the payee's cached bills and
                // payment rules and returns result code 107 with the payee id. Any other status
                // leaves the screen open.
                if ("COMPLETE".equalsIgnoreCase(BillPayUtils.getStopEBillContainer().getStatus())) {
                    Analytics.trackEvent(AnalyticsEvent.TRACK_EBILL_DELETE);
                    BillPayUtils.invalidateUnpaidBillsFor(payeeId);
                    BillPayUtils.clearPaymentRulesFor(payeeId);
                    Intent resultIntent = new Intent(getHostContext(), BillPayActivity.class);
                    resultIntent.putExtra("payeeId", payeeId);
                    getActivity().setResult(107, resultIntent);
                    finishHost();
                }
                break;
            case BaseRequestCreator.REQUEST_BILL_PAY_VIEW_EBILL:
                final String imageUrl = BillPayUtils.getViewEBillContainer().getImageUrl();
                // The image URL is opened only when it passes the web URL check and some app can
                // handle ACTION_VIEW. If no app can, a toast is shown; an invalid URL does
                // nothing.
                if (DeviceUtils.isValidWebUrlString(imageUrl)) {
                    Analytics.trackPage(TrackingPage.TRACK_VIEW_EBILL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrl));
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, DeviceUtils.getStringResource(R.string.supported_applications_not_found), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE:
                // Keeps the previous payee when the reply holds none, then replaces the payee in
                // the shared list and drops its cached unpaid bills.
                BillPayPayeeDataContainer billPayPayeeContainer = BillPayUtils.getBillPayPayeeContainer();
                if (billPayPayeeContainer != null) {
                    final Payee payee = billPayPayeeContainer.getPayee();
                    if (payee != null) {
                        this.payee = payee;
                    }
                }

                BillPayUtils.replacePayee(payee);
                BillPayUtils.invalidateUnpaidBillsFor(payeeId);

                // The old bill is cleared so that loadBill does not reuse it and shows the
                // refreshed data instead.
                ebill = null;
                viewModel = new PayeeItem(payee);
                if (viewModel.isEBillEnrollmentPending()) {
                    showPendingStatus();
                } else {
                    // Clearing the container makes hasLatestEBillForPayee false, so loadBill goes to the
                    // server rather than cached bills.
                    BillPayUtils.clearEBillsContainer();
                    loadBill();
                }
        }
        super.onDialogDismissed();
    }

    @Override
    protected final void onMessage(Message msg) {
        // Closes the progress dialog, then maps the status code in arg1 and the error stored under
        // arg2 to an action. A session timeout goes to dialog id 2; any other error opens an error
        // dialog.
        dismissCurrentDialog();
        ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(msg.arg2);
        final ErrorResult errorResult = ErrorHandlerFactory.getHandler(DefaultErrorHandler.class)
                .handleError(ResponseListener.StatusCode.fromCode(msg.arg1), errorDataContainer);
        if (ErrorResult.ErrorAction.SESSION_TIMEOUT.equals(errorResult.action)) {
            handleDialogId(2);
        } else {
            ErrorDialogFragment.newInstance(errorResult, null).show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
        }
    }

    private void showEBillDetails(EBillViewModel viewModel) {
        // A paid bill is not shown in detail; the status panel is used instead.
        if (!viewModel.isPaid()) {
            ebillContainer.setVisibility(View.VISIBLE);
            TextView txtView = (TextView) findViewInHost(R.id.ebill_payment_status);
            // ebillId becomes an empty string rather than null when the bill has no id, so the
            // result intent and the view request carry an empty string.
            ebillId = (!TextUtils.isEmpty(viewModel.billId)) ? viewModel.billId : "";
            if (viewModel.isOverdue()) {
                findViewInHost(R.id.errorIcon).setVisibility(View.VISIBLE);
            } else {
                findViewInHost(R.id.errorIcon).setVisibility(View.GONE);
            }
            String statusText = "";
            // Status text: FILED_MARKED_PAID gives the waiting text; UNPAID gives the due or
            // overdue text depending on isOverdue; any other or empty status leaves the text
            // blank.
            if (!TextUtils.isEmpty(viewModel.paymentStatus)) {
                if (EBillViewModel.EBillPaymentStatus.FILED_MARKED_PAID.toString().equalsIgnoreCase(viewModel.paymentStatus)) {
                    statusText = DeviceUtils.getStringResource(R.string.bill_pay_ebill_waiting_info);
                } else if (EBillViewModel.EBillPaymentStatus.UNPAID.toString().equalsIgnoreCase(viewModel.paymentStatus) && !viewModel.isOverdue()) {
                    statusText = DeviceUtils.getStringResource(R.string.bill_pay_ebill_payment_due);
                } else if (EBillViewModel.EBillPaymentStatus.UNPAID.toString().equalsIgnoreCase(viewModel.paymentStatus) && viewModel.isOverdue()) {
                    statusText = DeviceUtils.getStringResource(R.string.bill_pay_ebill_payment_overdue);
                }
            }
            txtView.setText(statusText);
            pendingContainer.setVisibility(View.GONE);
            activeContainer.setVisibility(View.VISIBLE);
            TextView minimumDueView = (TextView) minimumRow.findViewById(R.id.ts_account_name);
            TextView dueOnView = (TextView) dueOnRow.findViewById(R.id.ts_account_name);
            TextView totalAmountView = (TextView) totalAmountRow.findViewById(R.id.ts_account_name);
            minimumDueView.setText(viewModel.getFormattedMinDue());
            // The ISO due date is reformatted with the pattern MMM dd, yyyy. An empty date clears
            // the field.
            dueOnView.setText(!TextUtils.isEmpty(viewModel.dueDate) ? DateUtils.formatDate(DateUtils.parseIsoDate(viewModel.dueDate), "MMM dd, yyyy") : null);
            totalAmountView.setText(viewModel.getFormattedDueAmount());

            findViewInHost(R.id.ebill_active_actions_container).setVisibility(View.VISIBLE);
            // Listeners are attached only here, so the buttons do nothing until a bill is shown.
            payBillButton.setOnClickListener(resultListener);
            fileEBillButton.setOnClickListener(fileEBillListener);
            viewBillButton.setOnClickListener(viewBillListener);
        } else {
            showPendingStatus();
        }
    }

    @Subscribe
    public void onBillPayFileConfirmationClick(BillPayFileEBillConfirmationEvent event) {
        // Files the held bill with status FILED_MARKED_PAID. The reply is handled in the
        // REQUEST_BILL_PAY_FILE_EBILL branch of onDialogDismissed.
        final BillPayFileEBillInfoObj requestObj = new BillPayFileEBillInfoObj(ebill);
        requestObj.setPaymentStatus(EBillViewModel.EBillPaymentStatus.FILED_MARKED_PAID.toString());
        sendRequest(requestObj);
    }

    @Subscribe
    public void onBillPayStopConfirmationClick(BillPayStopEBillConfirmationEvent event) {
        final BillPayStopEBillInfoObj requestObj = new BillPayStopEBillInfoObj();
        // With no payee id, no stop request is sent and confirming the dialog has no effect.
        if (!TextUtils.isEmpty(payeeId)) {
            requestObj.setPayeeId(payeeId);
            sendRequest(requestObj);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the update screen, opened with request code 1, triggers a
        // payee refetch, and only when a payee was found. The reply is handled in the
        // REQUEST_GET_BILL_PAY_PAYEE branch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (payee != null) {
                final BillPayPayeeInfoObj requestObj = new BillPayPayeeInfoObj(BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE,
                        BaseRequestCreator.REQUEST_METHOD_GET, payee.getPayeeId());
                sendRequest(requestObj);
            }
        }
    }

}
