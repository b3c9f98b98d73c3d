/*
 * Tablet variant of the MFA poll-status screen. It inflates a tablet layout, and once the
 * inherited initViews runs, it fills the hint text and resend button according to isTextMode and
 * sends the button's clicks to this fragment. The attention icon is suppressed, and
 * resetResendButton later swaps the hint to the no-longer-have message.
 */
package com.banking.tab.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.fragment.MFAPollStatusFragment;
import com.banking.utils.DeviceUtils;

public class MFAPollStatusFragmentTab extends MFAPollStatusFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with no parent, so nothing is attached here; the returned view is also kept in
        // the inherited rootView field.
        rootView = createInflater(inflater).inflate(R.layout.mfa_poll_status_layout_tab, null);

        return rootView;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        TextView awhileTextView = findViewInHost(R.id.txt_awhileText);
        Button sendAgain = findViewInHost(R.id.btn_sendAgain);
        sendAgain.setOnClickListener(this);
        // isTextMode picks the text-message or phone-call wording, and Html.fromHtml renders any
        // markup held in the string resource.
        awhileTextView.setText(isTextMode ? Html.fromHtml(DeviceUtils.getStringResource(R.string.mfa_been_awhile_text)) :
            Html.fromHtml(DeviceUtils.getStringResource(R.string.mfa_been_awhile_call)));

        sendAgain.setText(isTextMode ? DeviceUtils.getStringResource(R.string.mfa_text_again) :
            DeviceUtils.getStringResource(R.string.mfa_call_again));
        // The content description repeats the visible label so screen readers announce the same
        // action.
        sendAgain.setContentDescription(isTextMode ? DeviceUtils
            .getStringResource(R.string.mfa_text_again) : DeviceUtils
            .getStringResource(R.string.mfa_call_again));
    }

    @Override
    protected final void showAttentionIcon() {
        // don't show for tablets!!
    }

    /**
     * Updates the hint text and the resend button texts.
     */
    @Override
    protected final void resetResendButton(Button sendAgain) {
        TextView awhileTextView = findViewInHost(R.id.txt_awhileText);
        awhileTextView.setText(DeviceUtils.getStringResource(R.string.mfa_no_longer_have));
        sendAgain.setText(DeviceUtils.getStringResource(R.string.mfa_text_again));
        sendAgain.setContentDescription(DeviceUtils.getStringResource(R.string.mfa_text_again));
    }
}
