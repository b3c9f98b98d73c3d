/*
 * Shows an ErrorResult as a single-button alert that the back key and outside touches cannot
 * close. On OK it hands the result's action to a listener. newInstance flattens the title text,
 * message and action into the arguments bundle, and onCreateDialog reads them back to build the
 * AlertDialog. The listener is kept only in a field, not in the arguments.
 */
package com.banking.components.errorhandler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.banking.R;
import com.banking.components.errorhandler.ErrorResult.ErrorAction;
import com.banking.tab.components.TextView;
import com.banking.utils.DeviceUtils;

/**
 * This class is responsible for displaying the error in the
 * dialog.
 */
public class ErrorDialogFragment extends DialogFragment {

    /**
     * Generic Interface for getting the error result action.
     */
    public interface ErrorActionListener {

        void onErrorAction(ErrorAction action);

    }

    private ErrorActionListener listener;

    public static ErrorDialogFragment newInstance(final ErrorResult result, final ErrorActionListener listener) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.listener = listener;
        // Makes the user press OK, so the listener always hears about the action before the dialog
        // goes away.
        fragment.setCancelable(false);
        if (result != null && result.container != null) {
            ErrorStatusContainer container = result.container;
            final Bundle bundle = new Bundle();
            // The title is resolved to text here from titleResId. Other container fields, such as
            // titleText, iconResId and updateErrorCode, are not passed on.
            bundle.putString("extra_title", DeviceUtils.getStringResource(container.titleResId));
            bundle.putString("extra_message", container.getMessage());
            bundle.putSerializable("extra_action", result.action);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Bundle.getString returns the default when the key is absent or its value is null, so a
        // missing title or message falls back to the backend server error text.
        final String title = getArguments().getString("extra_title", getResources().getString(R.string.AlertTitle_BackendServerError));
        final String message = getArguments().getString("extra_message", getResources().getString(R.string.AlertMessage_BackendServerError));
        final ErrorAction action = (ErrorAction) getArguments().getSerializable("extra_action");

        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.confirmation_dialog_fragment_layout, null);
        final TextView messageView = (TextView) dialogView.findViewById(R.id.message);
        messageView.setText(message);
        Context context = null;
        // Kindle Fire devices build the dialog with the device default theme; other devices use
        // the activity's own theme.
        if (!DeviceUtils.isKindleFire()) {
            context = getActivity();
        } else {
            context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_DeviceDefault);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(DeviceUtils.getStringResource(R.string.AlertButton_OK), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The listener is told before dismiss, and a null listener just means the dialog
                // closes with no callback.
                if (listener != null) {
                    listener.onErrorAction(action);
                }
                ErrorDialogFragment.this.dismiss();
            }
        });
        builder.setTitle(title);
        builder.setView(dialogView);
        // Both the builder and the dialog are non-cancelable, matching the fragment's
        // setCancelable(false) in newInstance.
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
