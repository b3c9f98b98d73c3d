/*
 * Shows the details of one person-to-person payment, or a to-do summary when the id argument
 * equals the class name of P2POnHoldFragment, and drives the follow-up actions from that screen.
 * onActivityCreated finds the payment by id in the cached payments list and fills the rows for
 * sender or receiver payments; rows are only ever made visible, never hidden again. Button clicks
 * start a cancel request, an out-of-band resolve flow or a phone call. handleP2PIntent and
 * handleIntent take outcomes back in and turn them into requests or a pending error screen.
 * handleResponse and handleResultData then move to the list, a pending screen, a details screen or
 * an error screen. The payment field and the reloading flag are shared across all of these, so
 * onActivityCreated must run before any handler that reads the payment.
 */
package com.banking.activities.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.P2PBaseController;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.model.datacontainer.p2p.P2PMitigationChannelEnum;
import com.banking.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentStatusEnum;
import com.banking.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.model.datacontainer.p2p.P2PToken;
import com.banking.model.datacontainer.p2p.P2PTransferSpeedEnum;
import com.banking.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.p2p.P2POnHoldFragment;
import com.banking.p2p.OobErrorType;
import com.banking.p2p.P2PUtils;
import com.banking.p2p.PaymentOutcome;
import com.banking.session.SessionState;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;

import java.math.BigDecimal;

/**
 * The host activity is cast to P2PActivity in onActivityCreated, so this fragment only works
 * inside that activity, and every click listener and response handler reaches the host through
 * that cast reference.
 */
public class P2PPaymentDetailFragment extends P2PBaseController
{
    /**
     * Set once in onActivityCreated; every listener and response handler below calls through it,
     * so none of them may run before that method.
     */
    P2PActivity activity;

    /**
     * Stays null in to-do mode and when the id is not in the cached list; handleP2PIntent and
     * handleResponse read its fields without a null check, so they rely on a payment having been
     * found.
     */
    P2PPaymentDataContainer payment = null;
    /**
     * Holds either a real payment id or the P2POnHoldFragment class name, which acts as a marker
     * for the to-do summary; the marker test ignores case.
     */
    private String paymentId;
    /**
     * Read only in the to-do case; left at 0 otherwise, which selects the plain body text rather
     * than the plural on-hold text.
     */
    private int onHoldCount;
    /**
     * Set to true when a reload is started through retryLoad after cancelling an on-hold payment
     * or after a successful continue. It is kept across recreation, so a recreated fragment whose
     * payment has vanished from the cache during that reload does not jump back to the previous
     * tab.
     */
    private boolean reloading;
    /**
     * Non-null only between handleIntent and the next onResume; holds the arguments for the error
     * screen.
     */
    private Bundle pendingErrorArgs;


    // This is where we init the view.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Cleared here because the framework calls onCreateView before onActivityCreated, which
        // then restores the saved value when there is one.
        reloading = false;
        rootView = createInflater(inflater)
                .inflate(R.layout.p2p_activities_detail_layout, container, false);

