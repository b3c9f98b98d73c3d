package com.banking.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.banking.R;
import com.banking.listeners.ProgressListener;

/**
 * Builds the shared progress and message dialogs, and holds the screen that the buttons of its
 * dialogs answer (host) together with the dialog built last.
 */
public final class DialogUtils {

    private static DialogUtils sInstance;

    /**
     * The screen whose dialog is showing; null while no dialog callback may reach a screen.
     */
    public ProgressListener host;

    /**
     * The dialog built last by the host.
     */
    public Dialog dialog;

    private DialogUtils() {
    }

    public static synchronized DialogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DialogUtils();
        }
        return sInstance;
    }

    /**
     * A dialog showing a spinner beside the message; it cannot be cancelled by the user.
     */
    public static Dialog createProgressDialog(AlertDialog.Builder builder, String message, Context context) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        final int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        final TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        builder.setView(layout);
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * A dialog showing the message with an OK button that closes it.
     */
    public static Dialog createMessageDialog(AlertDialog.Builder builder, String message, Context context) {
        builder.setMessage(message);
        builder.setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        return builder.create();
    }
}
