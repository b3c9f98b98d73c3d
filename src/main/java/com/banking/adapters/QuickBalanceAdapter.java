/*
 * Builds one ListView row per QuickBalanceDataContainer. Balance, available, payment and due-date
 * lines each show or hide depending on what data is present and on the account type, and an inline
 * list of transactions follows. Clicking the show-transactions link sets flags on the matching
 * entry in the owning QuickBalanceFragment's balanceContainers and asks the fragment to redraw. It
 * then starts a transaction request whose errors go to a fragment TransactionsCallback. Every
 * getView reads the progress, link and error flags back from the container, so a redraw reflects
 * what the click set.
 */
package com.banking.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.fragment.QuickBalanceFragment;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.Analytics;
import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.model.datacontainer.QuickBalanceDataContainer;
import com.banking.utils.AccountUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.AppConstants;
import com.banking.utils.PreferenceStore;
import com.banking.utils.QuickBalanceManager;

import java.util.ArrayList;

import di.com.commonmodule.model.AccountBalance;
import di.com.commonmodule.model.TransactionData;

/**
 * Adapter class used to show the list of quick balance accounts.
 */
public final class QuickBalanceAdapter extends BaseAdapter {

  /**
   * Balances equal to this text, ignoring case, are treated like a missing value and hide their
   * row.
   */
  private final String NOT_AVAILABLE = "N/A";
  private LayoutInflater inflater;
  private Context context;
  private QuickBalanceFragment accountsFragment;
  /**
   * Indexed by list position. getCount, getItem and getView all read it, so its size is the row
   * count.
   */
  public ArrayList<QuickBalanceDataContainer> quickBalances;
  /**
   * Transaction views get ids counting up from this base; for example, the transaction at index 2
   * gets 113. Later transaction rows are positioned relative to these ids.
   */
  private final int rowIdBase = 111;

  /**
   * Initialize context and LayoutInflater.
   *
   * @param context      is current context
   * @param quickBalances is seleted Accounts
   */
  public QuickBalanceAdapter(final Context context, 
                             final ArrayList<QuickBalanceDataContainer> quickBalances,
                             final QuickBalanceFragment accountsFragment) {
    this.context = context;
    this.inflater = (LayoutInflater) context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.quickBalances = quickBalances;
    this.accountsFragment = accountsFragment;
  }

  @Override
  public int getCount() {
    return quickBalances.size();
  }

  @Override
  public Object getItem(int position) {
    return quickBalances.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position itself serves as the id.
    return position;
  }

