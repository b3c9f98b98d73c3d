/*
 * Parses a Success response whose PaymentOptions list holds ExpeditedPaymentOption entries.
 */
package com.banking.model.datacontainer.billpay;

import com.banking.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Success", strict=false)
public class ExpeditedPaymentOptionsDataContainer extends BaseDataContainer {

	/**
	 * Starts as an empty list, so getPaymentOptions returns non-null on a new instance. The getter
	 * hands out this same list.
	 */
	@ElementList(name="PaymentOptions", required=false)
	private List<ExpeditedPaymentOption> mPaymentOptions = new ArrayList<ExpeditedPaymentOption>();

	public List<ExpeditedPaymentOption> getPaymentOptions() {
		return mPaymentOptions;
	}
}
