/*
 * Shows the confirmation after a P2P payment is sent, filled from fragment arguments: source
 * account, recipient, formatted amount, confirmation number and an HTML note. The note's text
 * depends on whether the payment uses a shared secret. Tabs and the navigation drawer are turned
 * off while the screen is shown. Back and the view-activities button show the tabs again, and
 * onDestroyView re-enables the drawer. Send more starts a new P2PActivity and finishes the current
 * host.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PActivity;
import com.banking.controller.P2PBaseController;
import com.banking.utils.DeviceUtils;

/**
 * P2PSendMoneyDetailsFragment This class fragment displays the details of the transfer and gives option to initiate
 * more transfers , if customer wish to.
 */

public class P2PSendMoneyDetailsFragment extends P2PBaseController implements View.OnClickListener {

    /**
     * Cast in onActivityCreated and used later by the buttons, onDestroyView and
     * shouldInterceptBack, so those rely on onActivityCreated having run.
     */
    P2PActivity activity;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        activity = (P2PActivity) getActivity();
        activity.hideTabs();
        activity.setDrawerEnabled(false);

        final Bundle bundle = getArguments();
        final String fromAccount = bundle.getString("P2P_FROM_ACCOUNT");
        final String recipientNameFirst = bundle.getString("P2P_TO_FIRSTNAME");
        final String recipientNameLast = bundle.getString("P2P_TO_LASTNAME");
        final String totalAmount = bundle.getString("P2P_SENDMONEY_AMOUNT");
        final String confirmationNumber = bundle.getString("P2P_CONFIRMATION");
        final String deliveryInDays = bundle.getString("P2P_DELIVERY_SPEED");
        final boolean isSharedSecret = bundle.getBoolean("P2P_PAYMENT_IS_SHARED_SECRET");

        final TextView fromAccountView = (TextView) findViewInHost(R.id.ts_from_account);
        final TextView toAccountView = (TextView) findViewInHost(R.id.ts_to_account);
        final TextView amountView = (TextView) findViewInHost(R.id.ts_amount);
        final TextView confirmationView = (TextView) findViewInHost(R.id.ts_confirmation_number);
        final TextView additionalInfoView = (TextView) findViewInHost(R.id.ts_additional_info);

        // First and last names are joined with a space. Example: "Ann" and "Lee" give "Ann Lee",
        // and only "Lee" gives " Lee". Each view is set only for a non-empty value, so otherwise
        // the layout's text remains.
        String recipientName = "";

        if (!TextUtils.isEmpty(recipientNameFirst)) {
            recipientName += recipientNameFirst;
        }

        if (!TextUtils.isEmpty(recipientNameLast)) {
            recipientName += " " + recipientNameLast;
        }

        if (!TextUtils.isEmpty(fromAccount)) {
            fromAccountView.setText(fromAccount);
        }

        if (!TextUtils.isEmpty(recipientName)) {
            toAccountView.setText(recipientName);
        }

        if (!TextUtils.isEmpty(totalAmount)) {
            amountView.setText(DeviceUtils.formatCurrency(totalAmount));
        }

        if (!TextUtils.isEmpty(confirmationNumber)) {
            confirmationView.setText(confirmationNumber);
        }

        // The shared-secret text takes only the first name. The other text takes the first name
        // and delivery days through String.format. Html.fromHtml renders any markup in these
        // resources.
        additionalInfoView.setText(Html.fromHtml(isSharedSecret ?
                DeviceUtils.getString(R.string.p2p_send_money_confirmation_shared_secret, recipientNameFirst) :
                String.format(getString(R.string.p2p_send_money_confirmation_add_details_text), recipientNameFirst, deliveryInDays)));
        final Button sendMoreButton = (Button) findViewInHost(R.id.Btn_SendMore);
        sendMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens a fresh P2PActivity and finishes the current host.
                startActivity(new Intent(context, P2PActivity.class));
                finishHost();
            }
        });
        final Button activityButton = (Button) findViewInHost(R.id.Btn_ViewActivities);
        activityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.showTabs();
                activity.getFragment().restorePreviousTab();
                activity.selectActivitiesTab();
            }
        });

        // Pops the pay tab, named by p2p_pay_tab_tag, back to its root.
        activity.popTabToRoot(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent and kept in the base class's rootView.
        rootView = createInflater(inflater).inflate(R.layout.p2p_send_money_details, null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Restores the drawer disabled in onActivityCreated.
        activity.setDrawerEnabled(true);
        super.onDestroyView();
    }

    @Override
    public final boolean shouldInterceptBack() {
        // Shows the tabs hidden in onActivityCreated before the base class decides how back is
        // handled.
        activity.showTabs();
        return super.shouldInterceptBack();
    }
}
