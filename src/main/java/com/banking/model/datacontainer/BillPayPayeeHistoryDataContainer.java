/*
 * Holds one payee's payment history, parsed from a Payments XML list. After parsing, the commit
 * hook drops scheduled, in-process and pending payments and sorts the rest in the reverse of
 * Payment.compareByDate order. Callers set the payee id separately.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.schedulepayment.Payment;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.PaymentItemViewModel.PaymentStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

/**
 * Data container for XML deserialization
 *
 */
public class BillPayPayeeHistoryDataContainer extends BaseDataContainer {

	@ElementList(name = "Payments", required = false)
	private List<Payment> mPaymentList = Collections
			.synchronizedList(new ArrayList<Payment>());
	private String mPayeeId;

	public List<Payment> getPaymentList() {
		return mPaymentList;
	}

	@Commit
	public void postProcess() {

		if (mPaymentList == null) {
			return;
		}

		// Removing through the iterator lets the list be filtered in place without a
		// ConcurrentModificationException.
		ListIterator<Payment> iterator = mPaymentList.listIterator();

		while (iterator.hasNext()) {
			Payment payment = iterator.next();
			if (filterStatus(payment)) {
				iterator.remove();
			}
		}
		
		Collections.sort(mPaymentList, new PaymentHistoryComparator());
	}
	
	public void setPayeeId(String payeeId) {
		mPayeeId = payeeId;
	}
	
	public String getPayeeId() {
		return mPayeeId;
	}

	/**
	 * @return true for scheduled, in-process and pending payments, which are removed from the history
	 */
	private boolean filterStatus(Payment payment) {
		// A null payment, or a status that is null or matches no PaymentStatus constant, stays
		// UNKNOWN and is kept.
		PaymentStatus paymentStatus = PaymentStatus.UNKNOWN;
		try {
			if(payment != null)
				paymentStatus = PaymentStatus.valueOf(payment
					.getPaymentStatus());
		} catch (IllegalArgumentException ex) {
			DeviceUtils.checkLogEnabled();
		} catch (NullPointerException e) {
			DeviceUtils.checkLogEnabled();
		}

		if (PaymentStatus.SCHEDULED == paymentStatus
				|| PaymentStatus.IN_PROCESS == paymentStatus
				|| PaymentStatus.PENDING == paymentStatus) {
			return true;
		}

		return false;
	}
	
	/**
	 * Scans in list order and stops at the first payment whose id equals paymentId, returning null
	 * when none matches. Every payment must have a non-null id.
	 */
	public Payment findPaymentById(String paymentId) {
		Iterator<Payment> iterator = mPaymentList.iterator();
		Payment payment = null; 
		while (payment == null && iterator.hasNext()) {
			payment = iterator.next();
			if (!payment.getPaymentId().equals(paymentId)) {
				payment = null;
			}
		}
		
		return payment;
	}

	private class PaymentHistoryComparator implements Comparator<Payment> {
		@Override
		public int compare(Payment p1, Payment p2) {
			// Negating the result reverses compareByDate's order.
			return p1.compareByDate(p2)*-1;
		}
	}

}
