/*
 * Returns one section of the FI configuration kept in session state, chosen by the class the
 * caller passes. When the session has none, it asks ConfigStorage to load it and reads the session
 * again. If the session still has none, an empty container supplies the section. That fallback
 * container is not stored, so the next call tries to load again.
 */
package com.banking.config;

import com.banking.model.JSON.fiConfiguration.CredentialConfiguration;
import com.banking.model.JSON.fiConfiguration.DemoConfiguration;
import com.banking.model.JSON.fiConfiguration.FIConfiguration;
import com.banking.model.JSON.fiConfiguration.FIConfigurationDataContainer;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.JSON.fiConfiguration.UnSecureLoginImageConfiguration;
import com.banking.model.JSON.navigation.NavigationConfiguration;
import com.banking.session.SessionState;
import com.banking.utils.ConfigStorage;

/**
 * Provides access to the FI configuration. When the configuration has not been loaded, will load
 * the configuration once. Provides a default configuration when not present.
 */
public final class FiConfigurationProvider {

    /**
     * Dispatch uses exact class equality, so a subclass of a listed section type is rejected like
     * any other class.
     */
    public static <T extends FIConfiguration> T getFiConfiguration(final Class<T> klass) {
        FIConfigurationDataContainer container = SessionState.getInstance().fiConfiguration;

        // When there isn't a cached config, we'll try to load one
        if (container == null) {
            ConfigStorage.loadFiConfiguration();
            container = SessionState.getInstance().fiConfiguration;
            // Only a still-missing configuration after the load call gets an empty container;
            // whatever its getter returns is passed to the caller as is.
            if (container == null) {
                container = new FIConfigurationDataContainer();
            }
        }

        if (klass.equals(FISpecificConfiguration.class)) {
            return klass.cast(container.getFi());
        } else if (klass.equals(CredentialConfiguration.class)) {
            return klass.cast(container.getCredential());
        } else if (klass.equals(UnSecureLoginImageConfiguration.class)) {
            return klass.cast(container.getLoginImage());
        } else if (klass.equals(DemoConfiguration.class)) {
            return klass.cast(container.getDemoConfiguration());
        } else if (klass.equals(NavigationConfiguration.class)) {
            return klass.cast(container.getNavigationConfiguration());
        } else {
            // Any class other than the five listed, including FIConfiguration itself, throws here.
            throw new IllegalArgumentException("Class not valid");
        }
    }


}
