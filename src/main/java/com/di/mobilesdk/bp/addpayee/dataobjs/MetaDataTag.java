package com.di.mobilesdk.bp.addpayee.dataobjs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Creation and update times the service attaches to a record.
 */
@Root(strict = false)
public class MetaDataTag {

	@Element(name = "createdDate", required = false)
	protected String createdDate;

	@Element(name = "lastUpdatedDate", required = false)
	protected String lastUpdatedDate;

	public MetaDataTag() {}
}
