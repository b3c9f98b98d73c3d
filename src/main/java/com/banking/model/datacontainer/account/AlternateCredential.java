/*
 * Maps an alternateCredential XML element with eight optional string fields, any of which stays
 * null when its element is missing. The three-argument constructor and the setters fill in values
 * before serialisation, while id, type and value can be read back after parsing.
 */
package com.banking.model.datacontainer.account;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "alternateCredential", strict = false)
public class AlternateCredential {
	
	@Element(name="value", required=false)
	private String mValue;
	@Element(name="id", required=false)
	private String mId;
	@Element(name="type", required=false)
	private String mType;
	@Element(name="creationDateTime", required=false)
	private String mCreationDateTime;
	@Element(name="lastUsedDateTime", required=false)
	private String mLastUsedDateTime;
	@Element(name="requestChannel", required=false)
	private String mRequestChannel;
	@Element(name="alias", required=false)
	private String mAlias;
	@Element(name="consumerKey", required=false)
	private String mConsumerKey;

	public AlternateCredential() {
	}
	
	/**
	 * Leaves value, id, both timestamps and the consumer key null, so set them afterwards if the
	 * XML needs them.
	 */
	public AlternateCredential(String type, String requestChannel, String alias) {
		mType = type;
		mRequestChannel = requestChannel;
		mAlias = alias;
	}

	public String getId() {
		return mId;
	}

	public String getType() {
		return mType;
	}

	public String getValue() {
		return mValue;
	}
	
	public void setConsumerKey(String consumerKey){
		mConsumerKey = consumerKey;
	}
	
	public void setType(String typeValue){
		mType = typeValue;
	}
	
	/**
	 * Writes the value element; the alias element is set only through setAlias.
	 */
	public void setValue(String aliasValue){
		mValue = aliasValue;
	}
	
	public void setAlias(String aliasValue){
		mAlias = aliasValue;
	}

}
