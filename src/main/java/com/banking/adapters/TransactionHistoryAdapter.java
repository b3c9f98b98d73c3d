/*
 * Backs a sticky-header list of HistoryItem rows for one Account. Rows come in two view types:
 * check rows, those that DeviceUtils.isCheckImageAvailable accepts for this account, use a taller
 * layout with a check image and are the only enabled rows; all other rows use the regular layout.
 * Headers group rows by date, with pending or unreadable items sharing header id 0 and a "Pending"
 * label, and every other row grouped by its parsed transaction date. Every item lookup goes
 * through getHistoryItem, which turns any failure into null.
 */
package com.banking.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.R;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.datacontainer.history.HistoryItem;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * This is the transaction list adapter class.
 */
public final class TransactionHistoryAdapter extends ArrayAdapter implements StickyListHeadersAdapter {
    /**
     * The view types must lie in 0..getViewTypeCount()-1, that is 0 or 1, or ListView's view
     * recycling fails.
     */
    private final int regularViewType = 0;
    private final int checkViewType = 1;
    private LayoutInflater inflater;
    private Account account;
    /**
     * Public flag read on every bind; changing it affects only rows bound afterwards, so callers
     * need to refresh the list for it to apply to rows already shown.
     */
    public boolean showBalance = false;
    /**
     * The context of the calling activity
     */
    private Context context;


    /**
     * Constructor. Create and prepare data for the adapter.
     */
    public TransactionHistoryAdapter(Context context, List<HistoryItem> items, Account account) {
        super(context, 0, items);
        this.context = context;
        this.account = account;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Called once when the adapter is created, before any row is bound or checked with
        // isCheckTransaction.
        SessionState.getInstance().refreshCheckImageSupported();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        HistoryItem item = getHistoryItem(position);
        if (item == null) {
            // If the item cannot be read, the recycled view is returned without being rebound.
            return convertView;
        }

        // ListView only hands back a convertView of the same view type, so a recycled view always
        // has the layout that matches this row's type.
        int type = getItemViewType(position);
        View view;
        if (convertView == null) {
            holder = new ViewHolder();

            // Check rows use a taller layout than regular (or pending) rows.
            if (type == checkViewType) {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.transactionhistory_cellcheck, parent, false);
                holder.amount = (TextView) view.findViewById(R.id.txt_amount);
                holder.description = (TextView) view.findViewById(R.id.txt_description);
                holder.balance = (TextView) view.findViewById(R.id.txt_balanceView);
                view.setTag(holder);
            } else {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.transactionhistory_listcell, parent, false);
                holder.amount = (TextView) view.findViewById(R.id.txt_amount);
                holder.description = (TextView) view.findViewById(R.id.txt_description);
                holder.balance = (TextView) view.findViewById(R.id.txt_balanceView);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.amount.setText(item.getDisplayAmount());
        holder.amount.setContentDescription(item.getAccessibilityAmount());
        if (item.isCreditTransaction()) {
            holder.amount.setTextColor(ContextCompat.getColor(context, R.color.amount_credit_color));
        } else {
            holder.amount.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // Visibility is reset on every bind because a recycled view may still show the previous
        // row's balance.
        holder.balance.setVisibility(View.GONE);
        if (showBalance) {
            String balance = item.getDisplayBalance();
            if (!TextUtils.isEmpty(balance)) {
                holder.balance.setVisibility(View.VISIBLE);
                holder.balance.setText(balance);
                holder.balance.setContentDescription(item.getAccessibilityBalance());
            }
        } else{
            // Converts 5 dp to pixels for the amount's right padding; at density 2.0 this gives 10
            // px.
            int px = (int) ((context.getResources().getDisplayMetrics().density) * 5.0f);
            holder.amount.setPadding(0, 0, px, 0);
        }
        String description = item.getDisplayDescription();

        // No text to display for the transaction description; don't show description TextView
        if (TextUtils.isEmpty(description)) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(description);
        }

        // If available, check images should be indicated on the list Item.
        // The list item height is, therefore, larger for an item with a check image.
        if (item.hasCheckImage() && isCheckTransaction(position)) {
            View imgCheck = view.findViewById(R.id.img_check);
            imgCheck.setTag(position);
            imgCheck.setContentDescription(description);
        }
        return view;
    }

