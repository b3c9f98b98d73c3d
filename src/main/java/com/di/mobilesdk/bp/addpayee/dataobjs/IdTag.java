package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An id in the service's form: a domain and a value.
 */
@Root(strict = false)
public class IdTag {

	@Element(name = "domain", required = false)
	protected String domain;

	@Element(name = "value", required = false)
	protected String value;

	public IdTag() {}

	public IdTag(String domain, String value) {
		this.domain = domain;
		this.value = value;
	}

	public String getDomain() {
		return domain;
	}

	public String getValue() {
		return value;
	}
}
