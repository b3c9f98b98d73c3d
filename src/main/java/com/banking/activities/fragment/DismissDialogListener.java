/*
 * Handles the No button of the payment confirmation dialog by asking the owning bill pay fragment
 * to dismiss its current dialog.
 */
package com.banking.activities.fragment;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final BillPayFragment fragment;

    DismissDialogListener(BillPayFragment billPayFragment) {
        fragment = billPayFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.dismissCurrentDialog();
    }
}
