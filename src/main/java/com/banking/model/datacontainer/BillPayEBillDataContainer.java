/*
 * Deserialized from a Success XML element whose optional Bill child becomes the e-bill. getEBill
 * returns null when that child is absent.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.eBill.EBill;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Data container for XML deserialization
 *
 */
@Root(name = "Success", strict = false)
public class BillPayEBillDataContainer extends BaseDataContainer {

	@Element(name = "Bill", required = false)
	private EBill mEBill = null;

	public EBill getEBill() {
		return mEBill;
	}

}
