package com.banking.model.datacontainer;

import com.banking.model.datacontainer.common.ContactInfo;
import com.banking.model.datacontainer.common.MFAInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Data container for InitOOB
 * 
 */
@Root(name = "AuthToken", strict = false)
public class InitOOBDataContainer extends BaseDataContainer {

    /**
     * The MFA info
     */
    @Element(name = "mfaInfo", required = false)
    private MFAInfo mMfaInfo;

    /**
     * Null when no SMS destination exists.
     */
    private ContactInfo mSMSContactInfo;

    /**
     * Null when no VOICE destination exists.
     */
    private ContactInfo mCallContactInfo;

    /**
     * To get the SMS contact information
     * 
     * @return SMS contact information
     */
    public ContactInfo getSMSContactInfo() {
        return mSMSContactInfo;
    }

    /**
     * To get the call contact information
     * 
     * @return call contact information
     */
    public ContactInfo getCallContactInfo() {
        return mCallContactInfo;
    }

    /**
     * Sets the contact information
     */
    @Commit
    private void setContactInfo() {
        if (mMfaInfo != null && mMfaInfo.getDestinations() != null) {
            for (ContactInfo contactInfo : mMfaInfo.getDestinations()) {
                // Only the first SMS and first VOICE destinations are kept; later ones are
                // skipped. The literal comes first in the comparison, so a null protocol just
                // fails to match.
                if (mSMSContactInfo == null && "SMS".equalsIgnoreCase(contactInfo.getProtocol())) {
                    mSMSContactInfo = contactInfo;
                } else if (mCallContactInfo == null && "VOICE".equalsIgnoreCase(contactInfo.getProtocol())) {
                    mCallContactInfo = contactInfo;
                }
            }
        }
    }

    /**
     * Retrieves the MFA information
     * 
     * @return MFA information
     */
    public MFAInfo getMfaInfo() {
        return mMfaInfo;
    }

}
