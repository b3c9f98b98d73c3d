/*
 * Request bean that starts an out-of-band challenge while sending new destinations. Simple XML
 * writes it as an AuthToken, with each ContactInfo as an availableDestinations entry inside
 * mfaInfo. Callers add destinations one at a time, and the loading message changes from sending to
 * calling once any voice destination is added.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.common.ContactInfo;
import com.banking.model.request.BaseRequestCreator;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@NamespaceList({
	@Namespace(prefix="ns4", reference="http://schema.intuit.com/fs/common/v2"),
	@Namespace(reference="http://schema.intuit.com/platform/integration/identity/authToken/v2"),
	@Namespace(prefix="ns2", reference="http://schema.intuit.com/domain/banking/notification/v2"),
	@Namespace(prefix="ns3", reference="http://schema.intuit.com/domain/banking/fiCustomer/v2")
})
@Root(name="AuthToken", strict=false)
public class InitOOBwithNewDestInfoObj extends BaseInfoObj {
	
	// The list is inline, so entries sit directly under mfaInfo with no wrapper element. It starts
	// empty rather than null.
	@ElementList(required = false, inline = true, entry="availableDestinations")
	@Path("mfaInfo")
	private List<ContactInfo> mContactInfoList = new ArrayList<ContactInfo>();
	
	public InitOOBwithNewDestInfoObj() {
		setLoadingStatusMessageId(R.string.Loading_send);
		setRequestType(BaseRequestCreator.REQUEST_INIT_OOB_UPDATE_CHANNEL);
	}
	
	public void addContactInfo(ContactInfo contactInfo) {
		mContactInfoList.add(contactInfo);
		// The match ignores case, so "voice" or "VOICE" both switch to the calling message. A null
		// protocol throws NullPointerException here, after the entry has already been added to the
		// list.
		if (contactInfo.getProtocol().equalsIgnoreCase("VOICE")) {
			setLoadingStatusMessageId(R.string.Loading_call);
		}
	}
}
