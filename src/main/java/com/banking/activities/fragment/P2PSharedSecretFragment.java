/*
 * Collects a phone number as a second-factor token for the contact passed in the fragment
 * arguments. When the contact has stored phone tokens, each is listed as a tappable row, followed
 * by an "enter new number" row that reveals the input field; when it has none, the input is shown
 * at once. Tapping a row or submitting a formatted number writes the number into the host
 * activity's fragmentState bundle and restores the previous tab. Back and invalid input open a
 * non-cancelable dialog whose open state lives in a static flag, so onResume can reopen it after
 * recreation while onDestroy dismisses the current instance.
 */
package com.banking.activities.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PActivity;
import com.banking.components.IFSButton;
import com.banking.components.PhoneNumberEditText;
import com.banking.controller.P2PBaseController;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PPhoneToken;
import com.banking.p2p.P2PUtils;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;

import java.util.List;

public class P2PSharedSecretFragment extends P2PBaseController {


    P2PActivity activity;
    PhoneNumberEditText phoneNumberInput;
    IFSButton submitButton;
    /**
     * True once the user has tapped the new-number row; it is saved in onSaveInstanceState and
     * read back in onActivityCreated, so the input and submit button stay visible after the
     * fragment is recreated.
     */
    boolean newNumberEntered;
    private TextView additionalVerificationView;
    private TextView hintLineView;
    private P2PContactEntry contactEntry;
    // Set while the "phone number required" dialog is open, so it is shown again on resume.
    static boolean confirmDialogShowing;
    /**
     * The dialog this instance last showed; onResume uses it to avoid stacking a second copy, and
     * onDestroy dismisses it so the window does not outlive the fragment.
     */
    private Dialog activeConfirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = createInflater(inflater);
        // Inflated with a null parent, so the layout root's own layout params are not resolved
        // against the container; the returned view is attached by the fragment machinery.
        rootView = inflater.inflate(R.layout.p2p_shared_secret_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (P2PActivity) getActivity();
        activity.hideTabs();

        requestLogoutVisibility(0);


        phoneNumberInput = (PhoneNumberEditText)findViewInHost(R.id.newPhoneNumber);
        submitButton = (IFSButton) findViewInHost(R.id.Btn_Shared_Secret_Submit);
        additionalVerificationView = (TextView)findViewInHost(R.id.additional_verification);
        hintLineView = (TextView) findViewInHost(R.id.hintline);

        phoneNumberInput.setFormattingRequired(true);

        phoneNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event)
            {
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    submitPhoneNumber();
                }

