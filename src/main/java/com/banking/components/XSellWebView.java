package com.banking.components;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.listeners.CompletionListener;
import com.banking.listeners.DismissListener;
import com.banking.utils.DeviceUtils;
import com.banking.utils.SsoLauncher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XSellWebView extends RoundedCornerWebView {
    private static final Pattern SSO_PATTERN = Pattern.compile("sso://([0-9]*)");
    /**
     * Kept for SsoLauncher; external links instead start from the web view's own context.
     */
    private final Context context;
    /**
     * Called for each failed load; null means errors are not reported.
     */
    private DismissListener errorListener;
    /**
     * Called from onPageFinished, which can fire more than once, for example once for each page or
     * frame load.
     */
    private CompletionListener finishListener;

    public XSellWebView(final Context context) {
        super(context);
        this.context = context;
        initSettings();
    }

    public XSellWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSettings();
    }

    public XSellWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    private void initSettings() {
        // JavaScript is enabled and images load automatically, so content renders fully inside the
        // rounded, transparent frame.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBlockNetworkImage(false);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // The custom client routes link clicks and reports load results. A plain chrome client is
        // set so JavaScript dialogs and progress get the default handling.
        setWebViewClient(new SsoWebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    public void setOnErrorListener(final DismissListener listener) {
        errorListener = listener;
    }

    public void setOnFinishListener(final CompletionListener listener) {
        finishListener = listener;
    }

    private final class SsoWebViewClient extends WebViewClient {
        @Override
        public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DeviceUtils.checkLogEnabled();
            if (errorListener != null) {
                errorListener.onLoadError();
            }
        }

        @Override
        public final void onPageFinished(final WebView view, final String url) {
            if (finishListener != null) {
                finishListener.onComplete();
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Returning true on every path means the web view never navigates itself, so only the
            // first loaded page is ever shown inside it.
            super.shouldOverrideUrlLoading(view, url);

            if (url != null && url.startsWith("sso://")) {
                final Matcher matcher = SSO_PATTERN.matcher(url);
                // A URL with the scheme but no match would give an empty id; the launcher receives
                // it as is.
                final String resource = matcher.find() ? matcher.group(1) : "";
                SsoLauncher.openSsoLink(resource, context);
            } else {
                // The component and selector are cleared so only the data URI and the browsable
                // category pick the target. NEW_TASK is set because the starting context may not
                // be an activity.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    // With no app able to open the link, the click is dropped and the view stays
                    // on its page.
                    DeviceUtils.checkLogEnabled();
                }
            }

            return true;
        }

        @Override
        public final void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                             final SslError error) {
            // The base WebViewClient implementation cancels the load, so pages with certificate
            // errors are not shown.
            super.onReceivedSslError(view, handler, error);

            new StringBuilder("error loading page: ").append(error.toString());
            DeviceUtils.checkLogEnabled();
        }
    }
}
