/*
 * Holds a Registration XML element as read by the Simple XML framework, which skips unknown
 * children because strict is false. Every child is optional, so the string getters return null
 * when their element is absent.
 */
package com.banking.model.datacontainer.RDC;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.common.Money;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false, name="Registration")
public class RDCAcceptRegistrationDataContainer extends BaseDataContainer {


    @Element(name = "registrationStatus", required = false)
    private String mRegistrationStatus;

    @Element(name = "messageXHTML", required = false)
    private String mXhtml;

    @Element(name = "depositLimitAmount",required = false)
    private Money mMaxDepositAmount = new Money();

    public String getRegistrationStatus() {
        return mRegistrationStatus;
    }

    public final String getXHTML() {
        return mXhtml;
    }

    /**
     * Exposes only the amount text of the deposit limit, not the Money object itself.
     */
    public final String getMaxDepositAmount() {
        return mMaxDepositAmount.getAmount();
    }
}
