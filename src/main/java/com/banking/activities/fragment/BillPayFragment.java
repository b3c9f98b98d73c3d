/*
 * Runs a bill payment form in which the user picks a payee, a funding account, an amount and a
 * payment date, then confirms in a dialog that schedules the payment. The payee and funding
 * account lists come from session data containers. bindViews wires each row to a bottom-sheet
 * picker or to the date picker, and selections flow through showPayee, showFundingAccount and
 * showBusinessDate, which set the selected fields and fill the labels. validateForm checks the
 * fields in a fixed order and opens the picker for the first one missing. The confirmation
 * dialog's Yes button calls submitPayment, which reads the view models that createDialog built, so
 * that dialog must have been created first.
 */
package com.banking.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.components.BannerLayout;
import com.banking.components.BillPayDatePickerDialog;
import com.banking.components.BottomSheetDialog;
import com.banking.components.ListDialogBuilder;
import com.banking.components.MoneyControl;
import com.banking.components.errorhandler.DefaultErrorHandler;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ErrorResult;
import com.banking.components.errorhandler.ErrorResult.ErrorAction;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration.BillPayPaymentModel;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration.BillPaymentRulesConfig;
import com.banking.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.model.datacontainer.BusinessDateDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.FundingAccountDataContainer;
import com.banking.model.datacontainer.PayeeDataContainer;
import com.banking.model.datacontainer.eBill.EBill;
import com.banking.model.datacontainer.fundingaccount.FundingAccount;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.model.request.beans.BillPayBaseInfoObj;
import com.banking.model.request.beans.BusinessDateInfoObj;
import com.banking.model.request.beans.FundingAccountsInfoObj;
import com.banking.model.request.beans.SchedulePaymentInfoObj;
import com.banking.listeners.ResponseListener.StatusCode;
import com.banking.session.SessionState;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.BillPayUtils;
import com.banking.utils.BusinessDateUtils;
import com.banking.utils.DateUtils;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.EBillListItem;
import com.banking.viewmodel.EBillListItem.EmptyListItem;
import com.banking.viewmodel.FundingAccountItem;
import com.banking.viewmodel.PaymentDateViewModel;
import com.banking.viewmodel.PayeeItem;
import com.banking.viewmodel.state.SummaryState;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Package listeners DismissDialogListener and RetryAmountListener keep a reference to this
 * fragment and call back into it; RetryAmountListener also reads amountRow directly.
 */
