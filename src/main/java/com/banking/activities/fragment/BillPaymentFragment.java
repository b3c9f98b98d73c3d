/*
 * Drives a bill payment form on top of a base bill pay fragment: it fills the amount from eBill
 * data, lets the user pick a standard, expedited electronic or overnight check delivery, and sends
 * a schedule-payment request once the confirmation dialog is accepted. onResume and showPayee send
 * unpaid-eBill and per-payee eBill requests, and their answers come back through
 * handleResponseMessage or onMessage. The date click opens a delivery method sheet, whose
 * listener, together with onActivityResult for the check address, stores the chosen dates and fee.
 * onDialogPrepared and createConfirmListener both read the shared paymentType, paymentFee and
 * expedited date fields. Those fields and the two request flags go into the saved instance state
 * and are restored before the stored selection is shown again.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.BillPayActivity;
import com.banking.activities.BillPayConfirmationActivity;
import com.banking.activities.BillPayExpeditedCheckPaymentAddressActivity;
import com.banking.activities.BillPayManageEBillActivity;
import com.banking.adapters.EBillAdapter;
import com.banking.adapters.PaymentOptionAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.billpay.BillPayTypes.DeliveryMethod;
import com.banking.components.BannerLayout;
import com.banking.components.ListDialogBuilder;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.model.datacontainer.BillPayPayeeDataContainer;
import com.banking.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.model.datacontainer.EBillsDataContainer;
import com.banking.model.datacontainer.billpay.BillQuery;
import com.banking.model.datacontainer.billpay.StandardPaymentOption;
import com.banking.model.datacontainer.common.Address;
import com.banking.model.datacontainer.eBill.EBill;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BillPayEBillInfoObj;
import com.banking.model.request.beans.BillPayExpeditedOptionsInfoObj;
import com.banking.model.request.beans.BillPayPayeeInfoObj;
import com.banking.model.request.beans.SchedulePaymentInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.BillPayUtils;
import com.banking.utils.BusinessDateUtils;
import com.banking.utils.DateUtils;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.EBillListItem;
import com.banking.viewmodel.EBillViewModel;
import com.banking.viewmodel.ExpeditedOptionsViewModel;
import com.banking.viewmodel.StandardPaymentOptionViewModel;
import com.banking.viewmodel.UnpaidBillsViewModel;
import com.banking.viewmodel.state.DetailState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This fragment gathers the information needed to make a payment. Once the payment has been
 * scheduled, a confirmation screen is presented to the user.
 */
