package com.banking.utils;

import android.content.DialogInterface;

/**
 * No button of the logout confirmation: closes the dialog and stays on the screen.
 */
public final class DialogNoListener implements DialogInterface.OnClickListener {
    private final DialogUtils helper;

    public DialogNoListener(DialogUtils helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        helper.dialog = null;
    }
}
