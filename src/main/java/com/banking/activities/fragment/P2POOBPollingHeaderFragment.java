/*
 * Shows the header of an out-of-band verification polling screen: one sentence naming the phone
 * number that the code was texted or called to, plus an attention icon when a wrong code is
 * reported. The phone number, country code and SMS-or-call flag come from the host intent on first
 * creation and from saved state after that, and updateHeaderText builds the text from them. While
 * resumed, the fragment is registered on the event bus. A LogoutCompletedEvent switches an SMS
 * header to the wrong-code message, and a MarkerEvent restores the normal text.
 */
package com.banking.activities.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.HostFragment;
import com.banking.events.LogoutCompletedEvent;
import com.banking.events.MarkerEvent;
import com.banking.utils.DeviceUtils;

public class P2POOBPollingHeaderFragment extends HostFragment {

    private String phoneNumber;
    private String countryCode;
    /**
     * True only when the protocol extra is exactly "SMS"; when false, the header uses the "calling
     * you at" wording instead.
     */
    public boolean sentViaSms;

    @Override
    protected final Dialog createDialog(int dialogType) {
        // The header offers no dialogs, so every dialog type yields null.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.p2p_oob_polling_header_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // A null bundle means first creation, so values come from the launching intent; after
        // recreation they come from what onSaveInstanceState stored under the same keys.
        if (savedInstanceState == null) {
            Intent intent = getHostIntent();
            phoneNumber = intent.getStringExtra("oob_phone_number_key");
            countryCode = intent.getStringExtra("oob_country_code_key");
            // Calling equals on the literal handles a missing extra, which gives false (call
            // wording); the match is case-sensitive.
            sentViaSms = "SMS".equals(intent.getStringExtra("oob_protocol_key"));
        } else {
            phoneNumber = savedInstanceState.getString("oob_phone_number_key");
            countryCode = savedInstanceState.getString("oob_country_code_key");
            // If the key is absent from the bundle, the flag defaults to true (SMS wording).
            sentViaSms = savedInstanceState.getBoolean("oob_protocol_key", true);
        }

        // Runs only after the fields above are set, because the header text is built from them.
        updateHeaderText();

    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause means the subscriber methods below get
        // events only while the fragment is resumed.
        DeviceUtils.getEventBus().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        DeviceUtils.getEventBus().unregister(this);
        super.onPause();

    }

    @Override
    protected final boolean isReady() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("oob_phone_number_key", phoneNumber);
        savedInstanceState.putString("oob_country_code_key", countryCode);
        savedInstanceState.putBoolean("oob_protocol_key", sentViaSms);
    }

    @com.squareup.otto.Subscribe
    public void onInvalidResponse(LogoutCompletedEvent event) {
        TextView textView = ((TextView)findViewInHost(R.id.txt_header_text));
        // For a voice call the header is left as it was; only SMS shows the wrong-code title and
        // icon.
        if (sentViaSms) {
            textView.setText(DeviceUtils.getStringResource(R.string.p2p_oob_alert_title_wrong_code));
            findViewInHost(R.id.img_attention).setVisibility(View.VISIBLE);
        }
    }

    @com.squareup.otto.Subscribe
    public void onRestartPolling(MarkerEvent event) {
        updateHeaderText();
    }

    private void updateHeaderText() {

        TextView textView = ((TextView)findViewInHost(R.id.txt_header_text));
        // Hides the icon that onInvalidResponse may have shown, so restarting polling clears the
        // wrong-code state.
        findViewInHost(R.id.img_attention).setVisibility(View.GONE);

        String displayedPhoneNumber = phoneNumber;
        // For example, a country code of "1" and a number of "5551234567" become "+1 5551234567"
        // before formatting. A null or empty country code passes the number through unchanged.
        if (!TextUtils.isEmpty(countryCode)) {
            displayedPhoneNumber = "+" + countryCode + " " + displayedPhoneNumber;
        }
        displayedPhoneNumber = DeviceUtils.formatPhoneNumber(displayedPhoneNumber);

        if (sentViaSms) {
            textView.setText(DeviceUtils.getString(R.string.p2p_oob_text_you_at, new Object[]{displayedPhoneNumber}));
        } else {
            textView.setText(DeviceUtils.getString(R.string.p2p_oob_calling_you_at, new Object[]{displayedPhoneNumber}));
        }

    }
}
