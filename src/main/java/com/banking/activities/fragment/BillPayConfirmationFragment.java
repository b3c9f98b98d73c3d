/*
 * Shows the result screen after a bill payment is submitted, filling label/value rows from host
 * intent extras and from the payment in a SchedulePaymentConfirmationDataContainer kept in
 * SessionState, and hiding rows whose value is empty. The payment's status decides whether the
 * view-scheduled and cancel buttons appear. Cancel opens a confirmation dialog whose Yes button
 * sends a CancelPaymentInfoObj request; handleResponseMessage takes the reply, clears session
 * containers and restarts BillPayActivity, while onMessage shows errors. The make-another and
 * view-scheduled buttons drop the confirmation container and finish the host. When app ratings are
 * enabled, AppRater gets this fragment as its callback, onFinish opens the rating dialog and
 * onDestroy cancels any pending prompt.
 */
package com.banking.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.BillPayActivity;
import com.banking.components.AppRater;
import com.banking.components.errorhandler.DefaultErrorHandler;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ErrorResult;
import com.banking.config.FiConfigurationProvider;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.listeners.FinishListener;
import com.banking.listeners.ResponseListener;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.SchedulePaymentConfirmationDataContainer;
import com.banking.model.datacontainer.ScheduledBillDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.CancelPaymentInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.BusinessDateUtils;
import com.banking.utils.DateUtils;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.PaymentItemViewModel;

/**
 * AppRater is given this fragment as its callback in onActivityCreated, and onFinish then opens
 * the rating dialog through showHostDialog.
 */
public class BillPayConfirmationFragment extends BaseScreenFragment implements FinishListener {

    /**
     * Set from host intent extras; each is "" when its key is missing, and stays null when the
     * intent or its extras are absent.
     */
    private String fromAccountName;
    private String fromAccountNumber;
    private String billAmount;
    private String billFeeAmount;
    /**
     * Kept after onActivityCreated so that onDestroy cancels the AppRater prompt only when ratings
     * were enabled.
     */
    private boolean ratingsEnabled;
    /**
     * Assigned only when the session holds a confirmation container with a payment; otherwise it
     * stays null.
     */
    private PaymentItemViewModel paymentViewModel;

    /**
     * Ids passed to showHostDialog and turned into dialogs by createDialog.
     */
    private static final int DIALOG_RATE = 1;
    private static final int DIALOG_CONFIRMATION = 104;

    /**
     * Each row is set to GONE when its value is empty, so a maintainer adding a row must add the
     * same empty check.
     */
    private LinearLayout toRow;
    private LinearLayout payeeCheckAddressRow;
    private LinearLayout fromRow;
    private LinearLayout amountRow;
    private LinearLayout feeRow;
    private LinearLayout sendOnRow;
    private LinearLayout deliverByRow;
    private LinearLayout paymentTypeRow;
    private LinearLayout paymentStatusRow;
    private LinearLayout memoRow;
    private LinearLayout confirmationRow;
    private LinearLayout makeAnotherPaymentRow;
    private LinearLayout viewScheduledRow;
    private LinearLayout cancelPaymentRow;
    private LinearLayout confirmationMessageRow;

    private TextView toLabel;
    private TextView fromLabel;
    private TextView amountLabel;
    private TextView feeLabel;
    private TextView sendOnLabel;
    private TextView deliverByLabel;
    private TextView paymentTypeLabel;
    private TextView statusLabel;
    private TextView memoText;
    private TextView confirmationLabel;

    private TextView toName;
    private TextView toAccountNumber;
    private TextView fromName;
    private TextView fromAccountNumberView;
    private TextView amountValue;
    private TextView feeValue;
    private TextView confirmationValue;
    private TextView sendOnValue;
    private TextView deliverByValue;
    private TextView paymentTypeValue;
    private TextView statusValue;
    private TextView messageText;
    private ImageView messageIcon;
    /**
     * Display string of the parcelable check address; null when the intent has no such extra, so
     * the address row is left as the layout defines it.
     */
    private String expeditedCheckAddress;

    private Button makeAnotherButton;
    private Button viewScheduledButton;
    private Button cancelButton;

