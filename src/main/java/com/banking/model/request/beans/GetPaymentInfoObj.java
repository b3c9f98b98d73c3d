/*
 * Bill-pay request that fetches one payment by id. The id is fixed at construction in a final
 * field, together with the request type and wait message.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class GetPaymentInfoObj extends BillPayBaseInfoObj {
	private final String mPaymentId;

	public GetPaymentInfoObj(final String paymentId) {
		this.mPaymentId = paymentId;
		this.setRequestType(BaseRequestCreator.REQUEST_GET_PAYMENT);
		this.setLoadingStatusMessageId(R.string.Please_wait);
	}

	public String getPaymentId() {
		return mPaymentId;
	}
}
