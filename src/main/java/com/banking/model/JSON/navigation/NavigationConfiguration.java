/*
 * Supplies the list of navigation sections, each holding links, that the menu is built from.
 * getNavigationSections first returns any list already held, then tries the copy kept by
 * ConfigStorage, and finally falls back to one of two built-in JSON defaults, chosen by whether
 * SessionState reports a logged-in user. Each default is parsed with Gson on first use and kept in
 * its own field, so it is not parsed again while that list is non-empty. The chosen list is stored
 * in mNavigationSections, which is also the field Gson fills from the "links" key.
 */
package com.banking.model.JSON.navigation;

import com.banking.session.SessionState;
import com.banking.model.JSON.fiConfiguration.FIConfiguration;
import com.banking.model.JSON.userConfiguration.FeatureConfiguration;
import com.banking.utils.ConfigStorage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration class for Navigation sections
 */
public class NavigationConfiguration implements FIConfiguration, FeatureConfiguration {

    // Default configurations used when no stored configuration is available
    private static final String DEFAULT_POST_LOGIN_CONFIGURATION = "[" +
            "{" +
            "\"id\":" + "\"SH0\"" + "," +
            "\"type\":" + "\"Section\"" + "," +
            "\"links\":[" +
            "{" + "\"id\":" + "\"Accounts\"" + "," + "\"type\":" + "\"Standard\"" + "}," +
            "{" + "\"id\":" + "\"Transfers\"" + "," + "\"type\":" + "\"Standard\"" + "}," +
            "{" + "\"id\":" + "\"BillPay\"" + "," + "\"type\":" + "\"Standard\"" + "}," +
            "{" + "\"id\":" + "\"RDC\"" + "," + "\"type\":" + "\"Standard\"" + "}," +
            "{" + "\"id\":" + "\"P2P\"" + "," + "\"type\":" + "\"Standard\"" + "}," +
            "{" + "\"id\":" + "\"Messages\"" + "," + "\"type\":" + "\"Standard\"" + "}," +
            "{" + "\"id\":" + "\"Rewards\"" + "," + "\"type\":" + "\"Standard\"" + "}," +
            "{" + "\"id\":" + "\"Locations\"" + "," + "\"type\":" + "\"Standard\"" + "}," +
            "{" + "\"id\":" + "\"Settings\"" + "," + "\"type\":" + "\"Standard\"" + "}" +
            "]" +
            "}" +
            "]";
    /**
     * Pre-login default, used when SessionState reports no logged-in user: one section with only
     * the Settings and RecoverCredentials links.
     */
    private static final String DEFAULT_PRE_LOGIN_CONFIGURATION = "[" +
            "{" +
            "\"id\":" + "\"SH0\"" + "," +
            "\"type\":" + "\"Section\"" + "," +
            "\"links\":[" +
            "{" + "\"id\":" + "\"Settings\"" + "," + "\"type\":" + "\"Standard\"" + "}," +
            "{" + "\"id\":" + "\"RecoverCredentials\"" + "," + "\"type\":" + "\"Standard\"" + "}" +
            "]" +
            "}" +
            "]";

    // List of sections
    // Serialization identifier
    @SerializedName(value = "links")
    private List<NavigationSection> mNavigationSections = new ArrayList<NavigationSection>();

    // List of default pre-login sections
    private List<NavigationSection> mPreLoginDefaultNavigation = new ArrayList<NavigationSection>();

    // List of default post-login sections
    private List<NavigationSection> mPostLoginDefaultNavigation = new ArrayList<NavigationSection>();

    /**
     * Returns the configured list of sections, if available, otherwise
     * the default list of sections.
     *
     * @return List<NavigationSection> a list of navigation sections
     */
    public List<NavigationSection> getNavigationSections() {
        // Load the stored Navigation configuration, if available
        if (!mNavigationSections.isEmpty()) {
            // A non-empty list already held wins, so after the first call the result is fixed for
            // this instance, and a later login or logout does not switch between the two default
            // lists.
            return mNavigationSections;
        } else if (ConfigStorage.hasNavigationConfig()) {
            NavigationConfiguration conf = ConfigStorage.loadNavigationConfig();
            // A stored configuration with no sections counts as invalid and is removed from
            // storage, so later calls don't read it again and the defaults below are used instead.
            if (!conf.mNavigationSections.isEmpty()) {
                mNavigationSections = conf.mNavigationSections;
            } else {
                // Clear the invalid stored configuration
                ConfigStorage.clearNavigationConfig();
            }
        }

        // Load the default Navigation configuration if no stored configuration is available
        if (mNavigationSections.isEmpty()) {
            // Reached both when nothing was stored and when the stored copy was empty. The login
            // flag picks the post-login or the pre-login default.
            boolean isLoggedIn = SessionState.getInstance().loggedIn;
            mNavigationSections = isLoggedIn ?
                    getPostLoginDefaultNavigationSections() : getPreLoginDefaultNavigationSections();
        }

        return mNavigationSections;
    }

    /**
     * The TypeToken carries the ArrayList<NavigationSection> element type, which a plain class
     * literal would lose to erasure.
     */
    private List<NavigationSection> getNavigationSections(final String json) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, new TypeToken<ArrayList<NavigationSection>>() {
        }.getType());
    }

    private List<NavigationSection> getPreLoginDefaultNavigationSections() {
        // The empty check doubles as the "not parsed yet" flag, so the constant is parsed on first
        // use and again only if it produced an empty list.
        if (mPreLoginDefaultNavigation.isEmpty()) {
            mPreLoginDefaultNavigation = getNavigationSections(DEFAULT_PRE_LOGIN_CONFIGURATION);
        }
        return mPreLoginDefaultNavigation;
    }

    /**
     * Same lazy parse as the pre-login variant, for the post-login constant with its nine links.
     */
    private List<NavigationSection> getPostLoginDefaultNavigationSections() {
        if (mPostLoginDefaultNavigation.isEmpty()) {
            mPostLoginDefaultNavigation = getNavigationSections(DEFAULT_POST_LOGIN_CONFIGURATION);
        }
        return mPostLoginDefaultNavigation;
    }

}