    /**
     * Hidden together with the memo row but shown again when a success message is present.
     */
    private View afterMemoSeparator;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the inherited field that onActivityCreated searches for every row and
        // button.
        rootView = inflator.inflate(R.layout.bill_pay_confirmation_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestLogoutVisibility(0);

        // TextUtils.isEmpty treats null like "", so when these extras are never read the rows
        // still hide exactly as for missing keys.
        if (getHostIntent() != null && getHostIntent().getExtras() != null) {
            Bundle extras = getHostIntent().getExtras();
            fromAccountName = getExtraOrDefault(extras, "from Account", "");
            fromAccountNumber = getExtraOrDefault(extras, "displayFromAccNumber", "");
            billAmount = getExtraOrDefault(extras, "bill amount", "");
            billFeeAmount = getExtraOrDefault(extras, "bill fee amount", "");
            if (getHostIntent().hasExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS")) {
                // hasExtra only checks that the key exists; the value is cast to
                // ExpeditedCheckPaymentAddress and formatted once here.
                expeditedCheckAddress  = ((ExpeditedCheckPaymentAddress) getHostIntent().getParcelableExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS")).toDisplayString();
            }
        }

        // The payment comes from the session, not the intent; when it is null or has no payment,
        // the detail block below is skipped, so no row is filled and no button gets a listener.
        final SchedulePaymentConfirmationDataContainer confirmationDataContainer = getConfirmationContainer();
        LinearLayout greenBannerLayout = (LinearLayout) rootView.findViewById(R.id.ts_success_animation_header);
        ImageView animation_frame = (ImageView) greenBannerLayout.findViewById(R.id.success_payment_tick_imageview);
        AnimationDrawable frameAnimation = (AnimationDrawable) animation_frame.getBackground();

        // The tick animation plays only on first creation; on a restored screen, or when the
        // background is null, a fixed drawable replaces it so the animation is not replayed.
        if (savedInstanceState == null && null != frameAnimation) {
                frameAnimation.start();

        } else {
            Drawable newBackground = ContextCompat.getDrawable(getHostContext(),R.drawable.success_animation_layer_22);
            animation_frame.setBackground(newBackground);
        }
        if (confirmationDataContainer != null && confirmationDataContainer.getPayment() != null) {

            toRow = (LinearLayout) rootView.findViewById(R.id.ts_to_row);
            payeeCheckAddressRow = (LinearLayout)rootView.findViewById(R.id.bill_pay_dialog_payee_check_address);
            fromRow = (LinearLayout) rootView.findViewById(R.id.ts_from_row);
            amountRow = (LinearLayout) rootView.findViewById(R.id.ts_amount_row);
            feeRow = (LinearLayout) rootView.findViewById(R.id.ts_fee_row);
            sendOnRow = (LinearLayout) rootView.findViewById(R.id.ts_send_on_row);
            deliverByRow = (LinearLayout) rootView.findViewById(R.id.ts_deliver_by_row);
            paymentTypeRow = (LinearLayout) rootView.findViewById(R.id.ts_payment_type_row);
            paymentStatusRow = (LinearLayout) rootView.findViewById(R.id.ts_payment_status_row);
            memoRow = (LinearLayout) rootView.findViewById(R.id.ts_confirmation_memo_row);
            afterMemoSeparator = rootView.findViewById(R.id.after_memo_separator);
            confirmationRow = (LinearLayout) rootView.findViewById(R.id.ts_confirmation_row);
            makeAnotherPaymentRow = (LinearLayout) rootView.findViewById(R.id.bill_pay_confirmation_screen_btn_make_another_payment);
            viewScheduledRow = (LinearLayout) rootView.findViewById(R.id.bill_pay_confirmation_screen_view_scheduled_payments_btn);
            cancelPaymentRow = (LinearLayout) rootView.findViewById(R.id.bill_pay_confirmation_screen_btn_cancel_payment);
            confirmationMessageRow = (LinearLayout) rootView.findViewById(R.id.ts_confirmation_message_row);

            // Every row includes the same sub-layout with ids such as ts_label and ts_value, so
            // each lookup is scoped to its row to get that row's own copy.
            toLabel = (TextView) toRow.findViewById(R.id.ts_label);
            fromLabel = (TextView) fromRow.findViewById(R.id.ts_label);
            amountLabel = (TextView) amountRow.findViewById(R.id.ts_label);
            feeLabel = (TextView) feeRow.findViewById(R.id.ts_label);
            sendOnLabel = (TextView) sendOnRow.findViewById(R.id.ts_label);
            deliverByLabel = (TextView) deliverByRow.findViewById(R.id.ts_label);
            paymentTypeLabel = (TextView) paymentTypeRow.findViewById(R.id.ts_label);
            statusLabel = (TextView) paymentStatusRow.findViewById(R.id.ts_label);
            confirmationLabel = (TextView) confirmationRow.findViewById(R.id.ts_label);

            toName = (TextView) toRow.findViewById(R.id.ts_account_name);
            toAccountNumber = (TextView) toRow.findViewById(R.id.ts_account_number);
            fromName = (TextView) fromRow.findViewById(R.id.ts_account_name);
            fromAccountNumberView = (TextView) fromRow.findViewById(R.id.ts_account_number);
            amountValue = (TextView) amountRow.findViewById(R.id.ts_value);
            feeValue = (TextView) feeRow.findViewById(R.id.ts_value);
            sendOnValue = (TextView) sendOnRow.findViewById(R.id.ts_value);
            deliverByValue = (TextView) deliverByRow.findViewById(R.id.ts_value);
            paymentTypeValue = (TextView) paymentTypeRow.findViewById(R.id.ts_value);
            statusValue = (TextView) paymentStatusRow.findViewById(R.id.ts_value);
            memoText = (TextView) memoRow.findViewById(R.id.confirmation_screen_memo_text);
            confirmationValue = (TextView) confirmationRow.findViewById(R.id.ts_value);

            messageText = (TextView) confirmationMessageRow.findViewById(R.id.message_text);
            messageIcon = (ImageView) confirmationMessageRow.findViewById(R.id.message_icon);
            makeAnotherButton = (Button) makeAnotherPaymentRow.findViewById(R.id.terminal_button);
            viewScheduledButton = (Button) viewScheduledRow.findViewById(R.id.terminal_button);
            cancelButton = (Button) cancelPaymentRow.findViewById(R.id.terminal_button);

            paymentViewModel = new PaymentItemViewModel(confirmationDataContainer.getPayment());

            PaymentItemViewModel viewModel = paymentViewModel;

            // The payee account number is masked before display; the masked value decides below
            // whether the to row shows.
            final String maskedToAccountNumber = DeviceUtils.maskAccountNumber(viewModel.payeeAccountNumber);
            final String payeeName = viewModel.payeeName;
            final String amount = billAmount;
            final String fee = billFeeAmount;
            // The ISO payment date is reformatted with the device-localized form of the "MMM d"
            // pattern.
            String sendOnDate = DateUtils.reformatIsoDate(viewModel.paymentDate, DateUtils.getLocalizedDatePattern(DeviceUtils.getContext(), "MMM d"));
            String deliveryDate = "";
            // A delivery date is computed only in the SEND_ON model; in any other model it stays
            // "" and is never shown.
            if (BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel()) {
                deliveryDate = DateUtils.reformatIsoDate(viewModel.expectedDeliveryDate, DateUtils.getLocalizedDatePattern(DeviceUtils.getContext(), "MMM d"));
            }
            final String deliveryMethod = viewModel.deliveryMethod;
            final String statusText = viewModel.statusLabel;
            final String confirmationNumber = viewModel.confirmationNumber;
            final String memo = viewModel.getMemoOrEmpty();
            // The success message comes from the user configuration, not from the payment.
            final String successMessage = UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class).getSuccessMessage().getString();

            toLabel.setText(R.string.generic_to);
            fromLabel.setText(R.string.generic_from);
            amountLabel.setText(R.string.generic_amount);
            feeLabel.setText(R.string.bill_pay_payment_details_fees_label);
            sendOnLabel.setText(R.string.Send_on);
            deliverByLabel.setText(R.string.Deliver_by);
            paymentTypeLabel.setText(R.string.bill_pay_payment_details_type_label);
            statusLabel.setText(R.string.bill_pay_payment_details_status_label);
            confirmationLabel.setText(R.string.Conf_screen);

            // Each from value is set only when present; the row is hidden only when both name and
            // number are empty, so one of them alone still shows the row.
            if (!TextUtils.isEmpty(fromAccountNumber)) {
                setTextAndDescription(fromAccountNumberView, fromAccountNumber);
            }

            if (!TextUtils.isEmpty(expeditedCheckAddress)) {
              final TextView payeeCheckAddressline = (TextView) payeeCheckAddressRow.findViewById(R.id.bill_pay_payee_formatted_check_address);
              payeeCheckAddressRow.setVisibility(View.VISIBLE);
              payeeCheckAddressline.setText(expeditedCheckAddress);
              payeeCheckAddressline.setContentDescription(expeditedCheckAddress);

            }

            if (!TextUtils.isEmpty(fromAccountName)) {
                setTextAndDescription(fromName, fromAccountName);
            }
            if ((TextUtils.isEmpty(fromAccountNumber)) && (TextUtils.isEmpty(fromAccountName))) {
                fromRow.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(maskedToAccountNumber)) {
                setTextAndDescription(toAccountNumber, maskedToAccountNumber);
            }
            if (!TextUtils.isEmpty(payeeName)) {
                setTextAndDescription(toName, payeeName);
            }

            // Same rule as the from row: the to row disappears only when both the masked number
            // and the payee name are empty.
            if (TextUtils.isEmpty(DeviceUtils.maskAccountNumber(viewModel.payeeAccountNumber)) &&
                TextUtils.isEmpty(viewModel.payeeName)) {
                toRow.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(amount)) {
                amountValue.setText(amount);
                // The spoken description is formatted as currency, unlike the other rows, which
                // reuse the shown text.
                amountValue.setContentDescription(AccessibilityUtils.formatCurrency(amount));
            } else {
                amountRow.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fee)) {
                setTextAndDescription(feeValue, fee);
            } else {
                feeRow.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(memo)) {
                setTextAndDescription(memoText, memo);
            } else {
                memoRow.setVisibility(View.GONE);
                // The separator goes with the memo row, but the success-message branch below may
                // bring it back.
                afterMemoSeparator.setVisibility(View.GONE);
            }

            // SEND_ON shows the send-on and deliver-by dates in their own rows. DELIVER_BY shows
            // the payment date under the deliver-by label and hides send-on; when that date is
            // empty, both rows keep their layout visibility. Any other model changes neither row.
            switch (BusinessDateUtils.getPaymentModel()){
                case SEND_ON:
                    if (!TextUtils.isEmpty(sendOnDate)) {
                        setTextAndDescription(sendOnValue, sendOnDate);
                        sendOnRow.setVisibility(View.VISIBLE);
                    } else {
                        sendOnRow.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(deliveryDate)) {
                        deliverByRow.setVisibility(View.VISIBLE);
                        setTextAndDescription(deliverByValue, deliveryDate);
                    } else {
                        deliverByRow.setVisibility(View.GONE);
                    }
                    break;
                case DELIVER_BY:
                    if(!TextUtils.isEmpty(sendOnDate)) {
                        setTextAndDescription(deliverByValue,sendOnDate);
                        deliverByRow.setVisibility(View.VISIBLE);
                        sendOnRow.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(deliveryMethod)){
                setTextAndDescription(paymentTypeValue, deliveryMethod);
            } else {
                paymentTypeRow.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(statusText)){
                setTextAndDescription(statusValue, statusText);
            }else {
                paymentStatusRow.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(confirmationNumber)) {
                confirmationValue.setText(confirmationNumber);
                setTextAndDescription(confirmationValue, confirmationNumber);
            } else {
                confirmationRow.setVisibility(View.GONE);
            }
            // With a message present, the separator is restored even if the memo was hidden, so
            // the message stays divided from the rows above; setSingleLine(false) lets a long
            // message wrap.
            if (!TextUtils.isEmpty(successMessage)) {
                if (afterMemoSeparator.getVisibility() == View.GONE) {
                    afterMemoSeparator.setVisibility(View.VISIBLE);
                }
                messageText.setSingleLine(false);
                messageIcon.setContentDescription(successMessage);
                setTextAndDescription(messageText, successMessage);
            } else {
                confirmationMessageRow.setVisibility(View.GONE);
            }

            makeAnotherButton.setText(R.string.bill_pay_confirmation_screen_make_another_payment);

            // COMPLETED or SENT payments hide the view-scheduled button; every other status shows
            // it with secondary styling.
            if (viewModel.status == PaymentItemViewModel.PaymentStatus.COMPLETED ||
                viewModel.status == PaymentItemViewModel.PaymentStatus.SENT) {
                viewScheduledButton.setVisibility(View.GONE);
            } else {
                viewScheduledButton.setText(R.string.bill_pay_view_scheduled_payments);
                viewScheduledButton.setBackgroundResource(R.drawable.btnselection_secondary);
            }

            // Cancel is offered only for a status outside these five; for example a PENDING
            // payment hides it, while any other status shows it.
            if (viewModel.status == PaymentItemViewModel.PaymentStatus.UNKNOWN ||
                viewModel.status == PaymentItemViewModel.PaymentStatus.PENDING ||
                viewModel.status == PaymentItemViewModel.PaymentStatus.IN_PROCESS ||
                viewModel.status == PaymentItemViewModel.PaymentStatus.COMPLETED ||
                viewModel.status == PaymentItemViewModel.PaymentStatus.SENT) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(R.string.bill_pay_confirmation_screen_cancel_payment);
                cancelButton.setBackgroundResource(R.drawable.btnselection_secondary);
            }

            // Listeners are attached only inside this block, so with no payment in the session the
            // buttons do nothing.
            makeAnotherButton.setOnClickListener(makeAnotherListener);
            cancelButton.setOnClickListener(cancelPaymentListener);
            viewScheduledButton.setOnClickListener(viewScheduledListener);
        }

