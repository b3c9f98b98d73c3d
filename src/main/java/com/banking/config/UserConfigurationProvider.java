/*
 * Returns one section of the user configuration for the current session, chosen by the class the
 * caller passes. The container is looked up in SessionState under the fully qualified name of
 * UserConfigurationDataContainer. Unlike FiConfigurationProvider, nothing is loaded when the
 * container is missing. Each such call builds a fresh empty container that is never stored.
 * Sections are matched against fourteen types by exact class equality, and any other class is an
 * error.
 */
package com.banking.config;

import com.banking.model.JSON.navigation.NavigationConfiguration;
import com.banking.model.JSON.userConfiguration.AccountsConfiguration;
import com.banking.model.JSON.userConfiguration.AlertsConfiguration;
import com.banking.model.JSON.userConfiguration.ApigeeConfiguration;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.JSON.userConfiguration.CrossSellConfiguration;
import com.banking.model.JSON.userConfiguration.FeatureConfiguration;
import com.banking.model.JSON.userConfiguration.MobileCashConfiguration;
import com.banking.model.JSON.userConfiguration.P2PConfiguration;
import com.banking.model.JSON.userConfiguration.ProfileStatusConfiguration;
import com.banking.model.JSON.userConfiguration.PurchaseRewardsConfiguration;
import com.banking.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.model.JSON.userConfiguration.SecureLoginImageConfiguration;
import com.banking.model.JSON.userConfiguration.SettingsConfiguration;
import com.banking.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.session.SessionState;

/**
 * Provides access to user configuration with default values when not present.
 */
public final class UserConfigurationProvider {

    public static <T extends FeatureConfiguration> T getUserConfiguration(final Class<T> klass) {

        final SessionState sessionState = SessionState.getInstance();
        // The key is the class's full name; if some other object type were stored under it, this
        // cast would throw ClassCastException.
        UserConfigurationDataContainer container = (UserConfigurationDataContainer) sessionState
                .getDataContainer(UserConfigurationDataContainer.class.getName());

        // The caller gets whatever the new container's getter returns, and it is built again on
        // every call while the session has no container.
        if (container == null) {
            container = new UserConfigurationDataContainer();
        }

        // Exact equals means a subclass of a listed type does not match and falls through to the
        // exception.
        if (klass.equals(AccountsConfiguration.class)) {
            return klass.cast(container.getAccounts());
        } else if (klass.equals(RDCConfiguration.class)) {
            return klass.cast(container.getRdc());
        } else if (klass.equals(BillPayConfiguration.class)) {
            return klass.cast(container.getBillPay());
        } else if (klass.equals(P2PConfiguration.class)) {
            return klass.cast(container.getP2P());
        } else if (klass.equals(CrossSellConfiguration.class)) {
            return klass.cast(container.getCrossSell());
        } else if (klass.equals(TransferConfiguration.class)) {
            return klass.cast(container.getTransfer());
        } else if (klass.equals(PurchaseRewardsConfiguration.class)) {
            return klass.cast(container.getPurchaseRewards());
        } else if (klass.equals(AlertsConfiguration.class)) {
            return klass.cast(container.getAlerts());
        } else if (klass.equals(NavigationConfiguration.class)) {
            // NavigationConfiguration is also served by FiConfigurationProvider; this one comes
            // from the user container, so the two can differ.
            return klass.cast(container.getNavigationConfiguration());
        } else if (klass.equals(SecureLoginImageConfiguration.class)) {
            // SecureLoginImageConfiguration maps to the container's login image, the counterpart
            // of the unsecured login image in the FI configuration.
            return klass.cast(container.getLoginImage());
        } else if (klass.equals(ApigeeConfiguration.class)) {
            return klass.cast(container.getApigee());
        } else if (klass.equals(MobileCashConfiguration.class)) {
            return klass.cast(container.getMobileCash());
        } else if (klass.equals(ProfileStatusConfiguration.class)) {
            return klass.cast(container.getProfileStatusConfiguration());
        } else if (klass.equals(SettingsConfiguration.class)) {
            return klass.cast(container.getSettingsConfiguration());
        } else {
            // Any class that is not one of the fourteen listed throws here, including
            // FeatureConfiguration itself.
            throw new IllegalArgumentException("Class not valid");
        }
    }

}
