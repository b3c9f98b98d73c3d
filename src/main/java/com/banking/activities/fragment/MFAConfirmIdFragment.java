/*
 * Builds an MFA screen that lists the user's phone numbers from the session's MFADataContainer.
 * Each row has a text button and a call button, and each button is enabled only when the number is
 * a key in the SMS map or the call map. Tapping an enabled button stores the chosen contact and
 * channel in static fields and sends an InitOOBwithDestInfoObj request. When a dialog is later
 * dismissed, onDialogDismissed reads that stored contact and opens the poll-status activity.
 * onPrepareFragment clears the selection, so a dismissal before any tap launches nothing.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.MFAPollStatusActivity;
import com.banking.activities.MFASecurityInfoActivity;
import com.banking.activities.MFAUpdateChannelActivity;
import com.banking.model.datacontainer.MFADataContainer;
import com.banking.model.datacontainer.common.ContactInfo;
import com.banking.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

import java.util.List;
import java.util.Map;

public class MFAConfirmIdFragment extends LoginBaseFragment {

    /**
     * Static, so it is shared by every instance of this fragment. It is true after a text tap and
     * false after a call tap, and it is forwarded as keyProtocalStatus.
     */
    private static boolean smsSelected;

    /**
     * Contact taken from the last tapped button's tag. While it is null, onDialogDismissed does
     * nothing.
     */
    private static ContactInfo selectedContact;

    @Override
    public void onCreate(final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater aInflater, final ViewGroup aContainer,
        final Bundle aSavedInstanceState) {

        // Inflated without a parent, so child views are found later through findViewInHost in
        // initViews rather than here.
        rootView = createInflater(aInflater).inflate(R.layout.mfa_text_me_call_me_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle aSavedInstanceState) {
        super.onActivityCreated(aSavedInstanceState);
        // initViews runs here rather than in onCreateView because it looks views up through the
        // host.
        initViews();
        clearErrorButtonAndIcon();
    }

    protected void initViews() {
        backEnabled = false;

        final Button btnCantAccess = (Button) findViewInHost(R.id.btn_cant_access);

        // The label becomes plural for two or more numbers. For zero or one number the padding
        // layout is set INVISIBLE, which hides it but keeps its space.
        if (hasMultipleNumbers()) {
            btnCantAccess.setText(R.string.mfa_cant_access_numbers);
        } else {
            btnCantAccess.setText(R.string.mfa_cant_access_number);
            final View mFAPadding = this.findViewInHost(R.id.layout_padding);
            if (mFAPadding != null) {
                mFAPadding.setVisibility(View.INVISIBLE);
            }
        }

        btnCantAccess.setOnClickListener(this);

        final TextView txtInfo = (TextView) findViewInHost(R.id.txt_header_info);
        txtInfo.setText(R.string.mfa_need_identity);

        // Only the presence of keyTryAgain is checked and its value is never read. It swaps the
        // header to the HTML "didn't get response" text and shows the header icon.
        if (getHostIntent().hasExtra("keyTryAgain")) {
            txtInfo.setText(Html.fromHtml(DeviceUtils.getStringResource(R.string.mfa_didnt_get_respose)));

            final ImageView mFAHeaderIcon = (ImageView) this.findViewInHost(R.id.header_image_icon);
            if (mFAHeaderIcon != null) {
                mFAHeaderIcon.setVisibility(View.VISIBLE);
            }
        }

        final MFADataContainer dataContainer = getDataContainer();
        final Map<String, ContactInfo> callMap = dataContainer.getCallMap();
        final Map<String, ContactInfo> smsMap = dataContainer.getSmsMap();
        final List<String> numberList = dataContainer.getDisplayNumberList();

        final LinearLayout numberRowLayout = (LinearLayout) this.findViewInHost(R.id.number_row_layout);

        // A null or empty list adds no rows, leaving only the header and the "can't access"
        // button.
        if (numberList != null && numberList.size() > 0) {
            for (String number : numberList) {
                // Not final, because it is reassigned below as a fallback used only to decide
                // formatting.
                ContactInfo sms = smsMap.get(number);
                final ContactInfo call = callMap.get(number);

                final View mFANumberRow = this.createNumberRow();
                final TextView mfanumberRowTextView = mFANumberRow.findViewById(R.id.txt_phone_num);
                String spokenStringNumber = "";

                final Button btnText = (Button) mFANumberRow.findViewById(R.id.btn_txtme);
                // The tag carries the ContactInfo that onClick reads back. A disabled button gets
                // no listener and no tag.
                if (sms != null) {
                    btnText.setOnClickListener(this);
                    btnText.setTag(sms);
                    spokenStringNumber = getResources().getString(R.string.enabled_text_btn);
                } else {
                    mFANumberRow.findViewById(R.id.back_text);
                    disableButton(btnText);
                    spokenStringNumber = getResources().getString(R.string.disabled_text_btn);
                }
                btnText.setContentDescription(spokenStringNumber);

                final Button btnCall = (Button) mFANumberRow.findViewById(R.id.btn_callme);
                if (call != null) {
                    btnCall.setOnClickListener(this);
                    btnCall.setTag(call);
                } else {
                    mFANumberRow.findViewById(R.id.back_call);
                    disableButton(btnCall);
                }

                // After this step sms is non-null when the number is in either map. A number found
                // only in the call map is still formatted, while a number found in neither map is
                // shown as given.
                if (sms == null) {
                    sms = call;
                }

                String num = number;
                if (sms != null && !TextUtils.isEmpty(number)) {
                    // Format the text display
                    num = DeviceUtils.formatPhoneNumber(number);
                }

                mfanumberRowTextView.setText(num);
                numberRowLayout.addView(mFANumberRow);
            }
        }
    }

    protected View createNumberRow() {
        return this.getLayoutInflater().inflate(R.layout.mfa_number_row, null);
    }

    /**
     * Gives the button a disabled look, keeping its horizontal padding.
     *
     * @param aButton the button to disable.
     */
    protected void disableButton(final Button aButton) {
        // The horizontal padding is saved first and restored after the background change. Vertical
        // padding is forced to zero.
        final int paddingLeft = aButton.getPaddingLeft();
        final int paddingRight = aButton.getPaddingRight();
        aButton.setBackgroundResource(R.drawable.btnselection_disabled);
        aButton.setPadding(paddingLeft, 0, paddingRight, 0);
        aButton.setTextColor(getResources().getColor(R.color.disabled_btn_text));
    }

    /**
     * Check if MFA contains multiple numbers.
     *
     * @return TRUE if number count is greater than 1.
     */
    private static boolean hasMultipleNumbers() {
        final List<String> displayNumberList = getDataContainer().getDisplayNumberList();
        // A list of two entries gives true, while one entry, zero entries or a null list give
        // false.
        final boolean hasMultipleNumbers = displayNumberList != null && displayNumberList.size() > 1;
        return hasMultipleNumbers;
    }

    @Override
    public void onClick(final View aView) {
        final MFADataContainer dataContainer = getDataContainer();
        int id = aView.getId();
        // Every row's buttons share the same ids, so the destination comes from the tag and not
        // from the id. super.onClick runs afterwards for every id, including unmatched ones.
        if (id == R.id.btn_txtme) {
            smsSelected = true;
            this.sendOobRequest("SMS", (ContactInfo) aView.getTag());
        } else if (id == R.id.btn_callme) {
            smsSelected = false;
            this.sendOobRequest("VOICE", (ContactInfo) aView.getTag());
        } else if (id == R.id.btn_cant_access) {
            final Intent intent;
            // First-time OOB users go to the update-channel screen with showAddRow set from the
            // number count. Everyone else goes to the security-info screen.
            if (dataContainer.isFirstTimeOOBUser()) {
                intent = new Intent(context, MFAUpdateChannelActivity.class);
                intent.putExtra("showAddRow", hasMultipleNumbers());
                launchAndFinish(intent);
            } else {
                intent = new Intent(context, MFASecurityInfoActivity.class);
                launchAndFinish(intent);
            }
        }
        super.onClick(aView);
    }

    private static MFADataContainer getDataContainer() {
        // Looked up in the SessionState singleton by this class's name. The cast assumes that
        // entry is an MFADataContainer.
        return (MFADataContainer) SessionState.getInstance().getDataContainer(MFADataContainer.class.getName());
    }

    /**
     * Sends an OOB request for the given channel and destination.
     *
     * @param aChannelType the channel type, "SMS" or "VOICE".
     * @param aDestination the contact the code is sent to.
     */
    private void sendOobRequest(final String aChannelType, final ContactInfo aDestination) {
        InitOOBwithDestInfoObj request = new InitOOBwithDestInfoObj();
        // Stored before the request is sent so that onDialogDismissed can find it. The destination
        // must be non-null, or getIDType throws.
        selectedContact = aDestination;
        request.setChannelType(aChannelType);
        request.setIdType(selectedContact.getIDType());
        request.setContactInfo(selectedContact.getContactInfo());
        sendRequest(request);
    }

    @Override
    public final void onPrepareFragment() {
        // The selection is cleared before super runs, so no earlier choice leaks into a fresh
        // attempt.
        selectedContact = null;
        smsSelected = false;
        super.onPrepareFragment();
    }

    @Override
    public final void onDialogDismissed() {
        if (selectedContact != null) {
            Intent intent = new Intent(context, MFAPollStatusActivity.class);
            intent.putExtra("phoneNumber", selectedContact.getContactInfo());
            // True means SMS and false means voice.
            intent.putExtra("keyProtocalStatus", smsSelected);
            intent.putExtra("keyIdType", selectedContact.getIDType());
            intent.putExtra("countryCode", selectedContact.getCountryCode());
            intent.putExtra("START_POLL_SERVICE", true);
            launchAndFinish(intent);
        }
    }

}
