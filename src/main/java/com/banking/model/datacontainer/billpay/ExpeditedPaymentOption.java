/*
 * Describes one payment option parsed from a PaymentOption XML element: delivery and funding
 * method codes, description, lead days, fee and amount limits, and dates. Each call to a method
 * getter converts the stored code into a BillPayTypes enum. It falls back to UNKNOWN when the code
 * is empty or has no matching constant. Each money getter returns a Money amount as a string, or
 * empty text when the Money element is missing.
 */
package com.banking.model.datacontainer.billpay;

import android.text.TextUtils;

import com.banking.billpay.BillPayTypes;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.common.Money;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PaymentOption", strict = false)
public class ExpeditedPaymentOption extends BaseDataContainer {

	private static final String LOG_TAG = "ExpeditedPaymentOption";

	@Element(name= "deliveryMethod", required=false)
	private String mDeliveryMethod;
	@Element(name= "fundingMethod", required=false)
	private String mFundingMethod;
	@Element(name= "description", required=false)
	private String mDescription;
	/**
	 * As a primitive, this reads as 0 when the element is absent.
	 */
	@Element(name= "leadDays", required=false)
	private int mLeadDays;
	@Element(name= "feeAmount", required=false)
	private Money mFeeAmount;
	@Element(name= "minAmount", required=false)
	private Money mMinAmount;
	@Element(name= "maxAmount", required=false)
	private Money mMaxAmount;
	@Element(name= "cutoffTime", required=false)
	private String mCutoffTime;
	@Element(name= "nextPaymentDate", required=false)
	private String mNextPaymentDate;
	@Element(name= "expectedDeliveryDate", required=false)
	private String mExpectedDeliveryDate;

	/**
	 * An empty or null code returns UNKNOWN without trying a conversion. Otherwise valueOf needs
	 * the exact constant name, case included, and a code that matches none throws and leaves
	 * UNKNOWN.
	 */
	public BillPayTypes.DeliveryMethod getDeliveryMethod() {
		BillPayTypes.DeliveryMethod ret = BillPayTypes.DeliveryMethod.UNKNOWN;
		if (!TextUtils.isEmpty(mDeliveryMethod)) {
			try {
				ret = BillPayTypes.DeliveryMethod.valueOf(mDeliveryMethod);
			} catch (IllegalArgumentException e) {
				DeviceUtils.checkLogEnabled();
			}
		}
		return ret;
	}

	/**
	 * Uses the same fallback as getDeliveryMethod, mapping the funding code to a PaymentType.
	 */
	public BillPayTypes.PaymentType getFundingMethod() {
		BillPayTypes.PaymentType ret = BillPayTypes.PaymentType.UNKNOWN;
		if (!TextUtils.isEmpty(mFundingMethod)) {

			try {
				ret = BillPayTypes.PaymentType.valueOf(mFundingMethod);
			} catch (IllegalArgumentException e) {
				DeviceUtils.checkLogEnabled();
			}
		}
		return ret;
	}

	public String getDescription() {
		return mDescription;
	}

	public int getLeadDays() {
		return mLeadDays;
	}

	/**
	 * Returns "" rather than null when feeAmount is absent; the minimum and maximum getters follow
	 * the same rule.
	 */
	public String getFeeAmount() {
		return mFeeAmount != null ? mFeeAmount.getAmount() : "";
	}

	public String getMinimumAmount() {
		return mMinAmount != null ? mMinAmount.getAmount() : "";
	}

	public String getMaximumAmount() {
		return mMaxAmount != null ? mMaxAmount.getAmount() : "";
	}

	public String getExpectedDeliveryDate() {
		return mExpectedDeliveryDate;
	}

	public String getNextPaymentDate() {
		return mNextPaymentDate;
	}
}
