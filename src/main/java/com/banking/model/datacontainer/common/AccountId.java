package com.banking.model.datacontainer.common;

/**
 * Represents a specific type of identification for an account.
 */
public class AccountId {
    
    /**
     * The only field; starts null until setAccountIdType is called.
     */
    private String mStrAccountIdType;
    
    /**
     * Gets the accountIdType
     * @return account id type
     */
    public final String getAccountIdType() {
        return mStrAccountIdType;
    }

    /**
     * sets the accountIdType
     * @param accountIdType	   AccountID type
     */
    public final void setAccountIdType(final String accountIdType) {
        mStrAccountIdType = accountIdType;
    }
}
