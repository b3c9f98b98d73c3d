/*
 * Builds an e-bill enrollment screen by putting HTML from the enrollment data into a WebView, then
 * links that page to a native submit button. The "head" and "body" tokens supply the page markup,
 * and the account number is written into any payeeNameSpan1 to payeeNameSpan6 elements. When the
 * page finishes loading, the enrollment status decides the button's label and action: retry, or
 * running the page's handleSubmit(). Form data that the page script sends back through the
 * JavaScript bridge is turned into tokens and passed to the listener. Each callback reads the
 * listener through a weak reference and does nothing once it has been cleared.
 */
package com.banking.billpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.banking.R;
import com.banking.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * WebView implementation of the generic E-Bill enrollment UI
 */
public final class ResponsiveEnrollmentView implements EBillEnrollmentView {

    private final String logTag = "ResponsiveEnrollmentHandler";

    /**
     * Set in createView; null until then, and read later by the WebViewClient callbacks.
     */
    Button submitButton;
    WebView webView;
    // We keep weak reference to possibly non-existing listener
    WeakReference<EBillEnrollmentListener> listener;
    /**
     * Kept from createView so onPageFinished can read the enrollment status after the page loads
     * asynchronously.
     */
    BillPayEBillEnrollmentData enrollmentData;

    /**
     * The reference itself must be non-null, since every callback calls get() on it without a
     * check; only the referent may be cleared.
     */
    public ResponsiveEnrollmentView(final WeakReference<EBillEnrollmentListener> listener) {
        this.listener = listener;
    }

    @Override
    public View createView(final Activity activity, final BillPayEBillEnrollmentData enrollmentData) {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        // Stored before the page starts loading, because onPageFinished reads it to choose the
        // button mode.
        this.enrollmentData = enrollmentData;
        // Inflated with no parent, so the caller decides where the returned root view is attached.
        final View rootView = inflater.inflate(R.layout.ebill_enrollment_web_layout, null);
        submitButton = (Button) rootView.findViewById(R.id.ebill_enrollment_web_submit);
        webView = (WebView) rootView.findViewById(R.id.ebill_enrollment_web_view);

        // Configure the WebView for enrollment
        final WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);

        // Page script reaches the bridge's @JavascriptInterface methods under the name
        // JavaScriptSubmissionHandler; those calls arrive on a WebView background thread, not the
        // UI thread.
        webView.addJavascriptInterface(new JavascriptSubmissionBridge(), "JavaScriptSubmissionHandler");

        // Account number as a JavaScript string literal, shown as text
        final String acctNumber = new GsonBuilder().create().toJson(enrollmentData.accountNumber);
        // Tokens with ids "head" and "body" carry raw HTML for those sections; if an id repeats,
        // the last one wins, and a missing one leaves that section empty.
        final List<EBillEnrollmentData.Token> tokens = enrollmentData.enrollmentData
                .getEBillEnrollmentData().getTokens();
        String htmlHead = "";
        String htmlBody = "";
        for (EBillEnrollmentData.Token token : tokens) {
            if (token.getTokenId().equals("head")) {
                htmlHead = token.getDisplayLabel();
            } else if (token.getTokenId().equals("body")) {
                htmlBody = token.getDisplayLabel();
            }
        }
        final URL scriptSourceUrl = BillPayUtils.getEBillEnrollmentScriptUrl();
        // The external script tag is added only when the URL is non-null and passes
        // URLUtil.isValidUrl; otherwise the head has just the token markup.
        final String script = (scriptSourceUrl == null || !URLUtil.isValidUrl(scriptSourceUrl.toString())) ? ""
                : "<script type=\"text/javascript\" src=\"" + scriptSourceUrl + "\"></script>";
        // The inline script runs after the body markup, so the payeeNameSpan elements already
        // exist when it looks them up.
        final String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">"
                + "<html><head>"
                + "<base target=\"_parent\">"
                + htmlHead
                + script
                + "</head><body style=\"overflow-x:hidden;padding:10px 0px 10px 0px;\">"
                + htmlBody
                + "<script type=\"text/javascript\">"
                // NOTE: each account # is inserted only if the element for it exists in the page
                + "if(document.getElementById(\"payeeNameSpan1\")!=null)"
                + "{document.getElementById(\"payeeNameSpan1\").textContent=" + acctNumber + ";}"
                + "if(document.getElementById(\"payeeNameSpan2\")!=null)"
                + "{document.getElementById(\"payeeNameSpan2\").textContent=" + acctNumber + ";}"
                + "if(document.getElementById(\"payeeNameSpan3\")!=null)"
                + "{document.getElementById(\"payeeNameSpan3\").textContent=" + acctNumber + ";}"
                + "if(document.getElementById(\"payeeNameSpan4\")!=null)"
                + "{document.getElementById(\"payeeNameSpan4\").textContent=" + acctNumber + ";}"
                + "if(document.getElementById(\"payeeNameSpan5\")!=null)"
                + "{document.getElementById(\"payeeNameSpan5\").textContent=" + acctNumber + ";}"
                + "if(document.getElementById(\"payeeNameSpan6\")!=null)"
                + "{document.getElementById(\"payeeNameSpan6\").textContent=" + acctNumber + ";}"
                + "</script>"
                + "</body></html>";

        // And display start form
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        // Open links externally and set up the submit button once the page has loaded
        webView.setWebViewClient(new EnrollmentWebViewClient(activity));

