package com.banking.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.banking.R;
import com.banking.activities.BillPayAutomaticPaymentActivity;
import com.banking.activities.fragment.dialogs.TwoButtonConfirmationDialogFragment;
import com.banking.adapters.PaymentRuleAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.components.errorhandler.DefaultErrorHandler;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ErrorResult;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.DeletePaymentRuleAcceptEvent;
import com.banking.events.DeletePaymentRuleDeclinedEvent;
import com.banking.listeners.CountListener;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.billpay.PaymentRulesDataContainer;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BillPayDeletePaymentRuleInfoObj;
import com.banking.model.request.beans.BillPayPaymentRulesInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;

import java.util.List;

/**
 * Lists the automatic payment rules of one payee. Rows and the add button open
 * BillPayAutomaticPaymentActivity, and turning a rule off asks for confirmation before a delete
 * request is sent.
 */
public class ScheduledAutomaticPaymentFragment extends BaseScreenFragment implements AdapterView.OnItemClickListener, CountListener {

    /**
     * The current Payee information for that this fragment is displaying payment rules information
     * for.
     */
    private Payee selectedPayee;

    /**
     * A list of the payment rules for the current Payee.
     */
    private List<PaymentRule> paymentRules;

    /** The ListView that displays the list of Payment Rules. */
    private ListView paymentRuleList;

    /** The currently selected payment rule index. */
    private int selectedRuleIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bill_pay_scheduled_automatic_payment_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        requestLogoutVisibility(0);

        // Track this page.
        Analytics.trackPage(TrackingPage.TRACK_MULTIPLE_PAYMENT_RULES);

        // When restoring information about this fragment, retrieve the Payee information from the
        // savedInstanceState, otherwise (whenLOADING), use the Intent to retrieve the Payee
        // information.
        if (savedInstanceState != null) {
            selectedPayee = savedInstanceState.getParcelable("selected_payee");
        } else {
            selectedPayee = getHostIntent().getParcelableExtra("selected_payee");
        }

        final FloatingActionButton newAutoPayBtn = (FloatingActionButton) findViewInHost(
                R.id.new_automatic_payment_btn);
        newAutoPayBtn.setOnClickListener(newPaymentClickListener);

        com.banking.tab.components.TextView payeeHeader = (com.banking.tab.components.TextView)findViewInHost(R.id.bill_pay_payee_header_text);
        payeeHeader.setText(selectedPayee.getPayeeName());

        // The cached container is reused only when it belongs to this payee and has rules. An
        // empty one would make showPaymentRules finish the screen at once, so a fresh request is
        // sent instead.
        PaymentRulesDataContainer paymentRulesDataContainer = BillPayUtils.getPaymentRulesContainer();
        if (paymentRulesDataContainer != null && paymentRulesDataContainer.getPayeeId().equals(selectedPayee.getPayeeId())
                && !paymentRulesDataContainer.getPaymentRules().isEmpty()) {
            showPaymentRules(paymentRulesDataContainer);
        } else {
            loadPaymentRules();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the Payee information for restoring.
        outState.putParcelable("selected_payee", selectedPayee);
    }

    @Override
    public void onStart() {
        // Registered only between onStart and onStop, so dialog events arriving while stopped are
        // not delivered to this fragment.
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
        // On back, report RESULT_OK to the caller before finishing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            getActivity().setResult(Activity.RESULT_OK);
            finishHost();
            return true;
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the new-rule and edit flows use request code 100, so any RESULT_OK reloads the
        // rules whatever the request code.
        if (Activity.RESULT_OK == resultCode) {
            // When RESULT_OK is returned, refresh the payment Rules.
            loadPaymentRules();
        }
    }

