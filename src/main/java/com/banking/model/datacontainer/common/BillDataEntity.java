/*
 * Maps a DataChange XML element to an entity name, a freshness flag and a modified time; missing
 * elements leave the name and time as empty strings and the flag false.
 */
package com.banking.model.datacontainer.common;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Represents a data change of a named entity.
 */
@Root(name = "DataChange", strict = false)
public class BillDataEntity {

	@Element(name = "entityName", required = false)
	private String mName = "";

	@Element(name = "entityFresh", required = false)
	private boolean mIsFresh;

	@Element(name = "entityModified", required = false)
	private String mModifiedTime = "";

	public String getName() {
		return mName;
	}

	public boolean isFresh() {
		return mIsFresh;
	}

	public String getModifiedTime() {
		return mModifiedTime;
	}
}
