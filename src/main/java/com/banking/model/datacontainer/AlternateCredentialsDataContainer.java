/*
 * Deserialized from an AlternateCredentials XML element: inline credential entries become the
 * list, and an optional fiId element becomes the id. Both are optional, so a response without them
 * leaves an empty list and a null id.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.account.AlternateCredential;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Data container for XML deserialization
 *
 */
@Root(name = "AlternateCredentials", strict = false)
public class AlternateCredentialsDataContainer extends BaseDataContainer {

	@ElementList(inline = true, required = false)
	private ArrayList<AlternateCredential> mAlternateCredentialsList = new ArrayList<AlternateCredential>();
	
	@Element(name = "fiId", required = false)
	private String mFIId;

	public final List<AlternateCredential> getList() {
		return mAlternateCredentialsList;
	}

	/**
	 * Replaces the list reference, so passing null makes getList return null.
	 */
	public void setmAlternateCredentialsList(
			ArrayList<AlternateCredential> alternateCredentialsList) {
		this.mAlternateCredentialsList = alternateCredentialsList;
	}

	public String getmFIId() {
		return mFIId;
	}

	public void setmFIId(String mFIId) {
		this.mFIId = mFIId;
	}
}
