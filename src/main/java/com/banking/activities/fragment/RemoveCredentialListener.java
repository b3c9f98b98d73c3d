/*
 * Handles OK on the dialog shown after fingerprint login was reset, sending the fragment's
 * listener an ALTERNATE_CREDENTIALS_DELETE result; nothing is sent while that listener is null.
 */
package com.banking.activities.fragment;

import android.content.DialogInterface;

import com.banking.fingerprint.FingerprintResult;
import com.banking.fingerprint.FingerprintStatus;

final class RemoveCredentialListener implements DialogInterface.OnClickListener {
    final FingerprintLoginFragment fragment ;

    RemoveCredentialListener(FingerprintLoginFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.listener != null) {
            FingerprintResult result = new FingerprintResult();
            result.status = FingerprintStatus.ALTERNATE_CREDENTIALS_DELETE;
            fragment.listener.onAuthResult(result);
        }
    }
}
