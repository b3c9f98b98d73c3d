/*
 * Base for P2P contact tokens, holding the contact id, default flag and status read from XML, plus
 * a token type that each subclass sets itself. Subclasses supply getContactInfo. A token counts as
 * valid as soon as a status was parsed. equals and hashCode extend the superclass versions with
 * these four fields.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public abstract class P2PToken extends P2PCommonObj {

    @Element(name = "contactId", required = false)
    private String mContactId;

    @Element(name = "default", required = false)
    private boolean mDefault;

    @Element(name = "status", required = false)
    private P2PTokenStatusEnum mStatus;

    private P2PContactTokenTypeEnum mTokenType;

    public String getContactId() {
        return mContactId;
    }

    public P2PTokenStatusEnum getStatus() {
        return mStatus;
    }

    public void setStatus(P2PTokenStatusEnum status) {
        mStatus = status;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public void setDefault(boolean aDefault) {
        mDefault = aDefault;
    }

    public P2PContactTokenTypeEnum getTokenType() {
        return mTokenType;
    }

    public void setTokenType(P2PContactTokenTypeEnum tokenType) {
        this.mTokenType = tokenType;
    }

    @Override
    public boolean hasValidData() {
        // A token with no status element is invalid whatever its contact id or default flag.
        return (mStatus != null);
    }

    @Override
    public int hashCode() {
        // Uses the usual multiplier-31 scheme over the same fields equals compares, with 1231 and
        // 1237 for true and false, so equal tokens get equal hashes.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (mDefault ? 1231 : 1237);
        result = prime * result + ((mContactId == null) ? 0 : mContactId.hashCode());
        result = prime * result + ((mStatus == null) ? 0 : mStatus.hashCode());
        result = prime * result + ((mTokenType != null) ? mTokenType.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Requires exactly the same class, so tokens of different subclasses never compare equal
        // even when these fields match. Subclass fields are not compared here.
        if (getClass() != obj.getClass())
            return false;
        P2PToken other = (P2PToken) obj;
        if (mDefault != other.mDefault)
            return false;
        if (mContactId == null) {
            if (other.mContactId != null)
                return false;
        } else if (!mContactId.equals(other.mContactId))
            return false;
        if (mStatus != other.mStatus)
            return false;
        if (mTokenType != other.mTokenType)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "P2PToken ["+super.toString()+", contactId=" + mContactId + ", status=" + mStatus
                + ", _default=" + mDefault + ", tokenType=" + mTokenType.value()+ "]";
    }

    public abstract String getContactInfo();
}
