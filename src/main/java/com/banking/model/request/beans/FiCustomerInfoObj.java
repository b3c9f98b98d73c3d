package com.banking.model.request.beans;

import com.banking.R;

public class FiCustomerInfoObj extends AccountDetailsInfoObj{
	
	/**
	 * Runs after the AccountDetailsInfoObj constructor, so type 1046 replaces any type set there.
	 */
	public FiCustomerInfoObj() {
		setRequestType(1046);
		setLoadingStatusMessageId(R.string.Please_wait);
	}

}
