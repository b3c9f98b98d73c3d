/*
 * Wraps a list of account balances fixed at construction; getBalances returns that same list
 * object, not a copy.
 */
package com.banking.model.datacontainer;

import di.com.commonmodule.model.AccountBalance;

import java.util.List;

public class QuickBalanceWidgetDataContainer extends BaseDataContainer {
    private final List<AccountBalance> mWearBalances;

    public QuickBalanceWidgetDataContainer(List<AccountBalance> wearBalances) {
        mWearBalances = wearBalances;
    }

    public List<AccountBalance> getBalances() {
        return mWearBalances;
    }
}
