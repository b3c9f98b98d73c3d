/*
 * Parses the DataChanges list of a Success XML response into entity entries. The ENTITY_ constants
 * name five entity kinds as strings.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.common.BillDataEntity;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Data container for XML deserialization
 *
 */
@Root(name = "Success", strict = false)
public class BillsDataChangeContainer extends BaseDataContainer {
	public static final String ENTITY_ACCOUNT = "Account";
	public static final String ENTITY_BILL = "Bill";
	public static final String ENTITY_CATEGORY = "Category";
	public static final String ENTITY_PAYEE = "Payee";
	public static final String ENTITY_PAYMENT = "Payment";

	/**
	 * The default empty list keeps getBillEntities from returning null when the element is absent.
	 */
	@ElementList(name = "DataChanges", required = false)
	private ArrayList<BillDataEntity> mEntities = new ArrayList<BillDataEntity>();

	public ArrayList<BillDataEntity> getBillEntities() {
		return mEntities;
	}
}
