/*
 * Parses a Success response without reading any child element, since no fields are mapped and
 * strict is false.
 */
package com.banking.model.datacontainer.billpay;

import com.banking.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Root;

@Root(name="Success", strict=false)
public class DeletePaymentRuleDataContainer extends BaseDataContainer {

}
