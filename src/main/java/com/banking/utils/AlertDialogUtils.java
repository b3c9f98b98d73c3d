/*
 * Builds and shows modal error alerts with the shared "Sorry" title, an OK button and a message
 * given as a string resource id. The listener variant falls back to the plain alert when no
 * listener is passed.
 */
package com.banking.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.banking.R;

// Centralizes creation of alert dialogs
public final class AlertDialogUtils {

	// Set up a standard "Sorry" screen
	public static void showError(Context context, int msg_id) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(R.string.AlertTitle_Sorry);
        alertDialog.setMessage(msg_id);

        alertDialog.setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }


    public static void showErrorWithListener(Context context, int msg_id, DialogInterface.OnClickListener listener) {
        if (listener == null) {
            showError(context, msg_id);

        } else {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            alertDialog.setTitle(R.string.AlertTitle_Sorry);
            // Made non-cancelable so the back key or an outside touch cannot close the alert; the
            // user has to press OK, which fires the caller's listener.
            alertDialog.setCancelable(false);
            alertDialog.setMessage(msg_id);

            alertDialog.setPositiveButton(R.string.AlertButton_OK, listener);

            alertDialog.show();
        }
    }

}