        // Read on every creation, because onDestroy depends on it.
        ratingsEnabled = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getAppRatings()
            .isEnabled();
        // The rating event is registered and recorded only on first creation, so recreating the
        // screen does not count the payment again.
        if (savedInstanceState == null && ratingsEnabled) {
            AppRater.getInstance(context).callback = BillPayConfirmationFragment.this;
            AppRater.getInstance(context).alertContext=getActivity();
            AppRater.getInstance(context).registerEvent("EVENT_BILLPAY", -1);
            AppRater.getInstance(context).recordEvent("EVENT_BILLPAY");
        }
        // Callback and alert context are set again on every creation, including restores, so
        // AppRater points at the current fragment and activity.
        if (ratingsEnabled) {
            AppRater.getInstance(context).callback = BillPayConfirmationFragment.this;
            AppRater.getInstance(context).alertContext = getActivity();

        }

    }

    /**
     * A null view is skipped; otherwise the spoken description is the same as the shown text.
     */
    private static void setTextAndDescription(TextView targetView, String text) {
        if (null != targetView) {
            targetView.setText(text);
            targetView.setContentDescription(text);
        }
    }
    /**
     * A present key returns the Bundle's string for it. A missing key returns the default, and any
     * empty or null default collapses to "", e.g. a missing key with a null default yields "".
     */
    private static String getExtraOrDefault(final Bundle extras, final String key,
        final String defaultValue)
    {
        if (extras != null && extras.containsKey(key))
        {
            return extras.getString(key);
        }
        else if (TextUtils.isEmpty(defaultValue))
        {
            return "";
        }
        else {
            return defaultValue;
        }
    }

    /**
     * The container is looked up by its class name, the same key that resetState and the cancel
     * dialog use.
     */
    static SchedulePaymentConfirmationDataContainer getConfirmationContainer() {
        return (SchedulePaymentConfirmationDataContainer) SessionState.getInstance().getDataContainer(
            SchedulePaymentConfirmationDataContainer.class.getName());
    }

    /**
     * Drops this confirmation from the session, so the next payment does not start from it.
     */
    private static void resetState() {
        SessionState.getInstance().removeDataContainer(SchedulePaymentConfirmationDataContainer.class.getName());
    }

    /**
     * Clears the confirmation and finishes the host without setting a result.
     */
    private View.OnClickListener makeAnotherListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetState();
            finishHost();
        }
    };
    /**
     * Result code 103 with a BillPayActivity intent is set before finishHost so the result is in
     * place when the host closes.
     */
    private View.OnClickListener viewScheduledListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetState();
            Intent i = new Intent(getHostContext(), BillPayActivity.class);
            getActivity().setResult(103, i);
            finishHost();
        }
    };

    /**
     * Only opens the confirmation dialog; the request is sent from its Yes button.
     */
    private View.OnClickListener cancelPaymentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showHostDialog(DIALOG_CONFIRMATION);
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public final boolean onKeyDownHandled(final int keyCode, final KeyEvent event) {
        // Back finishes the host without resetState, so the confirmation container stays in the
        // session; the key is still passed to the superclass, whose answer is returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishHost();
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    @Override
    protected final Dialog createDialog(final int dialogID) {
        Dialog dialog;
        switch (dialogID) {
        // setCancelable(false) makes the user pick Yes or No.
        case DIALOG_CONFIRMATION:
            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));

            builder.setMessage(DeviceUtils.getString(R.string.bill_cancel_confirmation, new Object[]{DeviceUtils.getStringResource(R.string.logout_keyword)}))
                    .setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Confirmation)).setCancelable(false)
                    .setPositiveButton(R.string.AlertButton_Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The dialog is dismissed before the request is built.
                            dismissCurrentDialog();
                            final CancelPaymentInfoObj obj = new CancelPaymentInfoObj();
                            // The container is read again at click time; if it has been removed
                            // from the session by then, no request is sent.
                            SchedulePaymentConfirmationDataContainer dataContainer = getConfirmationContainer();

                            if (null != dataContainer) {
                                obj.setPayment(dataContainer.getPayment().getPaymentId());
                                sendRequest(obj);
                            }

                        }
                    }).setNegativeButton(R.string.AlertButton_No, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissCurrentDialog();
                        }
                    });

            dialog = builder.create();
            break;
        case DIALOG_RATE:
            // The rating dialog is the one AppRater holds, not one built here.
            dialog = AppRater.getInstance(context).ratingDialog;
            break;
        default:
            // Any other id is resolved by the superclass.
            dialog = super.createDialog(dialogID);
            break;
        }
        return dialog;
    }

    @Override
    public final void handleResponseMessage(final Message msg) {
        // The current dialog is dismissed for every response before it is dispatched.
        dismissCurrentDialog();
        switch (msg.arg1) {
            // Only arg1 2002 combined with the cancel request type is handled here; 2002 for any
            // other request is ignored, and any other arg1 goes to the superclass.
            case 2002:
                // Clear cached scheduled bills and restart bill pay
                if (msg.arg2 == BaseRequestCreator.REQUEST_CANCEL_PAYMENT) {
                    dismissCurrentDialog();
                    resetState();
                    SessionState.getInstance().removeDataContainer(ScheduledBillDataContainer.class.getName());
                    // BillPayActivity is started with both containers already removed, so it
                    // starts without this confirmation or the removed scheduled-bill container.
                    startActivity(new Intent(getHostContext(), BillPayActivity.class));
                }
                break;
            default:
                super.handleResponseMessage(msg);
                break;
        }
    }

    @Override
    public final void onMessage(final Message msg) {
        // The stored error is found by arg2, and arg1 is turned into a StatusCode for the default
        // error handler.
        ErrorDataContainer response = SessionState.getInstance().getError(msg.arg2);
        ErrorResult error = ErrorHandlerFactory.getHandler(DefaultErrorHandler.class)
            .handleError(ResponseListener.StatusCode.fromCode(msg.arg1), response);
        // A session-timeout result goes to handleDialogId with id 2; every other result is shown
        // as an ErrorDialogFragment on the activity's support fragment manager.
        if (ErrorResult.ErrorAction.SESSION_TIMEOUT == error.action) {
            handleDialogId(2);
        } else {
            ErrorDialogFragment dial = ErrorDialogFragment.newInstance(error, null);
            dial.show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public final void onFinish() {
        // Called back by AppRater; DIALOG_RATE makes createDialog return AppRater's rating dialog.
        showHostDialog(DIALOG_RATE);
    }

    @Override
    public void onDestroy() {
        // Uses the flag cached in onActivityCreated, so the prompt is cancelled only when ratings
        // were enabled.
        if (ratingsEnabled) {
            AppRater.getInstance(context).cancelPendingPrompt();
        }
        super.onDestroy();
    }
}
