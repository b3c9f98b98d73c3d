/*
 * Request bean mapped to a tns:AuthToken XML document for password sign-in. Login id and password
 * are written inside a credential element in the common namespace. The activation key and the
 * computerPrivate flag go inside an mfaInfo element, and requestChannel sits directly under the
 * root.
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
 * AuthToken request bean
 *
 */
@NamespaceList({
        @Namespace(reference = "http://schema.intuit.com/fs/common/v2", prefix = "cm"),
        @Namespace(reference = "http://schema.intuit.com/platform/integration/identity/authToken/v2", prefix = "tns"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/fiCustomer/v2", prefix = "tns3"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/notification/v2", prefix = "ns4")
        })
@Root(strict = false, name = "tns:AuthToken")
public class AuthTokenInfoObj extends BaseInfoObj {

    private static final String COMMON = "http://schema.intuit.com/fs/common/v2";

    private static final String TNS = "http://schema.intuit.com/platform/integration/identity/authToken/v2";

    // Optional, so a password left null is omitted, and the same holds for loginId and
    // activationKey.
    @Element(name = "password", required = false)
    @Namespace(reference = COMMON)
    @Path(value = "tns:credential")
    private String mPassword = null;

    // Required but primitive, so it always has a value, and with no setter it is written as true.
    @Element(name = "computerPrivate")
    @Namespace(reference = TNS)
    @Path(value = "tns:mfaInfo")
    private boolean mComputerPrivate = true;

    @Element(name = "loginId", required = false)
    @Namespace(reference = COMMON)
    @Path(value = "tns:credential")
    private String mUserName = null;

    @Element(name = "activationKey", required = false)
    @Namespace(reference = TNS)
    @Path(value = "tns:mfaInfo")
    private String mConsumerKey = null;

    // There is no setter, so every request reports the MOBILE_APP channel.
    @Element(name = "requestChannel")
    @Namespace(reference = TNS)
    private String mRequestChannel = "MOBILE_APP";


    public AuthTokenInfoObj(){
        setLoadingStatusMessageId(R.string.Please_wait);
        setRequestType(BaseRequestCreator.REQUEST_GET_AUTH_TOKEN);
    }

    // The value is written as the activationKey element, whatever the setter's name says.
    public void setConsumerKey(String strConsumerKey){
        mConsumerKey = strConsumerKey;
    }

    public void setUserName(String strUserName) {
        mUserName = strUserName;
    }

    public void setPassword(String strPassword) {
        mPassword = strPassword;
    }

}
