/*
 * Request bean for cancelling a bill payment. The constructor sets the request type and canceling
 * message, and the payment string is supplied afterwards through setPayment.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class CancelPaymentInfoObj extends BillPayBaseInfoObj {

	public void setPayment(String payment) {
		this.mStrPayment = payment;
	}
	private String mStrPayment;
	
	public CancelPaymentInfoObj() {
		setRequestType(BaseRequestCreator.REQUEST_CANCEL_PAYMENT);
		setLoadingStatusMessageId(R.string.Loading_Canceling_payment);
	}
	

	public String getPayment() {
		return mStrPayment;
	}

}
