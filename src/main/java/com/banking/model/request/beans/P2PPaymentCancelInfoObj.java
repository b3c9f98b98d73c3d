/*
 * Cancel-payment request that reuses the payment Bundle parsing, then takes the id of the payment
 * to cancel from its own key.
 */
package com.banking.model.request.beans;

import android.os.Bundle;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "P2PPayment")
@Namespace(reference = "http://payments.example/p2p/cdm/v1")
public class P2PPaymentCancelInfoObj extends P2PPaymentPostInfoObj {

	/**
	 * Holds the same string as P2P_KEY_CONTACT_ID, so a Bundle filled with either constant
	 * supplies this id.
	 */
	public static final String P2P_KEY_PAYMENT_CANCEL_ID = "p2p_key_contact_id";
	
	public P2PPaymentCancelInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT);
		setLoadingStatusMessageId(R.string.Please_wait);
	}

	@Override
	public void setData(Bundle data) {
		super.setData(data);
		this.setPaymentID(data.getString(P2P_KEY_PAYMENT_CANCEL_ID));
		new StringBuilder("CS DEBUG test :").append(getPaymentID());
		DeviceUtils.checkLogEnabled();
	}
}
