package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The payee sent to the add-payee service; subclasses add what each factor (kind of payee) needs.
 */
@Root(name = "Payee")
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
public class PayeeTag {

	@Element(name = "name")
	protected String name;

	@Element(name = "nickname", required = false)
	protected String nickName;

	@Element(name = "accountNumber")
	protected String accountNumber;

	public PayeeTag(String name, String nickName, String accountNumber) {
		this.name = name;
		this.nickName = nickName;
		this.accountNumber = accountNumber;
	}
}
