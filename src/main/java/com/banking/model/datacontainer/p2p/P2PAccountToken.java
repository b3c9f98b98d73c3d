package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Account token information for a Popmoney contact
 */
@Root(name = "P2PAccountToken", strict = false)
public class P2PAccountToken extends P2PToken {

	/**
	 * The account number for this account.
	 */
	@Element(name = "accountNumber", required = false)
	private String mAccountNumber;

	/**
	 * The routing number for the account.
	 */
	@Element(name = "routingNumber", required = false)
	private String mRoutingNumber;

	/**
	 * Every instance reports ACCOUNT_TOKEN. This keeps it from ever becoming the contact's best
	 * token in mapToken.
	 */
	public P2PAccountToken() {
		super();
		setTokenType(P2PContactTokenTypeEnum.ACCOUNT_TOKEN);
	}

	/**
	 * @return The account number for the token.
	 */
	public String getAccountNumber() {
		return mAccountNumber;
	}

	/**
	 * Sets the account number for the token.
	 *
	 * @param accountNumber
	 *            the new account number
	 */
	public void setAccountNumber(String accountNumber) {
		this.mAccountNumber = accountNumber;
	}

	/**
	 * @return The routing number for the Account Token.
	 */
	public String getRoutingNumber() {
		return mRoutingNumber;
	}

	/**
	 * Sets the routing number for the Account Token.
	 *
	 * @param routingNumber
	 *            the new routing number
	 */
	public void setRoutingNumber(String routingNumber) {
		this.mRoutingNumber = routingNumber;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("P2PAccountToken [");
		builder.append(super.toString());
		builder.append(", accountNumber=");
		builder.append(mAccountNumber);
		builder.append(", routingNumber=");
		builder.append(mRoutingNumber);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * The account number is what contact-info lookups compare against. It is null when the element
	 * was absent.
	 */
	@Override
	public String getContactInfo() {
		return mAccountNumber;
	}

}
