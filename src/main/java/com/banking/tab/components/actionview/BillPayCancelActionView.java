package com.banking.tab.components.actionview;

import android.content.Context;
import android.util.AttributeSet;

import com.banking.R;

/**
 * Custom Actionview class for the Cancel button in bill pay.
 *
 */
public class BillPayCancelActionView extends CancelActionView {

    /**
     * Constructor with context and xml attributes.
     */
    public BillPayCancelActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor with context.
     */
    public BillPayCancelActionView(Context context) {
        super(context);
    }

    /**
     * Returns Text to display in landscape mode. In this case its Cancel
     * Payment
     */
    @Override
    protected int getLandscapTextID() {
        // Called from the CancelActionView constructor before this class's own fields are set, so
        // it must return a constant.
        return R.string.billpay_CancelPayment;
    }

    /**
     * Returns Text to display in portrait mode. In this case its Cancel
     */
    @Override
    protected int getPortraitTextID() {
        // Same constraint as the landscape text id.
        return R.string.ActionSheetButton_Cancel;
    }
}
