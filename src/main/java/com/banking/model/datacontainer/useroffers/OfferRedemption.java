/*
 * Holds one offer as parsed from XML: merchant, dates, messages, offered amount, type, days left,
 * checksum and its list of redemption entries. The status arrives as text. After parsing, the
 * commit hook turns that text into an int by hashing it, so it can be compared with the status
 * constants, which are hashes of the same words. AccountOfferRedemption reads the status and the
 * redemption list to decide which of its lists each offer joins.
 */
package com.banking.model.datacontainer.useroffers;

import android.text.TextUtils;

import com.banking.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Class for holding offers redemption information.
 * 
 */
@Root(name = "offerRedemption", strict = false)
public class OfferRedemption extends BaseDataContainer {
	
	// offerType
	public static final String OFFER_TYPE_NORMAL = "NORMAL";
	public static final String OFFER_TYPE_ONLINE = "ONLINE";
	public static final String OFFER_TYPE_ONLINE_NO_REDM = "ONLINE_NO_REDEMPTION";
	public static final String OFFER_TYPE_ONLINE_ONLY = "ONLINE_ONLY";
	
	// offerStatus
	public static final int OFFER_STATUS_NEW = "NEW".hashCode();
	public static final int OFFER_STATUS_ON_CARD = "ON_CARD".hashCode();
	public static final int OFFER_STATUS_REDEEMED = "REDEEMED".hashCode();
	public static final int OFFER_STATUS_EXPIRED = "EXPIRED".hashCode();
	
	@Element(name = "id", required = false)
	private String mId;
	
	@Element(name = "merchantName", required = false)
	private String mMerchantName;
	
	@Element(name = "imageId", required = false)
	private String mImageId;
	
	@Element(name = "receivedDate", required = false)
	private String mReceivedDate;
	
	@Element(name = "expiryDate", required = false)
	private String mExpiryDate;
	
	@Element(name = "preMessageImpression", required = false)
	private String mPreMessageImpression;
	
	@Element(name = "preMessage", required = false)
	private String mPreMessage;
	
	@Element(name = "postMessage", required = false)
	private String mPostMessage;
	
	/**
	 * The Path reads the amount element nested inside an offeredAmount element.
	 */
	@Element(name = "amount", required = false)
	@Path("offeredAmount")
	private String mOfferedAmount;
	
	@Element(name = "offerStatus", required = false)
	private String mOfferStatusText;
	
	@Element(name = "offerType", required = false)
	private String mOfferType;
	
	/**
	 * Stays 0 when the element is absent.
	 */
	@Element(name = "daysLeft", required = false)
	private int mDaysLeft;
	
	@Element(name = "checksum", required = false)
	private String mCheckSum;
	
	@ElementList(name = "redemptionInfo", inline = true, required = false)
	private List<RedemptionInfo> mRedemptionInfoList = new ArrayList<RedemptionInfo>();
	
	/**
	 * Not mapped to XML; it is set by build or setOfferStatus. It stays 0 when the status text is
	 * empty or missing and the setter was not called.
	 */
	private int mOfferStatus;

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getImageId() {
		return mImageId;
	}

	public String getReceivedDate() {
		return mReceivedDate;
	}

	public String getExpiryDate() {
		return mExpiryDate;
	}
	
	public String getPreMessage()
	{
		return mPreMessage;
	}
	
	public String getPostMessage()
	{
		return mPostMessage;
	}

	/**
	 * For ONLINE_ONLY offers, ".com" is added to the stored name. The check makes later calls
	 * leave it unchanged. Without an offer type or a name, the name is returned as it is.
	 */
	public String getMerchantName() {
		if(OFFER_TYPE_ONLINE_ONLY.equalsIgnoreCase(mOfferType) && mMerchantName != null && !mMerchantName.endsWith(".com"))
		{
			mMerchantName = mMerchantName + ".com";
		}
		return mMerchantName;
	}

	public int getOfferStatus() {
		return mOfferStatus;
	}
	
	public void setOfferStatus(int offerStatus)
	{
		mOfferStatus = offerStatus;
	}
	
	public String getOfferType()
	{
		return mOfferType;
	}
	
	public int getDaysLeft()
	{
		return mDaysLeft;
	}
	
	public String getCheckSum()
	{
		return mCheckSum;
	}
	
	public final List<RedemptionInfo> getRedemptionInfo()
	{
		return mRedemptionInfoList;
	}
	
	/**
	 * Runs after parsing. An empty or absent status text leaves mOfferStatus as it was.
	 */
	@Commit
	private void build()
	{
		if (!TextUtils.isEmpty(mOfferStatusText))
		{
			mOfferStatus = mOfferStatusText.hashCode();
		}
	}
}
