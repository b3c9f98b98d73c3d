/*
 * Deserializes an optional Payee element. When it is absent, the getter returns a
 * default-constructed Payee instead of null.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.payee.Payee;

import org.simpleframework.xml.Element;

/**
 * Data container for XML deserialization
 *
 */
public class BillPayPayeeDataContainer extends BaseDataContainer {

	@Element(name = "Payee", required = false)
	private Payee mPayee = new Payee();

	public final Payee getPayee() {
		return mPayee;
	}

}
