/*
 * Receives deep link intents, shows no UI of its own, and finishes in onCreate on both paths. When
 * no one is logged in, it saves the link and the current time as JSON under
 * LAST_UNAUTHORISED_DEEP_LINK and opens login. DeepLinkHandler.isPendingDeepLinkFresh later judges
 * that saved entry. When a session exists, the link is routed at once.
 */
package com.banking.pushcampaign.ui;

import android.content.Intent;
import android.os.Bundle;

import com.banking.activities.LoginActivity;
import com.banking.controller.IFSActivityController;
import com.banking.navigation.NavigationManager;
import com.banking.pushcampaign.marketing.DeepLinkHandler;
import com.banking.pushcampaign.marketing.PendingDeepLink;
import com.banking.session.SessionState;
import com.banking.utils.PreferenceStore;
import com.google.gson.Gson;

public class DeepLinkActivity extends IFSActivityController {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!SessionState.getInstance().loggedIn) {
            String uriString = getIntent().getData().toString();
            PendingDeepLink uriHolder = new PendingDeepLink(uriString, System.currentTimeMillis());
            // The key must match the one DeepLinkHandler reads; a newer link replaces any earlier
            // saved one.
            PreferenceStore.putString("LAST_UNAUTHORISED_DEEP_LINK", new Gson().toJson(uriHolder));

            startActivity(new Intent(this, LoginActivity.class));
        } else {
            new DeepLinkHandler().route(this, getIntent().getData());
        }
        // finish() runs after either branch, so this activity never stays on the back stack.
        finish();
    }

    @Override
    protected final NavigationManager.NavigationDestination getCurrentNavItem() {
        return null;
    }
}
