/*
 * Holds the key, localized label and SectionType that group navigation items; the adapter builds
 * its headers from the key and the type.
 */
package com.banking.navigation;

import com.banking.model.JSON.LocalizationLabel;

public final class SectionInfo
{
    String          key;
    LocalizationLabel label;
    NavigationManager.SectionType type;

    public SectionInfo(String key, LocalizationLabel label, NavigationManager.SectionType type)
    {
        this.key = key;
        this.label = new LocalizationLabel();
        this.label = label;
        this.type = type;
    }
}
