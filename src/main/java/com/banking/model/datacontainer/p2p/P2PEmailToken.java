/*
 * Represents an email contact token parsed from XML, carrying the address and whether it is
 * primary or secondary. The constructor sets the inherited token type to EMAIL_TOKEN, so every
 * instance reports itself as an email token, whether it is built in code or by the XML framework
 * through the no-argument constructor. getContactInfo exposes the address as the token's generic
 * contact information, which lets code that handles any P2PToken show an email without knowing its
 * subclass.
 */
package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "P2PEmailToken", strict = false)
public class P2PEmailToken extends P2PToken {
    // ---------------------------------------------------------------------
    // REST VARIABLES
    // ---------------------------------------------------------------------

    @Element(name = "email", required = false)
    private String mEmail;

    /**
     * The email's own primary or secondary category, separate from the inherited token type.
     */
    @Element(name = "type", required = false)
    private P2PEmailTypeEnum mType;

    // ---------------------------------------------------------------------
    // CONSTRUCTORS
    // ---------------------------------------------------------------------

    public P2PEmailToken() {

        super();

        // Fixes the token kind at construction so the parsed XML never has to supply it.
        setTokenType(P2PContactTokenTypeEnum.EMAIL_TOKEN);
    }

    // ---------------------------------------------------------------------
    // GETTERS / SETTERS
    // ---------------------------------------------------------------------

    /**
     * @return the email
     */
    public String getEmail() {

        return mEmail;
    }

    /**
     * @param email
     *            the email to set
     */
    public void setEmail(String email) {

        mEmail = email;
    }

    /**
     * @return the type
     */
    public P2PEmailTypeEnum getType() {

        return mType;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(P2PEmailTypeEnum type) {

        this.mType = type;
    }

    // ---------------------------------------------------------------------
    // PUBLIC METHODS
    // ---------------------------------------------------------------------

    /**
     * @see com.banking.model.datacontainer.p2p.P2PToken#toString()
     */
    @Override
    public String toString() {

        return "P2PEmailToken [" + super.toString() + ", email=" + mEmail + ", type=" + mType + "]";
    }

    // ---------------------------------------------------------------------
    // INHERITED/OVERRIDEN METHODS.
    // ---------------------------------------------------------------------

    /**
     * @see com.banking.model.datacontainer.p2p.P2PToken#getContactInfo()
     */
    @Override
    public String getContactInfo() {

        // Returns the raw address, which is null when the email element was absent.
        return mEmail;
    }
}
