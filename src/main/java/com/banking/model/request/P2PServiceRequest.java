/*
 * Base for P2P requests. It can swap the base URL for a simulator and adds P2P headers on top of
 * the gateway headers.
 */
package com.banking.model.request;

import android.text.TextUtils;

import com.banking.R;
import com.banking.model.request.beans.P2PBaseInfoObj;
import com.banking.oauth.OAuthException;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.net.UnknownHostException;
import java.util.Map;

public abstract class P2PServiceRequest extends GatewayServiceRequest {

    public P2PServiceRequest() {
        // This runs after the superclass constructor, so when use_p2p_sim is true the simulator
        // base replaces mStrBaseUrl for every subclass getURL.
        if(DeviceUtils.getBooleanResource(R.bool.use_p2p_sim)) {
            mStrBaseUrl = DeviceUtils.getStringResource(R.string.p2p_simulator_base_url);
        }
    }

    @Override
    public Map<String, String> getHeader() throws UnknownHostException, OAuthException, VaultException {
        Map<String, String> header = super.getHeader();

        P2PBaseInfoObj infoObj = (P2PBaseInfoObj) mBaseInfoObj;
        // A null info object or an empty provider session id just omits that header; otherwise the
        // info object must be a P2PBaseInfoObj.
        if (infoObj != null) {
            String providerSessionId = infoObj.getProviderSessionId();
            if (!TextUtils.isEmpty(providerSessionId)) {
                header.put(DeviceUtils.getStringResource(R.string.p2p_provider_id), providerSessionId);
            }
        }

        // FIID and user id are always added and overwrite any parent entries with the same names.
        header.put(DeviceUtils.getStringResource(R.string.p2p_payment_fiid), DeviceUtils.getStringResource(R.string.fiid));
        header.put(DeviceUtils.getStringResource(R.string.p2p_payment_urid), SessionState.getInstance().userId);

        return header;
    }

}
