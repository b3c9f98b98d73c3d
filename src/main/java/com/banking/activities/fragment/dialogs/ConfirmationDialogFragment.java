package com.banking.activities.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.banking.R;
import com.banking.events.DialogConfirmationEvent;
import com.banking.tab.components.TextView;
import com.banking.utils.DeviceUtils;

/**
 * Single-button dialog. Every setting travels in the arguments bundle, so it survives recreation;
 * the button text is resolved to a string when the instance is built.
 */
public final class ConfirmationDialogFragment extends DialogFragment {
    private static final String CONFIRMATION_DIALOG_FRAGMENT_TITLE = "ConfirmationDialogFragment_Title";
    private static final String CONFIRMATION_DIALOG_FRAGMENT_MESSAGE = "ConfirmationDialogFragment_Message";
    private static final String CONFIRMATION_DIALOG_FRAGMENT_ICON_RESOURCE_ID = "ConfirmationDialogFragment_Icon";
    private static final String CONFIRMATION_DIALOG_FRAGMENT_EVENT = "ConfirmationDialogFragment_Event";
    private static final String CONFIRMATION_DIALOG_FRAGMENT_BUTTON = "ConfirmationDialogFragment_Button";

    /**
     * Creates a confirmation dialog with the given icon and an OK button.
     *
     * @param title the dialog title
     * @param drawableIconResourceId the icon resource, or 0 for no icon
     * @param message the dialog message
     * @param event the event posted when the button is pressed, may be null
     * @return new instance.
     */
    public static ConfirmationDialogFragment newInstanceWithIcon(final String title,
                                                                 final int drawableIconResourceId, final String message, final DialogConfirmationEvent event) {
        final ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
        //Setup the arguments
        final Bundle args = new Bundle();
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_TITLE, title);
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_MESSAGE, message);
        // A value of 0 means no icon, see the icon check in onCreateDialog.
        args.putInt(CONFIRMATION_DIALOG_FRAGMENT_ICON_RESOURCE_ID, drawableIconResourceId);
        args.putParcelable(CONFIRMATION_DIALOG_FRAGMENT_EVENT, event);
        // The OK text is read from resources now and stored as a plain string.
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_BUTTON, DeviceUtils.getStringResource(R.string.AlertButton_OK));
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Creates a confirmation dialog with the alert icon and an OK button.
     *
     * @param title the dialog title
     * @param message the dialog message
     * @param event the event posted when the button is pressed, may be null
     * @return new instance.
     */
    public static ConfirmationDialogFragment newInstance(final String title, final String message,
                                                         final DialogConfirmationEvent event) {
        // Uses the tablet variant of the device alert icon.
        return newInstanceWithIcon(title, DeviceUtils.getTabletDrawable(DeviceUtils.getAlertIcon()), message, event);
    }

    /**
     * Creates a confirmation dialog with the alert icon and the given button text.
     *
     * @param title the dialog title
     * @param message the dialog message
     * @param buttonText the text of the button
     * @param event the event posted when the button is pressed, may be null
     * @return new instance.
     */
    public static ConfirmationDialogFragment newInstanceWithButton(final String title, final String message,
                                                                   final String buttonText, final DialogConfirmationEvent event) {
        final ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
        //Setup the arguments
        final Bundle args = new Bundle();
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_TITLE, title);
        args.putInt(CONFIRMATION_DIALOG_FRAGMENT_ICON_RESOURCE_ID, DeviceUtils.getTabletDrawable(DeviceUtils.getAlertIcon()));
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_MESSAGE, message);
        args.putParcelable(CONFIRMATION_DIALOG_FRAGMENT_EVENT, event);
        args.putString(CONFIRMATION_DIALOG_FRAGMENT_BUTTON, buttonText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {

        final String title = getArguments().getString(CONFIRMATION_DIALOG_FRAGMENT_TITLE);
        // A missing key reads as 0, which skips the icon.
        final int icon = getArguments().getInt(CONFIRMATION_DIALOG_FRAGMENT_ICON_RESOURCE_ID);
        final String message = getArguments().getString(CONFIRMATION_DIALOG_FRAGMENT_MESSAGE);
        final String buttonText = getArguments().getString(CONFIRMATION_DIALOG_FRAGMENT_BUTTON);
        // May be null. Then pressing the button only closes the dialog.
        final DialogConfirmationEvent event = getArguments().getParcelable(CONFIRMATION_DIALOG_FRAGMENT_EVENT);
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View fragmentLayout = inflater.inflate(R.layout.confirmation_dialog_fragment_layout, null);
        //Set the title on the view.
        final View titleView = inflater.inflate(R.layout.confirmation_dialog_fragment_title_layout, null);
        final TextView titleText = (TextView) titleView.findViewById(R.id.title);
        titleText.setText(title);
        //Set the Message on the view.
        final TextView messageText = (TextView) fragmentLayout.findViewById(R.id.message);
        messageText.setText(message);

        //Build the dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        setCancelable(false);
        // The back key does not close the dialog. The button closes it after its listener runs, as
        // AlertDialog buttons do.
        builder.setCustomTitle(titleView)
                .setView(fragmentLayout).setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With no event, the click has no effect beyond the dialog closing.
                        if (event != null) {
                            DeviceUtils.getEventBus().post(event);
                        }
                    }
                });

        //The icon is optional.
        if (icon > 0) {
            builder.setIcon(icon);
        }

        return builder.create();
    }


    /**
     * Displays the fragment / dialog on top of the given activity.
     *
     * @param fragmentManager the fragment manager associated with the owning activity.
     * @param tag the tag for the fragment
     */
    public final void display(final FragmentManager fragmentManager, final String tag) {
        // Committed with state loss allowed, so calling this after the activity saved its state
        // does not throw. The dialog may then not be restored.
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        //commit our transaction allowing for state loss
        ft.commitAllowingStateLoss();
    }
}
