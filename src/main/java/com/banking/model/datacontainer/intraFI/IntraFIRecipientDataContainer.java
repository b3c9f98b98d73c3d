package com.banking.model.datacontainer.intraFI;

import android.text.TextUtils;

import com.banking.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Field names carry an m prefix, so each element name is given explicitly; strict = false lets
 * unknown child elements through.
 */
@Root(name = "recipient", strict = false)
public class IntraFIRecipientDataContainer extends BaseDataContainer implements Comparable<IntraFIRecipientDataContainer> {

    @Element(name = "customerId", required = false)
    private String mCustomerId;

    @Element(name = "accountId", required = false)
    private String mAccountId;

    @Element(name = "accountType", required = false)
    private String mAccountType;

    @Element(name = "txPasscode", required = false)
    private String mTxPassCode;

    @Element(name = "id", required = false)
    private String mId;

    @Element(name = "emailAddress", required = false)
    private String mEmailAddress;

    @Element(name = "nickName", required = false)
    private String mNickName;

    // Constructors
    public IntraFIRecipientDataContainer() {
        // Used by the XML deserializer when instantiating the data container
    }

    /**
     * Stores every argument as given, nulls included.
     */
    public IntraFIRecipientDataContainer(String customerId, String accountId, String accountType, String txPassCode, String id, String emailAddress, String nickName) {
        mCustomerId = customerId;
        mAccountId = accountId;
        mAccountType =accountType;
        mTxPassCode = txPassCode;
        mId = id;
        mEmailAddress =emailAddress;
        mNickName =nickName;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getTxPassCode() {
        return mTxPassCode;
    }

    public String getId() {
        return mId;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public String getNickName() {
        return mNickName;
    }

    @Override
    public String toString() {
        return "IntraFIRecipientDataContainer{" +
                "customerId='" + mCustomerId + '\'' +
                ", accountId='" + mAccountId + '\'' +
                ", accountType='" + mAccountType + '\'' +
                ", txPassCode='" + (mTxPassCode == null ? null : "****") + '\'' +
                ", id='" + mId + '\'' +
                ", emailAddress='" + mEmailAddress + '\'' +
                ", nickName='" + mNickName + '\'' +
                '}';
    }

    /**
     * Masks the account ID down to its last four characters, e.g. "123456789" gives "*6789", "12"
     * gives "*12". Returns null when the account ID is null or empty.
     */
    public String getDisplayAccountNumber() {
        String displayAccountNumber = null;
        if (!TextUtils.isEmpty(mAccountId)) {
            int length = mAccountId.length();
            // When the ID is exactly four characters long, the whole ID is kept behind the
            // asterisk.
            displayAccountNumber = "*" + (4 < length ? mAccountId.substring(length - 4) : mAccountId);
        }
        return displayAccountNumber;
    }

    /**
     * Identity is the id alone, so two recipients with different nicknames or accounts but the
     * same id are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IntraFIRecipientDataContainer otherObj = (IntraFIRecipientDataContainer) o;
        return TextUtils.equals(mId, otherObj.mId);
    }

    /**
     * Kept in step with equals by hashing the same single field.
     */
    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    /**
     * Ordering is by nickname ignoring case, with recipients that have no nickname placed last.
     * Two recipients whose nicknames match ignoring case compare as 0, even when their account IDs
     * differ.
     */
    @Override
    public int compareTo(IntraFIRecipientDataContainer otherObj) {
        int result;
        if (mNickName == null) {
            // If our nickname is null, we sort after any recipient with a nickname - null nicknames sort down the bottom of the list
            result = (otherObj.getNickName() == null) ? compareByAccountId(otherObj.getAccountId()) : 1;
        } else if (otherObj.getNickName() == null) {
            // If our nickname is not null but the other nickname is null, we always sort before the other recipient
            result = -1;
        } else {
            // Neither nickname is null, so use the built-in String comparison to determine the sort
            result = mNickName.toLowerCase().compareTo(otherObj.getNickName().toLowerCase());
        }
        return result;
    }

    /**
     * Tie-break used only when both recipients have no nickname. Account IDs are compared ignoring
     * case, and a null ID is placed last.
     */
    private int compareByAccountId(String otherAccountId) {
        int result;

        if (mAccountId == null) {
            // If our account ID is null, we sort after the other recipient unless its ID is also null - null accounts sort down the bottom of the list
            result = (otherAccountId == null) ? 0 : 1;
        } else if (otherAccountId == null) {
            // If our account ID is not null but the other account ID is null, we always sort before the other recipient
            result = -1;
        } else {
            // Neither account ID is null, so use the built-in String comparison to determine the sort
            result = mAccountId.toLowerCase().compareTo(otherAccountId.toLowerCase());
        }

        return result;
    }
}
