/*
 * Builds the menu adapters for navigation tabs and login buttons and turns a selected menu index
 * into a screen launch. A single shared instance, created lazily with the context from
 * DeviceUtils, registers itself as every new adapter's click listener, so selections come back to
 * onIndexSelected. That method maps index codes and tab icon drawable ids to activity intents,
 * tags each with the index as screenId and passes it to the public listener field, which callers
 * such as LoginGridContainer must set first. Website selections bypass the listener and start a
 * browser intent directly.
 */
package com.banking.tab.components.slider;

import android.content.Context;
import android.content.Intent;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.BillPayActivity;
import com.banking.activities.LocationActivity;
import com.banking.activities.MoreOptionsActivity;
import com.banking.activities.P2PActivity;
import com.banking.activities.PRListActivity;
import com.banking.activities.RDCGetStartedActivity;
import com.banking.activities.RDCNoCameraActivity;
import com.banking.activities.RegistrationActivity;
import com.banking.activities.TransferActivity;
import com.banking.adapters.MenuAdapter;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.StackedScreenFragment;
import com.banking.listeners.IndexListener;
import com.banking.listeners.IntentListener;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.tab.adapters.LoginSliderAdapter;
import com.banking.tab.adapters.PortraitMenuAdapter;
import com.banking.utils.DeviceUtils;
import com.banking.utils.LoginButtons;
import com.banking.utils.NavTabs;

public final class TabActionHandler implements IndexListener{

    private final Context context;

    private static TabActionHandler instance;

    /**
     * Holds the most recently created adapter; each createAdapter call replaces it.
     */
    private MenuAdapter adapter = null;

    private TabActionHandler(final Context context) {
        this.context = context;
    }

    /**
     * Receives every intent built in onIndexSelected except the website one; it is shared by all
     * callers of getInstance.
     */
    public IntentListener listener;

    /**
     * Created on first call with the context from DeviceUtils; every caller shares this instance and
     * its listener.
     */
    public static TabActionHandler getInstance() {
        if (null == TabActionHandler.instance) {
            TabActionHandler.instance = new TabActionHandler(DeviceUtils
                    .getContext());
        }
        return TabActionHandler.instance;
    }

    public MenuAdapter createAdapter(final int adapterType) {
        // Nav items are rebuilt before any adapter is filled, so the lists below reflect current
        // settings.
        NavTabs.rebuild();
        switch (adapterType) {
            case 1001:
                this.adapter = new com.banking.tab.adapters.MenuAdapter(
                        this.context);
                        this.adapter.setMenuItems(NavTabItems.getTabs());
                break;
            case 1002:
                this.adapter = new PortraitMenuAdapter(this.context);
                this.adapter.setMenuItems(NavTabItems.getTabs());
                break;
            case 1003:
                this.adapter = new LoginSliderAdapter(this.context);
                        this.adapter.setMenuItems(LoginButtons.getButtons());
                break;
            case 1004:
                this.adapter = new LoginSliderAdapter(this.context);
                        this.adapter.setMenuItems(LoginButtons.getDefaultButtons());
                break;
            case 1005:
                // Kind 1005 gets no menu items here, unlike the other kinds.
                this.adapter = new MenuAdapter(DeviceUtils.getContext());
                break;
            case 1006:
                this.adapter = new MenuAdapter(
                        this.context.getApplicationContext());
                // Landscape shows the grid items, portrait the display items.
                if(DeviceUtils.isLandscape()) {
                this.adapter.setMenuItems(NavTabs.getGridItems());
                } else {
                this.adapter.setMenuItems(NavTabs.getDisplayItems());
                }
                break;
            default:
                break;
        }
        // The static instance is used, which is this object whenever it came from getInstance, so
        // adapter clicks land in onIndexSelected.
        this.adapter.clickListener = TabActionHandler.instance;
        return this.adapter;
    }

    @Override
    public void onIndexSelected(final int idx) {
        // Indexes are either the codes 101 and 102 or the icon drawable id of the chosen item,
        // which is why tablet and phone icons share cases; e.g. the accounts tab from NavTabItems
        // sends icons_acc_72_tab and opens AccountDetailActivity.
        Intent intent = null;
        switch (idx) {
            case 101:
                intent = new Intent(this.context, LocationActivity.class);
                intent.putExtra("MoreOptionsActivity", false);
                break;
            case 102:
                intent = new Intent(this.context, RegistrationActivity.class);
                break;
            case R.drawable.icon_accounts:
            case R.drawable.icons_acc_72_tab:
                intent = new Intent(this.context, AccountDetailActivity.class);
                break;
            case R.drawable.icon_billpay:
            case R.drawable.icons_bil_72_tab:
                intent = new Intent(this.context, BillPayActivity.class);
                break;
            case R.drawable.icon_check_dp:
            case R.drawable.icon_drawer_check_tab:
                // Devices without a camera get an explanatory screen instead of the deposit flow.
                if (DeviceUtils.hasCamera()) {
                    intent = new Intent(this.context,
                            RDCGetStartedActivity.class);
                } else {
                    intent = new Intent(this.context,
                            RDCNoCameraActivity.class);
                }
                break;
            case R.drawable.icon_location:
                intent = new Intent(this.context, LocationActivity.class);
                break;
            case R.drawable.icon_log:
                intent = StackedScreenFragment
                        .createHomeIntent(this.context);
                break;
            case R.drawable.icon_more:
            case R.drawable.icons_con_72_tab:
                intent = new Intent(this.context, MoreOptionsActivity.class);
                break;
            case R.drawable.icon_p2p:
                intent = new Intent(this.context, P2PActivity.class);
                break;
            case R.drawable.icon_pr:
            case R.drawable.icon_pr_72_tab:
                intent = new Intent(this.context, PRListActivity.class);
                break;
            case R.drawable.icon_transfers:
            case R.drawable.icons_tra_72_tab:
                intent = new Intent(this.context, TransferActivity.class);
                break;
            case R.drawable.icon_web:
                final String webString = FiConfigurationProvider
                        .getFiConfiguration(FISpecificConfiguration.class)
                        .getWebsite().getUrl();
                if (null != webString) {
                    intent = DeviceUtils.createWebIntent(webString);
                    // A new task is needed to start an activity from a context that may not be an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }
                // Returns early, so the website intent never gets a screenId or reaches the
                // listener, and nothing happens when no URL is configured.
                return;
            default:
                intent = null;
                break;
        }

        // The chosen index travels with the intent as screenId so the target screen can tell which
        // item opened it.
        intent.putExtra("screenId", idx);
        this.listener.handleIntent(intent);
    }

}
