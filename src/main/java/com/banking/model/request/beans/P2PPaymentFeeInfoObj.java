/*
 * Fee-calculation request that sends the same P2PPayment body as a payment post, differing only in
 * request type and its calculating-fee loading message.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "P2PPayment")
@Namespace(reference = "http://payments.example/p2p/cdm/v1")
public class P2PPaymentFeeInfoObj extends P2PPaymentPostInfoObj {

	public P2PPaymentFeeInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE);
		setLoadingStatusMessageId(R.string.load_calculating_fee);
	}
}
