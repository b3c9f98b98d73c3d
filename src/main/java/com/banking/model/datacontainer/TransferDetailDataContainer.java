/*
 * Reads a Transfer XML result with the Simple XML framework and exposes whether it succeeded, its
 * message and two amounts, giving empty strings where an amount is missing or not positive.
 */
package com.banking.model.datacontainer;

import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "Transfer", strict = false)
public class TransferDetailDataContainer extends BaseDataContainer {
    @Element(name = "transferStatus", required = false)
    private String mTransferStatus;

    @Element(name = "regE", required = false)
    private String mMessage;

    /**
     * Both amount fields share the element name amount and are told apart by their parent path.
     */
    @Element(name = "amount", required = false)
    @Path("transferFee")
    private String mTransferFee;

    @Element(name = "amount", required = false)
    @Path("toAcctPayOffAmount")
    private String mToAcctPayOffAmount;

    /**
     * True for SUCCESS or SUCCESS_WITHOUT_BALANCE in any letter case; a null or other status gives
     * false.
     */
    public final boolean getStatus() {
        return "SUCCESS".equalsIgnoreCase(mTransferStatus) || "SUCCESS_WITHOUT_BALANCE".equalsIgnoreCase(mTransferStatus);
    }

    public final String getMessage() {
        return mMessage;
    }

    public final String getToAcctPayOffAmount() {
        if (null != mToAcctPayOffAmount) {
            return mToAcctPayOffAmount;
        } else {
            return "";
        }
    }

    /**
     * The fee is returned only when DeviceUtils.isPositiveAmount accepts it; otherwise an empty
     * string.
     */
    public final String getTransferFee() {
        return DeviceUtils.isPositiveAmount(mTransferFee) ? mTransferFee : "";
    }
}
