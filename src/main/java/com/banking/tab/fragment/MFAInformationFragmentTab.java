/*
 * Tablet MFA information screen. It builds an HTML info text from the contact SMS number and, when
 * the FI configuration has a terms URL, appends a link text. The header string inside the rendered
 * text is then made clickable with a LinkSpan whose listener starts MFAInfoWebviewActivity with
 * the URL under the same "Privacy url" key that MFAInfoWebviewFragmentTab loads. A Done button on
 * the shared Btn_Logout view finishes the host.
 */
package com.banking.tab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.MFAInfoWebviewActivity;
import com.banking.activities.fragment.LoginBaseFragment;
import com.banking.config.FiConfigurationProvider;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.utils.DeviceUtils;

/**
 * MFAInformationFragmentTab class is def. optimized for tablets
 *
 */
public class MFAInformationFragmentTab extends LoginBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    rootView = createInflater(inflater).inflate(R.layout.mfa_information, null);
	    return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	TextView mfaText = (TextView) findViewInHost(R.id.txt_basicinfo);
	String mfaNumber = DeviceUtils.getStringResource(R.string.mfa_contact_sms_number);

	final String url;
	String linkText = "";

	FISpecificConfiguration config = FiConfigurationProvider
		.getFiConfiguration(FISpecificConfiguration.class);
	// Assumes the configuration, its Mfa part and its terms object are present; only the URL
	// itself is checked.
	url = config.getMfa().getTermsAndConditions().getUrl();

	// linkText stays empty for a null or empty URL, and that empty value later skips the whole
	// clickable-span step.
	if (url != null && url.length() > 0)
	    linkText = DeviceUtils.getString(R.string.tab_mfa_display_for_hyperlink, new Object[]{url});

	// The same number fills both format arguments.
	String displayText = DeviceUtils.getString(R.string.tab_mfa_call_text_info,
		new Object[]{mfaNumber,mfaNumber});

	mfaText.setMovementMethod(LinkMovementMethod.getInstance());
	// Both parts are joined before Html.fromHtml, so markup in the link format is parsed along
	// with the info text.
	mfaText.setText(Html.fromHtml(displayText + linkText));

	if (!linkText.equals("")) {

	    String mfaLinkText = getResources().getString(
		    R.string.mfa_information_header);

	    LinkClickListener clickListener = new LinkClickListener() {
		@Override
		public final void onLinkClicked() {

		    Intent intent = new Intent(context,
			    MFAInfoWebviewActivity.class);
		    intent.putExtra("Privacy url", url);
		    launchAndFinish(intent);

		}
	    };

	    if (mfaLinkText != null && !mfaLinkText.equals("")) {

		// Make the header text inside the info text clickable
		TextView textInfo = mfaText;

		CharSequence charSequenceOfTextInfo = textInfo.getText();
		String stringOfTextInfo = charSequenceOfTextInfo.toString();

		LinkSpan span = new LinkSpan(clickListener);

		// The span covers the first occurrence of the header in the rendered, tag-free text; a
		// header found at 12 with length 10 spans 12 to 22. Not found gives -1 and nothing is made
		// clickable.
		int startIndex = stringOfTextInfo.indexOf(mfaLinkText);
		int endIndex = (startIndex + mfaLinkText.length());

		if (startIndex != -1) {
		    // A Spannable text gets the span in place; anything else is copied into a
		    // SpannableString, spanned, and set back on the view.
		    if (charSequenceOfTextInfo instanceof Spannable) {
			Spannable spannableText = (Spannable) charSequenceOfTextInfo;
			spannableText.setSpan(span, startIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    } else {
			SpannableString spannableText = SpannableString
				.valueOf(charSequenceOfTextInfo);
			spannableText.setSpan(span, startIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textInfo.setText(spannableText);
		    }

		    // ClickableSpan taps are delivered only through a LinkMovementMethod, so one is
		    // installed if another or none is set.
		    MovementMethod m = textInfo.getMovementMethod();

		    if (m == null || !(m instanceof LinkMovementMethod)) {
			textInfo.setMovementMethod(LinkMovementMethod
				.getInstance());

		    }
		}
	    }
	}

	// Set up the Done button
	Button backBtn = (Button) findViewInHost(R.id.Btn_Logout);
	backBtn.setVisibility(View.VISIBLE);
	backBtn.setText(R.string.KeyboardButton_Done);
	backBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.Btn_Logout:
	    finishHost();
	    break;
	default:
	    super.onClick(v);
	}
    }

    /**
     * Callback run by LinkSpan when its text is tapped.
     */
    public interface LinkClickListener {
	void onLinkClicked();
    }

    /**
     * Forwards taps to the listener given at construction; a null listener makes the span do
     * nothing.
     */
    public final class LinkSpan extends ClickableSpan {

	private LinkClickListener listener;

	public LinkSpan(LinkClickListener _listener) {
	    listener = _listener;
	}

	@Override
	public final void onClick(View widget) {
	    if (listener != null)
		listener.onLinkClicked();
	}
    }

}
