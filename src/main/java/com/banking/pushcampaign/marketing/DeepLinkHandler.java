/*
 * Routes an incoming deep link URI to a screen or a sign-on flow. Links whose host is "sso" pass
 * the path, minus its leading slash, as a key to SsoLauncher. Any other host is looked up in a
 * fixed host-to-destination table and opened through the NavigationManager singleton. Both
 * branches first record an analytics page that carries the URI's query parameters.
 * isPendingDeepLinkFresh reads the PendingDeepLink JSON that DeepLinkActivity stores for
 * logged-out users and reports whether it is at most 300 seconds old.
 */
package com.banking.pushcampaign.marketing;

import android.net.Uri;
import android.support.v4.util.SimpleArrayMap;

import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.IFSActivityController;
import com.banking.navigation.NavigationItem;
import com.banking.navigation.NavigationManager;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.SsoLauncher;
import com.google.gson.Gson;

import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public final class DeepLinkHandler {
    // Maps deep link hosts to the navigation destinations they open
    private static final SimpleArrayMap<String, NavigationManager.NavigationDestination> featuresByHost = new SimpleArrayMap<String, NavigationManager.NavigationDestination>() {{
        // Keys are compared exactly against the URI host; any host not listed here is tracked but
        // opens nothing.
        put("accounts", NavigationManager.NavigationDestination.ACCOUNTS);
        put("transfers", NavigationManager.NavigationDestination.TRANSFERS);
        put("billpay", NavigationManager.NavigationDestination.BILL_PAY);
        put("rdc", NavigationManager.NavigationDestination.RDC);
        put("p2p", NavigationManager.NavigationDestination.P2P);

        put("rewards", NavigationManager.NavigationDestination.REWARDS);

        put("settings", NavigationManager.NavigationDestination.SETTINGS);
        put("messages", NavigationManager.NavigationDestination.MESSAGES);
    }};

    /**
     * Host of SSO links
     */
    private static String ssoHost = "sso";

    /**
     * Captured once, when the handler is constructed, from the NavigationManager singleton.
     */
    private NavigationManager navigator = NavigationManager.getInstance();

    public final void route(IFSActivityController controller, Uri uri) {
        // The SSO check runs before the table lookup, so an "sso" host can never reach feature
        // navigation.
        if (ssoHost.equals(uri.getHost())) {
            // the SSO key is the path without its leading slash, e.g. scheme://sso/key
            String installationKey = uri.getPath() == null || uri.getPath().isEmpty() ? null : uri.getPath().substring(1).toLowerCase().trim();

            // handle SSO links
            Analytics.trackWithParams(TrackingPage.TRACK_QUICK_LINK_SSO.fillPlaceholder(installationKey), extractParams(uri));
            // The key can be null when the path is empty, and it is passed on unchanged in that
            // case.
            SsoLauncher.openSsoLink(installationKey, DeviceUtils.getContext());
        } else {
            String intentHost = uri.getHost();
            Analytics.trackWithParams(TrackingPage.TRACK_QUICK_LINK.fillPlaceholder(intentHost), extractParams(uri));

            // Unknown hosts stop here after being tracked.
            if (featuresByHost.get(intentHost) != null) {
                NavigationManager navigationManager = navigator;
                NavigationManager.NavigationDestination destination = featuresByHost.get(intentHost);
                // The destination title is lowercased to form the appsByName key, so a title
                // "Accounts" is looked up as "accounts". If no item results, nothing is launched.
                NavigationItem item = NavigationManager.createItem(null, navigationManager.appsByName.get(destination.title.toLowerCase()));
                if (item != null) {
                    navigationManager.launchItem(controller, item);
                }
            }
        }
    }

    /**
     * Copies each query parameter name with its value. For a repeated name getQueryParameter gives
     * only the first value, so "?src=push&id=7&id=8" yields {src=push, id=7}.
     */
    private static Hashtable<String, Object> extractParams(Uri uri) {
        Hashtable<String, Object> params = new Hashtable<>();
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }

    public static boolean isPendingDeepLinkFresh() {
        if (PreferenceStore.containsKey("LAST_UNAUTHORISED_DEEP_LINK")) {
            PendingDeepLink uriHolder = new Gson().fromJson(
                    PreferenceStore.getString("LAST_UNAUTHORISED_DEEP_LINK"), PendingDeepLink.class);
            // TimeUnit.convert truncates: 300999 ms elapsed becomes 300 s and is still fresh,
            // while 301000 ms becomes 301 s and is stale.
            long timeElapsedSeconds = TimeUnit.SECONDS.convert(System.currentTimeMillis() - uriHolder.timestamp, TimeUnit.MILLISECONDS);
            // The limit is inclusive. A stored time in the future gives a negative elapsed value,
            // which also counts as fresh.
            return timeElapsedSeconds <= 300;
        }

        return false;
    }
}