public class BillPayFragment
	extends BaseScreenFragment {
    
    /**
     * Each code has two roles: createPickerView and createPickerItemListener read it as a bottom
     * sheet type, and createDialog reads it as a dialog id. Under the second role, FROM builds the
     * payment confirmation and AMOUNT builds the below-minimum warning, while TO falls through to
     * the superclass.
     */
    protected static final int BILL_PAY_TO_DIALOG_RETRY = 1000;
    protected static final int BILL_PAY_FROM_DIALOG_RETRY = 1001;
    protected static final int BILL_PAY_AMOUNT_DIALOG_RETRY = 1002;
    
    /**
     * Type of the last built picker sheet, 0 for none. It is saved only while the sheet is
     * showing, and restoreSheet rebuilds a sheet only for values above 0.
     */
    protected int sheetType;
    
    /**
     * Bundle keys shared by onSaveInstanceState and restoreState. Payee and account are stored by
     * id and looked up again in the current lists on restore, not stored as objects.
     */
    protected static final String BUT_PAY_PAYEE_ID = "bill_pay_to_id";
    protected static final String BILL_PAY_ACCOUNT_ID = "bill_pay_from_id";
    protected static final String BILL_PAY_AMOUNT = "bill_pay_amount";
    private static final String BILL_PAY_DATE_SELECTED = "bill_pay_date_selected";
    private static final String BILL_PAY_AMOUNT_ENTERED = "bill_pay_amount_entered";
    protected static final String BOTTOM_SHEET_TYPE = "bottom_sheet_type";
    private static final String BILL_PAY_BUSINESS_DATE = "bill_pay_business_date";
    protected static final String IS_EBILL_PAYMENT = "is_eBill_payment";
    
    protected TextView fromAccountNameView;
    protected TextView fromAccountNumberView;
    protected TextView payeeNameView;
    protected TextView payeeAccountNumberView;
    protected View amountRow;
    protected MoneyControl amountControl;
    protected TextView dateValueView;
    protected TextView dateInformationView;
    protected View dateRow;
    protected View payeeRow;
    protected View memoRow;
    protected BannerLayout banner;
    protected EditText memoEntry;
    /**
     * The watcher currently attached to memoEntry, or null. showMemoRow detaches it before
     * attaching a new one, so at most one watcher from this field is attached at a time.
     */
    private TextWatcher memoWatcher;
    protected BottomSheetDialog bottomSheet;
    protected ImageView iconView;
    
    /**
     * Set only when createDialog builds the confirmation dialog. submitPayment reads the payee and
     * account ids from these rather than from selectedPayee and selectedAccount.
     */
    protected FundingAccountItem accountViewModel;
    protected PayeeItem payeeViewModel;
    
    protected View fromAccountRow;
    /**
     * Also built in createDialog, from businessDateMillis; submitPayment takes the payment date
     * from it.
     */
    protected PaymentDateViewModel dateViewModel;

    protected FundingAccount selectedAccount;
    protected Payee selectedPayee;

    /**
     * Epoch millis of the date last chosen in the date picker, 0 before any choice. It survives
     * recreation and is turned back into a BusinessDate through BusinessDateUtils.
     */
    protected long businessDateMillis;

    /**
     * Set by showBusinessDate and used by applyStoredDate as the guard, since businessDateMillis
     * alone cannot tell a choice from the initial 0.
     */
    protected boolean dateSelected;
    /**
     * Set by setAmountText and by the first amount row click. validateForm opens the amount row
     * while it is false.
     */
    protected boolean amountEntered;
    /**
     * Filled by loadFundingAccounts and null until then; every lookup method returns null while it
     * is null.
     */
    protected List<FundingAccount> accounts;
    
    protected List<Payee> payees;
    
    /**
     * When present, buildAmountOptions offers its due amounts. eBillPayment switches the amount
     * row from keyboard entry to that options sheet.
     */
    protected EBill eBill;
    protected boolean eBillPayment = false;
    
    @Override
   	public View onCreateView(LayoutInflater inflater,ViewGroup container , Bundle savedInstanceState) {
   		// Only inflates and stores the layout in the inherited rootView; view fields are assigned
   		// separately by bindViews.
   		rootView=createInflater(inflater).inflate(R.layout.bill_pay_layout, container, false);

        return rootView;
   	}

    @Override
       public void onActivityCreated(Bundle savedInstanceState) {
           super.onActivityCreated(savedInstanceState);
           requestLogoutVisibility(0);

           // Starts with no sheet. A type is set when a picker view is built or by restoreState.
           sheetType = 0;

           // Accounts already in the session are used directly. Otherwise they are requested, and
           // accounts stays null until loadFundingAccounts runs.
           if (hasFundingAccounts()) {
               loadFundingAccounts();
           } else {
               sendRequest(new FundingAccountsInfoObj());
           }

           // Without a payee container, payees stays null and the payee sheet is built with no
           // items.
           PayeeDataContainer dataContainer = (PayeeDataContainer) SessionState.getInstance().getDataContainer(PayeeDataContainer.class.getName());

           if (dataContainer != null) {
               payees = dataContainer.getPayeeList();
           }
       }

       @Override
       public void onSaveInstanceState(Bundle outState) {
           super.onSaveInstanceState(outState);

           // The amount text is saved even when nothing was entered; restoreState applies it only
           // when the amount-entered flag was saved as true.
           outState.putBoolean(BILL_PAY_DATE_SELECTED, dateSelected);
           outState.putBoolean(BILL_PAY_AMOUNT_ENTERED, amountEntered);
           outState.putString(BILL_PAY_AMOUNT, amountControl.getText().toString());
           outState.putLong(BILL_PAY_BUSINESS_DATE, businessDateMillis);
           outState.putBoolean(IS_EBILL_PAYMENT, eBillPayment);

           // With no payee chosen the key is absent, so restoreState reads an empty id, findPayee
           // returns null and showPayee leaves the form untouched.
           if(selectedPayee != null) {
        	   outState.putString(BUT_PAY_PAYEE_ID, selectedPayee.getPayeeId());
           }

           // An absent account id does not leave the account unset: findFundingAccount treats an
           // empty id as a request for the default account.
           if(selectedAccount != null) {
        	   outState.putString(BILL_PAY_ACCOUNT_ID, selectedAccount.getFundingAccId());
           }

           // The type is written only while the sheet is visible; otherwise getInt yields 0 on
           // restore and no sheet is rebuilt.
           if (bottomSheet != null && bottomSheet.isShowing()) {
               outState.putInt(BOTTOM_SHEET_TYPE, sheetType);
           }
       }

       /**
        * Must run after bindViews and after payees and accounts are loaded, because the saved ids
        * are looked up in those lists and the results are written straight into the views.
        */
       protected void restoreState(Bundle savedInstanceState) {
            String amount = savedInstanceState.getString(BILL_PAY_AMOUNT, "");
           String payeeId = savedInstanceState.getString(BUT_PAY_PAYEE_ID, "");
           String fundingAccountId = savedInstanceState.getString(BILL_PAY_ACCOUNT_ID, "");

           dateSelected = savedInstanceState.getBoolean(BILL_PAY_DATE_SELECTED, false);
           boolean amountWasEntered = savedInstanceState.getBoolean(BILL_PAY_AMOUNT_ENTERED, false);
           eBillPayment = savedInstanceState.getBoolean(IS_EBILL_PAYMENT, false);
           businessDateMillis = savedInstanceState.getLong(BILL_PAY_BUSINESS_DATE, 0L);
           // Defaults to 0 when the key is absent, meaning no sheet to reopen.
           sheetType = savedInstanceState.getInt(BOTTOM_SHEET_TYPE);

           // showPayee also clears the memo entry and rebuilds its watcher, so the memo text does
           // not survive restoring.
           showPayee(findPayee(payeeId));
           showFundingAccount(findFundingAccount(fundingAccountId));

           // Guards against turning an untouched amount control into an entered amount just
           // because its text was saved.
           if (amountWasEntered) {
               setAmountText(amount);
           }

           // The sheet is rebuilt from the lists as they are now, not from what was shown before.
           restoreSheet();

           /**
            * Re-attaches a still showing date picker to this fragment.
            */
           BillPayDatePickerDialog dialog = (BillPayDatePickerDialog) getFragmentManager().findFragmentByTag(BillPayDatePickerDialog.class.getSimpleName());

           // The new listener writes into this instance's businessDateMillis, so dates picked
           // after recreation reach the current form.
           if (dialog != null) {
               dialog.dateChangedListener = createDateChangedListener();
           }
       }

       /**
        * Re-displays the saved date only if one had been chosen before the state was saved.
        */
       protected void applyStoredDate() {
           if (dateSelected) {
               BusinessDate businessDate = BusinessDateUtils.getBusinessDate(businessDateMillis);

               showBusinessDate(businessDate);
           }
       }

       protected void restoreSheet() {
           // Codes are positive, so 0 and any negative saved value skip the rebuild.
           if (0 < sheetType) {
               showBottomSheet(createPickerView(sheetType));
           }
       }

       @Override
       protected final Dialog createDialog(int requestCode) {
           // The id is recorded in the inherited lastDialogId before building, also for codes
           // handed on to the superclass.
           lastDialogId = requestCode;

           switch (requestCode) {
               case BILL_PAY_FROM_DIALOG_RETRY:
                   Context context = DeviceUtils.getDialogContext(getActivity());
                   AlertDialog.Builder builder = new AlertDialog.Builder(context);
                   LayoutInflater inflater = LayoutInflater.from(context);

                   View confirmation = inflater.inflate(R.layout.bill_pay_make_payment_confirmation_dialog, null);

                   // Wraps the current selections in new view models; reassigning selectedPayee or
                   // selectedAccount after this does not change what submitPayment sends.
                   payeeViewModel = new PayeeItem(selectedPayee);
                   accountViewModel = new FundingAccountItem(selectedAccount);

                   dateViewModel = new PaymentDateViewModel(BusinessDateUtils.getBusinessDate(businessDateMillis));

                   // The subtitle holds the name and the title the account number, matching how
                   // showPayee and showFundingAccount fill the form rows.
                   setTextById(confirmation, R.id.bill_pay_dialog_to_payee_name, payeeViewModel.getSubtitle());
                   setTextById(confirmation, R.id.bill_pay_dialog_payee_to_account_number, payeeViewModel.getTitle());

                   setTextById(confirmation, R.id.bill_pay_dialog_from_account_name, accountViewModel.getSubtitle());
                   setTextById(confirmation, R.id.bill_pay_dialog_from_account_number, accountViewModel.getTitle());
                   setTextById(confirmation, R.id.bill_pay_dialog_date_value, dateViewModel.getFormattedDate());

                   setTextById(confirmation, R.id.bill_pay_dialog_date_label, getPaymentDateLabel());
                   // The amount is shown as the raw text of the amount control, the same string
                   // submitPayment sends.
                   setTextById(confirmation, R.id.bill_pay_dialog_amount_value, amountControl.getText().toString());

                   String dateDelivered = "";

                   // A delivery date is shown only under the SEND_ON model, with a known business
                   // date that has an expected delivery date; it is formatted in the default
                   // locale's MEDIUM style.
                   if (BusinessDateUtils.getPaymentModel() == BillPayPaymentModel.SEND_ON && null != dateViewModel.businessDate) {
                       Date deliveryDate = dateViewModel.businessDate.getExpectedDeliveryDate();

                       if (null != deliveryDate) {
                           dateDelivered = DateFormat.getDateInstance(DateFormat.MEDIUM).format(deliveryDate);
                       }
                   }

                   // An empty string leaves the deliver-by row as the layout defines it, because
                   // showDeliverByDate only acts on a non-empty date.
                   showDeliverByDate(confirmation, dateDelivered);

                   String memoValue;

                   LinearLayout memoRow = (LinearLayout) confirmation.findViewById(R.id.bill_pay_dialog_memo_row);

                   // Hidden first, then shown only when the payee is paid by check and a memo was
                   // typed, because memos only exist for that delivery method.
                   memoRow.setVisibility(View.GONE);

                   PayeeItem item = payeeViewModel;

                   memoValue = memoEntry.getText().toString();

                   if (BillPayUtils.isCheckDeliveryMethod(item.getDeliveryMethod())) {
                       if (!TextUtils.isEmpty(memoValue)) {
                           memoRow.setVisibility(View.VISIBLE);
                           setTextById(confirmation, R.id.bill_pay_dialog_memo_text, memoValue);
                       }
                   }

                   builder.setView(confirmation);
                   builder.setTitle(DeviceUtils.getStringResource(R.string.bill_pay_confirmation_title));
                   // Not cancelable, so the dialog closes only through Yes, which submits, or No,
                   // which dismisses.
                   builder.setCancelable(false);
                   builder.setPositiveButton(DeviceUtils.getStringResource(R.string.AlertButton_Yes), createConfirmListener());
                   builder.setNegativeButton(DeviceUtils.getStringResource(R.string.AlertButton_No), new DismissDialogListener(this));

                   return builder.create();
               // Shown by validateForm when the amount is below the configured minimum.
               case BILL_PAY_AMOUNT_DIALOG_RETRY:
                   context = DeviceUtils.getDialogContext(getActivity());
                   builder = new AlertDialog.Builder(context);

                   builder.setTitle(DeviceUtils.getStringResource(R.string.Dialog_Information_Title));
                   // The minimum passes through float parsing and Float.toString before currency
                   // formatting, so a configured "5" reaches formatCurrency as "5.0".
                   builder.setMessage(DeviceUtils.getString(R.string.Invalid_ammount_filled, new Object[]{DeviceUtils.formatCurrency(Float.toString(DeviceUtils.parseFloatOrZero(getMinimumAmount())))}));
                   // OK dismisses the dialog and clicks the amount row so the amount can be
                   // entered again.
                   builder.setPositiveButton(DeviceUtils.getStringResource(R.string.AlertButton_OK), new RetryAmountListener(this));

                   return builder.create();
               default:
                   return super.createDialog(requestCode);
           }
       }

       @Override
       protected void onMessage(Message message) {
           // arg1 carries the response status code and arg2 the key of the error stored in the
           // session; the default handler turns the pair into an ErrorResult.
           ErrorDataContainer error = SessionState.getInstance().getError(message.arg2);
           StatusCode statusCode = StatusCode.fromCode(message.arg1);

           ErrorResult result = ErrorHandlerFactory.getHandler(DefaultErrorHandler.class).handleError(statusCode, error);

           // A session timeout goes to the host's dialog handling; every other result is shown in
           // an ErrorDialogFragment on the activity's fragment manager.
           if (ErrorAction.SESSION_TIMEOUT == result.action) {
               handleDialogId(2);
           } else {
               ErrorDialogFragment.newInstance(result, null).show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
           }
       }

       /**
        * Schedules the payment with the given parameters.
        *
        * @param fundingAccountId The paying account Identifier.
        * @param payeeId          The payee Identifier.
        * @param amount           The given payment amount.
        * @param date             The payment date.
        * @param memo             The optional memo.
        * @param eBillbillId      The optional eBill Identifier.
        */
       protected void schedulePayment(String fundingAccountId, String payeeId, String amount, Date date, String memo, String eBillbillId) {
           // An empty memo or eBill id is sent as null instead of an empty string, and the date is
           // formatted as an ISO date string by DateUtils.
           SchedulePaymentInfoObj obj = new SchedulePaymentInfoObj(fundingAccountId, payeeId, amount, DateUtils.formatIsoDate(date), !TextUtils.isEmpty(memo) ? memo : null, !TextUtils.isEmpty(eBillbillId) ? eBillbillId : null);

           sendRequest(obj);
       }

       /**
        * Removes any business dates already held in the session, then builds a request for the
        * payee covering the range from now to the same time one year later, both sent as ISO
        * dates.
        */
       protected static BillPayBaseInfoObj createBusinessDateInfo(String payeeId, SessionState sessionState) {
           if (null != sessionState.getDataContainer(BusinessDateDataContainer.class.getName())) {
               sessionState.removeDataContainer(BusinessDateDataContainer.class.getName());
           }

           // A new GregorianCalendar starts at the current time in the default time zone; adding
           // one year moves only the year field.
           Calendar startDate = new GregorianCalendar();
           Date date = startDate.getTime();

           String iso8601startDate = DateUtils.formatIsoDate(date);

           startDate.add(Calendar.YEAR, 1);
           date = startDate.getTime();

           String iso8601endDate = DateUtils.formatIsoDate(date);

           BillPayBaseInfoObj obj = new BusinessDateInfoObj(payeeId, iso8601startDate, iso8601endDate);

           return obj;
       }

       /**
        * Falls back to "0" when no rules are configured, so the minimum check in validateForm then
        * rejects only amounts below zero.
        */
       private static String getMinimumAmount() {
           BillPayConfiguration configuration = UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class);

           BillPaymentRulesConfig rulesConfig = configuration.getRules();

           if (null != rulesConfig) {
               return rulesConfig.getMinimum();
           } else {
               return "0";
           }
       }

       /**
        * Assigns the row and text view fields and attaches the row click listeners; it must run
        * before any method that writes to these views, since they are null until then.
        */
       protected void bindViews(View view) {
           memoRow = view.findViewById(R.id.bill_pay_memo_row);
           memoEntry = (EditText) view.findViewById(R.id.bill_pay_memo_entry);

           payeeNameView = (TextView) view.findViewById(R.id.bill_pay_to_payee_name);

           amountControl = (MoneyControl) view.findViewById(R.id.bill_pay_amount_entry);

           fromAccountNameView = (TextView) view.findViewById(R.id.bill_pay_from_account_name);

           payeeAccountNumberView = (TextView) view.findViewById(R.id.bill_pay_payee_to_account_number);
           fromAccountNumberView = (TextView) view.findViewById(R.id.bill_pay_from_account_number);

           TextView dateLabel = (TextView) view.findViewById(R.id.bill_pay_date_label);

           dateValueView = (TextView) view.findViewById(R.id.bill_pay_date_value);
           dateInformationView = (TextView) view.findViewById(R.id.bill_pay_date_information);
           iconView = (ImageView) view.findViewById(R.id.image_icon);

           // The maximum comes from the bill pay rules, 1E8 when none are configured.
           BillPaymentRulesConfig rules = UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class).getRules();
           amountControl.setMinMaxFilter("0", rules != null ? rules.getMaximum() : Float.toString(1E08F));

           // The label depends on the payment model, through getPaymentDateLabel.
           dateLabel.setText(getPaymentDateLabel());

           payeeRow = view.findViewById(R.id.bill_pay_to_row);

           amountRow = view.findViewById(R.id.bill_pay_amount_row);

           fromAccountRow = view.findViewById(R.id.bill_pay_from_row);

           dateRow = view.findViewById(R.id.bill_pay_date_row);

           banner = (BannerLayout) view.findViewById(R.id.banner);
           banner.setBannerActionLabel(DeviceUtils.getStringResource(R.string.bill_pay_unpaid_bills_action));

           // validateForm also reaches these listeners by calling performClick on the rows.
           amountRow.setOnClickListener(amountClickListener);

           payeeRow.setOnClickListener(payeeClickListener);

           fromAccountRow.setOnClickListener(fromAccountClickListener);

           dateRow.setOnClickListener(createDateClickListener());
       }

