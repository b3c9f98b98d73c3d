package com.banking.utils;

import android.content.DialogInterface;

/**
 * Cancel button of the call dialog: closes it without dialing.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {
    private final DialogUtils helper;

    public DialogCancelListener(DialogUtils helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        helper.dialog = null;
    }
}
