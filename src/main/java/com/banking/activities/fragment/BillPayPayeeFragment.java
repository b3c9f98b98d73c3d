/*
 * Inflates the bill-pay payee screen. It uses the layout without the add-payee option when
 * DeviceUtils reports adding payees disabled, and the full payee layout otherwise. The inflated
 * root is stored in rootView and returned.
 */
package com.banking.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.utils.DeviceUtils;

/**
 * Fragment for bill payment payees.
 */
public class BillPayPayeeFragment extends BaseScreenFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DeviceUtils.isAddPayeeDisabled()) {
            rootView = createInflater(inflater).inflate(R.layout.bill_pay_payee_no_add_layout, container, false);
        } else {
            rootView = createInflater(inflater).inflate(R.layout.bill_pay_payee_layout, container, false);
        }

        return rootView;
    }
}
