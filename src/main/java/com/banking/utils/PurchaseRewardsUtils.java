/*
 * Decides when to prompt about purchase rewards at login, using stored preferences, the rewards
 * configuration and the offers held in the session. registerFeature sets a stored flag once
 * rewards are active; shouldShowLoginPrompt then needs that flag, more than 30 days since the time
 * saved by registerLoginPromptDate, active rewards, and at least one offer. The enabled field is
 * an in-memory switch read and written only through its accessors and not consulted by the other
 * methods here.
 */
package com.banking.utils;

import com.banking.config.UserConfigurationProvider;
import com.banking.model.JSON.userConfiguration.PurchaseRewardsConfiguration;
import com.banking.model.datacontainer.PRUserOffersDataContainer;
import com.banking.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.session.SessionState;

import java.util.Calendar;
import java.util.List;

public final class PurchaseRewardsUtils {

    private static boolean enabled = true;

    private static boolean hasActivePurchaseRewards() {
        PurchaseRewardsConfiguration prConfig = UserConfigurationProvider.getUserConfiguration(PurchaseRewardsConfiguration.class);
        boolean hasActivePR = prConfig.isEnabled() && PreferenceStore.getBoolean("hasActivePR");

        return hasActivePR;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean shouldEnable) {
        enabled = shouldEnable;
    }

    public static void registerFeature() {
        // The flag is only ever set here, never cleared, so it stays set even if rewards later
        // become inactive.
        if (!PreferenceStore.getFlag("register_purchase_reward_feature") && DeviceUtils.hasActivePurchaseRewards()) {
            PreferenceStore.putBoolean("register_purchase_reward_feature", true);
        }
    }

    public static boolean shouldShowLoginPrompt() {
        boolean shouldShowLoginPrompt = false;
        if (PreferenceStore.getFlag("register_purchase_reward_feature")) {
            Calendar now = Calendar.getInstance();

            long lastLoginPromptMillis = PreferenceStore.getLong("PURCHASE_REWARDS_LOGIN_PROMPT_DATE");
            long presentTimeMillis = now.getTimeInMillis();

            long days = DateUtils.daysBetweenMillis(presentTimeMillis, lastLoginPromptMillis);

            // The gap must be strictly greater than 30. Example: 31 days since the last prompt,
            // with rewards active and 2 offers, gives true; at exactly 30 days the result stays
            // false.
            shouldShowLoginPrompt = days > 30 && hasActivePurchaseRewards() && getOfferCount() > 0;


        } else {
            DeviceUtils.checkLogEnabled();
        }
        return shouldShowLoginPrompt;
    }

    public static void registerLoginPromptDate() {
        if (PreferenceStore.getFlag("register_purchase_reward_feature")) {
            Calendar now = Calendar.getInstance();
            // Saves the current time in milliseconds as the starting point for the 30-day gap
            // checked in shouldShowLoginPrompt.
            PreferenceStore.putLong("PURCHASE_REWARDS_LOGIN_PROMPT_DATE", now.getTimeInMillis());
            new StringBuilder("got PR data registerCalenderDateForDaysCount: ").append(now.getTime());
            DeviceUtils.checkLogEnabled();
        } else {
            DeviceUtils.checkLogEnabled();
        }
    }

    public static boolean hasActiveRewards() {
        return (hasActivePurchaseRewards() && getOfferCount() > 0);
    }

    /**
     * Sums the offers across every account redemption entry; the count is 0 when the session has
     * no offers container or its list is null. Example: two accounts holding 3 and 1 offers give
     * 4.
     */
    public static int getOfferCount() {
        int count = 0;
        PRUserOffersDataContainer userOffersDataContainer = (PRUserOffersDataContainer) SessionState.getInstance().getDataContainer(PRUserOffersDataContainer.class.getName());

        if (userOffersDataContainer != null) {
            List<AccountOfferRedemption> accountOfferList = userOffersDataContainer.getList();

            if (accountOfferList != null) {
                for (AccountOfferRedemption offerRedemption : accountOfferList) {
                    count += offerRedemption.getOfferList().size();
                }
            }
        }
        return count;
    }
}
