/*
 * Cancels a P2P payment by reusing the payment post body, handler and method type 1, overriding
 * only the URL with the cancel template built from FIID and customer id.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.request.beans.P2PPaymentCancelInfoObj;
import com.banking.utils.DeviceUtils;

public class P2PPaymentCancelRequest extends P2PPaymentPostRequest {

    @Override
    public String getURL() {
        P2PPaymentCancelInfoObj infoObj = (P2PPaymentCancelInfoObj) mBaseInfoObj;

        String url = DeviceUtils.getString(R.string.p2p_payment_cancel_url, infoObj.getFIID(), infoObj.getFICustomerId());
        url = mStrBaseUrl + url;

        return url;
    }

}
