package com.banking.adapters.transfer;

import com.banking.R;
import com.banking.utils.DeviceUtils;

/**
 * The loading row (view type 93) shown while the recipients load.
 */
public class FillerTransferItem extends TransferItem {

    public FillerTransferItem() {
        super(93);
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public String getType() {
        return DeviceUtils.getStringResource(R.string.transfer_recipients_header);
    }
}
