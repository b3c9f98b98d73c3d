/*
 * Stores a new, empty FICustomerDisclosureDataContainer in SessionState for each successful
 * response; the body is never parsed, but BaseHandler.processResponse calls parseResponse only
 * when the body is non-null.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.FICustomerDisclosureDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * handles FICustomer term and conditions acceptance
 */
public final class FICustomerDisclosureHandler extends BaseHandler {

    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse msg) throws Exception {
        FICustomerDisclosureDataContainer fcd = new FICustomerDisclosureDataContainer();
        return fcd;
    }

}
