package com.banking.adapters.transfer;

import android.content.Context;
import android.text.TextUtils;

import com.banking.R;
import com.banking.utils.DeviceUtils;
import com.banking.utils.TransferUtils;

/**
 * One row of the transfer source or destination sheet. View types: 0 account, 1 recipient,
 * 90 add recipient, 91/92 error, 93 loading, 94 category header. Rows are equal when their view
 * type and id match, because the row lists are rebuilt on each call.
 */
public abstract class TransferItem {
    private final int viewType;
    private boolean selected;
    private boolean expanded;
    private boolean markedForRemoval;

    protected TransferItem(int viewType) {
        this.viewType = viewType;
    }

    public final int getViewType() {
        return viewType;
    }

    /** Identifier of the account or recipient behind the row; empty for other rows. */
    public String getId() {
        return "";
    }

    public abstract String getDisplayName();

    /** Account number text of the row. */
    public String getNumber() {
        return "";
    }

    /** The Account or IntraFIRecipientDataContainer behind the row, or null. */
    public Object getData() {
        return null;
    }

    public String getAccountType() {
        return null;
    }

    /** Category the row is listed under; the adapter puts one header before each category. */
    public String getType() {
        return DeviceUtils.getStringResource(R.string.transfer_accounts_header);
    }

    public TransferUtils.AmountText getAmountDisplay(Context context) {
        return new TransferUtils.AmountText("", "");
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final boolean isMarkedForRemoval() {
        return markedForRemoval;
    }

    public final void setMarkedForRemoval(boolean markedForRemoval) {
        this.markedForRemoval = markedForRemoval;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TransferItem)) {
            return false;
        }
        TransferItem other = (TransferItem) o;
        return viewType == other.viewType && TextUtils.equals(getId(), other.getId())
                && TextUtils.equals(getType(), other.getType());
    }

    @Override
    public int hashCode() {
        String id = getId();
        return 31 * viewType + (id != null ? id.hashCode() : 0);
    }
}
