/*
 * Maps an mfaInfo XML element to a user's multi-factor status, type, invalid attempt count,
 * first-time out-of-band flag and the list of contact destinations.
 */
package com.banking.model.datacontainer.common;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Representation of a user's multi-factor authentication account status.
 */
@Root(name = "mfaInfo", strict = false)
public class MFAInfo {

    @Element(name = "invalidAttempts", required = false)
    private int mInvalidAttempts;

    @Element(name = "mfaStatus", required = false)
    private String mStatus;

    @Element(name = "mfaType", required = false)
    private String mType;

    @Element(name = "isFirstTimeOOBUser", required = false)
    private boolean mIsFirstTimeOOBUser;
    
    /**
     * Inline means each ContactInfo element sits directly under mfaInfo with no wrapping list
     * element. The list starts empty, and getDestinations hands out this same list, so changes to
     * it change this object.
     */
    @ElementList(inline = true, required = false)
    private ArrayList<ContactInfo> mDestinations = new ArrayList<ContactInfo>();

    public String getType() {
        return mType;
    }

    public String getStatus() {
        return mStatus;
    }
    
    public boolean isFirstTimeUser() {
        return mIsFirstTimeOOBUser;
    }
    
    public int getInvalidAttempts() {
        return mInvalidAttempts;
    }
    
    public ArrayList<ContactInfo> getDestinations() {
        return mDestinations;
    }
}
