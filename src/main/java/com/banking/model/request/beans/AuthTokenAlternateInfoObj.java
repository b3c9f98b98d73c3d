/*
 * Request bean mapped to an AuthToken XML document for signing in with an alternate credential
 * instead of a login id and password. The credential's value and type are written as ns5-prefixed
 * children of an alternateCredential element. A fixed requestChannel and an optional fiId are
 * written alongside them.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Declares the prefixes that the element names rely on. The value and type names spell out ns5, so
 * that prefix needs to stay bound to the alternate-credentials namespace declared here.
 */
@NamespaceList({
    @Namespace(reference = "http://schema.intuit.com/platform/integration/identity/authToken/v2", prefix = ""),
    @Namespace(reference = "http://schema.intuit.com/domain/banking/notification/v2", prefix = "ns2"),
    @Namespace(reference = "http://schema.intuit.com/domain/banking/fiCustomer/v2", prefix = "ns3"),
    @Namespace(reference = "http://schema.intuit.com/fs/alternateCredentials/v2", prefix = "ns5"),
    @Namespace(reference = "http://schema.intuit.com/fs/common/v2", prefix = "ns4")
    })
@Root(strict = false, name = "AuthToken")
public class AuthTokenAlternateInfoObj extends BaseInfoObj {

    @Element(name = "requestChannel")
    private String mRequestChannel = "MOBILE_APP";

    // Required by default, as is the type field, so setValue and setType need to be called before
    // the bean is written.
    @Element(name = "ns5:value")
    @Path(value = "alternateCredential")
    private String mValue;

    private static final String TNS = "http://schema.intuit.com/platform/integration/identity/authToken/v2";

    private static final String COMMON = "http://schema.intuit.com/fs/common/v2";

    @Element(name = "ns5:type")
    @Path(value = "alternateCredential")
    private String mType;

    // Optional, so it is left out when no FI id has been set.
    @Element(name = "fiId", required = false)
    private String mfiId;

    public String getFiId() {
        return mfiId;
    }

    public void setFiId(String fiId) {
        mfiId = fiId;
    }

    public AuthTokenAlternateInfoObj() {
        setLoadingStatusMessageId(R.string.Please_wait);
        setRequestType(BaseRequestCreator.REQUEST_GET_AUTH_TOKEN_ALTERNATE);
    }

    public void setValue(String mValue){
        this.mValue = mValue;
    }

    public void setType(String mType){
        this.mType = mType;
    }
}
