/*
 * Parses a Success response's Bills list. Once parsing ends, it keeps only unpaid bills from
 * visible payees with an ACTIVE e-bill status, drops duplicates, and sorts the rest by EBill's
 * natural order. Callers can mark the result stale through invalidate and check it with isInvalid.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.eBill.EBill;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.utils.BillPayUtils;
import com.banking.viewmodel.EBillViewModel.EBillPaymentStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Data container for deserialization of 'unpaid' bill pay response
 */
@Root(name = "Success", strict = false)
public class BillPayUnpaidBillsDataContainer extends BaseDataContainer {

	@ElementList(name = "Bills", required = false)
	private List<EBill> mBills = Collections
			.synchronizedList(new ArrayList<EBill>());

	private boolean mIsInvalid;

	public List<EBill> geteBills() {
		return mBills;
	}

	public boolean isInvalid() {
		return mIsInvalid;
	}

	public void invalidate(boolean isInvalid) {
		mIsInvalid = isInvalid;
	}

	@Commit
	public void postProcess() {
		filterUnpaidBills();
		sortUnpaidBills();
	}

	/**
	 * Replaces the synchronized list from the field initializer with a plain ArrayList.
	 */
	public BillPayUnpaidBillsDataContainer() {
		mBills = new ArrayList<EBill>();
	}

	private void filterUnpaidBills() {

		if (mBills.isEmpty()) {
			return;
		}

		// Order of removal: first bills of missing, hidden or non-active payees, then duplicates,
		// then anything not unpaid. The list returned by removeDuplicateEBills replaces mBills.
		removeInactivePayeeBills();
		mBills = BillPayUtils.removeDuplicateEBills(mBills);
		removeNonUnpaidBills();
	}

	private void removeInactivePayeeBills() {

		Iterator<EBill> iterator = mBills.iterator();

		while (iterator.hasNext()) {
			EBill bill = iterator.next();

			// A payee id that findPayee cannot resolve drops the bill, and so does a hidden payee
			// or one whose e-bill status is not ACTIVE.
			Payee payeeInfo = BillPayUtils.findPayee(bill.getPayeeId());
			if (payeeInfo == null) {
				iterator.remove();
			} else if (payeeInfo.isHidden()) {
				iterator.remove();
			} else if (Payee.EBillStatus.ACTIVE != payeeInfo.getEBillStatus()) {
				iterator.remove();
			}

		}
	}

	/**
	 * remove non-unpaid items
	 */
	private void removeNonUnpaidBills() {
		Iterator<EBill> iterator = mBills.iterator();

		while (iterator.hasNext()) {
			EBill bill = iterator.next();
			// Compared case-insensitively with the UNPAID constant's text, so a null status also
			// drops the bill.
			if (!EBillPaymentStatus.UNPAID.toString().equalsIgnoreCase(
					bill.getPaymentStatus())) {
				iterator.remove();
			}
		}

	}

	private void sortUnpaidBills() {
		if (mBills.isEmpty()) {
			return;
		}
		Collections.sort(mBills);
	}

}
