package com.banking.adapters.transfer;

import com.banking.R;
import com.banking.utils.DeviceUtils;

/**
 * A text row of a given view type, such as the "no eligible account" (91) or the recipient error
 * (92) row.
 */
public class TypedTransferItem extends TransferItem {
    private final String label;

    public TypedTransferItem(String label, int type) {
        super(type);
        this.label = label;
    }

    @Override
    public String getDisplayName() {
        return label;
    }

    /** The recipient error row is listed with the recipients. */
    @Override
    public String getType() {
        return 92 == getViewType() ? DeviceUtils.getStringResource(R.string.transfer_recipients_header) : super.getType();
    }
}
