/*
 * Builds a two-button alert dialog with a custom title view and a message view, and reports the
 * user's choice through the event bus. The factories store the title, message, labels and events
 * in the arguments, and onCreateDialog reads them back and supplies a default negative label. The
 * positive button posts its confirmation event. The negative button either posts its rejection
 * event or cancels the dialog. The back key can cancel the dialog, but touches outside it cannot.
 */
package com.banking.activities.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.banking.R;
import com.banking.events.DialogConfirmationEvent;
import com.banking.events.DialogRejectionEvent;
import com.banking.tab.components.TextView;
import com.banking.utils.DeviceUtils;

/**
 * Provides a confirmation dialog supporting both positive and negative actions and labels
 */

public final class TwoButtonConfirmationDialogFragment extends DialogFragment {
    /**
     * Argument keys shared by the factories and onCreateDialog; every read in onCreateDialog must
     * use the same key the factories wrote.
     */
    private static final String CONFIRMATION_DIALOG_FRAGMENT_TITLE = "ConfirmationDialogFragment_Title";
    private static final String CONFIRMATION_DIALOG_FRAGMENT_MESSAGE = "ConfirmationDialogFragment_Message";
    private static final String CONFIRMATION_DIALOG_FRAGMENT_POSITIVE_EVENT = "ConfirmationDialogFragment_Positive_Event";
    private static final String CONFIRMATION_DIALOG_FRAGMENT_POSITIVE_LABEL = "ConfirmationDialogFragment_PositiveLabel";
    private static final String CONFIRMATION_DIALOG_FRAGMENT_NEGATIVE_EVENT = "ConfirmationDialogFragment_Negative_Event";
    private static final String CONFIRMATION_DIALOG_FRAGMENT_NEGATIVE_LABEL = "ConfirmationDialogFragment_NegativeLabel";

    /**
     * @param title the dialog title
     * @param message the dialog message
     * @param positiveLabel the label of the positive button
     * @param positiveEvent the event posted when the positive button is pressed
     * @return new instance.
     */
    public static TwoButtonConfirmationDialogFragment newInstance(
            final String title,
            final String message,
            final String positiveLabel,
            final DialogConfirmationEvent positiveEvent) {

        final TwoButtonConfirmationDialogFragment dialogFragment = new TwoButtonConfirmationDialogFragment();

        //Setup the arguments
        final Bundle args = new Bundle();
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_TITLE, title);
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_MESSAGE, message);
        // newInstance stores no negative label or event, so its dialogs get the default negative
        // label and the cancel behaviour.
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_POSITIVE_LABEL, positiveLabel);
        args.putParcelable(CONFIRMATION_DIALOG_FRAGMENT_POSITIVE_EVENT, positiveEvent);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public static TwoButtonConfirmationDialogFragment newInstanceWithNegative(
            final String title,
            final String message,
            final String positiveLabel,
            final DialogConfirmationEvent positiveEvent,
            final String negativeLabel,
            final DialogRejectionEvent negativeEvent) {

        final TwoButtonConfirmationDialogFragment dialogFragment = new TwoButtonConfirmationDialogFragment();

        //Setup the arguments
        final Bundle args = new Bundle();
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_TITLE, title);
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_MESSAGE, message);
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_POSITIVE_LABEL, positiveLabel);
        args.putParcelable(CONFIRMATION_DIALOG_FRAGMENT_POSITIVE_EVENT, positiveEvent);
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_NEGATIVE_LABEL, negativeLabel);
        args.putParcelable(CONFIRMATION_DIALOG_FRAGMENT_NEGATIVE_EVENT, negativeEvent);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {

        final String title = getArguments().getString(CONFIRMATION_DIALOG_FRAGMENT_TITLE);
        final String message = getArguments().getString(CONFIRMATION_DIALOG_FRAGMENT_MESSAGE);
        final String positiveButtonLabel = getArguments().getString(CONFIRMATION_DIALOG_FRAGMENT_POSITIVE_LABEL);
        final DialogConfirmationEvent positiveEvent = getArguments().getParcelable(CONFIRMATION_DIALOG_FRAGMENT_POSITIVE_EVENT);
        // Both negative values are null for dialogs built with newInstance, because getString and
        // getParcelable return null for absent keys.
        final String negativeButtonLabel = getArguments().getString(CONFIRMATION_DIALOG_FRAGMENT_NEGATIVE_LABEL);
        final DialogRejectionEvent negativeEvent = getArguments().getParcelable(CONFIRMATION_DIALOG_FRAGMENT_NEGATIVE_EVENT);
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View fragmentLayout = inflater.inflate(R.layout.confirmation_dialog_fragment_layout, null);
        //Set the title on the view.
        final View titleView = inflater.inflate(R.layout.confirmation_dialog_fragment_title_layout, null);
        // The custom title view replaces the builder's standard title, which is why setTitle is
        // never called.
        final TextView titleText = (TextView) titleView.findViewById(R.id.title);
        titleText.setText(title);
        //Set the Message on the view.
        final TextView messageText = (TextView) fragmentLayout.findViewById(R.id.message);
        messageText.setText(message);

        // Only null triggers the default label; an empty string is used as given.
        final String nButtonLabel = negativeButtonLabel != null  ?
                negativeButtonLabel : DeviceUtils.getStringResource(R.string.dialog_fragment_negative_button);

        // setCancelable(true) lets the back key cancel the dialog, and cancelling posts no event
        // at all.
        AlertDialog.Builder dialog =
                new AlertDialog.Builder(getActivity())
                        .setCustomTitle(titleView)
                        .setView(fragmentLayout)
                        .setCancelable(true)
                        .setPositiveButton(positiveButtonLabel, createPositiveListener(positiveEvent));

        final Dialog createdDialog;
        // When a negative event is present, the negative button posts it on the event bus.
        // Otherwise the button just cancels, the same as the back key.
        if (negativeEvent != null) {
            createdDialog = dialog
                    .setNegativeButton(nButtonLabel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Posts the rejection event; the AlertDialog's own button handling
                            // then closes the dialog.
                            DeviceUtils.getEventBus().post(negativeEvent);
                        }
                    }).create();
        }
        else {
            createdDialog = dialog
                .setNegativeButton(nButtonLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Uses cancel rather than dismiss, so this button follows the same cancel
                        // path as the back key.
                        dialog.cancel();
                    }
                }).create();
        }
        // Set on the created Dialog because setCanceledOnTouchOutside is a Dialog method, not a
        // Builder one.
        createdDialog.setCanceledOnTouchOutside(false);
        return createdDialog;
    }

    /**
     * Returns a listener that posts the captured event each time the positive button is clicked.
     */
    private DialogInterface.OnClickListener createPositiveListener(final DialogConfirmationEvent event) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                DeviceUtils.getEventBus().post(event);
            }
        };
    }
}
