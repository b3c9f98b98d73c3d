/*
 * Posts the stored user name and password as a form to a conversion URL inside a WebView, then
 * watches the page's navigation for custom return URLs instead of loading them. A success URL
 * carries a user name and possibly a new password, which loginWithCredentials turns into a login
 * request. A pass-through URL re-sends the stored credentials, a timeout URL logs out, and tel:
 * links go to the dialer after a CALL_PHONE check. The login result comes back through
 * onDialogDismissed, which authenticates and routes to the MFA screens or login, or through
 * onMessage, which shows an error or reloads the page. The userId and password fields are shared
 * by all of these steps.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.banking.R;
import com.banking.activities.LoginActivity;
import com.banking.activities.MFAAddChannelActivity;
import com.banking.activities.MFAConfirmIdActivity;
import com.banking.controller.IFSApplication;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.MFADataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.session.SessionState;
import com.banking.utils.AlertDialogUtils;
import com.banking.utils.CryptoUtil;
import com.banking.utils.DeviceUtils;
import com.banking.utils.LoginSessionHelper;
import com.banking.utils.PermissionHelper;
import com.banking.utils.PreferenceStore;

import com.di.mobilesdk.errors.FailureException;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class AdaptiveConversionFragment extends LoginBaseFragment {
    /**
     * Prefix of the return URLs the page uses to report success or timeout; it is 30 characters
     * long, which is why shouldOverrideUrlLoading strips it with substring(30).
     */
    private static final String SSO_SUCCESS = "cma://usp-adaptive-conversion/";
    /**
     * Prefix of the pass-through return URL; it is 32 characters long, matching the substring(32)
     * below.
     */
    private static final String SSO_PASSTHROUGH = "https://usp-adaptive-conversion/";
    /**
     * Credentials shared by the first POST, the return-URL handlers and onDialogDismissed; userId
     * holds the decrypted name after the page loads but the encrypted name after
     * loginWithCredentials, and both are set to null once authenticateUser succeeds.
     */
    private String userId = "";
    private String password = "";

    private WebView webView;
    /**
     * Stays empty when DeviceUtils gives no URL; in that case nothing is posted and the WebView
     * stays hidden.
     */
    private String conversionUrl = "";
    /**
     * Dial target kept across the CALL_PHONE permission request so onRequestPermissionsResult can
     * dial it once the user answers.
     */
    private String telUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final LayoutInflater themedInflater = createInflater(inflater);
        rootView = themedInflater.inflate(R.layout.adaptive_conversion_layout, null);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host context is cast to IFSApplication only to read the gradient drawable; the
        // background is skipped when either the action bar view or the application is missing.
        final IFSApplication ifsApplication = (IFSApplication) getHostContext();
        final RelativeLayout actionBarSection = (RelativeLayout) findViewInHost(R.id.sso_browser_action_bar);
        if (actionBarSection != null && ifsApplication != null) {
            final Drawable actionBarGradientBackground = ifsApplication.getResources().getDrawable(R.drawable.action_bar_gradient_background);
	     DeviceUtils.setBackground(actionBarSection, actionBarGradientBackground);
	}

        webView = (WebView) findViewInHost(R.id.sso_browser);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript is enabled for the conversion page, and password saving is turned off so the
        // WebView does not offer to store the posted credentials.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);

        webView.setWebViewClient(new SsoWebViewClient());
        // Kept hidden until loadConversionPage has issued the POST, so no blank page is shown when
        // there is no conversion URL.
        webView.setVisibility(View.GONE);
        loadConversionPage(savedInstanceState);

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the WebView state lets loadConversionPage restore the page after recreation
        // instead of posting the credentials a second time.
        webView.saveState(outState);
    }

    @Override
    public final boolean onKeyDownHandled(final int keyCode, final KeyEvent event) {

        // Back always opens LoginActivity and consumes the key, so the WebView's own history is
        // never walked; the host is not finished here.
        if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            startActivity(new Intent(context, LoginActivity.class));
            return true;
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    /**
     * Method with the base URL and POST data used to display a webView with the SSO.
     */
    @SuppressWarnings("deprecation")
    private void loadConversionPage(Bundle savedInstanceState)
    {

        // A non-null bundle means the fragment is being recreated: the saved page is restored and
        // no new POST is sent.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        else {
            URL url = DeviceUtils.getAdaptiveConversionUrl();
            if( url != null ) {
                conversionUrl = url.toString();
            }
            DeviceUtils.checkLogEnabled();
            if(!TextUtils.isEmpty(conversionUrl)){
                webView.setWebViewClient(new SsoWebViewClient());

                // The session keeps the user name encrypted, so it is decrypted here; the password
                // is read as SessionState holds it.
                userId = CryptoUtil.decryptValue(SessionState.getInstance().encryptedUserName);

                password = SessionState.getInstance().loginPassword;

                // UTF-8 is a charset every Java platform must support, so the empty catch below is
                // not expected to run; if it did, the page would stay hidden.
                try {
                    // Encode Username and Password to avoid the special characters. Example # - %23
                    String encodedUserId = URLEncoder.encode(userId, "UTF-8");
                    String encodedPassword = URLEncoder.encode(password, "UTF-8");

                    // Prepare the URL string
                    String postUrl = conversionUrl;
                    // Example: user a#b with password p&1 gives
                    // userid=a%23b&password=p%261&appId=...&overrideLanguage=English for an
                    // English locale, because getDisplayLanguage(Locale.US) names the language in
                    // English; postUrl then sends this as the form body, not in the URL.
                    String postData = "userid=" + encodedUserId + "&password=" + encodedPassword + "&appId=" + DeviceUtils.getStringResource(R.string.intuit_appid_val) + "&overrideLanguage=" + DeviceUtils.getSupportedLocale().getDisplayLanguage(Locale.US);

                    // Convert the POST data to UTF-8 bytes
                    byte[] postData2 = EncodingUtils.getBytes(postData, "UTF-8");

                    // post the URL with the POST data and show the page
                    webView.postUrl(postUrl, postData2);
                    webView.setVisibility(View.VISIBLE);

                } catch (UnsupportedEncodingException e) {

                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the fragment is destroyed; nothing may call the WebView after
        // destroy().
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public final void onDialogDismissed()
    {

        // Runs when a dialog closes; only the auth-token request sent by loginWithCredentials gets
        // past the check below, and any other request type is ignored.
        final SessionState sessionState = SessionState.getInstance();
        // Only acts when lastRequestType is 1025, the same value onMessage checks in arg2.
        if (sessionState.lastRequestType != BaseRequestCreator.REQUEST_GET_AUTH_TOKEN) {

            return;
        }
        try
        {
            // restore the session
            if (LoginSessionHelper.authenticateUser(getHostIntent(), userId, password))
            {
                // The cast expects authenticateUser to have left an MFADataContainer in the
                // session; its MFA type and status then choose the next screen.
                final MFADataContainer container = (MFADataContainer) sessionState.getDataContainer(MFADataContainer.class.getName());
                if (container.getMFAType().equalsIgnoreCase("SECONDARY_AUTHENTICATION"))
                {
                    // The device is marked as remembered for every secondary-authentication
                    // response, before the status is looked at.
                    PreferenceStore.putBoolean("rememberDevice", true);
                    final String mfaStatus = container.getMFAStatus();
                    if (mfaStatus.equalsIgnoreCase("SECONDARY_AUTHENTICATION_REQUIRED"))
                    {
                        dismissCurrentDialog();

                        // Users with at least one contact number go to MFAConfirmIdActivity to
                        // pick where a code is sent, and users with none go to
                        // MFAAddChannelActivity; launchOptionalFinish gets false and true
                        // respectively.
                        if (container.getDisplayNumberList() != null && container.getDisplayNumberList().size() > 0) {
                            //if contacts were found - select one and progress logging in
                            Intent mfaIntent = new Intent(context, MFAConfirmIdActivity.class);
                            launchOptionalFinish(mfaIntent, false);
                        } else {
                            Intent mfaIntent = new Intent(context, MFAAddChannelActivity.class);
                            launchOptionalFinish(mfaIntent, true);
                        }
                    }
                    else if (mfaStatus.equalsIgnoreCase("ACCEPTED") || mfaStatus.equalsIgnoreCase("OK"))
                    {
                        // ACCEPTED or OK means no extra verification step is needed, so the normal
                        // login goes on.
                        startLogin();
                    }
                }
                // The credentials are dropped whenever authenticateUser returned true, whatever
                // the MFA status was; on failure they are kept for another try.
                userId = null;
                password = null;
            }
            else
            {
                showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
            }
        }
        catch (FailureException failureExc)
        {
            showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed for CALL_PHONE in shouldOverrideUrlLoading.
            case 5:

                // Clears the pending-request flag so that a later tel: link can ask again.
                PermissionHelper.resetPermissionRequested();

                if (PermissionHelper.allGranted(grantResults)) {
                    DeviceUtils.dialPhone(telUrl);
                } else {
                    PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
                }

                break;
        }
    }

    @Override
    public final void onMessage(final Message message)
    {
        dismissCurrentDialog();
        // arg2 carries the request type; only auth-token replies are handled here, and all others
        // go to the base class.
        final int code = message.arg2;

        if (code == BaseRequestCreator.REQUEST_GET_AUTH_TOKEN) {
            // Default message, replaced only for the no-phone-destinations error code.
            String errorMsg = DeviceUtils.getStringResource(R.string.ER25002);
            // The error container in SessionState is read only for this arg1 value; for any other
            // value the default message is shown.
            if (message.arg1 == 2008) {
                ErrorDataContainer errorContainer = SessionState.getInstance().getError(message.arg2);
                String type = "";
                if (errorContainer != null && errorContainer.getErrorType() != null) {
                    // Upper-cased so the case labels match; a missing container or type leaves it
                    // empty, which falls to default.
                    type = errorContainer.getErrorType().toUpperCase();
                }

                String errorCode = "";
                if (errorContainer != null && errorContainer.getErrorCode() != null) {
                    errorCode = errorContainer.getErrorCode().toUpperCase();
                }

                switch (type) {
                    case "USER_ERROR":
                        if (errorCode.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.legacy_user_error_code))) {
                            // A legacy-user error sends the user through conversion again: null
                            // forces a fresh POST with the credentials re-read from SessionState,
                            // and no alert is shown.
                            loadConversionPage(null);
                            return;
                        }
                        else if (errorCode.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.no_phone_destinations_error_code)))
                            errorMsg = DeviceUtils.getStringResource(R.string.no_phone_destinations_error_message);
                        break;
                    default:

                }
            }
            // The alert cannot be cancelled, so OK is the only way out: it clears the stored user
            // name, logs out, opens LoginActivity and finishes the host.
            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
            builder.setMessage(errorMsg).setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Sorry))
                    .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int id) {
                            CryptoUtil.storeDecrypted("username", "");
                            logout();
                            startActivity(new Intent(context, LoginActivity.class));
                            finishHost();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            super.onMessage(message);
        }
    }

    /**
     * Stores the credentials returned by the conversion page and starts the login with them.
     */
    private void loginWithCredentials(String username, String pwd) {
        try {
            // The progress dialog uses the same id that onPageStarted shows and onPageFinished
            // removes; the failure path below removes it too.
            showHostDialog(102);
            // The plain user name is stored only when the session asks for keys to be cleared.
            if( SessionState.getInstance().shouldClearKeys() ) {
                CryptoUtil.storeDecrypted("username", username);
            }
            // userId now holds the encrypted name; buildLoginRequest receives that form, and
            // onDialogDismissed later passes it to authenticateUser.
            userId = CryptoUtil.encryptValue(username);
            password = pwd;

            getHostIntent();
            sendRequest(LoginSessionHelper.buildLoginRequest(context, userId, password));
        } catch (FailureException failureExc) {
            removeHostDialog(102);
            showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
        }
    }


    /**
     * Custom class to override WebViewClient.
     */
    private final class SsoWebViewClient extends WebViewClient {

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Boolean isTimeout = false;

            // tel: links open the dialer, asking for the call permission first when needed
            if (url.startsWith("tel:"))
            {
                // Without telephony the link is simply swallowed, because the return true below
                // stops the WebView from loading tel: in every case.
                if (DeviceUtils.hasTelephony())
                {
                    telUrl = Uri.parse(url).toString();
                    // CALL_PHONE is requested only when no request is pending and the permission
                    // is denied; the answer arrives in onRequestPermissionsResult with code 5.
                    if (!PermissionHelper.isPermissionRequested() && PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE))
                    {

                        PermissionHelper.requestPermission(AdaptiveConversionFragment.this, Manifest.permission.CALL_PHONE, 5);
                    }
                    else
                    {
                        DeviceUtils.dialPhone(telUrl);
                    }

                }
                return true;
            }

            // This is all custom logic around the 3 possible return urls.
            else if (url.startsWith(SSO_SUCCESS)) {
                String urlData = url.substring(30);

                if (urlData.startsWith("success"))
                {
                    String split[];

                    urlData = urlData.substring(8);
                    try {
                        // A limit of -1 keeps a trailing empty field, so alice& splits into alice
                        // and an empty string; an empty second part means the stored password is
                        // reused.
                        split = urlData.split("&", -1);
                        if (split[1].length() == 0) {
                            split[0] = URLDecoder.decode(split[0], "UTF-8");
                            split[1] = password;
                        } else {
                            split[0] = URLDecoder.decode(split[0], "UTF-8");
                            split[1] = URLDecoder.decode(split[1], "UTF-8");
                        }

                        loginWithCredentials(split[0], split[1]);

                    } catch (UnsupportedEncodingException e) {

                    }
                } else if(urlData.equalsIgnoreCase("timeout") && !isTimeout){
                    // A timeout return URL ends in logout().
                    isTimeout = true;
                    if (AdaptiveConversionFragment.this.canGoBack()) {
                        // Do Nothing
                    }
                    logout();
                }

                // Every URL under SSO_SUCCESS is consumed, unrecognised ones included, so the
                // WebView never tries to load the custom scheme.
                return true;
            }

            else if(url.startsWith(SSO_PASSTHROUGH)) {

                // Strips the 32-character SSO_PASSTHROUGH prefix; only a remainder of exactly
                // passThrough, in any case, re-sends the stored credentials.
                String urlData = url.substring(32);
                if(urlData.equalsIgnoreCase("passThrough")){
                    loginWithCredentials(userId, password);
                }

                return true;
            }


            else {
                return false; // Default webview implementation
            }
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            DeviceUtils.checkLogEnabled();

            // Shown at every page start; onPageFinished removes it with the same id.
            showHostDialog(102);

            String cookieString = CookieManager.getInstance().getCookie(url);
            StringBuilder builder = new StringBuilder();
            builder.append("Cookie: ").append(cookieString);
            DeviceUtils.checkLogEnabled();
        }

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            CookieSyncManager.getInstance().sync(); // Sync cookies b/w persistent
            // store and cookie manager
            DeviceUtils.checkLogEnabled();

            removeHostDialog(102);
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // The load is cancelled before the dialog appears, so a page with a certificate error
            // is never shown; OK leaves for LoginActivity and finishes the host.
            handler.cancel();

            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
            {
                @Override

                public final void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivity(loginIntent);
                    finishHost();
                }
            };
            AlertDialogUtils.showErrorWithListener(AdaptiveConversionFragment.this.getActivity(), R.string.AlertMessage_SSOCertError, positiveListener);
        }


    }

}
