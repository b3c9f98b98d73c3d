/*
 * Empty container that adds no fields or behaviour to its base class.
 */
package com.banking.model.datacontainer;

public class FICustomerDisclosureDataContainer extends BaseDataContainer {

    public FICustomerDisclosureDataContainer() {
    }

}