/**
 * Fetches the polymorphic label for the bill pay date.
 *
 * @return The given date context label.
 */
protected static String getPaymentDateLabel() {
    // Starts from the send-on label and switches to deliver-by only under the DELIVER_BY model;
    // any other model keeps send-on.
    String value = DeviceUtils.getStringResource(R.string.billpay_sendon);
    if (BillPayPaymentModel.DELIVER_BY == BusinessDateUtils.getPaymentModel()) {
        value = DeviceUtils.getStringResource(R.string.billpay_deliverby);
    }
    return value;
}

       /**
        * An empty amount is ignored and leaves amountEntered as it was.
        */
       protected final void setAmountText(String amount) {
           if (!TextUtils.isEmpty(amount)) {
               // 0 is View.VISIBLE, so the control is shown only when it was hidden or invisible.
               if (!(0 == amountControl.getVisibility())) {
                   amountControl.setVisibility(View.VISIBLE);
               }

               amountEntered = true;
               amountControl.setAmount(amount);
           }
       }

       /**
        * Updates the View Model and the View.
        *
        * @param businessDate The selected Business Date.
        */
       protected void showBusinessDate(BusinessDate businessDate) {
           // Clears the old value and information line first, so a date without delivery
           // information leaves nothing stale on screen.
           clearDateDisplay();

           // Set even when the view model has no business date, in which case the information line
           // reads the date-unavailable text.
           dateSelected = true;

           PaymentDateViewModel viewModel = new PaymentDateViewModel(businessDate);
           dateValueView.setText(viewModel.getFormattedDate());

           dateInformationView.setVisibility(View.GONE);

           String information = "";

           if (null == viewModel.businessDate) {
               information = DeviceUtils.getStringResource(R.string.billpay_dateUnavailable);
           }

           switch (BusinessDateUtils.getPaymentModel()) {
               case SEND_ON:

                   if (null != viewModel.businessDate) {
                       Date deliveryDate = viewModel.businessDate.getExpectedDeliveryDate();

                       if (null != deliveryDate) {
                           information = DeviceUtils.getStringResource(R.string.billpay_deliverby);
                           // The deliver-by label is joined directly to the formatted date; any
                           // separator has to come from the string resource.
                           information += DateFormat.getDateInstance(DateFormat.MEDIUM).format(deliveryDate);
                       }
                   }
                   break;
               default:
                   break;
           }

           // The line stays hidden when there is nothing to say, for example under the DELIVER_BY
           // model with a valid date, where information remains empty.
           if (!TextUtils.isEmpty(information)) {
               dateInformationView.setText(information);
               dateInformationView.setVisibility(View.VISIBLE);
           }
       }

       /**
        * Selects the default funding account.
        */
       protected final void selectDefaultAccount() {
           // A null id asks findFundingAccount for the default account; if none exists,
           // showFundingAccount receives null and keeps the previous selection.
           FundingAccount defaultAccount = findFundingAccount(null);

           showFundingAccount(defaultAccount);
       }

       protected final void showFundingAccount(FundingAccount account) {
           if (null != account) {
               selectedAccount = account;

               FundingAccountItem viewModel = new FundingAccountItem(selectedAccount);

               fromAccountNameView.setText(viewModel.getSubtitle());
               fromAccountNumberView.setText(viewModel.getTitle());

               // With a single account there is nothing to choose, so the row is disabled and its
               // name, number and label are dimmed.
               if (1 >= accounts.size()) {
                   fromAccountRow.setEnabled(false);

                   dimTextView(fromAccountNameView);
                   dimTextView(fromAccountNumberView);
                   dimTextView((TextView) findViewInHost(R.id.bill_pay_from_label));
               }

               // The spoken text is the from label followed by the account name, and it is
               // announced only when accessibility is enabled.
               String announcement = DeviceUtils.getStringResource(R.string.bill_pay_from) + viewModel.getSubtitle();

               announceText(fromAccountNameView, announcement);
           }
       }

       /**
        * Keeps the RGB channels and sets alpha to 128 of 255, about half opacity. Opaque black
        * 0xFF000000 becomes 0x80000000. Alpha is replaced rather than multiplied, so repeated
        * calls do not dim further.
        */
       protected static void dimTextView(TextView view) {
           int color = view.getCurrentTextColor();

           view.setTextColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
       }

       /**
        * A null payee is ignored. Otherwise it becomes the selection, the date row is revealed and
        * the memo row is rebuilt for the payee's delivery method.
        */
       protected void showPayee(Payee payee) {
           if (null != payee) {
               selectedPayee = payee;

               PayeeItem viewModel = new PayeeItem(selectedPayee);

               payeeNameView.setText(viewModel.getSubtitle());
               payeeAccountNumberView.setText(viewModel.getTitle());

               // The eBill icon gets a content description so screen readers announce it.
               if (viewModel.isEBillActive()) {
                   iconView.setVisibility(View.VISIBLE);
                   iconView.setImageResource(R.drawable.ebill);
                   String description = DeviceUtils.getStringResource(R.string.bill_pay_payee_options_e_bill);
                   iconView.setContentDescription(description);
               } else {
                   iconView.setVisibility(View.GONE);
               }

               dateRow.setVisibility(View.VISIBLE);

               showMemoRow(viewModel.getDeliveryMethod());

               String message = DeviceUtils.getStringResource(R.string.bill_pay_to) + viewModel.getSubtitle();

               announceText(fromAccountNameView, message);
           }
       }

       /**
        * Uses the inherited context to check accessibility and skips empty messages.
        */
       private void announceText(View view, CharSequence message) {
           if (AccessibilityUtils.isAccessibilityEnabled(context)) {
               if (!TextUtils.isEmpty(message)) {
                   view.announceForAccessibility(message);
               }
           }
       }

       /**
        * Hides the row by default.
        * Shows it when the delivery method is by check.
        */
       protected final void showMemoRow(Payee.DeliveryMethod method) {
           // The text is cleared while the old watcher is still attached, which is harmless
           // because that watcher accepts empty text.
           memoEntry.setText("");
           memoRow.setVisibility(View.GONE);
           memoEntry.removeTextChangedListener(memoWatcher);
           memoWatcher = null;

           if (BillPayUtils.isCheckDeliveryMethod(method)) {
               memoRow.setVisibility(View.VISIBLE);

               memoWatcher = createMemoWatcher();

               memoEntry.addTextChangedListener(memoWatcher);
           }
       }

       /**
        * Tests for funding accounts.
        *
        * @return True if funding accounts are present.
        */
       protected static boolean hasFundingAccounts() {
           // An empty cached list counts as no accounts, so onActivityCreated requests them again.
           FundingAccountDataContainer dataContainer = (FundingAccountDataContainer) SessionState.getInstance().getDataContainer(FundingAccountDataContainer.class.getName());

           return (dataContainer != null) && !dataContainer.getList().isEmpty();
       }

       /**
        * Leaves accounts unchanged when the session has no account container.
        */
       protected final void loadFundingAccounts() {
           FundingAccountDataContainer dataContainer = (FundingAccountDataContainer) SessionState.getInstance().getDataContainer(FundingAccountDataContainer.class.getName());

           if (dataContainer != null) {
               accounts = dataContainer.getList();
           }
       }

       /**
        * Picker positions index this list directly, because createPickerView adds the items in
        * list order. An out-of-range index or a missing list gives null.
        */
       protected final FundingAccount getFundingAccount(int index) {
           if (accounts != null) {
               if ((0 <= index) && (index < accounts.size())) {
                   return accounts.get(index);
               }
           }

           return null;
       }

       /**
        * Rebuilds the options on each call with the same builder the amount sheet uses, so an
        * index matches the sheet position.
        */
       protected final EmptyListItem getAmountOption(int index) {
           ArrayList<EmptyListItem> amountViewModels = buildAmountOptions();

           if ((0 <= index) && (index < amountViewModels.size())) {
               return amountViewModels.get(index);
           }

           return null;
       }

       /**
        * Same position mapping as getFundingAccount, over the payee list used by the payee sheet.
        */
       protected final Payee getPayee(int index) {
           if (payees != null) {
               if ((0 <= index) && (index < payees.size())) {
                   return payees.get(index);
               }
           }

           return null;
       }

       /**
        * A null list gives null for any id. An empty id gives the default account, an unknown id
        * gives null, and with duplicate ids the first match wins.
        */
       protected final FundingAccount findFundingAccount(String id) {
           if (null != accounts) {
               if (!TextUtils.isEmpty(id)) {
                   for (FundingAccount account : accounts) {
                       String accountId = account.getFundingAccId();

                       if (id.equals(accountId)) {
                           return account;
                       }
                   }
               } else {
                   return getDefaultFundingAccount();
               }
           }

           return null;
       }

       /**
        * Fetches the default Funding Account.
        *
        * @return The only account available, else the account flagged as default.
        */
       protected final FundingAccount getDefaultFundingAccount() {
           // A single account is returned even when it is not flagged as default. With several
           // accounts the first flagged one wins, and none flagged or an empty list gives null.
           FundingAccount account = null;

           if (null != accounts) {
               if (1 == accounts.size()) {
                   account = accounts.get(0);
               } else {
                   for (FundingAccount funding : accounts) {
                       if (funding.isDefault()) {
                           account = funding;
                           break;
                       }
                   }
               }
           }

           return account;
       }

       /**
        * Unlike findFundingAccount, an empty id gives null rather than a default payee.
        */
       protected final Payee findPayee(String id) {
           if (payees != null) {
               if (!TextUtils.isEmpty(id)) {
                   for (Payee payee : payees) {
                       String payeeId = payee.getPayeeId();

                       if (id.equals(payeeId)) {
                           return payee;
                       }
                   }
               }
           }

           return null;
       }

       /**
        * Fetches the available payment options for eBills.
        *
        * @return The available eBill payment options.
        */
       private ArrayList<EmptyListItem> buildAmountOptions() {
           // Without an eBill the list is empty. Otherwise there are up to three amount options
           // followed by an "other" item with an empty value, which is always last.
           ArrayList<EmptyListItem> viewModels = new ArrayList<EmptyListItem>();

           if (null != eBill) {
               EBillListItem ebillViewModel = new EBillListItem(eBill);

               viewModels = new ArrayList<EmptyListItem>();

               /**
                * Minimum due payer
                * Current due payer
                * Bill Balance payment
                * Custom payment
                */
               String minimumDue = ebillViewModel.viewModel.getFormattedMinDue();
               String nextDue = ebillViewModel.viewModel.getFormattedDueAmount();

               // The balance is formatted here, while the minimum and due amounts arrive already
               // formatted from the view model.
               String balance = "";
               String balanceDue = ebillViewModel.viewModel.bill.getBalanceAmount();

               if (!TextUtils.isEmpty(balanceDue)) {
                   balance = DeviceUtils.formatCurrency(balanceDue);
               }

               // Missing amounts are skipped, so positions shift. An eBill with a minimum and a
               // balance but no due amount gives three items: minimum, balance, other.
               if (!TextUtils.isEmpty(minimumDue)) {
                   viewModels.add(new EmptyListItem(DeviceUtils.getStringResource(R.string.bill_pay_ebill_payment_amount_option_due), minimumDue));
               }

               if (!TextUtils.isEmpty(nextDue)) {
                   viewModels.add(new EmptyListItem(DeviceUtils.getStringResource(R.string.bill_pay_ebill_payment_amount_option_total), nextDue));
               }

               if (!TextUtils.isEmpty(balance)) {
                   viewModels.add(new EmptyListItem(DeviceUtils.getStringResource(R.string.bill_pay_ebill_payment_amount_option_balance), balance));
               }

               String description = DeviceUtils.getStringResource(R.string.bill_pay_ebill_payment_amount_option_other);
               viewModels.add(new EmptyListItem(description, ""));
           }

           return viewModels;
       }

       /**
        * Checks payee, account, amount, minimum and date in that order. The first failure opens
        * the matching picker or dialog and returns false, so with a payee but no account the
        * account sheet opens.
        */
       protected final boolean validateForm() {
           if (null == selectedPayee) {
               payeeRow.performClick();

               return false;
           } else if (null == selectedAccount) {
               fromAccountRow.performClick();

               return false;
           } else if (!amountEntered) {
               amountRow.performClick();

               return false;
           } else {

               // Both values are compared as floats. With a minimum of "1.00" and an amount of
               // "0.50", 0.5 < 1.0 shows the warning dialog.
               float minimum = DeviceUtils.parseFloatOrZero(getMinimumAmount());
               float amount = DeviceUtils.parseFloatOrZero(amountControl.getText().toString());

               if (amount < minimum) {
                   showHostDialog(BILL_PAY_AMOUNT_DIALOG_RETRY);

                   return false;
               }

               // Despite its name, requiresDate is true when the date is present or when business
               // dates are not in use, and false only when a required date is missing.
               boolean requiresDate = true;

               if (BillPayUtils.hasBusinessDates()) {
                   requiresDate = !TextUtils.isEmpty(dateValueView.getText());
               }

               if (!requiresDate) {
                   dateRow.performClick();

                   return false;
               }
           }

           return true;
       }

       /**
        * Reverts memo edits that do not match the allowed memo pattern.
        *
        * @return The memo text watcher.
        */
       protected TextWatcher createMemoWatcher() {
           // Each edit is checked after it happens: the text from before the edit is kept, and
           // text that fails the memo pattern is replaced by it. Empty text is always accepted.
           return new TextWatcher() {
               private CharSequence previousText;

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
               }

               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                   // Captured before every change, so previousText always holds the last text seen
                   // before the current edit.
                   previousText = s.toString();
               }

               @Override
               public void afterTextChanged(Editable s) {
                   String currentText = s.toString();

                   if (!TextUtils.isEmpty(currentText)) {
                       boolean matchesPattern = BillPayUtils.matchesMemoPattern(currentText);

                       if (!matchesPattern) {
                           // Detached while restoring, because setText and append would otherwise
                           // call back into this watcher.
                           memoEntry.removeTextChangedListener(this);
                           memoEntry.setText("");

                           memoEntry.append(previousText);

                           memoEntry.addTextChangedListener(this);
                       }
                   }
               }
           };
       }

       protected View.OnClickListener createDateClickListener() {
           return new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   showDatePicker();
               }
           };
       }

       /**
        * Field initializers run when the fragment is constructed, so these listeners exist before
        * bindViews attaches them.
        */
       protected View.OnClickListener payeeClickListener = new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               showBottomSheet(createPickerView(BILL_PAY_TO_DIALOG_RETRY));
           }
       };

       protected View.OnClickListener fromAccountClickListener = new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               showBottomSheet(createPickerView(BILL_PAY_FROM_DIALOG_RETRY));
           }
       };
       /**
        * Typed amounts use the keyboard; eBill payments pick from the amount options sheet
        * instead.
        */
       protected View.OnClickListener amountClickListener = new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (!eBillPayment) {
                   // The first click reveals the control with "0.00" and marks an amount as
                   // entered, so validateForm then relies on the minimum check to reject a zero
                   // amount.
                   if (0 != amountControl.getVisibility()) {
                       amountControl.setVisibility(View.VISIBLE);

                       amountEntered = true;

                       amountControl.setAmount("0.00");
                   }

                   amountControl.requestFocus();
                   DeviceUtils.showKeyboard(amountControl);
               } else {
                   DeviceUtils.hideKeyboard(amountControl.getWindowToken());
                   showBottomSheet(createPickerView(BILL_PAY_AMOUNT_DIALOG_RETRY));
               }
           }
       };

       /**
        * Displays a Bottom Sheet.
        *
        * @param layout The given view to display.
        */
       protected final void showBottomSheet(View layout) {
           // A null layout, as createPickerView returns for an unknown code, is ignored. A single
           // dialog is created lazily and reused, with its content replaced each time.
           if (null != layout) {
               if (null == bottomSheet) {
                   bottomSheet = new BottomSheetDialog(getActivity());
               }

               bottomSheet.setContentView(layout);
               bottomSheet.show();
           }
       }

       protected final void dismissBottomSheet() {
           if (null != bottomSheet) {
               bottomSheet.dismiss();
           }

           // The activity window is reset to adjust-resize even when no sheet exists; getActivity
           // must be non-null here.
           Window window = this.getActivity().getWindow();

           window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
       }

       /**
        * Builds the picker view for the Bill Pay Bottom Sheet.
        *
        * @param requestCode The view request type.
        * @return The picker view, or null for an unknown type.
        */
       protected final View createPickerView(int requestCode) {
           ListDialogBuilder builder = new ListDialogBuilder(getActivity());
           View view = null;
           // sheetType is recorded before the switch, so it holds the code even when the result is
           // null.
           sheetType = requestCode;

           // The item listener is bound to the same code, which is how a click knows which list
           // its position indexes.
           builder.itemClickListener = createPickerItemListener(requestCode);

           switch (requestCode) {
               case BILL_PAY_TO_DIALOG_RETRY:
                   ArrayList<SummaryState> payeeItems = new ArrayList<SummaryState>();

                   if (payees != null) {
                       for (Payee payee : payees) {
                           payeeItems.add(new PayeeItem(payee));
                       }
                   }

                   view = builder.createView(DeviceUtils.getStringResource(R.string.bill_pay_to), R.layout.bill_pay_payee_picker_layout, payeeItems);
                   break;
               case BILL_PAY_FROM_DIALOG_RETRY:
                   ArrayList<SummaryState> accountItems = new ArrayList<SummaryState>();

                   if (accounts != null) {
                       for (FundingAccount account : accounts) {
                           accountItems.add(new FundingAccountItem(account));
                       }
                   }

                   view = builder.createView(DeviceUtils.getStringResource(R.string.bill_pay_from), R.layout.bill_pay_account_picker_layout, accountItems);
                   break;
               case BILL_PAY_AMOUNT_DIALOG_RETRY:
                   ArrayList<SummaryState> amountStates = new ArrayList<SummaryState>();

                   ArrayList<EmptyListItem> amountViewModels = buildAmountOptions();

                   for (EmptyListItem item : amountViewModels) {
                       amountStates.add(item);
                   }

                   int layoutRes = R.layout.bill_pay_amount_picker_layout;
                   // The amount sheet is built without a title.
                   String title = null;

                   view = builder.createView(title, layoutRes, amountStates);
                   break;
               default:
                   break;
           }

           return view;
       }

       /**
        * The sheet is dismissed first. An account position selects that account; a payee position
        * shows the payee and requests new business dates for it.
        */
       protected AdapterView.OnItemClickListener createPickerItemListener(final int requestCode) {
           AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   dismissBottomSheet();

                   if (requestCode == BILL_PAY_FROM_DIALOG_RETRY) {
                       showFundingAccount(getFundingAccount(position));
                   } else if (requestCode == BILL_PAY_TO_DIALOG_RETRY) {
                       Payee payee = getPayee(position);

                       showPayee(payee);

                       String payeeId = payee.getPayeeId();

                       SessionState sessionState = SessionState.getInstance();

                       // Business dates are looked up per payee, so each new payee selection
                       // fetches its own range.
                       sendRequest(createBusinessDateInfo(payeeId, sessionState));
                   }
               }
           };

           return listener;
       }

       protected DatePicker.OnDateChangedListener createDateChangedListener() {

           return new DatePicker.OnDateChangedListener() {

               @Override
               public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                   // Month is zero-based, as DatePicker reports it, and the time is midnight local
                   // time; (year, 0, 15) becomes 15 January at 00:00.
                   Date date = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();

                   businessDateMillis = date.getTime();

                   BusinessDate businessDate = BusinessDateUtils.getBusinessDate(businessDateMillis);

                   showBusinessDate(businessDate);
               }
           };
       }

       /**
        * Presents the Date Picker Dialog.
        */
       protected final void showDatePicker() {
           BusinessDate businessDate = BusinessDateUtils.getBusinessDate(businessDateMillis);

           /**
            * Apply the currently selected Business Date.
            */
           PaymentDateViewModel viewModel = new PaymentDateViewModel(businessDate);
           // The current choice becomes the picker's initial date.
           Date selectedDate = viewModel.getSelectedDate();

           /**
            * The picker limits come from the business dates looked up with -2 and -1.
            */
           businessDate = BusinessDateUtils.getBusinessDate(-2L);
           viewModel = new PaymentDateViewModel(businessDate);
           Date dateFrom = viewModel.getSelectedDate();
           long minimumDate = dateFrom.getTime();

           businessDate = BusinessDateUtils.getBusinessDate(-1L);
           viewModel = new PaymentDateViewModel(businessDate);

           dateFrom = viewModel.getSelectedDate();
           long maximumDate = dateFrom.getTime();

           DatePicker.OnDateChangedListener listener = createDateChangedListener();
           // The new listener writes each picked date into businessDateMillis and refreshes the
           // date row.
           BillPayDatePickerDialog dialog = BillPayDatePickerDialog.newInstance(minimumDate, maximumDate, selectedDate, listener);
           String tag = BillPayDatePickerDialog.class.getSimpleName();

           // This tag is the one restoreState searches for to re-attach the listener after
           // recreation.
           dialog.show(this.getActivity().getSupportFragmentManager(), tag);
       }

       /**
        * The id must exist in the view and name a TextView; the result of the lookup is not
        * checked.
        */
       protected static void setTextById(View view, int id, String text) {
           TextView textView = (TextView) view.findViewById(id);

           textView.setText(text);
       }

       /**
        * Displays the Deliver By Date row when a date is given.
        */
       protected static void showDeliverByDate(View view, String date) {
           // An empty date leaves the row untouched.
           if (!TextUtils.isEmpty(date)) {
               LinearLayout deliverByDateRow = (LinearLayout) view.findViewById(R.id.bill_pay_dialog_deliver_by_date_row);

               deliverByDateRow.setVisibility(View.VISIBLE);

               setTextById(view, R.id.bill_pay_dialog_deliver_by_date_value, date);
           }
       }

       /**
        * Creates the Interface listener for the Make payment action.
        *
        * @return The given confirmation listener.
        */
       protected DialogInterface.OnClickListener createConfirmListener() {
           return new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   // The dialog is dismissed before the request is sent.
                   dismissCurrentDialog();

                   submitPayment();
               }
           };
       }

       /**
        * Schedules the Payee payment with the Platform.
        */
       protected final void submitPayment() {
           // Relies on the view models built in createDialog, so it must follow the confirmation
           // dialog. The amount is sent as the control's raw text.
           String amount = amountControl.getText().toString();
           String payeeId = payeeViewModel.getPayeeId();
           String fundingAccountId = accountViewModel.getFundingAccountId();
           Date date = dateViewModel.getSelectedDate();
           String memo = memoEntry.getText().toString();

           // The eBill id is sent only for eBill payments with a loaded eBill; the empty fallback
           // becomes null in schedulePayment.
           String eBillbillId = (eBillPayment && null != eBill) ? eBill.getBillId() : "";

           schedulePayment(fundingAccountId, payeeId, amount, date, memo, eBillbillId);
       }

       /**
        * Resets the form for the next Payee.
        */
       protected final void resetForm() {
           // The account returns to the default, and the amount, date, memo and eBill mode are
           // reset for the next payee.
           selectedPayee = null;

           // If no default account exists, showFundingAccount receives null and the previous
           // account stays selected.
           selectDefaultAccount();

           payeeNameView.setText("");
           payeeAccountNumberView.setText("");
           iconView.setVisibility(View.GONE);

           amountControl.setVisibility(View.GONE);
           amountEntered = false;

           dateRow.setVisibility(View.GONE);
           dateValueView.setText("");

           memoRow.setVisibility(View.GONE);
           memoEntry.setText("");

           eBillPayment = false;
       }

       /**
        * Clears only the views; dateSelected and businessDateMillis keep their values.
        */
       protected void clearDateDisplay() {
           /**
            * Removes the old date value.
            */
           dateValueView.setText("");
           dateInformationView.setText("");
           dateInformationView.setVisibility(View.GONE);
       }
}
