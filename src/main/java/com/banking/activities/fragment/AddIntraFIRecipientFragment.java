package com.banking.activities.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.R;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.MessageFlagEvent;
import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.oauth.OAuthException;
import com.banking.oauth.OAuthSigner;
import com.banking.oauth.SignatureMethod;
import com.banking.session.SessionState;
import com.banking.utils.AppConstants;
import com.banking.utils.DeviceUtils;

import com.di.mobilesdk.errors.WrappedException;

import java.util.HashMap;

/**
 * Loads the add-recipient page with signed request headers and reports the outcome by posting a
 * MessageFlagEvent on the event bus.
 */
public class AddIntraFIRecipientFragment extends BaseScreenFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.add_intra_fi_recipient_layout, container, false);
		return rootView;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestLogoutVisibility(0);
		
        final WebView webView = (WebView) findViewInHost(R.id.add_recipient_view);

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Passing false clears only the in-memory cache and keeps files on disk.
        webView.clearCache(false);


        // Add Additional Headers
        HashMap<String, String> httpHeaderHashMap = null;

        // Any failure while building headers throws away the whole map, so the page is then loaded
        // with no extra headers instead of a partial set.
        try {
            httpHeaderHashMap = new HashMap<>();
            httpHeaderHashMap.put("Connection", "Keep-Alive");

            String guid = SessionState.getInstance().userId;
            // The guid header is sent only when the session has a user id.
            if(guid!=null)
                httpHeaderHashMap.put("guid", guid);

            httpHeaderHashMap.put("diid",DeviceUtils.getStringResource(R.string.fiid));
            httpHeaderHashMap.put("intuit_offeringid",DeviceUtils.getStringResource(R.string.intuit_offeringid_val));
            httpHeaderHashMap.put("intuit_tid", DeviceUtils.generateUUID());
            httpHeaderHashMap.put("Content-Type", "text/plain");

            // The signature uses the consumer key and secret from the preferred vault plus the
            // session's OAuth token pair, over the sso_signature_url string filled in with fiid
            // and the user id.
            Vault v = VaultManager.getVault(VaultHelper.getPreferredVaultClass());
            String token = OAuthSigner.buildAccessUrl(SignatureMethod.HMAC_SHA_1,
                    v.readValue("ConsumerKey"),
                    v.readValue("ConsumerSecret"),
                    SessionState.getInstance().oauthToken,
                    SessionState.getInstance().oauthTokenSecret,
                    DeviceUtils.getString(R.string.sso_signature_url, new Object[]{DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId}),
                    0);
            httpHeaderHashMap.put("Authorization", token);

            String userAgent = DeviceUtils.getUserAgent(AppConstants.DeviceType.MOBILE);
            httpHeaderHashMap.put("user-agent", userAgent);

            httpHeaderHashMap.put("intuit_sessionId",SessionState.getInstance().intuitSessionId);
        } catch(OAuthException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("Auth header exception: ").append(e.getMessage());
            DeviceUtils.checkLogEnabled();
            httpHeaderHashMap = null;
        } catch (WrappedException exception) {
            final StringBuilder builder = new StringBuilder();
            builder.append("User Agent header exception: ").append(exception.getMessage());
            DeviceUtils.checkLogEnabled();
            httpHeaderHashMap = null;
        }
        // end Add Additional Headers

        // Enable Java Script in the WebView
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // Form data and passwords are not saved, so entered recipient details do not persist in
        // the WebView.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        // Cookies are accepted so the page session works, and onPageFinished then syncs them to
        // persistent storage.
        CookieManager.getInstance().setAcceptCookie(true);

        // Set WebView Client
        webView.setWebViewClient(new RecipientWebViewClient());

        // Set WebChromeClient to enable JavaScript functions in Alert, Dialogs, popups in WebView
        webView.setWebChromeClient(new WebChromeClient());

        String addRecipientURL = null;

        TransferConfiguration.IntraFITransferConfiguration intraFITransfer = UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class).getIntraFITransfer();

        if (intraFITransfer != null)
            addRecipientURL = intraFITransfer.getAddRecipientURL();

        // When the transfer config is absent or the URL is empty, MessageFlagEvent(false, null) is
        // posted so the listener sees a failure without any page loading.
        if (!TextUtils.isEmpty(addRecipientURL)) {
            DeviceUtils.checkLogEnabled();

            webView.loadUrl(addRecipientURL, httpHeaderHashMap);
        } else {
            DeviceUtils.getEventBus().post(new MessageFlagEvent(false, null));
        }
	}

    /**
     * Custom Class to override the WebView Client Class
     */
    private final class RecipientWebViewClient extends WebViewClient {

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            DeviceUtils.checkLogEnabled();

            // Check redirection URl for the keywords "cma://addRecipient" to avoid unwanted URL calls
            if (!TextUtils.isEmpty(url)) {
                String[] urlParams = TextUtils.split(url, "[?=&]");
                if (urlParams.length > 0 && "cma://addRecipient".equalsIgnoreCase(urlParams[0])) {

                    boolean isRecipientAddedSucessfully = false;
                    String recipientYUDIId = null;

                    // Fewer than five parts, a success value other than true, or an empty id all
                    // leave the flag false and the id null; the event is posted in every one of
                    // these cases.
                    if (5 <= urlParams.length) {
                        if ("success".equalsIgnoreCase(urlParams[1]) && "true".equalsIgnoreCase(urlParams[2])) {
                            if ("id".equalsIgnoreCase(urlParams[3]) && !TextUtils.isEmpty(urlParams[4])) {
                                recipientYUDIId = urlParams[4];
                                isRecipientAddedSucessfully = true;
                            } else {
                                isRecipientAddedSucessfully = false;
                            }
                        }
                    }
                    DeviceUtils.checkLogEnabled();
                    DeviceUtils.getEventBus().post(new MessageFlagEvent(isRecipientAddedSucessfully, recipientYUDIId));
                    // Consumed so the WebView never tries to open the custom scheme.
                    return true;
                }
            }
            // Any other URL falls to the default handling, which lets the WebView load it itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            DeviceUtils.checkLogEnabled();

            // Paired with removeHostDialog in onPageFinished, which uses the same id.
            showHostDialog(102);

            String cookieString = CookieManager.getInstance().getCookie(url);
            StringBuilder builder = new StringBuilder();
            builder.append("Cookie: ").append(cookieString);
            DeviceUtils.checkLogEnabled();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            CookieSyncManager.getInstance().sync(); // Sync cookies b/w persistent store and cookie manager
            DeviceUtils.checkLogEnabled();
            removeHostDialog(102);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DeviceUtils.checkLogEnabled();

        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base WebViewClient cancels the load on a certificate error, so such pages are
            // not shown.
            super.onReceivedSslError(view, handler, error);
            StringBuilder builder = new StringBuilder();
            builder.append("onReceivedSslError - Cert Warning: ").append(error.toString());
            DeviceUtils.checkLogEnabled();
        }
    }

}
