/*
 * Shows the pending-payment screen of the P2P flow, filled in onActivityCreated from fragment
 * arguments: recipient, amount, source account and delivery time. P2P_PAYMENT_TIMEOUT_ERROR picks
 * the layout. On a timeout the query text and the cancel and call buttons are hidden; otherwise
 * those are active and the view-activity button is hidden. Cancel sends a cancel-payment request
 * through P2PActivity, and handleResponse then drops the payment locally and switches to the
 * activities tab. Call dials the institution's number, first asking for CALL_PHONE with request
 * code 5, and onRequestPermissionsResult dials once the permission is granted.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.P2PBaseController;
import com.banking.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;

public class P2PPendingFragment extends P2PBaseController {

    private Button viewActivityButton;
    private Button callButton;
    private Button cancelButton;
    private TextView infoText;
    private TextView queryText;
    private TextView toText;
    private TextView amountText;
    private TextView fromAccountText;
    private TextView deliveryInfoText;

    /**
     * Read from P2P_PAYMENT_ID in onActivityCreated. It is sent with the cancel request and later
     * removed from the payments container.
     */
    private String paymentId;
    /**
     * Cast from getActivity in onActivityCreated. The listeners, handleResponse and
     * shouldInterceptBack all use it, so they rely on that step having run and on the host being a
     * P2PActivity.
     */
    P2PActivity activity;


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        activity = (P2PActivity) getActivity();
        // The tabs stay hidden until view activity, a cancel response or back shows them again.
        activity.hideTabs();

        requestLogoutVisibility(0);

        fromAccountText = (TextView) findViewInHost(R.id.p2p_pending_from_account);
        deliveryInfoText = (TextView) findViewInHost(R.id.p2p_pending_delivery_info);

        infoText = (TextView) findViewInHost(R.id.p2p_pending_info);
        toText = (TextView) findViewInHost(R.id.p2p_pending_to);
        amountText = (TextView) findViewInHost(R.id.p2p_pending_amount);
        queryText = (TextView) findViewInHost(R.id.p2p_pending_query);
        cancelButton = (Button) findViewInHost(R.id.p2p_pending_cancel_button);
        callButton = (Button) findViewInHost(R.id.p2p_pending_call_button);
        viewActivityButton = (Button) findViewInHost(R.id.p2p_pending_view_activity_button);

        // Every key is read from this bundle without a null check, so arguments must be set.
        Bundle bundle = getArguments();
        final String recipientNameFirst = bundle.getString("P2P_TO_FIRSTNAME");
        final String recipientNameLast = bundle.getString("P2P_TO_LASTNAME");
        bundle.getSerializable("P2P_PAYMENT_STATUS");
        final String fromAccount = bundle.getString("P2P_FROM_ACCOUNT");
        final String deliveryInDays = bundle.getString("P2P_DELIVERY_SPEED");
        final String displayAccountNumber = bundle.getString("P2P_DISPLAY_ACCOUNT_NUMBER");

        final String amount = bundle.getString("P2P_SENDMONEY_AMOUNT");
        final String sentTo = bundle.getString("P2P_SENT_TO_TOKEN");
        paymentId = bundle.getString("P2P_PAYMENT_ID");
        // getBoolean returns false when the key is absent, which selects the risk-mitigation
        // layout.
        boolean ceTimeoutError = bundle.getBoolean("P2P_PAYMENT_TIMEOUT_ERROR");

        String recipientName = "";

        if (!TextUtils.isEmpty(recipientNameFirst)) {
            recipientName += recipientNameFirst;
        }

        if (!TextUtils.isEmpty(recipientNameLast)) {
            recipientName += " " + recipientNameLast;
        }

        // The token is always appended after a space. Example: first Ann, last Lee and token T1
        // give "Ann Lee T1". With no first name, the result starts with a space.
        recipientName = recipientName + " " + sentTo;

        // Leaves for the activities tab: shows the tabs, restores the previous tab, then selects
        // activities. handleResponse repeats the same three calls after a cancel.
        viewActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showTabs();
                activity.getFragment().restorePreviousTab();
                activity.selectActivitiesTab();
            }
        });

        // In the timeout case the cancel and call buttons get no listeners, since they are hidden.
        if (ceTimeoutError) {
            infoText.setText(DeviceUtils.getStringResource(R.string.p2p_pending_screen_info_CE_timeout_error));
            queryText.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(new CancelClickListener());
            callButton.setOnClickListener(new CallClickListener());
            infoText.setText(DeviceUtils.getStringResource(R.string.p2p_pending_screen_info_risk_mitigation));
            queryText.setText(DeviceUtils.getStringResource(R.string.p2p_pending_screen_query_risk_mitigation));
            viewActivityButton.setVisibility(View.GONE);
        }

        // The raw amount goes through CurrencyFormatter before it fills the amount string
        // resource.
        String formattedAmount = CurrencyFormatter.formatCurrency(amount);
        amountText.setText(DeviceUtils.getString(R.string.p2p_payment_detail_amount, formattedAmount));
        toText.setText(DeviceUtils.getString(R.string.p2p_payment_detail_to, recipientName));
        deliveryInfoText.setText(DeviceUtils.getString(R.string.p2p_payment_detail_deliver_in, deliveryInDays));
        // The account name and the display account number are joined by a single space.
        fromAccountText.setText(DeviceUtils.getString(R.string.p2p_payment_detail_from,fromAccount + " " + displayAccountNumber));

        // Pops the pay tab, named by p2p_pay_tab_tag, back to its root.
        activity.popTabToRoot(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent and kept in the base class's rootView.
        rootView = createInflater(inflater).inflate(R.layout.p2p_pending_fragment_layout, null);
        return rootView;
    }

    @Override
    public final void handleResponse(final int serviceCode, final Bundle data, final boolean hasErrors) {
        // The base handling runs first for every response. Only the cancel-payment code is handled
        // here.
        super.handleResponse(serviceCode, data, hasErrors);

        if (BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT == serviceCode) {
            // Stops loading for this request code, then removes the payment from the cached
            // container when one exists.
            activity.stopLoading(serviceCode);
            final P2PPaymentsDataContainer paymentsDataContainer = getPaymentsDataContainer();
            if (paymentsDataContainer != null) {
                paymentsDataContainer.removePayment(paymentId);
            }

            activity.showTabs();
            activity.getFragment().restorePreviousTab();
            activity.selectActivitiesTab();
        }
    }

    @Override
    public final boolean shouldInterceptBack() {
        // Shows the tabs hidden in onActivityCreated before the base class decides how back is
        // handled.
        activity.showTabs();
        return super.shouldInterceptBack();
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 5 is the one CallClickListener passes when it asks for CALL_PHONE.
            case 5:
                // Clears the flag that CallClickListener checks with isPermissionRequested, so a
                // later tap can ask again.
                PermissionHelper.resetPermissionRequested();
                // When every permission is granted, the number is read again from the FI container
                // and dialed. Otherwise a settings dialog explains the denied call permission.
                if (PermissionHelper.allGranted(grantResults)) {
                    P2PFIDataContainer fiDC = getFIDataContainer();
                    if (fiDC != null) {
                        DeviceUtils.dialPhone(fiDC.getPhoneNumber());
                    }
                } else {
                    PermissionHelper.showSettingsDialog(getActivity(),
                                    R.string.phonecall_permission_explanation_title,
                                    R.string.error_phonecall_permission_denied);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when the FI container has a non-empty number and the device has telephony.
     */
    private final class CallClickListener implements View.OnClickListener {
        /* (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */

        @Override
        public final void onClick(final View v) {
            try {
                P2PFIDataContainer fiDC = getFIDataContainer();
                if (fiDC != null) {
                    String number = fiDC.getPhoneNumber();

                    if (!TextUtils.isEmpty(number) && DeviceUtils.hasTelephony()) {
                        // Asks for permission only when no request is pending and CALL_PHONE is
                        // denied. In every other case it dials directly.
                        if (!PermissionHelper.isPermissionRequested() && PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                            PermissionHelper.requestPermission(P2PPendingFragment.this, Manifest.permission.CALL_PHONE, 5);
                        } else {
                            DeviceUtils.dialPhone(number);
                        }
                    }
                }

            } catch (final ActivityNotFoundException e) {
                final StringBuilder builder = new StringBuilder("Call failed");
                builder.append(e.getMessage());
                DeviceUtils.checkLogEnabled();
            }
        }
    }

    /**
     * Sends the payment id under p2p_key_contact_id and tracks the cancelled-payment page at once,
     * before any response arrives.
     */
    private final class CancelClickListener implements View.OnClickListener {
        /* (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */

        @Override
        public final void onClick(final View v) {
            Bundle extras = new Bundle();
            extras.putString("p2p_key_contact_id", paymentId);
            activity.requestSingle(BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT, extras);

            Analytics.trackPage(TrackingPage.TRACK_POPMONEY_ACTIVITY_CANCELLED_PAYMENT);
        }
    }
}
