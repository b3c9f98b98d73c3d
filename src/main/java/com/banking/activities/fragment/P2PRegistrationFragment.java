package com.banking.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.P2PActivity;
import com.banking.activities.P2PRegistrationErrorActivity;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.JSON.userConfiguration.P2PConfiguration;
import com.banking.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;
import com.banking.utils.RequestHeaders;

import java.util.Map;

public class P2PRegistrationFragment extends BaseScreenFragment {

    private WebView webView;
    /**
     * Held as a string because it is sent as both the newUser and deferred parameters. It is
     * "false" only for the AGREEMENT_NOT_ACCEPTED registration type, and openP2PActivity also
     * reads it.
     */
    private String newUserFlag = "true";
    /**
     * Set when the page follows a tel: link and kept so that onRequestPermissionsResult can dial
     * it once CALL_PHONE is granted.
     */
    private String dialedNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater layoutInflater = createInflater(inflater);
        this.rootView = layoutInflater.inflate(R.layout.p2p_registration_fragment_layout, null);
        // The registration type is read only on first creation, when the bundle is null.
        if (savedInstanceState == null) {
            Intent intent = getHostIntent();
            if (intent != null && intent.getStringExtra("REGISTRATION_TYPE") != null) {
                // The comparison ignores case; any other registration type leaves the flag at
                // "true".
                if (intent.getStringExtra("REGISTRATION_TYPE").equalsIgnoreCase(
                        "AGREEMENT_NOT_ACCEPTED")) {
                    newUserFlag = "false";
                }
                DeviceUtils.checkLogEnabled();
            }
        }

        return this.rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        requestLogoutVisibility(0);

        webView = (WebView) findViewInHost(R.id.p2p_registration_view);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        Map<String, String> headerMap = RequestHeaders.getHeaders();
        headerMap.entrySet().iterator();

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        // The registration page needs JavaScript; the SuppressLint annotation on this method
        // silences the matching lint warning.
        webSettings.setJavaScriptEnabled(true);
        // Keeps the WebView from offering to store passwords typed into the registration form.
        webSettings.setSavePassword(false);

        webView.setWebViewClient(new P2PWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
		
        String urlString = UserConfigurationProvider.getUserConfiguration(P2PConfiguration.class).getRegistration().getUrl();

        if (!TextUtils.isEmpty(urlString)) {

            // With a base URL U, newUserFlag "false" and an English locale, the result is
            // U?source=ANDROID&newUser=false&productName=pop_money&deferred=false&locale=en.
            // appendQueryParameter uses & instead of ? if U already has a query.
            Uri.Builder builder = Uri.parse(urlString).buildUpon();
            builder.appendQueryParameter("source", "ANDROID");
            builder.appendQueryParameter("newUser", newUserFlag);
            builder.appendQueryParameter("productName", "pop_money");
            builder.appendQueryParameter("deferred", newUserFlag);
            builder.appendQueryParameter("locale", DeviceUtils.getSupportedLocale().getLanguage());

            DeviceUtils.checkLogEnabled();

            webView.loadUrl(builder.toString(), headerMap);

        } else {
            this.openErrorScreen();
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Child views are removed before destroy, and both run after super.onDestroy, so the
        // WebView is released when the fragment goes away.
        webView.removeAllViews();
        webView.destroy();

    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history and leaves the screen only when there is no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDownHandled(keyCode, event);
        }
    }

