/*
 * Parses a Success response whose BillEnrollment child becomes an EBillEnrollmentData.
 */
package com.banking.model.datacontainer.billpay;

import com.banking.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "Success", strict = false)
public class EBillEnrollmentDataContainer extends BaseDataContainer{

	/**
	 * Starts as an empty object, so the getter returns non-null on an instance created without
	 * parsing.
	 */
	@Element(name = "BillEnrollment", required = false)
	private EBillEnrollmentData mEBillEnrollmentData = new EBillEnrollmentData();

	public EBillEnrollmentData getEBillEnrollmentData(){
		return mEBillEnrollmentData;
	}
}
