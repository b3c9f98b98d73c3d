package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Class describes common things for verifiable object: email, phone.
 */
@Root(strict = false)
public class P2PVerifiableObj extends P2PCommonObj
{
    /**
     * Primitive boolean: a missing verified element leaves false, so "absent" and "not verified"
     * read the same.
     */
    @Element(name = "verified", required = false)
    private boolean mIsVerified;

    /**
     * Indicate whether email or phone object is verified or not.
     *
     * @return true if object is verified otherwise false
     */
    public boolean isVerified()
    {
        return mIsVerified;
    }

    @Override
    public String toString()
    {
        return "P2PVerifiableObj [" + super.toString() + ", verified=" + mIsVerified + "]";
    }

    @Override
    public boolean hasValidData()
    {
        return true;
    }
}
