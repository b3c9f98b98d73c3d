/*
 * Tablet variant of the MFA security-info screen. It inflates a tablet static-info layout, and
 * after the base class's activity-created setup, it shows the back button and makes it call
 * handleBackPress.
 */
package com.banking.tab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.banking.R;
import com.banking.activities.fragment.MFASecurityInfoFragment;

public class MFASecurityInfoFragmentTab extends MFASecurityInfoFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = createInflater(inflater).inflate(R.layout.mfa_static_info_layout_tab, null);

        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewInHost(R.id.Btn_Back).setVisibility(View.VISIBLE);
        // The button is looked up again and cast only when found, and its clicks go to
        // handleBackPress.
        View view = findViewInHost(R.id.Btn_Back);
        if (view != null) {
            Button btnBackAction = (Button) view;
            btnBackAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    handleBackPress();
                }
            });
        }
    }

}
