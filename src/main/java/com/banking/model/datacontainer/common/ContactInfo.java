package com.banking.model.datacontainer.common;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Representation of the information used to reach a user during the
 * notification process
 *
 */
@Root(name = "availableDestinations", strict = false)
public class ContactInfo implements Serializable {

    public static final String SMS_PROTOCOL = "SMS";
    public static final String VOICE_PROTOCOL = "VOICE";

    /**
     * Every element below is bound to this namespace under the ns2 prefix.
     */
    private final static String NS2 = "http://schema.intuit.com/domain/banking/notification/v2";

    @Element(name = "protocol", required = false)
    @Namespace(reference=NS2, prefix="ns2")
    private String mProtocol;

    @Element(name = "nickname", required = false)
    @Namespace(reference=NS2, prefix="ns2")
    private String mNickname;

    @Element(name = "contactInfo", required = false)
    @Namespace(reference=NS2, prefix="ns2")
    private String mContactInfo;

    /**
     * Country code is kept apart from contactInfo, which holds the destination itself.
     */
    @Element(name = "telephoneCountryCode", required = false)
    @Namespace(reference=NS2, prefix="ns2")
    private String mCountryCode;

    /**
     * Activated and default are false when the element is absent.
     */
    @Element(name = "activated", required = false)
    @Namespace(reference=NS2, prefix="ns2")
    private boolean mIsActivated;

    /**
     * The element is named "default", which is a Java keyword, so the field is mIsDefault and the
     * getter is getDefault.
     */
    @Element(name = "default", required = false)
    @Namespace(reference=NS2, prefix="ns2")
    private boolean mIsDefault;

    @Element(name = "id", required = false)
    @Namespace(reference=NS2, prefix="ns2")
    private String mId;

    /**
     * Property to get the id
     *
     * @return id
     */
    public String getIDType() {
        return mId;
    }

    /**
     * Property to set the id
     */
    public void setIDType(String mId) {
        this.mId = mId;
    }

    /**
     * Property to get out of band destination where passcode need to be sent
     *
     * @return mContactInfo
     */
    public String getContactInfo() {
        return mContactInfo;
    }

    /**
     * Property to set out of band destination where passcode need to be sent
     *
     * @param contactInfo
     */
    public void setContactInfo(String contactInfo) {
        this.mContactInfo = contactInfo;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public void setProtocol(String protcol) {
        this.mProtocol = protcol;
    }

    public boolean isActivated() {
        return mIsActivated;
    }

    public void setActivated(boolean activated) {
        this.mIsActivated = activated;
    }

    public boolean getDefault() {
        return mIsDefault;
    }

    public void setDefault(boolean isDefault) {
        this.mIsDefault = isDefault;
    }
}
