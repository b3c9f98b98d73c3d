/*
 * Represents a disclosure record bound to namespaced XML, with every element optional and kept as
 * a raw string. An instance comes from deserialization, from the three-argument constructor that
 * starts a record stamped with DISCLOSURE_ON_CMA as creator, or from the copy constructor. Callers
 * then change the status with setStatus and prepare a resubmission with setForUpdate, which stamps
 * the update user and date and clears both decision timestamps.
 */
package com.banking.model.datacontainer.config;

import com.banking.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(prefix = "ns9", reference = "http://schema.intuit.com/domain/banking/fiCustomer/v2")
@Root(name = "Disclosure", strict = false)
public class Disclosure extends BaseDataContainer {

    /**
     * Written as the creator by the three-argument constructor and as the update user by
     * setForUpdate.
     */
    private final static String DISCLOSURE_ON_CMA = "CMA_APP";
    private final static String NS9 = "http://schema.intuit.com/domain/banking/fiCustomer/v2";

    /**
     * Each element repeats the NS9 reference so child elements are qualified in the same namespace
     * as the root; an element missing from the XML leaves its field null.
     */
    @Element(required = false, name = "type")
    @Namespace(reference = NS9)
    private String mType;

    @Element(required = false, name = "status")
    @Namespace(reference = NS9)
    private String mStatus;

    @Element(required = false, name = "url")
    @Namespace(reference = NS9)
    private String mUrl;

    @Element(required = false, name = "fiId")
    @Namespace(reference = NS9)
    private String mFIID;

    @Element(required = false, name = "disclosureId")
    @Namespace(reference = NS9)
    private String mDisclosureId;

    @Element(required = false, name = "productUserGuid")
    @Namespace(reference = NS9)
    private String mProductUserGuid;

    @Element(required = false, name = "updateUser")
    @Namespace(reference = NS9)
    private String mUpdateUser;

    @Element(required = false, name = "createUser")
    @Namespace(reference = NS9)
    private String mCreateUser;

    @Element(required = false, name = "createDate")
    @Namespace(reference = NS9)
    private String mCreateDate;

    @Element(required = false, name = "updateDate")
    @Namespace(reference = NS9)
    private String mUpdateDate;

    @Element(required = false, name = "acceptedDateTime")
    @Namespace(reference = NS9)
    private String mAcceptedDateTime;

    @Element(required = false, name = "rejectedDateTime")
    @Namespace(reference = NS9)
    private String mRejectedDateTime;

    public Disclosure() {
    }

    /**
     * Only the type, FI id and product user guid are set here, along with the creator; status,
     * url, ids and all dates stay null until set or read back.
     */
    public Disclosure(String type, String fiId, String productUserGuid) {
        mType = type;
        mFIID = fiId;
        mProductUserGuid = productUserGuid;
        mCreateUser = DISCLOSURE_ON_CMA;
    }

    /**
     * Copies field by field through the getters, so the copy shares the same String objects.
     * Because Strings cannot change, a later setStatus or setForUpdate on the copy reassigns only
     * its own fields and leaves other untouched.
     */
    public Disclosure(Disclosure other) {
        mType = other.getType();
        mStatus = other.getStatus();
        mUrl = other.getUrl();
        mFIID = other.getFIID();
        mDisclosureId = other.getDisclosureId();
        mProductUserGuid = other.getProductUserGuid();
        mUpdateUser = other.getUpdateUser();
        mCreateUser = other.getCreateUser();
        mCreateDate = other.getCreateDate();
        mUpdateDate = other.getUpdateDate();
        mAcceptedDateTime = other.getAcceptedDateTime();
        mRejectedDateTime = other.getRejectedDateTime();
    }

    public String getType() {
        return mType;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFIID() {
        return mFIID;
    }

    public String getDisclosureId() {
        return mDisclosureId;
    }

    public String getProductUserGuid() {
        return mProductUserGuid;
    }

    public String getUpdateUser() {
        return mUpdateUser;
    }

    public String getCreateUser() {
        return mCreateUser;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    public String getAcceptedDateTime() {
        return mAcceptedDateTime;
    }

    public String getRejectedDateTime() {
        return mRejectedDateTime;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    /**
     * Clearing acceptedDateTime and rejectedDateTime keeps an earlier decision from carrying over
     * into the updated record. The status is left as it was, so callers change it separately with
     * setStatus.
     */
    public void setForUpdate(String updateDate) {
        mUpdateDate = updateDate;
        mUpdateUser = DISCLOSURE_ON_CMA;
        mAcceptedDateTime = null;
        mRejectedDateTime = null;
    }
}
