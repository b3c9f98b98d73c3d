/*
 * Parses payees from a Success element and keeps two lists: every payee, and a filtered list that
 * getPayeeList returns.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.payee.Payee;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Data container for payees
 */
@Root(name = "Success", strict = false)
public class PayeeDataContainer extends BaseDataContainer {

	@ElementList(name = "Payees", required = false)
	private List<Payee> mPayees = new ArrayList<>();

	private List<Payee> mUnfilteredPayees = new ArrayList<>();

	public final List<Payee> getPayeeList() {
		return mPayees;
	}

	public List<Payee> getUnfilteredPayees() {
		return mUnfilteredPayees;
	}

	/**
	 * Adds the payee to both lists and skips the hidden, type and convenience-fee checks that
	 * build applies.
	 */
	public void addPayee(Payee payee){
		mPayees.add(payee);
		mUnfilteredPayees.add(payee);
	}

	@Commit
	private void build() {

		// Copies the full parsed list before filtering, so hidden, untyped and convenience-fee
		// payees stay available through getUnfilteredPayees.
		mUnfilteredPayees.addAll(mPayees);

		Iterator<Payee> it = mPayees.iterator();

		while (it.hasNext()) {
			Payee payee = it.next();
			// The convenience-fee type match ignores case.
			if(payee.isHidden() || payee.getPayeeType() == null || Payee.PayeeType.CONVENIENCE_FEE.toString().equalsIgnoreCase(payee.getPayeeType())){
				it.remove();
			}
		}
	}
}
