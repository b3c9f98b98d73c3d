/*
 * Represents a contact token for a phone number: the constructor tags it as PHONE_TOKEN, and
 * getContactInfo returns the number.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "P2PPhoneToken", strict = false)
public class P2PPhoneToken extends P2PToken {

    @Element(name = "phoneNumber", required = false)
    private String mPhoneNumber;

    @Element(name = "type", required = false)
    private P2PPhoneTypeEnum mType;

    /**
     * Sets the token type here because P2PToken does not read it from XML, so every phone token
     * carries PHONE_TOKEN from construction.
     */
    public P2PPhoneToken() {
        super();
        setTokenType(P2PContactTokenTypeEnum.PHONE_TOKEN);
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public P2PPhoneTypeEnum getType() {
        return mType;
    }

    public void setType(P2PPhoneTypeEnum type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "P2PPhoneToken [" + super.toString()+ ",)phoneNumber=" + mPhoneNumber + ", type=" + mType + "]";
    }

    /**
     * Returns the stored number as is, which is null if the phoneNumber element was absent.
     */
    @Override
    public String getContactInfo() {
        return mPhoneNumber;
    }

}
