/*
 * Shows the check-endorsement instructions as a dialog fragment with a single button. newInstance
 * puts optional custom text in the arguments and keeps the dismissal listener in a field. onCreate
 * chooses that text or a default string built from the IFF header, and onCreateView inflates the
 * layout, tints the header icon and wires the button. onStart stretches the window on phones,
 * focuses the button and announces that an endorsement is required. Pressing the button notifies
 * the listener, or posts a RefreshEvent when there is none, and then dismisses the dialog.
 */
package com.banking.activities.fragment.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.banking.R;
import com.banking.events.RefreshEvent;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.DeviceUtils;

/**
 * Displays the back of check endorsement text in a modal view with a 'Got It' button.
 */

public final class BackOfCheckDialogFragment extends DialogFragment {
    /**
     * Null when the fragment is built with the one-argument newInstance; the button then falls
     * back to posting a RefreshEvent.
     */
    private OnBackOfCheckDismissedListener listener;
    private View gotItButton;
    /**
     * Resolved in onCreate before onCreateView places it in the mobile_deposit_text view.
     */
    private String customText;

    public static BackOfCheckDialogFragment newInstance(String text) {
        return newInstance(text, null);
    }

    public static BackOfCheckDialogFragment newInstance(String customText, OnBackOfCheckDismissedListener onBackOfCheckDismissedListener) {
        BackOfCheckDialogFragment backOfCheckDialogFragment = new BackOfCheckDialogFragment();
        if (onBackOfCheckDismissedListener != null) {
            backOfCheckDialogFragment.listener = onBackOfCheckDismissedListener;
        }

        Bundle args = new Bundle();
        // Null or empty text stores no key, so onCreate builds the default text instead.
        if (!TextUtils.isEmpty(customText)) {
            args.putString("CUSTOM_TEXT", customText);
        }
        backOfCheckDialogFragment.setArguments(args);
        // Keeps the back key from closing the dialog; onCancel still dismisses if a cancel does
        // happen.
        backOfCheckDialogFragment.setCancelable(false);
        return backOfCheckDialogFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args.containsKey("CUSTOM_TEXT")) {
            customText = args.getString("CUSTOM_TEXT");
        } else {
            // The trimmed header string is the single format argument passed to
            // print_mobile_deposit_only.
            String iffHeader = DeviceUtils.getStringResource(R.string.IFF_Header_Text).trim();
            customText = DeviceUtils.getString(R.string.print_mobile_deposit_only, new Object[]{iffHeader});
        }
        // Called in onCreate because the style must be set before the framework creates the
        // dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        View rootView = inflater.inflate(R.layout.misnap_check_back_tutorial_dialog, container, false);
        Drawable d = ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.icon_alert_transfer_fee, null);
        // The icon is optional: if the drawable cannot be loaded, the header gets no left
        // drawable.
        if (d != null) {
            // SRC_ATOP recolours the drawable's opaque pixels with transfer_alert_icon while
            // keeping its shape.
            d.setColorFilter(ContextCompat.getColor(ctx, R.color.transfer_alert_icon), PorterDuff.Mode.SRC_ATOP);
            TextView title = (TextView) rootView.findViewById(R.id.endorsement_header_id);
            title.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        }
        ((TextView) rootView.findViewById(R.id.mobile_deposit_text)).setText(customText);

        gotItButton = rootView.findViewById(R.id.btn_got_it);
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one of the two notifications is sent, and then the dialog is dismissed.
                if (listener != null) {
                    listener.onDismissed();
                } else {
                    DeviceUtils.getEventBus().post(new RefreshEvent());
                }
                dismiss();
            }
        });

        return rootView;
    }

    /*
     * On phones the dialog takes up the entire screen.
     */
    @Override
    public final void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // Tablets keep the default dialog size; the null checks cover getDialog and getWindow
        // returning null.
        if (!DeviceUtils.shouldUseTabletLayout() && dialog != null) {
            final Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                //Show the Dialog as a full window hiding the background.
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        // Null when onCreateView has not run; otherwise focus moves to the only action on screen.
        if (gotItButton != null) {
            gotItButton.requestFocus();
        }

        // Announce that an endorsement is required.
        AccessibilityUtils.announceForAccessibility(
                DeviceUtils.getDialogContext(getActivity()),
                R.string.deposit_endorsement_required);
    }

    /**
     * Uses commit rather than commitAllowingStateLoss, so calling it after the activity has saved
     * its state throws an IllegalStateException.
     */
    public final void display(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "BackOfCheckDialogFragment");
        transaction.commit();
    }

    /**
     * Converts any cancel into a dismiss that removes the fragment; neither the listener nor the
     * event bus is notified on this path.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        dismiss();
    }

    /**
     * Implemented by callers that want a callback instead of the RefreshEvent when the button is
     * pressed.
     */
    public interface OnBackOfCheckDismissedListener {
        void onDismissed();
    }
}
