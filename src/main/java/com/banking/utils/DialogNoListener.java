package com.banking.utils;

/**
 * No button of the logout confirmation: closes the dialog and stays on the screen, as the call
 * dialog's cancel button does.
 */
public final class DialogNoListener extends DialogCancelListener {

    public DialogNoListener(DialogUtils helper) {
        super(helper);
    }
}
