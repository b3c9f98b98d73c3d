package com.banking.utils;

import android.content.DialogInterface;

import com.banking.config.FiConfigurationProvider;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;

/**
 * Call button of the call dialog: closes it as cancel does, then dials the institution's phone
 * number that the dialog shows.
 */
public final class DialogCallListener extends DialogCancelListener {

    public DialogCallListener(DialogUtils helper) {
        super(helper);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        DeviceUtils.dialPhone(FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber());
    }
}
