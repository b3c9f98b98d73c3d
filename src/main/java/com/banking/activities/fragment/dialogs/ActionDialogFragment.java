/*
 * Shows a modal message with up to three optional buttons (confirm, reject and neutral); each
 * button dismisses the dialog and then posts its own parcelable event to the event bus returned by
 * DeviceUtils.getEventBus(). Builder collects the message, labels and events and writes them into
 * the fragment's argument Bundle under fixed "MCW_" keys. onCreateView reads those same keys back,
 * so the two key sets must stay in step. display adds the fragment under the tag
 * "MCWDialogFragment" without throwing if the host has already saved its state.
 */
package com.banking.activities.fragment.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.events.DialogConfirmationEvent;
import com.banking.events.DialogNeutralEvent;
import com.banking.events.DialogRejectionEvent;
import com.banking.utils.DeviceUtils;

/**
 * Displays the dialog fragment container.
 */
public final class ActionDialogFragment extends DialogFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window's own title bar, so the layout's mcw_popup_title view is
        // the only title the user sees.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every value is read from the arguments written by Builder.build; a key renamed on one
        // side only silently yields null here, which hides the matching view or button.
        final String title = getArguments().getString("MCW_TITLE");
        final String text = getArguments().getString("MCW_MESSAGE");
        final String confirmLabel = getArguments().getString("MCW_POSITIVE_LABEL");
        // The events are Parcelable so they can sit in the argument Bundle and come back when the
        // fragment is recreated from saved state.
        final DialogConfirmationEvent confirmEvent = getArguments().getParcelable("MCW_POSITIVE_EVENT");
        final String rejectLabel = getArguments().getString("MCW_NEGATIVE_LABEL");
        final DialogRejectionEvent rejectEvent = getArguments().getParcelable("MCW_NEGATIVE_EVENT");
        final String neutralLabel = getArguments().getString("MCW_NEUTRAL_LABEL");
        final DialogNeutralEvent neutralEvent = getArguments().getParcelable("MCW_NEUTRAL_EVENT");

        View v = inflater.inflate(R.layout.mcw_dialog_layout, container, false);
        final TextView titleView = (TextView) v.findViewById(R.id.mcw_popup_title);
        // A null or empty title uses GONE rather than INVISIBLE, so the title row takes no space
        // at all.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        final TextView messageView = (TextView) v.findViewById(R.id.mcw_popup_text);
        messageView.setText(text);
        final Button cancelBtn = (Button) v.findViewById(R.id.mcw_popup_cancel_btn);
        // A button needs both a non-empty label and a non-null event; for example
        // setRejection("Cancel", null) leaves the cancel button hidden.
        if (!TextUtils.isEmpty(rejectLabel) && rejectEvent != null) {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText(rejectLabel);
            cancelBtn.setClickable(true);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Each click closes the dialog first and then posts exactly one event, so
                    // subscribers see one event per click whichever button is chosen.
                    dismiss();
                    DeviceUtils.getEventBus().post(rejectEvent);
                }
            });
        } else {
            cancelBtn.setVisibility(View.GONE);
        }
        final Button confirmBtn = (Button) v.findViewById(R.id.mcw_popup_confirm_btn);
        if (!TextUtils.isEmpty(confirmLabel) && confirmEvent != null) {
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setText(confirmLabel);
            confirmBtn.setClickable(true);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                    DeviceUtils.getEventBus().post(confirmEvent);
                }
            });
        } else {
            confirmBtn.setVisibility(View.GONE);
        }
        final Button neutralBtn = (Button) v.findViewById(R.id.mcw_popup_neutral_btn);
        if (!TextUtils.isEmpty(neutralLabel) && neutralEvent != null) {
            neutralBtn.setVisibility(View.VISIBLE);
            neutralBtn.setText(neutralLabel);
            neutralBtn.setClickable(true);
            neutralBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                    DeviceUtils.getEventBus().post(neutralEvent);
                }
            });
        } else {
            neutralBtn.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Shows the dialog, committing the transaction with state loss allowed.
     */
    public final void display(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fixed tag lets callers locate the shown dialog with findFragmentByTag; calling
        // display twice adds two instances under that same tag.
        ft.add(this, "MCWDialogFragment");
        // Unlike commit, this does not throw when called after the host's onSaveInstanceState; the
        // add can then be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling with back or an outside touch (only possible when cancelable) just dismisses
        // and posts no event, so subscribers are not told about it.
        dismiss();
    }


    /**
     * Dialog builder.
     */
    public static final class Builder {
        private String message;
        /**
         * title, neutralLabel and neutralEvent are public and are assigned directly before build;
         * a null title hides the title view, and the neutral button follows the same
         * label-plus-event rule as the others.
         */
        public String title;
        private String rejectLabel;
        private DialogRejectionEvent rejectEvent;
        private String confirmLabel;
        private DialogConfirmationEvent confirmEvent;
        /**
         * Defaults to false and is passed to setCancelable in build, so by default back and
         * outside touches do not close the dialog.
         */
        private boolean cancelable;
        public String neutralLabel;
        public DialogNeutralEvent neutralEvent;

        /**
         * Default constructor with mandatory fields.
         *
         * @param message Dialog message
         */
        public Builder(String message) {
            // The message is the only value required; a Builder given nothing else produces a
            // dialog whose buttons are all hidden.
            this.message = message;
        }

        /**
         * Sets "OK" button and event.
         *
         * @param confirmLabel Button label
         * @param confirmEvent Event. This event will be posted to BUS on button click.
         * @return Instance of Builder for future actions.
         */
        public final Builder setConfirmation(String confirmLabel, DialogConfirmationEvent confirmEvent) {
            this.confirmLabel = confirmLabel;
            this.confirmEvent = confirmEvent;
            return this;
        }

        /**
         * Sets "Cancel" button and event.
         *
         * @param rejectLabel Button label
         * @param rejectEvent Event. This event will be posted to BUS on button click.
         * @return Instance of Builder for future actions.
         */
        public final Builder setRejection(String rejectLabel, DialogRejectionEvent rejectEvent) {
            this.rejectLabel = rejectLabel;
            this.rejectEvent = rejectEvent;
            return this;
        }

        /**
         * Builds Dialog instance.
         *
         * @return Instance of Dialog.
         */
        public final ActionDialogFragment build() {
            ActionDialogFragment fragment = new ActionDialogFragment();
            // Null fields are still put under their keys; onCreateView reads them back as null,
            // and that hides the matching view.
            Bundle bundle = new Bundle();
            bundle.putString("MCW_TITLE", title);
            bundle.putString("MCW_MESSAGE", message);
            bundle.putString("MCW_POSITIVE_LABEL", confirmLabel);
            bundle.putParcelable("MCW_POSITIVE_EVENT", confirmEvent);
            bundle.putString("MCW_NEGATIVE_LABEL", rejectLabel);
            bundle.putParcelable("MCW_NEGATIVE_EVENT", rejectEvent);
            bundle.putString("MCW_NEUTRAL_LABEL", neutralLabel);
            bundle.putParcelable("MCW_NEUTRAL_EVENT", neutralEvent);
            fragment.setArguments(bundle);
            fragment.setCancelable(cancelable);
            return fragment;
        }
    }
}
