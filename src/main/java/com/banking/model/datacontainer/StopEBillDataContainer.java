/*
 * Reads the status text nested under a BillEnrollment element of a Success reply; getStatus
 * returns null when that element is absent.
 */
package com.banking.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Data container for stop e bill
 */
@Root(name = "Success", strict = false)
public class StopEBillDataContainer extends BaseDataContainer {

	@Element(name = "status", required = false)
	@Path("BillEnrollment")
	private String mStatus;

	public StopEBillDataContainer() {
	}

	public String getStatus() {
		return mStatus;
	}
}
