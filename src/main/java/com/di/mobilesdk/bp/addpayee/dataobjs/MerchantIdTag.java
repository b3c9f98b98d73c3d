package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Root;

/**
 * The id of a directory merchant.
 */
@Root(strict = false)
public class MerchantIdTag extends IdTag {

	public MerchantIdTag() {}

	public MerchantIdTag(String domain, String value) {
		super(domain, value);
	}
}
