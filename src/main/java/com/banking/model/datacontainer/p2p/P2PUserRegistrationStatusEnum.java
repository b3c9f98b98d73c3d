package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Root;

/**
 * Enumeration class that specifies possible user registration statuses.
 *
 */
@Root(name = "userRegistrationStatus", strict = false)
public enum P2PUserRegistrationStatusEnum
{
    /**
     * Constant names are the string values: value() returns name() and fromValue() uses valueOf(),
     * so renaming a constant changes what is parsed.
     */
    MOBILE_NOT_VERIFIED, EMAIL_NOT_VERIFIED, AGREEMENT_NOT_ACCEPTED;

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
    public static P2PUserRegistrationStatusEnum fromValue(String withString)
    {
        // Exact, case-sensitive match. An unknown string throws IllegalArgumentException and null
        // throws NullPointerException.
        return valueOf(withString);
    }
}
