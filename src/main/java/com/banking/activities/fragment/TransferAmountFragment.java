/*
 * Drives the transfer entry screen. The user picks a from account and a to account or recipient
 * from bottom sheets, then enters an amount and an optional memo. Selections go through
 * updateAccountRow, which fills the summary rows and the fromAccount, toAccount and toRecipient
 * fields that the submit methods read. A submit runs validateAmount, an optional test transfer
 * that supplies the fee, the confirmation dialog and then the final request. Responses reach
 * onDialogDismissed and errors reach onMessage, both keyed by SessionState.lastRequestType.
 * Recipient loading is tracked by RecipientLoadManager.loadState, and list refreshes are posted
 * through TransferHandler.
 */
package com.banking.activities.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.AddIntraFIRecipientActivity;
import com.banking.activities.TransferDetailActivity;
import com.banking.activities.fragment.dialogs.TwoButtonConfirmationDialogFragment;
import com.banking.adapters.TransferAccountsAdapter;
import com.banking.adapters.transfer.AddRecipientItem;
import com.banking.adapters.transfer.FillerTransferItem;
import com.banking.adapters.transfer.IntraFIRecipientItem;
import com.banking.adapters.transfer.RowTrackingStruct;
import com.banking.adapters.transfer.TransferItem;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.components.BottomSheetDialog;
import com.banking.components.MoneyControl;
import com.banking.components.SwipeToDeleteCallback;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.TransferPayoffConfirmationEvent;
import com.banking.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.model.datacontainer.AccountDetailsDataContainer;
import com.banking.model.datacontainer.AppSettingsDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.TransferDetailDataContainer;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.datacontainer.intraFI.IntraFIRecipientDataContainer;
import com.banking.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.AccountDetailsInfoObj;
import com.banking.model.request.beans.IntraFIRecipientInfoObj;
import com.banking.model.request.beans.IntraFITransferMoneyInfoObj;
import com.banking.model.request.beans.TransferMoneyInfoObj;
import com.banking.session.SessionState;
import com.banking.tab.components.AccountBalances;
import com.banking.tab.components.MyEditText;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.AccountUtils;
import com.banking.utils.AlertDialogUtils;
import com.banking.utils.ConfigStorage;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DateUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.TransferUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as the adapter's selection listener and the swipe callback's listener. Row taps, long
 * presses, swipes and the end of the collapse animation therefore all come back to this class.
 */
