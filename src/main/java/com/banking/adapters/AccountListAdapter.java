/*
 * Shows account balances in a RecyclerView in one of two modes, chosen by the editable flag. In
 * edit mode every account in accounts appears with a switch and a drag handle; otherwise only the
 * enabled subset cached in enabledAccounts appears. Toggling a switch or dragging a row changes
 * the adapter's accounts list and sets dataChanged, which callers read and reset through
 * consumeChanged. The cached subset is rebuilt only by refreshEnabledAccounts, which the
 * constructor calls once.
 */
package com.banking.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.banking.R;
import com.banking.listeners.ItemTouchCallback;
import com.banking.listeners.VisibilityListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import di.com.commonmodule.model.AccountBalance;

/**
 * Adapter that lists accounts and lets the user enable and reorder them.
 */
public final class AccountListAdapter extends RecyclerView.Adapter
    implements ItemTouchCallback {

  /**
   * List of all accounts.
   */
  public final List<AccountBalance> accounts =
      new ArrayList<>();

  /**
   * List of currently enabled accounts.
   */
  private final List<AccountBalance> enabledAccounts =
      new ArrayList<>();

  /**
   * Can they change the enabled accounts or not?
   */
  public boolean editable;

  /**
   * Do we need to save data?
   */
  public boolean dataChanged = false;

  /**
   * The current context.
   */
  private final Context context;

  /**
   * The color to use when the entry is being dragged.
   */
  private int dragColor;

  /**
   * The color to use when not being dragged.
   */
  private int fillColor;

  /**
   * Constructor.
   *
   * @param context   The Context
   * @param accounts  The accounts
   * @param enableDnD Whether to enable drag n drop
   */
  public AccountListAdapter(final Context context,
                            final List<AccountBalance> accounts,
                            final boolean enableDnD) {
    this.context = context;
    // Both colors are resolved once and handed to every view holder, so a holder can switch its
    // background on drag without a context.
    this.dragColor = ContextCompat.getColor(this.context, R.color.account_list_item_drag);
    this.fillColor = ContextCompat.getColor(this.context, R.color.account_list_item_fill);
    this.editable = enableDnD;
    // A null list leaves accounts empty. Otherwise the elements go into the adapter's own list, so
    // swaps made here do not reorder the caller's list.
    if (accounts != null) {
      this.accounts.addAll(accounts);
    }
    // Builds the enabled subset from the initial accounts, so non-editable mode shows the right
    // rows from the first bind.
    refreshEnabledAccounts();
  }

  /**
   * Refreshes the cached enabled accounts list and returns the new size
   * @return The size of the list
   */
  public int refreshEnabledAccounts() {
    // Rebuilds the cache from scratch in the order of accounts. For example, accounts A enabled, B
    // disabled and C enabled give a cache of A, C, and the method returns 2.
    enabledAccounts.clear();
    for (AccountBalance acctBalance : accounts) {
      if (acctBalance.enabled) {
        enabledAccounts.add(acctBalance);
      }
    }
    return enabledAccounts.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
    final View itemView = LayoutInflater.from(context)
        .inflate(R.layout.quick_balance_account_item, parent, false);
    return new AccountViewHolder(itemView, dragColor, fillColor);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holderGeneric, int position) {
    final AccountViewHolder holder = (AccountViewHolder)holderGeneric;
    // The same position indexes a different list in each mode. With the A, B, C example, position
    // 1 binds B in edit mode and C otherwise.
    List<AccountBalance> accountList = editable ? accounts : enabledAccounts;
    // A position past the end is clamped to the last row. For example, position 3 on a three-item
    // list binds index 2.
    if(position >= accountList.size())
      position = accountList.size() - 1;
    final AccountBalance acctBalance = accountList.get(position);
    holder.account = acctBalance;
    holder.nameText.setText(acctBalance.accountName);
    holder.numberText.setText(acctBalance.accountNumber);
    // holder.account is already set to the new account. If a listener from an earlier bind is
    // still attached, setChecked reports the account's own state, and that listener sees no
    // change.
    holder.enabledSwitch.setChecked(holder.account.enabled);
    // Resets the background, since a recycled view may last have shown the drag color.
    holder.itemView.setBackgroundColor(holder.fillColor);

    if (editable) {
      holder.dragHandle.setVisibility(View.VISIBLE);
      holder.enabledSwitch.setVisibility(View.VISIBLE);
      // A new listener is made on each bind and tied to this holder, so it acts on whichever
      // account the holder shows now.
      holder.enabledSwitch.setOnCheckedChangeListener(new EnabledSwitchListener(holder));
    } else {
      holder.dragHandle.setVisibility(View.GONE);
      holder.enabledSwitch.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    // Must pick the same list as onBindViewHolder, or binding would index past the end.
    return editable ? accounts.size() : enabledAccounts.size();
  }

  @Override
  public boolean onItemMove(RecyclerView.ViewHolder fromHolderGeneric,
                            RecyclerView.ViewHolder toHolderGeneric) {
    int from = fromHolderGeneric.getAdapterPosition();
    int to = toHolderGeneric.getAdapterPosition();
    if (editable) {
      // Only the full list is reordered. enabledAccounts keeps its old order until
      // refreshEnabledAccounts runs. The method returns true in both modes.
      Collections.swap(accounts, from, to);
      notifyItemMoved(from, to);
      dataChanged = true;
    }
    return true;
  }

  /**
   * Swipes are ignored, and nothing is removed.
   */
  @Override
  public void onItemSwiped(RecyclerView.ViewHolder holderGeneric, int direction) {
  }

  /**
   * Comparator to sort the accounts based on their enabled status
   * Accounts that are enabled will be ordered above the accounts that aren't.
   */
  public final class EnabledFirstComparator implements Comparator {
    /**
     * Set whenever an enabled account is compared against a disabled one. Nothing here resets it,
     * so once true it stays true for this comparator.
     */
    public boolean movedToEnd = false;

    @Override
    public int compare(Object account1Generic, Object account2Generic) {
      AccountBalance account1 = (AccountBalance) account1Generic;
      AccountBalance account2 = (AccountBalance) account2Generic;
      // -1, 0, or 1, depending on which is greater
      if (account1.enabled) {
        // Orders only by the enabled flag. Equal flags return 0, so under a stable sort each group
        // keeps its existing order.
        if (!account2.enabled) {
          movedToEnd = true;
          return -1;
        }
      } else if (account2.enabled) {
        return 1;
      }
      return 0;
    }
  }

  /**
   *
   * @return whether there were modifications
   */
  public boolean consumeChanged() {
    // Read-and-clear: a second call with no new change in between returns false.
    boolean b = dataChanged;
    dataChanged = false;
    return b;
  }

  /**
   * Holds a row's views and the account it shows. onItemSelected and onItemCleared switch the row
   * between the drag color and the fill color.
   */
  static final class AccountViewHolder extends RecyclerView.ViewHolder
    implements VisibilityListener {

    private final int dragColor;

    final int fillColor;

    AccountBalance account;

    final TextView nameText;

    final TextView numberText;

    final Switch enabledSwitch;

    final ImageView dragHandle;

    AccountViewHolder(View itemView, int dragColor, int fillColor) {
      super(itemView);
      this.dragColor = dragColor;
      this.fillColor = fillColor;
      nameText = (TextView) itemView.findViewById(R.id.account_name_text);
      numberText = (TextView) itemView.findViewById(R.id.account_number_text);
      enabledSwitch = (Switch) itemView.findViewById(R.id.account_enabled_switch);
      dragHandle = (ImageView) itemView.findViewById(R.id.account_drag_handle);
    }

    @Override
    public void onItemSelected() {
      itemView.setBackgroundColor(dragColor);
    }

    @Override
    public void onItemCleared() {
      itemView.setBackgroundColor(fillColor);
    }
  }

  private final class EnabledSwitchListener
      implements CompoundButton.OnCheckedChangeListener {

    private final AccountViewHolder holder;

    EnabledSwitchListener(AccountViewHolder holder) {
      this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // dataChanged is set only on a real change of state. A callback carrying the value the
      // account already has leaves it untouched.
      if(isChecked && !holder.account.enabled) {
        holder.account.enabled = true;
        dataChanged = true;
      } else if(!isChecked && holder.account.enabled) {
        holder.account.enabled = false;
        dataChanged = true;
      }

    }
  }
}
