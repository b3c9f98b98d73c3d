/*
 * Tablet variant of the MFA out-of-band status screen. showSuccessState turns the response layout
 * into a success view: it shows the success image, relabels the common button with
 * goToAccountListener, sets the success and remember-device texts, raises the top margin and hides
 * the phone number views. requestLogoutVisibility also hides the hbar2 image after the parent's
 * handling.
 */
package com.banking.tab.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.fragment.MFAOOBStatusFragment;

/**
 * MFAOOBStatusFragmentTab class is def. optimized for tablets
 *
 */
public class MFAOOBStatusFragmentTab extends MFAOOBStatusFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
      rootView = createInflater(inflater).inflate(R.layout.mfa_response_layout_tab, null);
      return rootView;
    }

    @Override
    protected final void showSuccessState() {
        Button goToAccount = (Button) findViewInHost(R.id.btn_common);
	TextView successMessageLabel = (TextView) findViewInHost(R.id.txt_info);
	findViewInHost(R.id.img_success).setVisibility(
		View.VISIBLE);	
	goToAccount.setOnClickListener(goToAccountListener);

	goToAccount.setText(R.string.mfa_go_to_account);
	successMessageLabel.setText(R.string.mfa_success);
	// The dimension is turned into whole pixels and applied as COMPLEX_UNIT_PX, so it is not
	// scaled a second time.
	successMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
		.getDimensionPixelOffset(R.dimen.Mfa_success_text_height));

	TextView successRememberDeviceMessageLabel = (TextView) findViewInHost(R.id.txt_successMessage);
	successRememberDeviceMessageLabel
		.setText(R.string.mfa_success_remember_device_message);
	successRememberDeviceMessageLabel.setVisibility(View.VISIBLE);
	
	LinearLayout layout = (LinearLayout) findViewInHost(R.id.layout);
	// Assumes the layout's parent is a RelativeLayout; the params are changed in place, and the
	// visibility changes below request the layout pass that applies the new margin.
	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
	lp.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.Mfa_success_status_margin_top), 0, 0);

	// Hide the phone number views
	LinearLayout numberLayout = (LinearLayout) findViewInHost(R.id.layout_number);
	if (numberLayout != null) {
	    numberLayout.setVisibility(View.GONE);
	}
	// Unlike numberLayout, these two views are not null-checked, so the tablet layout must contain
	// them.
	findViewInHost(R.id.txt_update_num).setVisibility(
		View.GONE);

	findViewInHost(R.id.txt_phnum).setVisibility(
		View.GONE);
	
	TextView headerTextLabel = (TextView) findViewInHost(R.id.txt_header_text);
	headerTextLabel.setText(R.string.identity_confirmed);
    }
    
    @Override
    protected final void requestLogoutVisibility(int visibility) {
	// Super runs first, so the bar is hidden after the logout button is set.
	super.requestLogoutVisibility(visibility);
	
	// Hide h-bar
	ImageView hBar = (ImageView) findViewInHost(R.id.hbar2);
	// Hidden whatever visibility was requested; if the layout lacks hbar2, nothing happens.
	if (hBar != null)
	    hBar.setVisibility(View.INVISIBLE);
    }

}
