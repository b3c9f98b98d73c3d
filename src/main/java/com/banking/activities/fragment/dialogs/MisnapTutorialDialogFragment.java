/*
 * Shows a non-cancelable tutorial dialog with a tip text and an OK button. newInstance records
 * which tips to show in the arguments and keeps the listener in a field. onCreateDialog inflates
 * the layout with the dialog context, chooses the text, and wires the button to dismiss the dialog
 * and then notify the listener.
 */
package com.banking.activities.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.utils.DeviceUtils;

public final class MisnapTutorialDialogFragment extends DialogFragment {
    /**
     * Package-private and possibly null; only the OK button's click handler calls it.
     */
    OnTutorialDismissedListener tutorialListener;

    public static MisnapTutorialDialogFragment newInstance(int helpSide,
                                                            OnTutorialDismissedListener tutorialListener) {
        MisnapTutorialDialogFragment fragment = new MisnapTutorialDialogFragment();
        fragment.tutorialListener = tutorialListener;
        Bundle args = new Bundle();
        args.putInt("help_side", helpSide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getInt returns 0 when the key is absent, which selects the auto tips.
        int helpSide = args.getInt("help_side");

        Context ctx = DeviceUtils.getDialogContext(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        View tutorialView = LayoutInflater
                .from(DeviceUtils.getDialogContext(getActivity()))
                .inflate(R.layout.misnap_tutorial_dialog, (ViewGroup) getView(), false);

        // setup text
        TextView text = (TextView) tutorialView.findViewById(R.id.misnap_tutorial_text);
        // A value of 0 selects misnap_auto_tips; any other value, for example 1, selects
        // misnap_manual_tips.
        text.setText(helpSide == 0 ? R.string.misnap_auto_tips : R.string.misnap_manual_tips);

        // setup buttons
        Button btn = (Button) tutorialView.findViewById(R.id.misnap_tutorial_ok_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss is requested before the listener runs, so the listener is notified
                // after the dialog starts closing.
                dismiss();
                // notify the listener
                if (tutorialListener != null) {
                    tutorialListener.onDismissed();
                }
            }
        });

        builder.setTitle(null);
        builder.setView(tutorialView);
        builder.setCancelable(false);
        // With both flags set, the back key does not close the dialog; onCancel still turns any
        // cancel into a dismiss.
        setCancelable(false);

        return builder.create();
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        dismiss();
    }

    public interface OnTutorialDismissedListener {
        void onDismissed();
    }
}
