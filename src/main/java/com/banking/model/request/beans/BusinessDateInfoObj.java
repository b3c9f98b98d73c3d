/*
 * Request bean for a bill-pay business-date query, which Simple XML writes as a BusinessDateQuery
 * root element. The constructor fixes the payee and both dates in final fields and sets the
 * request type and wait message, so the object is complete as soon as it is built.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "BusinessDateQuery", strict = false)
public class BusinessDateInfoObj extends BillPayBaseInfoObj {
	@Element(required = false, name = "payeeId")
	private final String mPayeeId;
	
	/**
	 * Both date fields share the dateRange path, so Simple XML nests endDate and startDate under
	 * one dateRange element. Because each is optional, a null date is left out of the output.
	 */
	@Element(required = false, name = "endDate")
	@Path("dateRange")
	private final String mEndDate;
	
	@Element(required = false, name = "startDate")
	@Path("dateRange")
	private final String mStartDate;

	public BusinessDateInfoObj(final String payeeId, final String startDate, final String endDate) {
		this.mPayeeId = payeeId;
		this.mEndDate = endDate;
		this.mStartDate = startDate;
		this.setLoadingStatusMessageId(R.string.Please_wait);
		this.setRequestType(BaseRequestCreator.REQUEST_BILLPAY_BUSINESS_DATES);
	}
}
