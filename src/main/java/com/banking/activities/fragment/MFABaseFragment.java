package com.banking.activities.fragment;

/**
 * Base of the MFA screens: the sign-in flow of {@link LoginBaseFragment} plus the state the MFA
 * screens share.
 */
public abstract class MFABaseFragment extends LoginBaseFragment {

    /**
     * True while the screen edits or adds a number of an existing MFA contact list.
     */
    protected boolean isNumberUpdate;

    /**
     * True once the screen has built its number rows.
     */
    protected boolean viewsReady;

    /**
     * Sets up what every MFA screen shows the same way: the error dialog starts with its default
     * button and no icon.
     */
    protected final void setupCommonViews() {
        clearErrorButtonAndIcon();
    }
}
