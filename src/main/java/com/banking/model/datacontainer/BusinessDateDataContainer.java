/*
 * Parses a BusinessDates list. After parsing, it indexes each date in a TreeMap by epoch
 * milliseconds, so iterating the map runs in ascending key order.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.utils.BusinessDateUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Data container for XML deserialization
 *
 */
@Root(name = "Success", strict = false)
public class BusinessDateDataContainer extends BaseDataContainer {

	@ElementList(name = "BusinessDates", required = false)
	private ArrayList<BusinessDate> mBusinessDates = new ArrayList<BusinessDate>();

	private Map<Long, BusinessDate> mBusinessDateMap = new TreeMap<>();

	public Map<Long, BusinessDate> getBusinessDateList() {
		return mBusinessDateMap;
	}

	@Commit
	private void build() {
		for (BusinessDate date : mBusinessDates) {
			addBusinessDate(date);
		}
	}

	private void addBusinessDate(BusinessDate date) {
		// Under SEND_ON the key is the payment date, and under DELIVER_BY it is the expected
		// delivery date. When two dates share a key, only the later one in the list is kept.
		switch (BusinessDateUtils.getPaymentModel()) {
		case SEND_ON: {
			mBusinessDateMap.put(date.getPaymentDate().getTime(), date);
			break;
		}
		case DELIVER_BY: {
			mBusinessDateMap.put(date.getExpectedDeliveryDate().getTime(), date);
			break;
		}
		}
	}
}
