package com.banking.utils;

import android.text.TextUtils;

import com.banking.R;
import com.banking.config.FiConfigurationProvider;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.di.mobilesdk.util.DeviceCapabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Login buttons.
 */
public final class LoginButtons extends NavTabs {

    /** boolean for refresh */
    private static boolean needsRefresh;

    /** button to start location activity */
    protected static final NavItem locationButton = new NavItem(101, R.string.location_button_login,
                                                    6);

    /** button to start signup */
    protected static final NavItem signupButton = new NavItem(102, R.string.signup_button_login,
                                                  8);

    /** button to show more items */
    protected static final NavItem moreButton = new NavItem(R.drawable.icon_more,
                                                R.string.more_button_login, 12);

    /** list of login buttons */
    protected static List<NavItem> buttons = new ArrayList<NavItem>();

    /** static initialization block */
    static {
        initButtons();
    }

    /**
     * initializes the buttons
     */
    private static void initButtons() {
        if (DeviceCapabilities.hasMapsApi()) {
            buttons.add(locationButton);
        }

        if (!TextUtils.isEmpty(FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class)
                .getMobileRegistration()
                .getUrl())) {
            buttons.add(signupButton);
        }

        buttons.add(moreButton);
    }

    /**
     * Fetches the list of Buttons on the Login View modal
     * @return the list of Buttons as NavItems
     */
    public static List<NavItem> getButtons() {
        if (needsRefresh) {
            initButtons();
            needsRefresh = false;
        }

        return buttons;
    }

    /**
     * Fetches the default list of Buttons.
     * @return the default list of Buttons
     */
    public static List<NavItem> getDefaultButtons() {
        final List<NavItem> defaultButtons = new ArrayList<NavItem>();
        defaultButtons.add(moreButton);

        return defaultButtons;
    }
}
