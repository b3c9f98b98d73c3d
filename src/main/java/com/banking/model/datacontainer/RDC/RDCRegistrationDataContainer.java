/*
 * Extends the accept-registration container with the session id, the account details and the image
 * constraints that a full registration response carries. The inherited status, XHTML and deposit
 * limit still map from the same Registration element. The four image properties come from the
 * children of an acceptableImageProperties element and are kept as raw strings.
 */
package com.banking.model.datacontainer.RDC;

import com.banking.model.datacontainer.AccountDetailsDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(strict = false, name="Registration")
public class RDCRegistrationDataContainer extends RDCAcceptRegistrationDataContainer {

    @Element(name="rdcSessionId", required = false)
    private String mSessionId;

    /**
     * Bound to the accounts child element and parsed by AccountDetailsDataContainer's own mapping.
     * It stays null when that element is absent.
     */
    @Element(name="accounts",required = false)
    private AccountDetailsDataContainer mAccountDetailsDataContainer;

    @Element(name="library",required = false) @Path("acceptableImageProperties")
    private String mLibrary;

    @Element(name="imageFormat",required = false) @Path("acceptableImageProperties")
    private String mImageFormat;

    @Element(name="compressionQuality",required = false) @Path("acceptableImageProperties")
    private String mCompressionQuality;

    /**
     * Kept as text with no numeric parsing, so callers must convert it themselves and handle null
     * or non-numeric values.
     */
    @Element(name="imageMaxPixelWidth",required = false) @Path("acceptableImageProperties")
    private String mImageMaxPixelWidth;

    public String getSessionId() {

        return mSessionId;
    }

    public String getLibrary()
    {

        return mLibrary;
    }

    public String getImageFormat()
    {

        return mImageFormat ;
    }

    public String getCompressionQuality()
    {

        return mCompressionQuality;
    }

    public String getImageMaxPixelWidth()
    {

        return mImageMaxPixelWidth;
    }

    public AccountDetailsDataContainer getAccountDetailsDataContainer()
    {
        return mAccountDetailsDataContainer;
    }
}
