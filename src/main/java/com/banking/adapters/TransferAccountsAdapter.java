/*
 * Drives a RecyclerView of transfer rows from a list of TransferItem objects, inserting a category
 * header row in front of each group. The constructor registers the adapter's own data observer, so
 * every notifyDataSetChanged() reruns rebuildItems() over the same list. AccountViewHolder binds
 * ordinary rows by showing one sub-layout per view type, and HeaderViewHolder binds headers. In
 * selection mode 101, taps, long presses and swipes toggle a single selected recipient through
 * clearOtherSelections(...), and results go to the SelectionListener. RowCollapseAnimator gives
 * animation listeners a row and its layout params to resize it and to report the end.
 */
package com.banking.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.banking.R;
import com.banking.adapters.transfer.CategoryTransferItem;
import com.banking.adapters.transfer.TransferItem;
import com.banking.listeners.ItemTouchCallback;
import com.banking.model.datacontainer.common.Account;
import com.banking.tab.components.TextView;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.AccountUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.TransferUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Row view types: 0 account, 1 recipient, 90 add recipient, 91/92 error,
 * 93 loading, 94 category header.
 */
public final class TransferAccountsAdapter extends RecyclerView.Adapter implements ItemTouchCallback {
    /**
     * Set by populate(...) for a selected recipient row and cleared in onBindViewHolder(...) when
     * that holder is rebound.
     */
    public AccountViewHolder selectedHolder;
    /**
     * Mode 100 shows Reg D messages on account rows and mode 101 turns on recipient selection. In
     * any other mode a click always reports onAccountSelected(...).
     */
    int selectionMode;
    public SelectionListener listener;
    /**
     * The caller's list is kept and not copied, so headers inserted by rebuildItems() appear in
     * that same list.
     */
    private List<TransferItem> items;
    public RebuildObserver dataObserver = new RebuildObserver();
    Context context;
    LayoutInflater inflater;
    public View rootView;
    /**
     * Types are only ever added in first-seen order and never removed, so a category stays known
     * after its items leave.
     */
    private final ArrayList<String> categoryNames = new ArrayList<>();

    public interface SelectionListener {
        void onAccountSelected(int selectionMode, TransferItem transferItem);

        void onEditRequested();

        void onItemLongSelected(TransferItem transferItem);

        void onSelectionAnimationEnd();
    }

