package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.datacontainer.config.Disclosure;
import com.banking.model.request.BaseRequestCreator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Information object for disclosure status update request
 *
 */
public class DisclosureStatusInfoObj extends BaseInfoObj {
	// Disclosure object to be sent to server
	private Disclosure mDisclosure;
	
	/**
	 * Constructor
	 * @param disclosure
	 * @param isAccepted
	 */
	public DisclosureStatusInfoObj(Disclosure disclosure, boolean isAccepted) {
		setRequestType(BaseRequestCreator.REQUEST_DISCLOSURE_STATUS);
		setLoadingStatusMessageId(R.string.Please_wait);
		
		// Work on a copy of the given disclosure object
		mDisclosure = new Disclosure(disclosure);
		
		// Update disclosure status: "Y" accepted, "N" rejected
		if (isAccepted)
			mDisclosure.setStatus("Y");
		else
			mDisclosure.setStatus("N");
		
		// Stamp with the current date and time zone offset
		Date currentDate = Calendar.getInstance().getTime();
		// The pattern gives the date plus a numeric zone offset and no time of day. A device five
		// hours behind UTC gets the date followed by -0500. Locale.US keeps the digits ASCII.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddZ", Locale.US);
		String dateStamp = dateFormat.format(currentDate);
		mDisclosure.setForUpdate(dateStamp);
	}
	
	/**
	 * Return FI ID.
	 * @return
	 */
	public String getFIID() {
		return mDisclosure.getFIID();
	}
	
	/**
	 * Return product-user guid.
	 * @return
	 */
	public String getProductUserGUID() {
		return mDisclosure.getProductUserGuid();
	}
	
	/**
	 * Return disclosure object.
	 * @return
	 */
	public Disclosure getDisclosure() {
		// Returns the internal copy itself, so changes made through it alter what this request
		// carries.
		return mDisclosure;
	}
}
