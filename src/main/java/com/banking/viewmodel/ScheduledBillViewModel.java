/*
 * Turns a scheduled-bill container into PaymentItemViewModel rows and a float total of their
 * amounts. The constructor must load payments before computing the total, because computeTotal
 * sums the list that loadPayments fills.
 */
package com.banking.viewmodel;

import android.text.TextUtils;

import com.banking.model.datacontainer.ScheduledBillDataContainer;
import com.banking.model.datacontainer.schedulepayment.Payment;

import java.util.ArrayList;
import java.util.List;

public final class ScheduledBillViewModel {

	/** The scheduled payment container. */
    public ScheduledBillDataContainer container;

	/** The list of scheduled payments. */
	public List<PaymentItemViewModel> payments = new ArrayList<>();

	/** The total of all payments. */
	public float total;

	/** Ctor. */
	public ScheduledBillViewModel(ScheduledBillDataContainer container) {
		super();

		this.container = container;
		this.payments = loadPayments(this.container);
		this.total = computeTotal();
	}

	public final boolean hasNoPayments() {
		return payments.isEmpty();
	}

	public final List<PaymentItemViewModel> loadPayments(ScheduledBillDataContainer container) {
		// Clears and refills the same list instance, so callers that already hold it see the new
		// rows; a null container leaves it empty.
		payments.clear();

		if(container != null) {
			List<Payment> payments = container.getPaymentList();
			for(Payment payment : payments) {
				PaymentItemViewModel vm = new PaymentItemViewModel(payment);
				this.payments.add(vm);
			}
		}

		return this.payments;
	}

	/** computes the total payment amount. */
	public final float computeTotal() {
		float total = 0F;
		for(PaymentItemViewModel transaction : payments) {
			if(!TextUtils.isEmpty(transaction.amount)) {
				// Amounts are parsed as plain decimal strings, so "10.50" and "4.25" give 14.75.
				// Empty amounts are skipped, and a non-numeric one throws NumberFormatException.
				total += Float.parseFloat(transaction.amount);
			}
		}
		return total;
	}

	public final boolean isContainerInvalidated() {
		// A null container counts as not invalidated.
		return container != null && container.isInvalidated();
	}
}