        return rootView;
    }


    // This is where we init the activity and fields.
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null)
        {
            // The key must match the one written in onSaveInstanceState; on a fresh start the flag
            // stays false from onCreateView.
            reloading = savedInstanceState.getBoolean("p2p_is_reloading_key");
        }


        activity = (P2PActivity) getActivity();

        Bundle args = getArguments();
        if (args != null)
        {
            paymentId = args.getString("P2P_PAYMENT_ID");

            // This first marker test only decides whether the on-hold count is read; the same test
            // is repeated below to choose which layout section to fill.
            String pendingClassName = P2POnHoldFragment.class.getName();
            if (pendingClassName.equalsIgnoreCase(paymentId))
            {
                onHoldCount = args.getInt("P2P_WEB_ON_HOLD_COUNT");
            }
        }

        // The navigation drawer is turned off while the detail screen is shown.
        activity.hideTabs();
        activity.setDrawerEnabled(false);

        // With a missing or empty id nothing is filled in; only the tab and drawer changes above
        // take effect.
        if (!TextUtils.isEmpty(paymentId))
        {
            String PendingClassName = P2POnHoldFragment.class.getName();

            if (paymentId.equalsIgnoreCase(PendingClassName))
            {
                // To-do mode: the to-do section is shown and no payment is looked up, so payment
                // stays null.
                LinearLayout linearLayout = (LinearLayout) findViewInHost(R.id.todoDetails);
                linearLayout.setVisibility(View.VISIBLE);

                // The count is passed twice, once to pick the plural form and once as the format
                // argument; a count of 3 picks the plural form and inserts 3.
                String title = DeviceUtils.getQuantityString(R.plurals.p2p_todo_detail_subheader, getUserDataContainer().getTodoCountWithoutOnHold(),
                        getUserDataContainer().getTodoCountWithoutOnHold());

                TextView headerView = (TextView) findViewInHost(R.id.p2p_payment_subheader);
                headerView.setText(title);

                findViewInHost(R.id.required_attention_row).setVisibility(View.VISIBLE);

                TextView body = (TextView) findViewInHost(R.id.ts_todo_info);
                TextView info = (TextView) findViewInHost(R.id.ts_todo_detail);

                // A count of 0 or below gives the fixed first detail text; a count of 2 gives the
                // plural on-hold body with 2 inserted.
                body.setText(
                        onHoldCount <= 0 ? DeviceUtils.getStringResource(R.string.p2p_todo_detail_1) :
                                DeviceUtils.getQuantityString(R.plurals.p2p_todo_onhold_detail_body, onHoldCount, onHoldCount)
                );
                info.setText(DeviceUtils.getStringResource(R.string.p2p_todo_detail_2));
            }
            else
            {
                P2PPaymentsDataContainer paymentsDataContainer = getPaymentsDataContainer();
                if (null != paymentsDataContainer)
                {
                    // Linear search with exact, case-sensitive equals on the id; the first match
                    // wins and the loop stops.
                    for (P2PPaymentDataContainer candidate : paymentsDataContainer.getPayments())
                    {
                        if (candidate.getId().equals(paymentId))
                        {
                            payment = candidate;
                            break;
                        }
                    }
                }

                // If the id is not in the cached list, the tab goes back to its previous screen and
                // the method returns with every row still hidden. When reloading is already true,
                // it falls through and the screen stays empty.
                if (null == payment)
                {
                    if (!reloading)
                    {
                        activity.getFragment().restorePreviousTab();
                        return;
                    }
                }
                else
                {
                    // Only sender and receiver payments are filled; any other type returns before
                    // the shared status, confirmation and message rows.
                    switch (payment.getPaymentType())
                    {
                        case SENDER:
                        {
                            // For a sent payment the "to" row shows the contact text the payment
                            // carries.
                            String account = payment.getSentToContact();
                            if (!TextUtils.isEmpty(account))
                            {
                                TextView view = (TextView) findViewInHost(R.id.ts_to_account);
                                view.setText(account);
                                findViewInHost(R.id.ts_to_row).setVisibility(View.VISIBLE);
                            }

                            // The BigDecimal's plain string is passed to CurrencyFormatter, so the
                            // scale of the stored amount reaches the formatter unchanged.
                            String strAmount = payment.getAmount().getAmount().toString();
                            if (!TextUtils.isEmpty(strAmount))
                            {
                                TextView view = (TextView) findViewInHost(R.id.ts_amount);
                                view.setText(CurrencyFormatter.formatCurrency(strAmount));
                                findViewInHost(R.id.ts_amount_row).setVisibility(View.VISIBLE);
                            }

                            // The nickname is put before the masked number with a space between
                            // them: nickname "Checking" and number "x1234" give "Checking x1234".
                            // Without a nickname only the number is shown.
                            String nickname = payment.getFromAccount().getNickname();
                            String account_number = payment.getFromAccount().getDisplayAccountNumber();
                            if (!TextUtils.isEmpty(nickname))
                            {
                                account_number = String.format("%s %s", nickname, account_number);
                            }

                            if (!TextUtils.isEmpty(account_number))
                            {
                                TextView view = (TextView) findViewInHost(R.id.ts_from_account);
                                view.setText(account_number);
                                findViewInHost(R.id.ts_from_row).setVisibility(View.VISIBLE);
                            }

                            // The fee is appended only when it is greater than zero: a speed text
                            // "Standard" with fee 1.50 gives "Standard ($1.50)"; a zero fee leaves
                            // "Standard".
                            P2PTransferSpeedEnum transferSpeed = payment.getTransferSpeed();
                            if (null != transferSpeed)
                            {
                                String speedText = transferSpeed.transferSpeed;
                                BigDecimal fee = payment.getPaymentFee().getAmount();
                                if (BigDecimal.ZERO.compareTo(fee) < 0)
                                {
                                    speedText = String.format("%s ($%s)", speedText, fee.toString());
                                }

                                TextView view = (TextView) findViewInHost(R.id.ts_deliver_by);
                                view.setText(speedText);
                                findViewInHost(R.id.ts_deliver_by_row).setVisibility(View.VISIBLE);
                            }

                            // Precedence here is email, then phone, then account, and each branch
                            // only checks for null. An empty email string therefore wins the
                            // choice and then fails the row check below, so the row stays hidden
                            // even if a phone token exists.
                            int tokenTextResId = 0;
                            String token = null;
                            if (null != payment.getSentToEmailToken())
                            {
                                token = payment.getSentToEmailToken();
                                tokenTextResId = R.string.p2p_token_name_email;
                            }
                            else if (null != payment.getSentToPhoneToken())
                            {
                                // Only the phone token is normalized, and only for display; the
                                // raw value is what the resolve and continue paths use.
                                token = P2PUtils.normalizeContactInfo(payment.getSentToPhoneToken(), P2PContactTokenTypeEnum.PHONE_TOKEN);
                                tokenTextResId = R.string.p2p_token_name_phone;
                            }
                            else if (null != payment.getSentToAccountToken())
                            {
                                token = payment.getSentToAccountToken();
                                tokenTextResId = R.string.p2p_token_name_account;
                            }

                            // A resource id of 0 means no token branch matched, so the row is
                            // shown only when a label was chosen and the token text is non-empty.
                            if (tokenTextResId > 0 && !TextUtils.isEmpty(token))
                            {
                                TextView text = (TextView) findViewInHost(R.id.ts_token_text);
                                text.setText(tokenTextResId);

                                TextView value = (TextView) findViewInHost(R.id.ts_token);
                                value.setText(token);

                                findViewInHost(R.id.ts_token_row).setVisibility(View.VISIBLE);
                            }


                            // The cancel click sends the payment id under "p2p_key_contact_id";
                            // its success is handled in handleResponse and its failure in
                            // handleResultData.
                            if (payment.isCancelable())
                            {
                                Button btn = (Button) findViewInHost(R.id.Btn_CancelPayment);
                                btn.setVisibility(View.VISIBLE);
                                btn.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("p2p_key_contact_id", payment.getId());
                                        activity.requestSingle(BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT, bundle);
                                    }
                                });
                            }

                            if (payment.getStatus() == P2PPaymentStatusEnum.ON_HOLD)
                            {
                                P2PMitigationChannelEnum mitigationChannel = payment.getMitigationChannel();

                                // The additional-info view is made visible here; it gets text only
                                // further down, and only when the payment has a message.
                                findViewInHost(R.id.ts_additional_info).setVisibility(View.VISIBLE);

                                // Resolving in the app needs all three: device support, a MOBILE
                                // mitigation channel and mobile mitigation on the user's data. If
                                // any one fails, the resolve button becomes a call button instead.
                                boolean mitigationSupported = DeviceUtils.isMobileMitigationSupported();
                                P2PUserDataContainer userData = (P2PUserDataContainer) SessionState.getInstance()
                                        .getDataContainer(P2PUserDataContainer.class.getName());

                                if (!mitigationSupported ||
                                        P2PMitigationChannelEnum.MOBILE != mitigationChannel ||
                                        !P2PUtils.hasMobileMitigation(userData))
                                {
                                    // The same button id is relabelled and wired to the call-us
                                    // listener in the fallback case.
                                    TextView view = (TextView) findViewInHost(R.id.Btn_resolve);
                                    view.setVisibility(View.VISIBLE);
                                    view.setText(R.string.p2p_payment_detail_button_call);
                                    view.setOnClickListener(createCallUsClickListener());
                                }
                                else
                                {
                                    findViewInHost(R.id.Btn_resolve).setVisibility(View.VISIBLE);
                                    // The listener reads the session user data again at click time
                                    // rather than reusing userData from above, so it sees the
                                    // state as it is when tapped.
                                    findViewInHost(R.id.Btn_resolve).setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            if (null != payment)
                                            {
                                                P2PUserDataContainer userDataContainer = (P2PUserDataContainer) SessionState.getInstance()
                                                        .getDataContainer(P2PUserDataContainer.class.getName());
                                                // The out-of-band transaction id from the user data
                                                // is preferred; the payment's own id is used only
                                                // when no user data container is in the session.
                                                String oob_payment_id = null != userDataContainer ? userDataContainer.getOOBTrnxId() : payment.getId();

                                                P2PContactTokenTypeEnum token_type = null;
                                                String token = null;

                                                // Precedence here is phone, then email, then
                                                // account, with emptiness checks; if all three are
                                                // empty the token stays null and the click does
                                                // nothing.
                                                if (!TextUtils.isEmpty(payment.getSentToPhoneToken()))
                                                {
                                                    token = payment.getSentToPhoneToken();
                                                    token_type = P2PContactTokenTypeEnum.PHONE_TOKEN;
                                                }
                                                else if (!TextUtils.isEmpty(payment.getSentToEmailToken()))
                                                {
                                                    token = payment.getSentToEmailToken();
                                                    token_type = P2PContactTokenTypeEnum.EMAIL_TOKEN;
                                                }
                                                else if (!TextUtils.isEmpty(payment.getSentToAccountToken()))
                                                {
                                                    token = payment.getSentToAccountToken();
                                                    token_type = P2PContactTokenTypeEnum.ACCOUNT_TOKEN;
                                                }

                                                if (null != token)
                                                {
                                                    String contactName = payment.getSentToContact();
                                                    String id = payment.getId();

                                                    // The analytics page is recorded only when a token
                                                    // was found, just before the out-of-band flow
                                                    // starts.
                                                    Analytics.trackPage(TrackingPage.TRACK_POPMONEY_OOB_RESOLVE_PAYMENT_INIT);

                                                    activity.startOobActivity(contactName, token, token_type, payment.getAmount(),
                                                            id, oob_payment_id);

                                                }
                                            }
                                        }
                                    });

                                    // In the in-app resolve case the institution's phone number is
                                    // still offered as a separate tappable contact row when one is
                                    // known.
                                    P2PFIDataContainer fi = getFIDataContainer();
                                    if (null != fi)
                                    {
                                        String phone = fi.getPhoneNumber();
                                        if (!TextUtils.isEmpty(phone))
                                        {
                                            findViewInHost(R.id.ts_contact_us_row).setVisibility(View.VISIBLE);
                                            TextView tv = (TextView) findViewInHost(R.id.ts_contact_us);
                                            tv.setText(phone);
                                            tv.setOnClickListener(createCallUsClickListener());
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        case RECEIVER:
                        {
                            // For a received payment the "from" row shows the sender's name rather
                            // than an account.
                            String name = payment.getSenderName();
                            if (!TextUtils.isEmpty(name))
                            {
                                TextView view = (TextView) findViewInHost(R.id.ts_from_account);
                                view.setText(name);
                                findViewInHost(R.id.ts_from_row).setVisibility(View.VISIBLE);
                            }

                            String stramount = payment.getAmount().getAmount().toString();
                            if (!TextUtils.isEmpty(stramount))
                            {
                                TextView view = (TextView) findViewInHost(R.id.ts_amount);
                                view.setText(CurrencyFormatter.formatCurrency(stramount));
                                findViewInHost(R.id.ts_amount_row).setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                        default:
                            return;
                    }


                    // Status, confirmation number and message are shown for both sender and
                    // receiver payments once the switch has not returned.
                    String status = payment.getStatus().description;
                    if (!TextUtils.isEmpty(status))
                    {
                        TextView view = (TextView) findViewInHost(R.id.ts_payment_status);
                        view.setText(status);
                        findViewInHost(R.id.ts_status_row).setVisibility(View.VISIBLE);
                    }

                    // The provider id is what the screen presents as the confirmation number.
                    String confirmNumber = payment.getProviderId();
                    if (!TextUtils.isEmpty(confirmNumber))
                    {
                        TextView view = (TextView) findViewInHost(R.id.ts_confirmation_number);
                        view.setText(confirmNumber);
                        findViewInHost(R.id.ts_confirmation_number_row).setVisibility(View.VISIBLE);
                    }

                    // This shares the additional-info view with the on-hold case above; a message
                    // sets its text and shows it for any status.
                    String messageText = payment.getMessageText();
                    if (!TextUtils.isEmpty(messageText))
                    {
                        TextView view = (TextView) findViewInHost(R.id.ts_additional_info);
                        view.setText(messageText);
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Saving the flag lets a recreated fragment that is mid-reload skip the jump back to the
        // previous tab when its payment is missing.
        bundle.putBoolean("p2p_is_reloading_key", reloading);
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // The error screen is swapped in here rather than in handleIntent, so the replacement
        // runs while the fragment is resumed. Clearing the field makes it run only once.
        if (null != pendingErrorArgs)
        {
            // The error screen opens in the activities tab with the arguments built in
            // handleIntent.
            activity.replaceFragment(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag), P2PErrorFragment.class, pendingErrorArgs);
            pendingErrorArgs = null;
        }
    }

    @Override
    public final boolean handleP2PIntent(PaymentOutcome paymentStatus, Intent intent)
    {
        // Stays false for any outcome other than continue or fail, so those intents are reported
        // as not handled.
        boolean ret = false;

        // These three extras are copied unchanged into the request bundle below; missing extras go
        // in as null.
        String trnxid = intent.getStringExtra("trnxid_key");
        String oob_payment_id = intent.getStringExtra("oob_payment_id_key");
        String handle_id = intent.getStringExtra("state_handle_key");

        DeviceUtils.checkLogEnabled();
        paymentStatus.toString();
        DeviceUtils.checkLogEnabled();

        // Same phone, email, account order as getSentToToken, so the token type matches the
        // contact token id looked up by getContactTokenId.
        P2PContactTokenTypeEnum tokenType = null;
        if (!TextUtils.isEmpty(payment.getSentToPhoneToken()))
        {
            tokenType = P2PContactTokenTypeEnum.PHONE_TOKEN;
        }
        else if (!TextUtils.isEmpty(payment.getSentToEmailToken()))
        {
            tokenType = P2PContactTokenTypeEnum.EMAIL_TOKEN;
        }
        else if (!TextUtils.isEmpty(payment.getSentToAccountToken()))
        {
            tokenType = P2PContactTokenTypeEnum.ACCOUNT_TOKEN;
        }

        // The request bundle is rebuilt from the displayed payment plus the out-of-band ids, and
        // it is the same for continue and fail.
        Bundle listener_bundle = new Bundle();
        listener_bundle.putString("p2p_key_payment_fromaccountid", payment.getFromAccount().getId());
        listener_bundle.putString("p2p_key_payment_amount", payment.getAmount().getAmount().toString());
        listener_bundle.putString("p2p_key_payment_message", payment.getMessageText());
        listener_bundle.putSerializable("p2p_key_payment_tokentype", tokenType);
        // Null when there is no contacts container or no contact matches the payment's sent-to
        // token.
        listener_bundle.putString("p2p_key_payment_tokenid", getContactTokenId(payment));
        listener_bundle.putSerializable("p2p_key_payment_transferspeed", payment.getTransferSpeed());
        listener_bundle.putString("p2p_key_payment_secondfactortoken", payment.getSecondFactorToken());
        listener_bundle.putString("p2p_key_oob_trnx_id", trnxid);
        listener_bundle.putString("p2p_key_oob_handle_id", handle_id);
        listener_bundle.putString("p2p_key_oob_payment_id", oob_payment_id);

        // Continue posts the continue request; its outcome arrives in handleResponse on success or
        // in handleResultData on error.
        if (PaymentOutcome.CONTINUE_PAYMENT == paymentStatus)
        {
            ret = true;

            Analytics.trackPage(TrackingPage.TRACK_POPMONEY_OOB_RESEND_PAYMENT_INIT);
            activity.requestSingle(BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT, listener_bundle);

        }
        else if (PaymentOutcome.FAIL_PAYMENT == paymentStatus)
        {
            ret = true;

            // Fail posts the fail request without an analytics page; the screen change happens in
            // the response handlers.
            activity.requestSingle(BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT, listener_bundle);
        }

        return ret;
    }


    @Override
    public final boolean handleIntent(Intent intent)
    {
        DeviceUtils.checkLogEnabled();

        // A new bundle replaces any earlier pending one, so only the latest error type is shown; a
        // missing extra stores null under the error-type key.
        pendingErrorArgs = new Bundle();
        pendingErrorArgs.putSerializable("p2p_error_type_key", intent.getSerializableExtra("oob_error_type_key"));

        return true;
    }

    /**
     * After a reload the tab goes back to its previous screen (the list), which shows the reloaded
     * payments.
     */
    @Override
    public final void onRefresh()
    {
        // Clearing the flag here ends the reload state, so a later missing payment once again
        // sends the user back to the previous tab.
        reloading = false;
        activity.getFragment().restorePreviousTab();
    }

    /**
     * Builds the listener used by both the call fallback button and the contact-us row; it reads
     * the institution data at click time, not when the listener is built.
     */
    private View.OnClickListener createCallUsClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    DeviceUtils.checkLogEnabled();
                    P2PFIDataContainer fiData = getFIDataContainer();
                    if (null != fiData)
                    {
                        String phoneNumber = fiData.getPhoneNumber();
                        // With no phone number or no telephony support the click does nothing.
                        if (!TextUtils.isEmpty(phoneNumber) && DeviceUtils.hasTelephony())
                        {
                            // The permission is requested only when no request is already
                            // outstanding and CALL_PHONE is denied; otherwise the number is
                            // dialled at once. Request code 5 ties this to
                            // onRequestPermissionsResult.
                            if (!PermissionHelper.isPermissionRequested() &&
                                    PermissionHelper.isPermissionDenied(getContext(), android.Manifest.permission.CALL_PHONE))
                            {
                                PermissionHelper.requestPermission(P2PPaymentDetailFragment.this,
                                        android.Manifest.permission.CALL_PHONE,
                                        5);
                            }
                            else
                            {
                                DeviceUtils.dialPhone(phoneNumber);
                            }
                        }
                    }
                }
                catch (ActivityNotFoundException e)
                {
                    new StringBuilder("Call failed").append(e.getMessage());
                    DeviceUtils.checkLogEnabled();
                }

            }
        };
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Only request code 5, the call permission asked for by the call-us listener, is handled
        // here.
        if (requestCode == 5)
        {
            // Clearing the requested flag lets a later click ask again.
            PermissionHelper.resetPermissionRequested();

            if (PermissionHelper.allGranted(grantResults))
            {
                P2PFIDataContainer fiData = getFIDataContainer();
                if (null != fiData)
                {
                    // The number is read again from the institution data rather than carried over
                    // from the click.
                    DeviceUtils.dialPhone(fiData.getPhoneNumber());
                }
            }
            else
            {
                // On denial a dialog pointing to settings is shown instead of dialling.
                PermissionHelper.showSettingsDialog(getActivity(),
                        R.string.phonecall_permission_explanation_title,
                        R.string.error_phonecall_permission_denied);
            }
        }
    }


    @Override
    public final void handleResponse(int id, Bundle listener_bundle, boolean allSucceeded)
    {
        // The base handler runs first for every request id; the branches below add the handling
        // specific to this screen.
        super.handleResponse(id, listener_bundle, allSucceeded);

        if (BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT == id)
        {
            // Loading is stopped before the screen changes in both branches.
            activity.stopLoading(id);

            // A cancelled payment that was not on hold is removed from the cache before the tab goes
            // back to the list, so the list no longer shows it. An on-hold payment sets reloading
            // first, and onRefresh goes back to the list once the reload is done.
            if (P2PPaymentStatusEnum.ON_HOLD != payment.getStatus())
            {
                // Relies on the payments container still being in the session; the removal happens
                // before the tab change so the list is drawn without this payment.
                getPaymentsDataContainer().removePayment(payment.getId());
                activity.getFragment().restorePreviousTab();
            }
            else
            {
                reloading = true;
                activity.retryLoad();
            }
        }
        else if (BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT == id)
        {
            // Success of the continue request started in handleP2PIntent.
            activity.stopLoading(id);

            Analytics.trackPage(TrackingPage.TRACK_POPMONEY_OOB_PAYMENT_CONTINUED_SUCCEEDED);

            String payment_id = null;
            String to_firstname = "";
            String to_lastname = "";
            String confirmation = null;
            P2PPaymentStatusEnum status = null;
            String delivery_speed = null;
            String from_account = null;
            String amount = null;
            String display_account_number = null;
            String mobileToken = null;

            // Reads the single payment container stored in session state under its class name,
            // which is separate from the payment field shown on this screen.
            P2PPaymentDataContainer paymentsDataContainer = (P2PPaymentDataContainer) SessionState.getInstance()
                    .getDataContainer(P2PPaymentDataContainer.class.getName());
            if (null != paymentsDataContainer)
            {
                payment_id = paymentsDataContainer.getId();
                status = paymentsDataContainer.getStatus();
                confirmation = paymentsDataContainer.getProviderId();

                P2PContactsDataContainer contactsDataContainer = (P2PContactsDataContainer) SessionState.getInstance()
                        .getDataContainer(P2PContactsDataContainer.class.getName());
                P2PContactDataContainer contact = null;
                if (null != contactsDataContainer)
                {
                    // The contact is the first one whose token lookup on the payment's sent-to
                    // token returns non-null.
                    String contactToken = getSentToToken(paymentsDataContainer);
                    for (P2PContactDataContainer contactDataContainer : contactsDataContainer.getContacts())
                    {
                        if (null != contact)
                        {
                            break;
                        }

                        if (null != contactDataContainer.getContactTokenFromContactInfo(contactToken))
                        {
                            contact = contactDataContainer;
                            break;
                        }
                    }
                }

                // With no matching contact both names stay empty strings rather than null.
                if (null != contact)
                {
                    to_firstname = contact.getFirstName();
                    to_lastname = contact.getLastName();
                }

                // Assumes the session payment has a from-account and a transfer speed.
                from_account = paymentsDataContainer.getFromAccount().getNickname();
                delivery_speed = paymentsDataContainer.getTransferSpeed().transferSpeed;
                amount = paymentsDataContainer.getAmount().getAmount().toString();
                display_account_number = paymentsDataContainer.getFromAccount().getDisplayAccountNumber();
                mobileToken = getSentToToken(paymentsDataContainer);

                // The reload is started before navigating, so the list is refreshed behind the
                // next screen.
                reloading = true;
                activity.retryLoad();


                Bundle bundle = new Bundle();
                bundle.putString("P2P_PAYMENT_ID", payment_id);
                bundle.putString("P2P_TO_LASTNAME", to_lastname);
                bundle.putString("P2P_TO_FIRSTNAME", to_firstname);
                bundle.putString("P2P_CONFIRMATION", confirmation);
                bundle.putSerializable("P2P_PAYMENT_STATUS", status);
                bundle.putString("P2P_FROM_ACCOUNT", from_account);
                bundle.putString("P2P_DELIVERY_SPEED", delivery_speed);
                bundle.putString("P2P_SENDMONEY_AMOUNT", amount);
                bundle.putString("P2P_DISPLAY_ACCOUNT_NUMBER", display_account_number);
                bundle.putString("P2P_SENT_TO_TOKEN", mobileToken);

                // An on-hold result opens the pending screen in the pay tab; any other status
                // opens the send-money details in the activities tab.
                if (status == P2PPaymentStatusEnum.ON_HOLD)
                {
                    status.value();
                    DeviceUtils.checkLogEnabled();

                    activity.replaceFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag), P2PPendingFragment.class, bundle);
                }
                else
                {
                    // A second-factor token on the session payment marks the details screen as a
                    // shared-secret payment; the flag is simply absent otherwise.
                    if (null != paymentsDataContainer.getSecondFactorToken())
                    {
                        bundle.putBoolean("P2P_PAYMENT_IS_SHARED_SECRET", true);
                    }
                    activity.replaceFragment(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag), P2PSendMoneyDetailsFragment.class, bundle);
                }
            }
        }
        else if (BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT == id)
        {
            // Success of the fail request still ends on the error screen, with the no-error type;
            // the exit clearing is marked before the switch.
            activity.stopLoading(id);
            activity.markClearOnExit();

            Analytics.trackPage(TrackingPage.TRACK_POPMONEY_OOB_PAYMENT_FAILED);

            Bundle bundle = new Bundle();
            bundle.putSerializable("p2p_error_type_key", OobErrorType.OOB_ERROR_NONE);
            activity.replaceFragment(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag), P2PErrorFragment.class, bundle);
        }
    }


    @Override
    public final void handleResultData(int id, Bundle listener_bundle, int alertResid)
    {
        // Error results for the three request ids handled here; any other id gets only the base
        // handling.
        super.handleResultData(id, listener_bundle, alertResid);

        if (BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT == id)
        {
            activity.stopLoading(id);
            // A cancel failure keeps the user on this screen and shows the stored error only if
            // the session holds one for this request id.
            ErrorDataContainer error = SessionState.getInstance().getError(id);
            if (error != null)
            {
                activity.showError(error);
            }
        }
        else if (BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT == id)
        {
            // A continue error clears on exit and shows the service-error screen, tracked under
            // its own analytics page.
            activity.stopLoading(id);
            activity.markClearOnExit();

            Analytics.trackPage(TrackingPage.TRACK_POPMONEY_OOB_PAYMENT_ERROR_AFTER_CONTINUE);

            Bundle bundle = new Bundle();
            bundle.putSerializable("p2p_error_type_key", OobErrorType.OOB_SERVICE_ERROR);
            activity.replaceFragment(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag), P2PErrorFragment.class, bundle);
        }
        else if (BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT == id)
        {
            // A fail-request error leads to the same service-error screen as a continue error,
            // tracked under a different analytics page.
            activity.stopLoading(id);
            activity.markClearOnExit();

            Analytics.trackPage(TrackingPage.TRACK_POPMONEY_OOB_PAYMENT_ERROR_AFTER_FAIL);

            Bundle bundle = new Bundle();
            bundle.putSerializable("p2p_error_type_key", OobErrorType.OOB_SERVICE_ERROR);
            activity.replaceFragment(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag), P2PErrorFragment.class, bundle);
        }
    }

    /**
     * Maps the payment's sent-to token to the id of the matching contact token. It returns the id
     * from the first contact whose lookup succeeds, or null when there is no contacts container or
     * no contact matches.
     */
    private String getContactTokenId(P2PPaymentDataContainer paymentsDataContainer)
    {
        P2PContactsDataContainer contactsDataContainer = (P2PContactsDataContainer) SessionState.getInstance()
                .getDataContainer(P2PContactsDataContainer.class.getName());
        String retval = null;
        if (null != contactsDataContainer)
        {
            String contactToken = getSentToToken(paymentsDataContainer);

            for (P2PContactDataContainer contactDataContainer : contactsDataContainer.getContacts())
            {
                if (null != retval)
                {
                    break;
                }

                P2PToken tok = contactDataContainer.getContactTokenFromContactInfo(contactToken);
                if (tok != null)
                {
                    retval = tok.getId();
                    break;
                }
            }
        }

        return retval;
    }

    /**
     * Returns the first non-empty of the phone, email and account tokens in that order, or null
     * when all are empty; for example, an empty phone token and an email token set returns the
     * email.
     */
    private String getSentToToken(P2PPaymentDataContainer paymentsDataContainer)
    {
        String retval = null;

        if (!TextUtils.isEmpty(paymentsDataContainer.getSentToPhoneToken()))
        {
            retval = paymentsDataContainer.getSentToPhoneToken();
        }
        else if (!TextUtils.isEmpty(paymentsDataContainer.getSentToEmailToken()))
        {
            retval = paymentsDataContainer.getSentToEmailToken();
        }
        else if (!TextUtils.isEmpty(paymentsDataContainer.getSentToAccountToken()))
        {
            retval = paymentsDataContainer.getSentToAccountToken();
        }

        return retval;
    }
}
