/*
 * Lists the known event types, each with a supported flag and an int of required flags. fromString
 * maps any name that has no matching constant to UNKNOWN instead of throwing.
 */
package com.banking.notifications.mais;

/**
 * Supported Event types.
 */
public enum EventTypeEnum {
    LOWBAL(true),
    HIGHBAL(true),
    PERBAL(true),
    SCHTRNSFR(false),
    CHECKCLR(false),
    PAYDUE(true),
    PAYOVERDUE(true),
    PRSNL(false),
    /**
     * Only MATURE sets a required flag; every other constant gets 0 through the one-argument
     * constructor.
     */
    MATURE(true, EventTypeEnum.MATURITY_DATE_REQUIRED_FLAG),
    LRGWDRWL(true),
    LRGDPST(true),
    CASEmail_old(false),
    UNKNOWN(false);

    public static final int MATURITY_DATE_REQUIRED_FLAG = 1;

    private final boolean mIsSupported;
    private final int mRequiredFlags;

    EventTypeEnum(boolean isSupported, int requiredFlags) {
        mIsSupported = isSupported;
        mRequiredFlags = requiredFlags;
    }


    EventTypeEnum(boolean isSupported) {
        this(isSupported, 0);
    }

    public final boolean isSupported() {
        return mIsSupported;
    }

    public final int getRequiredFlags() {
        return mRequiredFlags;
    }

    public static EventTypeEnum fromString(String eventType) {
        EventTypeEnum eventTypeEnum;

        try {
            // valueOf is case-sensitive, so "lowbal" falls through to UNKNOWN. A null argument
            // throws NullPointerException, which this catch does not handle.
            eventTypeEnum = EventTypeEnum.valueOf(eventType);
        } catch (IllegalArgumentException e) {
            eventTypeEnum = EventTypeEnum.UNKNOWN;
        }
        return eventTypeEnum;
    }
}
