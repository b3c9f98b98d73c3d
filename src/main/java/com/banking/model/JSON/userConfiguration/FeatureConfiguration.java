package com.banking.model.JSON.userConfiguration;

/**
 * Marker interface for FeatureConfiguration classes (e.g. AccountsConfiguration, BillPayConfiguration ...)
 */
public interface FeatureConfiguration {
    // Marker for feature configuration interface
}
