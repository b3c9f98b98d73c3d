/*
 * Gathers the items the user must act on in the profile-status flow, and supplies their titles and
 * remedy links. getActionableItems merges three sources: the secondary-disclosure flag in the
 * session's customer data container, the actionable statuses from the user configuration (mapped
 * to display types by toDisplayItems), and a permission-priming entry when marketing notifications
 * are on and the push service reports a reminder due. The merged list is then sorted by
 * DisclosureItem's comparator. findStatus and getRemedyUrl search the same configured status list,
 * read through loadActionableStatuses.
 */
package com.banking.utils;

import com.banking.R;
import com.banking.config.UserConfigurationProvider;
import com.banking.model.JSON.userConfiguration.ProfileStatus;
import com.banking.model.JSON.userConfiguration.ProfileStatus.ProfileStatusType;
import com.banking.model.JSON.userConfiguration.ProfileStatus.Remedy;
import com.banking.model.JSON.userConfiguration.ProfileStatus.Remedy.RemedyType;
import com.banking.model.JSON.userConfiguration.ProfileStatusConfiguration;
import com.banking.model.beans.DisclosureItem;
import com.banking.model.datacontainer.FICustomerDataContainer;
import com.banking.pushcampaign.PushService;
import com.banking.pushcampaign.PushServiceProvider;
import com.banking.session.SessionState;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProfileStatusUtils {

    public static List<DisclosureItem> getActionableItems() {
        List<DisclosureItem> actionableItems = new ArrayList<>();

        // Stays false when the session holds no customer data container, so the secondary
        // disclosure is left out in that case.
        boolean showSecondaryDisclosure = false;
        FICustomerDataContainer fiCustomerDataContainer = (FICustomerDataContainer) SessionState.getInstance().getDataContainer(FICustomerDataContainer.class.getName());

        if (fiCustomerDataContainer != null) {
            showSecondaryDisclosure = fiCustomerDataContainer.isShowSecondaryDisclosure();
        }

        if (showSecondaryDisclosure) {
            actionableItems.add(new DisclosureItem(DisclosureItem.DisclosureType.SECONDARY_DISCLOSURE));
        }

        // The configured list is read once for this emptiness check and again for the mapping; an
        // empty list adds nothing.
        if (!loadActionableStatuses().isEmpty()) {
            List<DisclosureItem> itemsFromStatus = toDisplayItems(loadActionableStatuses());
            actionableItems.addAll(itemsFromStatus);
        }

        PushService service = PushServiceProvider.getService(DeviceUtils.getContext());
        boolean notificationsEnabled = DeviceUtils.isMarketingNotificationsEnabled();
        // Priming is added only when both conditions hold; the push service decides when a
        // reminder is due.
        if (notificationsEnabled && service.isReminderDue()) {
            actionableItems.add(new DisclosureItem(DisclosureItem.DisclosureType.PERMISSION_PRIMING));
        }
        // The final order comes from DisclosureComparator, not from the order in which the items
        // were added above.
        Collections.sort(actionableItems, new DisclosureItem.DisclosureComparator());

        return actionableItems;
    }

    private static List<DisclosureItem> toDisplayItems(List<ProfileStatus> profileStatuses) {
        List<DisclosureItem> items = new ArrayList<>();

        for (ProfileStatus pStatus : profileStatuses) {
            // Statuses with no type, and types other than the four handled here, produce no item;
            // a HOST status is shown as the PIN item.
            if (pStatus.getType() != null) {
                switch (pStatus.getType()) {
                    case EMAIL:
                        items.add(new DisclosureItem(DisclosureItem.DisclosureType.EMAIL));
                        break;
                    case TCPA:
                        items.add(new DisclosureItem(DisclosureItem.DisclosureType.TCPA));
                        break;
                    case HOST:
                        items.add(new DisclosureItem(DisclosureItem.DisclosureType.PIN));
                        break;
                    case ESIGN:
                        items.add(new DisclosureItem(DisclosureItem.DisclosureType.E_SIGN));
                        break;
                    default:
                        break;
                }
            }
        }

        return items;
    }

    /**
     * Returns the URL of the first remedy whose type matches, or null when the status is not among
     * the actionable ones or has no remedy of that type.
     */
    public static URL getRemedyUrl(ProfileStatusType statusType, RemedyType type) {
        ProfileStatus status = findStatus(statusType);
        URL remedyUrl = null;

        if (status != null) {
            List<Remedy> remedies = status.getRemedies();
            for (Remedy remedy : remedies) {
                if (remedy.getType() != null && remedy.getType() == type) {
                    remedyUrl = remedy.getUrl();
                    break;
                }

            }
        }
        return remedyUrl;
    }

    /**
     * Types with no title resource here, such as PERMISSION_PRIMING, get an empty string.
     */
    public static String getItemTitle(DisclosureItem.DisclosureType item) {
        String title = "";
        switch (item) {
            case TCPA:
                title = DeviceUtils.getStringResource(R.string.tcpa_title);
                break;
            case SECONDARY_DISCLOSURE:
                title = DeviceUtils.getStringResource(R.string.terms_and_conditions_title);
                break;
            case EMAIL:
                title = DeviceUtils.getStringResource(R.string.email_prompt_screen_title);
                break;
            case PIN:
                title = DeviceUtils.getStringResource(R.string.pin_title);
                break;
            case E_SIGN:
                title = DeviceUtils.getStringResource(R.string.esign_title);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Linear search of the actionable list: the first status of the given type wins, and null
     * means that type is not currently actionable.
     */
    public static ProfileStatus findStatus(ProfileStatusType type) {
        ProfileStatus pStatus = null;
        List<ProfileStatus> statusList = loadActionableStatuses();

        for (ProfileStatus status : statusList) {
            if (type == status.getType()) {
                pStatus = status;
                break;
            }
        }

        return pStatus;
    }

    /**
     * Returns an empty list when no profile status configuration is loaded, so callers can iterate
     * without a null check on that path.
     */
    private static List<ProfileStatus> loadActionableStatuses() {
        ProfileStatusConfiguration profileStatusConfig = UserConfigurationProvider.getUserConfiguration(ProfileStatusConfiguration.class);
        List<ProfileStatus> actionableStatuses = new ArrayList<ProfileStatus>();

        if (profileStatusConfig != null) {
            actionableStatuses = profileStatusConfig.getActionableStatuses();
        }

        return actionableStatuses;
    }
}
