/*
 * Adapts one recipient container to the row interface: id, nickname, display account number and
 * account type are read from the container on each call. The category is the recipients header
 * string, the same one the add-recipient, loading and recipient-error rows return, so all of them
 * fall under one header.
 */
package com.banking.adapters.transfer;

import com.banking.R;
import com.banking.model.datacontainer.intraFI.IntraFIRecipientDataContainer;
import com.banking.utils.DeviceUtils;

/**
 * A recipient row (view type 1): another member of the bank.
 */
public class IntraFIRecipientItem extends TransferItem {
    private final IntraFIRecipientDataContainer recipient;

    public IntraFIRecipientItem(IntraFIRecipientDataContainer recipient) {
        // TransferItem equality compares view type, getId and getType, so two rows for the same
        // recipient id are equal even when built from different container objects.
        super(1);
        this.recipient = recipient;
    }

    @Override
    public String getId() {
        return recipient.getId();
    }

    @Override
    public String getDisplayName() {
        return recipient.getNickName();
    }

    @Override
    public String getNumber() {
        return recipient.getDisplayAccountNumber();
    }

    @Override
    public Object getData() {
        return recipient;
    }

    @Override
    public String getAccountType() {
        return recipient.getAccountType();
    }

    @Override
    public String getType() {
        return DeviceUtils.getStringResource(R.string.transfer_recipients_header);
    }
}
