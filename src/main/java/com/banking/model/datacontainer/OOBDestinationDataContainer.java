/*
 * Builds lookup tables of a customer's activated contact destinations once Simple XML has parsed a
 * FICustomer element. After parsing, build filters the parsed destinations and passes each one to
 * addContactInfo. That method replaces the entry's contact text with a masked value and files the
 * entry in the SMS map or the call map, keyed by the unmasked number. The getters return these
 * live collections, so callers see and can change the shared state.
 */
package com.banking.model.datacontainer;

import android.text.TextUtils;

import com.banking.model.datacontainer.common.ContactInfo;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "FICustomer", strict = false)
public class OOBDestinationDataContainer extends BaseDataContainer {

	private Map<String, ContactInfo> mMapSms = new HashMap<>();
	private Map<String, ContactInfo> mMapCall = new HashMap<>();
	/**
	 * Keeps insertion order and holds each display string once, even when the same number is
	 * listed for both SMS and voice.
	 */
	private List<String> mSetDisplayNumber = new ArrayList<>();

	@Element(name = "fiId", required = false)
	private String mFIId;
	@Element(name = "id", required = false)
	private String mId;

	@Path("destinations")
	@ElementList(entry = "destination", inline = true, required = false)
	private ArrayList<ContactInfo> mDestinations = new ArrayList<>();

	public List<String> getDisplayNumberList() {
		return mSetDisplayNumber;
	}

	public Map<String, ContactInfo> getSmsMap() {
		return mMapSms;
	}

	public Map<String, ContactInfo> getCallMap() {
		return mMapCall;
	}

	/**
	 * puts the contact info into the sms or the call map and adds its
	 * display number to the list of display numbers
	 */
	private void addContactInfo(ContactInfo contactInfo) {
		String value = contactInfo.getContactInfo();
		contactInfo = obfuscate(contactInfo);
		if (contactInfo.getProtocol().equalsIgnoreCase("SMS")) {
			mMapSms.put(value, contactInfo);

			if (!mSetDisplayNumber.contains(value)) {
				mSetDisplayNumber.add(value);

			}
		} else if (contactInfo.getProtocol().equalsIgnoreCase("VOICE")) {
			String displayNumber;

			// numbers with a country code other than 1 are shown with their country code
			if (!TextUtils.isEmpty(contactInfo.getCountryCode()) &&
					!"1".equals(contactInfo.getCountryCode())) {
				// For value 5551234 with country code 44, this yields +44 5551234.
				displayNumber = formatCountryCode(value, contactInfo.getCountryCode());
			} else {
				displayNumber = value;
			}

			mMapCall.put(displayNumber, contactInfo);

			if (!mSetDisplayNumber.contains(displayNumber)) {
				mSetDisplayNumber.add(displayNumber);
			}
		}
	}

	/**
	 * Simple XML calls this after filling the fields, so the maps and list are empty until parsing
	 * completes.
	 */
	@Commit
	private void build() {
		for (ContactInfo contactInfo : mDestinations) {

			// Inactive destinations and those with empty contact text never reach the maps or the
			// list.
			if (contactInfo.isActivated() &&
					!TextUtils.isEmpty(contactInfo.getContactInfo())) {
				addContactInfo(contactInfo);
			}
		}

	}

	public void setId(String mId) {
		this.mId = mId;
	}

	private ContactInfo obfuscate(ContactInfo contactInfo) {
		contactInfo.setContactInfo(DeviceUtils.maskAllButLast4(contactInfo.getContactInfo()));
		return contactInfo;
	}

	private static String formatCountryCode(String phoneNumber, String countryCode) {
		return "+" + countryCode + " " + phoneNumber;
	}
}
