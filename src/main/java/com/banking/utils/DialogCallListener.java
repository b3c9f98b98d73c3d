package com.banking.utils;

import android.content.DialogInterface;

import com.banking.config.FiConfigurationProvider;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;

/**
 * Call button of the call dialog: dials the institution's phone number that the dialog shows.
 */
public final class DialogCallListener implements DialogInterface.OnClickListener {
    private final DialogUtils helper;

    public DialogCallListener(DialogUtils helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        helper.dialog = null;
        DeviceUtils.dialPhone(FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber());
    }
}
