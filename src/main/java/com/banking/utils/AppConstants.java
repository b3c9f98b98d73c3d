/*
 * Defines shared enums for result statuses, notification kinds and device types, and records two
 * timestamps taken when the class is first initialized.
 */
package com.banking.utils;

public final class AppConstants {

    /**
     * Enumerated content to ease display and content determination.
     */
    public static enum ResultStatus {
        SUCCESS, ERROR, DETAILS, EXPIRED, UNEDITABLE, UPDATED
    }

    public static enum NotificationType {
        ALERT, NEW_FEATURE, LINKED_ACTIVITY_NOTIFICATION, NO_MESSAGES_NOTIFICATION
    }

    public static enum DeviceType {
        MOBILE("Mobile"),
        WEAR("Android Wear"),
        WIDGET("Balance Widget");

        /**
         * Each device type has a fixed display label that only this package can read; for example,
         * WEAR maps to "Android Wear".
         */
        final String label;

        DeviceType(final String label) {
            this.label = label;
        }
    }

    //App start time
    public static final long appStartTime = System.currentTimeMillis();
    //Module load time
    public static final long moduleLoadTime = System.currentTimeMillis();

}
