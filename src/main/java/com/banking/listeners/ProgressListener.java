package com.banking.listeners;

/**
 * The screen that shows the shared dialogs and answers their buttons.
 */
public interface ProgressListener {

    /**
     * Reacts to a button of the designated dialog.
     * @param dialogId the id of the dialog whose button was pressed
     */
    void onDialogButtonClicked(int dialogId);

    /**
     * Dismisses the dialog shown last.
     */
    void dismissCurrentDialog();

}