    @Override
    public final int getItemViewType(int position) {
        // Recomputed on every call through getHistoryItem and isCheckImageAvailable; isEnabled
        // uses the same test, so clickable rows and check layouts always match.
        return isCheckTransaction(position) ? checkViewType : regularViewType;
    }

    /**
     * Returns the HistoryItem at the position, or null if could not retrieve data.
     */
    private HistoryItem getHistoryItem(int position) {
        HistoryItem item;
        try {
            // Catches any Throwable, including an out-of-range position, and reports it as null,
            // so callers must handle a null item.
            item = (HistoryItem) super.getItem(position);
        } catch (Throwable e) {
            new StringBuilder("Error accessing history list: ").append(e.getMessage());
            DeviceUtils.checkLogEnabled();
            item = null;
        }
        return item;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Only check rows respond to taps; areAllItemsEnabled returning false makes ListView ask
        // this method for each row.
        return isCheckTransaction(position);
    }

    /**
     * Returns true/false if the passed in position is pointing at a check transaction
     */
    private boolean isCheckTransaction(int position) {
        HistoryItem historyItem = getHistoryItem(position);
        return (historyItem != null) && DeviceUtils.isCheckImageAvailable(historyItem, account);
    }

    @Override
    public final long getHeaderId(int position) {
        HistoryItem historyItem = getHistoryItem(position);
        Date date;
        if ((historyItem == null) || historyItem.isPending()) {
            // Returning 0 puts every pending or unreadable item under one header, matching the
            // "Pending" label that getHeaderView shows for the same cases.
            return 0; //group pending items together
        }

        try {
            // Items whose date strings parse to the same instant get the same id and so share one
            // header.
            date = DateUtils.parseIsoWithOffset(historyItem.getTransactionDate(), "yyyy-MM-dd");
        } catch (ParseException ppe) {
            try {
                // Fall back to the legacy Date parser with "/" as the separator.
                date = new Date(historyItem.getTransactionDate().replace("-", "/"));
            } catch (Exception e) {
                // As a last resort the string's hash is used, so items with identical date strings
                // still group together.
                return historyItem.getTransactionDate().hashCode();
            }
        }
        return date.getTime();
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.account_list_header, parent, false);
        } else {
            view = convertView;
        }

        TextView sectionHeader = (TextView) view.findViewById(R.id.account_info_header);
        HistoryItem historyItem = getHistoryItem(position);
        if (historyItem == null || historyItem.isPending()) {
            sectionHeader.setText(R.string.Pending);
            sectionHeader.setContentDescription(DeviceUtils.getStringResource(R.string.Pending));
        } else {
            // The "EEE, MMM d" skeleton is turned into a pattern for the device locale before the
            // ISO date is reformatted.
            String pattern = DateUtils.getLocalizedDatePattern(context, "EEE, MMM d");
            String date = DateUtils.reformatIsoDate(historyItem.getTransactionDate(), pattern);
            sectionHeader.setText(date);
            sectionHeader.setContentDescription(date);
        }
        // Applied on every call, so recycled header views also get the gradient background.
        DeviceUtils.setBackground(sectionHeader, ContextCompat.getDrawable(context, R.drawable.section_header_gradient_background));

        return view;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final int getViewTypeCount() {
        // Must equal the number of view-type constants, which is two.
        return 2;
    }

    /**
     * Holds the views of a transaction history row.
     */
    private final static class ViewHolder {
        TextView amount;
        TextView description;
        TextView balance;
    }

    @Override
    public final Object getItem(int position) {
        // Overridden so every caller gets null, instead of an exception, for a position that
        // cannot be read.
        return getHistoryItem(position);
    }
}
