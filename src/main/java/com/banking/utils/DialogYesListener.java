package com.banking.utils;

import android.content.DialogInterface;

/**
 * Yes button of the logout confirmation: the host logs out.
 */
public final class DialogYesListener implements DialogInterface.OnClickListener {
    /**
     * The logout confirmation dialog id of BaseScreenFragment.
     */
    private static final int DIALOG_LOGOUT_CONFIRMATION = 101;

    private final DialogUtils helper;

    public DialogYesListener(DialogUtils helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (helper.host != null) {
            helper.host.onDialogButtonClicked(DIALOG_LOGOUT_CONFIRMATION);
        }
    }
}
