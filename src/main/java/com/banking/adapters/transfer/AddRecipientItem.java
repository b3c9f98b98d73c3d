package com.banking.adapters.transfer;

import com.banking.R;
import com.banking.utils.DeviceUtils;

/**
 * The "add recipient" row (view type 90) at the end of the recipients.
 */
public class AddRecipientItem extends TransferItem {

    public AddRecipientItem() {
        super(90);
    }

    @Override
    public String getDisplayName() {
        return DeviceUtils.getStringResource(R.string.intra_fi_add_recipient);
    }

    @Override
    public String getType() {
        return DeviceUtils.getStringResource(R.string.transfer_recipients_header);
    }
}
