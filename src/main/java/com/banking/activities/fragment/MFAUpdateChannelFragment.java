/*
 * Lists the user's registered phone numbers from the session's MFADataContainer. Each number gets
 * an edit row whose button carries that number's ContactInfo as its tag. When exactly one number
 * exists, an add row is appended as well. Both buttons open MFAAddChannelActivity, in edit mode
 * (activityType 2) or add mode (activityType 1), and finish this screen.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.MFAAddChannelActivity;
import com.banking.model.datacontainer.MFADataContainer;
import com.banking.model.datacontainer.common.ContactInfo;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.util.HashMap;
import java.util.List;

public class MFAUpdateChannelFragment extends MFABaseFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.mfa_text_me_call_me_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The shared text-me and call-me layout has a can't-access button that this screen does
        // not use.
        hideCantAccessButton();
        clearErrorButtonAndIcon();

        MFADataContainer dc = ((MFADataContainer) SessionState.getInstance().getDataContainer(
            MFADataContainer.class.getName()));
        final TextView updateHeaderText = (TextView) findViewInHost(R.id.txt_header_info);
        // The header is singular by default and switches to plural when more than one number is
        // listed.
        updateHeaderText.setText(R.string.mfa_update_number);
        final LinearLayout numberLayout = (LinearLayout) findViewInHost(R.id.number_row_layout);

        final List<String> numbers = dc.getDisplayNumberList();
        // Call entries are added first and SMS entries second, so an SMS entry replaces a call
        // entry under the same display number.
        final HashMap<String, ContactInfo> smsCiMap = new HashMap<String, ContactInfo>();
        smsCiMap.putAll(dc.getCallMap());
        smsCiMap.putAll(dc.getSmsMap());
        if (numbers != null && numbers.size() > 0) {
            if (numbers.size() > 1) {
                updateHeaderText.setText(R.string.mfa_update_numbers);
            }
            for (final String displayNum : numbers) {
                // Each display number is expected to be a key in one of the two maps, because the
                // result is dereferenced without a null check.
                final ContactInfo ci = smsCiMap.get(displayNum);
                final View layout = createEditRow();
                final TextView number = (TextView) layout.findViewById(R.id.txt_phone_num);
                number.setText(DeviceUtils.formatPhoneNumber(ci.getContactInfo()));
                final Button btn = (Button) layout.findViewById(R.id.btn_edit);
                btn.setOnClickListener(this);
                // The tag is how onClick learns which number's details to pass on.
                btn.setTag(ci);
                numberLayout.addView(layout);

            }
        }

        // The add row appears only for exactly one number. Zero numbers, or two or more, get no
        // add button.
        if (numbers != null && numbers.size() == 1) {
            final View layout = createAddRow();
            final Button btn = (Button) layout.findViewById(R.id.btn_add);
            btn.setOnClickListener(this);
            numberLayout.addView(layout);
        }
        viewsReady = true;
    }

    protected void hideCantAccessButton() {
        final Button cantAccessButton = (Button) findViewInHost(R.id.btn_cant_access);
        cantAccessButton.setVisibility(View.GONE);
    }

    /**
     * The row is inflated without a parent, so its layout parameters apply only once it is added
     * to numberLayout.
     */
    protected View createEditRow() {
        return getLayoutInflater().inflate(R.layout.mfa_edit_num_row, null);
    }

    protected View createAddRow() {
        return getLayoutInflater().inflate(R.layout.mfa_row_add_num, null);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.btn_edit:
            final Intent updateChannels = new Intent(context, MFAAddChannelActivity.class);
            // The tag set in onActivityCreated supplies the country code, number, default flag and
            // id type for the edit screen.
            final ContactInfo ci = (ContactInfo) view.getTag();
            updateChannels.putExtra("activityType", 2);
            updateChannels.putExtra("countryCode", ci.getCountryCode());
            updateChannels.putExtra("phoneNumber", ci.getContactInfo());
            updateChannels.putExtra("isDefault", ci.getDefault());
            updateChannels.putExtra("keyIdType", ci.getIDType());
            launchAndFinish(updateChannels);
            break;

        case R.id.btn_add:
            final Intent addNumbers = new Intent(context, MFAAddChannelActivity.class);
            // The add path sends an empty addNumbers extra together with activityType 1, and sends
            // no number details.
            addNumbers.putExtra("addNumbers", "");
            final int addMoreProtocol = 1;
            addNumbers.putExtra("activityType", addMoreProtocol);
            launchAndFinish(addNumbers);
            break;
        default:
            super.onClick(view);
            break;
        }

    }

}
