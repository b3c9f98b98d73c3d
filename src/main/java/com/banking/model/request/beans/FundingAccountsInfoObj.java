/*
 * Bill-pay request for funding accounts with no fields of its own; the constructor only sets the
 * request type and account-info loading message.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class FundingAccountsInfoObj extends BillPayBaseInfoObj {
	public FundingAccountsInfoObj() {
		setRequestType(BaseRequestCreator.REQUEST_FUNDINGACC);
		setLoadingStatusMessageId(R.string.Loading_Ret_AccInfo_Message);
	}
}
