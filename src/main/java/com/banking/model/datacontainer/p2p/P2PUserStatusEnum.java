package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

/**
 * Enumeration class that specifies possible user statuses.
 *
 */
@Root(name = "status", strict = false)
public enum P2PUserStatusEnum
{
    /**
     * Names double as the string values, so renaming a constant changes what fromValue accepts.
     */
    ACTIVE, ON_HOLD, SUSPENDED, UNREGISTERED;

    /**
     * Get a String value of an enumeration object.
     *
     * @return a String representation of an enumeration object
     */
    public final String value()
    {
        return name();
    }

    /**
     * Returns enumeration object which is associated with given string.
     *
     * @param withString - string value
     * @return enumeration object that has given string property set
     */
    public static P2PUserStatusEnum fromValue(String withString)
    {
        // Case-sensitive. Unknown text throws IllegalArgumentException; null throws
        // NullPointerException.
        return valueOf(withString);
    }
}
