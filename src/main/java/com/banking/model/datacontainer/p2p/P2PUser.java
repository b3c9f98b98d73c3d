package com.banking.model.datacontainer.p2p;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Class contain: O-O-B user data.
 */
@Root(name = "P2PUser", strict = false)
public class P2PUser extends P2PCommonObj
{
    /**
     * Every element is optional and strict=false skips unknown ones, so any field here may be null
     * after parsing.
     */
    @Element(name = "sessionId", required = false)
    private String mSessionId;

    @Element(name = "firstName", required = false)
    private String mFirstName;

    @Element(name = "lastName", required = false)
    private String mLastName;

    @Element(name = "address", required = false)
    private P2PAddress mAddress;

    @Element(name = "userAction", required = false)
    private P2PUserAction mUserAction;

    /**
     * Inline list: repeated mitigationOptions elements sit directly under P2PUser with no wrapper
     * element. It starts as an empty list rather than null.
     */
    @ElementList(name = "mitigationOptions", inline = true, required = false)
    private List<P2PMitigationOptionsEnum> mMitigationOptions = new ArrayList<P2PMitigationOptionsEnum>();

    @Element(name = "status", required = false)
    private P2PUserStatusEnum mStatus;

    /**
     * Same inline form as mitigationOptions: repeated userRegistrationStatus elements with no
     * wrapper element.
     */
    @ElementList(name = "userRegistrationStatus", inline = true, required = false)
    private List<P2PUserRegistrationStatusEnum> mUserRegistrationStatus = new ArrayList<P2PUserRegistrationStatusEnum>();

    /**
     * Get session id associated with P2P account.
     *
     * @return session identifier
     */
    public String getSessionId()
    {
        return mSessionId;
    }

    /**
     * Get first name of P2P account.
     *
     * @return first name of P2P account
     */
    public String getFirstName()
    {
        return mFirstName;
    }

    /**
     * Get last name of P2P account.
     *
     * @return last name of P2P account
     */
    public String getLastName()
    {
        return mLastName;
    }

    /**
     * Get P2P account address.
     *
     * @return P2P account address
     */
    public P2PAddress getAddress()
    {
        return mAddress;
    }

    /**
     * Get P2P account action.
     *
     * @return P2P account action
     */
    public P2PUserAction getUserAction()
    {
        return mUserAction;
    }

    /**
     * Get mitigation options associated with P2P account.
     *
     * @return list of mitigation options
     */
    public List<P2PMitigationOptionsEnum> getMitigationOptions()
    {
        // Returns the list held by this object, so changes made by callers alter it.
        return mMitigationOptions;
    }

    /**
     * Get P2P account status.
     *
     * @return P2P account status
     */
    public P2PUserStatusEnum getStatus()
    {
        return mStatus;
    }

    /**
     * Get user registration status of P2P account.
     *
     * @return P2P account registration status
     */
    public List<P2PUserRegistrationStatusEnum> getUserRegistrationStatus()
    {
        return mUserRegistrationStatus;
    }

    /**
     * Only status decides validity; every other field may be missing.
     */
    @Override
    public boolean hasValidData()
    {
        return mStatus != null;
    }

    @Override
    public String toString()
    {
        return "P2PUser [" + super.toString() + ", mSessionId=" + mSessionId + ", firstName=" + mFirstName + ", lastName=" + mLastName + ", address=" + mAddress
            + ", userAction=" + mUserAction + ", mitigationOptions=" + mMitigationOptions + ", " + "status=" + mStatus + ", userRegistrationStatus="
            + mUserRegistrationStatus + "]";
    }
}
