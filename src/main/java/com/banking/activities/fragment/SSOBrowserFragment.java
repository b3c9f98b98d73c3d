/*
 * Hosts a WebView for single sign-on pages, with back, forward and reload buttons kept in step
 * with its history. onActivityCreated configures the view and loads the start URL with headers,
 * taken from the fragment arguments when the external-broker flag is set and otherwise from the
 * host intent. BrowserWebViewClient hands tel, mailto and geo links to the device, brackets each
 * page load with host dialog 102, and sends load or certificate errors to exit screens. Downloads
 * go through a lazily created Volley queue. fileDownloadCallback writes each file to a cache
 * directory and opens it, and onDestroy clears that directory. The WebView file chooser callback
 * is held in a field until onActivityResult answers it.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.MoreOptionsActivity;
import com.banking.activities.SSOErrorActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.components.TouchInterceptorRelativeLayout;
import com.banking.controller.BaseScreenFragment;
import com.banking.controller.IFSApplication;
import com.banking.utils.AlertDialogUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.KeyboardVisibilityDetector;
import com.banking.utils.PermissionHelper;
import com.di.mobilesdk.errors.WrappedException;
import com.di.mobilesdk.network.ByteRequest;
import com.di.mobilesdk.network.HttpMethod;
import com.di.mobilesdk.network.RequestBuilder;
import com.di.mobilesdk.network.RequestConfig;
import com.di.mobilesdk.network.ResponseHandler;
import com.di.mobilesdk.network.UrlBuilder;
import com.di.mobilesdk.util.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SSOBrowserFragment extends BaseScreenFragment implements TouchInterceptorRelativeLayout.TouchInterceptListener {
    private RelativeLayout actionBar;
    private WebView webView;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private String telephoneNumber;
    /**
     * Pending WebView file chooser callback, set in onShowFileChooser. It is answered with a
     * result or with null, either in onActivityResult or when a newer chooser replaces it, and is
     * then cleared.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * "file:" URI string of the image file made for the camera intent. onActivityResult uses it
     * when the camera returns OK with no data intent.
     */
    private String cameraImagePath;
    /**
     * Created on the first download and reused for later ones. onDestroy stops it and sets it to
     * null.
     */
    private RequestQueue downloadQueue;

    /**
     * Starts empty, which is not "more_screen", so back-key handling and the SSL-error exit use
     * their default paths until an intent extra or argument sets it.
     */
    private String launchScreen = "";
    /**
     * Set from the fragment arguments in onCreateView. When true, the arguments rather than the
     * host intent supply the start URL and launchScreen.
     */
    private boolean isExternalBrokerUrl = false;

    /**
     * Package-visible so that SnackbarCallback can clear it. onIntercept reads it to dismiss a
     * snackbar that is still showing.
     */
    Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the sync manager instance that onPause, onResume and onPageFinished later reach
        // through getInstance.
        CookieSyncManager.createInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        inflater = createInflater(inflater);
        rootView = inflater.inflate(R.layout.sso_browser_layout, container, false);
        if (getArguments() != null && getArguments().getBoolean("IS_EXTERNAL_BROKER_URL", false)) {
            isExternalBrokerUrl = true;
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        requestLogoutVisibility(0);

        // The layout root must be a TouchInterceptorRelativeLayout. Registering this fragment
        // makes onIntercept run on a touch.
        final TouchInterceptorRelativeLayout darkRelativeLayout = (TouchInterceptorRelativeLayout) rootView;
        darkRelativeLayout.setListener(this);

        IFSApplication ifsApplication = (IFSApplication) getHostContext();
        actionBar = (RelativeLayout) findViewInHost(R.id.sso_browser_action_bar);
        if (actionBar != null && ifsApplication != null) {
            DeviceUtils.setBackground(actionBar, ifsApplication.getResources().getDrawable(R.drawable.action_bar_gradient_background));
        }

        final Intent launchIntent = getHostIntent();
        if (launchIntent != null && launchIntent.getBooleanExtra("KEY_SSO_SHOW_CHROME_ALERT", false)) {
            // The extra is removed so that the install-Chrome prompt is shown once per host intent
            // and not again when the fragment is recreated from the same intent.
            launchIntent.removeExtra("KEY_SSO_SHOW_CHROME_ALERT");
            if (!DeviceUtils.isAmazon()) {
                View view = getView();
                if (view != null) {
                    snackbar = Snackbar.make(view, R.string.alert_install_chrome, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(R.string.action_install_chrome, new InstallChromeListener(this));
                    snackbar.setCallback(new SnackbarCallback(this));
                    snackbar.show();
                }
            }
        }

        View parent = findViewInHost(R.id.sso_parent);
        webView = (WebView) findViewInHost(R.id.sso_browser);
        backButton = (ImageView) findViewInHost(R.id.sso_browser_back);
        forwardButton = (ImageView) findViewInHost(R.id.sso_browser_forward);
        refreshButton = (ImageView) findViewInHost(R.id.sso_browser_refresh);

        backButton.setOnClickListener(new BackClickListener());
        forwardButton.setOnClickListener(new ForwardClickListener());
        refreshButton.setOnClickListener(new ReloadClickListener());

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript is on because the SSO pages are run in full, while WebView password saving is
        // turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);

        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient());
        webView.setDownloadListener(new BrowserDownloadListener());

        if (((IFSApplication) getHostContext()).colorContainer.assetIsLight()) {
            backButton.setImageResource(R.drawable.sso_navigation_light_back);
            forwardButton.setImageResource(R.drawable.sso_navigation_light_forward);
            refreshButton.setImageResource(R.drawable.sso_navigation_light_refresh);
        } else {
            backButton.setImageResource(R.drawable.sso_navigation_dark_back);
            forwardButton.setImageResource(R.drawable.sso_navigation_dark_forward);
            refreshButton.setImageResource(R.drawable.sso_navigation_dark_refresh);
        }

        // Sets the initial enabled state of the buttons. onPageFinished and the back and forward
        // listeners refresh it afterwards.
        updateNavigationButtons();

        if (parent != null) {
            KeyboardVisibilityDetector keyboardVisibilityDetector = new KeyboardVisibilityDetector(parent);
            keyboardVisibilityDetector.addListener(keyboardListener);
        }

        Intent launchIntent2 = this.getHostIntent();
        if (launchIntent2 != null) {
            if(launchIntent2.hasExtra("key_launch_screen")) {
                // launchScreen is read from the host intent first. For an external broker URL the
                // value in the arguments then overrides it.
                launchScreen = launchIntent2.getStringExtra("key_launch_screen");
            }
        }

        if (isExternalBrokerUrl) {
            Bundle arguments = getArguments();
            launchScreen = arguments.getString("key_launch_screen");
        }

        // Restored state wins over a fresh load, so a recreated fragment keeps its page and
        // history instead of starting the SSO flow again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (isExternalBrokerUrl) {
            Bundle arguments = getArguments();
            String requestUrl = arguments.getString("KEY_SSO_REQUEST_URL");
            // Cookies are accepted before the load so that cookies set by the SSO pages are kept,
            // and later sent with downloads.
            CookieManager.getInstance().setAcceptCookie(true);
            try {
                // When building the headers throws, nothing is loaded and an error alert is shown.
                HashMap<String, String> ssoHeaders = DeviceUtils.buildSsoHeaders();
                webView.loadUrl(requestUrl, ssoHeaders);
            } catch (WrappedException ex) {
                DeviceUtils.checkLogEnabled();
                AlertDialogUtils.showErrorWithListener(getActivity(), R.string.AlertMessage_BackendServerError, null);
            }
        } else {
            final Intent launchIntent1 = getHostIntent();
            // Nothing is loaded unless the host intent carries a URL extra. The headers come from
            // a Serializable map extra sent alongside it.
            if (launchIntent1 != null && launchIntent1.hasExtra("KEY_SSO_REQUEST_URL")) {
                CookieManager.getInstance().setAcceptCookie(true);
                Map<String, String> ssoHeaders = (Map<String, String>) launchIntent1.getSerializableExtra("KEY_SSO_REQUEST_HEADER");
                webView.loadUrl(launchIntent1.getStringExtra("KEY_SSO_REQUEST_URL"), ssoHeaders);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the action bar height resource after a rotation so the bar takes the value for
        // the new configuration.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
            layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.sso_browser_action_bar_height);
            actionBar.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with webView.restoreState in onActivityCreated, which runs when savedInstanceState
        // is not null.
        webView.saveState(outState);
    }

    @Override
    public final boolean onKeyDownHandled(final int keyCode, final KeyEvent event) {
        // When the browser was opened from the more screen, Back opens MoreOptionsActivity and
        // consumes the key. Any other key, or any other launch screen, goes to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && launchScreen.equals("more_screen")) {
            startActivity(new Intent(context, MoreOptionsActivity.class));
            return true;
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The download queue is stopped and dropped together with the fragment that receives its
        // responses.
        if (downloadQueue != null) {
            downloadQueue.stop();
            downloadQueue = null;
        }

        // Deletes every file directly inside the download directory, so the files written by
        // onResponse do not remain after the fragment is destroyed.
        final File downloadDir = getDownloadDirectory();
        for(final File next : downloadDir.listFiles()) {
            next.delete();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 matches the chooser started in onShowFileChooser. A camera capture with
        // EXTRA_OUTPUT returns no data intent, so the saved cameraImagePath is used. A picked file
        // returns its URI as the data string. A cancelled pick, or an OK result with nothing
        // usable, passes null.
        if (requestCode == 1 && fileChooserCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback is answered on every path through this branch and then cleared, so the
            // next onShowFileChooser starts with nothing pending.
            fileChooserCallback.onReceiveValue(results);
            fileChooserCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 5 matches the CALL_PHONE request made in shouldOverrideUrlLoading, which
        // stored telephoneNumber before asking. The stored number is dialed once the permission is
        // granted.
        if(requestCode == 5) {
            PermissionHelper.resetPermissionRequested();
            if(PermissionHelper.allGranted(grantResults)) {
                DeviceUtils.dialPhone(telephoneNumber);
            } else {
                PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
            }
        }
    }

    private final class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DeviceUtils.checkLogEnabled();
            final Uri uri = Uri.parse(url);
            final String scheme = uri.getScheme();
            if ("tel".equalsIgnoreCase(scheme)) {
                // For "tel:123" the scheme-specific part is "123". It is stored in a field because
                // the permission result may arrive later, in onRequestPermissionsResult.
                telephoneNumber = uri.getSchemeSpecificPart();
                if (DeviceUtils.hasTelephony()) {
                    if (!TextUtils.isEmpty(telephoneNumber)) {
                        // Asks for CALL_PHONE only when no request is already recorded and the
                        // permission is denied. Otherwise it dials at once and logs a CALL
                        // analytics event.
                        if(!PermissionHelper.isPermissionRequested() && PermissionHelper.isPermissionDenied(getActivity(), Manifest.permission.CALL_PHONE)) {
                            PermissionHelper.requestPermission(SSOBrowserFragment.this, Manifest.permission.CALL_PHONE, 5);
                        } else {
                            DeviceUtils.dialPhone(telephoneNumber);
                            Analytics.trackEvent(AnalyticsEvent.CALL);
                        }
                    }
                } else {
                    // On a device without telephony only a toast is shown, and the link is still
                    // consumed.
                    Toast.makeText(getActivity(), DeviceUtils.getStringResource(R.string.AlertMessage_TelephoneNotPresent), Toast.LENGTH_LONG).show();
                }
                return true;
            } else if ("mailto".equalsIgnoreCase(scheme)) {
                DeviceUtils.sendEmail(url, getActivity());
                return true;
            } else if ("geo".equalsIgnoreCase(scheme)) {
                DeviceUtils.openUri(uri, getActivity());
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DeviceUtils.checkLogEnabled();
            // Dialog 102 stays up from page start until onPageFinished removes it. Downloads use
            // the same id.
            showHostDialog(102);
            DeviceUtils.checkLogEnabled();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pushes the cookies from this page load to storage, in addition to the periodic sync
            // started in onResume.
            CookieSyncManager.getInstance().sync();
            DeviceUtils.checkLogEnabled();
            updateNavigationButtons();
            removeHostDialog(102);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DeviceUtils.checkLogEnabled();
            // The error screen gets the WebView title from the host intent when there is one, and
            // otherwise from the arguments. Timeouts and authentication errors also ask it to show
            // logout. The host is finished afterwards, so the failed page cannot be returned to.
            final Intent intent = new Intent(context, SSOErrorActivity.class);
            if (getHostIntent() != null) {
                intent.putExtra("KEY_SSO_WEBVIEW_TITLE", getHostIntent().getExtras().getString("KEY_SSO_WEBVIEW_TITLE"));
            } else if (getArguments() != null) {
                intent.putExtra("KEY_SSO_WEBVIEW_TITLE", getArguments().getString("KEY_SSO_WEBVIEW_TITLE"));
            }
            if (errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_AUTHENTICATION) {
                intent.putExtra("KEY_SSO_LOGOUT_VISIBILITY", true);
            }
            startActivity(intent);
            finishHost();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops the load on any certificate error. Tapping the alert
            // leaves for MoreOptionsActivity when launched from the more screen and for
            // AccountDetailActivity otherwise, then finishes the host.
            handler.cancel();
            DeviceUtils.checkLogEnabled();
            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, final int i) {
                    dialogInterface.dismiss();
                    final Intent intent;
                    if(launchScreen.equals("more_screen")) {
                        intent = new Intent(context, MoreOptionsActivity.class);
                    } else {
                        intent = new Intent(context, AccountDetailActivity.class);
                    }
                    startActivity(intent);
                    finishHost();
                }
            };
            AlertDialogUtils.showErrorWithListener(getActivity(), R.string.AlertMessage_SSOCertError, onClickListener);
        }
    }

    private final class BrowserDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // An empty download URL gets the backend error alert instead of a request.
            if (!TextUtils.isEmpty(url)) {
                // The request config is always built as a GET with IMMEDIATE priority, and the
                // queue is created only on the first download.
                final RequestConfig requestConfig = new RequestConfig(url, HttpMethod.GET, Request.Priority.IMMEDIATE);
                if (downloadQueue == null) {
                    downloadQueue = Volley.newRequestQueue(context, null);
                }
                final RequestBuilder requestBuilder = new RequestBuilder(
                        requestConfig,
                        downloadQueue);
                requestBuilder.tag = getResources().getString(R.string.app_name);
                final Map<String, String> headers = new HashMap<>();
                // Copies the WebView's cookies for this URL onto the request, so the server sees
                // the same session as the page that offered the download.
                headers.put("Cookie", CookieManager.getInstance().getCookie(url));
                requestBuilder.headers = headers;
                ByteRequest request = null;
                // Every case builds a ByteRequest that reports to fileDownloadCallback. The cases
                // differ only in whether the builder's params go into the URL or onto the request,
                // and whether its body is attached.
                switch (requestBuilder.config.getMethodIndex()) {
                    case 0:
                        // Query parameters are appended to the URL
                        if (requestBuilder.params != null) {
                            requestBuilder.config.setUrl(UrlBuilder.buildUrl(requestBuilder.config.getUrl(), requestBuilder.params));
                        }
                        request = new ByteRequest(requestBuilder.config, fileDownloadCallback);
                        break;
                    case 1:
                    case 2:
                        request = new ByteRequest(requestBuilder.config, fileDownloadCallback);
                        if (!TextUtils.isEmpty(requestBuilder.body)) {
                            request.body = requestBuilder.body;
                        } else if (requestBuilder.params != null) {
                            request.params = requestBuilder.params;
                        }
                        break;
                    case 3:
                        request = new ByteRequest(requestBuilder.config, fileDownloadCallback);
                        break;
                    default:
                        break;
                }
                request.setTag(requestBuilder.tag);
                request.priority = requestBuilder.priority;
                request.headers = requestBuilder.headers;
                // Timeout, retry count, backoff, caching and content type are copied from the
                // builder's values onto the request before it is queued.
                request.setRetryPolicy(new DefaultRetryPolicy(requestBuilder.timeoutMs, requestBuilder.maxRetries, requestBuilder.backoffMultiplier));
                request.setShouldCache(requestBuilder.shouldCache);
                if (!TextUtils.isEmpty(requestBuilder.contentType)) {
                    request.contentType = requestBuilder.contentType;
                }
                requestBuilder.queue.add(request);
                // The dialog stays up until onResponse or onError removes it.
                showHostDialog(102);
            } else {
                AlertDialogUtils.showErrorWithListener(getActivity(), R.string.AlertMessage_BackendServerError, null);
            }
        }
    }

    /**
     * parseNetworkResponse records fileName and contentType in fields, and onResponse reads them
     * afterwards. Because one instance serves every download, the fields hold the values of the
     * most recently parsed response.
     */
    private final ResponseHandler<byte[]> fileDownloadCallback = new ResponseHandler<byte[]>() {
        private String fileName;
        private String contentType;

        @Override
        public byte[] parseNetworkResponse(final NetworkResponse response) {
            final Map<String, String> headers = response.headers;
            if (headers != null) {
                contentType = headers.get("Content-Type");
                final String disposition = headers.get("Content-Disposition");
                String fileName = "";
                if (!TextUtils.isEmpty(disposition)) {
                    final String match = "filename=";
                    // For the header attachment; filename="report.pdf" everything after
                    // "filename=" is taken, giving "\"report.pdf\"", and removing the quotes
                    // leaves report.pdf.
                    final int idx = disposition.indexOf(match);
                    if (idx > 0) {
                        fileName = disposition.substring(idx + match.length(), disposition.length());
                        fileName = fileName.replaceAll("\"", "");
                    }
                }
                fileName = DeviceUtils.urlEncode(fileName);
                if(TextUtils.isEmpty(fileName)) {
                    // With no usable name, the file is named from the current time in milliseconds
                    // plus the content subtype. For example "application/pdf" gives
                    // "<millis>.pdf", and a missing content type gives no extension.
                    fileName = String.valueOf(System.currentTimeMillis()) + (TextUtils.isEmpty(contentType) ? "" : "." + contentType.substring(contentType.indexOf("/") + 1));
                }
                this.fileName = fileName;
            }
            return response.data;
        }

        private boolean writeToFile(final File target, final byte[] contents) {
            boolean success = false;
            // Try-with-resources closes both streams. The bytes are copied in 1024-byte chunks,
            // and an IOException makes the method return false.
            try (final ByteArrayInputStream input = new ByteArrayInputStream(contents); final BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(target))) {
                final byte[] buf = new byte[1024];
                for (int read = 0; (read = input.read(buf)) != -1; ) {
                    output.write(buf, 0, read);
                }
                success = true;
            } catch (final IOException ioex) {
                DeviceUtils.checkLogEnabled();
            }
            return success;
        }

        @Override
        public void onResponse(final byte[] contents) {
            final File resultFile = new File(getDownloadDirectory(), fileName);
            // An existing file with the same name is deleted so that the new download replaces it.
            if (resultFile.exists()) {
                resultFile.delete();
            }
            if (writeToFile(resultFile, contents)) {
                // The file is exposed as a FileProvider content URI with a read grant, so the
                // viewer app can open a file in this app's cache. NO_HISTORY keeps the viewer out
                // of the back stack.
                final Uri uri = FileProvider.getUriForFile(context, "com.ifs.mobilebanking.fiid3500.file.provider", resultFile);
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, contentType);
                // resolveActivity is checked before starting the viewer. When no installed app
                // handles the content type, a toast is shown instead.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast mToast = Toast.makeText(context, DeviceUtils.getStringResource(R.string.supported_applications_not_found), Toast.LENGTH_SHORT);
                    mToast.show();
                }
            } else {
                AlertDialogUtils.showErrorWithListener(getActivity(), R.string.AlertMessage_BackendServerError, null);
                DeviceUtils.checkLogEnabled();
            }
            // The dialog started in onDownloadStart is removed whether or not the write succeeded.
            removeHostDialog(102);
        }

        @Override
        public void onError(final VolleyError error) {
            removeHostDialog(102);
            AlertDialogUtils.showErrorWithListener(getActivity(), R.string.AlertMessage_BackendServerError, null);
        }
    };

    private final class BrowserChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // An earlier chooser that is still pending is answered with null so it is not left
            // waiting when its callback is replaced.
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
            }
            fileChooserCallback = filePathCallback;
            // The camera is offered only when some app resolves the capture intent and an image
            // file can be created. Otherwise the chooser shows only the image picker.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = DeviceUtils.createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex) {
                    DeviceUtils.checkLogEnabled();
                }
                if (photoFile != null) {
                    // The "file:" prefix lets Uri.parse in onActivityResult rebuild a file URI
                    // from the saved path.
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    // Camera file is not supported / created
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }
            // The image picker is the chooser's main intent and the camera intent, if any, is an
            // extra initial option. Returning true tells the WebView that this fragment will
            // answer the callback.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.file_picker_dialog_title));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, 1);
            return true;
        }
    }

    private final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            // Both directions refresh the buttons after navigating, and do so even when there was
            // no history to move through.
            updateNavigationButtons();
        }

    }

    private final class ForwardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
            updateNavigationButtons();
        }
    }

    private final class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The buttons are not refreshed here because onPageFinished does that once the reload
            // completes.
            webView.reload();
        }

    }

    /**
     * Hides the action bar while the soft keyboard is visible and shows it again once the keyboard
     * is hidden, which leaves more height for the WebView.
     */
    private KeyboardVisibilityDetector.KeyboardListener keyboardListener = new KeyboardVisibilityDetector.KeyboardListener() {
        @Override
        public final void onKeyboardShown() {
            actionBar.setVisibility(View.GONE);
        }

        @Override
        public final void onKeyboardHidden() {
            actionBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Unregisters itself so that it runs only on the first touch. That touch dismisses the
     * install-Chrome snackbar if it is still shown, and the method returns false in every case.
     */
    @Override
    public final boolean onIntercept() {
        ((TouchInterceptorRelativeLayout) rootView).setListener(null);
        if(snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        return false;
    }

    /**
     * Both buttons are disabled first, and each is re-enabled only if the WebView currently has
     * history in that direction.
     */
    private void updateNavigationButtons() {
        boolean canGoForward = webView.canGoForward();
        boolean canGoBack = webView.canGoBack();

        backButton.setEnabled(false);
        forwardButton.setEnabled(false);

        if (canGoBack) {
            backButton.setEnabled(true);
        }
        if (canGoForward) {
            forwardButton.setEnabled(true);
        }
    }

    /**
     * Uses the external cache directory when external storage is mounted and writable, and the
     * internal cache directory otherwise. onResponse writes here and onDestroy empties it.
     */
    private static File getDownloadDirectory() {
        File file = StorageUtils.isExternalStorageMounted() && StorageUtils.isExternalStorageWritable() ? DeviceUtils.getContext().getExternalCacheDir() : DeviceUtils.getContext().getCacheDir();
        return file;
    }
}
