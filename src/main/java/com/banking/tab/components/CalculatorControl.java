/*
 * Builds a keypad and a MoneyControlTab amount field from one of two layouts, and sends each
 * keypad click to that field. The layout is chosen by callerContext, which is read from the first
 * calculator attribute before inflation and can be changed later through setCallerContext; that
 * call removes the layout and inflates it again. Because a rebuild replaces the views, the action
 * listener is kept in a field and reattached to the new button. setAmount and setMaxAmount act on
 * the field of the current layout.
 */
package com.banking.tab.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.banking.R;
import com.banking.tab.adapters.KeypadAdapter;
import com.banking.utils.DeviceUtils;

/**
 * Keypad control that feeds the pressed digits into a MoneyControlTab.
 */
public class CalculatorControl extends LinearLayout implements View.OnClickListener {
    private android.widget.Button actionButton;
    private MoneyControlTab moneyControl;
    private Context context;
    /**
     * 0 selects the schedule layout and any other value selects the standard one; every
     * constructor starts it at 1.
     */
    private int callerContext = 1;
    /**
     * Kept so that a rebuilt button can be given the same listener.
     */
    private OnClickListener actionListener;

    /**
     * Sets the click listener of the action button.
     *
     * @param view
     *            the listener of the action button
     */
    public void setActionButtonListener(OnClickListener view) {
        // A null listener is ignored, so the previous one stays on the button.
        if (view != null) {
            actionListener = view;
            actionButton.setOnClickListener(view);
        }
    }

    /**
     * Rebuilds only on a change; the old layout is removed, inflateViews adds the new one and
     * rebinds actionButton and moneyControl to its views, and the action listener moves to the
     * new button.
     */
    public void setCallerContext(int context) {
        if (this.callerContext != context) {
            this.callerContext = context;
            removeAllViews();
            inflateViews();
            actionButton.setOnClickListener(actionListener);
            invalidate();
        }

    }

    public int getCallerContext() {
        return callerContext;
    }

    public CalculatorControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        callerContext = 1;
        // Attributes are read before inflating because the layout choice depends on callerContext.
        readAttributes(attrs);
        inflateViews();
    }

    public CalculatorControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        callerContext = 1;
        readAttributes(attrs);
        inflateViews();
    }

    public CalculatorControl(Context context) {
        super(context);
        this.context = context;
        callerContext = 1;
        inflateViews();
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray calculatorAttrs = this.getContext().obtainStyledAttributes(
                attrs, R.styleable.calculator);
        final int count = calculatorAttrs.getIndexCount();
        for (int i = 0; i < count; i++) {
            final int attr = calculatorAttrs.getIndex(i);
            switch (attr) {
                // Matches the first attribute of the calculator styleable, whose string is parsed
                // as an integer. For example, "2" gives 2 and the standard layout, while text that
                // is not a number, or no string at all, gives 0 and the schedule layout.
                case 0:
                    String caller = calculatorAttrs.getString(attr);
                    try {
                        int context = Integer.parseInt(caller);
                        callerContext = context;
                    } catch (NumberFormatException e) {
                        callerContext = 0;
                    }

                    break;

                default:
                    break;
            }
        }

        calculatorAttrs.recycle();
    }

    public void setActionButtonText(String text) {
        if (actionButton != null)
            actionButton.setText(text);
    }

    private void inflateViews() {
        LayoutInflater mInflater = LayoutInflater.from(DeviceUtils.getContext());
        View parentView = null;
        if (callerContext == 0) {
            // Inflated with no root and attached by addView at the end of this method.
            parentView = mInflater.inflate(R.layout.moneycontroltab_for_schedule, null);
        } else {
            parentView = mInflater.inflate(R.layout.moneycontroltab_layout, null);
        }
        // Both layouts must contain these ids, and each rebuild rebinds the fields to the new
        // views.
        actionButton = ((android.widget.Button) parentView.findViewById(R.id.btn_Transfer));
        GridView gridView = (GridView) parentView.findViewById(R.id.moneyGridLayout);
        moneyControl = (MoneyControlTab) parentView.findViewById(R.id.tfrAmntEditTxt);
        KeypadAdapter keypadAdapter = new KeypadAdapter();
        gridView.setAdapter(keypadAdapter);
        keypadAdapter.clickListener = this;
        addView(parentView);
    }

    public void setAmount(String mAmount) {

        moneyControl.setAmount(mAmount);
    }

    @Override
    public void onClick(View v) {
        // Each clicked key must carry a KeyItem as its tag; the item's type picks the action.
        KeypadAdapter.KeyItem keyItem = (KeypadAdapter.KeyItem) v.getTag();
        switch (keyItem.type) {
            case 0:
                // Type 0 is a digit, and its label is appended to the amount.
                moneyControl.handleKeyPress(keyItem.label, false);
                break;
            case 1:
                // Type 1 removes the last character; any other type is ignored.
                moneyControl.handleKeyPress(null, true);
                break;
            default:
                break;
        }

    }

    public void setMaxAmount(String maxAmount) {
        moneyControl.setMaxAmount(maxAmount);
    }


}
