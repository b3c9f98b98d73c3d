/*
 * Reads and writes the marketing consent flags and the next prompt due time in a per-user
 * preference store. Every call opens a fresh store keyed by the hashed default user.
 */
package com.banking.pushcampaign.marketing;

import com.banking.keystore.VaultHelper;
import com.banking.utils.NamedPreferenceStore;

public final class MarketingPrefs {
    /**
     * True only when the setting has been stored as false. An absent key means no choice was ever
     * made, so nothing counts as revoked.
     */
    public static boolean wasPermissionRevoked() {
        if (getPrefs().contains("MARKETING_SETTING_PERMISSION_GRANTED")) {
            return !getPrefs().getBoolean("MARKETING_SETTING_PERMISSION_GRANTED", true);
        }

        return false;
    }

    public static boolean isMarketingPermissionGranted() {
        return getPrefs().getBoolean("MARKETING_SETTING_PERMISSION_GRANTED", false);
    }

    public static boolean isPromptPermissionGranted() {
        return getPrefs().getBoolean("MARKETING_PROMPT_PERMISSION_GRANTED", false);
    }

    public static boolean isPromptDue(long currentSystemTimeInMills) {
        // A missing due time defaults to 0, so the prompt is due for any positive current time.
        // Units must match those passed to setPromptDueDate.
        return getPrefs().getLong("MARKETING_PROMPT_DUE_DATE_KEY", 0) < currentSystemTimeInMills;
    }

    public static NamedPreferenceStore getPrefs() {
        return new NamedPreferenceStore(VaultHelper.hashDefaultUser());
    }

    public static void setPromptDueDate(long dueDate) {
        getPrefs().putLong("MARKETING_PROMPT_DUE_DATE_KEY", dueDate);
    }

}
