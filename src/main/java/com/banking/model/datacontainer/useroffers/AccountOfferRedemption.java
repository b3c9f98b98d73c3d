/*
 * Holds one account's offer data as read from XML by the Simple framework, then sorts its offers
 * into two lists once parsing ends. The framework fills the id, account status, the other account
 * id and the inline offer entries. The commit hook then moves every offer that is redeemed, or
 * that carries redemption details, out of the offer list and into the redemption list, so after
 * parsing each offer sits in exactly one of them. The account and the total amount are not parsed;
 * callers set them. Instances are ordered by the account's display name.
 */
package com.banking.model.datacontainer.useroffers;

import com.banking.model.datacontainer.common.Account;

import java.util.ArrayList;
import java.util.ListIterator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Class to hold the account and its associated offers.
 * 
 */
@Root(name = "accountOfferRedemption", strict = false)
public class AccountOfferRedemption implements Comparable<AccountOfferRedemption>{
	
	@Element(name = "id", required = false)
	private String mId;
	
	@Element(name = "accountStatus", required = false)
	private String mAccountStatus;
	
	@Element(name = "prAccountId", required = false)
	private String mPrAccountId;
	
	 private Account mAccount;
	 
	 /**
	  * Starts at zero and changes only through the setter.
	  */
	 private float mTotalRedemptionAmount = 0.0F;
	 
	 @ElementList(entry = "offerRedemption", inline = true, required = false)
	 private ArrayList<OfferRedemption> mOfferRedemptions = new ArrayList<OfferRedemption>();
	 
	 /**
	  * Not mapped to XML; only the commit hook fills it.
	  */
	 private ArrayList<OfferRedemption> mRedemptionList = new ArrayList<OfferRedemption>();

	public String getId() {
		return mId;
	}
	
	public void setAccount(Account mAccount) {
		this.mAccount = mAccount;
	}

	public void setTotalRedemptionAmount(float mTotalRedemptionAmount) {
		this.mTotalRedemptionAmount = mTotalRedemptionAmount;
	}
	
	public float getTotalRedemptionAmount()
	{
		return mTotalRedemptionAmount;
	}

	public Account getAccount()
	{
		return mAccount;
	}

	public String getAccountId() {
		return mId;
	}

	public String getPRAccountId() {

		return mPrAccountId;
	}
	public String getAccountStatus() {
		return mAccountStatus;
	}

	public final ArrayList<OfferRedemption> getOfferList() {
		return mOfferRedemptions;
	}

	public ArrayList<OfferRedemption> getRedemptionList() {
		return mRedemptionList;
	}

	/**
	 * Runs after the framework has filled the fields. Removing through the iterator lets offers
	 * leave the list during the walk without a ConcurrentModificationException. Example: offers
	 * with statuses NEW, REDEEMED, and ON_CARD with one redemptionInfo entry leave only the NEW
	 * offer in the offer list; the other two move to the redemption list in that order.
	 */
	@Commit
	private void setRedemptionsList()
	{
		if (mOfferRedemptions != null)
		{
			ListIterator<OfferRedemption> iterator = mOfferRedemptions.listIterator();
			while (iterator.hasNext())
			{
				OfferRedemption offerRedemption = iterator.next();
				
				// The status is the int hash of the status text, so == compares ints here, not
				// strings.
				if (offerRedemption.getOfferStatus() == OfferRedemption.OFFER_STATUS_REDEEMED ||
						(offerRedemption.getRedemptionInfo() != null && offerRedemption.getRedemptionInfo().size() > 0))
				{
					mRedemptionList.add(offerRedemption);
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Compares the nickname, or the description when the nickname is null or blank, by String
	 * ordering, which is case-sensitive. If either side has no account the result is 0, so such an
	 * entry counts as equal to any other.
	 */
	@Override
	public int compareTo(AccountOfferRedemption another) {
		Account account = getAccount();
		Account anotherAccount = another.getAccount();
		int result = 0;
		if (account != null && anotherAccount != null)
		{
			String nickName = account.getNickName();
			nickName = (nickName == null || nickName.trim().length() <= 0) ? account.getDescription() : nickName;

			String anotherNickName = anotherAccount.getNickName();
			anotherNickName = (anotherNickName == null || anotherNickName.trim().length() <= 0) ?
					anotherAccount.getDescription() : anotherNickName;
			
			result = nickName.compareTo(anotherNickName);
		}
		
		return result;
	}

}
