/*
 * Tablet variant of the add-channel MFA screen. setupViews binds the phone control and text-me
 * button and keeps selectedCountry in step with the control's country picker; submitWithProtocol
 * then sends the dial code, entered text and original text to submitContact.
 */
package com.banking.tab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.banking.R;
import com.banking.activities.MFAInformationActivity;
import com.banking.activities.fragment.MFAAddChannelFragment;
import com.banking.tab.components.PhoneControl;
import com.banking.utils.CountryUtils;

/**
 * MFAAddChannelFragmentTab class is def. optimized for tablets
 *
 */
public class MFAAddChannelFragmentTab extends MFAAddChannelFragment {

    /**
     * Set in setupViews; submitWithProtocol reads it, so setupViews must run first.
     */
    private PhoneControl phoneControl;
    Button tabletTextMeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.mfa_no_number_layout_tab, null);
        return rootView;
    }

    @Override
    public final void setupViews() {
        setupHeaderAndButtons();

        phoneControl = (PhoneControl) findViewInHost(R.id.phoneControl);
        tabletTextMeButton = (Button) findViewInHost(R.id.btn_textme);
        findViewInHost(R.id.mfa_info_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {

                Intent infoActivity = new Intent(context,
                        MFAInformationActivity.class);
                launchAndFinish(infoActivity);
            }
        });

        phoneControl.setOnCountrySelectionListener(new PhoneControl.CountrySelectionListener() {

            @Override
            public final void onCountrySelected(CountryUtils.Country country) {
                // The text-me button is enabled only for the default country, so picking any other
                // country disables it; selectedCountry is updated in both cases.
                if (!country.equals(CountryUtils.defaultCountry)) {
                    tabletTextMeButton.setEnabled(false);
                } else {
                    tabletTextMeButton.setEnabled(true);
                }
                selectedCountry = country;
            }
        });
        // Applies the same rule to a country already chosen before setup; a null or default
        // country leaves the button's state from the layout.
        if (selectedCountry != null) {
            if (!selectedCountry.equals(CountryUtils.defaultCountry)) {
                tabletTextMeButton.setEnabled(false);
            }
        }

    }

    @Override
    public final void submitWithProtocol(String result) {
        String originalPhoneNumber = phoneControl.getOrginalText();
        String phoneNumberString = phoneControl.getText().toString();
        // The "+" is removed from the dial code, so "+44" is sent as "44", together with the
        // displayed text, the original text and the result.
        submitContact(phoneControl.getCountry().dialCode.replace("+", ""), phoneNumberString, originalPhoneNumber, result);
    }

    @Override
    public final void saveOriginalPhoneNumber() {
        // Looks the control up by id instead of using phoneControl, so it does not depend on
        // setupViews having set the field.
        savedPhoneNumber = ((PhoneControl) findViewInHost(R.id.phoneControl)).getOrginalText();
    }
}
