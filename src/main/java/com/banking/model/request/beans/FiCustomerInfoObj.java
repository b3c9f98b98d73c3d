/*
 * Keeps every field of AccountDetailsInfoObj and sets its own request type and wait message in the
 * constructor.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class FiCustomerInfoObj extends AccountDetailsInfoObj{
	
	public FiCustomerInfoObj() {
		setRequestType(BaseRequestCreator.REQUEST_FICUSTOMER);
		setLoadingStatusMessageId(R.string.Please_wait);
	}

}