    public final class RebuildObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public final void onChanged() {
            TransferAccountsAdapter.this.rebuildItems();
        }
    }

    /**
     * Holds the row and its layout params for the listeners
     * RowCollapseAnimator.HeightUpdateListener and CollapseEndListener, which change the height and
     * report the end.
     */
    public final class RowCollapseAnimator {
        private final long duration;
        final ViewGroup.LayoutParams layoutParams;
        public final View view;
        // Owning adapter, reached by the animation listeners.
        final TransferAccountsAdapter adapter;

        public RowCollapseAnimator(View row) {
            this.duration = 200;
            this.view = row;
            // The same params object is changed on each frame and then set again on the view.
            this.layoutParams = row.getLayoutParams();
            this.adapter = TransferAccountsAdapter.this;
        }

        public static final class CollapseEndListener extends AnimatorListenerAdapter {
            final TransferAccountsAdapter.RowCollapseAnimator rowAnimator;

            public CollapseEndListener(TransferAccountsAdapter.RowCollapseAnimator rowCollapseAnimator) {
                this.rowAnimator = rowCollapseAnimator;
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                // Needs a non-null listener on the owning adapter when the animation ends.
                this.rowAnimator.adapter.listener.onSelectionAnimationEnd();
            }
        }

        public static final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
            final TransferAccountsAdapter.RowCollapseAnimator rowAnimator;

            public HeightUpdateListener(TransferAccountsAdapter.RowCollapseAnimator rowCollapseAnimator) {
                this.rowAnimator = rowCollapseAnimator;
            }

            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The cast means the animator must produce Integer values, as one built with ofInt
                // does. Float values would throw ClassCastException.
                int height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                this.rowAnimator.layoutParams.height = height;
                // Setting the params again asks for a new layout, so each height change is drawn.
                this.rowAnimator.view.setLayoutParams(this.rowAnimator.layoutParams);
            }
        }
    }

    private final class RecipientTouchListener implements View.OnTouchListener {
        private final TransferItem recipient;

        RecipientTouchListener(TransferItem transferItem) {
            this.recipient = transferItem;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            // Action 0 is ACTION_DOWN, which marks the recipient expanded, and 1 is ACTION_UP,
            // which fires the click. Returning true consumes every event, so the button's click
            // comes only through performClick().
            switch (motionEvent.getAction()) {
                case 0:
                    if (this.recipient != null) {
                        this.recipient.setExpanded(true);
                        break;
                    }
                    break;
                case 1:
                    view.performClick();
                    break;
            }
            return true;
        }
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TransferItem account;
        private View accountRow;
        private View addRecipientRow;
        private View blockingRow;
        public boolean expanded;
        private int position;
        private View recipientRemoveButton;
        private View recipientRow;
        private int selectionMode;

        AccountViewHolder(View view) {
            super(view);
            findViews(view);
            resetViews();
        }

        /**
         * Visibility 8 is GONE. A recycled holder starts with every sub-layout hidden and no
         * remove-button listeners, and populate(...) then shows exactly the part its view type
         * needs.
         */
        void resetViews() {
            this.expanded = false;
            this.accountRow.setVisibility(8);
            this.recipientRow.setVisibility(8);
            this.addRecipientRow.setVisibility(8);
            this.blockingRow.setVisibility(8);
            if (this.recipientRemoveButton != null) {
                this.recipientRemoveButton.setOnTouchListener(null);
                this.recipientRemoveButton.setOnClickListener(null);
                this.recipientRemoveButton.setVisibility(8);
            }
        }

        final void bind(int mode, TransferItem transferItem, int itemPosition) {
            this.selectionMode = mode;
            this.account = transferItem;
            this.position = itemPosition;
            populate(transferItem);
        }

        @Override
        public void onClick(View view) {
            // In mode 101 the add-recipient row asks for editing, an unselected row reports
            // selection, and a selected row goes through onRowClicked(...). With accessibility on,
            // the row is first marked expanded so onRowClicked(...) keeps it selected. Without
            // accessibility, an unexpanded row is deselected.
            if (101 == this.selectionMode) {
                if (90 == this.account.getViewType()) {
                    TransferAccountsAdapter.this.listener.onEditRequested();
                    return;
                } else if (this.account.isSelected()) {
                    if (AccessibilityUtils.isAccessibilityEnabled(DeviceUtils.getContext()) && this.account.isSelected()) {
                        this.account.setExpanded(true);
                    }
                    TransferAccountsAdapter.this.onRowClicked(this.account);
                    return;
                } else {
                    TransferAccountsAdapter.this.listener.onAccountSelected(this.selectionMode, this.account);
                    return;
                }
            }
            TransferAccountsAdapter.this.listener.onAccountSelected(this.selectionMode, this.account);
        }

        @Override
        public boolean onLongClick(View view) {
            // Only recipient rows react. Returning false for the others leaves the long press
            // unconsumed.
            if (1 != this.account.getViewType()) {
                return false;
            }
            if (!this.account.isSelected()) {
                this.account.setSelected(true);
                TransferAccountsAdapter.this.clearOtherSelections(this.account);
            } else {
                this.account.setSelected(false);
                TransferAccountsAdapter.this.clearOtherSelections(null);
            }
            return true;
        }

        protected void findViews(View view) {
            this.accountRow = view.findViewById(R.id.account_row_layout);
            this.recipientRow = view.findViewById(R.id.recipient_row_layout);
            this.addRecipientRow = view.findViewById(R.id.add_recipient_row_layout);
            this.blockingRow = view.findViewById(R.id.blocking_row_layout);
            this.recipientRemoveButton = view.findViewById(R.id.recipient_remove_btn);
        }

        protected void populate(TransferItem transferItem) {
            // Visibility 0 is VISIBLE, 4 INVISIBLE and 8 GONE.
            switch (this.account.getViewType()) {
                case 0:
                    this.accountRow.setVisibility(0);
                    TextView numberView = (TextView) this.accountRow.findViewById(R.id.account_number);
                    TextView nameView = (TextView) this.accountRow.findViewById(R.id.account_name);
                    TextView amountView = (TextView) this.accountRow.findViewById(R.id.account_amount);
                    TextView regDMessageView = (TextView) this.accountRow.findViewById(R.id.reg_d_message);
                    String name = transferItem.getDisplayName();
                    nameView.setText(name);
                    nameView.setContentDescription(name);
                    String number = transferItem.getNumber();
                    numberView.setText(number);
                    numberView.setContentDescription(number);
                    regDMessageView.setVisibility(8);
                    // In mode 100 the cast needs every account row to carry an Account as its
                    // data.
                    if (100 == TransferAccountsAdapter.this.selectionMode) {
                        Account sourceAccount = (Account) transferItem.getData();
                        if (sourceAccount.hasRegDInfo()) {
                            String regDText = AccountUtils.getRegDText(sourceAccount);
                            if (!TextUtils.isEmpty(regDText)) {
                                regDMessageView.setText(regDText);
                                regDMessageView.setVisibility(0);
                            }
                        }
                    }
                    TransferUtils.AmountText amountDisplay = transferItem.getAmountDisplay(TransferAccountsAdapter.this.context);
                    amountView.setText(amountDisplay.text);
                    amountView.setContentDescription(amountDisplay.description);
                    return;
                case 1:
                    this.recipientRow.setVisibility(0);
                    String recipientName = transferItem.getDisplayName();
                    TextView recipientNameView = (TextView) this.recipientRow.findViewById(R.id.recipient_name);
                    recipientNameView.setText(recipientName);
                    recipientNameView.setContentDescription(recipientName);
                    // With accessibility on, a selected recipient gets a delete announcement and
                    // no button listeners. Otherwise the remove button gets the touch and click
                    // listeners. An unselected recipient keeps the button INVISIBLE, so the row
                    // keeps its layout space.
                    if (transferItem.isSelected()) {
                        this.recipientRemoveButton.setVisibility(0);
                        if (AccessibilityUtils.isAccessibilityEnabled(TransferAccountsAdapter.this.inflater.getContext())) {
                            this.recipientRow.setContentDescription(DeviceUtils.getString(R.string.intra_fi_delete_recipient_name_message, new Object[]{transferItem.getDisplayName()}));
                        } else {
                            this.recipientRemoveButton.setOnTouchListener(new RecipientTouchListener(transferItem));
                            this.recipientRemoveButton.setOnClickListener(this);
                        }
                        TransferAccountsAdapter.this.selectedHolder = this;
                        return;
                    }
                    this.recipientRemoveButton.setVisibility(4);
                    this.recipientRow.setContentDescription(null);
                    return;
                case 93:
                    // findViewById checks the view's own id first, so this returns blockingRow
                    // itself and makes it visible.
                    this.blockingRow.findViewById(R.id.blocking_row_layout).setVisibility(0);
                    this.blockingRow.findViewById(R.id.loading_view).setVisibility(0);
                    this.blockingRow.findViewById(R.id.error_view).setVisibility(8);
                    return;
                case 90:
                    this.addRecipientRow.findViewById(R.id.add_recipient_row_layout).setVisibility(0);
                    return;
                case 91:
                case 92:
                    this.blockingRow.findViewById(R.id.blocking_row_layout).setVisibility(0);
                    this.blockingRow.findViewById(R.id.loading_view).setVisibility(8);
                    TextView errorView = (TextView) this.blockingRow.findViewById(R.id.error_view);
                    String errorText = transferItem.getDisplayName();
                    errorView.setVisibility(0);
                    errorView.setText(errorText);
                    errorView.setContentDescription(errorText);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The super constructor calls findViews(...) and then resetViews(), which run these overrides.
     * headerText therefore has to stay without a field initializer, because an initializer would
     * run afterwards and wipe the value.
     */
    private final class HeaderViewHolder extends AccountViewHolder {
        private TextView headerText;

        HeaderViewHolder(View view) {
            super(view);
        }

        @Override
        final void resetViews() {
            this.headerText.setVisibility(0);
        }

        @Override
        protected final void populate(TransferItem transferItem) {
            this.headerText.setText(transferItem.getDisplayName());
        }

        @Override
        protected final void findViews(View view) {
            this.headerText = (TextView) view.findViewById(R.id.account_info_header);
            DeviceUtils.setBackground(this.headerText, TransferAccountsAdapter.this.context.getResources().getDrawable(R.drawable.section_header_gradient_background));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AccountViewHolder accountViewHolder = (AccountViewHolder) viewHolder;
        TransferItem transferItem = this.items.get(position);
        // Dropped here because the holder is about to show another item. populate(...) sets it
        // again if the new item is a selected recipient.
        if (accountViewHolder.equals(this.selectedHolder)) {
            this.selectedHolder = null;
        }
        accountViewHolder.resetViews();
        accountViewHolder.bind(this.selectionMode, transferItem, position);
    }

    public TransferAccountsAdapter(Context ctx, SelectionListener selectionListener, List<TransferItem> rows, int mode) {
        // Registering the observer does not fire onChanged(), so the constructor calls
        // rebuildItems() directly to add the headers.
        registerAdapterDataObserver(this.dataObserver);
        this.context = ctx;
        this.listener = selectionListener;
        this.items = rows;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.selectionMode = mode;
        rebuildItems();
    }

    @Override
    public final void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        AccountViewHolder accountViewHolder = (AccountViewHolder) viewHolder;
        // Only expanded recipient rows react to swipes. 4 and 16 are ItemTouchHelper's LEFT and
        // START, and 8 and 32 are its RIGHT and END.
        if (accountViewHolder.expanded && 1 == accountViewHolder.account.getViewType()) {
            // Directions 16/4 select the recipient row, 32/8 clear the selection.
            if (16 == direction || 4 == direction) {
                if (!accountViewHolder.account.isSelected()) {
                    accountViewHolder.account.setSelected(true);
                    clearOtherSelections(accountViewHolder.account);
                }
            } else if ((32 == direction || 8 == direction) && accountViewHolder.account.isSelected()) {
                accountViewHolder.account.setSelected(false);
                clearOtherSelections(null);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The position is clamped into the list: with 5 items, position 7 becomes 4 and -1 becomes
        // 0.
        int index = position < 0 ? 0 : this.items.size() <= position ? this.items.size() - 1 : position;
        TransferItem transferItem = this.items.get(index);
        if (transferItem != null) {
            return transferItem.getViewType();
        }
        return 0;
    }

    /** Inserts a category header before the first item of each category that has none yet. */
    final void rebuildItems() {
        // Header items are walked too, so their types also end up in categoryNames.
        Iterator<TransferItem> it = this.items.iterator();
        while (it.hasNext()) {
            String type = it.next().getType();
            if (!this.categoryNames.contains(type)) {
                this.categoryNames.add(type);
            }
        }
        for (int i = 0; i < this.categoryNames.size(); i++) {
            int index = i >= this.categoryNames.size() ? this.categoryNames.size() - 1 : i < 0 ? 0 : i;
            String type = this.categoryNames.get(index);
            int firstIndex = -1;
            // firstIndex becomes the first index that holds this type, or stays -1 if none does.
            for (int j = 0; j < this.items.size(); j++) {
                if (type.equals(this.items.get(j).getType())) {
                    firstIndex = j;
                    break;
                }
            }
            if (firstIndex < 0) {
                continue;
            }
            TransferItem transferItem = this.items.get(firstIndex);
            // For items A1, A2, B1 this gives hA, A1, A2, hB, B1. Later runs skip a category only
            // if its first item is already a 94 row of the same type, so repeat runs depend on
            // CategoryTransferItem reporting that type and view type.
            if (transferItem == null || 94 != transferItem.getViewType() || !this.categoryNames.get(i).equals(transferItem.getType())) {
                this.items.add(firstIndex, new CategoryTransferItem(this.categoryNames.get(i)));
            }
        }
    }

    final void clearOtherSelections(TransferItem transferItem) {
        // Only mode 101 does anything. Every selected item other than the given one is deselected,
        // so null clears all of them. The notify call then reruns rebuildItems() through the
        // observer.
        if (101 == this.selectionMode && this.items != null) {
            for (TransferItem item : this.items) {
                if (item.isSelected() && !item.equals(transferItem)) {
                    item.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public final void onRowClicked(TransferItem transferItem) {
        // Non-recipient rows are deselected without any notify call.
        if (1 != transferItem.getViewType()) {
            transferItem.setSelected(false);
        } else if (!transferItem.isExpanded() || this.listener == null) {
            transferItem.setSelected(false);
            clearOtherSelections(null);
        } else {
            transferItem.setSelected(true);
            this.listener.onItemLongSelected(transferItem);
            clearOtherSelections(transferItem);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        AccountViewHolder accountViewHolder;
        // Headers (94) get their own layout and holder, and all other types share one row layout.
        // Long click is wired only if accessibility was on when the holder was created.
        if (94 != viewType) {
            View rowView = LayoutInflater.from(this.context).inflate(R.layout.transfer_accounts_list_row, viewGroup, false);
            AccountViewHolder rowHolder = new AccountViewHolder(rowView);
            rowView.setOnClickListener(rowHolder);
            if (AccessibilityUtils.isAccessibilityEnabled(DeviceUtils.getContext())) {
                rowView.setLongClickable(true);
                rowView.setOnLongClickListener(rowHolder);
            }
            accountViewHolder = rowHolder;
        } else {
            accountViewHolder = new HeaderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.account_list_header, viewGroup, false));
        }
        return accountViewHolder;
    }

    @Override
    public final boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false means no drag ever reorders rows.
        return false;
    }
}
