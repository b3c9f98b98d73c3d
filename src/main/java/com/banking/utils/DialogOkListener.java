package com.banking.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * OK button of the error dialog. The host resets the dialog's button and icon; after an invalid
 * time stamp error the date settings open so the device clock can be corrected.
 */
public final class DialogOkListener implements DialogInterface.OnClickListener {
    /**
     * The error dialog id of BaseScreenFragment.
     */
    private static final int DIALOG_ERROR = 103;

    private final DialogUtils helper;
    private final boolean timeStampInvalid;

    public DialogOkListener(DialogUtils helper, boolean timeStampInvalid) {
        this.helper = helper;
        this.timeStampInvalid = timeStampInvalid;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (helper.host != null) {
            helper.host.onDialogButtonClicked(DIALOG_ERROR);
        }
        if (timeStampInvalid) {
            final Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(DeviceUtils.getContext().getPackageManager()) != null) {
                DeviceUtils.getContext().startActivity(intent);
            }
        }
    }
}
