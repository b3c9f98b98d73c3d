package com.banking.model.request.beans;

import com.banking.R;

public class FundingAccountsInfoObj extends BillPayBaseInfoObj {
	/**
	 * Request type 1007. No fields beyond those of BillPayBaseInfoObj.
	 */
	public FundingAccountsInfoObj() {
		setRequestType(1007);
		setLoadingStatusMessageId(R.string.Loading_Ret_AccInfo_Message);
	}
}
