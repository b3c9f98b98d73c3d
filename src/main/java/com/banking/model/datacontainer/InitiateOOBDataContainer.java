package com.banking.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Data container for InitiateOOB
 * 
 */
@Root(name = "AuthToken", strict = false)
public class InitiateOOBDataContainer extends BaseDataContainer {

    /** The MFA status */
    @Element(name = "mfaStatus", required = false)
    @Path(value = "mfaInfo")
    private String mMfaStatus;

    /**
     * Both fields are read from inside the mfaInfo element. This primitive stays 0 when the
     * element is absent, while the status stays null.
     */
    @Element(name = "invalidAttempts", required = false)
    @Path(value = "mfaInfo")
    private int mInvalidAttempts;

    /**
     * MFA initiated status
     */
    public static final String OOB_STATUS_INITIATED = "INITIATED";

    /**
     * MFA accepted status
     */
    public static final String OOB_STATUS_ACCEPTED = "ACCEPTED";

    /**
     * MFA denied status
     */
    public static final String OOB_STATUS_DENIED = "DENIED";

    /**
     * MFA invalid status
     */
    public static final String OOB_STATUS_INVALID = "INVALID";

    /**
     * MFA timed out status
     */
    public static final String OOB_STATUS_TIMEDOUT = "TIMEDOUT";

    /**
     * MFA exceeded status
     */
    public static final String OOB_STATUS_EXCEEDED = "EXCEEDED";

    /**
     * To get the MFA status
     * 
     * @return MFA status, one of the OOB_STATUS_* values
     */
    public String getMFAStatus() {
        // May be null when the response has no mfaStatus.
        return mMfaStatus;
    }

    /**
     * To get the no of invalid attempts
     * 
     * @return No of invalid attempts
     */
    public int getInvalidAttempts() {
        return mInvalidAttempts;
    }

}
