/*
 * Request bean that starts an out-of-band challenge to a chosen destination. Simple XML writes it
 * as an AuthToken whose mfaInfo element holds a chosenDestination with a protocol and an id, plus
 * a computerPrivate flag. The constructor sets the request type and a sending message, and
 * setChannelType switches to a calling message for voice. Subclasses run this constructor first
 * and may replace the request type afterwards.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@NamespaceList({
	@Namespace(prefix="ns2", reference="http://schema.intuit.com/fs/common/v2"),
	@Namespace(reference="http://schema.intuit.com/platform/integration/identity/authToken/v2"),
	@Namespace(prefix="ns3", reference="http://schema.intuit.com/domain/banking/notification/v2"),
	@Namespace(prefix="ns4", reference="http://schema.intuit.com/domain/banking/fiCustomer/v2")	
})
@Root(name = "AuthToken", strict = false)
public class InitOOBwithDestInfoObj extends BaseInfoObj {
	
	// This field is not annotated, so the contact text stays with the object but is not part of
	// the XML.
	private String mContactInfo;
	
	@Element(required=false, name="protocol")
	@Namespace(reference="http://schema.intuit.com/domain/banking/notification/v2")
	@Path("mfaInfo/chosenDestination")
	private String mChannelType;
	
	@Element(required = false, name="id")
	@Namespace(reference="http://schema.intuit.com/domain/banking/notification/v2")
	@Path("mfaInfo/chosenDestination")
	private String mIdType;
	
	// Always written as true under mfaInfo, because no setter changes it.
	@Element(name = "computerPrivate")
	@Path("mfaInfo")
	private boolean mComputerPrivate = true;

	public InitOOBwithDestInfoObj() {
		setRequestType(BaseRequestCreator.REQUEST_INIT_OOB);
		setLoadingStatusMessageId(R.string.Loading_send);
	}

	public String getChannelType() {
		return mChannelType;
	}
	
	public void setChannelType(String channelType) {
		this.mChannelType = channelType;
		
		// The match is case-sensitive, so "VOICE" switches to the calling message but "voice"
		// keeps the sending message. Calling equals on the argument means a null channel throws
		// NullPointerException after the field is already assigned. Nothing restores the sending
		// message if the channel later changes away from VOICE.
		if (channelType.equals("VOICE")) {
			setLoadingStatusMessageId(R.string.Loading_call);
		}
	}
	
	public String getContactInfo() {
		return mContactInfo;
	}
	
	public void setContactInfo(String contactInfo) {
		this.mContactInfo = contactInfo;
	}
	
	public void setIdType(String idType) {
		this.mIdType = idType;
	}
	
	public String getIdType() {
		return mIdType;
	}
}
