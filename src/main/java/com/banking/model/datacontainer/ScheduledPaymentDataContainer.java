/*
 * Reads payments listed inline as Payment entries and overrides getPaymentList. As a result, the
 * inherited postProcess sorting and findPaymentById work on this list instead of the parent's
 * Payments list.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.schedulepayment.Payment;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * DataContainer for Scheduled Payment (List)
 */

@Root(name = "Success", strict = false)
public class ScheduledPaymentDataContainer extends ScheduledBillDataContainer {

	@ElementList(entry = "Payment", inline = true, required = false)
	private List<Payment> mPayments = new ArrayList<>();

	@Override
	public List<Payment> getPaymentList() {
		return mPayments;
	}
}