    @Override
    protected final Dialog createDialog(int id) {
        // Any dialog on screen is dismissed before a new one is built, so two dialogs never stack.
        dismissCurrentDialog();

        // Dialog 1001 reports success, and its OK button opens account details and closes this
        // screen.
        if (id == 1001) {
            DeviceUtils.checkLogEnabled();

            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
            builder.setMessage(DeviceUtils.getStringResource(R.string.p2p_registration_success_message))
                    .setTitle(DeviceUtils.getStringResource(R.string.terminal_success_screen_title))
                    .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent accDetailsIntent = new Intent(context, AccountDetailActivity.class);
                            startActivity(accDetailsIntent);
                            finishHost();
                        }
                    });

            return builder.create();

        } else if (id == 1002) {
             
            // Dialog 1002 asks the user to confirm leaving registration. Cancel keeps them on the
            // page, while OK goes to account details and finishes the host.
            DeviceUtils.checkLogEnabled();	

            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
            builder.setMessage(DeviceUtils.getStringResource(R.string.p2p_registration_cancel_message)).setTitle(
                    DeviceUtils.getStringResource(R.string.AlertTitle_Are_you)).setNegativeButton(
                    R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissCurrentDialog();
                        }
                    }).setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent acctIntent = new Intent(context, AccountDetailActivity.class);
                    startActivity(acctIntent);
                    finishHost();
                }
            });

            return builder.create();

        }

        // Any other id, including progress dialog 102, falls through to the base class.
        return super.createDialog(id);
    }

    public final void openErrorScreen() {
		
		DeviceUtils.checkLogEnabled();
        Intent intent = new Intent(context, P2PRegistrationErrorActivity.class);
        startActivity(intent);
        finishHost();
    }

    public final void openP2PActivity() {
        // The session's P2P user data container is dropped before P2PActivity starts, so that
        // activity does not find the container held before registration.
        SessionState.getInstance().removeDataContainer(P2PUserDataContainer.class.getName());
        Intent intent = new Intent(context, P2PActivity.class);
        // Any flag value other than "false" (the default "true") marks the user as newly
        // registered for P2PActivity.
        if (!newUserFlag.equalsIgnoreCase("false")) {
            intent.putExtra("P2P_REGISTERED_USER", true);
        }
        startActivity(intent);
        finishHost();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 5 matches the CALL_PHONE request made for tel: links; dialedNumber still holds the
        // number from that link.
        if (requestCode == 5) {
            PermissionHelper.resetPermissionRequested();

            if (PermissionHelper.allGranted(grantResults)) {
                DeviceUtils.dialPhone(dialedNumber);
            } else {
                PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
            }
        }
    }

    private final class P2PWebViewClient extends WebViewClient {

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            DeviceUtils.checkLogEnabled();
            // A tel: link always returns true, so the WebView never loads it itself. Without
            // telephony it does nothing at all.
            if (url.startsWith("tel:")) {
                if (DeviceUtils.hasTelephony() == true) {
                    // Every "tel:" substring is removed, so a link of tel:18005551234 dials
                    // 18005551234.
                    dialedNumber = Uri.parse(url.replace("tel:", "")).toString();
                    if (PermissionHelper.isPermissionRequested()) {
                        DeviceUtils.dialPhone(dialedNumber);
                    } else if (PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                        PermissionHelper.requestPermission(P2PRegistrationFragment.this, Manifest.permission.CALL_PHONE, 5);
                    } else {
                        DeviceUtils.dialPhone(dialedNumber);
                    }
                }
                return true;

            } else if (url.startsWith("cma://P2PReg-")) {
                // The registration page reports its result as the text after the scheme prefix
                String str = url.substring(13);
                DeviceUtils.checkLogEnabled();
                if (str.equalsIgnoreCase("Fail")) {
					DeviceUtils.checkLogEnabled();
                    openErrorScreen();
                } else if (str.equalsIgnoreCase("Success")) {
                    DeviceUtils.checkLogEnabled();
                    openP2PActivity();
                } else if (str.equalsIgnoreCase("Cancel")) {
                    DeviceUtils.checkLogEnabled();
                    showHostDialog(1002);
                }
                return true;

            } else {
                // Every other URL returns false, so the WebView loads it as a normal page.
                return false;
            }

        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			
            DeviceUtils.checkLogEnabled();
            // A progress dialog is shown at each page start and removed in onPageFinished, so it
            // covers every navigation, redirects included.
            showHostDialog(102);
            CookieManager cookieManager = CookieManager.getInstance();

            String cookie = cookieManager.getCookie(url);
			DeviceUtils.checkLogEnabled();
			
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Flushes the WebView's cookies to persistent storage once a page has loaded.
            CookieSyncManager.getInstance().sync();
			DeviceUtils.checkLogEnabled();
			
            removeHostDialog(102);

        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

}