        // The page is still loading at this point; the submit button is configured later, in
        // onPageFinished.
        return rootView;
    }

    @Override
    public Bundle saveState() {
        // Returns null, so no state is saved.
        return null;
    }

    @Override
    public void restoreState(Bundle savedState) {
    }

    /**
     * Handles navigation and page-load events for the enrollment page and holds the Context used
     * to start external activities.
     */
    private final class EnrollmentWebViewClient extends WebViewClient {

        private Context context;

        public EnrollmentWebViewClient(final Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            DeviceUtils.checkLogEnabled();
            final Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
            // Is there an application to handle the intent?
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // When no app resolves the URL, a short Snackbar anchored to the WebView is shown
                // and nothing is opened.
                Snackbar.make(view, R.string.supported_applications_not_found,
                        Snackbar.LENGTH_SHORT).show();
            }
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // The button is shown only after the page has loaded, so it can't be tapped before
            // handleSubmit() exists.
            submitButton.setVisibility(View.VISIBLE);
            // Falls back to an empty string when enrollmentData is null, which leads to the submit
            // branch below.
            String sbdlEnrollmentStatus = "";
            if (enrollmentData != null) {
                sbdlEnrollmentStatus = enrollmentData.getEnrollmentStatus();
            }
            // When SBDL request returns complete or inprocess; the Done should
            // be displayed and service submit won't be called
            if (sbdlEnrollmentStatus != null
                    && ("COMPLETE".equalsIgnoreCase(sbdlEnrollmentStatus)
                    || "IN_PROCESS".equalsIgnoreCase(sbdlEnrollmentStatus))) {
                submitButton.setText(DeviceUtils
                        .getStringResource(R.string.ebill_enrollment_form_done_button_label));
                submitButton.setOnClickListener(createButtonClickListener());
            }
            // When SBDL request returns error the OK button is displayed
            else if (sbdlEnrollmentStatus != null
                    && "ERROR".equalsIgnoreCase(sbdlEnrollmentStatus)) {
                submitButton.setText(DeviceUtils
                        .getStringResource(R.string.ebill_enrollment_form_ok_button_label));
                submitButton.setOnClickListener(createButtonClickListener());

            } else {
                // Any other status, including an empty or unknown one, uses the Submit label and
                // sends the tap to the page's handleSubmit().
                submitButton.setText(DeviceUtils
                        .getStringResource(R.string.ebill_enrollment_form_submit_button_label));
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback receives the JavaScript result as a JSON string; any result
                        // other than the text "null" is ignored here.
                        webView.evaluateJavascript("handleSubmit()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // the result arrives as the string 'null' rather than a null object
                                if (value != null && value.equalsIgnoreCase("null")) {
                                    final EBillEnrollmentListener listener = ResponsiveEnrollmentView.this.listener.get();
                                    if (listener != null) {
                                        // A handleSubmit() that returns nothing or null is taken
                                        // as a cancel.
                                        listener.onCancel();
                                    }
                                }
                            }
                        });

                    }
                });
            }
        }
    }

    /**
     * Receives form submissions and validation errors from the WebView
     */
    public final class JavascriptSubmissionBridge {

        @JavascriptInterface
        public void onValidationError() {
            DeviceUtils.checkLogEnabled();
        }

        @JavascriptInterface
        public void onSubmit(String formData) {

            // If the listener has been cleared, the form data is dropped without parsing.
            final EBillEnrollmentListener listener = ResponsiveEnrollmentView.this.listener.get();
            if (listener != null) {
                // The local variable hides the enrollmentData field; the tokens are written to the
                // container from BillPayUtils, not to the data passed to createView.
                EBillEnrollmentData enrollmentData = BillPayUtils.getEBillEnrollmentContainer().getEBillEnrollmentData();
                final Gson gson = new GsonBuilder().create();
                // formData must be a JSON array of {label, value} objects; malformed JSON makes
                // Gson throw JsonSyntaxException, and a null or empty string yields null.
                final FormField[] formFields = gson.fromJson(formData, FormField[].class);
                List<EBillEnrollmentData.Token> tokens = new ArrayList<EBillEnrollmentData.Token>();
                if (formFields != null) {
                    for (FormField field : formFields) {
                        // Fields with an empty label or value are dropped:
                        // [{"label":"zip","value":"12345"},{"label":"memo","value":""}] becomes
                        // one token "zip" holding the single value "12345".
                        if (!TextUtils.isEmpty(field.label) && !TextUtils.isEmpty(field.value)) {
                            EBillEnrollmentData.Value value = new EBillEnrollmentData.Value();
                            value.setValue(field.value);
                            ArrayList<EBillEnrollmentData.Value> values = new ArrayList<EBillEnrollmentData.Value>();
                            values.add(value);
                            EBillEnrollmentData.Token token = new EBillEnrollmentData.Token();
                            token.setTokenId(field.label);
                            token.setResponseValue(values);
                            tokens.add(token);
                        }
                    }
                }
                // The token list replaces whatever tokens the container held; it is set even when
                // empty, for example when formFields was null.
                enrollmentData.setTokens(tokens);

                listener.onSubmit(enrollmentData);
            }
        }
    }

    /**
     * Field data as used in the JSON coming from the WebView
     */
    private class FormField {
        // In order to specify a different name for the JSON field or to specify a prefix,
        // you can annotate your Java field with the @SerializedName annotation.
        @SerializedName("label")
        private String label;
        @SerializedName("value")
        private String value;
    }

    // return a onCLickListener for the button in ebill form
    final View.OnClickListener createButtonClickListener() {
        // Each call returns a new listener that asks the current listener to retry; both the Done
        // and the OK modes use it.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EBillEnrollmentListener listener = ResponsiveEnrollmentView.this.listener.get();
                if (listener != null) {
                    listener.onRetry();
                }
            }
        };
    }
}
