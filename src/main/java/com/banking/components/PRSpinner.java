/*
 * Replaces the spinner's own popup with an AlertDialog when an activity has been given and the
 * adapter is a ListAdapter; otherwise a click takes the superclass path. The dialog is built on
 * the context DeviceUtils returns for the activity. It lists the adapter's rows with the current
 * one checked and adds a Cancel button only when showCancelButton is set.
 */
package com.banking.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import com.banking.R;
import com.banking.utils.DeviceUtils;

/**
 * Account spinner of the purchase rewards screen. Its choices open in a dialog on the given
 * activity, with a Cancel button when showCancelButton is set.
 */
public class PRSpinner extends IFSSpinner {

    public boolean showCancelButton;

    /**
     * Set through setActivity; while it is null, performClick keeps the superclass behaviour.
     */
    private Activity activity;

    public PRSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PRSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRSpinner(Context context) {
        super(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean performClick() {
        final SpinnerAdapter adapter = getAdapter();
        // setSingleChoiceItems needs a ListAdapter, so any other SpinnerAdapter also falls back to
        // the superclass.
        if (activity == null || !(adapter instanceof ListAdapter)) {
            return super.performClick();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(activity));
        if (getPrompt() != null) {
            builder.setTitle(getPrompt());
        }
        // This spinner is the dialog's click listener, so choosing a row goes to its onClick.
        builder.setSingleChoiceItems((ListAdapter) adapter, getSelectedItemPosition(), this);
        if (showCancelButton) {
            builder.setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the dialog; the selection is left unchanged.
                    dialog.dismiss();
                }
            });
        }
        builder.show();
        return true;
    }
}
