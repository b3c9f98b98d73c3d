/*
 * Posts an intra-FI money transfer: the serialized info object is the body, and the URL holds the
 * fiid resource, the user id and the destination recipient id; TransferDetailHandler reads the
 * reply.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.TransferDetailHandler;
import com.banking.model.request.beans.IntraFITransferMoneyInfoObj;
import com.banking.utils.DeviceUtils;

public class IntraFITransferMoneyRequest extends GatewayServiceRequest {
	
	public IntraFITransferMoneyRequest() {
		setMethodType(1);
	}
	
	@Override
	public String getPostXmlData() throws Exception {
		IntraFITransferMoneyInfoObj infoObj = (IntraFITransferMoneyInfoObj) mBaseInfoObj;
		return serialize(infoObj);
	}

	@Override
	public String getURL() {
		// The same info object feeds both the URL and the body, so the user and recipient ids must
		// be set before either is built.
		IntraFITransferMoneyInfoObj infoObj = (IntraFITransferMoneyInfoObj) mBaseInfoObj;
		String sURL  = DeviceUtils.getString(R.string.intra_fi_transfer_money_url, DeviceUtils.getStringResource(R.string.fiid), infoObj.getUserId(),infoObj.getToRecipientId());
		return mStrBaseUrl + sURL;
	}
	
	@Override
	public BaseHandler getResponseHandler(String arg0) {
		 return new TransferDetailHandler();
	}
}
