/*
 * Holds one financial institution's P2P settings as read from XML by the Simple framework:
 * identity and contact details, money thresholds, and a set of contact and email limits. The root
 * is non-strict and every element is optional, so unknown elements are skipped. Absent elements
 * keep Java defaults: 0 for the int limits, false for the expedited flag and null for strings and
 * money objects. Callers read a subset through getters and check usability with hasValidData,
 * which looks only at the institution id.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "P2PFinancialInstitution", strict = false)
public class P2PFinancialInstitution extends P2PCommonObj {

    /**
     * A 0 here or in any other int limit can mean the element was absent, since a missing optional
     * element leaves the field at its default.
     */
    @Element(name = "activeEmailLimit", required = false)
    private int mActiveEmailLimit;

    @Element(name = "activePhoneContactLimit", required = false)
    private int mActivePhoneContactLimit;

    @Element(name = "address", required = false)
    private P2PAddress mAddress;

    @Element(name = "cutOffTime", required = false)
    private String mCutOffTime;

    @Element(name = "emailDeletionLimit", required = false)
    private int mEmailDeletionLimit;

    @Element(name = "emailLimit", required = false)
    private int mEmailLimit;

    /**
     * This is the one field hasValidData checks, so a response without it is treated as invalid
     * even when every other element is present.
     */
    @Element(name = "ifsFiId", required = false)
    private String mIfsFiId;

    /**
     * Defaults to false when the element is missing, so absence reads the same as an explicit
     * false.
     */
    @Element(name = "supportsExpeditedPayment", required = false)
    private boolean mIsSupportsExpeditedPayment;

    @Element(name = "maxNoOfActiveContacts", required = false)
    private int mMaxNoOfActiveContacts;

    @Element(name = "maxNoOfContacts", required = false)
    private int mMaxNoOfContacts;

    /**
     * Money values arrive as nested P2PMoney elements; absent ones stay null, so the getters
     * returning them can return null.
     */
    @Element(name = "minTransferAmount", required = false)
    private P2PMoney mMinTransferAmount;

    @Element(name = "name", required = false)
    private String mName;

    @Element(name = "phoneContactLimit", required = false)
    private int mPhoneContactLimit;

    @Element(name = "phoneNumber", required = false)
    private String mPhoneNumber;

    @Element(name = "senderEmailLimit", required = false)
    private int mSenderEmailLimit;

    @Element(name = "senderPhoneLimit", required = false)
    private int mSenderPhoneLimit;

    @Element(name = "sharedSecretThresholdAmount", required = false)
    private P2PMoney mSharedSecretThresholdAmount;

    @Element(name = "transactionMitigationPeriod", required = false)
    private int mTransactionMitigationPeriod;

    @Element(name = "url", required = false)
    private String mUrl;

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public P2PAddress getAddress() {
        return mAddress;
    }

    public P2PMoney getSharedSecretThresholdAmount() {
        return mSharedSecretThresholdAmount;
    }

    public P2PMoney getMinTransferAmount() {
        return mMinTransferAmount;
    }

    public int getMaxNoOfContacts() {
        return mMaxNoOfContacts;
    }

    public int getActivePhoneContactLimit() {
        return mActivePhoneContactLimit;
    }

    public int getActiveEmailLimit() {
        return mActiveEmailLimit;
    }

    @Override
    public boolean hasValidData() {
        // Non-null is the only test: an empty ifsFiId string still passes, and no name or limit is
        // checked.
        return(mIfsFiId != null);
    }

    @Override
    public String toString() {
        // Prints the superclass text first, then every parsed field, including those with no
        // getter here such as cutOffTime.
        return "P2PFinancialInstitution ["+super.toString()+", name=" + mName + ", ifsFiId=" + mIfsFiId
                + ", url=" + mUrl + ", phoneNumber=" + mPhoneNumber + ", address=" + mAddress
                + ", sharedSecretThresholdAmount=" + mSharedSecretThresholdAmount + ", minTransferAmount="
                + mMinTransferAmount + ", transactionMitigationPeriod=" + mTransactionMitigationPeriod
                + ", maxNoOfContacts=" + mMaxNoOfContacts + ", maxNoOfActiveContacts=" + mMaxNoOfActiveContacts
                + ", phoneContactLimit=" + mPhoneContactLimit + ", activePhoneContactLimit=" + mActivePhoneContactLimit
                + ", emailLimit=" + mEmailLimit + ", activeEmailLimit=" + mActiveEmailLimit + ", senderEmailLimit="
                + mSenderEmailLimit + ", emailDeletionLimit=" + mEmailDeletionLimit + ", senderPhoneLimit="
                + mSenderPhoneLimit + ", supportsExpeditedPayment=" + mIsSupportsExpeditedPayment
                + ", cutOffTime=" + mCutOffTime + "]";
    }

}
