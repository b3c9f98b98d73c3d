/*
 * Offer activation request bean: carries the offer id and account id, sets its request type, and
 * shows the adding-offer-to-debit-card message while loading. It extends BaseInfoObj directly, so
 * no P2P fields apply.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

public class PRActivateOfferInfoObj extends BaseInfoObj {
	private String mOfferId;
	private String mAccountId;

	public PRActivateOfferInfoObj() {
		super();
		setRequestType(BaseRequestCreator.REQUEST_PR_ACTIVATE_OFFERS);
		setLoadingStatusMessageId(R.string.Adding_Offer_To_Debit_Card);
	}

	public String getOfferId() {
		return mOfferId;
	}

	public void setOfferId(String mOfferId) {
		this.mOfferId = mOfferId;
	}

	public String getAccountId() {
		return mAccountId;
	}

	public void setAccountId(String mAccountId) {
		this.mAccountId = mAccountId;
	}

}
