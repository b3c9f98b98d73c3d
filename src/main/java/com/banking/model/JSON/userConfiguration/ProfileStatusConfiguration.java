/*
 * Holds the profile statuses supplied after deserialization and derives from them the subset a
 * user can act on. setProfileStatuses stores the list and recomputes the actionable list at once,
 * so the two stay in step only when statuses change through that setter. A status is actionable
 * when it has a type, its status is not valid, and it has a fitting remedy. For ESIGN, TCPA and
 * HOST any remedy with a URL counts; for EMAIL only a STANDALONE_SSO remedy with a URL counts. No
 * other type is ever added.
 */
package com.banking.model.JSON.userConfiguration;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ProfileStatusConfiguration implements FeatureConfiguration {

    /**
     * Both lists start empty, so the getters return empty lists until setProfileStatuses runs.
     */
    private List<ProfileStatus> mProfileStatuses = new ArrayList<>();
    private List<ProfileStatus> mActionableProfileStatuses = new ArrayList<>();

    public List<ProfileStatus> getProfileStatuses() {
        return mProfileStatuses;
    }

    public List<ProfileStatus> getActionableStatuses() {
        return mActionableProfileStatuses;
    }

    /**
     * Keeps the given list object itself, so later edits to it are not reflected in the actionable
     * list until this is called again; a null list would fail when the recompute iterates it.
     */
    void setProfileStatuses(List<ProfileStatus> profileStatuses) {
        mProfileStatuses = profileStatuses;
        mActionableProfileStatuses = determineActionableStatuses();
    }

    private List<ProfileStatus> determineActionableStatuses() {

        List<ProfileStatus> profileStatuses = new ArrayList<>();

        for (ProfileStatus profileStatus : mProfileStatuses) {
            // The type is checked first because a switch on a null enum throws
            // NullPointerException; statuses that report valid are skipped entirely.
            if (profileStatus.getType() != null && !isValidProfileStatus(profileStatus)) {
                switch (profileStatus.getType()) {
                    case ESIGN:
                    case TCPA:
                    case HOST:
                        // Example: an unsatisfied ESIGN status whose remedies are [no URL, URL] is
                        // added, because the second remedy carries a URL.
                        if (isDisclosureActionable(profileStatus)) {
                            profileStatuses.add(profileStatus);
                        }
                        break;
                    case EMAIL:
                        if (isSSODisclosureActionable(profileStatus)) {
                            profileStatuses.add(profileStatus);
                        }
                        break;
                }
            }
        }

        return profileStatuses;
    }

    private static boolean isValidProfileStatus(ProfileStatus profileStatus) {
        return profileStatus.getStatus().isValid();
    }

    // Find the standalone SSO to determine whether the email disclosure is actionable or not
    private static boolean isSSODisclosureActionable(ProfileStatus profileStatus) {

        URL standaloneSSOUrl = null;

        // Stops at the first STANDALONE_SSO remedy that has a URL; such remedies without a URL are
        // passed over and the search goes on.
        for (ProfileStatus.Remedy remedy : profileStatus.getRemedies()) {
            if (remedy.getType() != null && remedy.getType() == ProfileStatus.Remedy.RemedyType.STANDALONE_SSO) {
                if (remedy.getUrl() != null) {
                    standaloneSSOUrl = remedy.getUrl();
                    break;
                }
            }
        }

        return standaloneSSOUrl != null;

    }

    // If any remedy has a url then the disclosure is actionable
    private static boolean isDisclosureActionable(ProfileStatus profileStatus) {

        URL standaloneSSOUrl = null;

        // The remedy type is ignored here; only the presence of a URL matters.
        for (ProfileStatus.Remedy remedy : profileStatus.getRemedies()) {
            if (remedy.getUrl() != null) {
                standaloneSSOUrl = remedy.getUrl();
                break;
            }
        }

        return standaloneSSOUrl != null;

    }

}
