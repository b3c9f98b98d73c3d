/*
 * Closes the fingerprint scan dialog when its Cancel button is pressed: it stops the running
 * authentication, dismisses the dialog and clears the fragment's dialogOpen flag.
 */
package com.banking.activities.fragment;

import android.content.DialogInterface;

import com.banking.fingerprint.FingerprintHelper;
import com.banking.fingerprint.FingerprintLoginManager;
import com.banking.fingerprint.FingerprintResult;
import com.banking.fingerprint.FingerprintStatus;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final FingerprintLoginFragment fragment ;

    DialogCancelListener(FingerprintLoginFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FingerprintLoginManager.getInstance();
        FingerprintHelper helper = FingerprintHelper.getInstance();
        //stop fingerprint operation
        helper.cancelAuthentication();
        // attemptCount is 7 only after onResult saw the too-many-attempts error, so the lockout
        // reaches the listener once, then resets to -1.
        if (fragment.attemptCount == 7)
        {
            fragment.attemptCount = -1;
            fragment.listener.onAuthResult(new FingerprintResult(null, null, null, FingerprintStatus.AUTHENTICATION_ERROR, null, 7));
        }
        // dismiss dialog box
        dialog.dismiss();
        fragment.dialogOpen = false; // unset fingerprint flag
    }
}
