/*
 * Holds a user's offer data parsed by Simple XML from a UserOffers element: an id, an
 * active-account flag and the inline accountOfferRedemption entries.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.useroffers.AccountOfferRedemption;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Data container for user offers
 */
@Root(name = "UserOffers", strict = false)
public class PRUserOffersDataContainer extends BaseDataContainer {

	@Element(name = "id", required = false)
	private String mId;

	@Element(name = "hasActivePRAccount", required = false)
	private boolean mHasActiveAccount;

	@ElementList(inline = true, name = "accountOfferRedemption", required = false)
	private ArrayList<AccountOfferRedemption> mAccountOfferRedemptions = new ArrayList<>();

	public String getId() {
		return mId;
	}

	/**
	 * Returns false when the element is absent.
	 */
	public boolean hasActivePRAccount() {
		return mHasActiveAccount;
	}

	/**
	 * Counts the parsed redemption entries and returns 0 when none appear, since the list starts
	 * empty.
	 */
	public int getTotalPROffersCount() {
		return mAccountOfferRedemptions.size();
	}

	public final ArrayList<AccountOfferRedemption> getList() {
		return mAccountOfferRedemptions;
	}
}
