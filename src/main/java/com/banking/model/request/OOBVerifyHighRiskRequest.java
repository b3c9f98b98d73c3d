/*
 * Verifies an out-of-band challenge for a high-risk transaction with a method type 1 call to the
 * v5 verify template. Unlike the init request, it takes the state handle from the info object
 * rather than the session. The body carries none of the info object's data and is a fixed
 * document. Replies go to the same InitiateOOBHandler used by the init request.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.InitiateOOBHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.VerifyOOBHighRiskInfoObj;
import com.banking.oauth.OAuthException;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

public class OOBVerifyHighRiskRequest extends GatewayServiceRequest {

    public OOBVerifyHighRiskRequest() {
        setMethodType(1);
    }

    @Override
    public String getURL() {
        VerifyOOBHighRiskInfoObj objVerifyOOBHighRisk = (VerifyOOBHighRiskInfoObj) mBaseInfoObj;
        String url = mStrBaseUrl + DeviceUtils.getString(R.string.highrisk_transaction_verify_oob_v5, DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid)),
                objVerifyOOBHighRisk.getTrnxId());

        return url;
    }

    @Override
    public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException {
        // A null state handle on the info object leaves the parent headers as they are.
        Map<String, String> header = super.getHeader();
        VerifyOOBHighRiskInfoObj objVerifyOOBHighRisk = (VerifyOOBHighRiskInfoObj) mBaseInfoObj;
        String stateHandleVal = objVerifyOOBHighRisk.getStateHandle();

        if(stateHandleVal != null){
            header.put(DeviceUtils.getStringResource(R.string.intuit_ifs_statehandle), stateHandleVal);
        }
        return header;
    }

    @Override
    public String getPostXmlData() throws Exception {
        // A new empty holder is serialized each time, so the body depends only on the nested
        // class's annotations.
        VerifyHighRiskEmptyInfo mVerifyOOBHighRisk =  new VerifyHighRiskEmptyInfo();
        String xmlData = serialize(mVerifyOOBHighRisk);

        return xmlData;
    }

    @Override
    public BaseHandler getResponseHandler(String responseContent) {
        return new InitiateOOBHandler();
    }

    /**
     * This is the body template: a root element AuthToken with four declared namespaces, one of
     * them unprefixed, and a single requestChannel element. strict false lets reading skip
     * elements the class does not map.
     */
    @NamespaceList({
            @Namespace(reference = "http://schema.intuit.com/fs/common/v2", prefix = "ns2"),
            @Namespace(reference = "http://schema.intuit.com/platform/integration/identity/authToken/v2"),
            @Namespace(reference = "http://schema.intuit.com/domain/banking/notification/v2", prefix = "ns3"),
            @Namespace(reference = "http://schema.intuit.com/domain/banking/fiCustomer/v2", prefix = "ns4")
    })
    @Root(name = "AuthToken", strict = false)
    private static class VerifyHighRiskEmptyInfo extends BaseInfoObj {
        // This constant channel value is the only element written.
        @Element(name = "requestChannel")
        private String mRequestChannel = "MOBILE_APP";
    }

}
