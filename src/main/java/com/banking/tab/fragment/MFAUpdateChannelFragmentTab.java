/*
 * Tablet variant of the screen for choosing or editing text and call channels. It swaps in tablet
 * layouts for the main view and for the edit and add rows the base class asks for. Hiding the
 * can't-access button also hides the footer line and the header.
 */
package com.banking.tab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.banking.R;
import com.banking.activities.fragment.MFAUpdateChannelFragment;

public class MFAUpdateChannelFragmentTab extends MFAUpdateChannelFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = createInflater(inflater).inflate(R.layout.mfa_text_me_call_me_layout_tab, null);

        return rootView;

    }

    @Override
    protected final void hideCantAccessButton() {
        Button cantAccessButton = findViewInHost(R.id.btn_cant_access);
        cantAccessButton.setVisibility(View.GONE);
        // hide the footer line image as well
        ImageView unicorn = findViewInHost(R.id.line_footerId);
        unicorn.setVisibility(View.GONE);

        // also hide the title
        View titleview = findViewInHost(R.id.txt_header);
        // The header lookup is null-checked, so a layout without txt_header is simply skipped.
        if (null != titleview) {
            titleview.setVisibility(View.GONE);
        }
    }

    @Override
    protected final View createEditRow() {
        // Each call inflates a fresh, unattached row view for the caller to add.
        return getLayoutInflater().inflate(R.layout.mfa_edit_num_row_tab, null);
    }

    @Override
    protected final View createAddRow() {
        return getLayoutInflater().inflate(R.layout.mfa_row_add_num_tab, null);
    }

}