                // Returning false leaves the editor action unconsumed; only IME_ACTION_DONE
                // triggers a submit, and other actions are ignored here.
                return false;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneNumber();
            }
        });

        additionalVerificationView.setTypeface(FontUtils.loadFontByIndex(context, 11));
        hintLineView.setTypeface(FontUtils.loadFontByIndex(context, 13));

        contactEntry = (P2PContactEntry)getArguments().get("p2p_key_send_contact_entry");

        // Saved state exists only on recreation; on first creation newNumberEntered keeps its
        // default false.
        if (savedInstanceState != null) {
            newNumberEntered = savedInstanceState.getBoolean("NewNumberEntered");
        }

        String id = contactEntry.getId();
        List<P2PPhoneToken> phoneTokens = getContactsDataContainer().getContact(id).getPhoneTokens();
        // A null token list counts as empty, which selects the else branch: input shown directly
        // with the alternate hint text.
        int phoneTokenSize = (phoneTokens == null) ? 0 : phoneTokens.size();

        if (phoneTokenSize != 0) {

            LinearLayout layout = (LinearLayout) this.findViewInHost(R.id.phoneNumberLayout);
            layout.setBackgroundResource(R.drawable.shared_secret_number_bg);

            // Each token adds a row and then a separator, so two tokens give row, separator, row,
            // separator, then the new-number row.
            for (P2PPhoneToken token: phoneTokens) {

                final TextView textView = new TextView(this.getActivity());
                textView.setText(P2PUtils.normalizeContactInfo(token.getPhoneNumber(), P2PContactTokenTypeEnum.PHONE_TOKEN));

                styleTextView(textView);

                layout.addView(textView);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored value is the displayed, normalized text rather than the raw
                        // token.getPhoneNumber() value.
                        String text = ((TextView)v).getText().toString();
                        storeSecondFactorToken(text);
                        activity.getFragment().restorePreviousTab();
                    }
                });

                View separator = new View(this.getActivity());
                // getDimension returns pixels as a float; the cast truncates, so 1.5 becomes 1.
                int height = (int) this.getResources().getDimension(R.dimen.separator_line_width);
                separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                separator.setBackgroundColor(Color.parseColor("#dd999999"));
                layout.addView(separator);
            }

            final TextView newNumberView = new TextView(this.getActivity());
            styleTextView(newNumberView);
            newNumberView.setText(getString(R.string.p2p_enter_new_number));
            newNumberView.setTextColor(Color.parseColor("#777777"));
            newNumberView.setTextSize(18.0f);

            layout.addView(newNumberView);

            newNumberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newNumberView.setVisibility(View.GONE);
                    phoneNumberInput.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);

                    phoneNumberInput.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getHostSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(phoneNumberInput, 0);

                    // Recorded so that, after recreation, the check below re-applies the expanded
                    // state.
                    newNumberEntered = true;
                }
            });

            // Restores visibility only; focus and the soft keyboard are not requested again.
            if (newNumberEntered) {
                newNumberView.setVisibility(View.GONE);
                phoneNumberInput.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
            }
        }
        else {
            phoneNumberInput.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            hintLineView.setText(R.string.p2p_shared_secret_line2_2);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // The static flag survives recreation but the new instance's dialog field starts null, so
        // the dialog is rebuilt; if this instance's dialog is still showing, no duplicate is
        // opened.
        if (confirmDialogShowing && (activeConfirmDialog == null || !activeConfirmDialog.isShowing())) {
            showPhoneNumberRequiredDialog();
        }
    }

    @Override
    public void onDestroy() {
        // The static flag is left unchanged, so a dialog open at destruction is shown again on the
        // next resume.
        if (activeConfirmDialog != null && activeConfirmDialog.isShowing()) {
            activeConfirmDialog.dismiss();
        }
        activeConfirmDialog = null;
        super.onDestroy();
    }

    @Override
    public final boolean shouldInterceptBack() {
        showPhoneNumberRequiredDialog();
        return true;
    }


    public final void submitPhoneNumber(){

        String phoneNum = phoneNumberInput.getText().toString();
        // Any text that fails the format check, including an empty field, opens the dialog instead
        // of storing a number.
        boolean result = DeviceUtils.isPhoneNumberFormatted(phoneNum);

        if(result){

            storeSecondFactorToken(phoneNum);


            InputMethodManager inputManager = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before going back to the payment.
            inputManager.hideSoftInputFromWindow(phoneNumberInput.getWindowToken(), 0);
            activity.getFragment().restorePreviousTab();

        }
        else{
            showPhoneNumberRequiredDialog();
        }

    }

    private void showPhoneNumberRequiredDialog () {

        // Picks the dialog style variant used on pre-Honeycomb devices.
        int style = DeviceUtils.isPreHoneycomb() ? R.style.p2p_sendMoney_confirm_popup_v10
                : R.style.p2p_sendMoney_confirm_popup;

        final Dialog confirmDialog = new Dialog(getActivity(), style);
        // Window features must be requested before setContentView, or Android throws when content
        // already exists.
        confirmDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        confirmDialog.setCancelable(false);
        confirmDialog.setTitle(R.string.p2p_phone_number_required_title);
        confirmDialog.setContentView(R.layout.p2p_phone_number_required);

        confirmDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_dialog_alert_holo_light);
        TextView textView = (TextView) confirmDialog.findViewById(android.R.id.title);
        // Allows a long title to wrap instead of being cut to one line.
        textView.setSingleLine(false);

        final TextView cancelView = (TextView)confirmDialog.findViewById(R.id.p2p_confirm_popup_cancel_btn);
        cancelView.setTypeface(FontUtils.loadFontByIndex(context, 13));
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // Cancel goes back to the payment without storing a number here.
                activity.getFragment().restorePreviousTab();
                confirmDialogShowing = false;
            }
        });

        final TextView confirmView = (TextView)confirmDialog.findViewById(R.id.p2p_confirm_popup_confirm_btn);
        confirmView.setTypeface(FontUtils.loadFontByIndex(context, 13));
        // Confirm only closes the dialog, leaving the user on this screen to enter a number.
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                confirmDialogShowing = false;
            }
        });

        confirmDialog.show();
        // Each call builds a fresh dialog and replaces the reference, then marks it as open for
        // onResume.
        activeConfirmDialog = confirmDialog;
        confirmDialogShowing = true;
    }

    private void styleTextView(TextView textView) {
        textView.setTypeface(FontUtils.loadFontByIndex(context, 13));
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setTextSize(18.0f);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is given in raw pixels, so its physical size varies with screen density.
        textView.setPadding(16, 16, 16, 16);
    }

    private void storeSecondFactorToken(String phoneNum) {
        // Writes into the activity's shared bundle in place and assigns the same object back; a
        // later call overwrites the previous value under this key.
        Bundle bundle = activity.fragmentState;
        bundle.putString("SecondFactorToken", phoneNum);
        activity.fragmentState = bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the read in onActivityCreated; the key strings must match.
        outState.putBoolean("NewNumberEntered", newNumberEntered);
    }
}
