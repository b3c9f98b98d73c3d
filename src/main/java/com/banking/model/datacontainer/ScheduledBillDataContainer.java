package com.banking.model.datacontainer;

import com.banking.model.datacontainer.schedulepayment.Payment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Data container for scheduled bills
 */
@Root(name = "Success", strict = false)
public class ScheduledBillDataContainer extends BaseDataContainer {

	@ElementList(name = "Payments", required = false)
	private List<Payment> mPaymentList = Collections.synchronizedList(new ArrayList<>());
	private boolean mIsInvalidated;

	public List<Payment> getPaymentList() {
		return mPaymentList;
	}

	/**
	 * Runs after Simple XML parsing. Freshly parsed data clears any earlier invalidation before
	 * sorting.
	 */
	@Commit
	public void postProcess() {
		//reset invalidation marker
		mIsInvalidated = false;
		sortScheduledPayments();
	}

	private void sortScheduledPayments() {
		if (!getPaymentList().isEmpty()) {
			// Relies on Payment's natural ordering.
			Collections.sort(getPaymentList());
		}
	}


	/**
	 * check to see if the container is invalidated
	 */
	public boolean isInvalidated() {
		return mIsInvalidated;
	}

	/**
	 * Set by callers to mark the data as stale. Only postProcess clears it.
	 */
	public void invalidate(boolean invalidate) {
		mIsInvalidated = invalidate;
	}

	/**
	 * find payment by paymentId
	 * 
	 * @param paymentId
	 * @return payment or null if payment not found
	 */
	public Payment findPaymentById(String paymentId) {
		Payment payment = null;

		// Stops at the first payment whose id matches. Returns null for an empty list or when
		// there is no match.
		for (Iterator<Payment> iterator = getPaymentList().iterator(); payment ==
				null && iterator.hasNext(); ) {
			payment = iterator.next();

			if (!payment.getPaymentId().equals(paymentId)) {
				payment = null;
			}
		}

		return payment;
	}
}