  @Override
  public View getView(final int position, final View convertView, ViewGroup parent) {
    View row = convertView;
    // The account and its transactions are read for this position before the row is set up. Both
    // new and reused rows need them.
    final AccountBalance mAccount = quickBalances.get(position).getmQuickBalanceData();
    final ArrayList<TransactionData> mTransactions = quickBalances.get(position).getmTransactionList();
    final QuickBalanceRowHolder viewHolder;
    // View lookups happen only when a fresh row is inflated. A reused row gets its holder back
    // from the tag, so every visibility below is set both ways on each bind.
    if (convertView == null) {
      viewHolder = new QuickBalanceRowHolder();
      // Inflated with a null parent, so layout params from the row layout's root are not applied.
      row = inflater.inflate(R.layout.quick_balance_row_layout, null);
      viewHolder.titleText =
          (TextView) row.findViewById(R.id.text_account_title);
      viewHolder.accountNumberText =
          (TextView) row.findViewById(R.id.text_account_title_number);
      viewHolder.outstandingLabel =
          (TextView) row.findViewById(R.id.text_outstanding);
      viewHolder.outstandingValue =
          (TextView) row.findViewById(R.id.text_outstanding_val);
      viewHolder.availableCreditValue =
          (TextView) row.findViewById(R.id.text_available_credit_val);
      viewHolder.minimumDueValue =
          (TextView) row.findViewById(R.id.text_minimum_due_val);
      viewHolder.minimumDueLabel =
          (TextView) row.findViewById(R.id.text_minimum_due);
      viewHolder.dueDateText =
          (TextView) row.findViewById(R.id.text_due_date);
      viewHolder.transactionProgress =
          (ProgressBar) row.findViewById(R.id.transaction_progress);
      viewHolder.showTransactionsLayout =
          (RelativeLayout) row.findViewById(R.id.showTransactionsLayout);
      viewHolder.transactionsLayout =
          (RelativeLayout) row.findViewById(R.id.transactionsLayout);
      viewHolder.transactionErrorText =
          (TextView) row.findViewById(R.id.transaction_error_message);
      viewHolder.rowOne =
          (RelativeLayout) row.findViewById(R.id.relativeLayout_row_one);
      viewHolder.rowTwo =
          (RelativeLayout) row.findViewById(R.id.relativeLayout_row_two);
      viewHolder.rowThree =
          (RelativeLayout) row.findViewById(R.id.relativeLayout_row_three);
      viewHolder.rowFour =
          (RelativeLayout) row.findViewById(R.id.relativeLayout_row_four);
      row.setTag(viewHolder);
    } else {
      viewHolder = (QuickBalanceRowHolder) convertView.getTag();
    }
    // setting values
    viewHolder.titleText.setText(mAccount.accountName);
    viewHolder.accountNumberText.setText(mAccount.accountNumber);

    // Row one needs a non-empty current balance other than the not-available text. A value of
    // "n/a" also hides it, since the check ignores case.
    if (!TextUtils.isEmpty(mAccount.currentBalance)
        && !mAccount.currentBalance.equalsIgnoreCase(NOT_AVAILABLE)) {
      viewHolder.rowOne.setVisibility(View.VISIBLE);
      viewHolder.outstandingValue.setText(DeviceUtils.formatCurrency(mAccount.currentBalance));
      viewHolder.outstandingLabel.setText(AccountUtils.getBalanceLabel(context, mAccount));
    } else {
      viewHolder.rowOne.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(mAccount.availableBalance)
        && !mAccount.availableBalance.equalsIgnoreCase(NOT_AVAILABLE)) {
      viewHolder.rowTwo.setVisibility(View.VISIBLE);
      // Deposit accounts get the double-asterisk string in front of the formatted amount when the
      // stored flag qb_reg_dd_enabled is true. All other cases show only the formatted amount.
      if (mAccount.accountType.equalsIgnoreCase("DEPOSIT")
              && PreferenceStore.getBoolean("qb_reg_dd_enabled")) {
        viewHolder.availableCreditValue.setText(context.getString(R.string.double_asterisk)
                + DeviceUtils.formatCurrency(mAccount.availableBalance));
      } else {
        viewHolder.availableCreditValue.setText(DeviceUtils.formatCurrency(mAccount.availableBalance));
      }
    } else {
      viewHolder.rowTwo.setVisibility(View.GONE);
    }

    // setting nextPayment details for LOAN
    if (mAccount.accountType.equalsIgnoreCase("LOAN")
        || mAccount.accountType.equalsIgnoreCase("TIERED_LOAN")) {
      if (!TextUtils.isEmpty(mAccount.nextPaymentAmount)) {
        viewHolder.rowThree.setVisibility(View.VISIBLE);
        viewHolder.minimumDueValue.setText(DeviceUtils.formatCurrency(mAccount.nextPaymentAmount));
        // Comparing from the constant side means a null subtype gets the loan label rather than
        // the credit label.
        if (!"CREDIT_CARD_LOAN".equals(mAccount.accountSubType)) {
          viewHolder.minimumDueLabel
              .setText(context.getResources().getString(R.string.loan_nextPaymentAmount));
        } else {
          viewHolder.minimumDueLabel
              .setText(context.getResources().getString(R.string.credit_nextPaymentAmount));
        }
      } else {
        viewHolder.rowThree.setVisibility(View.GONE);
      }

      if (!TextUtils.isEmpty(mAccount.dueDate)) {
        viewHolder.rowFour.setVisibility(View.VISIBLE);
        TextView dueDateText = viewHolder.dueDateText;
        QuickBalanceManager.getInstance();
        // The due date is passed through QuickBalanceManager.formatDate before display.
        dueDateText.setText(QuickBalanceManager.formatDate(mAccount.dueDate));
      } else {
        viewHolder.rowFour.setVisibility(View.GONE);
      }
    } else {
      viewHolder.rowThree.setVisibility(View.GONE);
      viewHolder.rowFour.setVisibility(View.GONE);
    }

    // A new listener is set on each bind and captures this position. A reused row therefore always
    // acts on the account it currently shows.
    viewHolder.showTransactionsLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            QuickBalanceFragment fragment = accountsFragment;
            // The click uses the row position to index the fragment's lists, so balanceContainers,
            // quickBalanceData and balanceResults must line up with quickBalances by index.
            int index = position;
            // Both flags are set before the redraw, so this row then shows the progress bar and
            // hides the link.
            fragment.balanceContainers.get(index).setShowTransactions(true);
            fragment.balanceContainers.get(index).setHideTransactionsLink(true);
            fragment.showBalances(fragment.balanceContainers);
            String accountId = fragment.quickBalanceData.get(index).id;
            ApigeeService service = fragment.balanceResults.get(index);
            // Created as an inner instance of the fragment, so the callback reports back to that
            // same fragment. accountId is set before the request starts.
            QuickBalanceFragment.TransactionsCallback callback = fragment.new TransactionsCallback();
            callback.accountId = accountId;
            try {
              Analytics.trackEvent(AnalyticsEvent.TRACK_QUICKBALANCE_ACCOUNT_TRANSACTION);
              // The URL is the base URL plus a path formatted with the fiid resource, the stored
              // qb_enabled_id and this account's id.
              String url = DeviceUtils.getStringResource(R.string.apigee_base_url)
                  + DeviceUtils.getString(R.string.oauth2_base_get_transaction_details_url,
                      new Object[]{DeviceUtils.getStringResource(R.string.fiid),
                          PreferenceStore.getString("qb_enabled_id"), accountId});
              // The OAuth token and enabled id come from stored preferences, and the callback is
              // handed to the service for the response.
              ApigeeService.ResultCode returnType = service.fetchAccountList(fragment.getActivity(),
                  fragment.apiClient, DeviceUtils.getStringResource(R.string.intuit_offeringid_val),
                  PreferenceStore.getString("qb_oauth_token"), url,
                  DeviceUtils.getStringResource(R.string.fiid), PreferenceStore.getString("qb_enabled_id"),
                  DeviceUtils.getUserAgent(AppConstants.DeviceType.MOBILE), callback);
              new StringBuilder("getTransactions ReturnType").append(returnType);
              DeviceUtils.checkLogEnabled();
              // A FAILURE result goes through callback.onError with GENERIC_ERROR, the same path a
              // thrown exception takes below. Other result codes leave the outcome to the
              // callback.
              if (returnType == ApigeeService.ResultCode.FAILURE) {
                callback.onError(ApigeeService.ErrorType.GENERIC_ERROR);
              }
            } catch (Exception e) {
              // Exceptions stop here and are not rethrown; they take the same onError path as a
              // FAILURE.
              new StringBuilder("getTransactions ").append(e.getMessage());
              DeviceUtils.checkLogEnabled();
              callback.onError(ApigeeService.ErrorType.GENERIC_ERROR);
            }
          }
        });

    // The progress bar follows the container's show flag, which the click sets to true.
    if (quickBalances.get(position).isShowTransactions()) {
      viewHolder.transactionProgress.setVisibility(View.VISIBLE);
    } else {
      viewHolder.transactionProgress.setVisibility(View.GONE);
    }

    // After a click the link stays hidden. Otherwise it shows only when QuickBalanceManager
    // reports transactions as enabled.
    if (quickBalances.get(position).isHideTransactionsLink()) {
      viewHolder.showTransactionsLayout.setVisibility(View.GONE);
    } else {
      QuickBalanceManager.getInstance();
      if (QuickBalanceManager.isTransactionsEnabled()) {
        viewHolder.showTransactionsLayout.setVisibility(View.VISIBLE);
      } else {
        viewHolder.showTransactionsLayout.setVisibility(View.GONE);
      }
    }

    // The transaction area is bound last, on every call, so a reused row never keeps another
    // account's transactions.
    bindTransactions(viewHolder, mTransactions, position);
    return row;
  }

  private void bindTransactions(QuickBalanceRowHolder mViewHolder, ArrayList<TransactionData> transactions, int accountRowPosition) {
    // -1 marks a null list, so it can never match the empty-list branch below.
    int transactionsNum = -1;

    if (transactions != null) {
      transactionsNum = transactions.size();
    }

    if (transactions != null && transactionsNum > 0) {
      mViewHolder.transactionsLayout.setVisibility(View.VISIBLE);
      mViewHolder.transactionErrorText.setVisibility(View.GONE);
      // Clears views left by a previous bind before adding this account's transactions.
      mViewHolder.transactionsLayout.removeAllViews();
      int rowId;
      for (int ind = 0; ind < transactionsNum; ind++) {
        final TransactionData mTransaction = transactions.get(ind);
        // Null entries are skipped, but the index still advances. For example, if the entry at
        // index 1 is null, the ids used are 111 and 113.
        if (mTransaction != null) {
          RelativeLayout viewRow = mViewHolder.transactionsLayout;

          final RelativeLayout transactionView =
                  (RelativeLayout) inflater.inflate(R.layout.transaction_layout_template, null);

          // The id is needed because the next row anchors itself BELOW this view.
          rowId = ind + rowIdBase;
          transactionView.setId(rowId);

          final TextView vsDescriptionText =
                  ((TextView) transactionView.findViewById(R.id.transaction_description));
          vsDescriptionText.setText(mTransaction.description);

          // parseBoolean treats only "true", in any case, as a credit. Null or any other text gets
          // a minus sign; for example, amount 25 with credit "false" shows "-" followed by the
          // formatted 25.
          if (Boolean.parseBoolean(mTransaction.credit)) {
            final TextView vsValueText =
                    ((TextView) transactionView.findViewById(R.id.transaction_value));
            vsValueText.setText(DeviceUtils.formatCurrency(mTransaction.amount));
          } else {
            final TextView vsValueText =
                    ((TextView) transactionView.findViewById(R.id.transaction_value));
            vsValueText.setText("-" + DeviceUtils.formatCurrency(mTransaction.amount));
          }

          // The first row keeps its default params at the top. Each later row is placed BELOW
          // the last child added so far, with a 5 px top margin.
          if (mViewHolder.transactionsLayout.getChildCount() > 0) {
            int topMargin = 5;
            // The layout was cleared above, so its last child is the previous non-null transaction
            // of this same account.
            RelativeLayout positionView = (RelativeLayout) mViewHolder
                    .transactionsLayout.getChildAt(mViewHolder.transactionsLayout.getChildCount() - 1);
            int positionViewId = positionView.getId();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, topMargin, 0, 0);
            params.addRule(RelativeLayout.BELOW, positionViewId);
            transactionView.setLayoutParams(params);
          }

          viewRow.addView(transactionView);
        }
      }
    } else if (transactions != null && transactionsNum == 0) {
      // An empty, non-null list hides the transaction area and shows the no-recent-transactions
      // message.
      mViewHolder.transactionsLayout.setVisibility(View.GONE);
      mViewHolder.transactionErrorText.setVisibility(View.VISIBLE);
      mViewHolder.transactionErrorText.setText(DeviceUtils.getStringResource(R.string.no_recent_transactions_message_text));
    } else if (transactions == null && quickBalances.get(accountRowPosition).isShowTransactionError()) {
      // A null list shows the error message only when the container's error flag is set.
      mViewHolder.transactionsLayout.setVisibility(View.GONE);
      mViewHolder.transactionErrorText.setVisibility(View.VISIBLE);
      mViewHolder.transactionErrorText.setText(DeviceUtils.getStringResource(R.string.transactions_error_message_text));
    } else {
      // A null list without the error flag hides both, leaving just the link or progress bar for
      // this row.
      mViewHolder.transactionErrorText.setVisibility(View.GONE);
      mViewHolder.transactionsLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Caches the row's views. One instance is stored in each row's tag when the row is inflated.
   */
  private static final class QuickBalanceRowHolder {
    private TextView titleText;
    private TextView accountNumberText;
    private TextView outstandingLabel;
    private TextView outstandingValue;
    private TextView availableCreditValue;
    private TextView minimumDueLabel;
    private TextView minimumDueValue;
    private TextView dueDateText;
    private ProgressBar transactionProgress;
    private TextView transactionErrorText;
    private RelativeLayout showTransactionsLayout;
    private RelativeLayout transactionsLayout;
    private RelativeLayout rowOne;
    private RelativeLayout rowTwo;
    private RelativeLayout rowThree;
    private RelativeLayout rowFour;
  }
}