public class BillPaymentFragment extends BillPayFragment
        implements BillPayActivity.PayeeDeleteListener, BillPayActivity.PaymentListener {

    /**
     * Wraps the unpaid bills container held by BillPayUtils. It is rebuilt when the unpaid-eBills
     * response arrives, so banner text and the eBill list reflect the container as of the last
     * rebuild.
     */
    private UnpaidBillsViewModel viewModel;
    /**
     * True while an unpaid-eBills request sent by onResume has had no response or message yet. It
     * is saved under unpaidBillsRequestKey so a recreated fragment does not send a second request.
     */
    private boolean unpaidBillsRequested;
    /**
     * Bundle key for unpaidBillsRequested; the same value is used for both save and restore.
     */
    private final String unpaidBillsRequestKey;

    private BannerLayout bannerLayout;
    /**
     * True after showPayee sends a per-payee eBill request. It is cleared by the
     * REQUEST_BILL_PAY_EBILLS response or message, so at most one such request is outstanding.
     */
    private boolean eBillRequested;
    private final String eBillRequestKey;
    /**
     * Holds the localized label of the chosen delivery method, not an enum. resolveDeliveryType
     * maps it back by comparing it with the label strings, so an empty or unmatched value means
     * UNKNOWN.
     */
    private String paymentType;

    /**
     * Shown together with paymentOptionIcon only while a non-empty fee is displayed for an
     * expedited choice.
     */
    private TextView deliveryFeesLabel;
    private ImageView paymentOptionIcon;

    /** The payment fee of the selected payment option. */
    private String paymentFee;

    /** Used for expedited delivery, the payment date (start of the delivery date range). */
    private String expeditedPaymentDate;

    /** Used for expedited delivery, the expected delivery/receipt date. */
    private String expeditedDeliveryDate;


    /**
     * Creates a new instance of {@link BillPaymentFragment}.
     */
    public BillPaymentFragment() {
        // The view model starts from whatever unpaid bills container BillPayUtils already holds.
        // onResume decides whether that container needs a new request.
        super();
        viewModel = new UnpaidBillsViewModel(BillPayUtils.getUnpaidBillsContainer());
        // Fixed keys; onSaveInstanceState and restoreState must use these same fields.
        unpaidBillsRequestKey = "UNPAID_BILLS_REQUEST_STATE";
        eBillRequestKey = "EBILL_REQUEST_STATE";
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be bound before restoreState, because restoreState calls applyStoredDate,
        // which reaches showBusinessDate or showSelectedPayment and touches deliveryFeesLabel and
        // paymentOptionIcon.
        bindViews(rootView);

        if (savedInstanceState != null) {
            // restore the fragment's state.
            restoreState(savedInstanceState);
        } else {
            // Only a fresh start picks the default account; a restored fragment keeps its saved
            // selection.
            selectDefaultAccount();
        }
    }


    /**
     * {@inheritDoc}.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four keys must match the keys read in restoreState, or the expedited selection and
        // fee are lost on recreation.
        outState.putString("EXTRA_EXPEDITED_BILL_PAYMENT_DATE", expeditedPaymentDate);
        outState.putString("EXTRA_EXPEDITED_BILL_PAYMENT_DELIVERY_DATE", expeditedDeliveryDate);
        outState.putString("bill_pay_payment_fee_selected", paymentFee);
        outState.putString("bill_pay_payment_type", paymentType);
        // remember whether the unpaid bills and eBill requests were still pending.
        outState.putBoolean(unpaidBillsRequestKey, unpaidBillsRequested);
        outState.putBoolean(eBillRequestKey, eBillRequested);
    }


    /**
     * Called when this fragment is attached to its owning activity. The fragment registers itself
     * as the activity's payment listener and payee delete listener.
     *
     * @param activity The activity this fragment is being attached to.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Listeners are registered only with a BillPayActivity host, so onPaymentSelected,
        // onEBillSelected and onPayeeDeleted fire only there. onDetach clears them again.
        if (activity instanceof BillPayActivity) {
            ((BillPayActivity) activity).setPaymentListener(this);
            ((BillPayActivity) activity).setPayeeDeleteListener(this);
        }
    }


    /**
     * Shows the unpaid bills banner, or requests the unpaid bills if they are not available yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BillPayUtils.isUnpaidBillsEnabled()) {
            // An invalid or empty container hides the banner and triggers a request; only a valid,
            // non-empty container goes straight to the banner check.
            if (viewModel.container.isInvalid() || viewModel.container.geteBills().isEmpty()) {
                buildAmountOptions();
                // The flag stops every resume from sending another request while one is
                // outstanding. It is saved in the instance state and cleared when a 1085 message
                // arrives in either handleResponseMessage or onMessage.
                if (!unpaidBillsRequested) {
                    // A null payee id builds a query with no payee filter, so the request covers
                    // the unpaid eBills of all payees.
                    BillPayEBillInfoObj unpaidBillsRequest = new BillPayEBillInfoObj(BaseRequestCreator.REQUEST_BILL_PAY_UNPAID_EBILLS, buildEBillQuery(null));
                    unpaidBillsRequest.setPriority(1);
                    sendRequest(unpaidBillsRequest, true);
                    unpaidBillsRequested = true;
                }
                // Returning here leaves the banner hidden until the unpaid-eBills response
                // rebuilds the view model and calls getMinimumAmount.
                return;
            }
            // getMinimumAmount shows the banner when the view model counts at least one bill and
            // hides it otherwise.
            getMinimumAmount();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected final void showBusinessDate(BusinessDate data) {
        // Resets the display to the standard option: the fee label and icon are hidden.
        // paymentType becomes the standard option's delivery method, which is the same value
        // resolveDeliveryType compares first, so it then resolves to STANDARD_ELECTRONIC.
        super.showBusinessDate(data);
        deliveryFeesLabel.setVisibility(View.GONE);
        paymentOptionIcon.setVisibility(View.GONE);
        paymentType = buildStandardPaymentOption().getDeliveryMethod();
        if (selectedPayee != null) {
            showMemoRow(selectedPayee.getDeliveryMethod());
        }
    }

    /**
     * Shows an expedited or overnight selection. It writes the date and shows the fee row only for
     * a non-empty fee, then maps the billpay delivery type onto the Payee enum so showMemoRow can
     * adjust the memo row, and marks the payment as not an eBill payment.
     */
    protected final void showSelectedPayment(String selectedDate, String paymentFeeFrom, String selectedPaymentType) {
        dateValueView.setText(selectedDate);
        // The information view is hidden first so that, with an empty fee, text left over from an
        // earlier fee selection stays hidden.
        dateInformationView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(paymentFeeFrom)) {
            paymentFee = paymentFeeFrom;
            dateInformationView.setText(paymentFeeFrom);

            deliveryFeesLabel.setVisibility(View.VISIBLE);
            dateInformationView.setVisibility(View.VISIBLE);
            paymentOptionIcon.setVisibility(View.VISIBLE);
        }

        // Each billpay DeliveryMethod is mapped to the Payee.DeliveryMethod of the same name; any
        // other value becomes UNKNOWN.
        DeliveryMethod type = resolveDeliveryType(selectedPaymentType);
        Payee.DeliveryMethod deliveryType = null;

        switch (type) {
            case STANDARD_ELECTRONIC:
                deliveryType = Payee.DeliveryMethod.STANDARD_ELECTRONIC;
                break;
            case EXPEDITED_ELECTRONIC:
                deliveryType = Payee.DeliveryMethod.EXPEDITED_ELECTRONIC;
                break;
            case OVERNIGHT_CHECK:
                deliveryType = Payee.DeliveryMethod.OVERNIGHT_CHECK;
                break;
            case DIRECT_CHECK:
                deliveryType = Payee.DeliveryMethod.DIRECT_CHECK;
                break;
            case TRUST_CHECK:
                deliveryType = Payee.DeliveryMethod.TRUST_CHECK;
                break;
            case CARD:
                deliveryType = Payee.DeliveryMethod.CARD;
                break;
            case REMITTANCE_DIRECT_CHECK:
                deliveryType = Payee.DeliveryMethod.REMITTANCE_DIRECT_CHECK;
                break;
            case REMITTANCE_TRUST_CHECK:
                deliveryType = Payee.DeliveryMethod.REMITTANCE_TRUST_CHECK;
                break;
            default:
                deliveryType = Payee.DeliveryMethod.UNKNOWN;
        }
        showMemoRow(deliveryType);
        // Choosing a delivery option turns this into a regular payment, which sends the
        // REQUEST_SCHEDULE_PAYMENT response into the delivery-type analytics branch instead of the
        // eBill branch.
        eBillPayment = false;
        // paymentType is set last; onDialogPrepared and the confirm listener later read it to pick
        // their branch.
        paymentType = selectedPaymentType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors onAttach so the activity holds no listener that points at a detached fragment.
        if (getActivity() instanceof BillPayActivity) {
            ((BillPayActivity) getActivity()).clearPaymentListener();
            ((BillPayActivity) getActivity()).clearPayeeDeleteListener();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Missing keys fall back to empty strings, and an empty paymentType resolves to UNKNOWN.
        expeditedPaymentDate = savedInstanceState.getString("EXTRA_EXPEDITED_BILL_PAYMENT_DATE", "");
        expeditedDeliveryDate = savedInstanceState.getString("EXTRA_EXPEDITED_BILL_PAYMENT_DELIVERY_DATE", "");
        paymentFee = savedInstanceState.getString("bill_pay_payment_fee_selected", "");
        paymentType = savedInstanceState.getString("bill_pay_payment_type", "");
        // Must follow the four assignments above, because applyStoredDate reads paymentType,
        // paymentFee and both expedited dates.
        applyStoredDate();

        // Defaults to false, so a bundle without the key lets onResume and showPayee send their
        // requests again.
        unpaidBillsRequested = savedInstanceState.getBoolean(unpaidBillsRequestKey, false);
        eBillRequested = savedInstanceState.getBoolean(eBillRequestKey, false);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected final void applyStoredDate() {
        // Re-displays a restored selection. Standard redraws the business date only if the base
        // class recorded a date as selected. Expedited and overnight reuse the stored date and
        // fee. UNKNOWN leaves the display untouched.
        DeliveryMethod type = resolveDeliveryType(paymentType);
        switch (type) {
            case STANDARD_ELECTRONIC:
                if (dateSelected) {
                    showBusinessDate(BusinessDateUtils.getBusinessDate(businessDateMillis));
                }
                break;

            case EXPEDITED_ELECTRONIC:
            case OVERNIGHT_CHECK:
                // Empty unless the payment model is DELIVER_BY or SEND_ON, in which case nothing
                // is shown.
                String selectedDate = getSelectedDeliveryDate();

                if (!TextUtils.isEmpty(selectedDate)) {
                    showSelectedPayment(selectedDate, paymentFee, paymentType);
                }
                break;

            default: break;
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected final void restoreSheet() {
        // Zero or a negative value means no sheet was open. 1003 and 1004 are the values set by
        // showUnpaidEBills and showDeliveryMethodSheet, and any other positive value is treated as
        // a base-class picker type.
        if (sheetType > 0) {
            if (1003 == sheetType) {
                showUnpaidEBills();
            } else if (1004 == sheetType) {
                showDeliveryMethodSheet();
            } else {
                showBottomSheet(createPickerView(sheetType));
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void handleResponseMessage(Message message) {
        // The current dialog is dismissed for every response, whichever branch then handles it.
        dismissCurrentDialog();
        // Only messages with arg1 equal to 2002 are dispatched by request type here; all others go
        // to the base class.
        if (message.arg1 != 2002) {
            super.handleResponseMessage(message);
        } else if (message.arg2 == BaseRequestCreator.REQUEST_FUNDINGACC) {
            // If there are no funding accounts, nothing is loaded or selected.
            if (hasFundingAccounts()) {
                loadFundingAccounts();
                selectDefaultAccount();
            }
        } else if (message.arg2 == BaseRequestCreator.REQUEST_BILLPAY_BUSINESS_DATES) {
            // businessDateMillis is set to -2L on both paths; the non-expedited path then shows
            // the business date derived from that value.
            businessDateMillis = -2L;
            if (BillPayUtils.supportsExpeditedPaymentOptions()) {
                clearDateDisplay();
                // Requires selectedPayee to be set, since its id is read directly.
                requestExpeditedOptions(selectedPayee.getPayeeId());
            } else if (!BillPayUtils.supportsExpeditedPaymentOptions()) {
                showBusinessDate(BusinessDateUtils.getBusinessDate(businessDateMillis));
            }
        } else if (message.arg2 == BaseRequestCreator.REQUEST_SCHEDULE_PAYMENT) {
            if (!eBillPayment) {
                // The analytics event depends on the resolved delivery type; UNKNOWN tracks
                // nothing.
                DeliveryMethod type = resolveDeliveryType(paymentType);
                AnalyticsEvent event = null;
                switch (type) {
                    case STANDARD_ELECTRONIC:
                        event = AnalyticsEvent.SCHEDULE_BILL_PAY;
                        break;
                    case EXPEDITED_ELECTRONIC:
                        event = AnalyticsEvent.TRACK_EXPEDITED_ELECTRONIC_PAYMENT;
                        break;
                    case OVERNIGHT_CHECK:
                        event = AnalyticsEvent.TRACK_OVERNIGHT_CHECK_PAYMENT;
                        break;
                    default: break;
                }
                if (event != null) {
                    Analytics.trackEvent(event);
                }
            // all logic related to eBill scheduling is handled here.
            } else {
                Analytics.trackEvent(AnalyticsEvent.SCHEDULE_EBILL_PAY);
                // The eBill fields are cleared and the amount control hidden before the payee's
                // unpaid bills are invalidated through BillPayUtils.
                resetEBillState();
                BillPayUtils.invalidateUnpaidBillsFor(selectedPayee.getPayeeId());

                // the paid eBill is no longer valid, so the cached eBills are dropped.
                if (BillPayUtils.findEBill(selectedPayee.getPayeeId()) != null) {
                    SessionState
                            .getInstance()
                            .removeDataContainer(EBillsDataContainer.class.getName());
                }
            }

            // Scheduled bills are invalidated for both regular and eBill payments.
            BillPayUtils.invalidateScheduledBills();

            // The extras are read from selectedAccount, selectedPayee and the amount control
            // before resetForm runs below, so this order must be kept.
            Intent intent = new Intent(context, BillPayConfirmationActivity.class);
            intent.putExtra("from Account", selectedAccount.getNickName());
            intent.putExtra("to Account", selectedPayee.getPayeeName());
            intent.putExtra("displayToAccNumber",
                    selectedPayee.getPayeeAccNumber());
            intent.putExtra("displayFromAccNumber",
                    selectedAccount.getProviderAccountNumber());
            intent.putExtra("bill amount", amountControl.getText().toString());
            // paymentFee may be an empty string for a standard payment, since clearDateDisplay
            // sets it to "".
            intent.putExtra("bill fee amount", paymentFee);

            DeliveryMethod type = resolveDeliveryType(paymentType);
            // Only an overnight check passes the stored check address to the confirmation screen.
            if (DeliveryMethod.OVERNIGHT_CHECK == type) {
                intent.putExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS",
                        BillPayUtils.getExpeditedAddress(selectedPayee.getPayeeId()));
            }

            // onActivityResult in this class acts only on request code 1, not on 102.
            startActivityForResult(intent, 102);
            resetForm();
        } else if (message.arg2 == BaseRequestCreator.REQUEST_BILL_PAY_UNPAID_EBILLS) {
            // The view model is rebuilt from the container after this response, so the banner
            // check uses the new bill count.
            unpaidBillsRequested = false;
            viewModel = new UnpaidBillsViewModel(BillPayUtils.getUnpaidBillsContainer());
            getMinimumAmount();
        } else if (message.arg2 == BaseRequestCreator.REQUEST_BILL_PAY_EBILLS) {
            eBillRequested = false;
            // The cached eBill fills the amount only when its payment status equals UNPAID,
            // compared case-insensitively with the enum's string form.
            EBill eBill = BillPayUtils.findEBill(selectedPayee.getPayeeId());
            if (eBill != null) {
                String status = EBillViewModel.EBillPaymentStatus.UNPAID.toString();
                if (status.equalsIgnoreCase(eBill.getPaymentStatus())) {
                    showEBill(eBill);
                }
            }
        } else if (message.arg2 == BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE) {
            // Answers the payee request sent by onPayeeDeleted; a null container or payee leaves
            // everything unchanged.
            BillPayPayeeDataContainer container = BillPayUtils.getBillPayPayeeContainer();
            if (container != null) {
                Payee payee = container.getPayee();
                if (payee != null) {
                    BillPayUtils.replacePayee(payee);
                    // the unpaid bills container is reprocessed against the updated payee and
                    // the banner message is refreshed.
                    if (BillPayUtils.getUnpaidBillsContainer() != null) {
                        BillPayUtils.getUnpaidBillsContainer().postProcess();
                        // The banner text is refreshed only while the banner is visible; a hidden
                        // banner stays hidden.
                        if (bannerLayout != null && bannerLayout.getVisibility() == View.VISIBLE) {
                            bannerLayout.setBannerMessage(viewModel.getUnpaidBillsMessage());
                        }
                    }
                }
            }
        }
    }


    /**
     * Called when a message is received, but when that message requires special handling for the
     * context of this activity.
     *
     * @param message The message that was just received.
     */
    @Override
    protected final void onMessage(Message message) {
        // business dates: request the expedited delivery options if they are supported.
        if (BaseRequestCreator.REQUEST_BILLPAY_BUSINESS_DATES == message.arg2) {
            // Same expedited-options request as in handleResponseMessage, but without resetting
            // businessDateMillis and without the standard-date fallback.
            if (BillPayUtils.supportsExpeditedPaymentOptions()) {
                // businessDateMillis is left as it is on this path.
                clearDateDisplay();
                requestExpeditedOptions(selectedPayee.getPayeeId());
            }
        } else if (BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE == message.arg2) {
            // nothing to do for the payee request.
        } else if (BaseRequestCreator.REQUEST_BILL_PAY_EBILLS == message.arg2) {
            // Clearing the flag lets a later payee selection send the eBill request again.
            eBillRequested = false;
            // The base class still handles this message after the flag is cleared.
            super.onMessage(message);
        } else if (BaseRequestCreator.REQUEST_BILL_PAY_UNPAID_EBILLS == message.arg2) {
            // Only the flag is cleared; this message is not passed to the base class, and the
            // banner stays as it was.
            unpaidBillsRequested = false;
        } else if (BaseRequestCreator.REQUEST_BILL_PAY_EXPEDITED_OPTIONS == message.arg2) {
            // expedited options: fall back to the standard business date if there is one.
            if (BillPayUtils.hasBusinessDates()) {
                // When business dates exist, the standard date is shown from the current
                // businessDateMillis; otherwise the base class handles the message.
                showBusinessDate(BusinessDateUtils.getBusinessDate(businessDateMillis));
            } else {
                super.onMessage(message);
            }
        } else {
            super.onMessage(message);
        }
    }


    /**
     * Retrieves expedited payment options for the payee identified by {@code payeeId}.
     *
     * @param payeeId The identifier of the payee.
     */
    private void requestExpeditedOptions(String payeeId) {
        // An empty payee id sends nothing and leaves the previously stored expedited options in
        // place.
        if (!TextUtils.isEmpty(payeeId)) {
            // the old options are cleared before the new ones are requested.
            BillPayUtils.clearExpeditedPaymentOptions();
            BillPayExpeditedOptionsInfoObj options =
                    new BillPayExpeditedOptionsInfoObj(BaseRequestCreator.REQUEST_BILL_PAY_EXPEDITED_OPTIONS, payeeId);
            options.setPriority(1);
            sendRequest(options);
        }
    }


    /**
     * Constructs a {@link BillQuery} object for retrieving eBills. When a payee identifier is given,
     * the query is limited to the selected payee.
     *
     * @param payeeId The identifier of the payee for which to retrieve eBills.
     * @return A non-null {@link BillQuery} object.
     */
    private BillQuery buildEBillQuery(String payeeId) {
        // The filter is always attached. With a null or empty id it carries no payee ids
        // (onResume's call); showPayee passes a non-empty id, which limits the query to the
        // selected payee.
        BillQuery query = new BillQuery();
        BillQuery.Filter filter = new BillQuery.Filter();
        if (!TextUtils.isEmpty(payeeId)) {
            List<BillQuery.Filter.Id> ids = new ArrayList<>();
            ids.add(new BillQuery.Filter.Id(selectedPayee.getPayeeId()));
            filter.setPayeeIds(ids);
        }
        query.setFilter(filter);
        return query;
    }


    /**
     * Shows the unpaid bills banner if the customer has unpaid bills, hides it otherwise.
     */
    private void getMinimumAmount() {
        // Eligible means at least one bill; with zero bills the banner is hidden.
        boolean eligible = viewModel.getBillCount() > 0;
        if (eligible) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.setBannerMessage(viewModel.getUnpaidBillsMessage());
        } else {
            buildAmountOptions();
        }
    }


    /**
     * Hides the unpaid bills banner.
     */
    private void buildAmountOptions() {
        // Only hides the banner; it does not change the view model or the request flags.
        bannerLayout.setVisibility(View.GONE);
    }


    /** {@inheritDoc}. */
    @Override
    protected final View.OnClickListener createDateClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is used only when expedited options are both supported and currently
                // available; otherwise a new base-class date listener handles the click.
                if (BillPayUtils.supportsExpeditedPaymentOptions() && BillPayUtils.hasExpeditedPaymentOptions()) {
                    showDeliveryMethodSheet();
                } else {
                    // The qualified super call reaches the base implementation from inside the
                    // anonymous class.
                    BillPaymentFragment.super.createDateClickListener().onClick(v);
                }
            }
        };
    }


    /** Builds the standard delivery option for the current business date. */
    private StandardPaymentOption buildStandardPaymentOption() {
        // The label comes from resources and the date from businessDateMillis. resolveDeliveryType
        // uses this same option as its standard reference.
        String label = DeviceUtils
                .getStringResource(R.string.bill_pay_payment_details_delivery_method_standard_label);
        return new StandardPaymentOption(label, BusinessDateUtils.getBusinessDate(businessDateMillis));
    }


    private void showDeliveryMethodSheet() {
        // sheetType is recorded first so restoreSheet can reopen this sheet after recreation.
        sheetType = 1004;
        ExpeditedOptionsViewModel optionsViewModel = new ExpeditedOptionsViewModel();
        FragmentActivity activity = getActivity();
        ListDialogBuilder builder = new ListDialogBuilder(activity);
        StandardPaymentOption option = buildStandardPaymentOption();
        List<DetailState> options = new ArrayList<>();
        // The standard option always comes first, followed by the expedited items supplied by
        // ExpeditedOptionsViewModel.
        options.add(new StandardPaymentOptionViewModel(option));
        options.addAll(optionsViewModel.getOptionItems());
        PaymentOptionAdapter attachment =
                new PaymentOptionAdapter(options, deliveryOptionListener);
        View sheetView =
                LayoutInflater.from(builder.context).inflate(R.layout.bottom_sheet_with_title, null);
        final TextView titleView = (TextView) sheetView.findViewById(R.id.bottom_sheet_title);
        // The title stays hidden unless a non-empty title is set in the block below.
        titleView.setVisibility(View.GONE);
        String title = "";
        if (!TextUtils.isEmpty(title)) {
            Drawable background =
                    ResourcesCompat.getDrawable(
                            builder.context.getResources(),
                            R.drawable.dialog_header_gradient_background, null);

            if (background != null) {
                // Drawable alpha runs from 0 to 255, so 80 draws the header gradient partly
                // transparent.
                background.setAlpha(80);
            }

            titleView.setBackground(background);
            titleView.setText(title);
            titleView.setContentDescription(title);
            titleView.setVisibility(View.VISIBLE);
        }

        RecyclerView content = (RecyclerView) sheetView.findViewById(R.id.bottom_sheet_content);
        Context context = builder.context;
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        // Selection is reported through deliveryOptionListener, which dismisses this sheet.
        content.setHasFixedSize(true);
        content.setLayoutManager(manager);
        content.setAdapter(attachment);
        showBottomSheet(sheetView);
    }


    /**
     * Resolves a string indicating the delivery method for a payment into a type that is better
     * supported within the client.
     *
     * @param type The string identifying the type of delivery method.
     * @return A valid {@link com.banking.billpay.BillPayTypes.DeliveryMethod} if the type string can be
     *         resolved, {@link com.banking.billpay.BillPayTypes.DeliveryMethod#UNKNOWN} if not.
     */
    private DeliveryMethod resolveDeliveryType(String type) {
        // Matching is case-insensitive against the localized labels, with standard checked first.
        // For example, a paymentType equal to the overnight check label in any case gives
        // OVERNIGHT_CHECK, while null, "" or any other text gives UNKNOWN.
        if (!TextUtils.isEmpty(type)) {
            String expedited = DeviceUtils.getStringResource(DeliveryMethod.EXPEDITED_ELECTRONIC.labelResId);
            String overnight = DeviceUtils.getStringResource(DeliveryMethod.OVERNIGHT_CHECK.labelResId);
            if (type.equalsIgnoreCase(buildStandardPaymentOption().getDeliveryMethod())) {
                return DeliveryMethod.STANDARD_ELECTRONIC;
            } else if (type.equalsIgnoreCase(expedited)) {
                return DeliveryMethod.EXPEDITED_ELECTRONIC;
            } else if (type.equalsIgnoreCase(overnight)) {
                return DeliveryMethod.OVERNIGHT_CHECK;
            }
        }
        return DeliveryMethod.UNKNOWN;
    }


    /** The listener to handle the payer selecting a delivery method. */
    private PaymentOptionAdapter.OptionSelectListener deliveryOptionListener =
            new PaymentOptionAdapter.OptionSelectListener() {
                @Override
                public void onOptionSelected(DetailState option) {
                    // The sheet is dismissed for every option, including ones that resolve to
                    // UNKNOWN.
                    dismissBottomSheet();
                    // Option titles are expected to equal the delivery method labels; a title that
                    // matches none of them does nothing.
                    DeliveryMethod type = resolveDeliveryType(option.getTitle());
                    switch (type) {
                        case STANDARD_ELECTRONIC:
                            showDatePicker();
                            break;

                        case EXPEDITED_ELECTRONIC: {
                            // Status carries the delivery date, date the payment date and subtitle
                            // the fee. They are stored before display so the dialog, the confirm
                            // listener and saved state can use them.
                            expeditedDeliveryDate = option.getStatus();
                            expeditedPaymentDate = option.getDate();
                            paymentFee = option.getSubtitle();

                            String selectedDate = getSelectedDeliveryDate();

                            if (!TextUtils.isEmpty(selectedDate)) {
                                // If the payment model is neither DELIVER_BY nor SEND_ON,
                                // selectedDate is empty, nothing is shown and paymentType is not
                                // updated.
                                showSelectedPayment(selectedDate, option.getSubtitle(), option.getTitle());
                            }
                            break;
                        }

                        case OVERNIGHT_CHECK: {
                            // Dates and fee are stored now, but the selection is displayed only
                            // after the address activity returns RESULT_OK to onActivityResult.
                            expeditedDeliveryDate = option.getStatus();
                            expeditedPaymentDate = option.getDate();
                            paymentFee = option.getSubtitle();

                            Intent intent = new Intent(getHostContext(), BillPayExpeditedCheckPaymentAddressActivity.class);
                            ExpeditedCheckPaymentAddress address = BillPayUtils.getExpeditedAddress(selectedPayee.getPayeeId());
                            // A previously entered address for this payee is passed in so it can
                            // be edited.
                            if (address != null) {
                                intent.putExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS", address);
                            }

                            // Request code 1 is the one onActivityResult handles.
                            startActivityForResult(intent, 1);
                            break;
                        }

                        default:
                            break;
                    }
                }
            };


    /** The listener to receive pay button click events. */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a valid form opens the confirmation dialog; onDialogPrepared fills it in and
            // createConfirmListener sends the payment.
            if (validateForm()) {
                showHostDialog(BILL_PAY_FROM_DIALOG_RETRY);
            }
        }
    };


    /** The listener to receive clicks on the unpaid bills banner action. */
    private View.OnClickListener bannerActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showUnpaidEBills();
        }
    };


    /** The listener to handle the payer selecting an unpaid eBill. */
    private EBillAdapter.EBillClickListener eBillSelectedListener =
            new EBillAdapter.EBillClickListener() {
                @Override
                public void onBillClick(EBill bill) {
                    // The sheet closes before the manage activity is started with request code
                    // 109.
                    dismissBottomSheet();
                    Intent intent = new Intent(getHostContext(), BillPayManageEBillActivity.class);
                    intent.putExtra("PAYEE_ID", bill.getPayeeId());
                    intent.putExtra("PAYEE_DISPLAY_NAME", bill.getPayeeName());
                    intent.putExtra("UNPAID_BILL", bill);
                    startActivityForResult(intent, 109);
                }
            };


    /**
     * {@inheritDoc}.
     */
    @Override
    protected final AdapterView.OnItemClickListener createPickerItemListener(final int pickerType) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The base listener runs first; the amount handling below applies only to the
                // amount picker.
                BillPaymentFragment.super.createPickerItemListener(pickerType).onItemClick(parent, view, position, id);
                if (pickerType == BILL_PAY_AMOUNT_DIALOG_RETRY) {
                    // A non-empty label is written into the amount control. An empty label focuses
                    // the control and toggles the keyboard for manual entry.
                    EBillListItem.EmptyListItem item = getAmountOption(position);
                    String option = item.label;
                    if (!TextUtils.isEmpty(option)) {
                        // The control is shown and amountEntered is set only the first time it
                        // becomes visible.
                        if (amountControl.getVisibility() != View.VISIBLE) {
                            amountControl.setVisibility(View.VISIBLE);
                            amountEntered = true;
                        }
                        amountControl.setAmount(option);
                    } else {
                        amountControl.requestFocus();
                        DeviceUtils.toggleKeyboard();
                    }
                }
            }
        };
    }


    /**
     * Displays the unpaid eBills in a list and allows the user to select one of them.
     */
    private void showUnpaidEBills() {
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_with_title, null);
        final TextView title = (TextView) sheetView.findViewById(R.id.bottom_sheet_title);
        Drawable background =
                ResourcesCompat.getDrawable(getResources(), R.drawable.dialog_header_gradient_background, null);

        if (background != null) {
            background.setAlpha(80);
        }

        title.setBackground(background);
        title.setText(DeviceUtils.getStringResource(R.string.bill_pay_unpaid_ebills_label));

        RecyclerView content = (RecyclerView) sheetView.findViewById(R.id.bottom_sheet_content);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        // The cast holds because manager was just created as a LinearLayoutManager; the divider
        // follows its orientation.
        DividerItemDecoration divider = new DividerItemDecoration(content.getContext(), ((LinearLayoutManager) manager).getOrientation());
        content.setHasFixedSize(true);
        content.setLayoutManager(manager);
        content.addItemDecoration(divider);
        EBillAdapter attachment =
                new EBillAdapter(viewModel.container.geteBills(), eBillSelectedListener);
        content.setAdapter(attachment);
        // Recorded before showing so restoreSheet reopens this list with value 1003.
        sheetType = 1003;
        showBottomSheet(sheetView);
    }


    /**
     * Send the request to create a valid payment.
     *
     * @param from The identifier of the account from which the payment should be debited.
     * @param to The identifier of the account to which the payment should be credited.
     * @param amount The amount to be transferred as a valid string amount.
     * @param executionDate The date on which the payment should be processed.
     * @param messageByPayee The message by the payer.
     * @param comment The memo of the payment.
     */
    @Override
    protected final void schedulePayment(String from, String to, String amount, Date executionDate, String messageByPayee, String comment) {
        // Empty message and memo are sent as null rather than empty strings, and the execution
        // date is formatted as an ISO date.
        SchedulePaymentInfoObj payment = new SchedulePaymentInfoObj
                (from, to, amount, DateUtils.formatIsoDate(executionDate),
                        TextUtils.isEmpty(messageByPayee) ? null : messageByPayee,      /* message by payer */
                        TextUtils.isEmpty(comment) ? null : comment                     /* memo */
                );
        sendRequest(payment);
    }


    /**
     * {@inheritDoc}.
     */
    @Override
    protected final void bindViews(View rootView) {
        super.bindViews(rootView);
        // The pay button is made visible and wired here; the banner action label and listener are
        // set once per bind.
        View view = rootView.findViewById(R.id.bill_pay_button);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(payClickListener);
        deliveryFeesLabel = (TextView) rootView.findViewById(R.id.bill_pay_delivery_payment_fees_label);
        paymentOptionIcon = (ImageView) rootView.findViewById(R.id.payment_option_icon);
        bannerLayout = (BannerLayout) rootView.findViewById(R.id.banner);
        bannerLayout.setBannerActionLabel(DeviceUtils.getStringResource(R.string.bill_pay_unpaid_bills_action));
        bannerLayout.setBannerActionListener(bannerActionListener);
    }


    /**
     * {@inheritDoc}.
     */
    @Override
    protected final void showPayee(Payee payee) {
        // A null payee is ignored and the form keeps its current state.
        if (payee != null) {
            super.showPayee(payee);
            // eBill state is reset for every payee shown, so an amount from the previous payee's
            // eBill does not carry over.
            resetEBillState();

            // when the payee has eBill active, the amount is taken from the unpaid bills result
            // if it exists, otherwise from the cached eBill, otherwise the eBill is requested.
            if (payee.getEBillStatus() == Payee.EBillStatus.ACTIVE) {
                // Source order: a bill for this payee in the unpaid bills view model, with no
                // status check; else the cached eBill, used only if UNPAID; else a new eBill
                // request.
                boolean found = viewModel != null && !viewModel.container.geteBills().isEmpty();
                if (found) {
                    EBill eBill = viewModel.findBillByPayeeId(selectedPayee.getPayeeId());
                    if (eBill != null) {
                        showEBill(eBill);
                    }
                } else {
                    EBill eBill = BillPayUtils.findEBill(selectedPayee.getPayeeId());
                    if (eBill != null) {
                        String status = EBillViewModel.EBillPaymentStatus.UNPAID.toString();
                        if (status.equalsIgnoreCase(eBill.getPaymentStatus())) {
                            showEBill(eBill);
                        }
                    } else {
                        String payeeId = selectedPayee.getPayeeId();
                        // A request goes out only when none is outstanding and the payee id is
                        // non-empty.
                        if (!eBillRequested && !TextUtils.isEmpty(payeeId)) {
                            BillPayEBillInfoObj ebillRequest =
                                    new BillPayEBillInfoObj(BaseRequestCreator.REQUEST_BILL_PAY_EBILLS, buildEBillQuery(payeeId));
                            ebillRequest.setPriority(1);
                            sendRequest(ebillRequest);
                            eBillRequested = true;
                        }
                    }
                }
            }
        }
    }


    /** @param eBill - The eBill to process the payment for. */
    private void showEBill(EBill eBill) {
        if (eBill != null) {
            // Setting eBillPayment routes the later schedule response into the eBill branch of
            // handleResponseMessage.
            this.eBill = eBill;
            eBillPayment = true;
            EBillViewModel model = new EBillViewModel(this.eBill);
            // The amount falls back from due to minimum due to balance to "0.00", skipping empty
            // strings. For example, due "", minimum due "25.00" and balance "300.00" give "25.00".
            String amount = !TextUtils.isEmpty(model.bill.getDueAmount()) ? model.bill.getDueAmount() :
                    !TextUtils.isEmpty(model.bill.getMinDueAmount()) ? model.bill.getMinDueAmount() :
                            !TextUtils.isEmpty(model.bill.getBalanceAmount()) ? model.bill.getBalanceAmount() : "0.00";
            setAmountText(amount);
        }
    }


    /** Resets all of the fields in the form related to eBill processing. */
    private void resetEBillState() {
        eBill = null;
        // Hiding the control and clearing amountEntered lets the amount picker show it again on
        // the next choice.
        amountControl.setVisibility(View.GONE);
        eBillPayment = false;
        amountEntered = false;
    }


    /**
     * Resets the form and loads the payee and its eBill for a payment.
     *
     * @param payeeId The identifier of the payee associated with this payment.
     */
    private void loadEBillForPayee(String payeeId) {
        // The base class resetForm is called directly before the payee and eBill are loaded.
        super.resetForm();
        // showPayee ignores a null payee and showEBill ignores a null eBill, so an unknown id
        // leaves a reset form.
        showPayee(BillPayUtils.findPayee(payeeId));
        // showEBill runs after showPayee, whose resetEBillState would otherwise clear the amount.
        // Here the cached eBill fills the amount whatever its status.
        showEBill(BillPayUtils.findEBill(payeeId));
    }


    /** {@inheritDoc}. */
    @Override
    public final void onPaymentSelected(String payeeId) {
        // Both listener callbacks reload the form in the same way.
        loadEBillForPayee(payeeId);
    }


    /** {@inheritDoc}. */
    @Override
    public final void onEBillSelected(String payeeId) {
        loadEBillForPayee(payeeId);
    }


    /** {@inheritDoc}. */
    @Override
    protected final void clearDateDisplay() {
        super.clearDateDisplay();
        // With paymentType empty, resolveDeliveryType returns UNKNOWN until a new delivery method
        // is chosen, which affects both the dialog and the confirm listener.
        paymentType = "";
        paymentFee = "";
        deliveryFeesLabel.setVisibility(View.GONE);
        paymentOptionIcon.setVisibility(View.GONE);
    }


    /** {@inheritDoc}. */
    @Override
    protected final void onDialogPrepared(int id, Dialog dialog) {
        // Only the pay confirmation dialog is customized; other dialog ids are left alone.
        if (BILL_PAY_FROM_DIALOG_RETRY == id) {
            AlertDialog alert = (AlertDialog) dialog;
            Window window = alert.getWindow();
            View view = window.getDecorView();
            View rootView = view.getRootView();

            if (rootView != null) {
                DeliveryMethod type = resolveDeliveryType(paymentType);
                // The date label is always set; the date value and extra rows depend on the
                // delivery type.
                setTextById(rootView, R.id.bill_pay_dialog_date_label, getPaymentDateLabel());
                switch (type) {
                    case STANDARD_ELECTRONIC:
                        setTextById(rootView, R.id.bill_pay_dialog_date_value, dateViewModel.getFormattedDate());
                        break;

                    case EXPEDITED_ELECTRONIC:
                    case OVERNIGHT_CHECK:
                        // The check address row is shown only for an overnight check, and it is
                        // filled only if an address is stored for the payee.
                        if (DeliveryMethod.OVERNIGHT_CHECK == type) {
                            LinearLayout addressView = (LinearLayout) rootView.findViewById(R.id.bill_pay_dialog_payee_check_address);
                            TextView textView = (TextView) addressView.findViewById(R.id.bill_pay_payee_formatted_check_address);
                            addressView.setVisibility(View.VISIBLE);

                            ExpeditedCheckPaymentAddress checkAddress = BillPayUtils.getExpeditedAddress(selectedPayee.getPayeeId());
                            if (checkAddress != null) {
                                String address = checkAddress.toDisplayString();

                                textView.setText(address);
                                textView.setContentDescription(address);
                            }
                        }

                        // Local copies shadow the fields; an empty fee leaves the fees row hidden.
                        String paymentFee = this.paymentFee;

                        if (!TextUtils.isEmpty(paymentFee)) {
                            LinearLayout fees = (LinearLayout) rootView.findViewById(R.id.bill_pay_dialog_payment_method_fees_row);
                            fees.setVisibility(View.VISIBLE);
                            setTextById(rootView, R.id.bill_pay_dialog_fees_value, paymentFee);
                        }

                        // DELIVER_BY shows the expected delivery date as the main date. SEND_ON
                        // shows the payment date there and adds the delivery date as a separate
                        // deliver-by line.
                        if (BillPayConfiguration.BillPayPaymentModel.DELIVER_BY == BusinessDateUtils.getPaymentModel()) {
                            if (!TextUtils.isEmpty(expeditedDeliveryDate)) {
                                setTextById(rootView, R.id.bill_pay_dialog_date_value, expeditedDeliveryDate);
                            }
                        } else if (BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel()) {
                            if (!TextUtils.isEmpty(expeditedPaymentDate)) {
                                setTextById(rootView, R.id.bill_pay_dialog_date_value, expeditedPaymentDate);
                            }
                            if (!TextUtils.isEmpty(expeditedDeliveryDate)) {
                                showDeliverByDate(rootView, expeditedDeliveryDate);
                            }
                        }

                        String paymentType = this.paymentType;
                        // The type row is hidden when paymentType is empty or equals the UNKNOWN
                        // label. Its text comes from the resolved enum's label, not from the raw
                        // string.
                        String unknown = DeviceUtils.getStringResource(DeliveryMethod.UNKNOWN.labelResId);

                        if (!TextUtils.isEmpty(paymentType) && !unknown.equalsIgnoreCase(paymentType)) {
                            LinearLayout typeRow = (LinearLayout) rootView.findViewById(R.id.bill_pay_dialog_payment_method_type_row);
                            typeRow.setVisibility(View.VISIBLE);
                            setTextById(rootView, R.id.bill_pay_dialog_type_value, DeviceUtils.getStringResource(type.labelResId));
                        }

                        Drawable icon =
                                ResourcesCompat.getDrawable(
                                        getResources(), R.drawable.icon_alert_transfer_fee, null);

                        FrameLayout layout =
                                (FrameLayout) rootView.findViewById(R.id.bill_pay_dialog_payment_alert_message_row);
                        TextView alertMessageText =
                                (TextView) rootView.findViewById(R.id.bill_pay_dialog_payment_alert_message_text);
                        // The fee alert icon is tinted with the alert colour before it is placed
                        // beside the message text.
                        icon.setColorFilter(ContextCompat.getColor(DeviceUtils.getDialogContext(getActivity()),
                                R.color.transfer_alert_icon), PorterDuff.Mode.SRC_ATOP);
                        alertMessageText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

                        if (DeliveryMethod.EXPEDITED_ELECTRONIC == type) {
                            alertMessageText.setText(
                                    R.string.bill_pay_payment_details_delivery_method_expedited_electronic_alert_message);
                        } else if (DeliveryMethod.OVERNIGHT_CHECK == type) {
                            alertMessageText.setText(
                                    R.string.bill_pay_payment_details_delivery_method_overnight_check_alert_message);
                        }

                        // The alert row is shown for both expedited types, each with its own
                        // message.
                        layout.setVisibility(View.VISIBLE);
                        break;

                    default: break;
                }
            }
        }
    }


    /** {@inheritDoc}. */
    @Override
    protected final DialogInterface.OnClickListener createConfirmListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the request is built.
                dismissCurrentDialog();
                // The amount is read once and used only by the expedited and overnight branch.
                String amount = amountControl.getText().toString();
                final DeliveryMethod type = resolveDeliveryType(paymentType);
                switch (type) {
                    case STANDARD_ELECTRONIC:
                        // Standard payments go through the base class submitPayment.
                        BillPaymentFragment.this.submitPayment();
                        break;

                    case EXPEDITED_ELECTRONIC:
                    case OVERNIGHT_CHECK: {
                        // expeditedPaymentDate must follow the "MMM dd, yyyy" pattern to parse; it
                        // is reformatted as an ISO date below.
                        final Date executionDate =
                                DateUtils.parseDate(expeditedPaymentDate, "MMM dd, yyyy");
                        final String fromAccount = accountViewModel.getFundingAccountId();
                        final String to = payeeViewModel.getPayeeId();
                        final String message = memoEntry.getText().toString();

                        // For expedited payments only the memo entry text is sent, as the message
                        // by payer, and the memo slot is always null.
                        SchedulePaymentInfoObj payment = new SchedulePaymentInfoObj
                                (fromAccount, to, amount, DateUtils.formatIsoDate(executionDate),
                                        TextUtils.isEmpty(message) ? null : message,      /* message by payer */
                                        null        /* memo */
                                );

                        if (type != null) {
                            // The delivery method is sent as the enum constant name, for example
                            // OVERNIGHT_CHECK.
                            payment.setDeliveryMethod(type.name());
                        }

                        if (DeliveryMethod.OVERNIGHT_CHECK == type) {
                            // Without a stored address, the overnight payment is sent with no
                            // address or phone number.
                            ExpeditedCheckPaymentAddress address = BillPayUtils.getExpeditedAddress(selectedPayee.getPayeeId());
                            if (address != null) {
                                Address payeeAddress = new Address();
                                payeeAddress.setAddress1(address.address1);
                                payeeAddress.setAddress2(address.address2);
                                payeeAddress.setCity(address.city);
                                // The state is sent as an abbreviation, and the country always
                                // comes from ExpeditedCheckPaymentAddress.getCountryCode().
                                payeeAddress.setState(BillPayUtils.getAbbreviationForState(address.state));
                                payeeAddress.setPostalCode(address.zip);
                                payeeAddress.setCountry(ExpeditedCheckPaymentAddress.getCountryCode());
                                payment.setAddress(payeeAddress);

                                SchedulePaymentInfoObj.PhoneNumber phone = new SchedulePaymentInfoObj.PhoneNumber();
                                phone.setNumber(address.phone);
                                payment.setPhoneNumber(phone);
                            }
                        }

                        sendRequest(payment);
                        break;
                    }

                    default:
                        break;
                }
            }
        };
    }


    /**
     * Receives the check address entered for an overnight check payment.
     *
     * @param requestCode The request code the child activity was started with.
     * @param resultCode The result returned by the child activity.
     * @param data The result data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 from the check address activity is handled here.
        if (1 == requestCode) {
            // A cancelled result or a missing extra leaves the stored dates and fee in place but
            // the display unchanged.
            if (Activity.RESULT_OK == resultCode && data.hasExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS")) {
                ExpeditedCheckPaymentAddress address = data.getParcelableExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS");
                // The address is stored per payee id. onDialogPrepared, the confirm listener and
                // the confirmation intent read it back.
                BillPayUtils.setExpeditedAddress(selectedPayee.getPayeeId(), address);
                // Passing the overnight label makes showSelectedPayment set paymentType so that it
                // resolves to OVERNIGHT_CHECK.
                String type = DeviceUtils.getStringResource(DeliveryMethod.OVERNIGHT_CHECK.labelResId);

                String selectedDate = getSelectedDeliveryDate();

                if (!TextUtils.isEmpty(selectedDate)) {
                    showSelectedPayment(selectedDate, paymentFee, type);
                }
            }
        }
    }

    /**
     * Returns the delivery date under DELIVER_BY and the payment date under SEND_ON. Any other
     * model gives "", which callers treat as nothing to display.
     */
    private String getSelectedDeliveryDate() {
        String selectedDate = "";

        if (BillPayConfiguration.BillPayPaymentModel.DELIVER_BY == BusinessDateUtils.getPaymentModel()) {
            selectedDate = expeditedDeliveryDate;
        } else if (BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel()) {
            selectedDate = expeditedPaymentDate;
        }

        return selectedDate;
    }

    /**
     * Called when a payee has been deleted. The payee is requested again.
     *
     * @param payeeId The identifier of the deleted payee.
     */
    @Override
    public final void onPayeeDeleted(String payeeId) {
        // An empty id sends nothing. The response is handled in the REQUEST_GET_BILL_PAY_PAYEE
        // branch of handleResponseMessage, which replaces the payee and refreshes the banner.
        if (!TextUtils.isEmpty(payeeId)) {
            BillPayPayeeInfoObj payees =
                    new BillPayPayeeInfoObj(BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE, BaseRequestCreator.REQUEST_METHOD_GET, payeeId);
            sendRequest(payees);
        }
    }

}
