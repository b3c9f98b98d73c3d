/*
 * Holds the list of transactions from a RemoteDepositTransactions XML element, each parsed as a
 * RemoteDepositTransaction.
 */
package com.banking.model.datacontainer.RDC;

import com.banking.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "RemoteDepositTransactions")
public class RDCTransactionDataContainer extends BaseDataContainer {

    /**
     * Transaction elements sit directly under the root with no wrapper. The list starts empty, so
     * the getter gives an empty list rather than null when there are none.
     */
    @ElementList(entry = "transaction", inline = true, required = false)
    List<RemoteDepositTransaction> mTransactions = new ArrayList<RemoteDepositTransaction>();

    public List<RemoteDepositTransaction> getRemoteDepositTransactionsList() {

        return mTransactions;
    }


}
