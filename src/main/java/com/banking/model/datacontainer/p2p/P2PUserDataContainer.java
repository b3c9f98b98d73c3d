package com.banking.model.datacontainer.p2p;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * P2P user data container class. Instance of this class serves as grouping of all send money web response related
 * classes.
 */
@Root(name = "Success", strict = false)
public class P2PUserDataContainer extends P2PCommonObj
{
    /**
     * Only the P2PUser child of the Success root is mapped; other children are skipped because
     * strict is false.
     */
    @Element(name = "P2PUser", required = false)
    private P2PUser mUser;

    /**
     * Has no annotation, so it is never read from XML and is set only through setOOBTrnxId.
     */
    private String mOobTrnxId;

    /**
     * Get session identifier of P2P account.
     *
     * @return session identifier of P2P account
     */
    public String getSessionId()
    {
        if (mUser != null)
        {
            return mUser.getSessionId();
        }
        else
        {
            // String getters return "" when there is no user, but they can still return null when
            // the user lacks that field.
            return "";
        }
    }

    /**
     * Get first name of P2P account.
     *
     * @return first name of P2P account
     */
    public String getFirstName()
    {
        if (mUser != null)
        {
            return mUser.getFirstName();
        }
        else
        {
            return "";
        }
    }

    /**
     * Get last name of P2P account.
     *
     * @return last name of P2P account
     */
    public String getLastName()
    {
        if (mUser != null)
        {
            return mUser.getLastName();
        }
        else
        {
            return "";
        }
    }

    /**
     * Get address object of P2P account.
     *
     * @return address object of P2P account
     */
    public P2PAddress getAddress()
    {
        if (mUser != null)
        {
            return mUser.getAddress();
        }
        else
        {
            // Object and list getters return null, not an empty value, when there is no user.
            return null;
        }
    }

    /**
     * Get user action object of P2P account.
     *
     * @return user action object of P2P account
     */
    public P2PUserAction getUserAction()
    {
        if (mUser != null)
        {
            return mUser.getUserAction();
        }
        else
        {
            return null;
        }
    }

    /**
     * Get list of mitigation options.
     *
     * @return list of mitigation options
     */
    public List<P2PMitigationOptionsEnum> getMitigationOptions()
    {
        if (mUser != null)
        {
            return mUser.getMitigationOptions();
        }
        else
        {
            return null;
        }
    }

    /**
     * Get status of P2P account.
     *
     * @return status of P2P account
     */
    public P2PUserStatusEnum getStatus()
    {
        if (mUser != null)
        {
            return mUser.getStatus();
        }
        else
        {
            return null;
        }
    }

    /**
     * Get registration status of P2P account.
     *
     * @return registration status of P2P account
     */
    public List<P2PUserRegistrationStatusEnum> getUserRegistrationStatus()
    {
        if (mUser != null)
        {
            return mUser.getUserRegistrationStatus();
        }
        else
        {
            return null;
        }
    }

    /**
     * Get count of things that require user's attention: the sum of all user action counts, on hold counts included.
     *
     * @return sum of all user action counts
     */
    public int getTodoCountWithoutOnHold()
    {
        // getUserAction returns null when there is no user or no userAction element. Each Integer
        // count is unboxed, so all eight must be present or this throws NullPointerException.
        P2PUserAction action = getUserAction();
        // All eight counts are added, on-hold ones included. For example, 2 invoices + 1 RTP + 3
        // on hold transactions = 6 when the rest are 0.
        int count =
            action.getInboundInvoiceCount() + action.getInboundRtpCount() + action.getIncomingGiftCardCount() + action.getIncomingPaymentCount()
                + action.getOnHoldRecurringTxnCount() + action.getOnHoldTxnCount() + action.getUnverifiedEmailCount() + action.getUnverifiedPhoneCount();
        return count;
    }

    @Override
    public boolean hasValidData()
    {
        // False without a user; otherwise true only when the user carries a status.
        if (mUser != null)
        {
            return mUser.hasValidData();
        }

        return false;
    }

    /**
     * Set transaction id for new created OOB pair.
     */
    public void setOOBTrnxId(String trnxId)
    {
        mOobTrnxId = trnxId;
    }

    /**
     * Get transaction id for OOB object.
     *
     * @return transaction id for OOB object.
     */
    public String getOOBTrnxId()
    {
        return mOobTrnxId;
    }

    @Override
    public String toString()
    {
        return "P2PUserDataContainer [" + super.toString() + mUser + "]";
    }
}