public class TransferAmountFragment extends BaseScreenFragment
  implements TransferAccountsAdapter.SelectionListener, SwipeToDeleteCallback.SwipeListener
{
  private AccountDetailsDataContainer accountDetails;
  TransferAccountsAdapter accountAdapter;
  List<TransferItem> accountRows;
  private TransferHandler transferHandler;
  private RecipientLoadManager loadManager;
  protected MoneyControl amountControl;
  protected TransferConfiguration.TransferMemoConfiguration memoConfiguration;
  protected MyEditText memoEditText;
  protected LinearLayout amountRow;
  protected LinearLayout memoRow;
  protected LinearLayout toRow;
  private BottomSheetDialog bottomSheet;
  /**
   * Records which bottom sheet is open: 0 none, 100 the from-account list, 101 the to list with
   * recipients, 102 the overpayment list. It is set when a sheet view is built and reset to 0 by
   * dismissBottomSheet.
   */
  int bottomSheetType;
  protected boolean fromItemSelected = false;
  /**
   * Holds the position of the selection in the row list that getFromAccountRows or
   * getToAccountRows rebuilds, or -1 for none. onActivityCreated uses these indexes to reselect
   * rows after recreation, so it relies on those lists being rebuilt in the same order.
   */
  protected int fromItemIndex = -1;
  protected Account fromAccount = null;
  /**
   * When true, validateAmount caps the amount at the source balance instead of the configured
   * maximum. getEligibleAccounts also passes this flag to the account filter.
   */
  private boolean verifySourceFunds;
  /**
   * Set on the first tap of the amount row. validateAmount sends the user to the amount row until
   * it is true, and onActivityCreated restores amountText only when it is set.
   */
  protected boolean amountEntered = false;
  /**
   * Holds the amount without currency symbol or commas, as sent in requests and shown in the
   * confirmation dialog.
   */
  protected String amountText = null;
  protected Button transferButton;
  protected LinearLayout fromRow;
  private ImageView contextMsgIcon;
  private LinearLayout contextMsgRow;
  private IntraFIRecipientDataContainer toRecipient = null;
  private String selectedToAccountType;
  /**
   * Holds the formatted fee from the last fee test response. A null or empty value hides the fee
   * row in the confirmation dialog.
   */
  protected String transferFee = null;
  protected boolean transferButtonEnabled;
  /**
   * Blocks a second transfer request. The submit methods set it, and it is cleared when a transfer
   * or test response arrives or when onMessage takes its default branch.
   */
  protected boolean transferInProgress;
  protected boolean toItemSelected = false;
  protected int toItemIndex = -1;
  protected Account toAccount = null;
  /**
   * The chosen overpayment option. It is reset to REGULAR on every to selection, so only a pick in
   * the overpayment sheet changes it.
   */
  protected TransferUtils.OverpaymentType transferType = TransferUtils.OverpaymentType.REGULAR;
  protected boolean overpaymentRowShown = false;
  protected LinearLayout transferTypeRow;
  /**
   * The row the user asked to remove. It is kept from the long press, through the removal dialog,
   * until onSelectionAnimationEnd or the cancel button clears it, and it is saved across
   * recreation.
   */
  RowTrackingStruct deleteTarget;
  /**
   * The row that was marked for removal when state was saved. addRecipientRows marks it again,
   * once, on the rebuilt recipient rows and then clears it.
   */
  private RowTrackingStruct pendingSelection;
  /**
   * Drops the dialog reference on any dismissal. showBottomSheet then builds a new dialog next
   * time, and onSaveInstanceState sees no open sheet.
   */
  private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
  {
    @Override
    public final void onDismiss(DialogInterface dialog)
    {
      TransferAmountFragment.this.bottomSheet = null;
    }
  };

  /**
   * Returns null instead of an empty list when the session holds no account details.
   * onActivityCreated and showNoAccountIfEmpty check for both cases.
   */
  private static List<Account> getAccountsList(AccountDetailsDataContainer details)
  {
    List<Account> accounts = null;
    if (details != null)
      accounts = details.getSortedList();
    return accounts;
  }

  /**
   * Finds the row by equals, returning -1 when it is absent. A -1 result leaves the matching
   * selection flag false in updateAccountRow.
   */
  private static int indexOfRow(List<TransferItem> rows, TransferItem item)
  {
    for (int i = 0; i < rows.size(); i++)
    {
      if (rows.get(i).equals(item))
        return i;
    }
    return -1;
  }

  // Marks the row matching the tracked identity as pending removal.
  private static void selectRow(List<TransferItem> rows, RowTrackingStruct tracker)
  {
    if (tracker != null)
    {
      Iterator<TransferItem> iterator = rows.iterator();
      boolean marked = false;
      // Only the first row matching both view type and id is marked. A null tracker leaves every
      // row as it was.
      while (!marked && iterator.hasNext())
      {
        TransferItem item = iterator.next();
        if ((item.getViewType() == tracker.rowType) && (item.getId().equals(tracker.identifier)))
        {
          item.setMarkedForRemoval(true);
          marked = true;
        }
      }
    }
  }

  /**
   * Creates the handler and the load manager before reading any saved state, so the restored load
   * state goes onto the new manager.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = createInflater(inflater).inflate(R.layout.transfer_amount_layout, container, false);
    this.bottomSheetType = 0;
    this.transferHandler = new TransferHandler();
    // handleMessage reads activityRef without a null check, so this must be set before any message
    // is posted.
    this.transferHandler.activityRef = new WeakReference<>(this);
    this.loadManager = new RecipientLoadManager();
    this.deleteTarget = null;
    this.pendingSelection = null;
    this.transferInProgress = false;
    this.contextMsgRow = this.rootView.findViewById(R.id.tr_context_msg_row);
    this.contextMsgIcon = this.rootView.findViewById(R.id.context_msg_icon);
    MemoRowClickListener memoRowListener = new MemoRowClickListener();
    this.memoRow = this.rootView.findViewById(R.id.tr_memo_row);
    this.memoRow.setOnClickListener(memoRowListener);
    this.memoRow.setOnTouchListener(memoRowListener);
    this.memoEditText = this.rootView.findViewById(R.id.tr_memo_text);
    // The memo watcher only updates a content description when accessibility is on. Otherwise it
    // gets null and skips that step.
    LinearLayout memoContainer = AccessibilityUtils.isAccessibilityEnabled(getActivity()) ? this.memoRow : null;
    this.memoEditText.addTextChangedListener(new MemoTextWatcher(this.memoEditText, memoContainer));
    // Only the load state, delete target and in-progress flag are restored here. The other saved
    // values are read in onActivityCreated, partly through restoreState.
    if (savedInstanceState != null)
    {
      this.loadManager.loadState = savedInstanceState.getInt("LOAD_MANAGER_STATE_KEY");
      this.deleteTarget = savedInstanceState.getParcelable("DELETE_TARGET_KEY");
      this.transferInProgress = savedInstanceState.getBoolean("TRANSFER_IN_PROGRESS_KEY");
    }
    return this.rootView;
  }

  /**
   * Binds the host views and row listeners, then rebuilds the screen from saved state. It
   * reselects the saved from and to rows, restores the amount and the overpayment row, and reopens
   * any sheet that was showing.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    requestLogoutVisibility(0);
    restoreState(savedInstanceState);
    if (savedInstanceState != null)
    {
      this.transferType = ((TransferUtils.OverpaymentType)savedInstanceState.getSerializable("TRANSFER_OVERPAYMENT_TYPE"));
      this.selectedToAccountType = savedInstanceState.getString("SELECTED_TO_ACCOUNT_TYPE");
      this.overpaymentRowShown = savedInstanceState.getBoolean("SHOW_OVERPAYMENT_ROW");
    }
    this.transferButton = findViewInHost(R.id.Btn_TransferAmt);
    // Ignores touches that arrive while another window covers the button.
    this.transferButton.setFilterTouchesWhenObscured(true);
    this.fromRow = findViewInHost(R.id.tr_from_row);
    this.toRow = findViewInHost(R.id.tr_to_row);
    this.amountRow = findViewInHost(R.id.tr_amount_row);
    this.transferTypeRow = findViewInHost(R.id.tr_transfer_type);
    this.amountControl = findViewInHost(R.id.tfrAmntEditTxt);
    FromRowClickListener fromRowListener = new FromRowClickListener();
    this.fromRow.setOnClickListener(fromRowListener);
    this.fromRow.setOnTouchListener(fromRowListener);
    ToRowClickListener toRowListener = new ToRowClickListener();
    this.toRow.setOnClickListener(toRowListener);
    this.toRow.setOnTouchListener(toRowListener);
    AmountRowListener amountRowListener = new AmountRowListener();
    this.amountRow.setOnClickListener(amountRowListener);
    this.amountRow.setOnTouchListener(amountRowListener);
    // The amount row listener is attached as a text watcher only with accessibility on, because
    // its text callback only refreshes the row's content description.
    if (AccessibilityUtils.isAccessibilityEnabled(getActivity()))
    {
      this.amountControl.addTextChangedListener(amountRowListener);
      this.amountRow.setContentDescription(getAmountAccessibilityText());
    }
    this.transferTypeRow.setOnClickListener(new OverpaymentRowClickListener(this));
    getActivity().getWindow().setSoftInputMode(33);
    // Limits entry to the range from 0 up to the maximum in the transfer-maximum string resource.
    this.amountControl.setMinMaxFilter("0", DeviceUtils.getStringResource(R.string.tranfer_max_amount));
    this.accountDetails = ((AccountDetailsDataContainer)SessionState.getInstance().getDataContainer(AccountDetailsDataContainer.class.getName()));
    setupTransferButton();
    List<Account> accounts = getAccountsList(this.accountDetails);
    if ((accounts != null) && (!accounts.isEmpty()))
    {
      // Reselects by index into freshly built row lists, so this depends on the eligible accounts
      // being listed in the same order as when the state was saved.
      if (this.fromItemSelected)
        updateAccountRow(getFromAccountRows().get(this.fromItemIndex), 100);
      if (this.toItemSelected)
        updateAccountRow(getToAccountRows().get(this.toItemIndex), 101);
    }
    else
    {
      // With no accounts, the amount field is fully disabled and the button hidden. The no-account
      // view is shown here only on a fresh start; onResume checks again on every resume.
      if (savedInstanceState == null)
        showNoAccountIfEmpty();
      this.amountControl.setClickable(false);
      this.amountControl.setOnEditorActionListener(null);
      this.amountControl.setEnabled(false);
      this.amountControl.setKeyListener(null);
      hideTransferButton();
    }
    // Without an entered amount the field is reset to 0.00, even if other text was saved.
    if (this.amountEntered)
    {
      this.amountControl.setVisibility(View.VISIBLE);
      this.amountControl.setAmount(this.amountText);
    }
    else
    {
      this.amountText = "0.00";
      this.amountControl.setAmount(this.amountText);
    }
    setOverpaymentRowVisible(this.overpaymentRowShown);
    // Reopens the sheet that was showing when state was saved. Sheet 101 first goes through
    // recipient loading and carries the row that was marked for removal.
    switch (this.bottomSheetType)
    {
    case 100:
      showBottomSheet(createAccountListView(100));
      break;
    case 101:
      if (savedInstanceState != null)
        this.pendingSelection = savedInstanceState.getParcelable("BOTTOM_SHEET_REMOVE_ROW");
      loadRecipientsAndShow();
      break;
    case 102:
      showBottomSheet(createOverpaymentView());
      break;
    default:
      break;
    }
    this.memoConfiguration = UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class).getTransferMemoConfiguration();
    if (this.memoConfiguration.isTransferMemoEnabled())
      this.memoRow.setVisibility(View.VISIBLE);
    // A make-another-transfer launch refreshes the account details. Removing the extra stops a
    // recreation from sending the request again.
    if (getHostIntent().getBooleanExtra("MAKE_ANOTHER_TRANSFER_KEY", false))
    {
      AccountDetailsInfoObj accountDetailsRequest = new AccountDetailsInfoObj();
      accountDetailsRequest.setFIID(DeviceUtils.getStringResource(R.string.fiid));
      accountDetailsRequest.setFICustomerId(SessionState.getInstance().userId);
      sendRequest(accountDetailsRequest);
      getHostIntent().removeExtra("MAKE_ANOTHER_TRANSFER_KEY");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    outState.putBoolean("FROM_ITEM_SELECTED_BOOL", this.fromItemSelected);
    outState.putBoolean("TO_ITEM_SELECTED_BOOL", this.toItemSelected);
    outState.putInt("FROM_ITEM_SELECTED", this.fromItemIndex);
    outState.putInt("TO_ITEM_SELECTED", this.toItemIndex);
    outState.putBoolean("VERIFY_SOURCE_FUND_BOOL", this.verifySourceFunds);
    outState.putSerializable("TRANSFER_OVERPAYMENT_TYPE", this.transferType);
    outState.putString("SELECTED_TO_ACCOUNT_TYPE", this.selectedToAccountType);
    outState.putBoolean("SHOW_OVERPAYMENT_ROW", this.overpaymentRowShown);
    outState.putBoolean("TRANSFER_BUTTON_ENABLED_KEY", this.transferButtonEnabled);
    outState.putBoolean("TRANSFER_IN_PROGRESS_KEY", this.transferInProgress);
    // The sheet type is saved only while the sheet is actually showing, so restoreState reads 0
    // otherwise.
    if ((this.bottomSheet != null) && (this.bottomSheet.isShowing()))
      outState.putInt("BOTTOM_SHEET_TYPE_KEY", this.bottomSheetType);
    // Saves the field's displayed text, which may still contain the symbol and commas. On restore
    // it goes back through setAmount when amountEntered is true.
    if (this.amountControl != null)
      outState.putString("TRANSFER_AMOUNT", this.amountControl.getText().toString());
    else
      outState.putString("TRANSFER_AMOUNT", "0.00");
    outState.putBoolean("AMOUNT_ENTERED", this.amountEntered);
    outState.putString("TRANSFER_FEE", this.transferFee);
    if (this.deleteTarget != null)
      outState.putParcelable("DELETE_TARGET_KEY", this.deleteTarget);
    // The load state is read under the same lock that the manager's other updates use.
    if (this.loadManager != null)
    {
      RecipientLoadManager manager = this.loadManager;
      synchronized ("LOAD_MANAGER_STATE_KEY")
      {
        outState.putInt("LOAD_MANAGER_STATE_KEY", manager.loadState);
      }
    }
    // For the to sheet, saves the first row marked for removal so that addRecipientRows can mark
    // it again after the sheet is rebuilt. A marked row with an empty id is not saved.
    if (0 < this.bottomSheetType)
    {
      int sheetType = this.bottomSheetType;
      RowTrackingStruct markedRow = null;
      if ((101 == sheetType) && (this.accountRows != null))
      {
        Iterator<TransferItem> iterator = this.accountRows.iterator();
        String id = null;
        String name = null;
        int rowType = -1;
        while ((-1 == rowType) && (iterator.hasNext()))
        {
          TransferItem item = iterator.next();
          if (item.isMarkedForRemoval())
          {
            rowType = item.getViewType();
            id = item.getId();
            name = item.getDisplayName();
          }
        }
        if ((-1 != rowType) && (!TextUtils.isEmpty(id)))
          markedRow = new RowTrackingStruct(rowType, id, name);
      }
      if (markedRow != null)
        outState.putParcelable("BOTTOM_SHEET_REMOVE_ROW", markedRow);
    }
    super.onSaveInstanceState(outState);
  }

  /**
   * Registers on the event bus while visible so the payoff confirmation event can reach
   * onTransferConfirmationClick; onPause unregisters. The no-account check also runs again on each
   * resume.
   */
  @Override
  public void onResume()
  {
    DeviceUtils.getEventBus().register(this);
    showNoAccountIfEmpty();
    PreferenceStore.putInt("currentSelectedMenuId", R.drawable.icon_transfers);
    super.onResume();
  }

  @Override
  public void onPause()
  {
    DeviceUtils.getEventBus().unregister(this);
    super.onPause();
  }

  /**
   * With the handler nulled, announceAccessibility stops posting. Any open sheet is dismissed here
   * so its dialog does not outlive the fragment.
   */
  @Override
  public void onDestroy()
  {
    this.transferHandler = null;
    if (this.bottomSheet != null)
      dismissBottomSheet();
    super.onDestroy();
  }

  /**
   * Runs when a request completes. The request type is read from SessionState.lastRequestType and
   * decides the follow-up.
   */
  @Override
  public void onDialogDismissed()
  {
    int requestType = SessionState.getInstance().lastRequestType;
    boolean updated = false;
    switch (requestType)
    {
    // An account details response only clears the make-another-transfer extra and the account
    // refresh preference.
    case BaseRequestCreator.REQUEST_ACCOUNT_DETAILS:
      getHostIntent().removeExtra("MAKE_ANOTHER_TRANSFER_KEY");
      PreferenceStore.putBoolean("updateAcc", false);
      return;
    // A final transfer succeeded. Accounts are flagged for refresh and the detail screen opens
    // with from, to and amount, showing the to account if set and otherwise the recipient. This
    // screen then finishes.
    case BaseRequestCreator.REQUEST_TRANSFER_MONEY:
    case BaseRequestCreator.REQUEST_INTRA_FI_TRANSFER_MONEY:
    {
      this.transferInProgress = false;
      PreferenceStore.putBoolean("updateAcc", true);
      Intent intent = new Intent(this.context, TransferDetailActivity.class);
      intent.putExtra("from Account", TransferUtils.accountDisplayName(this.fromAccount));
      intent.putExtra("Transfer Account", this.amountText);
      intent.putExtra("displayFromAccNumber", this.fromAccount.getDisplayAccNumber());
      if (this.toAccount != null)
      {
        intent.putExtra("to Account", TransferUtils.accountDisplayName(this.toAccount));
        intent.putExtra("displayToAccNumber", this.toAccount.getDisplayAccNumber());
      }
      else if (this.toRecipient != null)
      {
        intent.putExtra("to Account", TransferUtils.recipientDisplayName(this.toRecipient));
        intent.putExtra("displayToAccNumber", this.toRecipient.getDisplayAccountNumber());
      }
      startActivity(intent);
      finishHost();
      return;
    }
    // The payoff or paydown test answered. If the formatted payoff amount differs from the
    // formatted entered amount, the field and amountText take the payoff value and a confirmation
    // dialog posts TransferPayoffConfirmationEvent. Example: entered 500.00, payoff 512.34 gives a
    // field of 512.34 and a prompt. If the two match, the transfer is submitted directly. A
    // missing payoff amount shows the server error.
    case BaseRequestCreator.REQUEST_OVERPAYMENT_TEST_TRANSFER_MONEY:
    {
      this.transferInProgress = false;
      TransferDetailDataContainer transferDetail = (TransferDetailDataContainer)SessionState.getInstance().getDataContainer(TransferDetailDataContainer.class.getName());
      if ((transferDetail != null) && (!TextUtils.isEmpty(transferDetail.getToAcctPayOffAmount())))
      {
        String enteredAmount = DeviceUtils.formatCurrency(this.amountText);
        String payoffAmount = DeviceUtils.formatCurrency(transferDetail.getToAcctPayOffAmount());
        if (!enteredAmount.equalsIgnoreCase(payoffAmount))
        {
          this.amountControl.setAmount(transferDetail.getToAcctPayOffAmount());
          this.amountText = transferDetail.getToAcctPayOffAmount();
          String message = this.transferType == TransferUtils.OverpaymentType.PAYOFF
              ? DeviceUtils.getString(R.string.payoff_confirmation_message, new Object[] { enteredAmount, payoffAmount })
              : DeviceUtils.getString(R.string.paydown_confirmation_message, new Object[] { enteredAmount, payoffAmount });
          TwoButtonConfirmationDialogFragment.newInstance(DeviceUtils.getStringResource(R.string.payoff_confirmation_title),
              message, DeviceUtils.getStringResource(R.string.payoff_confirmation_button),
              new TransferPayoffConfirmationEvent())
              .show(getFragmentManager(), getClass().getName());
          return;
        }
        submitTransfer();
        return;
      }
      showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_BackendServerError);
      return;
    }
    // The recipient list arrived. The state is set to 2 first. With a cached list the to rows
    // refresh through message 1; otherwise onLoadError moves to state 3 and refreshes through
    // message 2. Nothing happens when intra-FI transfer is off.
    case BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENTS:
    {
      RecipientLoadManager manager = this.loadManager;
      if (TransferUtils.isIntraFITransferEnabled())
      {
        synchronized ("LOAD_MANAGER_STATE_KEY")
        {
          manager.loadState = 2;
          if (TransferUtils.getIntraFIRecipients() != null)
          {
            new StringBuilder("Recipients list loaded. Count= ").append(TransferUtils.getIntraFIRecipients().size());
            DeviceUtils.checkLogEnabled();
            updated = true;
          }
        }
        if (updated)
        {
          this.transferHandler.sendEmptyMessage(1);
          return;
        }
        manager.onLoadError(null);
      }
      return;
    }
    // A single new recipient arrived. Its container is removed from the session and added to the
    // cache only when the list is already loaded (state 2). A duplicate id leaves the cache
    // unchanged but still counts as updated, and message 6 then selects that id as the to
    // recipient.
    case BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENT:
    {
      RecipientLoadManager manager = this.loadManager;
      IntraFIRecipientDataContainer recipient = (IntraFIRecipientDataContainer)SessionState.getInstance().getDataContainer(IntraFIRecipientDataContainer.class.getName());
      SessionState.getInstance().removeDataContainer(IntraFIRecipientDataContainer.class.getName());
      synchronized ("LOAD_MANAGER_STATE_KEY")
      {
        if (2 == manager.loadState)
        {
          if (!TransferUtils.getIntraFIRecipients().addRecipient(recipient))
          {
            new StringBuilder("New recipient ID is already in the recipient cache: ").append(recipient.getId());
            DeviceUtils.checkLogEnabled();
          }
          updated = true;
        }
      }
      if (updated)
      {
        String id = recipient.getId();
        if ((this.transferHandler != null) && (!TextUtils.isEmpty(id)))
        {
          Message msg = new Message();
          msg.what = 6;
          Bundle data = new Bundle();
          data.putInt("NEW_RECIPIENT_TYPE_KEY", 1);
          data.putString("NEW_RECIPIENT_ID_KEY", id);
          msg.setData(data);
          this.transferHandler.sendMessage(msg);
        }
      }
      return;
    }
    // A successful delete needs no follow-up, because onSelectionAnimationEnd already dropped the
    // recipient from the cache and rebuilt the rows.
    case BaseRequestCreator.REQUEST_DELETE_INTRA_FI_RECIPIENT:
      DeviceUtils.checkLogEnabled();
      return;
    // The fee test answered. The fee is stored formatted, or set to null when the response has
    // none, and confirmation dialog 104 opens. Without a detail container the fee keeps the null
    // that was set before the test was sent.
    case BaseRequestCreator.REQUEST_FEE_TEST_TRANSFER_MONEY:
    case BaseRequestCreator.REQUEST_INTRA_FI_FEE_TEST_TRANSFER_MONEY:
    {
      this.transferInProgress = false;
      TransferDetailDataContainer transferDetail = (TransferDetailDataContainer)SessionState.getInstance().getDataContainer(TransferDetailDataContainer.class.getName());
      if (transferDetail != null)
      {
        String fee = transferDetail.getTransferFee();
        if (!TextUtils.isEmpty(fee))
        {
          this.transferFee = DeviceUtils.formatCurrency(fee);
          new StringBuilder(" Transfer fee: ").append(this.transferFee);
          DeviceUtils.checkLogEnabled();
        }
        else
        {
          this.transferFee = null;
          DeviceUtils.checkLogEnabled();
        }
      }
      showHostDialog(104);
      return;
    }
    default:
      return;
    }
  }

  /**
   * Handles a failed request, again keyed by lastRequestType. Recipient requests are handled here
   * unless the session has expired. Other errors with arg1 2008 may be mapped to a message from
   * resources. Anything not handled goes to the base class, and the transfer button is re-enabled
   * every time.
   */
  @Override
  public void onMessage(Message msg)
  {
    ErrorDataContainer error = SessionState.getInstance().getError(msg.arg2);
    int requestType = SessionState.getInstance().lastRequestType;
    boolean handled = false;
    switch (requestType)
    {
    // A list load failure moves the manager to state 3 and refreshes the rows through message 2.
    case BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENTS:
      if (!isSessionExpired(error))
      {
        this.loadManager.onLoadError(error);
        handled = true;
      }
      break;
    // A single recipient fetch failed. The current dialog is closed and an unable-to-load error is
    // shown.
    case BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENT:
      if (!isSessionExpired(error))
      {
        ErrorDataContainer loggedError = SessionState.getInstance().getError(msg.arg2);
        DeviceUtils.checkLogEnabled();
        if (loggedError != null)
        {
          new StringBuilder("Error type: ").append(loggedError.getErrorType()).append(", status code: ")
              .append(loggedError.getHttpStatusCode()).append(", error code: ")
              .append(loggedError.getErrorCode()).append(", ").append(loggedError.getErrorMessage())
              .append(", ").append(loggedError.getStatusMessage());
          DeviceUtils.checkLogEnabled();
        }
        dismissCurrentDialog();
        AlertDialogUtils.showError(getActivity(), R.string.intra_fi_unable_to_load_recipient);
        handled = true;
      }
      break;
    // A delete failure is only marked as handled. Nothing here puts back the recipient that
    // onSelectionAnimationEnd already removed from the cache.
    case BaseRequestCreator.REQUEST_DELETE_INTRA_FI_RECIPIENT:
      if (!isSessionExpired(error))
      {
        ErrorDataContainer loggedError = SessionState.getInstance().getError(msg.arg2);
        DeviceUtils.checkLogEnabled();
        if (loggedError != null)
        {
          new StringBuilder("Error type: ").append(loggedError.getErrorType()).append(", status code: ")
              .append(loggedError.getHttpStatusCode()).append(", error code: ")
              .append(loggedError.getErrorCode()).append(", ").append(loggedError.getErrorMessage())
              .append(", ").append(loggedError.getStatusMessage());
          DeviceUtils.checkLogEnabled();
        }
        handled = true;
      }
      break;
    // Every other request type clears transferInProgress, so a later submit is not blocked.
    default:
      this.transferInProgress = false;
      if ((msg.arg1 == 2008) && (error != null) && (!isSessionExpired(error)))
      {
        String errorType = error.getErrorType();
        String errorCode = error.getErrorCode();
        ErrorDialogInfo dialogInfo = null;
        if (!TextUtils.isEmpty(errorCode))
        {
          // Looks up a string resource named by joining the error type and code; for example, type
          // ERR and code 42 look for ERR42. An identifier of 0 means no such resource, and the
          // error falls through to the base class.
          int identifier = getResources().getIdentifier(errorType + errorCode, "string", getActivity().getPackageName());
          if (identifier != 0)
          {
            String message = getString(identifier);
            // Codes listed in the overpay_error_codes array get the incorrect-amount title; all
            // others get the generic title.
            int title = Arrays.asList(getResources().getStringArray(R.array.overpay_error_codes)).contains(errorCode)
                ? R.string.overpayment_error_amount_incorrect_dialog_title
                : R.string.AlertTitle_Sorry;
            dialogInfo = new ErrorDialogInfo(title, message);
          }
        }
        if (dialogInfo != null)
        {
          showError(dialogInfo.message, dialogInfo.title);
          handled = true;
        }
      }
      break;
    }
    if (!handled)
      super.onMessage(msg);
    setTransferButtonEnabled(true);
  }

  /**
   * Runs when the payoff confirmation is accepted. amountText and the field already hold the
   * payoff amount, and validateAmount checks that new amount before the transfer is sent.
   */
  @com.squareup.otto.Subscribe
  public void onTransferConfirmationClick(TransferPayoffConfirmationEvent event)
  {
    if (validateAmount())
      submitTransfer();
  }

  /**
   * Builds dialog 104, the transfer confirmation, and dialog 99, the recipient removal prompt;
   * other ids go to the base class. Both dialogs are non-cancelable, so only their buttons close
   * them.
   */
  @Override
  protected Dialog createDialog(int dialogId)
  {
    BaseScreenFragment.lastDialogId = dialogId;
    switch (dialogId)
    {
    case 104:
    {
      Context dialogContext = DeviceUtils.getDialogContext(getActivity());
      AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
      View dialogView = LayoutInflater.from(dialogContext).inflate(R.layout.transfer_dialog, null);
      ((TextView)dialogView.findViewById(R.id.Txt_DialogFrom)).setText(TransferUtils.accountDisplayName(this.fromAccount));
      ((TextView)dialogView.findViewById(R.id.txt_fromAccNumber)).setText(this.fromAccount.getDisplayAccNumber());
      if (this.toAccount != null)
      {
        TextView toNumberView = dialogView.findViewById(R.id.txt_toAccNumber);
        toNumberView.setVisibility(View.VISIBLE);
        toNumberView.setText(this.toAccount.getDisplayAccNumber());
        ((TextView)dialogView.findViewById(R.id.Txt_DialogTo)).setText(TransferUtils.accountDisplayName(this.toAccount));
      }
      else if (this.toRecipient != null)
      {
        TextView toNumberView = dialogView.findViewById(R.id.txt_toAccNumber);
        toNumberView.setVisibility(View.VISIBLE);
        toNumberView.setText(this.toRecipient.getDisplayAccountNumber());
        ((TextView)dialogView.findViewById(R.id.Txt_DialogTo)).setText(this.toRecipient.getNickName());
      }
      String currencySymbol = DeviceUtils.getCurrencySymbol();
      // amountText is normally set by the click listener. This fallback cleans the field text the
      // same way.
      if (this.amountText == null)
        this.amountText = getAmountText().replace(currencySymbol, "").replace(",", "").trim();
      ((TextView)dialogView.findViewById(R.id.Txt_DialogAmount)).setText(DeviceUtils.formatCurrency(this.amountText));
      // Any type other than REGULAR adds a row that names the chosen option.
      if (this.transferType != TransferUtils.OverpaymentType.REGULAR)
      {
        ((TextView)dialogView.findViewById(R.id.transfer_type_value)).setText(this.transferType.toString());
        dialogView.findViewById(R.id.transfer_confirmation_type_row).setVisibility(View.VISIBLE);
      }
      populateConfirmation(dialogView, dialogContext);
      builder.setView(dialogView);
      builder.setCancelable(false).setPositiveButton(DeviceUtils.getStringResource(R.string.AlertButton_Yes), new TransferConfirmListener(this)).setNegativeButton(DeviceUtils.getStringResource(R.string.AlertButton_No), new TransferConfirmCancelListener(this));
      builder.setTitle(DeviceUtils.getStringResource(R.string.transfer_confirmation_dialog_title));
      return builder.create();
    }
    case 99:
    {
      Context dialogContext = DeviceUtils.getDialogContext(getActivity());
      AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
      String message;
      // Names the recipient when a long press has set deleteTarget; otherwise a generic message is
      // used.
      if (this.deleteTarget != null)
        message = DeviceUtils.getString(R.string.intra_fi_delete_recipient_remove_message, new Object[] { this.deleteTarget.name });
      else
        message = DeviceUtils.getStringResource(R.string.intra_fi_delete_recipient_message);
      builder.setMessage(message);
      builder.setCancelable(false).setPositiveButton(DeviceUtils.getStringResource(R.string.intra_fi_remove_positive_button), new RemoveRecipientConfirmListener(this)).setNegativeButton(DeviceUtils.getStringResource(R.string.intra_fi_remove_negative_button), new RemoveRecipientCancelListener(this));
      return builder.create();
    }
    default:
      return super.createDialog(dialogId);
    }
  }

  /**
   * Without saved state, resets every selection field and reads the verify-funds setting. With
   * saved state, restores what onSaveInstanceState wrote; bottomSheetType reads 0 when no sheet
   * was showing.
   */
  protected void restoreState(Bundle savedInstanceState)
  {
    if (savedInstanceState == null)
    {
      this.toItemIndex = -1;
      this.fromItemIndex = -1;
      this.toItemSelected = false;
      this.fromItemSelected = false;
      this.amountText = "0.00";
      this.transferFee = null;
      this.bottomSheetType = 0;
      this.transferButtonEnabled = true;
      initVerifySourceFunds();
    }
    else
    {
      this.toItemIndex = savedInstanceState.getInt("TO_ITEM_SELECTED");
      this.fromItemIndex = savedInstanceState.getInt("FROM_ITEM_SELECTED");
      this.verifySourceFunds = savedInstanceState.getBoolean("VERIFY_SOURCE_FUND_BOOL");
      this.toItemSelected = savedInstanceState.getBoolean("TO_ITEM_SELECTED_BOOL");
      this.fromItemSelected = savedInstanceState.getBoolean("FROM_ITEM_SELECTED_BOOL");
      this.amountEntered = savedInstanceState.getBoolean("AMOUNT_ENTERED");
      this.amountText = savedInstanceState.getString("TRANSFER_AMOUNT");
      this.transferFee = savedInstanceState.getString("TRANSFER_FEE");
      this.bottomSheetType = savedInstanceState.getInt("BOTTOM_SHEET_TYPE_KEY");
      this.transferButtonEnabled = savedInstanceState.getBoolean("TRANSFER_BUTTON_ENABLED_KEY");
    }
  }

  /**
   * Ignores null or empty text, so an existing memo is never cleared through this method.
   */
  protected void setMemoText(String memo)
  {
    if ((this.memoEditText != null) && (!TextUtils.isEmpty(memo)))
      this.memoEditText.setText(memo);
  }

  /**
   * True only when app settings exist and the transferVerifySourceFunds value parses as true.
   * Boolean.parseBoolean ignores case, so "TRUE" counts too.
   */
  protected final void initVerifySourceFunds()
  {
    this.verifySourceFunds = (AppSettingsDataContainer.getInstance() != null)
        && (ConfigStorage.getStringOrDefault(R.bool.default_verify_source_funds, "transferVerifySourceFunds") != null)
        && Boolean.parseBoolean(ConfigStorage.getStringOrDefault(R.bool.default_verify_source_funds, "transferVerifySourceFunds"));
  }

  /**
   * Shows a selected row in the from (100) or to (101) summary and records it as the current
   * selection. Account rows (view type 0) fill top, middle and bottom lines by category. A
   * recipient row (view type 1) is accepted only for the to side. Any other combination changes
   * nothing.
   */
  private void updateAccountRow(TransferItem item, int action)
  {
    int type = item.getViewType();
    if (type == 0)
    {
      TextView fromRegDtext = findViewInHost(R.id.tr_from_regd_line);
      TextView toPayoffAmountLine = findViewInHost(R.id.tr_to_payoff_amount_line);
      TextView top;
      TextView middle;
      TextView bottom;
      if (action == 101)
      {
        top = findViewInHost(R.id.tr_to_top_line);
        middle = findViewInHost(R.id.tr_to_middle_line);
        bottom = findViewInHost(R.id.tr_to_bottom_line);
      }
      else if (action == 100)
      {
        top = findViewInHost(R.id.tr_from_top_line);
        middle = findViewInHost(R.id.tr_from_middle_line);
        bottom = findViewInHost(R.id.tr_from_bottom_line);
      }
      else
      {
        return;
      }
      String displayName = item.getDisplayName();
      top.setVisibility(View.VISIBLE);
      top.setText(displayName);
      top.setContentDescription(displayName);
      Account account = (Account)item.getData();
      String accessibleLabel = "";
      if ((action == 101) || (action == 100))
      {
        if ((action == 101) && (toPayoffAmountLine != null))
          toPayoffAmountLine.setVisibility(View.GONE);
        middle.setVisibility(View.VISIBLE);
        String lineText;
        // Deposit accounts show the holder name and member number in the middle line only for
        // joint ownership. The bottom line shows getAvailableBalanceOrCurrent.
        if ("DEPOSIT".equalsIgnoreCase(account.getCategory()))
        {
          if (Account.AccountOwnershipEnum.JOINT.toString().equals(account.getOwnershipType()))
          {
            middle.setVisibility(View.GONE);
            String formattedHolderName = account.getPrimaryHolderName();
            String memberNumber = account.getDisplayPrimaryMemberNumber();
            if (!TextUtils.isEmpty(formattedHolderName))
            {
              middle.setVisibility(View.VISIBLE);
              middle.setText(String.format("%s %s", formattedHolderName, TextUtils.isEmpty(memberNumber) ? "" : memberNumber));
            }
            else if (!TextUtils.isEmpty(memberNumber))
            {
              middle.setVisibility(View.VISIBLE);
              lineText = String.format("%s", memberNumber);
              middle.setText(lineText);
              middle.setContentDescription(lineText);
            }
          }
          else
          {
            middle.setVisibility(View.GONE);
          }
          if (bottom != null)
          {
            bottom.setVisibility(View.VISIBLE);
            lineText = CurrencyFormatter.formatCurrency(AccountBalances.getAvailableBalanceOrCurrent(account));
            bottom.setText(lineText);
            bottom.setContentDescription(lineText);
          }
        }
        else if (("LOAN".equalsIgnoreCase(account.getCategory())) && (account.getAccountTypeEnum() != Account.AccountTypeEnum.CREDIT_CARD_LOAN))
        {
          if (action == 101)
          {
            if (!TextUtils.isEmpty(account.getDueDate()))
            {
              String formattedDate = DateUtils.reformatIsoDate(account.getDueDate(), "MMM d");
              lineText = DeviceUtils.getString(R.string.due_prefix, new Object[] { formattedDate });
              middle.setText(lineText);
              middle.setContentDescription(lineText);
            }
            else
            {
              middle.setVisibility(View.GONE);
            }
            if (bottom != null)
            {
              bottom.setVisibility(View.VISIBLE);
              lineText = CurrencyFormatter.formatCurrency(AccountBalances.getNextPaymentOrCurrent(account));
              bottom.setText(lineText);
              bottom.setContentDescription(lineText);
            }
            boolean isPayOffSuppressed = AccountUtils.isPayoffAmountSuppressed();
            // Compares both values after formatting, so any payoff that formats the same as 0.00
            // counts as zero.
            if ((!TextUtils.isEmpty(account.getPayOffAmount())) && (toPayoffAmountLine != null)
                && (!DeviceUtils.formatCurrency(account.getPayOffAmount()).equals(DeviceUtils.formatCurrency("0.00"))) && (!isPayOffSuppressed))
            {
              toPayoffAmountLine.setVisibility(View.VISIBLE);
              lineText = DeviceUtils.getString(R.string.transfer_to_account_payoff_text, new Object[] { DeviceUtils.formatCurrency(account.getPayOffAmount()) });
              toPayoffAmountLine.setText(lineText);
              toPayoffAmountLine.setContentDescription(lineText);
            }
          }
          else
          {
            // On the from side, uses the available balance when the account has one and the
            // current balance otherwise.
            middle.setVisibility(View.GONE);
            if (bottom != null)
            {
              if (account.hasAvailableBalance())
              {
                bottom.setVisibility(View.VISIBLE);
                lineText = CurrencyFormatter.formatCurrency(account.getAvailableBalance());
                bottom.setText(lineText);
                bottom.setContentDescription(lineText);
              }
              else
              {
                bottom.setVisibility(View.VISIBLE);
                lineText = CurrencyFormatter.formatCurrency(account.getCurrentBalance());
                bottom.setText(lineText);
                bottom.setContentDescription(lineText);
              }
            }
          }
        }
        else if (("LOAN".equalsIgnoreCase(account.getCategory())) && (account.getAccountTypeEnum() == Account.AccountTypeEnum.CREDIT_CARD_LOAN))
        {
          if (action == 101)
          {
            // The credit card middle line picks a message by which values are present: both
            // minimum due and statement balance, statement balance only, or minimum due only. With
            // neither, the line is hidden.
            if ((!TextUtils.isEmpty(account.getNextPayment())) && (!TextUtils.isEmpty(account.getLastStateMentBal())))
            {
              middle.setVisibility(View.VISIBLE);
              lineText = String.format(DeviceUtils.getStringResource(R.string.Tranfer_min_due_of_message), CurrencyFormatter.formatCurrency(account.getNextPayment()), CurrencyFormatter.formatCurrency(account.getLastStateMentBal()));
              middle.setText(lineText);
              middle.setContentDescription(lineText);
            }
            else if ((TextUtils.isEmpty(account.getNextPayment())) && (!TextUtils.isEmpty(account.getLastStateMentBal())))
            {
              middle.setVisibility(View.VISIBLE);
              lineText = String.format(DeviceUtils.getStringResource(R.string.Tranfer_stmt_bal_message), CurrencyFormatter.formatCurrency(account.getLastStateMentBal()));
              middle.setText(lineText);
              middle.setContentDescription(lineText);
            }
            else if ((TextUtils.isEmpty(account.getLastStateMentBal())) && (!TextUtils.isEmpty(account.getNextPayment())))
            {
              middle.setVisibility(View.VISIBLE);
              lineText = String.format(DeviceUtils.getStringResource(R.string.Tranfer_min_due_message), CurrencyFormatter.formatCurrency(account.getNextPayment()));
              middle.setText(lineText);
              middle.setContentDescription(lineText);
            }
            else
            {
              middle.setVisibility(View.GONE);
            }
            if (bottom != null)
            {
              bottom.setVisibility(View.VISIBLE);
              lineText = CurrencyFormatter.formatCurrency(account.getCurrentBalance());
              bottom.setText(lineText);
              bottom.setContentDescription(lineText);
            }
            boolean isPayOffSuppressed = AccountUtils.isPayoffAmountSuppressed();
            if ((!TextUtils.isEmpty(account.getPayOffAmount())) && (toPayoffAmountLine != null)
                && (!DeviceUtils.formatCurrency(account.getPayOffAmount()).equals(DeviceUtils.formatCurrency("0.00"))) && (!isPayOffSuppressed))
            {
              toPayoffAmountLine.setVisibility(View.VISIBLE);
              lineText = DeviceUtils.getString(R.string.transfer_to_account_payoff_text, new Object[] { DeviceUtils.formatCurrency(account.getPayOffAmount()) });
              toPayoffAmountLine.setText(lineText);
              toPayoffAmountLine.setContentDescription(lineText);
            }
          }
          else
          {
            middle.setVisibility(View.GONE);
            if (bottom != null)
            {
              if (account.hasAvailableBalance())
              {
                bottom.setVisibility(View.VISIBLE);
                lineText = CurrencyFormatter.formatCurrency(account.getAvailableBalance());
                bottom.setText(lineText);
                bottom.setContentDescription(lineText);
              }
              else
              {
                bottom.setVisibility(View.VISIBLE);
                lineText = CurrencyFormatter.formatCurrency(account.getCurrentBalance());
                bottom.setText(lineText);
                bottom.setContentDescription(lineText);
              }
            }
          }
        }
        else if ("INVESTMENT".equalsIgnoreCase(account.getCategory()))
        {
          if (Account.AccountOwnershipEnum.JOINT.toString().equals(account.getOwnershipType()))
          {
            middle.setVisibility(View.GONE);
            String formattedHolderName = account.getPrimaryHolderName();
            String memberNumber = account.getDisplayPrimaryMemberNumber();
            if (!TextUtils.isEmpty(formattedHolderName))
            {
              middle.setVisibility(View.VISIBLE);
              lineText = String.format("%s %s", formattedHolderName, TextUtils.isEmpty(memberNumber) ? "" : memberNumber);
              middle.setText(lineText);
              middle.setContentDescription(lineText);
            }
            else if (!TextUtils.isEmpty(memberNumber))
            {
              middle.setVisibility(View.VISIBLE);
              lineText = String.format("%s", memberNumber);
              middle.setText(lineText);
              middle.setContentDescription(lineText);
            }
          }
          else
          {
            middle.setVisibility(View.GONE);
          }
          if (bottom != null)
          {
            bottom.setVisibility(View.VISIBLE);
            lineText = CurrencyFormatter.formatCurrency(account.getCurrentBalance());
            bottom.setText(lineText);
            bottom.setContentDescription(lineText);
          }
        }
        else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(account.getCategory()))
        {
          if (TextUtils.isEmpty(account.getPrimaryHolderName()))
          {
            middle.setVisibility(View.GONE);
          }
          else
          {
            middle.setText(account.getPrimaryHolderName());
            middle.setVisibility(View.VISIBLE);
          }
          if (bottom != null)
          {
            bottom.setVisibility(View.VISIBLE);
            lineText = DeviceUtils.getStringResource(R.string.Transfer_linked);
            bottom.setText(lineText);
            bottom.setContentDescription(lineText);
          }
        }
        // Builds the spoken label in the order top, bottom, middle, payoff, adding each line only
        // if it is visible (0 is View.VISIBLE).
        if (AccessibilityUtils.isAccessibilityEnabled(DeviceUtils.getContext()))
        {
          if ((top != null) && (top.getVisibility() == 0))
            accessibleLabel = accessibleLabel.concat(" " + top.getText() + "\r");
          if ((bottom != null) && (bottom.getVisibility() == 0))
            accessibleLabel = accessibleLabel.concat(" " + bottom.getText() + "\r");
          if (middle.getVisibility() == 0)
            accessibleLabel = accessibleLabel.concat(" " + middle.getText() + "\r");
          if ((toPayoffAmountLine != null) && (toPayoffAmountLine.getVisibility() == 0))
            accessibleLabel = accessibleLabel.concat(" " + toPayoffAmountLine.getText());
        }
      }
      // Records the from account and its index in the rebuilt from list. The Reg D line is hidden
      // first and shown only when the account has non-empty Reg D text.
      if (100 == action)
      {
        findViewInHost(R.id.tr_from_layout).setVisibility(View.VISIBLE);
        this.fromAccount = account;
        this.fromItemIndex = indexOfRow(getFromAccountRows(), item);
        boolean selected = -1 != this.fromItemIndex;
        this.fromItemSelected = selected;
        updateTransferButtonState();
        fromRegDtext.setVisibility(View.GONE);
        if (account.hasRegDInfo())
        {
          String regDText = AccountUtils.getRegDText(account);
          if (!TextUtils.isEmpty(regDText))
          {
            fromRegDtext.setText(regDText);
            fromRegDtext.setVisibility(View.VISIBLE);
          }
        }
        announceAccessibility(DeviceUtils.getStringResource(R.string.from_account_prefix).concat(accessibleLabel));
      }
      else
      {
        // An account choice on the to side clears any recipient and swaps in the account layout. A
        // contextual message for the account type appears only when it is configured and enabled.
        findViewInHost(R.id.tr_to_layout).setVisibility(View.VISIBLE);
        findViewInHost(R.id.tr_to_recipient_layout).setVisibility(View.GONE);
        this.toAccount = account;
        this.toRecipient = null;
        this.toItemIndex = indexOfRow(getToAccountRows(), item);
        boolean selected = -1 != this.toItemIndex;
        this.toItemSelected = selected;
        updateTransferButtonState();
        announceAccessibility(DeviceUtils.getStringResource(R.string.to_account_prefix).concat(accessibleLabel));
        String accountType = account.getAccountType();
        TransferConfiguration transferConfig = UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class);
        TransferConfiguration.ContextualMessageConfiguration contextualMessage = transferConfig.getContextualMessageConfiguration();
        String contextualMsg = null;
        if ((contextualMessage != null) && (contextualMessage.isContextMessageEnabled()))
          contextualMsg = contextualMessage.getContextualMessagesByAccountType(accountType);
        if (contextualMsg == null)
        {
          this.contextMsgRow.setVisibility(View.GONE);
        }
        else
        {
          this.contextMsgRow.setVisibility(View.VISIBLE);
          ((TextView) findViewInHost(R.id.transfer_context_msg_label)).setText(contextualMsg);
          this.contextMsgIcon.setContentDescription(contextualMsg);
        }
      }
    }
    else if ((101 == action) && (1 == item.getViewType()))
    {
      findViewInHost(R.id.tr_to_layout).setVisibility(View.GONE);
      findViewInHost(R.id.tr_to_recipient_layout).setVisibility(View.VISIBLE);
      this.contextMsgRow.setVisibility(View.GONE);
      TextView recipientName = findViewInHost(R.id.tr_to_recipient_line);
      String name = item.getDisplayName();
      recipientName.setText(name);
      recipientName.setContentDescription(name);
      this.toRecipient = ((IntraFIRecipientDataContainer) item.getData());
      this.toAccount = null;
      this.toItemIndex = indexOfRow(getToAccountRows(), item);
      boolean selected = -1 != this.toItemIndex;
      this.toItemSelected = selected;
      updateTransferButtonState();
      announceAccessibility(DeviceUtils.getStringResource(R.string.to_recipient_prefix).concat(item.getDisplayName()));
    }
  }

  // Accessibility announcements are posted through the handler so they run after layout changes.
  private void announceAccessibility(CharSequence text)
  {
    // Nothing is posted once onDestroy has nulled the handler or when the text is empty.
    if ((AccessibilityUtils.isAccessibilityEnabled(this.context)) && (this.transferHandler != null) && (!TextUtils.isEmpty(text)))
    {
      Bundle data = new Bundle();
      data.putString("ACCESSIBILITY_STRING_KEY", text.toString());
      Message msg = new Message();
      msg.what = 99;
      msg.setData(data);
      this.transferHandler.sendMessage(msg);
    }
  }

  /**
   * Builds a new list on each call from the session's current accounts. With no eligible accounts,
   * a single header row (type 91) carries the no-eligible message.
   */
  protected final List<TransferItem> getFromAccountRows()
  {
    List<Account> accounts = getEligibleAccounts(100);
    List<TransferItem> rows = new ArrayList<>(accounts.size());
    TransferUtils.addAccountItems(rows, accounts);
    if (rows.isEmpty())
      TransferUtils.addHeaderItem(rows, 91, DeviceUtils.getStringResource(R.string.no_eligible_account));
    return rows;
  }

  /**
   * Built like the from list, filtered for direction 101, with recipient rows appended after the
   * accounts or after the no-eligible header.
   */
  protected final List<TransferItem> getToAccountRows()
  {
    List<Account> accounts = getEligibleAccounts(101);
    List<TransferItem> rows = new ArrayList<>(accounts.size());
    TransferUtils.addAccountItems(rows, accounts);
    if (rows.isEmpty())
      TransferUtils.addHeaderItem(rows, 91, DeviceUtils.getStringResource(R.string.no_eligible_account));
    addRecipientRows(rows);
    return rows;
  }

  /**
   * Appends recipient rows according to the load state. State 2 gives one row per cached recipient
   * plus an add-recipient row, even when the cache is empty. State 3 gives an error header (type
   * 92), and states 0 and 1 give a filler row. Nothing is added when intra-FI transfer is off.
   */
  protected void addRecipientRows(List<TransferItem> rows)
  {
    if (TransferUtils.isIntraFITransferEnabled())
    {
      RecipientLoadManager manager = this.loadManager;
      // isLoaded() is true only in state 3, so this test picks out state 2.
      boolean requested = (2 == manager.loadState) || (3 == manager.loadState);
      if ((requested) && (!this.loadManager.isLoaded()))
      {
        IntraFIRecipientsDataContainer cachedRecipients = TransferUtils.getIntraFIRecipients();
        List<IntraFIRecipientDataContainer> recipients = cachedRecipients != null
            ? cachedRecipients.getRecipients()
            : new ArrayList<IntraFIRecipientDataContainer>();
        for (IntraFIRecipientDataContainer recipient : recipients)
          rows.add(new IntraFIRecipientItem(recipient));
        rows.add(new AddRecipientItem());
        // The saved removal mark is applied to the first build that has recipients and then
        // dropped.
        if (this.pendingSelection != null)
        {
          selectRow(rows, this.pendingSelection);
          this.pendingSelection = null;
        }
      }
      else if (this.loadManager.isLoaded())
      {
        TransferUtils.addHeaderItem(rows, 92, DeviceUtils.getStringResource(R.string.intra_fi_error_recipients));
      }
      else
      {
        rows.add(new FillerTransferItem());
      }
    }
  }

  /**
   * Reads the account container from the session on every call instead of this.accountDetails, so
   * the lists reflect refreshed account data.
   */
  private List<Account> getEligibleAccounts(int direction)
  {
    return AccountUtils.filterTransferAccounts(getAccountsList((AccountDetailsDataContainer)SessionState.getInstance()
        .getDataContainer(AccountDetailsDataContainer.class.getName())), direction, this.verifySourceFunds);
  }

  /**
   * Builds the from (100) or to (101) list sheet. It records bottomSheetType, rebuilds
   * accountRows, creates a new adapter over that list and attaches swipe handling with drag
   * disabled. Returns null when no inflater service is available.
   */
  @SuppressLint("InflateParams")
  private View createAccountListView(int action)
  {
    String title = action == 100 ? getString(R.string.transfer_sheet_title_from) : getString(R.string.transfer_sheet_title_to);
    LayoutInflater inflater = (LayoutInflater)getHostContext().getSystemService("layout_inflater");
    View sheetView;
    if (inflater != null)
    {
      sheetView = inflater.inflate(R.layout.transfers_account_list_layout, null);
      RecyclerView recyclerView = sheetView.findViewById(R.id.list);
      recyclerView.setHasFixedSize(false);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      layoutManager.setOrientation(1);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
      TextView titleView = sheetView.findViewById(R.id.title);
      Drawable headerBackground = ResourcesCompat.getDrawable(getResources(), R.drawable.dialog_header_gradient_background, null);
      if (headerBackground != null)
        headerBackground.setAlpha(80);
      titleView.setText(title);
      titleView.setBackground(headerBackground);
      this.bottomSheetType = action;
      this.accountRows = 100 == action ? getFromAccountRows() : getToAccountRows();
      this.accountAdapter = new TransferAccountsAdapter(this.context, this, this.accountRows, action);
      recyclerView.setAdapter(this.accountAdapter);
      SwipeToDeleteCallback swipeCallback = new SwipeToDeleteCallback(this.accountAdapter, this);
      // Swiping is enabled on both sheets, but onSwiping only expands recipient rows.
      swipeCallback.swipeEnabled = true;
      swipeCallback.longPressDragEnabled = false;
      new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
      recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
      if (AccessibilityUtils.isAccessibilityEnabled(getHostContext()))
      {
        titleView.setClickable(true);
        announceAccessibility(titleView.getText());
      }
    }
    else
    {
      sheetView = null;
    }
    return sheetView;
  }

  /**
   * When actionState is 1 and the row has moved more than 100 in either direction, the row is marked
   * expanded only if it is a recipient row (view type 1). Always returns true.
   */
  @Override
  public final boolean onSwiping(RecyclerView.ViewHolder viewHolder, float dX, int actionState)
  {
    if ((ItemTouchHelper.ACTION_STATE_SWIPE == actionState) && (100.0F < Math.abs(dX)))
    {
      TransferAccountsAdapter.AccountViewHolder holder = (TransferAccountsAdapter.AccountViewHolder)viewHolder;
      holder.expanded = 1 == holder.account.getViewType();
    }
    return true;
  }

  /**
   * Reuses the current sheet dialog and replaces its content, or creates a new dialog after the
   * dismiss listener has dropped the old one.
   */
  void showBottomSheet(View content)
  {
    if (this.bottomSheet == null)
      this.bottomSheet = new BottomSheetDialog(getActivity());
    this.bottomSheet.setContentView(content);
    this.bottomSheet.setOnDismissListener(this.dismissListener);
    this.bottomSheet.show();
  }

  /**
   * Called by the adapter when a row is tapped. It updates the summary and closes the sheet. For a
   * to choice it also resets transferType to REGULAR and decides whether the overpayment row
   * shows. A from choice leaves the overpayment row unchanged.
   */
  @Override
  public final void onAccountSelected(int action, TransferItem item)
  {
    updateAccountRow(item, action);
    dismissBottomSheet();
    boolean showOverpayment = false;
    if (item.getViewType() == 0)
    {
      if (101 == action)
      {
        this.selectedToAccountType = item.getAccountType();
        this.transferType = TransferUtils.OverpaymentType.REGULAR;
        Account account = (Account)item.getData();
        if (account != null)
        {
          TransferConfiguration transferConfig = UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class);
          String fiAccountType = account.getFiAccountType();
          // Overpayment options are offered only when the payment rule is UNKNOWN_TO_CLIENT, the
          // FI account type is set, loan overpayment is enabled and at least one option exists for
          // that account type.
          if ((account.getPaymentRule() == Account.PaymentRule.UNKNOWN_TO_CLIENT)
              && (!TextUtils.isEmpty(fiAccountType)) && (transferConfig.getLoanOverPayment().isEnabled())
              && (!TransferUtils.overpaymentTypesForAccountType(fiAccountType).isEmpty()))
            showOverpayment = true;
        }
        setOverpaymentRowVisible(showOverpayment);
      }
    }
    else if (1 == item.getViewType())
    {
      this.selectedToAccountType = item.getAccountType();
      this.transferType = TransferUtils.OverpaymentType.REGULAR;
      setOverpaymentRowVisible(false);
    }
  }

  /**
   * A long press starts a removal only in the to sheet. It records the row's type, id and name and
   * opens dialog 99. Any row type is recorded, but removeRecipient later acts only on type 1.
   */
  @Override
  public final void onItemLongSelected(TransferItem item)
  {
    if ((101 == this.bottomSheetType) && (this.accountRows != null) && (this.accountAdapter != null))
    {
      int rowType = item.getViewType();
      String id = item.getId();
      String name = item.getDisplayName();
      this.deleteTarget = new RowTrackingStruct(rowType, id, name);
      showHostDialog(99);
    }
  }

  /**
   * Closes the sheet and starts the add-recipient screen from the host activity with request code
   * 99, so the result is delivered to the activity.
   */
  @Override
  public final void onEditRequested()
  {
    DeviceUtils.checkLogEnabled();
    dismissBottomSheet();
    Intent intent = new Intent(getHostContext(), AddIntraFIRecipientActivity.class);
    getActivity().startActivityForResult(intent, 99);
  }

  /**
   * Finishes a confirmed removal after the row collapses. It checks that the row is in the to list
   * and whether it is the current to recipient, drops it from the cache, sends the delete request
   * and clears deleteTarget. Message 3 then refreshes the rows and clears the to selection when
   * the chosen recipient was removed; otherwise message 5 only refreshes.
   */
  @Override
  public final void onSelectionAnimationEnd()
  {
    if (this.deleteTarget != null)
    {
      int sheetType = this.bottomSheetType;
      boolean toBeRemoved = false;
      boolean updateTo = false;
      if ((101 == sheetType) && (this.accountRows != null))
      {
        Iterator<TransferItem> iterator = this.accountRows.iterator();
        while ((!toBeRemoved) && (iterator.hasNext()))
        {
          TransferItem item = iterator.next();
          if ((item.getViewType() == this.deleteTarget.rowType) && (item.getId().equals(this.deleteTarget.identifier)))
          {
            new StringBuilder("Removed recipient: ").append(this.deleteTarget.identifier);
            DeviceUtils.checkLogEnabled();
            if ((this.toRecipient != null) && (item.getId().equals(this.toRecipient.getId())))
              updateTo = true;
            toBeRemoved = true;
          }
        }
      }
      // The delete request is sent only if the cache removal succeeded, which needs load state 2
      // and a recipient row (type 1).
      if ((this.loadManager != null) && (this.loadManager.removeRecipient(this.deleteTarget.rowType, this.deleteTarget.identifier)) && (1 == this.deleteTarget.rowType))
      {
        String recipientId = this.deleteTarget.identifier;
        if (!TextUtils.isEmpty(recipientId))
        {
          DeviceUtils.checkLogEnabled();
          IntraFIRecipientInfoObj deleteRequest = new IntraFIRecipientInfoObj(BaseRequestCreator.REQUEST_DELETE_INTRA_FI_RECIPIENT);
          deleteRequest.setFIID(DeviceUtils.getStringResource(R.string.fiid));
          deleteRequest.setFICustomerId(SessionState.getInstance().userId);
          deleteRequest.setRecipientId(recipientId);
          sendRequest(deleteRequest, true);
          Analytics.trackPage(TrackingPage.TRANSFER_RECIPIENT_REMOVED);
        }
      }
      this.deleteTarget = null;
      if (toBeRemoved)
      {
        if (updateTo)
        {
          this.transferHandler.sendEmptyMessage(3);
          return;
        }
        this.transferHandler.sendEmptyMessage(5);
      }
    }
  }

  /**
   * Replaces the transfer form with the no-account message when there are no accounts, or when the
   * only account has status CLOSED in any case. Example: one CLOSED account shows the message,
   * while two accounts with one CLOSED keep the form.
   */
  private void showNoAccountIfEmpty()
  {
    List<Account> accounts = getAccountsList(this.accountDetails);
    if ((accounts == null) || (accounts.isEmpty()) || ((accounts.size() == 1) && (accounts.get(0).getAccountStatus().equalsIgnoreCase("CLOSED"))))
    {
      View noAccountView = findViewInHost(R.id.no_account_layout);
      ((TextView)noAccountView.findViewById(R.id.no_data_line_1)).setVisibility(View.GONE);
      ((TextView)noAccountView.findViewById(R.id.no_data_line_2)).setText(DeviceUtils.getStringResource(R.string.no_account_found));
      findViewInHost(R.id.transfer_container).setVisibility(View.GONE);
      noAccountView.setVisibility(View.VISIBLE);
    }
  }

  protected final String getAmountText()
  {
    return this.amountControl.getText().toString();
  }

  /**
   * Checks the form in order and stops at the first gap: from row, to row, amount row (each opened
   * through performClick), then minimum, balance or maximum, then same account. Returns true only
   * when every check passes and the text parsed as a float.
   */
  protected boolean validateAmount()
  {
    String amountString = getAmountText().replace(DeviceUtils.getCurrencySymbol(), "").replace(",", "").trim();
    float limit = 0.0F;
    boolean valid = false;
    boolean parsed = false;
    float amount;
    try
    {
      // Unparsable text becomes 0, which fails the minimum check unless the minimum is 0 or less.
      // In that case valid still stays false through parsed.
      amount = Float.parseFloat(amountString);
      parsed = true;
    }
    catch (Exception e)
    {
      amount = 0.0F;
    }
    if (!this.fromItemSelected)
    {
      this.fromRow.performClick();
    }
    else if (!this.toItemSelected)
    {
      this.toRow.performClick();
    }
    else if (!this.amountEntered)
    {
      this.amountRow.performClick();
    }
    else if ((!TextUtils.isEmpty(amountString)) && (!(amount < Float.parseFloat(DeviceUtils.getStringResource(R.string.transfer_min_amount)))))
    {
      boolean rejected;
      // With verification on, the limit is the available balance unless it is null or exactly
      // "0.00", then the current balance by the same rule, else 0. Example: available 0.00,
      // current 150.00 and amount 200 give a limit of 150 and an insufficient-funds error.
      if (this.verifySourceFunds)
      {
        if ((this.fromAccount.getAvailableBalance() != null) && (!this.fromAccount.getAvailableBalance().equalsIgnoreCase("0.00")))
          limit = Float.parseFloat(this.fromAccount.getAvailableBalance());
        else if ((this.fromAccount.getCurrentBalance() != null) && (!this.fromAccount.getCurrentBalance().equalsIgnoreCase("0.00")))
          limit = Float.parseFloat(this.fromAccount.getCurrentBalance());
        if (!(amount > limit))
        {
          rejected = false;
        }
        else
        {
          showErrorAndNotify(DeviceUtils.getStringResource(R.string.dialog_insufficient_amount), R.string.Dialog_Information_Title);
          rejected = true;
        }
      }
      else if (!(amount > Float.parseFloat(DeviceUtils.getStringResource(R.string.tranfer_max_amount))))
      {
        rejected = false;
      }
      else
      {
        showErrorAndNotify(DeviceUtils.getString(R.string.Invalid_max_ammount_filled,
            new Object[] { DeviceUtils.formatCurrency(DeviceUtils.getStringResource(R.string.tranfer_max_amount)) }),
            R.string.Dialog_Information_Title);
        rejected = true;
      }
      if (!rejected)
      {
        // Rejects a transfer whose from and to are the same account.
        if ((this.fromAccount != null) && (this.fromAccount.equals(this.toAccount)))
          showErrorById(R.string.Select_dif_account, R.string.Dialog_Information_Title);
        else
          valid = parsed;
      }
    }
    else
    {
      showErrorAndNotify(DeviceUtils.getString(R.string.Invalid_ammount_filled,
          new Object[] { DeviceUtils.formatCurrency(DeviceUtils.getStringResource(R.string.transfer_min_amount)) }),
          R.string.Dialog_Information_Title);
    }
    return valid;
  }

  /**
   * Adds the fee row, with a tinted icon and HTML-formatted text, only when a fee is set. Adds the
   * configured confirmation message when it is non-empty; its scroll container is shown only
   * outside landscape.
   */
  protected final void populateConfirmation(View dialogView, Context dialogContext)
  {
    if (!TextUtils.isEmpty(this.transferFee))
    {
      TextView feeText = dialogView.findViewById(R.id.transfer_fee_text);
      Drawable feeIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_alert_transfer_fee, null);
      if (feeIcon != null)
        feeIcon.setColorFilter(ContextCompat.getColor(dialogContext, R.color.transfer_alert_icon), PorterDuff.Mode.SRC_ATOP);
      feeText.setCompoundDrawablesWithIntrinsicBounds(feeIcon, null, null, null);
      feeText.setText(Html.fromHtml(DeviceUtils.getString(R.string.dialog_transfer_fee_text, new Object[] { this.transferFee })));
      dialogView.findViewById(R.id.transfer_fee_row).setVisibility(View.VISIBLE);
    }
    String confirmationMessage = UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class).getConfirmationMessage().getString();
    if (!TextUtils.isEmpty(confirmationMessage))
    {
      TextView messageView = dialogView.findViewById(R.id.confirmation_message_text);
      messageView.setText(confirmationMessage);
      messageView.setVisibility(View.VISIBLE);
      if (!DeviceUtils.isLandscape())
        dialogView.findViewById(R.id.confirmation_message_scroll).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sends the final transfer: mode 0 to an account, which wins when both are set, or the intra-FI
   * request to a recipient. With neither set, nothing is sent.
   */
  void submitTransfer()
  {
    if (this.toAccount != null)
    {
      submitMoneyTransfer(0);
      return;
    }
    if (this.toRecipient != null)
      submitLuckyTransfer(false);
  }

  // Sends a test transfer first; returns false when no test request was sent.
  protected boolean submitOverpayment()
  {
    // LOC_PAYDOWN and PAYOFF skip the fee test, and the false result makes the caller open the
    // confirmation dialog at once. For other types the fee is cleared and true is returned, even
    // if transferInProgress blocks the send.
    if ((this.transferType != TransferUtils.OverpaymentType.LOC_PAYDOWN) && (this.transferType != TransferUtils.OverpaymentType.PAYOFF))
    {
      this.transferFee = null;
      boolean sent = true;
      if (this.toAccount != null)
        submitMoneyTransfer(2);
      else if (this.toRecipient != null)
        submitLuckyTransfer(true);
      else
        sent = false;
      return sent;
    }
    return false;
  }

  /**
   * Builds the intra-FI request to toRecipient, as a test when asked, and does nothing while
   * another transfer request is in progress. fromAccount and toRecipient must both be set.
   */
  private void submitLuckyTransfer(boolean testTransfer)
  {
    if (!this.transferInProgress)
    {
      this.transferInProgress = true;
      String transferKind = testTransfer ? TransferUtils.TransferKind.TEST_LUCKY_TRANSFER.name() : TransferUtils.TransferKind.LUCKY_TRANSFER.name();
      IntraFITransferMoneyInfoObj request = new IntraFITransferMoneyInfoObj(testTransfer);
      // Sends the cleaned amount, or an empty string when amountText is null.
      request.setAmount(this.amountText != null ? this.amountText.replace(DeviceUtils.getCurrencySymbol(), "").replace(",", "").trim() : "");
      request.setFromAccount(this.fromAccount.getAcctIdentifier());
      request.setUserId(SessionState.getInstance().userId);
      request.setTransferType(transferKind);
      request.setToRecipientId(this.toRecipient.getId());
      if ((this.memoConfiguration.isTransferMemoEnabled()) && (!TextUtils.isEmpty(this.memoEditText.getText())))
        request.setTransferMemo(this.memoEditText.getText().toString());
      sendRequest(request);
    }
  }

  /**
   * Mode 0 sends TRANSFER and mode 2 sends TEST_TRANSFER. Any other mode, such as 1 from
   * TransferConfirmListener, sets no kind here and leaves that to the transferType switch.
   */
  void submitMoneyTransfer(int mode)
  {
    if (!this.transferInProgress)
    {
      this.transferInProgress = true;
      TransferMoneyInfoObj request = new TransferMoneyInfoObj(mode);
      request.setAmount(this.amountText != null ? this.amountText.replace(DeviceUtils.getCurrencySymbol(), "").replace(",", "").trim() : "");
      request.setFromAccount(this.fromAccount.getAcctIdentifier());
      request.setToAccount(this.toAccount.getAcctIdentifier());
      request.setUserId(SessionState.getInstance().userId);
      if (0 == mode)
        request.setTransferType(TransferUtils.TransferKind.TRANSFER.name());
      else if (2 == mode)
        request.setTransferType(TransferUtils.TransferKind.TEST_TRANSFER.name());
      if ((this.memoConfiguration.isTransferMemoEnabled()) && (!TextUtils.isEmpty(this.memoEditText.getText())))
        request.setTransferMemo(this.memoEditText.getText().toString());
      // Loan payment options add a payment option type. LOC_PAYDOWN and PAYOFF replace the
      // transfer kind; in mode 1 both send TEST_LOC_PAYDOWN. REGULAR adds nothing.
      switch (this.transferType)
      {
      case EXCESS_TO_PRINCIPAL:
        request.setPaymentOptionType(TransferUtils.LoanPaymentType.EXCESS_TO_PRINCIPAL.name());
        break;
      case EXCESS_TO_INTEREST:
        request.setPaymentOptionType(TransferUtils.LoanPaymentType.EXCESS_TO_INTEREST.name());
        break;
      case PRINCIPAL_ONLY:
        request.setPaymentOptionType(TransferUtils.LoanPaymentType.PRINCIPAL_ONLY.name());
        break;
      case INTEREST_ONLY:
        request.setPaymentOptionType(TransferUtils.LoanPaymentType.INTEREST_ONLY.name());
        break;
      case ESCROW_ONLY:
        request.setPaymentOptionType(TransferUtils.LoanPaymentType.ESCROW_ONLY.name());
        break;
      case FEES_ONLY:
        request.setPaymentOptionType(TransferUtils.LoanPaymentType.FEES_ONLY.name());
        break;
      case LOC_PAYDOWN:
        if (1 == mode)
        {
          request.setTransferType(TransferUtils.TransferKind.TEST_LOC_PAYDOWN.name());
          break;
        }
        request.setTransferType(TransferUtils.TransferKind.LOC_PAYDOWN.name());
        break;
      case PAYOFF:
        if (1 == mode)
        {
          request.setTransferType(TransferUtils.TransferKind.TEST_LOC_PAYDOWN.name());
          break;
        }
        request.setTransferType(TransferUtils.TransferKind.PAYOFF.name());
        break;
      default:
        break;
      }
      sendRequest(request);
    }
  }

  final void showTransferType()
  {
    ((TextView)findViewInHost(R.id.tr_transfer_type_input)).setText(this.transferType.toString());
    announceAccessibility(DeviceUtils.getStringResource(R.string.transfer_type_prefix).concat(this.transferType.toString()));
  }

  /**
   * Keeps overpaymentRowShown in step with the row, so its visibility can be saved and restored.
   */
  protected void setOverpaymentRowVisible(boolean visible)
  {
    if (visible)
    {
      this.transferTypeRow.setVisibility(View.VISIBLE);
      showTransferType();
      this.overpaymentRowShown = true;
    }
    else
    {
      this.transferTypeRow.setVisibility(View.GONE);
      this.overpaymentRowShown = false;
    }
  }

  /**
   * Sets bottomSheetType to 102 so a recreation reopens this sheet. The list holds the options for
   * the last chosen to account type, and each row is described by its own text.
   */
  final View createOverpaymentView()
  {
    this.bottomSheetType = 102;
    String title = DeviceUtils.getStringResource(R.string.overpayment_selection_popup_title);
    LayoutInflater inflater = (LayoutInflater)getHostContext().getSystemService("layout_inflater");
    View sheetView = inflater.inflate(R.layout.transfer_overpayment_layout, null);
    ListView listView = sheetView.findViewById(R.id.list);
    TextView titleView = sheetView.findViewById(R.id.title);
    Drawable headerBackground = ResourcesCompat.getDrawable(getResources(), R.drawable.dialog_header_gradient_background, null);
    if (headerBackground != null)
      headerBackground.setAlpha(80);
    titleView.setText(title);
    titleView.setContentDescription(title);
    titleView.setBackground(headerBackground);
    listView.setAdapter(new ArrayAdapter<TransferUtils.OverpaymentType>(getActivity(), R.layout.transfer_overpayment_row, TransferUtils.overpaymentTypesForAccountType(this.selectedToAccountType))
    {
      @Override
      public final View getView(int position, View convertView, ViewGroup parent)
      {
        View rowView = super.getView(position, convertView, parent);
        TransferUtils.OverpaymentType type = getItem(position);
        if (type != null)
          rowView.setContentDescription(type.toString());
        return rowView;
      }
    });
    listView.setOnItemClickListener(new OverpaymentItemClickListener(this));
    if (AccessibilityUtils.isAccessibilityEnabled(inflater.getContext()))
    {
      titleView.setClickable(true);
      announceAccessibility(titleView.getText());
    }
    return sheetView;
  }

  /**
   * Resets the sheet state before dismissing: type 0, no rows, and the adapter's observer
   * unregistered and the adapter dropped. Later refreshes and removals therefore see no open
   * sheet.
   */
  protected final void dismissBottomSheet()
  {
    this.bottomSheetType = 0;
    this.accountRows = null;
    if (this.accountAdapter != null)
    {
      TransferAccountsAdapter adapter = this.accountAdapter;
      if (adapter.dataObserver != null)
        adapter.unregisterAdapterDataObserver(adapter.dataObserver);
    }
    this.accountAdapter = null;
    if (this.bottomSheet != null)
      this.bottomSheet.dismiss();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

  /**
   * Makes sure a recipient request is running or the cache is marked loaded, then always opens the
   * to sheet. Depending on the resulting state, the sheet shows recipients, a filler row or an
   * error row.
   */
  private void loadRecipientsAndShow()
  {
    RecipientLoadManager manager = this.loadManager;
    if (TransferUtils.isIntraFITransferEnabled())
    {
      synchronized ("LOAD_MANAGER_STATE_KEY")
      {
        switch (manager.loadState)
        {
        // Idle or loaded: requests the list when no cache exists, otherwise marks it loaded (2).
        case 0:
        case 2:
          if (TransferUtils.getIntraFIRecipients() == null)
          {
            manager.requestRecipients();
            break;
          }
          manager.loadState = 2;
          new StringBuilder("Recipients list loaded. Count= ").append(TransferUtils.getIntraFIRecipients().size());
          DeviceUtils.checkLogEnabled();
          break;
        // Loading: a cache that has already appeared moves the state to 2; otherwise the response
        // is still awaited.
        case 1:
          DeviceUtils.checkLogEnabled();
          if (TransferUtils.getIntraFIRecipients() != null)
          {
            new StringBuilder("Recipients list loaded. Count= ").append(TransferUtils.getIntraFIRecipients().size());
            DeviceUtils.checkLogEnabled();
            manager.loadState = 2;
          }
          break;
        // Failed: retries only when no cache exists. The state stays 3 until requestRecipients
        // sets 1.
        case 3:
          DeviceUtils.checkLogEnabled();
          if (TransferUtils.getIntraFIRecipients() == null)
            manager.requestRecipients();
          break;
        default:
          break;
        }
      }
    }
    showBottomSheet(createAccountListView(101));
  }

  protected void setupTransferButton()
  {
    this.transferButton.setEnabled(this.transferButtonEnabled);
    this.transferButton.setOnClickListener(new MakeTransferClickListener(this));
  }

  /**
   * Keeps transferButtonEnabled in step with the button so that the state survives recreation.
   */
  protected void setTransferButtonEnabled(boolean enabled)
  {
    this.transferButton.setEnabled(enabled);
    this.transferButtonEnabled = enabled;
  }

  /**
   * INVISIBLE keeps the button's layout space, unlike GONE.
   */
  protected void hideTransferButton()
  {
    this.transferButton.setVisibility(View.INVISIBLE);
    this.transferButtonEnabled = false;
  }

  protected final CharSequence getAmountAccessibilityText()
  {
    return DeviceUtils.getStringResource(R.string.Transfer_amount).concat("\r" + AccessibilityUtils.formatCurrency(getAmountText()));
  }

  /**
   * Acts only while the to sheet is open. It refills the same list object that was handed to the
   * adapter and then notifies the adapter. A row collapsed by the removal animation first gets
   * height -1 (MATCH_PARENT) and is forgotten.
   */
  private void refreshToRows()
  {
    if ((101 == this.bottomSheetType) && (this.accountAdapter != null) && (this.accountRows != null))
    {
      this.accountRows.clear();
      this.accountRows.addAll(getToAccountRows());
      TransferAccountsAdapter adapter = this.accountAdapter;
      if (adapter.rootView != null)
      {
        ViewGroup.LayoutParams layoutParams = adapter.rootView.getLayoutParams();
        layoutParams.height = -1;
        adapter.rootView.setLayoutParams(layoutParams);
        adapter.rootView = null;
      }
      this.accountAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Hides both to layouts and clears every to field, so validateAmount will ask for a new to
   * selection.
   */
  private void clearToSelection()
  {
    findViewInHost(R.id.tr_to_layout).setVisibility(View.GONE);
    findViewInHost(R.id.tr_to_recipient_layout).setVisibility(View.GONE);
    this.toRecipient = null;
    this.toAccount = null;
    this.toItemSelected = false;
    this.toItemIndex = -1;
  }

  /**
   * Selects the first to row with this type and id in a fresh build, as if it had been tapped. No
   * match, or intra-FI transfer off, does nothing.
   */
  private void selectNewRecipient(int rowType, String recipientId)
  {
    if (TransferUtils.isIntraFITransferEnabled())
    {
      TransferItem match = null;
      for (TransferItem item : getToAccountRows())
      {
        if ((item.getViewType() == rowType) && (item.getId().equals(recipientId)))
        {
          match = item;
          break;
        }
      }
      if (match != null)
        onAccountSelected(101, match);
    }
  }

  /**
   * Announces through fromRow, so it needs the views bound in onActivityCreated.
   */
  private void announceForAccessibility(String text)
  {
    if ((this.fromRow != null) && (!TextUtils.isEmpty(text)))
      this.fromRow.announceForAccessibility(text);
  }

  // Hook for subclasses, called after a from/to selection changes.
  protected void updateTransferButtonState()
  {
  }

  /**
   * Pairs the title resource chosen in onMessage with the resolved message text.
   */
  private final class ErrorDialogInfo
  {
    int title;
    String message;

    ErrorDialogInfo(int titleResId, String messageText)
    {
      this.title = titleResId;
      this.message = messageText;
    }
  }

  /**
   * Runs fragment updates posted from callbacks. It is created in onCreateView with the
   * no-argument constructor, so it uses that thread's looper. Message codes: 99 announces text; 1
   * and 2 refresh the to rows; 3 refreshes and clears the to selection; 5 refreshes; 6 selects a
   * new recipient.
   */
  private static final class TransferHandler extends Handler
  {
    WeakReference<TransferAmountFragment> activityRef;

    private TransferHandler()
    {
    }

    @Override
    public final void handleMessage(Message msg)
    {
      // Only a weak reference is held, so messages for a fragment that has been collected are
      // dropped.
      TransferAmountFragment fragment = this.activityRef.get();
      if (fragment == null)
        return;
      switch (msg.what)
      {
      case 99:
      {
        Bundle data = msg.getData();
        if (data != null)
          fragment.announceForAccessibility(data.getString("ACCESSIBILITY_STRING_KEY"));
        return;
      }
      case 1:
      case 2:
        fragment.refreshToRows();
        return;
      case 3:
        fragment.refreshToRows();
        fragment.clearToSelection();
        return;
      case 5:
        fragment.refreshToRows();
        return;
      case 6:
      {
        Bundle data = msg.getData();
        if (data != null)
          fragment.selectNewRecipient(data.getInt("NEW_RECIPIENT_TYPE_KEY"), data.getString("NEW_RECIPIENT_ID_KEY"));
        return;
      }
      default:
        break;
      }
    }
  }

  // States: 0 idle, 1 loading, 2 loaded, 3 failed.
  private final class RecipientLoadManager
  {
    /**
     * Saved in onSaveInstanceState and restored in onCreateView.
     */
    int loadState = 0;

    private RecipientLoadManager()
    {
    }

    /**
     * True only in state 3, the state that onLoadError sets.
     */
    final boolean isLoaded()
    {
      return 3 == this.loadState;
    }

    /**
     * Moves to state 3, drops the recipients container from the session and posts message 2 to
     * refresh the to rows. transferHandler must be non-null when this runs.
     */
    final void onLoadError(ErrorDataContainer errorDataContainer)
    {
      DeviceUtils.checkLogEnabled();
      if (errorDataContainer != null)
      {
        new StringBuilder("Error type: ").append(errorDataContainer.getErrorType()).append(", status code: ")
            .append(errorDataContainer.getHttpStatusCode()).append(", error code: ").append(errorDataContainer.getErrorCode())
            .append(", ").append(errorDataContainer.getErrorMessage()).append(", ")
            .append(errorDataContainer.getStatusMessage());
        DeviceUtils.checkLogEnabled();
      }
      synchronized ("LOAD_MANAGER_STATE_KEY")
      {
        this.loadState = 3;
        SessionState.getInstance().removeDataContainer(IntraFIRecipientsDataContainer.class.getName());
      }
      TransferAmountFragment.this.transferHandler.sendEmptyMessage(2);
    }

    /**
     * True only when the state is 2, the row is a recipient (type 1) and the cache actually
     * removed that id.
     */
    final boolean removeRecipient(int rowType, String recipientId)
    {
      boolean removed;
      synchronized ("LOAD_MANAGER_STATE_KEY")
      {
        removed = (2 == this.loadState) && (1 == rowType) && TransferUtils.getIntraFIRecipients().removeRecipient(recipientId);
      }
      return removed;
    }

    /**
     * Sets state 1 before sending, so another loadRecipientsAndShow call waits instead of
     * requesting again.
     */
    final void requestRecipients()
    {
      DeviceUtils.checkLogEnabled();
      IntraFIRecipientInfoObj request = new IntraFIRecipientInfoObj(BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENTS);
      request.setFIID(DeviceUtils.getStringResource(R.string.fiid));
      request.setFICustomerId(SessionState.getInstance().userId);
      this.loadState = 1;
      TransferAmountFragment.this.sendRequest(request, true);
    }
  }

  /**
   * Keeps the memo within the configured validator patterns and, when a container is given, keeps
   * its spoken description up to date.
   */
  private static final class MemoTextWatcher
    implements TextWatcher
  {
    private CharSequence previousText;
    private final EditText memoField;
    private final View memoContainer;
    private final String memoLabel;

    MemoTextWatcher(EditText editText, View container)
    {
      this.memoField = editText;
      this.memoContainer = container;
      this.memoLabel = this.memoContainer != null ? DeviceUtils.getStringResource(R.string.transfer_memo_label) : "";
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
      // Saves the text before each edit so that a rejected edit can be rolled back.
      this.previousText = s.toString();
    }

    // Reverts the memo to its previous text when a configured validator rejects the input.
    @Override
    public final void afterTextChanged(Editable s)
    {
      // Detaches itself while editing so that setText and append below do not re-enter this
      // method; it is reattached at the end.
      this.memoField.removeTextChangedListener(this);
      List<TransferConfiguration.ValidatorConfiguration> validators = UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class)
          .getTransferMemoConfiguration().getValidators();
      boolean valid = true;
      if ((validators != null) && (!validators.isEmpty()))
      {
        for (int i = 0; i < validators.size(); i++)
        {
          String validatorPattern = validators.get(i).getValidatorPattern();
          // Every non-empty pattern must match the whole memo, and one failure marks it invalid.
          // Example: with the pattern [A-Za-z ]*, typing 1 after "hi" reverts the field to "hi".
          if ((!TextUtils.isEmpty(validatorPattern)) && (!Pattern.compile(validatorPattern).matcher(s).matches()))
            valid = false;
        }
      }
      // Empty text is never reverted, so clearing the memo always works.
      if ((!valid) && (!TextUtils.isEmpty(s.toString())))
      {
        this.memoField.setText("");
        this.memoField.append(this.previousText);
      }
      if (this.memoContainer != null)
        this.memoContainer.setContentDescription(this.memoLabel.concat("\r" + this.memoField.getText()));
      this.memoField.addTextChangedListener(this);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
  }

  /**
   * Forwards taps on the memo row to the memo field and gives it focus.
   */
  private final class MemoRowClickListener
    implements View.OnClickListener, View.OnTouchListener
  {
    MemoRowClickListener()
    {
    }

    @Override
    public final void onClick(View view)
    {
      TransferAmountFragment.this.memoEditText.callOnClick();
      TransferAmountFragment.this.memoEditText.requestFocus();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
      // Turns the finger lift into performClick and consumes it, so the row reacts through
      // onClick; other events pass through.
      if (MotionEvent.ACTION_UP == event.getAction())
      {
        view.performClick();
        return true;
      }
      return false;
    }
  }

  /**
   * Opens the from-account sheet on tap; its touch handling works like MemoRowClickListener's.
   */
  private final class FromRowClickListener
    implements View.OnClickListener, View.OnTouchListener
  {
    FromRowClickListener()
    {
    }

    @Override
    public final void onClick(View view)
    {
      view.requestFocus();
      TransferAmountFragment.this.showBottomSheet(TransferAmountFragment.this.createAccountListView(100));
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
      if (MotionEvent.ACTION_UP == event.getAction())
      {
        view.performClick();
        return true;
      }
      return false;
    }
  }

  /**
   * Opens the to sheet through loadRecipientsAndShow, which may first request the recipient list.
   */
  private final class ToRowClickListener
    implements View.OnClickListener, View.OnTouchListener
  {
    ToRowClickListener()
    {
    }

    @Override
    public final void onClick(View view)
    {
      view.requestFocus();
      TransferAmountFragment.this.loadRecipientsAndShow();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
      if (MotionEvent.ACTION_UP == event.getAction())
      {
        view.performClick();
        return true;
      }
      return false;
    }
  }

  /**
   * Opens amount entry on tap and keeps the row's spoken description current. It is registered as
   * a text watcher only when accessibility is on.
   */
  private final class AmountRowListener
    implements TextWatcher, View.OnClickListener, View.OnTouchListener
  {
    AmountRowListener()
    {
    }

    @Override
    public final void onClick(View view)
    {
      TransferAmountFragment.this.amountRow.setContentDescription(TransferAmountFragment.this.getAmountAccessibilityText());
      view.requestFocus();
      if (TransferAmountFragment.this.amountControl.getVisibility() != 0)
        TransferAmountFragment.this.amountControl.setVisibility(View.VISIBLE);
      TransferAmountFragment.this.amountControl.requestFocus();
      ((InputMethodManager)TransferAmountFragment.this.getHostSystemService("input_method")).showSoftInput(TransferAmountFragment.this.amountControl, 0);
      // Marks the amount as entered, which validateAmount requires before it checks the value. The
      // flag is set on the tap, even if the text is never changed.
      TransferAmountFragment.this.amountEntered = true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
      if (MotionEvent.ACTION_UP == event.getAction())
      {
        TransferAmountFragment.this.amountRow.setContentDescription(TransferAmountFragment.this.getAmountAccessibilityText());
        view.performClick();
        return true;
      }
      return false;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
      TransferAmountFragment.this.amountRow.setContentDescription(TransferAmountFragment.this.getAmountAccessibilityText());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
  }
}
