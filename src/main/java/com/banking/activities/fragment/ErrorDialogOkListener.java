/*
 * Handles OK on the fragment's generic fingerprint error dialog by sending the fragment's listener
 * a new result with status SERVER_ERROR; nothing is sent while that listener is null.
 */
package com.banking.activities.fragment;

import android.content.DialogInterface;

import com.banking.fingerprint.FingerprintResult;
import com.banking.fingerprint.FingerprintStatus;

final class ErrorDialogOkListener implements DialogInterface.OnClickListener {
    final FingerprintLoginFragment fragment ;

    ErrorDialogOkListener(FingerprintLoginFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.listener != null) {
            FingerprintResult result = new FingerprintResult();
            result.status = FingerprintStatus.SERVER_ERROR;
            fragment.listener.onAuthResult(result);
        }
    }
}