    /**
     * Click listener for payment rule list items.
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions outside paymentRules are ignored. paymentRules is always assigned before this
        // listener is attached in showPaymentRules, so it is never null here.
        if (position < paymentRules.size()) {
            final PaymentRule selectedPaymentRule = paymentRules.get(position);
            // Create the intent for the next screen in the flow.
            Intent intent = new Intent(getHostContext(), BillPayAutomaticPaymentActivity.class);
            intent.putExtra("selected_payee", selectedPayee);
            intent.putExtra("KEY_PAYMENT_RULE", selectedPaymentRule);
            startActivityForResult(intent, 100);
        }
    }

    /** Click listener to be set on the button to create a new payment rule. */
    private final View.OnClickListener newPaymentClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            Intent intent = new Intent(getHostContext(), BillPayAutomaticPaymentActivity.class);
            intent.putExtra("selected_payee", selectedPayee);
            startActivityForResult(intent, 100);
        }
    };

    /** {@inheritDoc} */
    @Override
    public final void onTurnOffClicked(final int position) {
        // The position is kept as an index into paymentRules and read again when the delete is
        // confirmed. It must still point at the same rule then.
        selectedRuleIndex = position;
        TwoButtonConfirmationDialogFragment.newInstanceWithNegative(
            DeviceUtils.getStringResource(R.string.automatic_payment_turn_off_dialog_title),
            DeviceUtils.getStringResource(R.string.automatic_payment_turn_off_dialog_message),
            DeviceUtils.getStringResource(R.string.automatic_payment_turn_off_confirm_label),
            new DeletePaymentRuleAcceptEvent(),
            DeviceUtils.getStringResource(R.string.automatic_payment_turn_off_cancel_label),
            new DeletePaymentRuleDeclinedEvent()
        ).show(getFragmentManager(), getClass().getName());
    }

    /**
     * Helper method to load the payment rules associated with the specified Payee.
     */
    private void loadPaymentRules() {
        BillPayPaymentRulesInfoObj infoObj = new BillPayPaymentRulesInfoObj(selectedPayee.getPayeeId());
        sendRequest(infoObj);
        // Scheduled bills are invalidated on every reload, including after a create, edit or
        // delete, so they are fetched again when next needed.
        BillPayUtils.invalidateScheduledBills();
    }

    @Override
    public final void onDialogDismissed() {
        // 1082: payment rules loaded, 1087: payment rule deleted.
        switch (SessionState.getInstance().lastRequestType) {
        case BaseRequestCreator.REQUEST_PAYMENT_RULES_PAYEE:
            showPaymentRules(BillPayUtils.getPaymentRulesContainer());
            break;
        case BaseRequestCreator.REQUEST_BILL_PAY_DELETE_PAYMENT_RULE:
            Analytics.trackEvent(AnalyticsEvent.TRACK_AUTOMATIC_PAYMENT_DELETE);
            loadPaymentRules();
            break;
        default:
            break;
        }

        super.onDialogDismissed();
    }

    /**
     * Populates the list view with payment rules from the PaymentRulesDataContainer.
     *
     * @param dataContainer
     *            The current data container containing the payment rules.
     */
    private void showPaymentRules(final PaymentRulesDataContainer dataContainer) {
        // A null container leaves the list as it is.
        if (dataContainer != null) {
            paymentRules = dataContainer.getPaymentRules();
            // Reaching zero rules, for example after deleting the last one, closes this screen
            // rather than showing an empty list.
            if (paymentRules.isEmpty()) {
                // Set the result to be RESULT_OK, and finish this fragment.
                getActivity().setResult(Activity.RESULT_OK);
                finishHost();
            } else {
                if (paymentRuleList == null) {
                    paymentRuleList = (ListView) findViewInHost(R.id.automatic_payment_list);
                }
                paymentRuleList.setVisibility(View.VISIBLE);
                // A new adapter is set on every call, so a reload fully replaces the shown rules.
                paymentRuleList.setAdapter(new PaymentRuleAdapter(context, paymentRules, this));
                paymentRuleList.setOnItemClickListener(this);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void onMessage(final Message msg) {
        dismissCurrentDialog();

        SessionState session = SessionState.getInstance();
        // arg1 carries the response status code and arg2 the key of the stored error details.
        ErrorDataContainer errorContainer = session.getError(msg.arg2);
        ResponseListener.StatusCode statusCode = ResponseListener.StatusCode.fromCode(msg.arg1);
        final ErrorResult errorResult = ErrorHandlerFactory.getHandler(DefaultErrorHandler.class).handleError(statusCode,
                errorContainer);

        // A session timeout skips the error dialog and goes straight to timeout handling.
        if (ErrorResult.ErrorAction.SESSION_TIMEOUT == errorResult.action) {
            handleDialogId(2);
        } else {
            ErrorDialogFragment.newInstance(errorResult, null).show(
                    getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
        }
    }

    @com.squareup.otto.Subscribe
    public void onDeletePaymentRuleConfirmationClick(final DeletePaymentRuleAcceptEvent event) {
        // The delete uses the rule's own payee and rule ids, taken at the index stored by
        // onTurnOffClicked.
        final PaymentRule selectedPaymentRule = paymentRules.get(selectedRuleIndex);
        final BillPayDeletePaymentRuleInfoObj infoObj = new BillPayDeletePaymentRuleInfoObj(
                selectedPaymentRule.getPayeeId(), selectedPaymentRule.getPaymentRuleId());
        sendRequest(infoObj);
    }
}
