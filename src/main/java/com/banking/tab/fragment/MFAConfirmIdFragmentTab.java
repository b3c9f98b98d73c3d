/*
 * Tablet variant of the MFA confirm-identity screen: it picks the header's visibility from the
 * host intent before the parent's setup, restyles disabled buttons with tablet padding and colors,
 * and inflates tablet number rows.
 */
package com.banking.tab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.fragment.MFAConfirmIdFragment;

/**
 * MFAConfirmIdFragmentTab class is def. optimized for tablets
 *
 */
public class MFAConfirmIdFragmentTab extends MFAConfirmIdFragment {

    @Override
    protected final void initViews() {
        TextView headerTextView = (TextView) findViewInHost(R.id.txt_header);

        // Any keyTryAgain extra hides the header, whatever its value; this is set before
        // super.initViews runs.
        if (getHostIntent().hasExtra("keyTryAgain")) {
            headerTextView.setVisibility(View.GONE);
        } else {
            headerTextView.setVisibility(View.VISIBLE);
        }
        super.initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.mfa_text_me_call_me_layout_tab, null);
        return rootView;
    }

    @Override
    protected final void disableButton(Button buttonToEnable) {
        // Every button gets the disabled background; only btn_txtme and btn_callme also get their
        // own horizontal padding and the disabled text color. Padding follows the background
        // because setting a background can replace a view's padding.
        buttonToEnable.setBackgroundDrawable(getResources().getDrawable(R.drawable.mfa_disable_button_selector));
        switch (buttonToEnable.getId()) {
            case R.id.btn_txtme:
                buttonToEnable.setPadding(getResources().getDimensionPixelOffset(R.dimen.Mfa_textMe_button_padding_left), 0, getResources().getDimensionPixelOffset(R.dimen.Mfa_textMe_button_padding_right), 0);
                buttonToEnable.setTextColor(getResources().getColor(R.color.mfa_disabled_text_color));
                break;
            case R.id.btn_callme:
                buttonToEnable.setPadding(getResources().getDimensionPixelOffset(R.dimen.Mfa_callMe_button_padding_left), 0, getResources().getDimensionPixelOffset(R.dimen.Mfa_callMe_button_padding_right), 0);
                buttonToEnable.setTextColor(getResources().getColor(R.color.mfa_disabled_text_color));
                break;
        }
    }

    @Override
    protected final View createNumberRow() {
        // Rows are inflated without a parent, so their root layout params apply only once the
        // caller adds them to a container.
        return getLayoutInflater().inflate(R.layout.mfa_number_row_tab, null);
    }
}
