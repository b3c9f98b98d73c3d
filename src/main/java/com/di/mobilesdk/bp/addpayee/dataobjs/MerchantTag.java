/*
 * A read-only view of one merchant parsed by Simple XML, with getters only. The non-strict root
 * skips any element that is not mapped to a field.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MerchantTag {

	@Element(name = "id")
	private IdTag id;

	/**
	 * Optional strings such as this one stay null when the element is absent.
	 */
	@Element(name = "revision", required = false)
	private String revision;

	@Element(name = "name")
	private String name;

	@Element(name = "metaData", required = false)
	private MetaDataTag metaData;

	/**
	 * Required element with the name spelled as shown; a merchant without it fails to parse.
	 */
	@Element(name = "globle")
	private boolean global;

	@Element(name = "groupName", required = false)
	private String groupName;

	@Element(name = "accountNumberHelpText", required = false)
	private String accountNumberHelpText;

	/**
	 * Inline list: each repeated alias element directly under the merchant becomes one entry, and
	 * the list stays null when none appear.
	 */
	@ElementList(entry = "alias", inline = true, required = false)
	private List<String> alias;

	public MerchantTag() {}

	public IdTag getId() {
		return id;
	}

	public String getRevision() {
		return revision;
	}

	public String getName() {
		return name;
	}

	public MetaDataTag getMetaData() {
		return metaData;
	}

	public boolean isGlobal() {
		return global;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getAccountNumberHelpText() {
		return accountNumberHelpText;
	}

	public List<String> getAlias() {
		return alias;
	}


}
