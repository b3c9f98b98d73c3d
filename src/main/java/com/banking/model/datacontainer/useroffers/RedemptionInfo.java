/*
 * Holds one redemption of an offer: the redeemed amount and the paid date, both kept as the raw
 * text read from XML.
 */
package com.banking.model.datacontainer.useroffers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Class for holding the redemption information of an offer.
 * 
 */
@Root(name = "redemptionInfo", strict = false)
public class RedemptionInfo {
	/**
	 * The Path reads the amount element nested inside a redeemedAmount element.
	 */
	@Element(name = "amount", required = false)
	@Path("redeemedAmount")
	private String mStrRedeemedAmount;
	
	@Element(name = "paidDate", required = false)
	private String mStrPaidDate;
	
	public String getRedeemedAmount() {
		return mStrRedeemedAmount;
	}
	public String getPaidDate() {
		return mStrPaidDate;
	}
}
