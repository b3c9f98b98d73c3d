/*
 * Spinner that also reports each item picked through its dialog click callback to a
 * PositionListener set from outside.
 */
package com.banking.components;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.banking.listeners.PositionListener;

public class IFSSpinner extends Spinner {

    private PositionListener selectionListener;

    public IFSSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IFSSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IFSSpinner(Context context) {
        super(context);
    }

    /**
     * Runs the normal Spinner handling first, then passes on the picked index. The listener is
     * called without a null check, so one must be set before the user can pick an item.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        selectionListener.onPositionChanged(which);
    }

    public void setSpinnerSelectionListener(PositionListener listener) {
        selectionListener = listener;
    }

    public PositionListener getSpinnerSelectionListener() {
        return selectionListener;
    }
}
