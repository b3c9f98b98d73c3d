/*
 * Reads two optional values from a FICustomer XML element: loginId under billPayCredential, and
 * emailAddress under person/contactInfo. Each getter returns null when its path is missing.
 */
package com.banking.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Data container for XML deserialization
 *
 */
@Root(name = "FICustomer", strict = false)
public class BillPayUserDataContainer extends BaseDataContainer {

	@Path("billPayCredential")
	@Element(name = "loginId", required = false)
	private String mLoginId;

	@Path("person/contactInfo")
	@Element(name = "emailAddress", required = false)
	private String mEmailAddress;

	public String getLoginId() {
		return mLoginId;
	}

	public String getEmailAddress() {
		return mEmailAddress;
	}

}
